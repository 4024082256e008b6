/*
 * Checks how TransactionEnvironment stores the user's environments and updates the "selected" key.
 * With the constructor's boolean true, the environment whose code sorts first becomes selected.
 * With it false, the current selection is kept only while that key is among the stored
 * environments, and otherwise it is cleared to the empty string. A failed request returns "empty"
 * and changes neither the table nor the selection.
 */
package br.com.lanreria.transaction;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import br.com.lanreria.Host;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.objects.User;
import br.com.lanreria.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionEnvironmentTest {

    private Activity activity;
    private SharedUtils shared;

    @Before
    public void setUp() {
        Host.server();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        shared = new SharedUtils(activity);
        // Each test starts with "env-old" selected, a key no answer contains, so the tests can
        // tell whether the selection was replaced, kept or cleared.
        shared.saveStringToShared("selected", "env-old");
    }

    private static User user(String apikey) {
        User user = new User();
        user.setApiKey(apikey);
        return user;
    }

    @Test
    public void loginSelectsTheEnvironmentWhoseCodeSortsFirst() throws Exception {
        assertEquals("OK", new TransactionEnvironment(activity, user("k-ana-7f3a"), true).getEnvironments());

        assertEquals(2, new TableEnvironment(activity).count());
        // "env-aberto" belongs to the environment whose code sorts first among this key's two.
        assertEquals("env-aberto", shared.getStringFromShared("selected", null));
    }

    @Test
    public void refreshWithoutLoginKeepsTheSelectionWhileItIsStored() throws Exception {
        assertEquals("OK", new TransactionEnvironment(activity, user("k-bruno-19c4"), false).getEnvironments());

        assertEquals(2, new TableEnvironment(activity).count());
        // "env-old" is not among the stored environments, so a refresh without login clears it
        // instead of keeping it.
        assertEquals("", shared.getStringFromShared("selected", null));

        shared.saveStringToShared("selected", "env-vazio");
        assertEquals("OK", new TransactionEnvironment(activity, user("k-bruno-19c4"), false).getEnvironments());
        // "env-vazio" is one of the stored environments, so the same refresh leaves it selected.
        assertEquals("env-vazio", shared.getStringFromShared("selected", null));
    }

    @Test
    public void userWithoutEnvironmentsGetsNoneSelected() throws Exception {
        assertEquals("OK", new TransactionEnvironment(activity, user("k-davi-a90b"), true).getEnvironments());

        assertEquals(0, new TableEnvironment(activity).count());
        // With no environments, the login selects nothing and "selected" ends as the empty string.
        assertEquals("", shared.getStringFromShared("selected", null));
    }

    @Test
    public void serverErrorEndsEmptyAndKeepsTheEnvironmentsAndTheSelection() throws Exception {
        new TransactionEnvironment(activity, user("k-ana-7f3a"), true).getEnvironments();

        assertEquals("empty", new TransactionEnvironment(activity, user("k-unknown"), true).getEnvironments());

        assertEquals(2, new TableEnvironment(activity).count());
        assertEquals("env-aberto", shared.getStringFromShared("selected", null));
    }
}
