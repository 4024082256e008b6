/*
 * Checks that TransactionCourse downloads the courses of the user's environment into TableCourse.
 * Each course is stored with an order number counted from 1 in answer order, a group flag and its
 * group name. A failed request, or an answer without the course array, returns "empty" and leaves
 * the stored courses alone.
 */
package br.com.lanreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import br.com.lanreria.Host;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Course;
import br.com.lanreria.objects.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionCourseTest {

    private Activity activity;
    private TableCourse table;

    @Before
    public void setUp() {
        Host.server();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        table = new TableCourse(activity);
    }

    private String getCourses(String apikey, String code) throws Exception {
        User user = new User();
        user.setApiKey(apikey);
        Ambiente environment = new Ambiente();
        environment.setCode(code);
        return new TransactionCourse(activity, user, environment).getCourses();
    }

    @Test
    public void storesTheCoursesNumberedFromOneWithTheirKind() throws Exception {
        assertEquals("OK", getCourses("k-bruno-19c4", "BRU-H02"));

        List<Course> courses = table.getAll();
        assertEquals(2, courses.size());
        assertEquals("Matemática 9º ano", courses.get(0).getName());
        // Order starts at 1, not 0: the first course gets 1 and the second 2.
        assertEquals(1, courses.get(0).getOrder());
        // The first course belongs to a group, so its group name is stored, while "c-redacao" has
        // the flag false.
        assertTrue(courses.get(0).getIsgroup());
        assertEquals("Turma 9A", courses.get(0).getGroup_name());
        assertEquals("Redação", courses.get(1).getName());
        assertEquals(2, courses.get(1).getOrder());
        assertFalse(table.getByPublickey("c-redacao").getIsgroup());
    }

    @Test
    public void serverErrorOrAnswerWithoutCoursesEndsEmptyAndKeepsTheStoredCourses() throws Exception {
        getCourses("k-bruno-19c4", "BRU-H02");
        // The key does not own the code "NOT-MINE", so the request fails. The count stays at the 2
        // rows from the first call, so nothing was deleted before the failure.
        assertEquals("empty", getCourses("k-bruno-19c4", "NOT-MINE"));
        assertEquals(2, table.count());

        // Carla's environment answers without the course array
        assertEquals("empty", getCourses("k-carla-5e21", "CAR-N01"));
        assertEquals(2, table.count());
    }
}
