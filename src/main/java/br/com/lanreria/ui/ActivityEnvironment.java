/*
 * Screen listing the environments stored locally. onCreate loads the user by the saved id and
 * reads the environment it was opened with. It then fills the list, and a tap finishes with a
 * result that carries both the old and the new public key. The sync item reruns TaskEnvironment
 * and refills the list through updateEnvironmentList when that task calls back.
 */
package br.com.lanreria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lanreria.R;
import br.com.lanreria.adapter.EnvironmentAdapter;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.tasks.TaskEnvironment;
import br.com.lanreria.utils.DesignUtils;
import br.com.lanreria.utils.SharedUtils;

import java.util.List;

/**
 * Lists the stored environments; the sync item downloads them again, and a tap returns the chosen
 * one to FragmentCourse with the one this screen was opened with.
 */
public class ActivityEnvironment extends AppCompatActivity {

    private TableEnvironment tableEnvironment;
    private ListView lstEnvironments;
    private List<Ambiente> environments;

    private User user;
    private String currentEnvironment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_environment);

        SharedUtils shared = new SharedUtils(this);
        TableUser tableUser = new TableUser(this);
        tableEnvironment = new TableEnvironment(this);

        // ADMIN_ID is read as text and parsed, so a missing key gives "0" and user id 0, while a
        // non-numeric value would make Integer.valueOf throw.
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared(PrefUser.ADMIN_ID, "0")));
        // This is null when the caller passed no such extra, and it is then returned as null in
        // the result.
        currentEnvironment = getIntent().getStringExtra("currentEnvironment");

        DesignUtils.applyToolbar(this, true, "Ambientes");

        lstEnvironments = findViewById(R.id.lst_environments);
        // position indexes environments, and that list is replaced together with the adapter in
        // updateEnvironmentList, so after a sync a tap still maps to the row it shows.
        lstEnvironments.setOnItemClickListener((parent, view, position, id) -> {
            Intent it = new Intent();
            it.putExtra("from_environment", true);
            it.putExtra("current_environment", currentEnvironment);
            it.putExtra("new_environment", environments.get(position).getPublickey());
            setResult(RESULT_OK, it);
            finish();
        });

        updateEnvironmentList();
    }

    /**
     * Reads every stored environment and sets a new adapter over that list; onCreate calls it
     * first, and it runs again as the sync task's callback.
     */
    private void updateEnvironmentList() {
        environments = tableEnvironment.getAll();
        lstEnvironments.setAdapter(new EnvironmentAdapter(this, environments));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller sees
            // no environment change.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_sync:
                // login false: the list is refreshed, and the selected environment stays selected
                // while it is stored
                new TaskEnvironment(this, user, false, this::updateEnvironmentList, true).execute();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
