/*
 * Shows the user's courses as a three-column grid. It loads nothing itself and reuses the list
 * that HomeFragment keeps in its static listViewItems field. The toolbar gets the same tinted back
 * arrow as the other navigation screens, and tapping it finishes the activity. If HomeFragment has
 * not filled its list, the recycler gets no layout manager or adapter, and the grid stays empty.
 */
package evdatec.co.xlnc.navigation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.navigation.mycourses.RecyclerViewAdapter;

public class MyCoursesActivity extends AppCompatActivity {

    Toolbar toolbar;

    RecyclerView recyclerView;
    List<ItemObjects> listViewItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_all_courses layout, which must contain the toolbar and recycler ids
        // looked up below.
        setContentView(R.layout.activity_all_courses);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("MY COURSES");

        if (HomeFragment.listViewItems != null) {
            recyclerView = (RecyclerView) findViewById(R.id.recycler);
            // Three columns, scrolling vertically.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

            // The adapter receives HomeFragment's list object directly, with no copy made here, so
            // it shows whatever that list holds.
            RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(getApplicationContext(), HomeFragment.listViewItems);
            recyclerView.setAdapter(rcAdapter);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
