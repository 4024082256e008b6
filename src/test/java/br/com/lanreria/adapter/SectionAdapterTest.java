/*
 * Checks that SectionAdapter finds each group's children by the section's name, not by the group's
 * position. Group order follows the section list, and sections that share a name share one list of
 * contents.
 */
package br.com.lanreria.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import br.com.lanreria.objects.Content;
import br.com.lanreria.objects.Section;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    /**
     * Only the name is set, which is enough for the lookups these assertions make.
     */
    private static Section section(String name) {
        Section section = new Section();
        section.setName(name);
        return section;
    }

    @Test
    public void childrenAreLookedUpByTheSectionName() {
        Content first = new Content(), second = new Content(), third = new Content();
        HashMap<String, List<Content>> contents = new HashMap<>();
        contents.put("Equações", Arrays.asList(first));
        contents.put("Frações", Arrays.asList(second, third));

        SectionAdapter adapter = new SectionAdapter(Robolectric.buildActivity(Activity.class).get(),
                Arrays.asList(section("Frações"), section("Equações"), section("Frações")), contents);

        // Group 0 is "Frações", so its count comes from the two-item list even though "Equações"
        // was put in the map first.
        assertEquals(2, adapter.getChildrenCount(0));
        assertSame(third, adapter.getChild(0, 1));
        // Group 1 is "Equações", so its single child is the first content.
        assertSame(first, adapter.getChild(1, 0));
        // sections of one name share its contents
        assertSame(second, adapter.getChild(2, 0));
    }
}
