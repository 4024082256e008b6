/*
 * Checks what DatabaseHandler does when the database version changes. Two cases must wipe
 * everything: an upgrade from 2 to 3, and a launch over a database marked version 7. A wipe clears
 * the session keys in SharedUtils, deletes the two image cache folders and empties the user,
 * environment and course tables. An upgrade from 1 to 2 must leave all of that in place. The
 * @Before method fills each piece of state so every test can see what was removed.
 */
package br.com.lanreria.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import br.com.lanreria.MainActivity;
import br.com.lanreria.R;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Course;
import br.com.lanreria.objects.User;
import br.com.lanreria.ui.FragmentLogin;
import br.com.lanreria.utils.SharedUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private Activity activity;
    private SharedUtils shared;
    private DatabaseHandler handler;
    private SQLiteDatabase db;

    @Before
    public void signedInWithStoredRowsAndCachedImages() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        shared = new SharedUtils(activity);
        shared.saveBooleanToShared("Login", true);
        shared.saveStringToShared("AdminId", "1");
        User user = new User();
        user.setEmail("ana@aluno.test");
        new TableUser(activity).addUser(user);
        Ambiente environment = new Ambiente();
        environment.setPublickey("env-aberto");
        new TableEnvironment(activity).addEnvironment(environment);
        shared.saveStringToShared("selected", "env-aberto");
        new TableCourse(activity).addCourse(new Course());
        for (String folder : new String[] {"exercises_cache", "profile_cache"}) {
            assertTrue(new File(activity.getFilesDir(), folder).mkdirs());
            assertTrue(new File(activity.getFilesDir(), folder + "/image").createNewFile());
        }
        handler = new DatabaseHandler(activity);
        // The writable database is opened here so the tests can call onUpgrade on it directly or
        // change its stored version.
        db = handler.getWritable();
    }

    /**
     * The wiped state has "Login" false and "AdminId" reset to "0". "selected" becomes the empty
     * string, both folders are gone and all three tables are empty. The defaults passed in, true
     * and null, show that the values were written again and not simply removed.
     */
    private void assertWiped() {
        assertFalse(shared.getBooleanFromShared("Login", true));
        assertEquals("0", shared.getStringFromShared("AdminId", null));
        assertEquals("", shared.getStringFromShared("selected", null));
        assertFalse(new File(activity.getFilesDir(), "exercises_cache").exists());
        assertFalse(new File(activity.getFilesDir(), "profile_cache").exists());
        assertEquals(0, new TableUser(activity).getUserCount());
        assertEquals(0, new TableEnvironment(activity).count());
        assertEquals(0, new TableCourse(activity).count());
    }

    @Test
    public void upgradeWipesTheSessionTheImageCacheAndTheTables() {
        handler.onUpgrade(db, 2, 3);

        assertWiped();
    }

    @Test
    public void launchAfterADowngradeWipesAndTheNextLaunchShowsTheLogin() {
        // After the file is marked version 7, the next MainActivity launch must wipe everything
        // and show the empty-environment panel.
        db.setVersion(7);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_environment).getVisibility());
        assertWiped();
        // The wipe cleared the "Login" flag, so a second launch goes to the login fragment.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") instanceof FragmentLogin);
    }

    @Test
    public void upgradeFromOneToTwoKeepsEverything() {
        // Moving from version 1 to 2 must keep the session, the cached files and the rows.
        handler.onUpgrade(db, 1, 2);

        assertTrue(shared.getBooleanFromShared("Login", false));
        assertTrue(new File(activity.getFilesDir(), "profile_cache/image").exists());
        assertEquals(1, new TableUser(activity).getUserCount());
    }
}
