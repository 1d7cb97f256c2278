/*
 * Tests buying a course. A catalogue row opens CourseDetailActivity, which writes the order into
 * the static CheckoutParams fields. The buy button then goes to checkout, or first to
 * MobileNumberActivity when the stored account has no phone. CheckoutActivity posts the order to
 * the PaymentGateway server from stubs. Its static paying flag decides whether checkout shows an
 * order status or opens GotPaymentRequestActivity. Because CheckoutParams and the paying flag are
 * static, tests set them before building activities, and the flag is reset after each test.
 */
package evdatec.co.xlnc.navigation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import evdatec.co.xlnc.AppTest;
import evdatec.co.xlnc.DBAccess;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.CheckoutParams;
import evdatec.co.xlnc.configure.Config;
import stubs.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyingTest extends AppTest {

    @After
    public void unpaid() {
        // The flag is static and would otherwise carry into later tests.
        PaymentGateway.setPaying(false);
    }

    /**
     * RecyclerView binds view holders only after layout. So the list is measured and laid out at
     * 1000 by 1000 before row position is clicked, and the intent that row started is returned.
     */
    private Intent catalogueRow(int position) throws Exception {
        AllCoursesActivity catalogue = Robolectric.buildActivity(AllCoursesActivity.class).setup().get();
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted();
    }

    private CourseDetailActivity detail(String phone) throws Exception {
        // Stores a logged-in account with the given phone; an empty phone sends buy to the mobile
        // number screen.
        new DBAccess(app).saveToDatabase("3", "3", "", phone, "Asha", "", "", "LoggedIn");
        // Catalogue row 1 is the course asserted at 501.
        return Robolectric.buildActivity(CourseDetailActivity.class, catalogueRow(1)).setup().get();
    }

    private CheckoutActivity checkout() {
        // Checkout reads the order from the static fields, so they are filled before it is built.
        CheckoutParams.COURSE_NAME = "Project Management";
        CheckoutParams.COURSE_PRICE = "19";
        CheckoutParams.COURSE_CURRENCY = "USD";
        return Robolectric.buildActivity(CheckoutActivity.class).setup().get();
    }

    @Test
    public void catalogueRowOpensTheCourseAndSetsTheOrder() throws Exception {
        CourseDetailActivity detail = detail("9812345678");
        assertEquals("Project Management", ((TextView) detail.findViewById(R.id.courseName)).getText().toString());
        // With the default "IND" location, the course is priced in rupees: "₹999", stored as "999"
        // with currency "INR".
        assertEquals("₹999", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("54", CheckoutParams.COURSE_ID);
        assertEquals("Project Management", CheckoutParams.COURSE_NAME);
        assertEquals("999", CheckoutParams.COURSE_PRICE);
        assertEquals("INR", CheckoutParams.COURSE_CURRENCY);
    }

    @Test
    public void buyAsksForAMobileNumberOnlyWhenTheAccountHasNone() throws Exception {
        detail("9812345678").findViewById(R.id.buy).performClick();
        assertEquals(CheckoutActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With "OTH" the same course is ordered in "USD". The empty phone leads to
        // MobileNumberActivity first.
        Config.LOCATION = "OTH";
        detail("").findViewById(R.id.buy).performClick();
        assertEquals(MobileNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("USD", CheckoutParams.COURSE_CURRENCY);
    }

    @Test
    public void mobileNumberIsCheckedStoredAndOpensCheckout() throws Exception {
        new DBAccess(app).saveToDatabase("3", "3", "", "", "Asha", "", "", "LoggedIn");
        MobileNumberActivity activity = Robolectric.buildActivity(MobileNumberActivity.class).setup().get();
        EditText number = (EditText) activity.findViewById(R.id.number);
        // The check runs on the field passed in: a blank field gets the first message and "98123"
        // gets the second.
        activity.set_mobile_number(number);
        assertEquals("This field should not be blank!", number.getError().toString());
        number.setText("98123");
        activity.set_mobile_number(number);
        assertEquals("Invalid mobile number", number.getError().toString());
        // Neither rejected input opens checkout.
        assertNull(shadowOf(app).getNextStartedActivity());

        number.setText("9812345678");
        activity.set_mobile_number(number);
        // A ten-digit number is saved to the account. Then checkout starts and the screen
        // finishes.
        assertEquals("9812345678", new DBAccess(app).getPhone());
        assertEquals(CheckoutActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidOrderShowsItsStatusOnCheckout() throws Exception {
        CheckoutActivity checkout = checkout();
        TextView status = (TextView) checkout.findViewById(R.id.status);
        checkout.findViewById(R.id.pay).performClick();

        // The status text is filled only after the gateway answers.
        waitFor(() -> status.getText().length() > 0);
        assertEquals("Order status: Awaited", status.getText().toString());
        // The gateway records the last form it received. Its amount and currency come from the
        // CheckoutParams set in checkout().
        Map<String, String> request = PaymentGateway.lastRequest();
        assertEquals("19", request.get("amount"));
        assertEquals("USD", request.get("currency"));
        // The merchant id is read from the app's string resources.
        assertEquals(checkout.getString(R.string.merchant_id), request.get("merchant_id"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paidOrderOpensThePaymentRequest() throws Exception {
        // With paying on, the gateway reports payment and checkout moves to the payment request
        // screen.
        PaymentGateway.setPaying(true);
        CheckoutActivity checkout = checkout();
        checkout.findViewById(R.id.pay).performClick();

        Intent next = nextStarted();
        assertEquals(GotPaymentRequestActivity.class.getName(), next.getComponent().getClassName());
        GotPaymentRequestActivity request = Robolectric.buildActivity(GotPaymentRequestActivity.class, next).setup().get();
        assertEquals("PAYMENT REQUEST", request.getSupportActionBar().getTitle());
    }
}
