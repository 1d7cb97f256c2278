/*
 * Names the request parameters for the payment gateway as string keys. With the separators in
 * Constants they form query strings such as "amount=10&currency=INR".
 */
package evdatec.co.xlnc.payment.ccavenue.Utility;

public class AvenuesParams {

    public static final String ACCESS_CODE = "access_code";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String ORDER_ID = "order_id";
    public static final String REDIRECT_URL = "redirect_url";
    public static final String CANCEL_URL = "cancel_url";
    public static final String AMOUNT = "amount";
    public static final String CURRENCY = "currency";
    public static final String RSA_KEY_URL = "rsa_key_url";
    public static final String ENC_VAL = "enc_val";
    public static final String COMMAND = "command";
}
