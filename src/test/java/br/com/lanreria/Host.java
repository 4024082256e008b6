package br.com.lanreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * The host's part, shared by the start (Launcher) and the tests: the stub server behind the app's
 * setting, the main looper and AsyncTasks run until something shows, and activities created from
 * the intents that the app starts.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stub server on a free loopback port once per JVM and points the app at it. */
    public static synchronized void server() {
        if (System.getProperty("lanreria.server") == null) {
            try {
                System.setProperty("lanreria.server", new StubServer(0).address());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Takes the phone off the network, as AndroidUtils.isNetworkAvailable sees it. */
    public static void networkOff() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /** Runs the main looper (its clock included) and lets the AsyncTasks work until done holds. */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that from starts, and creates it from that intent as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result that screen set back to the activity that started it for a result. */
    public static void returnResult(Activity from, Activity screen) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the login form of a new MainActivity and taps a button of it. */
    public static MainActivity login(String email, String password, int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) main.findViewById(R.id.edt_login_senha)).setText(password);
        main.findViewById(button).performClick();
        return main;
    }

    /** Signs in as a user would and waits for the course screen. */
    public static MainActivity signIn(String email, String password) {
        MainActivity main = login(email, password, R.id.btn_login_entrar);
        runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME") != null);
        return main;
    }

    /** Waits until the course list holds count courses. */
    public static ListView courses(Activity main, int count) {
        ListView list = main.findViewById(R.id.lst_courses);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }
}
