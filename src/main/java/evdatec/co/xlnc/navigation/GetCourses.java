/*
 * Loads two course lists from a web service and shows each as a horizontal list in a RecyclerView.
 * getMyCourse and getAllCourse each start an AsyncTask. The task POSTs form parameters from Config
 * on a background thread and returns the raw response text, or an "Exception: ..." string on
 * failure. On the UI thread it parses the JSON into parallel string lists held in the outer
 * object's fields. It then turns those lists into ItemObjects with getMyCoursesListItem or
 * getAllCoursesListItem and hands them to setRecyclerView. Any failure ends in a toast from
 * checkInternetConnection.
 */
package evdatec.co.xlnc.navigation;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import evdatec.co.xlnc.configure.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourses {

    Context context;
    /**
     * Parallel lists for the user's own courses. They are null until GetMyCourse gets a success
     * response; after that, index i in each list describes the same course.
     */
    ArrayList<String> courseId;
    ArrayList<String> courseName;
    ArrayList<String> courseRating;
    ArrayList<String> courseURL;
    RecyclerView recyclerView;

    /**
     * Parallel lists for the full catalogue, filled by GetAllCourse. Only these carry a price and
     * a learner count.
     */
    ArrayList<String> allCourseId;
    ArrayList<String> allCourseName;
    ArrayList<String> allCourseRating;
    ArrayList<String> allCourseURL;
    ArrayList<String> allCoursePrice;
    ArrayList<String> allCourseLearner;

    /**
     * Leaves context and recyclerView null. Both fetch methods use them in onPostExecute, so
     * create the object with the two-argument constructor before calling either.
     */
    GetCourses() {

    }

    GetCourses(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

    }

    /**
     * Returns at once. The lists are filled and the view is updated later, on the UI thread, when
     * the response arrives.
     */
    public void getMyCourse() {
        new GetMyCourse().execute();
    }

    public void getAllCourse() {
        new GetAllCourse().execute();
    }

    /**
     * Must only run after GetMyCourse has filled the lists, because they are null before that. The
     * count comes from courseId, so three parsed courses give three items, each flagged allCourse
     * false.
     */
    public List<ItemObjects> getMyCoursesListItem() {

        List<ItemObjects> listViewItems = new ArrayList<>();
        for (int i = 0; i < courseId.size(); i++) {
            listViewItems.add(
                    new ItemObjects(
                            courseURL.get(i),
                            courseId.get(i),
                            courseName.get(i),
                            courseRating.get(i),
                            false

                    ));

        }
        return listViewItems;
    }

    /**
     * Passes learner before price to match the seven-argument ItemObjects constructor, and flags
     * each item allCourse true.
     */
    public List<ItemObjects> getAllCoursesListItem() {

        List<ItemObjects> listViewItems = new ArrayList<>();
        for (int i = 0; i < allCourseId.size(); i++) {
            listViewItems.add(
                    new ItemObjects(
                            allCourseURL.get(i),
                            allCourseId.get(i),
                            allCourseName.get(i),
                            allCourseLearner.get(i),
                            allCoursePrice.get(i),
                            allCourseRating.get(i),
                            true


                    ));
        }
        return listViewItems;
    }

    /**
     * Only shows a long toast. It is the single failure path for both tasks, and it also runs when
     * the JSON is malformed, not only when the network fails.
     */
    public void checkInternetConnection() {
        Toast.makeText(context.getApplicationContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();

    }

    private void setRecyclerView(RecyclerView recyclerView, List<ItemObjects> listViewItems) {
        // A horizontal, non-reversed list. Both the layout manager and the adapter get the
        // application context.
        recyclerView.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        evdatec.co.xlnc.navigation.mycourses.RecyclerViewAdapter rcAdapter = new evdatec.co.xlnc.navigation.mycourses.RecyclerViewAdapter(context.getApplicationContext(), listViewItems);
        recyclerView.setAdapter(rcAdapter);
    }

    private void setGridView(RecyclerView recyclerView, List<ItemObjects> listViewItems) {

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(context, listViewItems);
        recyclerView.setAdapter(rcAdapter);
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

                // A form body built by plain string concatenation of Config values.
                String urlParams = "academykey=" + Config.ACADEMY_KEY +
                        "&location=" + Config.LOCATION;

                httpURLConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) is needed before getOutputStream can be used to send the POST
                // body.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                // The 15-second limit covers only opening the connection.
                httpURLConnection.setConnectTimeout(15000);

                // The body has to be written and closed before getInputStream, which sends the
                // request and waits for the reply.
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();

                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");

                int tmp;

                // Reads one UTF-8-decoded char at a time until read() returns -1 at end of stream.
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;

                }
                is.close();
                return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Marks a failure in the returned text. onPostExecute tells it apart from a real
                // body only by the "success" substring check.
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
            // Runs on the UI thread with whatever doInBackground returned.
            Log.d("Response Transaction", s);
            // A quick substring test before parsing. Error text or a body without "success" goes
            // straight to the toast.
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    // The value is discarded, but getInt throws JSONException if "error" is
                    // missing or not a number. That sends the flow to the catch block and the
                    // toast.
                    root.getInt("error");
                    // Any other value, such as 0, leaves the lists and the view as they were and
                    // shows no toast.
                    if (Success == 1) {

                        // Fresh lists on each response, so a repeated call replaces the earlier
                        // data instead of appending to it.
                        allCourseId = new ArrayList<>();
                        allCourseName = new ArrayList<>();
                        allCourseRating = new ArrayList<>();
                        allCourseURL = new ArrayList<>();
                        allCoursePrice = new ArrayList<>();
                        allCourseLearner = new ArrayList<>();
                        JSONArray jsonArray = root.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            allCourseId.add(json_data.getString("course_id"));
                            allCourseURL.add(json_data.getString("image_name"));
                            allCourseName.add(json_data.getString("name"));
                            // Stores a ready-made label, so no_of_learners "12" becomes "Learners
                            // : 12".
                            allCourseLearner.add("Learners : " + json_data.getString("no_of_learners"));
                            allCoursePrice.add(json_data.getString("elearning_price"));
                            allCourseRating.add(json_data.getString("rating"));
                        }


                        // The view is set only after the whole array has parsed. A missing key in
                        // any element throws first and skips rendering.
                        setRecyclerView(recyclerView, getAllCoursesListItem());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkInternetConnection();
                }
            } else {
                Log.d("check error", s);
                checkInternetConnection();
            }
        }
    }


    class GetMyCourse extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {

            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {

                URL url = new URL("https://courses.example/superadmin/webservices/app/get_my_courses");

                // The user's id is sent along with the academy key, so the server can pick this
                // user's courses.
                String urlParams = "userid=" + Config.USER_ID + "&academykey=" + Config.ACADEMY_KEY;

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
            Log.d("Response Transaction", s);
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");
                    if (Success == 1) {
                        courseId = new ArrayList<>();
                        courseName = new ArrayList<>();
                        courseRating = new ArrayList<>();
                        courseURL = new ArrayList<>();
                        JSONArray jsonArray = root.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            // This response keys the id as "courses_ID", unlike "course_id" in the
                            // all-courses response.
                            courseId.add(json_data.getString("courses_ID"));
                            courseName.add(json_data.getString("name"));
                            courseURL.add(json_data.getString("image_name"));
                            courseRating.add(json_data.getString("rating"));

                        }

                        // Builds items flagged allCourse false and replaces the RecyclerView's
                        // adapter.
                        setRecyclerView(recyclerView, getMyCoursesListItem());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkInternetConnection();
                }
            } else {

                Log.d("check error", s);
                checkInternetConnection();
            }
        }
    }
}
