/*
 * Shared helpers for Robolectric tests that talk to a real HTTP server. Requests run on
 * HttpClient's worker threads, so tests wait with await, which pumps the main looper until the
 * posted deliveries have run. startApp, login, follow and showTab reach the app's screens the way
 * a user would.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dg11185.carkeeper.user.LoginActivity;
import com.dg11185.carkeeper.util.SystemUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives the app from its launcher against the stand-in server that the build starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void newProcess() {
        // Runs before every test in the subclasses.
        SystemUtil.destroy();// a new process finds the SD card anew
    }

    /** Runs the main looper until the server's answers have been handed back. */
    protected static void await(BooleanSupplier condition) {
        // Gives the condition 15 s. It is checked before each idle, so a condition that already
        // holds returns without running queued tasks.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives worker threads time to finish a request before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the manifest's launcher activity. */
    protected static LoginActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dg11185.carkeeper");
        // Fails here first if the manifest's launcher stops being LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    protected static MainActivity login(String name, String password) {
        LoginActivity login = startApp();
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        // Waits for the login screen to close. LoginTest shows this happens after a correct
        // password but not after a wrong one.
        await(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        // Runs the fragment commit that MainActivity schedules when it checks its first tab.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static Fragment showTab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        // The click checks the radio button, whose listener commits a replace. Idling runs that
        // commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
