/*
 * The dashboard fragment. It shows an image slider with page dots and two horizontal course lists,
 * the user's own and the full catalogue, each fetched by its own AsyncTask. Both tasks POST to the
 * web service, parse the JSON into ItemObjects and set an adapter on their RecyclerView. They
 * share the mycourse, loading and connectionlost panels. Only the my-courses task drives the
 * loading panel. A failure in either task swaps the my-courses section for the connection-lost
 * panel, and tapping error_retry starts both tasks again.
 */
package evdatec.co.xlnc.navigation;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    ProgressDialog pd;
    FrameLayout mycourse, connectionlost, loading;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    TextView showAll;
    ProgressBar progressBar;
    ObjectAnimator animation;
    /**
     * One TextView per slide. It is rebuilt from scratch on every page change.
     */
    private TextView[] dots;
    private LinearLayout dotsLayout;
    TextView error_retry;

    /**
     * The length of this array sets the number of dots.
     */
    public static int[] mResources = {
            R.drawable.slide1,
            R.drawable.slide2,
            R.drawable.slide3,
            R.drawable.slide4
    };


    /**
     * Static, so every HomeFragment instance shares them and they outlive a single view. They are
     * replaced on each successful response.
     */
    public static List<ItemObjects> listViewItems, listViewItems1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root layout's own layout params from XML are not
        // applied.
        final View v = inflater.inflate(R.layout.fragment_dashboard, null);

        mCustomPagerAdapter = new CustomPagerAdapter(getActivity().getApplicationContext());

        mViewPager = (ViewPager) v.findViewById(R.id.pager);

        dotsLayout = (LinearLayout)v.findViewById(R.id.layoutDots);
        // Draws the dots for page 0 before the adapter is attached, so the indicator shows right
        // away.
        addBottomDots(0);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        mycourse = (FrameLayout) v.findViewById(R.id.mycourses);
        connectionlost = (FrameLayout) v.findViewById(R.id.connectionlost);
        loading = (FrameLayout) v.findViewById(R.id.loading);
        // Hidden until GetMyCourse gets success 1.
        mycourse.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView1 = (RecyclerView) v.findViewById(R.id.recyclerView1);

        // Both requests start before the click listeners are set. Their results arrive later on
        // the UI thread, and every view they touch has already been found by then.
        getCourses();

        showAll = (TextView) v.findViewById(R.id.showAll);

        showAll.setClickable(true);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AllCoursesActivity.class);
                startActivity(i);
            }
        });

        error_retry = (TextView)v.findViewById(R.id.error_retry);

        error_retry.setClickable(true);
        error_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs both requests again. GetMyCourse's onPreExecute hides the connection-lost
                // panel and shows loading.
                getCourses();
            }
        });
        return v;
    }

    private void getCourses() {

        // The two tasks are independent and finish separately, with no ordering between their
        // results.
        new GetMyCourse().execute();
        new GetAllCourse().execute();
    }

    /**
     * Only onPageSelected acts: it redraws the dots for the new page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void addBottomDots(int currentPage) {
        // Example with 4 slides and currentPage 2: four dots are created with colour
        // colorsInactive[2], then dots[2] gets colorsActive[2].
        dots = new TextView[mResources.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // The inactive colour is indexed by currentPage, not i, so all dots share the colour
            // chosen for the current page. Both colour arrays need at least as many entries as
            // mResources.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the active-dot lookup when there are no slides.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }


    private void setRecyclerView(RecyclerView recyclerView, List<ItemObjects> itemObjectsList) {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        evdatec.co.xlnc.navigation.mycourses.RecyclerViewAdapter rcAdapter = new evdatec.co.xlnc.navigation.mycourses.RecyclerViewAdapter(getActivity(), itemObjectsList);
        recyclerView.setAdapter(rcAdapter);
    }

    /**
     * Hides the my-courses section and shows the retry panel. It leaves loading as it is.
     */
    public void checkInternetConnection() {
        mycourse.setVisibility(View.GONE);
        connectionlost.setVisibility(View.VISIBLE);
    }


    class GetAllCourse extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {

                URL url = new URL("https://courses.example/superadmin/webservices/app/get_all_courses");

                // The user name is URL-encoded as UTF-8 so characters such as '&' or spaces cannot
                // split the form body. UnsupportedEncodingException is an IOException, so the
                // catch below covers it.
                String urlParams = "academykey=" + Config.ACADEMY_KEY +
                        "&location=" + Config.LOCATION +
                        "&login_username=" + URLEncoder.encode(Config.USER_NAME, "UTF-8");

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
                return data;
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
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");
                    if (Success == 1) {
                        // A new list per response. Each ItemObjects is filled through setters,
                        // with learner stored as a "Learners : N" label.
                        listViewItems1 = new ArrayList<>();
                        JSONArray jsonArray = root.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            ItemObjects itemObjects = new ItemObjects();
                            itemObjects.setCourseId(json_data.getString("course_id"));
                            itemObjects.setCourseURL(json_data.getString("image_name"));
                            itemObjects.setCourseName(json_data.getString("name"));
                            itemObjects.setLearner("Learners : " + json_data.getString("no_of_learners"));
                            itemObjects.setPrice(json_data.getString("elearning_price"));
                            itemObjects.setRating(json_data.getString("rating"));

                            itemObjects.setAllCourse(true);
                            listViewItems1.add(itemObjects);
                        }

                        // recyclerView1 holds the full catalogue; recyclerView holds the user's
                        // own courses.
                        setRecyclerView(recyclerView1, listViewItems1);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    checkInternetConnection();
                }

            } else {

                // A failure here also hides the my-courses section, even if that request
                // succeeded.
                checkInternetConnection();

            }
        }
    }

    class GetMyCourse extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so a retry clears the error panel
            // and shows loading.
            loading.setVisibility(View.VISIBLE);
            connectionlost.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... param) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {

                URL url = new URL("https://courses.example/superadmin/webservices/app/get_my_courses");

                String urlParams = "userid=" + Config.USER_ID
                        + "&academykey=" + Config.ACADEMY_KEY;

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
                return data;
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

            // Cleared first, whatever the outcome, so loading never stays on screen after a
            // response.
            loading.setVisibility(View.GONE);

            if (s.contains("success")) {

                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");
                    if (Success == 1) {

                        // Shown before parsing. If parsing then fails, checkInternetConnection
                        // hides it again.
                        mycourse.setVisibility(View.VISIBLE);

                        listViewItems = new ArrayList<>();
                        JSONArray jsonArray = root.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            ItemObjects itemObjects = new ItemObjects();
                            // The id key is "courses_ID" here, but "course_id" in the all-courses
                            // response.
                            itemObjects.setCourseId(json_data.getString("courses_ID"));
                            itemObjects.setCourseName(json_data.getString("name"));
                            itemObjects.setCourseURL(json_data.getString("image_name"));
                            itemObjects.setRating(json_data.getString("rating"));

                            itemObjects.setAllCourse(false);
                            listViewItems.add(itemObjects);

                        }

                        setRecyclerView(recyclerView, listViewItems);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkInternetConnection();
                }

            } else {

                checkInternetConnection();

            }
        }
    }
}
