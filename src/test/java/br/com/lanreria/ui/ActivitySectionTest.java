/*
 * Checks ActivitySection, the screen a course tap opens. It receives the environment key, the
 * course row id and the course public key as extras, takes the course name as its title and fills
 * an ExpandableListView with sections as groups and contents as children. The @Before method signs
 * in, taps the first course and waits for the list to get an adapter before any test reads it. A
 * course id with no stored row opens with an empty title and ends in the sync-failure alert. The
 * sync menu item downloads the structure again.
 */
package br.com.lanreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanreria.Host;
import br.com.lanreria.MainActivity;
import br.com.lanreria.R;
import br.com.lanreria.database.TableContent;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableSection;
import br.com.lanreria.objects.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySectionTest {

    private MainActivity main;
    private ActivitySection screen;
    private ExpandableListView sections;

    @Before
    public void openTheFirstCourse() {
        Host.server();
        main = Host.signIn("bruno@aluno.test", "segredo2");
        ListView courses = Host.courses(main, 2);
        shadowOf(courses).performItemClick(0);
        screen = Host.next(main);
        sections = screen.findViewById(R.id.lst_sections);
        // Waiting for the adapter lets the tests read the list only after the sections have
        // loaded.
        Host.runUntil(() -> sections.getExpandableListAdapter() != null);
    }

    /**
     * Builds the child row through the adapter and reads its android.R.id.text1, the text shown
     * for a content.
     */
    private String child(int group, int child) {
        return ((TextView) sections.getExpandableListAdapter().getChildView(group, child, false, null, sections)
                .findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void courseTapShowsItsDownloadedSectionsInOrderWithTheirContents() {
        int courseId = new TableCourse(main).getByPublickey("c-matematica").get_id();
        assertEquals("env-horizonte", screen.getIntent().getStringExtra("currentEnvironment"));
        assertEquals(courseId, screen.getIntent().getIntExtra("currentCourseId", 0));
        assertEquals("c-matematica", screen.getIntent().getStringExtra("currentCoursePublickey"));
        assertEquals("Matemática 9º ano", screen.getSupportActionBar().getTitle());

        ExpandableListAdapter adapter = sections.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Frações", ((Section) adapter.getGroup(0)).getName());
        assertEquals("O que é uma fração", child(0, 0));
        // The content stored with an empty name shows as "Sem título".
        assertEquals("Sem título", child(0, 1));
        assertEquals("Equações", ((Section) adapter.getGroup(1)).getName());
        assertEquals("Equações do 1º grau", child(1, 0));
        assertEquals("Equações do 2º grau", child(1, 1));
    }

    @Test
    public void aCourseNoLongerStoredOpensUntitledAndEndsInTheSyncAlert() {
        Intent it = new Intent(main, ActivitySection.class)
                .putExtra("currentEnvironment", "env-horizonte")
                .putExtra("currentCourseId", 99)
                .putExtra("currentCoursePublickey", "c-apagado");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        ActivitySection gone = Robolectric.buildActivity(ActivitySection.class, it).setup().get();
        // The latest dialog is compared by reference with the one captured before the launch, so
        // an older dialog cannot end the wait.
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);

        assertEquals("", gone.getSupportActionBar().getTitle());
        assertEquals("Não foi possível sincronizar. \nVerifique a sua conexão com a internet.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void syncItemDownloadsTheStructureAgainAndHomeCloses() {
        int courseId = new TableCourse(main).getByPublickey("c-matematica").get_id();
        // The course's sections and contents are deleted first, so the two groups seen after sync
        // must come from the new download.
        new TableSection(main).deleteByCourseId(courseId);
        new TableContent(main).deleteByCourseId(courseId);
        ExpandableListAdapter before = sections.getExpandableListAdapter();

        shadowOf(screen).clickMenuItem(R.id.action_sync);
        // A new adapter instance marks that the list was rebuilt after sync.
        Host.runUntil(() -> sections.getExpandableListAdapter() != before);

        assertEquals(2, sections.getExpandableListAdapter().getGroupCount());
        assertEquals(2, new TableSection(main).count(courseId));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // The home item finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
