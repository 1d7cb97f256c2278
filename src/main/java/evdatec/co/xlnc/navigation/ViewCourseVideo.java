/*
 * Plays one lesson's material full screen in an HTML5WebView. onCreate hides the title bar, builds
 * the web view and restores its saved state if there is one. When the intent carries lesson_id, it
 * starts GetVideoLessons, which posts the academy key and material id and returns the raw reply.
 * onPostExecute loads the url of the first data entry into the web view, or shows a toast on
 * failure. While a custom view is showing, Back leaves it. The web view's state is saved with the
 * activity's instance state.
 */
package evdatec.co.xlnc.navigation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCourseVideo extends AppCompatActivity {

    HTML5WebView webView;
    WebView wv1;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();

        // Built before setContentView because the content view is this web view's own getLayout().
        webView = new HTML5WebView(this);

        if (savedInstanceState != null) {
            // State is restored first. When lesson_id is present, the fetched url then replaces
            // the restored page.
            webView.restoreState(savedInstanceState);
        }

        if (extras != null) {
            new GetVideoLessons().execute(extras.getString("lesson_id"));
        }

        setContentView(webView.getLayout());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any page still loading once the activity is no longer visible.
        webView.stopLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then about:blank replaces the loaded page.
        webView.loadUrl("about:blank");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a custom view is showing, Back leaves it and blanks the page instead of reaching
        // the activity. Returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.inCustomView()) {
            webView.hideCustomView();
            webView.loadUrl("about:blank");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved into the same bundle that onCreate later receives and passes to restoreState.
        webView.saveState(outState);
    }

    /**
     * Keeps link navigation inside the web view that was clicked by loading the url there and
     * returning true.
     */
    public class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public void checkInternetConnection() {
        Toast.makeText(getApplicationContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up web1 in the current content view and turns on JavaScript, plugins, app cache and
     * file access. It skips the HTTP cache for loads and loads URL through MyBrowser, so links
     * stay in this view.
     */
    public void setWebView(String URL){
        wv1 = (WebView) findViewById(R.id.web1);
        wv1.setVisibility(View.VISIBLE);
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wv1.getSettings().setAppCacheEnabled(true);
        wv1.setWebChromeClient(new WebChromeClient());
        wv1.getSettings().setAllowFileAccess(true);
        wv1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv1.getSettings().setAllowFileAccess(true);
        wv1.getSettings().setLoadWithOverviewMode(true);
        wv1.getSettings().setUseWideViewPort(true);
        wv1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wv1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv1.loadUrl(URL);
    }

    class GetVideoLessons extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://academy.example/superadmin/webservices/xlncapp/get_material_content");
                // params[0] is the lesson_id string passed to execute. It is joined into the form
                // body without encoding.
                String urlParams = "academykey=" + Config.ACADEMY_KEY + "&lesson_material_id=" + params[0];

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(15000);

                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();

                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int tmp;
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }

                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();

            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            // The whole reply goes to the debug log, including any "Exception: " text from
            // doInBackground.
            Log.d("Response lessons video", s);
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");

                    // A success value other than 1 does nothing: no url loads and no toast shows.
                    if (Success==1) {

                        JSONArray jsonArray = root.getJSONArray("data");

                        // Only the first entry's "url" is loaded. An empty array throws
                        // JSONException, which is caught below.
                        JSONObject json_data = jsonArray.getJSONObject(0);

                        // The url loads into the HTML5WebView set as content, not into wv1.
                        webView.loadUrl(json_data.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkInternetConnection();
                }
            } else {
                // Any failure, such as a failed host lookup or a timeout, says so.
                checkInternetConnection();
            }
        }
    }
}
