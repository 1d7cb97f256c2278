package evdatec.co.xlnc.payment.ccavenue.Utility;

/**
 * Gateway endpoint, plus separators for query strings like "amount=10&currency=INR".
 */
public class Constants {

    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
}
