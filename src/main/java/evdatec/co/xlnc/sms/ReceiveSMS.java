/*
 * On each SMS broadcast, decodes every PDU and stores in the static OTP the trimmed text after the
 * first Config.OTP_DELIMITER in that part's body.
 */
package evdatec.co.xlnc.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import evdatec.co.xlnc.configure.Config;

/**
 * Reads the one time password from an incoming SMS: the text after Config.OTP_DELIMITER. The OTP
 * dialog polls OTP.
 */
public class ReceiveSMS extends BroadcastReceiver {

    public static String OTP = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts with no extras or no "pdus" entry are ignored.
        if (bundle == null || bundle.get("pdus") == null) {
            return;
        }
        for (Object pdu : (Object[]) bundle.get("pdus")) {
            String message = SmsMessage.createFromPdu((byte[]) pdu, bundle.getString("format")).getMessageBody();
            int index = message.indexOf(Config.OTP_DELIMITER);
            // A part without the delimiter leaves OTP as it was; with several matching parts, the
            // last one wins.
            if (index >= 0) {
                OTP = message.substring(index + Config.OTP_DELIMITER.length()).trim();
            }
        }
    }
}
