/*
 * Shows the course catalogue under a toolbar whose tinted up arrow closes the screen; loading the
 * courses and binding them into the RecyclerView are left to GetCourses.
 */
package evdatec.co.xlnc.navigation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import evdatec.co.xlnc.R;

/**
 * The course catalogue, loaded from the web service by GetCourses.
 */
public class AllCoursesActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_courses);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stock back arrow is tinted with colorDrawer; SRC_ATOP keeps the arrow's shape and
        // replaces its colour.
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("COURSE CATALOG");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // GetCourses needs the RecyclerView found from the inflated layout, so setContentView must
        // come before this call.
        new GetCourses(this, recyclerView).getAllCourse();
    }
}
