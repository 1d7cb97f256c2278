/*
 * Runs the sign-up and sign-in screen, which offers Facebook login, a sign-in form and a
 * registration form whose results go to an HTTP service and a local database. On submit, onClick
 * copies the form text into the activity's string fields. A validation method then starts one of
 * the AsyncTask inner classes, and each task's onPostExecute chains the next step: register, then
 * confirm, then assign courses, or else sign in and open the main screen. The OTP dialog reads the
 * same string fields and shares Config.RANDOM_NUMBER with sendMessage. It runs only after
 * startOTP, which is reached when the SMS permission is granted. All tasks store their progress
 * dialog in the one shared pd field, which each new task replaces.
 */
package evdatec.co.xlnc.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import evdatec.co.xlnc.DBAccess;
import evdatec.co.xlnc.MainActivity;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.WelcomeSlideScreenActivity;
import evdatec.co.xlnc.circleimage.CircleImageView;
import evdatec.co.xlnc.configure.Config;
import evdatec.co.xlnc.randomnumber.RandomNumberGenerator;
import evdatec.co.xlnc.sms.ReceiveSMS;
import evdatec.co.xlnc.sms.SendSMS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the back arrow, the account and Google icons and
 * the submit button, all registered at the end of onCreate; it dispatches on view id in onClick.
 */
public class RegisterAccountActivity extends AppCompatActivity implements View.OnClickListener {
    LoginButton fb;
    CircleImageView gplus, account;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    TextView tvsignup, countrycode;
    Button btnSignUp;
    RelativeLayout signinlayout, signuplayout;
    ImageView backarrow;
    EditText username, email, mobile, password, signinMobile, signinPass;
    ProgressDialog pd;
    private TextView textView;
    /**
     * All four flags are reset before each submit and set again by the validation methods. A
     * server request starts only when every flag needed by the current form is true.
     */
    boolean isValidPhone, isValidPass, isValidEmail, isValidUsername;
    /**
     * These are kept as fields, not locals, because the background tasks, assignCourse and the OTP
     * dialog read them after the click handler has returned. They start empty so that
     * concatenation, as in sendMessage, never sees null.
     */
    String uname = "", emailid = "", phone = "", pass = "", signinMob = "", signinPassword = "", countryCode = "";

    /**
     * Request codes that tell apart the SMS permission result and the country picker result in
     * their callbacks.
     */
    private static final int REQUEST_CODE_READ_SMS = 110;
    private static final int REQUEST_CODE_COUNTRY_CODE = 310;

