/*
 * Robolectric tests of the splash screen's two launch paths. The first launch is detected by the
 * "FirstTime" preference, read with a default of true, so the fresh preferences of each test count
 * as a first launch unless a test saves false first. Each test drives ActivitySplash and then
 * checks, through Host.next, which screen it started.
 */
package br.com.lanreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import br.com.lanreria.ui.FragmentLogin;
import br.com.lanreria.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private SharedUtils shared;

    @Before
    public void setUp() {
        // The stub server starts only once per JVM, so every test shares the same server address.
        Host.server();
        shared = new SharedUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void laterLaunchOpensMainActivityWithLogin() {
        // Saving false first makes this a later launch, which skips the setup and should go
        // straight to MainActivity showing the login fragment.
        shared.saveBooleanToShared("FirstTime", false);

        MainActivity main = Host.next(Robolectric.buildActivity(ActivitySplash.class).setup().get());

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") instanceof FragmentLogin);
    }

    @Test
    public void backDuringTheWaitOfALaterLaunchOpensNothing() {
        shared.saveBooleanToShared("FirstTime", false);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        splash.onBackPressed();
        // Advancing the clock four seconds lets any pending delayed start run, so a null next
        // activity shows that pressing back cancelled it rather than that it had not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstLaunchShowsSetupFindsTheServerAndOpensMainActivity() {
        // The activity is only created here, so the setup message can be checked as visible before
        // start and resume run the rest of the flow.
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).create();
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.setupmessage).getVisibility());

        MainActivity main = Host.next(splash.start().resume().get());

        assertFalse(shared.getBooleanFromShared("FirstTime", true));
        // No toast means the server was reached, unlike the network-off case below.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") instanceof FragmentLogin);
    }

    @Test
    public void firstLaunchWithoutNetworkShowsItsToastAndStillOpensMainActivity() {
        Host.networkOff();

        Host.next(Robolectric.buildActivity(ActivitySplash.class).setup().get());

        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
        // FirstTime is cleared even when the server could not be reached, so the next launch takes
        // the later-launch path.
        assertFalse(shared.getBooleanFromShared("FirstTime", true));
    }
}
