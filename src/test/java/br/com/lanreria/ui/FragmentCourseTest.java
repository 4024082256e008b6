/*
 * Checks FragmentCourse, MainActivity's home screen, against the server prepared in setUp. The
 * header shows the selected environment's name, type and photo, and each course row shows its kind
 * icon and downloaded image. A user with no environment gets an empty panel. The courses can be
 * downloaded again by a pull or by the sync item. Choosing another environment goes through
 * ActivityEnvironment and its result extras, and the environment list can be synced. The agenda
 * WebView loads a URL built from the user's API key and the environment code.
 */
package br.com.lanreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.lanreria.Host;
import br.com.lanreria.MainActivity;
import br.com.lanreria.R;
import br.com.lanreria.api.ApiHttpClientGET;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.utils.SharedUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentCourseTest {

    @Before
    public void setUp() {
        Host.server();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheSelectedEnvironmentAndItsDownloadedCourses() {
        MainActivity main = Host.signIn("ana@aluno.test", "segredo1");
        ListView list = Host.courses(main, 2);
        // populateItems lays out the rows so getChildAt can return them. Images load after that,
        // so the wait runs until the photo spinner and both rows' thumbnail spinners are hidden.
        shadowOf(list).populateItems();
        View history = list.getChildAt(0), geography = list.getChildAt(1);
        Host.runUntil(() -> visibility(main, R.id.prg_foto) == View.GONE
                && history.findViewById(R.id.prg_thumb).getVisibility() == View.GONE
                && geography.findViewById(R.id.prg_thumb).getVisibility() == View.GONE);

        assertEquals("Escola Aberta", text(main, R.id.txt_name));
        assertEquals("Curso livre", text(main, R.id.txt_type));
        assertTrue(((ImageView) main.findViewById(R.id.img_photo)).getDrawable() instanceof BitmapDrawable);
        // With courses present, the empty-courses panel stays hidden.
        assertEquals(View.GONE, visibility(main, R.id.empty_courses));

        assertEquals("História do Brasil", ((TextView) history.findViewById(R.id.txt_treino_nome)).getText().toString());
        // Kind icons are compared by the resource each drawable was created from: turma for the
        // first course, particular for the second.
        assertEquals(R.drawable.turma, resource(history, R.id.img_type));
        assertTrue(((ImageView) history.findViewById(R.id.img_course_icon)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Geografia", ((TextView) geography.findViewById(R.id.txt_treino_nome)).getText().toString());
        assertEquals(R.drawable.particular, resource(geography, R.id.img_type));
        // its image is not on the server: the placeholder shows
        assertEquals(R.drawable.placeholder, resource(geography, R.id.img_course_icon));

        // course images and environment images are kept in the folders that a database wipe deletes
        assertEquals(1, new File(main.getFilesDir(), "exercises_cache").list().length);
        assertEquals(1, new File(main.getFilesDir(), "profile_cache").list().length);
    }

    /**
     * Returns the resource id an ImageView's drawable was created from, so placeholder and kind
     * icons can be checked by id.
     */
    private static int resource(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutEnvironmentTheEmptyPanelShowsAndOpensTheEnvironments() {
        MainActivity main = Host.signIn("davi@aluno.test", "segredo4");

        // With no environment, the empty-environment panel shows and both the user box and the
        // course section are hidden.
        assertEquals(View.VISIBLE, visibility(main, R.id.empty_environment));
        assertEquals(View.GONE, visibility(main, R.id.lyt_infobox_user));
        assertEquals(View.GONE, visibility(main, R.id.meus_cursos));

        main.findViewById(R.id.txt_environment).performClick();
        ActivityEnvironment environments = Host.next(main);
        // With nothing selected, the environment screen gets the empty string as its current
        // environment.
        assertEquals("", environments.getIntent().getStringExtra("currentEnvironment"));
    }

    @Test
    public void pullToRefreshAndTheSyncItemDownloadTheCoursesAgain() throws Exception {
        MainActivity main = Host.signIn("ana@aluno.test", "segredo1");
        Host.courses(main, 2);
        FragmentCourse fragment = (FragmentCourse) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME");
        TableCourse table = new TableCourse(main);

        // Deleting the rows and calling updateCourselist empties the list, so the next
        // Host.courses(main, 2) can only pass after a fresh download.
        table.delete();
        fragment.updateCourselist();
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container))).onRefresh();
        Host.courses(main, 2);

        table.delete();
        fragment.updateCourselist();
        shadowOf(main).clickMenuItem(R.id.action_sync);
        Host.courses(main, 2);

        // With the network off, the sync item shows the connection toast.
        Host.networkOff();
        shadowOf(main).clickMenuItem(R.id.action_sync);
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());

        // offline, a pull stops its spinner with the toast
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // The spinner is turned on by hand first, so the assertion shows that the offline refresh
        // turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void choosingAnotherEnvironmentReloadsItsCourses() {
        MainActivity main = Host.signIn("bruno@aluno.test", "segredo2");
        Host.courses(main, 2);

        main.findViewById(R.id.btn_environment).performClick();
        ActivityEnvironment screen = Host.next(main);
        assertEquals("env-horizonte", screen.getIntent().getStringExtra("currentEnvironment"));
        ListView list = screen.findViewById(R.id.lst_environments);
        shadowOf(list).populateItems();
        assertEquals("Reforço Escolar", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Reforço", ((TextView) list.getChildAt(1).findViewById(R.id.txt_type)).getText().toString());

        // Tapping the second row finishes ActivityEnvironment with RESULT_OK, the
        // "from_environment" flag, the old key as "current_environment" and the chosen key as
        // "new_environment".
        shadowOf(list).performItemClick(1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("from_environment", false));
        assertEquals("env-horizonte", shadowOf(screen).getResultIntent().getStringExtra("current_environment"));
        assertEquals("env-vazio", shadowOf(screen).getResultIntent().getStringExtra("new_environment"));

        int toasts = ShadowToast.shownToastCount();
        Host.returnResult(main, screen);
        // The wait ends on a new toast, which shows once the main activity has handled the switch.
        Host.runUntil(() -> ShadowToast.shownToastCount() > toasts);

        // After the switch, the new key is selected and its name is in the header. It has no
        // courses, so the course table is empty and the empty-courses panel shows.
        assertEquals("env-vazio", new SharedUtils(main).getStringFromShared("selected", ""));
        assertEquals("Reforço Escolar", text(main, R.id.txt_name));
        assertEquals(0, new TableCourse(main).count());
        assertEquals(View.VISIBLE, visibility(main, R.id.empty_courses));
    }

    @Test
    public void environmentSyncRefreshesTheListKeepsTheSelectionAndHomeCloses() {
        MainActivity main = Host.signIn("ana@aluno.test", "segredo1");
        main.findViewById(R.id.btn_environment).performClick();
        ActivityEnvironment screen = Host.next(main);
        ListView list = screen.findViewById(R.id.lst_environments);
        ListAdapter before = list.getAdapter();
        // The table is emptied before sync, so the two rows in the new adapter were downloaded
        // again.
        new TableEnvironment(screen).delete();

        shadowOf(screen).clickMenuItem(R.id.action_sync);
        Host.runUntil(() -> list.getAdapter() != before);

        assertEquals(2, list.getAdapter().getCount());

        // Syncing the list keeps the selection made at sign-in and confirms with the "ATUALIZADO!"
        // toast.
        assertEquals("env-aberto", new SharedUtils(main).getStringFromShared("selected", null));
        assertEquals("ATUALIZADO!", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agendaLoadsTheUsersPageForTheSelectedEnvironment() throws Exception {
        MainActivity main = Host.signIn("ana@aluno.test", "segredo1");

        main.findViewById(R.id.img_calendar).performClick();
        ActivityCalendar agenda = Host.next(main);

        String url = shadowOf((WebView) agenda.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is the server base from the "lanreria.server" system property, followed by
        // "aluno/agendaweb/v/", the API key and the environment code.
        assertEquals(System.getProperty("lanreria.server") + "aluno/agendaweb/v/k-ana-7f3a/ANA-A07", url);
        // Fetching the same URL checks what the page lists: it contains the history class and not
        // the maths test.
        String page = new ApiHttpClientGET().doGetRequest(url);
        assertTrue(page.contains("Aula ao vivo de História"));
        assertFalse(page.contains("Prova de Matemática"));

        // a selected key no longer stored opens the agenda with no page
        new SharedUtils(main).saveStringToShared("selected", "env-antigo");
        main.findViewById(R.id.img_calendar).performClick();
        agenda = Host.next(main);
        // A null last URL means the WebView was never told to load a page.
        assertEquals(null, shadowOf((WebView) agenda.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
