package evdatec.co.xlnc;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import evdatec.co.xlnc.configure.Config;
import stubs.AcademyServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement web services of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String APP = "https://academy.example/superadmin/webservices/app/";
    private static final AtomicInteger accounts = new AtomicInteger();

    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        AcademyServer.start();
    }

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // the device has no Play services for the Facebook SDK's advertising id
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Config.LOCATION = "IND";
    }

    /** Runs the main looper until the condition holds, while the app's background tasks go on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A new ten digit mobile number for each account of a test run. */
    protected static String newMobile() {
        return String.valueOf(9000000000L + accounts.incrementAndGet() * 1000L + (System.nanoTime() % 1000));
    }

    /** Registers an account on the server, as the sign-up form does, with the password "secret1". */
    protected static String register(String mobile) throws Exception {
        return post(APP + "insert_registration", "username=Asha&email=" + mobile + "@mail.example&country_code=91&mobile=" + mobile
                + "&password=secret1&academykey=" + Config.ACADEMY_KEY);
    }

    protected static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
