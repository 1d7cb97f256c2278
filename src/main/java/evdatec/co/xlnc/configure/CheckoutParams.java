/*
 * Mutable static strings for a chosen course's ID, name, price and currency, empty by default.
 */
package evdatec.co.xlnc.configure;

public class CheckoutParams {
    public static String COURSE_ID = "";
    public static String COURSE_NAME = "";
    public static String COURSE_PRICE = "";
    public static String COURSE_CURRENCY = "";
}
