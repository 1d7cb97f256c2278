package evdatec.co.xlnc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import evdatec.co.xlnc.register.RegisterAccountActivity;

public class WelcomeScreenActivity extends AppCompatActivity {

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //show the activity in full screen
        setContentView(R.layout.activity_welcome_screen);

        handler = new Handler();
        // Waits 1000 ms before routing, so the welcome layout stays up for at least a second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DBAccess db = new DBAccess(getApplicationContext());
                // An empty status means no account row, so registration opens with SignIn 0.
                // "LoggedIn" opens MainActivity. Any other status, such as "Logout", opens the
                // sign-in form (SignIn 1).
                if (!db.getStatus().equalsIgnoreCase("")) {
                    if (db.getStatus().equalsIgnoreCase("LoggedIn")) {
                        startActivity(new Intent(WelcomeScreenActivity.this, MainActivity.class));
                        WelcomeScreenActivity.this.finish();
                    } else {
                        startActivity(new Intent(WelcomeScreenActivity.this, RegisterAccountActivity.class).putExtra("SignIn", 1));
                        WelcomeScreenActivity.this.finish();
                    }
                } else {
                    startActivity(new Intent(WelcomeScreenActivity.this, RegisterAccountActivity.class).putExtra("SignIn", 0));
                    WelcomeScreenActivity.this.finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen before the second is up cancels the routing.
        handler.removeCallbacksAndMessages(null);
    }
}
