/*
 * Checks that TransactionContent downloads a course's sections and contents and stores them in
 * TableSection and TableContent. The getContent helper first stores the environment's courses
 * through TransactionCourse, because the test reaches the sections through the course row found by
 * public key. getContent returns "OK" on success. It returns "empty" when the answer has no
 * section array or when the request fails, and in that case the rows stored earlier stay.
 */
package br.com.lanreria.transaction;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import br.com.lanreria.Host;
import br.com.lanreria.database.TableContent;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableSection;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Content;
import br.com.lanreria.objects.Section;
import br.com.lanreria.objects.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionContentTest {

    private Activity activity;
    private User user;

    @Before
    public void setUp() {
        Host.server();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        user = new User();
    }

    /** Stores the courses of the student's environment, then downloads one course's structure. */
    private String getContent(String apikey, String code, String course) throws Exception {
        user.setApiKey(apikey);
        Ambiente environment = new Ambiente();
        environment.setCode(code);
        new TransactionCourse(activity, user, environment).getCourses();
        return new TransactionContent(activity, user, environment, course).getContent();
    }

    @Test
    public void eachSectionIsStoredBeforeItsContentsWhichLinkToItsRow() throws Exception {
        // The "c-matematica" course of this key and environment code has a published structure
        // with two sections.
        assertEquals("OK", getContent("k-bruno-19c4", "BRU-H02", "c-matematica"));

        int courseId = new TableCourse(activity).getByPublickey("c-matematica").get_id();
        List<Section> sections = new TableSection(activity).getByCourseId(courseId);
        // Sections are stored in download order, "Frações" then "Equações". Each content's section
        // id equals its section's row id, so the section row is inserted before its contents.
        assertEquals("Frações", sections.get(0).getName());
        assertEquals("Equações", sections.get(1).getName());
        List<Content> fractions = new TableContent(activity).getBySectionId(sections.get(0).get_id());
        assertEquals("O que é uma fração", fractions.get(0).getName());
        // A content with no name is stored as the empty string, which the section screen shows as
        // "Sem título".
        assertEquals("", fractions.get(1).getName());
        assertEquals(sections.get(0).get_id(), fractions.get(0).getSectionid());
        List<Content> equations = new TableContent(activity).getBySectionId(sections.get(1).get_id());
        assertEquals("Equações do 1º grau", equations.get(0).getName());
        assertEquals("Equações do 2º grau", equations.get(1).getName());
    }

    @Test
    public void answerWithoutSectionsOrServerErrorEndsEmptyAndKeepsTheCoursesRows() throws Exception {
        // the course's structure is not published: the answer has no array
        assertEquals("empty", getContent("k-ana-7f3a", "ANA-A07", "c-geografia"));

        getContent("k-bruno-19c4", "BRU-H02", "c-matematica");
        int courseId = new TableCourse(activity).getByPublickey("c-matematica").get_id();
        Ambiente wrong = new Ambiente();
        wrong.setCode("NOT-MINE");
        // An environment code that is not the user's makes the request fail. The two sections
        // stored by the previous call are still counted afterwards.
        assertEquals("empty", new TransactionContent(activity, user, wrong, "c-matematica").getContent());
        assertEquals(2, new TableSection(activity).count(courseId));
    }
}
