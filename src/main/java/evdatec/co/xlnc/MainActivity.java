package evdatec.co.xlnc;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import evdatec.co.xlnc.configure.Config;
import evdatec.co.xlnc.configure.RecyclerViewContent;
import evdatec.co.xlnc.navigation.HomeFragment;
import evdatec.co.xlnc.navigation.RecyclerViewAdapter;

/**
 * The main screen: a toolbar with the drawer toggle, HomeFragment in container_main and the
 * drawer rows of RecyclerViewContent.
 */
public class MainActivity extends AppCompatActivity {

    public DrawerLayout drawer;
    Toolbar toolbar;
    RecyclerView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // the web service calls of the screens send the stored user's id and user name
        DBAccess db = new DBAccess(getApplicationContext());
        Config.USER_ID = db.getUserId();
        Config.USER_NAME = db.getLoginUserName();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // the rows are inflated in this activity's context: SolventViewHolders casts it back
        drawerList = (RecyclerView) findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new RecyclerViewAdapter(this, new RecyclerViewContent().getDrawerListItem()));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_main, new HomeFragment()).commit();
        }
    }
}
