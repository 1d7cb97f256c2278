/*
 * Runs the app headlessly under Robolectric. main runs launch as a JUnit test and exits with 0 or
 * 1. launch starts AcademyServer, builds the launcher activity, then builds each activity that it
 * or the app starts until none is pending. print walks the view tree of the last activity.
 */
package evdatec.co.xlnc.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubs.AcademyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, with Robolectric as its host: the replacement web services of
 * stubs/ come up, the manifest's launcher activity starts and routes, and the screen that then
 * shows is printed (its activity and its visible texts).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        // Failure traces go to stderr, and the exit code reports the overall result.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AcademyServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the device has no Play services for the Facebook SDK's advertising id
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advancing the main looper by a second lets delayed posts run before started activities
        // are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next;
        // getNextStartedActivity consumes the intent it returns, so the loop ends once neither the
        // application nor the current activity has one left.
        while ((next = shadowOf(app).getNextStartedActivity()) != null || (next = shadowOf(shown).getNextStartedActivity()) != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs tasks posted during setup, so any activity they start is caught on the next
            // pass.
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets instead, marking it as a placeholder.
            boolean hint = view instanceof EditText && text.getText().length() == 0;
            CharSequence shownText = hint ? text.getHint() : text.getText();
            if (shownText != null && shownText.length() > 0) {
                System.out.println("  " + (hint ? "[" + shownText + "]" : shownText));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
