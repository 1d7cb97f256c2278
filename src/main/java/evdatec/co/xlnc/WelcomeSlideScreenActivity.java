/*
 * Routes the first launch through a ViewPager of slides and every later launch straight to
 * RegisterAccountActivity. PrefManager's first-launch flag decides which. Both paths end in
 * launchSignIn, which clears that flag.
 */
package evdatec.co.xlnc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import evdatec.co.xlnc.navigation.CustomPagerAdapter;
import evdatec.co.xlnc.register.RegisterAccountActivity;

/**
 * Shows the welcome slides on the first launch only, then opens the sign-in form.
 */
public class WelcomeSlideScreenActivity extends AppCompatActivity {

    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        if (!prefManager.isFirstTimeLaunch()) {
            launchSignIn();
            // Returning here skips inflating the slide layout on later launches.
            return;
        }
        setContentView(R.layout.activity_welcome_slide_screen);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new CustomPagerAdapter(this));

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSignIn();
            }
        });
    }

    /**
     * Clearing the flag before leaving means the slides show only once, even if sign-in is
     * abandoned; finish takes this screen off the back stack so back does not return to the
     * slides.
     */
    private void launchSignIn() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeSlideScreenActivity.this, RegisterAccountActivity.class).putExtra("SignIn", 1));
        finish();
    }
}
