/*
 * A plain screen with a toolbar whose tinted back arrow closes the activity, titled for a payment
 * request.
 */
package evdatec.co.xlnc.navigation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import evdatec.co.xlnc.R;

public class GotPaymentRequestActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_got_purchase_request);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Safe to dereference only because setSupportActionBar ran first; before that
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set up toolbar back arrow colour
        final Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints only the arrow's opaque pixels with the drawer colour.
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // set up toolbar title

        getSupportActionBar().setTitle("PAYMENT REQUEST");

        // return back to previous
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity so the previous one on the back stack shows again.
                finish();
            }
        });

    }
}
