/*
 * Reads the order that CourseDetailActivity left in the static CheckoutParams, shows it, and on
 * pay runs PaymentRequest. onPreExecute shows a blocking dialog on the main thread. doInBackground
 * posts the form-encoded parameters to Constants.TRANS_URL and returns the raw body or an error
 * text. onPostExecute dismisses the dialog and picks the order_status value out of that text. The
 * pd field is shared between the first and last of these steps.
 */
package evdatec.co.xlnc.navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.CheckoutParams;
import evdatec.co.xlnc.payment.ccavenue.Utility.AvenuesParams;
import evdatec.co.xlnc.payment.ccavenue.Utility.Constants;

/**
 * Shows the order of CheckoutParams and sends its payment request to the gateway. A paid order
 * opens GotPaymentRequestActivity; any other status is shown here.
 */
public class CheckoutActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView order, status;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("CHECKOUT");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        order = (TextView) findViewById(R.id.order);
        status = (TextView) findViewById(R.id.status);
        // CheckoutParams must be filled before this screen starts; the text shows the name, then
        // currency and price on the next line.
        order.setText(CheckoutParams.COURSE_NAME + "\n" + CheckoutParams.COURSE_CURRENCY + " " + CheckoutParams.COURSE_PRICE);

        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PaymentRequest().execute();
            }
        });
    }

    /**
     * Only the value is URL-encoded; the name is used as given. UnsupportedEncodingException is an
     * IOException, which is why this method declares it.
     */
    private String param(String name, String value) throws IOException {
        return name + Constants.PARAMETER_EQUALS + URLEncoder.encode(value, "UTF-8");
    }

    class PaymentRequest extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CheckoutActivity.this);
            // Not cancellable, so the dialog stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Sending payment request. \nPlease wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                URL url = new URL(Constants.TRANS_URL);
                // a new order id for each request
                String urlParams = param(AvenuesParams.ORDER_ID, String.valueOf(System.currentTimeMillis()))
                        + Constants.PARAMETER_SEP + param(AvenuesParams.AMOUNT, CheckoutParams.COURSE_PRICE)
                        + Constants.PARAMETER_SEP + param(AvenuesParams.CURRENCY, CheckoutParams.COURSE_CURRENCY)
                        + Constants.PARAMETER_SEP + param(AvenuesParams.ACCESS_CODE, getString(R.string.access_code))
                        + Constants.PARAMETER_SEP + param(AvenuesParams.MERCHANT_ID, getString(R.string.merchant_id))
                        + Constants.PARAMETER_SEP + param(AvenuesParams.REDIRECT_URL, getString(R.string.redirect_url))
                        + Constants.PARAMETER_SEP + param(AvenuesParams.CANCEL_URL, getString(R.string.cancel_url));
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                // A connection that does not open within 15 seconds throws and is reported like
                // any other IOException.
                httpURLConnection.setConnectTimeout(15 * 1000);
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();
                InputStream is = httpURLConnection.getInputStream();
                int tmp;
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }
                is.close();
                httpURLConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            Log.d("payment response", s);
            // the gateway answers "order_id=...&order_status=..."
            String orderStatus = "";
            // Example: pairs "order_id=17" and "order_status=Aborted" leave orderStatus as
            // "Aborted", shown as "Order status: Aborted". A later order_status pair would
            // override an earlier one.
            for (String pair : s.trim().split(Constants.PARAMETER_SEP)) {
                // The limit of 2 keeps any further '=' inside the value.
                String[] nameValue = pair.split(Constants.PARAMETER_EQUALS, 2);
                if (nameValue.length == 2 && nameValue[0].equals("order_status")) {
                    orderStatus = nameValue[1];
                }
            }
            // The match ignores case, so "SUCCESS" also opens GotPaymentRequestActivity; finish
            // drops checkout from the back stack.
            if (orderStatus.equalsIgnoreCase("Success")) {
                startActivity(new Intent(CheckoutActivity.this, GotPaymentRequestActivity.class));
                finish();
            } else if (orderStatus.equals("")) {
                status.setText("Payment request failed: " + s);
            } else {
                status.setText("Order status: " + orderStatus);
            }
        }
    }
}