    /**
     * On a successful Facebook login, the current Profile is handed to nextActivity; cancel and
     * error do nothing. If the profile is still null at this point, nextActivity ignores it, and
     * the profileTracker callback in onCreate later calls nextActivity again when the profile
     * changes.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Profile profile = Profile.getCurrentProfile();

            nextActivity(profile);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException e) {

        }
    };

    /**
     * A null profile is ignored, so this is safe to call from both the login callback and the
     * profile tracker. The Facebook id fills both of the first two database columns, the country
     * code, mobile and email columns are stored blank, and the picture URI is requested at 200 by
     * 200. finish() removes this screen, so Back from MainActivity does not return here.
     */
    private void nextActivity(Profile profile) {
        if (profile != null) {
            DBAccess access = new DBAccess(getApplicationContext());
            access.saveToDatabase(profile.getId(), profile.getId(), "", "", profile.getName(), "",
                    profile.getProfilePictureUri(200, 200).toString(), "LoggedIn");
            startActivity(new Intent(RegisterAccountActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Trackers are started in onCreate and restarted here after every onStop, so profile changes
     * are observed only while the activity is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
    }

    @Override
    public void onStop() {
        super.onStop();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * The callbackManager must exist before registerCallback binds the login button to it, and
     * onActivityResult forwards every result to it so the login outcome reaches the callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                // A profile that arrives after login triggers the same navigation as a successful
                // callback; a null newProfile, as on logout, does nothing.
                nextActivity(newProfile);

            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        setContentView(R.layout.activity_register_account);
        // From Lollipop on, the status bar is made translucent and transparent so the layout draws
        // beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        fb = (LoginButton) findViewById(R.id.login_button);
        fb.registerCallback(callbackManager, callback);
        gplus = (CircleImageView) findViewById(R.id.googleplus);
        account = (CircleImageView) findViewById(R.id.account);
        tvsignup = (TextView) findViewById(R.id.tvsignup);
        countrycode = (TextView) findViewById(R.id.country);
        btnSignUp = (Button) findViewById(R.id.btnsignup);
        signinlayout = (RelativeLayout) findViewById(R.id.signinlayout);
        signuplayout = (RelativeLayout) findViewById(R.id.signuplayout);
        backarrow = (ImageView) findViewById(R.id.back);
        username = (EditText) findViewById(R.id.username);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        signinMobile = (EditText) findViewById(R.id.signinMobile);
        signinPass = (EditText) findViewById(R.id.signinPass);

        // A launching intent with the extra "SignIn" equal to 1 opens directly in sign-in mode.
        // getInt returns 0 when the key is absent, so the default is the sign-up form.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int signIn = extras.getInt("SignIn");
            if (signIn == 1) {
                LoginEmail();
            }
        }

        gplus.setOnClickListener(this);
        account.setOnClickListener(this);
        backarrow.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    /**
     * Builds a Bundle from a Graph user JSON object. The picture URL is derived from the id with
     * width 200 and height 150. Optional keys are copied only when present, and location is
     * reduced to its nested "name". null is returned only if that URL cannot be formed.
     */
    private Bundle getFacebookData(JSONObject object) throws JSONException {
        Bundle bundle = new Bundle();
        String id = object.getString("id");
        Log.d("json data", object.toString());
        try {
            URL profile_pic = new URL(
                    "https://graph.facebook.com/" + id + "/picture?width=200&height=150");
            Log.i("profile_pic", profile_pic + "");
            bundle.putString("profile_pic", profile_pic.toString());

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        bundle.putString("idFacebook", id);
        if (object.has("first_name"))
            bundle.putString("first_name", object.getString("first_name"));
        Log.d("fname", object.getString("first_name"));
        if (object.has("last_name"))
            bundle.putString("last_name", object.getString("last_name"));
        Log.d("lname", object.getString("last_name"));
        if (object.has("email"))
            bundle.putString("email", object.getString("email"));
        Log.d("fname", object.getString("email"));
        if (object.has("gender"))
            bundle.putString("gender", object.getString("gender"));
        if (object.has("birthday"))
            bundle.putString("birthday", object.getString("birthday"));
        if (object.has("location"))
            bundle.putString("location", object.getJSONObject("location").getString("name"));

        return bundle;
    }

    /**
     * The submit button's label is the mode flag: LoginEmail sets it to "SIGN IN" and the back
     * handler restores "SIGN UP", so the btnsignup case chooses registration or sign-in from the
     * text alone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back shows the sign-up form again and slides the arrow out.
                account.setVisibility(View.VISIBLE);
                tvsignup.setVisibility(View.VISIBLE);
                signuplayout.setVisibility(View.VISIBLE);
                signinlayout.setVisibility(View.GONE);
                backarrow.setVisibility(View.GONE);
                setAnimation(backarrow, false);
                btnSignUp.setText("SIGN UP");
                setAnimation(signuplayout);
                break;
            case R.id.account:
                LoginEmail();
                break;
            case R.id.btnsignup:
                // Resetting the flags here keeps a result from an earlier submit from carrying
                // into this one.
                isValidUsername = false;
                isValidPhone = false;
                isValidPass = false;
                isValidEmail = false;
                if (btnSignUp.getText().toString().equalsIgnoreCase("SIGN UP")) {
                    uname = username.getText().toString().trim();
                    emailid = email.getText().toString().trim();
                    phone = mobile.getText().toString().trim();
                    pass = password.getText().toString().trim();
                    // The first character of the country label is dropped, so a label "+91" yields
                    // "91", which assignCourse and sendMessage then use.
                    countryCode = countrycode.getText().toString().substring(1);

                    inputValidation(uname, emailid, phone, pass);

                } else {
                    signinMob = signinMobile.getText().toString().trim();
                    signinPassword = signinPass.getText().toString().trim();
                    inputSignInValidation(signinMob, signinPassword);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Config.LOCATION becomes "IND" only for country code "91" and "OTH" for any other value. The
     * two course ids are posted by two independent tasks, and the welcome screen opens at once
     * without waiting for their responses.
     */
    public void assignCourse() {
        if (countryCode.equalsIgnoreCase("91")) {
            Config.LOCATION = "IND";
        } else {
            Config.LOCATION = "OTH";
        }

        new AssignCourse().execute("37");
        new AssignCourse().execute("54");

        startActivity(new Intent(RegisterAccountActivity.this, WelcomeSlideScreenActivity.class));
        finish();
    }

    /**
     * Each field is checked on its own, so every empty or bad field shows its error in one pass
     * rather than stopping at the first. Only the email check moves focus. The password needs at
     * least six characters after trimming, so "abc12" fails and "abc123" passes. The registration
     * task receives username, email, phone and password in that order, matching its params[0] to
     * params[3].
     */
    private void inputValidation(String uname, String emailid, String phone, String pass) {
        if (uname.equals("")) {
            isValidUsername = false;
            username.setError("This field cannot be blank");
        } else {
            isValidUsername = true;
        }

        if (emailid.equals("")) {
            isValidEmail = false;
            email.setError("This field cannot be blank");
        } else if (!isValidEmail(emailid)) {
            isValidEmail = false;
            email.setError("Invalid Email ID");
            email.requestFocus();
        } else {
            isValidEmail = true;
        }

        if (phone.equals("")) {
            isValidPhone = false;
            mobile.setError("This field cannot be blank");
        } else {
            isValidPhone = isValidPhoneNumber(phone, mobile);
        }

        if (pass.equals("")) {
            isValidPass = false;
            password.setError("This field cannot be blank");
        } else if (pass.length() >= 6) {
            isValidPass = true;
        } else {
            isValidPass = false;
            password.setError("Minimum 6 Character is required!");
        }


        if (isValidUsername && isValidPhone && isValidEmail && isValidPass) {
            RegisterUserAccount registerTask = new RegisterUserAccount();
            registerTask.execute(uname, emailid, phone, pass);
        }
    }

    private void inputSignInValidation(String phone, String pass) {
        if (phone.equals("")) {
            isValidPhone = false;
            signinMobile.setError("This field cannot be blank");
        } else if (isValidNumber(phone)) {
            if (phone.length() < 10) {
                isValidPhone = false;
                signinMobile.setError("Mobile Number should be 10 digit");
            } else {
                isValidPhone = true;
            }
        } else {
            isValidPhone = true;
        }
        if (pass.equals("")) {
            isValidPass = false;
            signinPass.setError("This field cannot be blank");
        } else if (pass.length() >= 6) {
            isValidPass = true;
        } else {
            isValidPass = false;
            signinPass.setError("Minimum 6 Character is required!");
        }

        if (isValidPhone && isValidPass) {
            SignInUserAccount signInTask = new SignInUserAccount();
            // The identifier is posted as the username parameter of the login request.
            signInTask.execute(phone, pass);
        }
    }

    /**
     * Called by the tasks when their response text contains "Unable to resolve host", which can
     * come only from the "Exception: " string they build from a caught exception's message.
     */
    public void checkInternetConnection() {
        Toast.makeText(getApplicationContext(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
    }

    private void setAnimation(RelativeLayout layout) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        layout.startAnimation(animation);
    }

    /**
     * true slides the arrow in from the right when the sign-in form opens, and false slides it out
     * to the left on Back.
     */
    private void setAnimation(ImageView layout, boolean visible) {
        if (visible) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
            layout.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
            layout.startAnimation(animation);
        }

    }

    /**
     * Static, so the EditText that should show the error is passed in. Length is counted in
     * characters, spaces and symbols included, so "98765 4321" passes the 10-character check and
     * then goes to Patterns.PHONE. The method returns false, and sets an error, on either failure.
     */
    public static final boolean isValidPhoneNumber(String target, EditText edit) {
        boolean valid = false;
        if (target.length() < 10)
            edit.setError("Mobile Number should be 10 digit");
        else {
            if (!Patterns.PHONE.matcher(target).matches())
                edit.setError("Invalid number");
            else
                valid = true;
        }
        return valid;
    }

    public static final boolean isValidNumber(String target) {
        return (Patterns.PHONE.matcher(target).matches());
    }

    private boolean isValidEmail(String email) {
        return (Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }


    /**
     * Shows the message as a toast and then tries to put it into a new dialog's code field. Any
     * exception raised while doing so is caught and ignored, so nothing reaches the caller.
     */
    public void receivedSms(String message) {
        try {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            final OTPDialog dialog = new OTPDialog(getApplicationContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.otpText.setText(message);
        } catch (Exception e) {

        }
    }

    /**
     * Only a granted READ_SMS request starts the OTP flow, by sending the code and showing the
     * dialog; a denial leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_READ_SMS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startOTP();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only the four sign-up fields are cleared; the sign-in fields keep their text.
     */
    public void clearField() {
        mobile.setText("");
        email.setText("");
        username.setText("");
        password.setText("");
    }

    /**
     * Switches to sign-in mode: the social and account entries and the sign-up form are hidden,
     * the sign-in form and back arrow slide in, and the button label changes, which onClick reads
     * to route the next submit.
     */
    public void LoginEmail() {
        clearField();
        fb.setVisibility(View.GONE);
        gplus.setVisibility(View.GONE);
        account.setVisibility(View.GONE);
        tvsignup.setVisibility(View.GONE);
        signuplayout.setVisibility(View.GONE);
        signinlayout.setVisibility(View.VISIBLE);
        btnSignUp.setText("SIGN IN");
        setAnimation(signinlayout);
        backarrow.setVisibility(View.VISIBLE);
        setAnimation(backarrow, true);
    }

    /**
     * Each call stores a new code in Config.RANDOM_NUMBER, replacing the previous one, so only the
     * most recent SMS can match in the dialog. The destination is the country code joined to the
     * phone with no separator; for example, "91" and "9876543210" give "919876543210".
     */
    private void sendMessage() {
        RandomNumberGenerator rn = new RandomNumberGenerator();
        Config.RANDOM_NUMBER = rn.randomNumber();

        SendSMS sms = new SendSMS();
        String msg = "DEMO ACADEMY - Your One Time Password is :" + Config.RANDOM_NUMBER;

        sms.execute(countryCode + phone, msg);
    }

    /**
     * The code is generated and sent before the dialog appears, so Config.RANDOM_NUMBER is already
     * set when the dialog's first tick compares against it.
     */
    private void startOTP() {
        sendMessage();
        OTPDialog otp = new OTPDialog(RegisterAccountActivity.this);
        otp.show();
    }

    /**
     * The picked value comes back through onActivityResult under REQUEST_CODE_COUNTRY_CODE.
     */
    public void select_country(View v) {
        startActivityForResult(new Intent(this, CountryActivity.class), REQUEST_CODE_COUNTRY_CODE);
    }

    /**
     * Every result goes to the Facebook callbackManager first, whatever its request code. Only the
     * country picker's RESULT_OK is handled here, and it replaces the label that onClick later
     * trims with substring(1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_COUNTRY_CODE:
                if (resultCode == RESULT_OK) {
                    countrycode.setText(data.getStringExtra("country_code"));
                    mobile.requestFocus();
                }
                break;
        }

    }

    /**
     * A non-static inner class, so it can read the activity's uname, emailid, countryCode, phone
     * and pass and call sendMessage. A five-minute timer polls for a code once per second, and a
     * match starts ConfirmVerification.
     */
    public class OTPDialog extends Dialog implements View.OnClickListener {
        Button btnCancel, btnOK;
        TextView countdown, incorrect;
        EditText otpText;
        ProgressDialog pd;
        CountDownTimer cdt;
        Context context;
        /**
         * Minutes and seconds, each padded to two digits.
         */
        private static final String FORMAT = "%02d:%02d";

        public OTPDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The views are bound only here, so otpText and the other fields stay null until the
         * dialog has been created by showing it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_one_time_password);

            countdown = (TextView) findViewById(R.id.textView1);
            otpText = (EditText) findViewById(R.id.editText1);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            incorrect = (TextView) findViewById(R.id.incorrect);
            incorrect.setVisibility(View.GONE);
            btnOK = (Button) findViewById(R.id.btnOK);

            btnCancel.setOnClickListener(this);
            btnOK.setOnClickListener(this);
            countdown.setText("");
            otpText.setText("");

            // Each second, checks for a code read from SMS or a typed code matching the one sent
            cdt = new CountDownTimer(300000, 1000) {

                // A code found in ReceiveSMS.OTP takes priority over anything typed. Either path
                // cancels the timer before posting the confirmation, so a later tick cannot start
                // a second registration.
                @Override
                public void onTick(long millisUntilFinished) {
                    final String OTP = ReceiveSMS.OTP;
                    if (!TextUtils.isEmpty(OTP)) {
                        otpText.setText(OTP);
                        otpText.setSelection(otpText.getText().length());
                        cdt.cancel();
                        Handler h = new Handler();
                        // The 500 ms delay leaves the filled code visible briefly before the
                        // dialog is dismissed and the request starts.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConfirmVerification conf = new ConfirmVerification();
                                // The argument order, username, email, country code, phone and
                                // password, matches ConfirmVerification's params[0] to params[4].
                                conf.execute(uname, emailid, countryCode, phone, pass);
                                dismiss();
                                countdown.setText("");
                                otpText.setText("");
                            }
                        }, 500);

                    } else {
                        String rnumber = otpText.getText().toString();
                        // A typed entry is compared only when it is exactly four characters long;
                        // any other length hides the "Incorrect OTP!" notice. Once the timer has
                        // finished, the stored code is "expired", which has seven characters, so
                        // no four-character entry can match it.
                        if (rnumber.length() == 4) {
                            if (Config.RANDOM_NUMBER.equalsIgnoreCase(rnumber)) {
                                cdt.cancel();
                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConfirmVerification conf = new ConfirmVerification();
                                        conf.execute(uname, emailid, countryCode, phone, pass);
                                        dismiss();
                                        countdown.setText("");
                                        otpText.setText("");
                                    }
                                }, 500);
                            } else {
                                incorrect.setVisibility(View.VISIBLE);
                                incorrect.setText("Incorrect OTP!");
                            }
                        } else {
                            incorrect.setVisibility(View.GONE);
                        }
                    }
                    // Shows the remaining time as minutes and seconds by removing whole hours and
                    // whole minutes. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
                    // seconds, displayed as "02:05".
                    countdown.setText(String
                            .format(FORMAT,
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // After 300000 ms the stored code is replaced, so neither a typed entry nor a late
                // resend comparison can succeed until sendMessage is called again.
                @Override
                public void onFinish() {
                    Config.RANDOM_NUMBER = "expired";
                    countdown.setText("");
                    otpText.setText("");
                }
            }.start();
        }

        /**
         * ReceiveSMS.OTP is cleared on either button so that the next tick cannot pick up an old
         * code. OK sends a new code while the running timer keeps counting down; Cancel stops the
         * timer and closes the dialog.
         */
        @Override
        public void onClick(View v) {
            ReceiveSMS.OTP = "";
            switch (v.getId()) {
                case R.id.btnOK:
                    sendMessage();
                    break;
                case R.id.btnCancel:
                    cdt.cancel();
                    dismiss();
                    countdown.setText("");
                    otpText.setText("");
                    break;

            }
        }

    }

    /**
     * Posts one course assignment per execute call. It uses the activity's phone field,
     * URL-encoded, as the login username and the passed course id as given. Results are only
     * logged.
     */
    class AssignCourse extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each failure is turned into an "Exception: …" string, so onPostExecute always
            // receives non-null text and tells failure from success by searching that text.
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://academy.example/superadmin/webservices/app/assign_course");
                String urlParams = "academykey="
                        + Config.ACADEMY_KEY
                        + "&login_username=" + URLEncoder.encode(phone, "UTF-8")
                        + "&courses_ID=" + params[0];
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(15 * 1000);
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();
                // The reply is decoded as UTF-8 and appended one character at a time until read
                // returns -1 at end of stream.
                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int tmp;
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }
                is.close();
                return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } finally {
                // Runs on both the return path and the exception path, so the connection is
                // released either way.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d("Response course assign", s);
            // The success and error values are read but not used; a reply that is not valid JSON
            // or lacks these keys only logs the JSONException.
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    root.getInt("success");
                    root.getInt("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (s.contains("Unable to resolve host")) {
                    checkInternetConnection();
                }
            }
        }
    }

    /**
     * Inserts the registration on the server. The country code is sent without URL encoding,
     * unlike the other values. A reply whose success value is 1 leads to assignCourse, which
     * assigns courses and then opens the welcome screen.
     */
    class ConfirmVerification extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task creates its own progress dialog but stores it in the shared pd field, and
            // onPostExecute dismisses whatever pd holds at that moment.
            pd = new ProgressDialog(RegisterAccountActivity.this);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Registering. \nPlease wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://academy.example/superadmin/webservices/app/insert_registration");
                String urlParams = "username=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&email=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&country_code=" + params[2]
                        + "&mobile=" + URLEncoder.encode(params[3], "UTF-8")
                        + "&password=" + URLEncoder.encode(params[4], "UTF-8")
                        + "&academykey=" + Config.ACADEMY_KEY;
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setConnectTimeout(15 * 1000);
                httpURLConnection.setRequestMethod("POST");
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();
                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int tmp;
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }
                is.close();
                return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            Log.d("register user response", s);
            // The text is parsed only if it contains "success". A connection failure produces
            // "Exception: …" text, which falls to the else branch, and only a host-resolution
            // failure shows a message.
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");
                    if (Success == 1) {
                        assignCourse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (s.contains("Unable to resolve host")) {
                    checkInternetConnection();
                }
            }
        }
    }

    /**
     * Checks the entered details with the server before anything is inserted. On a success value
     * of 1 the insert step follows directly with the captured fields; otherwise the server's
     * "data" text is shown on the matching input.
     */
    class RegisterUserAccount extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(RegisterAccountActivity.this);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Checking Details. \nPlease wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://academy.example/superadmin/webservices/app/registration_mod");
                String urlParams = "username=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&email=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&mobile=" + URLEncoder.encode(params[2], "UTF-8")
                        + "&password=" + URLEncoder.encode(params[3], "UTF-8")
                        + "&academykey=" + Config.ACADEMY_KEY;
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setConnectTimeout(15 * 1000);
                httpURLConnection.setRequestMethod("POST");
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();
                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int tmp;
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }
                is.close();
                return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before ConfirmVerification may start, since that task puts
            // its own dialog into the same pd field.
            pd.dismiss();
            Log.d("checking user detail", s);
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");
                    if (Success == 1) {
                        ConfirmVerification conf = new ConfirmVerification();
                        conf.execute(uname, emailid, countryCode, phone, pass);
                    } else {
                        // An exact "Email already exists" or "Mobile already exists" marks only
                        // that field, ignoring case. Any other text marks both fields with these
                        // fixed messages. A reply without "data" throws and is only logged.
                        String data = root.getString("data");
                        if (data.equalsIgnoreCase("Email already exists")) {
                            email.setError(data);
                        } else if (data.equalsIgnoreCase("Mobile already exists"))
                            mobile.setError(data);
                        else {
                            email.setError("Email already exists");
                            mobile.setError("Mobile already exists");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (s.contains("Unable to resolve host")) {
                    checkInternetConnection();
                }
            }
        }
    }

    /**
     * Posts the identifier and password to the login endpoint and, on success, saves the first
     * user record locally before opening the main screen.
     */
    class SignInUserAccount extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(RegisterAccountActivity.this);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Signing in. \nPlease wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://academy.example/superadmin/webservices/app/login");
                String urlParams = "username=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&password=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&academykey=" + Config.ACADEMY_KEY;
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setConnectTimeout(15 * 1000);
                httpURLConnection.setRequestMethod("POST");
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();
                InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int tmp;
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }
                is.close();
                return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            Log.d("signin user response", s);
            if (s.contains("success")) {
                try {
                    JSONObject root = new JSONObject(s);
                    int Success = root.getInt("success");
                    root.getInt("error");
                    if (Success == 1) {
                        // Only the first element of the "data" array is used. Its seven string
                        // fields, plus the status "LoggedIn", are stored in the same column order
                        // nextActivity uses for a Facebook login. A missing key throws a
                        // JSONException, which is only logged, and the screen stays open.
                        JSONArray array = root.getJSONArray("data");
                        JSONObject json_data = array.getJSONObject(0);
                        DBAccess access = new DBAccess(getApplicationContext());
                        access.saveToDatabase(json_data.getString("id"),
                                json_data.getString("login_username"),
                                json_data.getString("country_code"),
                                json_data.getString("mobile"),
                                json_data.getString("name"),
                                json_data.getString("email"),
                                json_data.getString("image_path"),
                                "LoggedIn"
                        );
                        Intent i1 = new Intent(RegisterAccountActivity.this, MainActivity.class);
                        startActivity(i1);
                        // finish() removes the sign-in screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        // Shown for any reply with a success value other than 1; the server's own
                        // message, if any, is not displayed.
                        Toast.makeText(getApplicationContext(), "Login Id or Password is Incorrect!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (s.contains("Unable to resolve host")) {
                    checkInternetConnection();
                }
            }
        }
    }

}
