/*
 * Fills the screen from the intent extras and copies the same values into the static
 * CheckoutParams, which CheckoutActivity reads later. The buy button checks the stored phone
 * number through DBAccess and opens either MobileNumberActivity or CheckoutActivity.
 */
package evdatec.co.xlnc.navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evdatec.co.xlnc.DBAccess;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.CheckoutParams;
import evdatec.co.xlnc.configure.Config;

/**
 * A course of the catalogue with its price. It sets the order in CheckoutParams; buying asks for
 * a mobile number first when the account has none.
 */
public class CourseDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView courseImage;
    TextView courseName, price;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("COURSE DETAIL");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        courseImage = (ImageView) findViewById(R.id.courseImage);
        courseName = (TextView) findViewById(R.id.courseName);
        price = (TextView) findViewById(R.id.price);

        Bundle extras = getIntent().getExtras();
        // Without extras the views stay empty and CheckoutParams keeps whatever an earlier course
        // left there.
        if (extras != null) {
            String coursePrice = extras.getString("course_price");
            courseName.setText(extras.getString("course_name"));
            price.setText(coursePrice);
            // The image arrives as a Parcelable Bitmap carried inside the intent itself.
            Bitmap bmp = extras.getParcelable("course_image");
            courseImage.setImageBitmap(bmp);

            CheckoutParams.COURSE_ID = extras.getString("course_id");
            CheckoutParams.COURSE_NAME = extras.getString("course_name");
            // the price comes with its currency sign, "₹499" or "$499"
            CheckoutParams.COURSE_PRICE = coursePrice.substring(1);
            // A Config.LOCATION of "IND", in any case, means INR; any other location means USD,
            // whatever sign the price string carried.
            CheckoutParams.COURSE_CURRENCY = Config.LOCATION.equalsIgnoreCase("IND") ? "INR" : "USD";
        }

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read at click time, so a number saved since the screen opened
                // counts on the next tap.
                DBAccess db = new DBAccess(getApplicationContext());
                // An empty stored phone routes to MobileNumberActivity instead of checkout.
                if (db.getPhone().equals("")) {
                    startActivity(new Intent(CourseDetailActivity.this, MobileNumberActivity.class));
                } else {
                    startActivity(new Intent(CourseDetailActivity.this, CheckoutActivity.class));
                }
            }
        });
    }
}
