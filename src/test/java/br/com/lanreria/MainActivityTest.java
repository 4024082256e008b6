/*
 * Checks that launching MainActivity with the stored "Login" flag set puts a FragmentCourse under
 * the "FRAGMENT_HOME" tag and gives the action bar a Spanned title, "LANRERIA", styled by a
 * TypefaceSpan.
 */
package br.com.lanreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;

import br.com.lanreria.thirdparty.TypefaceSpan;
import br.com.lanreria.ui.FragmentCourse;
import br.com.lanreria.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheCourseFragmentWhenLoggedInUnderTheTitleInTheGivenFont() {
        // The flag is saved before the activity is built, so the launch already sees a signed-in
        // session.
        new SharedUtils(RuntimeEnvironment.getApplication()).saveBooleanToShared("Login", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME") instanceof FragmentCourse);
        Spanned title = (Spanned) main.getSupportActionBar().getTitle();
        assertEquals("LANRERIA", title.toString());
        // Exactly one TypefaceSpan overlaps the title text, so a single span supplies the font.
        assertEquals(1, title.getSpans(0, title.length(), TypefaceSpan.class).length);
    }
}
