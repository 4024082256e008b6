/*
 * Follows one flow through the UI. The test signs in, opens a course so its sections and contents
 * are stored, opens ActivityMore from the menu and presses logout. Logout must finish with
 * RESULT_OK and the "from_logout" and "logout" extras. It must also clear the session keys and
 * empty the user, environment, course, section and content tables. Afterwards the main activity
 * and a fresh launch both show the login, and the same credentials sign in again.
 */
package br.com.lanreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import br.com.lanreria.Host;
import br.com.lanreria.MainActivity;
import br.com.lanreria.R;
import br.com.lanreria.database.TableContent;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableSection;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.Section;
import br.com.lanreria.utils.SharedUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMoreTest {

    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void signOutEndsTheSessionAndTheSameUserCanSignInAgain() {
        MainActivity main = Host.signIn("bruno@aluno.test", "segredo2");
        // Opening the course downloads its sections and contents, so the later zero counts come
        // from the logout and not from tables that were never filled.
        shadowOf(Host.courses(main, 2)).performItemClick(0);
        ActivitySection course = Host.next(main);
        Host.runUntil(() -> ((ExpandableListView) course.findViewById(R.id.lst_sections)).getExpandableListAdapter() != null);
        int courseId = new TableCourse(main).getByPublickey("c-matematica").get_id();
        // The course id and the section ids are read before logout, because logout deletes the
        // rows they come from.
        List<Section> sections = new TableSection(main).getByCourseId(courseId);

        shadowOf(main).clickMenuItem(R.id.action_more);
        ActivityMore more = Host.next(main);
        // ActivityMore receives the selected environment key as an extra.
        assertEquals("env-horizonte", more.getIntent().getStringExtra("currentEnvironment"));
        more.findViewById(R.id.btn_logout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        Intent result = shadowOf(more).getResultIntent();
        assertTrue(result.getBooleanExtra("from_logout", false) && result.getBooleanExtra("logout", false));
        SharedUtils shared = new SharedUtils(main);
        assertEquals(false, shared.getBooleanFromShared("Login", true));
        assertEquals("0", shared.getStringFromShared("AdminId", null));
        assertEquals("", shared.getStringFromShared("selected", null));
        assertEquals(0, new TableUser(main).getUserCount());
        assertEquals(0, new TableEnvironment(main).count());
        assertEquals(0, new TableCourse(main).count());
        assertEquals(0, new TableSection(main).count(courseId));
        for (Section section : sections) {
            assertEquals(0, new TableContent(main).count(section.get_id()));
        }

        // The main activity switches to the login fragment only after it receives ActivityMore's
        // result.
        Host.returnResult(main, more);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") instanceof FragmentLogin);
        MainActivity relaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(relaunch.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN") instanceof FragmentLogin);

        MainActivity again = Host.signIn("bruno@aluno.test", "segredo2");
        String adminId = new SharedUtils(again).getStringFromShared("AdminId", "0");
        // After the new sign-in, "AdminId" points at a stored user row that holds the email just
        // used.
        assertEquals("bruno@aluno.test", new TableUser(again).getUser(Integer.valueOf(adminId)).getEmail());
        Host.courses(again, 2);
    }
}
