/*
 * Sends one SMS through an HTTP bulk-messaging endpoint on a background thread. doInBackground
 * takes the recipient number and message text, builds a query URL from them and fixed account
 * fields, and returns the reply body or an error text. onPostExecute then runs on the main thread
 * and only logs that string.
 */
package evdatec.co.xlnc.sms;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SendSMS extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        String response = "";
        String feedid = "YOUR_FEED_ID";
        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        // Callers must pass at least two arguments: number first, then text. These reads sit
        // outside the try, so a shorter array throws instead of becoming an error response.
        String number = params[0];
        String message = params[1];
        String time = "";
        String senderid = "testSenderID";
        HttpURLConnection myURLConnection = null;
        try {

            String mainUrl = "http://bulkpush.mytoday.com/BulkSms/SingleMsgApi?";


            StringBuilder sbPostData = new StringBuilder(mainUrl);
            sbPostData.append("feedid=" + feedid);
            sbPostData.append("&username=" + username);
            sbPostData.append("&password=" + password);
            // Only the number and text are URL-encoded; the other fields go into the query
            // unchanged.
            sbPostData.append("&To=" + URLEncoder.encode(number, "UTF-8"));
            sbPostData.append("&Text=" + URLEncoder.encode(message, "UTF-8"));
            sbPostData.append("&time=" + time);
            sbPostData.append("&senderid=" + senderid);

            mainUrl = sbPostData.toString();

            URL url = new URL(mainUrl);
            myURLConnection = (HttpURLConnection) url.openConnection();
            // No request method is set, so HttpURLConnection issues a GET with all data in the
            // query string.
            myURLConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = reader.readLine()) != null) {
                // readLine drops line endings, so a newline is added back after each line.
                sb.append(output + "\n");
            }
            response = sb.toString();
            reader.close();
        } catch (IOException e) {
            response = "IOException = " + e.getMessage();
        } catch (Exception e) {
            response = e.getMessage();
        } finally {
            if (myURLConnection != null) myURLConnection.disconnect();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("msg error", result);
    }
}
