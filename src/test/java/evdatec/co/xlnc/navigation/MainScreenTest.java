/*
 * Tests the signed-in screens against the AcademyServer: MainActivity's drawer, slides and two
 * home lists, plus MyCoursesActivity, AllCoursesActivity, TakeCourseActivity and ViewCourseVideo.
 * Most tests start with signedIn. It registers a fresh account, assigns courses 37 and 54 on the
 * server, logs in and stores the returned account locally as "LoggedIn". main() then waits until
 * both home lists have adapters, because their data arrives from background requests. row() lays
 * out a RecyclerView before reading a row, since unlaid lists have no view holders.
 * Config.LOCATION and AcademyServer's failing flag are shared static state that individual tests
 * switch.
 */
package evdatec.co.xlnc.navigation;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import evdatec.co.xlnc.AppTest;
import evdatec.co.xlnc.DBAccess;
import evdatec.co.xlnc.MainActivity;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;
import evdatec.co.xlnc.contactinvite.InviteListActivity;
import evdatec.co.xlnc.navigation.mycourses.RecyclerViewAdapter;
import evdatec.co.xlnc.register.RegisterAccountActivity;
import stubs.AcademyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /** Signs a new learner of the two starter courses in, as the sign-in form stores it. */
    private String signedIn() throws Exception {
        String mobile = newMobile();
        register(mobile);
        // Both starter courses are assigned, so the home screen's own list has two rows.
        post(APP + "assign_course", "academykey=xlnc&login_username=" + mobile + "&courses_ID=37");
        post(APP + "assign_course", "academykey=xlnc&login_username=" + mobile + "&courses_ID=54");
        // Login answers with a "data" array; the first element is the account.
        JSONObject account = new JSONObject(post(APP + "login", "username=" + mobile + "&password=secret1&academykey=xlnc"))
                .getJSONArray("data").getJSONObject(0);
        // Stores the same columns the sign-in form stores, with country code "91". MainActivity
        // reads them back into Config.USER_ID and Config.USER_NAME.
        new DBAccess(app).saveToDatabase(account.getString("id"), account.getString("login_username"), "91", mobile,
                account.getString("name"), account.getString("email"), "", "LoggedIn");
        return account.getString("id");
    }

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerView);
        RecyclerView all = (RecyclerView) main.findViewById(R.id.recyclerView1);
        // Each home list gets its adapter only when its own request returns.
        waitFor(() -> home.getAdapter() != null && all.getAdapter() != null);
        return main;
    }

    private static View row(RecyclerView list, int position) {
        // Lays out at 1000 by 2000 so holders exist for positions that fit.
        // findViewHolderForAdapterPosition returns null for an unbound position, which would make
        // the caller fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenHoldsTheStoredUserAndTheDrawerRows() throws Exception {
        String id = signedIn();
        MainActivity main = main();
        // MainActivity copies the stored id and login user name into the static Config fields.
        assertEquals(id, Config.USER_ID);
        assertEquals(new DBAccess(app).getLoginUserName(), Config.USER_NAME);

        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.drawer_list);
        // The drawer must hold exactly these five rows, in this order.
        String[] rows = {"Home", "My Courses", "Course Catalog", "Invite", "Logout"};
        assertEquals(rows.length, drawer.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(row(drawer, i), R.id.listname));
        }
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLogOut() throws Exception {
        signedIn();
        MainActivity main = main();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.drawer_list);

        main.drawer.openDrawer(GravityCompat.START);
        // Home only closes the drawer and starts nothing.
        row(drawer, 0).performClick();
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        row(drawer, 1).performClick();
        assertEquals(MyCoursesActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(drawer, 2).performClick();
        assertEquals(AllCoursesActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(drawer, 3).performClick();
        Intent invite = nextStarted();
        assertEquals(InviteListActivity.class.getName(), invite.getComponent().getClassName());
        // Invite is opened with "isback" true.
        assertTrue(invite.getBooleanExtra("isback", false));

        // Logout clears the stored status, opens the account form and finishes the main screen.
        row(drawer, 4).performClick();
        assertEquals(RegisterAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", new DBAccess(app).getStatus());
    }

    @Test
    public void homeShowsSlidesMyCoursesAndTheCatalogue() throws Exception {
        signedIn();
        MainActivity main = main();
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.layoutDots);
        // One dot for each of the four slides. When page 2 is selected, dot 2 takes active[2] and
        // the other dots take inactive[2]. The colour index follows the current page, not the dot.
        int[] active = main.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(4, dots.getChildCount());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(active[2], ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        assertEquals(main.getResources().getIntArray(R.array.array_dot_inactive)[2], ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        assertEquals(View.VISIBLE, main.findViewById(R.id.mycourses).getVisibility());
        RecyclerView mine = (RecyclerView) main.findViewById(R.id.recyclerView);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("Six Sigma Green Belt", text(row(mine, 0), R.id.courseName));
        // My own courses hide their price.
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.price).getVisibility());

        RecyclerView all = (RecyclerView) main.findViewById(R.id.recyclerView1);
        // The catalogue has three rows, priced in rupees for "IND".
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("₹499", text(row(all, 0), R.id.price));
        // a course without an image shows the default one, and an empty rating shows 4
        assertEquals("4", text(row(all, 1), R.id.rating));
        assertEquals(R.drawable.default_img, shadowOf(((ImageView) row(all, 2).findViewById(R.id.courseImage)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.showAll).performClick();
        assertEquals(AllCoursesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeOffersARetryWhenTheServerFails() throws Exception {
        signedIn();
        // While failing, the server answers the home's requests with failures.
        AcademyServer.setFailing(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home's two calls run one after the other on the tasks' serial executor
        CountDownLatch bothDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(bothDone::countDown);
        waitFor(() -> bothDone.getCount() == 0);
        AcademyServer.setFailing(false);
        // The connection-lost view replaces the loading view.
        waitFor(() -> main.findViewById(R.id.connectionlost).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());

        // Retry repeats the requests against the now-working server and shows the course list
        // again.
        main.findViewById(R.id.error_retry).performClick();
        waitFor(() -> main.findViewById(R.id.mycourses).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.connectionlost).getVisibility());
    }

    @Test
    public void aRowBoundToAnotherCourseOpensThatCoursesScreen() {
        // Two rows are built from the two ItemObjects constructors: a catalogue row with a price
        // and learner count, and a course of one's own with a rating.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(app, Arrays.asList(
                new ItemObjects("", "61", "Lean Thinking", "Learners : 0", "299", "4", true),
                new ItemObjects("", "37", "Six Sigma Green Belt", "4.5", false)));
        RecyclerViewAdapter.SolventViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // One holder is bound to row 0 and then rebound to row 1. Its click must follow the last
        // binding and open that row's course.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(TakeCourseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCoursesShowsTheCoursesHomeLoaded() throws Exception {
        signedIn();
        main();
        // MyCoursesActivity is asserted with no wait, so its two rows come from what the home
        // screen already loaded.
        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        assertEquals("MY COURSES", myCourses.getSupportActionBar().getTitle().toString());
        RecyclerView grid = (RecyclerView) myCourses.findViewById(R.id.recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Project Management", text(row(grid, 1), R.id.courseName));
    }

    @Test
    public void catalogueComesFromTheServerInTheLocationsCurrency() throws Exception {
        // For "OTH" the catalogue is priced in dollars, so Lean Thinking shows "$5".
        Config.LOCATION = "OTH";
        AllCoursesActivity catalogue = Robolectric.buildActivity(AllCoursesActivity.class).setup().get();
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View lean = row(list, 2);
        assertEquals("Lean Thinking", text(lean, R.id.courseName));
        assertEquals("$5", text(lean, R.id.price));
        assertTrue(text(lean, R.id.learners).startsWith("Learners : "));
    }

    @Test
    public void takeCourseListsLessonsAndOpensTheirVideos() throws Exception {
        signedIn();
        MainActivity main = main();
        // The first row of my courses is course 37, passed on as "course_id".
        row((RecyclerView) main.findViewById(R.id.recyclerView), 0).performClick();
        Intent take = nextStarted();
        assertEquals(TakeCourseActivity.class.getName(), take.getComponent().getClassName());
        assertEquals("37", take.getStringExtra("course_id"));

        TakeCourseActivity course = Robolectric.buildActivity(TakeCourseActivity.class, take).setup().get();
        // main_layout becomes visible once the course content has loaded.
        waitFor(() -> course.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals("Six Sigma Basics", ((TextView) course.findViewById(R.id.title)).getText().toString());
        ExpandableListView lessons = (ExpandableListView) course.findViewById(R.id.expandableListView);
        // Two materials. The first holds two lessons; the second has no inner lessons and is
        // listed as its own only child.
        assertEquals(2, lessons.getExpandableListAdapter().getGroupCount());
        assertEquals(2, lessons.getExpandableListAdapter().getChildrenCount(0));
        // a material without inner lessons is its own child
        assertEquals("Measure Phase", lessons.getExpandableListAdapter().getChild(1, 0));

        // The group is expanded so its children get flat list positions; child 1 of group 0 is
        // lesson 103.
        lessons.expandGroup(0);
        int flat = lessons.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        lessons.performItemClick(null, flat, 0);
        Intent video = shadowOf(course).getNextStartedActivity();
        assertEquals(ViewCourseVideo.class.getName(), video.getComponent().getClassName());
        assertEquals("103", video.getStringExtra("lesson_id"));
    }

    @Test
    public void materialsOfTheSameNameKeepTheirOwnLessons() throws Exception {
        // Course 54 is opened directly, with no signed-in account.
        TakeCourseActivity course = Robolectric.buildActivity(TakeCourseActivity.class,
                new Intent(app, TakeCourseActivity.class).putExtra("course_id", "54")).setup().get();
        waitFor(() -> course.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        ExpandableListView lessons = (ExpandableListView) course.findViewById(R.id.expandableListView);
        // Both materials share a name but each keeps its own first lesson: "Scope" and "Scope
        // Statement".
        assertEquals("Scope", lessons.getExpandableListAdapter().getChild(0, 0));
        assertEquals("Scope Statement", lessons.getExpandableListAdapter().getChild(1, 0));
    }

    @Test
    public void lessonVideoLoadsTheMaterialsUrl() throws Exception {
        ViewCourseVideo video = Robolectric.buildActivity(ViewCourseVideo.class,
                new Intent(app, ViewCourseVideo.class).putExtra("lesson_id", "104")).setup().get();
        // The web view loads the lesson's material URL only after the request for lesson 104
        // returns.
        waitFor(() -> shadowOf(video.webView).getLastLoadedUrl() != null);
        assertEquals("https://academy.example/videos/measure-phase.mp4", shadowOf(video.webView).getLastLoadedUrl());
        // The public webView field is the view with id web1.
        assertEquals(video.webView, video.findViewById(R.id.web1));
    }
}
