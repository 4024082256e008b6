package br.com.lanreria;

import static org.junit.Assert.assertTrue;

import br.com.lanreria.ui.FragmentLogin;
import br.com.lanreria.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void laterLaunchOpensMainActivityWithLogin() {
        new SharedUtils(RuntimeEnvironment.getApplication()).saveBooleanToShared("FirstTime", false);

        MainActivity main = Host.next(Robolectric.buildActivity(ActivitySplash.class).setup().get());

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") instanceof FragmentLogin);
    }
}
