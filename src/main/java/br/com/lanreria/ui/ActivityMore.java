package br.com.lanreria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lanreria.R;
import br.com.lanreria.database.TableContent;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableSection;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.prefs.PrefEnviroment;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.utils.DesignUtils;
import br.com.lanreria.utils.SharedUtils;

/**
 * Holds the sign-out: it ends the session and tells FragmentCourse to show the login again.
 */
public class ActivityMore extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        DesignUtils.applyToolbar(this, true, "Mais");

        findViewById(R.id.btn_logout).setOnClickListener(v -> logout());
    }

    /**
     * Clears the session flags and every stored row, so that the next launch shows the login and
     * the same user can sign in again (User.email is UNIQUE).
     */
    private void logout() {
        SharedUtils shared = new SharedUtils(this);
        shared.saveBooleanToShared(PrefUser.LOGIN, false);
        shared.saveStringToShared(PrefUser.ADMIN_ID, "0");
        shared.saveStringToShared(PrefEnviroment.SELECTED, "");

        new TableUser(this).deleteAllUser();
        new TableEnvironment(this).delete();
        new TableCourse(this).delete();
        new TableSection(this).deleteAll();
        new TableContent(this).deleteAll();

        Intent it = new Intent();
        it.putExtra("from_logout", true);
        it.putExtra("logout", true);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
