/*
 * Robolectric tests for the account flow: where the launch screen sends the user after its
 * one-second delay, the sign-up and sign-in modes of RegisterAccountActivity, picking a country
 * code, signing in from a Facebook profile, and the first-launch welcome slides. Two things choose
 * the path. The account row stored through DBAccess decides where the launch screen goes. The
 * "SignIn" int extra decides which form RegisterAccountActivity opens with: 0 gives sign-up and 1
 * gives sign-in. Tests that reach the server register fresh numbers from newMobile. They then poll
 * with waitFor or nextStarted, because the app's requests finish off the main thread.
 */
package evdatec.co.xlnc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Profile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import evdatec.co.xlnc.configure.Config;
import evdatec.co.xlnc.register.CountryActivity;
import evdatec.co.xlnc.register.RegisterAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Sets up the welcome screen and runs the main looper one second ahead so its delayed start
     * fires. Returns the activity it started, or null if none was started.
     */
    private Intent launchAfterOneSecond() {
        Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchWithoutAccountOpensSignUp() {
        Intent next = launchAfterOneSecond();
        assertEquals(RegisterAccountActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 keeps a missing extra from passing as 0.
        assertEquals(0, next.getIntExtra("SignIn", -1));
    }

    @Test
    public void launchRoutesByStatus() {
        DBAccess db = new DBAccess(app);
        // A stored status of "LoggedIn" sends the launch straight to MainActivity.
        db.saveToDatabase("7", "9811111111", "91", "9811111111", "Asha", "a@mail.example", "", "LoggedIn");
        assertEquals(MainActivity.class.getName(), launchAfterOneSecond().getComponent().getClassName());

        // After logout the launch goes to the form with SignIn 1. That is the sign-in form, not
        // the sign-up form that an empty database gets.
        db.userLogout();
        // A fresh welcome screen is built here; the intent started at 52 was already taken off the
        // queue by getNextStartedActivity.
        Intent signIn = launchAfterOneSecond();
        assertEquals(RegisterAccountActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("SignIn", -1));
    }

    /**
     * Builds the form with its "SignIn" mode extra set, already created, started and resumed.
     */
    private RegisterAccountActivity form(int signIn) {
        return Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(app, RegisterAccountActivity.class).putExtra("SignIn", signIn)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null until the form calls setError on that field.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Every field gets a valid value: "secret1" has seven characters, above the six-character
     * minimum checked at 124. Then the button is pressed.
     */
    private void fillSignUp(RegisterAccountActivity activity, String email, String mobile) {
        type(activity, R.id.username, "Asha");
        type(activity, R.id.email, email);
        type(activity, R.id.mobile, mobile);
        type(activity, R.id.password, "secret1");
        activity.findViewById(R.id.btnsignup).performClick();
    }

    @Test
    public void signUpAssignsStarterCoursesAndOpensWelcomeSlides() throws Exception {
        Config.LOCATION = "OTH";
        // A fresh number also gives a fresh email, so the server cannot reject either one.
        String mobile = newMobile();
        fillSignUp(form(0), mobile + "@mail.example", mobile);

        assertEquals(WelcomeSlideScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("IND", Config.LOCATION);
        // Logs in directly against the server to learn the id the new account was given.
        JSONObject login = new JSONObject(post(APP + "login", "username=" + mobile + "&password=secret1&academykey=xlnc"));
        String id = login.getJSONArray("data").getJSONObject(0).getString("id");
        // The starter courses are assigned after sign-up has already moved on, so this polls until
        // the course list names both ids, 37 and 54.
        waitFor(() -> {
            try {
                String courses = post("https://courses.example/superadmin/webservices/app/get_my_courses", "userid=" + id + "&academykey=xlnc");
                return courses.contains("\"37\"") && courses.contains("\"54\"");
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so the network failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void signUpWithTakenEmailShowsItsError() throws Exception {
        // The second sign-up reuses this account's email with a new mobile, so only the email
        // clashes.
        String taken = newMobile();
        register(taken);
        RegisterAccountActivity activity = form(0);
        fillSignUp(activity, taken + "@mail.example", newMobile());

        // The error is set only after the server answers, so the test waits for it.
        waitFor(() -> error(activity, R.id.email) != null);
        assertEquals("Email already exists", error(activity, R.id.email).toString());
        // A rejected sign-up starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signUpChecksItsFields() {
        // The username is left blank, the mobile has five digits and the password has three
        // characters. One click must flag all four fields at once.
        RegisterAccountActivity activity = form(0);
        type(activity, R.id.email, "not-an-email");
        type(activity, R.id.mobile, "98765");
        type(activity, R.id.password, "abc");
        activity.findViewById(R.id.btnsignup).performClick();

        assertEquals("This field cannot be blank", error(activity, R.id.username).toString());
        assertEquals("Invalid Email ID", error(activity, R.id.email).toString());
        assertEquals("Mobile Number should be 10 digit", error(activity, R.id.mobile).toString());
        assertEquals("Minimum 6 Character is required!", error(activity, R.id.password).toString());
    }

    @Test
    public void pickedCountryCodeComesBackIntoTheField() {
        RegisterAccountActivity activity = form(0);
        // The country field opens CountryActivity for a result rather than as a plain start.
        activity.findViewById(R.id.country).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CountryActivity.class.getName(), request.getComponent().getClassName());

        // The picker is built from the exact request intent so its result matches that request.
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, request).setup().get();
        // The list is the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0);
        // Stays -1 if the entry is missing. If the entry appears more than once, the last match
        // wins.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals("United Kingdom (+44)")) {
                position = i;
            }
        }
        // Choosing an entry must finish the picker with RESULT_OK, which is checked below.
        list.performItemClick(null, position, position);
        assertTrue(countries.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());

        // Robolectric does not deliver the result between the two activities by itself, so it is
        // handed back to the form here.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        // Only the code part of the entry, "+44", lands in the field.
        assertEquals("+44", ((TextView) activity.findViewById(R.id.country)).getText().toString());
    }

    @Test
    public void signInByMobileStoresTheAccountAndOpensMain() throws Exception {
        String mobile = newMobile();
        register(mobile);
        // Mode 1 shows the sign-in fields without switching.
        RegisterAccountActivity activity = form(1);
        type(activity, R.id.signinMobile, mobile);
        type(activity, R.id.signinPass, "secret1");
        activity.findViewById(R.id.btnsignup).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        DBAccess db = new DBAccess(app);
        // A successful sign-in stores the server's account locally with status "LoggedIn", plus
        // the phone and name given at registration.
        assertEquals("LoggedIn", db.getStatus());
        assertEquals(mobile, db.getPhone());
        assertEquals("Asha", db.getUserName());
    }

    @Test
    public void signInWithWrongPasswordSaysSo() throws Exception {
        String mobile = newMobile();
        register(mobile);
        RegisterAccountActivity activity = form(0);
        // Starts in sign-up mode, and the account link switches to sign-in. The login id typed is
        // the account's email.
        activity.findViewById(R.id.account).performClick();
        type(activity, R.id.signinMobile, mobile + "@mail.example");
        type(activity, R.id.signinPass, "wrong-password");
        activity.findViewById(R.id.btnsignup).performClick();

        // The toast appears only after the server replies.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login Id or Password is Incorrect!", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the local status empty.
        assertEquals("", new DBAccess(app).getStatus());
    }

    @Test
    public void facebookProfileSignsIn() throws Exception {
        // The form must already exist, because setting the current profile afterwards is what
        // triggers the sign-in.
        form(0);
        Profile.setCurrentProfile(new Profile("1029", "Ravi", null, "Kumar", "Ravi Kumar", null));

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        DBAccess db = new DBAccess(app);
        assertEquals("LoggedIn", db.getStatus());
        assertEquals("1029", db.getUserId());
        assertEquals("Ravi Kumar", db.getUserName());
        // The profile has no phone number, so the stored phone is empty and the profile id becomes
        // the user id.
        assertEquals("", db.getPhone());
    }

    @Test
    public void welcomeSlidesShowOnlyOnTheFirstLaunch() {
        ActivityController<WelcomeSlideScreenActivity> first = Robolectric.buildActivity(WelcomeSlideScreenActivity.class).setup();
        // The first launch shows four slides.
        assertEquals(4, ((ViewPager) first.get().findViewById(R.id.pager)).getAdapter().getCount());
        // Start opens the form in sign-in mode and clears the first-launch flag.
        first.get().findViewById(R.id.btn_start).performClick();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("SignIn", -1));
        assertFalse(new PrefManager(app).isFirstTimeLaunch());

        // Once the flag is cleared, the slides finish at once and forward to the sign-in form.
        WelcomeSlideScreenActivity later = Robolectric.buildActivity(WelcomeSlideScreenActivity.class).setup().get();
        assertTrue(later.isFinishing());
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterAccountActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("SignIn", -1));
    }
}
