/*
 * Static settings and session values shared across the app; most start empty and are assigned at
 * runtime.
 */
package evdatec.co.xlnc.configure;

/**
 * Configuration file
 */
public class Config {

    public final static String OTP_DELIMITER = ":";

    public static String RANDOM_NUMBER = "";

    /**
     * Names the preferences file and, upper-cased with "DB" appended, the database file, so
     * changing it moves stored data to new files.
     */
    public static String ACADEMY_KEY = "xlnc";

    public static String USER_ID = "";

    public static String LOCATION = "IND";

    public static String USER_NAME = "";

    public static String NAME = "";

    public static String PHONE = "";

    public static String EMAIL_ID = "";

    public static String USER_IMAGE = "";

    public static String USER_COUNTRY_CODE = "";

    public static boolean isloaded = false;

    public static String SHARE_MESSAGE = "https://play.google.com/store/apps/details?id=evdatec.co.xlnc";

    public static final String PATH_TO_SERVER_IMAGE_UPLOAD = "";
}
