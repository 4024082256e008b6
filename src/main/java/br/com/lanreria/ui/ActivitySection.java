/*
 * Screen listing one course's sections, each of which expands to its contents. onCreate reads the
 * user, the environment and the course from the intent extras and the local tables. It then builds
 * the list from storage when the course has stored sections, or else first downloads them through
 * TaskContent, whose callback builds the list. The sync item repeats that download.
 */
package br.com.lanreria.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lanreria.R;
import br.com.lanreria.adapter.SectionAdapter;
import br.com.lanreria.database.TableContent;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableSection;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Content;
import br.com.lanreria.objects.Course;
import br.com.lanreria.objects.Section;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.tasks.TaskContent;
import br.com.lanreria.utils.DesignUtils;
import br.com.lanreria.utils.SharedUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Shows a course's sections, each with its contents, from the local tables; with none stored, and
 * from the sync item, TaskContent downloads the course's structure first.
 */
public class ActivitySection extends AppCompatActivity {

    private TableSection tableSection;
    private TableContent tableContent;
    private ExpandableListView lstSections;

    private User user;
    private Ambiente environment;
    private int currentCourseId;
    private String currentCoursePublickey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section);

        SharedUtils shared = new SharedUtils(this);
        TableUser tableUser = new TableUser(this);
        tableSection = new TableSection(this);
        tableContent = new TableContent(this);

        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared(PrefUser.ADMIN_ID, "0")));
        // The environment is found by the public key in the intent; the course is identified by
        // both its local id, used for the tables, and its public key, used for the download.
        environment = new TableEnvironment(this).getByPublickey(getIntent().getStringExtra("currentEnvironment"));
        // A missing extra gives course id 0, which finds no course and no sections, so the screen
        // falls through to a download.
        currentCourseId = getIntent().getIntExtra("currentCourseId", 0);
        currentCoursePublickey = getIntent().getStringExtra("currentCoursePublickey");

        // a course no longer stored has no name to show
        Course course = new TableCourse(this).getById(currentCourseId);
        DesignUtils.applyToolbar(this, true, course != null ? course.getName() : "");

        lstSections = findViewById(R.id.lst_sections);

        // The count decides whether a download is needed: with zero stored sections, such as on
        // the first visit to a course, the list is built only after TaskContent finishes.
        if (tableSection.count(currentCourseId) > 0) {
            updateSectionList();
        } else {
            updateContent();
        }
    }

    /**
     * TaskContent fetches by the course's public key and then calls updateSectionList, so the list
     * is rebuilt from the tables it has just written.
     */
    private void updateContent() {
        new TaskContent(this, user, environment, currentCoursePublickey, this::updateSectionList, true).execute();
    }

    /**
     * Builds the adapter's two inputs: the ordered section list and a map from section name to
     * that section's contents. The map is keyed by name, so if two sections share a name, the
     * later one's contents replace the earlier one's under that key.
     */
    private void updateSectionList() {
        List<Section> sections = tableSection.getByCourseId(currentCourseId);
        HashMap<String, List<Content>> contents = new HashMap<>();
        for (Section section : sections) {
            contents.put(section.getName(), tableContent.getBySectionId(section.get_id()));
        }
        lstSections.setAdapter(new SectionAdapter(this, sections, contents));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_sync:
                updateContent();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
