/*
 * Shows the lessons of one course as an expandable list fetched from a web service. onCreate reads
 * course_id, course_name and course_image from the intent, wires the toolbar and list listeners,
 * and starts GetLessons. GetLessons posts the academy key and course id in the background and
 * returns the raw reply or an "Exception: ..." string. onPostExecute parses the reply into group
 * names, child names and the parallel inner_material_id table, gives the names to
 * ExpandedListAdapter, and reveals the content. A bad reply shows the connection-lost panel, whose
 * retry text reruns GetLessons. Tapping a child opens ViewCourseVideo with that child's material
 * id.
 */
package evdatec.co.xlnc.navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import evdatec.co.xlnc.ExpandedListAdapter;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeCourseActivity extends AppCompatActivity {

    String courseId;
    Toolbar toolbar;
    ExpandableListView expListView;
    TextView title, error_retry;
    ImageView courseImage;
    LinearLayout main_layout;
    FrameLayout connectionlost, loading;
    /**
     * inner_material_id[group][child] holds each child row's material id. It is built in the same
     * order as listDataHeader and listDataChild, so the child click handler can index it with the
     * positions the list reports.
     */
    int inner_material_id[][];

    RecyclerView recyclerView;
    int width;
    DisplayMetrics metrics;

    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    /**
     * Keyed by group position (0, 1, 2, ...) rather than by header text.
     */
    HashMap<Integer, List<String>> listDataChild;

    /**
     * Static, so the id of the first lesson in the last successful load stays readable from other
     * classes after this activity is gone.
     */
    public static String LessonId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_course);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setTitle("TAKE COURSES");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        connectionlost = (FrameLayout) findViewById(R.id.connectionlost);
        loading = (FrameLayout) findViewById(R.id.loading);
        // The content stays hidden until a reply with success 1 arrives and onPostExecute makes it
        // visible.
        main_layout.setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title);
        expListView = (ExpandableListView) findViewById(R.id.expandableListView);

        courseImage = (ImageView) findViewById(R.id.courseImage);

        Bundle extras = getIntent().getExtras();
        // Without extras no request starts here, so the content stays hidden until retry is
        // tapped.
        if (extras != null) {
            courseId = extras.getString("course_id");

            toolbar.setTitle(extras.getString("course_name"));

            // The course image arrives as a parcelled Bitmap in the intent.
            Bitmap bmp = extras.getParcelable("course_image");
            courseImage.setImageBitmap(bmp);
            new GetLessons().execute();
        }

        error_retry = (TextView) findViewById(R.id.error_retry);
        error_retry.setClickable(true);
        error_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole fetch with the same courseId. onPreExecute then swaps the
                // lost panel for the loading one.
                new GetLessons().execute();
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click to the list, which expands or collapses the
                // group.
                return false;
            }
        });

        // ListView Group expand listener: keeps only one group open at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // The last expanded group; -1 means none has been expanded yet.
            private int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 0 open, expanding group 2 collapses 0 and records 2.
                // Expanding the recorded group again skips the collapse.
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        // ListView Group collapse listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // ListView on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Intent i = new Intent(TakeCourseActivity.this, ViewCourseVideo.class);
                // The positions index the table from the most recent load that set an adapter. The
                // id goes as a string extra, which ViewCourseVideo posts back as
                // lesson_material_id.
                i.putExtra("lesson_id", Integer.toString(inner_material_id[groupPosition][childPosition]));
                startActivity(i);
                return false;
            }
        });
    }

    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add("Introduction");
        listDataHeader.add("Define Phase");
        listDataHeader.add("Define Phase");
        // Adding child data
        List<String> children = null;

        for (int i = 0; i < listDataHeader.size(); i++) {
            children = new ArrayList<String>();
            children.add("One");
            children.add("Two");
            children.add("Three");
            listDataChild.put(i, children);
        }
    }

    public void checkInternetConnection(){
        // Makes no network check. It only hides the content and shows the connection-lost panel
        // with its retry text.
        main_layout.setVisibility(View.GONE);
        connectionlost.setVisibility(View.VISIBLE);
    }

    /**
     * Runs one lesson fetch. The panel changes happen on the main thread in onPreExecute and
     * onPostExecute, and the HTTP call runs on a background thread in doInBackground.
     */
    class GetLessons extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading panel is shown and any earlier lost panel hidden, so a retry replaces
            // the error panel with the loading one.
            loading.setVisibility(View.VISIBLE);
            connectionlost.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://academy.example/superadmin/webservices/xlncapp/get_courses_lessons");
                // The body is plain form text joined without encoding, so the key and id are sent
                // exactly as they are.
                String urlParams = "academykey=" + Config.ACADEMY_KEY + "&courses_ID=" + courseId;

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                // The 15-second limit covers only connecting; reads use HttpURLConnection's
                // default read timeout.
                httpURLConnection.setConnectTimeout(15000);

                OutputStream os = httpURLConnection.getOutputStream();
                // getBytes encodes the body in the platform's default charset.
                os.write(urlParams.getBytes());
                os.flush();
                os.close();

                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int tmp;
                // The reply is read as UTF-8. An HTTP error status makes getInputStream throw,
                // which lands in the IOException branch.
                while ((tmp = is.read()) != -1) {
                    // Characters are appended one at a time until read returns -1 at the end of
                    // the stream.
                    data += (char) tmp;
                }

                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Failures return text starting with "Exception: ". Unless the message itself
                // contains "success", onPostExecute treats it as a lost connection.
                data = "Exception: " + e.getMessage();

            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } finally {
                // The connection is released on both the success path and the error path.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            loading.setVisibility(View.GONE);

            // A plain substring test decides whether to parse. After that, the body must hold
            // integer "success" and "error" keys; otherwise the JSONException catch shows the
            // connection-lost panel.
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");

                    // A success value other than 1 ends here. Loading is already hidden, and
                    // neither the content nor the lost panel is shown.
                    if (Success==1) {

                        main_layout.setVisibility(View.VISIBLE);

                        // New collections replace any from an earlier load, so a retry does not
                        // append to the old groups.
                        listDataHeader = new ArrayList<>();
                        listDataChild = new HashMap<>();

                        JSONArray jsonArray = root.getJSONArray("data");

                        // Only the first element of data is used. An empty array throws
                        // JSONException, which shows the lost panel.
                        JSONObject json_data = jsonArray.getJSONObject(0);

                        title.setText(json_data.getString("lesson_name"));

                        LessonId = json_data.getString("lessons_ID");

                        JSONArray lessons_material = json_data.getJSONArray("lesson_material");

                        // Makes one row per lesson_material entry; each row is sized below once
                        // its child count is known.
                        inner_material_id = new int[lessons_material.length()][];

                        for (int i = 0; i < lessons_material.length(); i++) {
                            JSONObject lessons = lessons_material.getJSONObject(i);
                            String LessonName = lessons.getString("name");
                            listDataHeader.add(LessonName);

                            JSONArray inner_lesson = lessons.getJSONArray("inner_lessons");

                            List<String> list = new ArrayList<String>();
                            int lesson_length = inner_lesson.length();

                            // Example: a lesson whose inner_lessons are [A, B] becomes group i
                            // with children A and B, and each child takes the lesson_material_id
                            // of its own entry.
                            if(lesson_length > 0){
                                inner_material_id[i] = new int[lesson_length];
                                for (int j = 0; j < lesson_length; j++) {
                                    try {
                                        JSONObject inner_lesson_name = inner_lesson.getJSONObject(j);
                                        list.add(inner_lesson_name.getString("name"));
                                        inner_material_id[i][j] = inner_lesson_name.getInt("lesson_material_id");
                                    } catch (JSONException e) {
                                        // A malformed entry stops reading this lesson's remaining
                                        // children. Entries before it are kept, and unfilled id
                                        // slots stay 0.
                                        break;
                                    }
                                }
                                // Group positions are the map keys.
                                listDataChild.put(i, list);
                            }else{
                                // A lesson without inner lessons is shown as its own single child
                                list.add(LessonName);

                                listDataChild.put(i, list);

                                inner_material_id[i] = new int[1];
                                inner_material_id[i][0] = lessons.getInt("lesson_material_id");
                            }
                        }
                        // The adapter is built only after every group has parsed. A JSON error
                        // midway leaves any earlier adapter in place, and checkInternetConnection
                        // hides the content again.
                        listAdapter = new ExpandedListAdapter(getApplicationContext(), listDataHeader,
                                listDataChild);
                        expListView.setAdapter(listAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkInternetConnection();
                }
            } else {
                // Any failure, such as a failed host lookup or a timeout, shows the
                // connection-lost panel with its retry.
                checkInternetConnection();
            }
        }
    }

}
