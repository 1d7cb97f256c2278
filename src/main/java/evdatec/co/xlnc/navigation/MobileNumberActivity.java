/*
 * Collects a mobile number from one text field, checks it, stores it and moves on to checkout.
 * onCreate sets up the toolbar with a tinted back arrow that only finishes the activity, and keeps
 * the soft keyboard hidden on entry. set_mobile_number takes a View, so it can serve as a click
 * handler. It rejects blank or short input with an inline error. Otherwise it writes the number to
 * DBAccess and to the static Config.PHONE, then opens CheckoutActivity and finishes itself.
 */
package evdatec.co.xlnc.navigation;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import evdatec.co.xlnc.DBAccess;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;

public class MobileNumberActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_number);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back-arrow drawable is tinted with colorDrawer using SRC_ATOP, so only its opaque
        // pixels take the colour.
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("SET MOBILE NUMBER");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mobile = (EditText) findViewById(R.id.number);
    }

    public void set_mobile_number(View v){
        String mob = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mob)) {
            mobile.setError("This field should not be blank!");
        }else if(mob.length()<10){
            mobile.setError("Invalid mobile number");
        } else{
            DBAccess db = new DBAccess(getApplicationContext());
            db.setMobileNumber(mob);
            // Config.PHONE is static, so any code reading it later in this process sees this
            // number.
            Config.PHONE = mob;

            Intent i = new Intent(this, CheckoutActivity.class);
            startActivity(i);
            // Finishing here drops this screen from the back stack, so Back from checkout does not
            // return to it.
            finish();
        }
    }
}
