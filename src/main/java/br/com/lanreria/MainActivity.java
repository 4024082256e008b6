/*
 * Hosts the main screen and chooses its first fragment from the stored login flag: the course list
 * when logged in, the login form otherwise. It then clears the stored updating flag and opens the
 * user table. The table is opened at the end of onCreate, before onStart runs, because each
 * onStart uses it to reload the current user by the stored admin id. Fragments reach the activity
 * through the fragment interface to ask for the options menu to be rebuilt.
 */
package br.com.lanreria;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import br.com.lanreria.config.Config;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.interfaces.InterfaceMainFromFragments;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.ui.FragmentCourse;
import br.com.lanreria.ui.FragmentLogin;
import br.com.lanreria.utils.DesignUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

public class MainActivity extends AppCompatActivity implements InterfaceMainFromFragments {

    private static final String TAG = "MainActivity";

    private Toolbar              toolbar;
    private SharedUtils          shared;
    /**
     * Set at the end of onCreate and first read in onStart, which the lifecycle always runs after
     * onCreate.
     */
    private TableUser            tableUser;
    private User                 user;
    /**
     * Read in onCreate to pick the fragment and read again on each onStart.
     */
    private boolean              isLogged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.LOGD(TAG, "onCreate");
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);

        DesignUtils.setTitleinToolBar(this, toolbar, getResources().getString(R.string.app_name), "AvenirNext-Bold.ttf");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorTitleBar));

        shared = new SharedUtils(this);

        // is logged?
        isLogged = shared.getBooleanFromShared(PrefUser.LOGIN, false);

        // The flag defaults to false, so a device with no stored login state gets the login
        // fragment.
        if(isLogged) {
            // call FragmentCourse
            FragmentCourse fragment = new FragmentCourse();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This runs on every onCreate, including recreation, so it replaces any fragment
            // restored into the container; the tag lets the fragment be looked up later by name.
            transaction.replace(R.id.container, fragment, Config.TAG_FRAGMENT_HOME);
            transaction.commit();
        }
        else {
            // call LoginFragment
            FragmentLogin fragment = new FragmentLogin();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment, Config.TAG_FRAGMENT_LOGIN);
            transaction.commit();
        }

        // A stored true is written back as false on each creation, so the updating state never
        // outlasts a restart of this screen.
        if(shared.getBooleanFromShared(PrefUser.ISUPDATING, false)) {
            // reset isUpdating
            shared.saveBooleanToShared(PrefUser.ISUPDATING, false);
        }
        // create object to table
        tableUser = new TableUser(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "onResume");
        // refresh the options menu
        invalidateOptionsMenu();
    }

    /**
     * Reloads the user on each start; the admin id is stored as a string, an absent id becomes
     * "0", and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void onStart() {
        super.onStart();
        UtilLog.LOGD(TAG, "onStart");
        // load data
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared(PrefUser.ADMIN_ID, "0")));
        // is logged?
        isLogged = shared.getBooleanFromShared(PrefUser.LOGIN, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.LOGD(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilLog.LOGD(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilLog.LOGD(TAG, "onPause");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu stays empty; returning true still lets
        // the system show it and re-run this after invalidateOptionsMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * This interface manages the menu behavior from fragments
     */
    @Override
    public void checkMeunuOptions() {
        UtilLog.LOGD(TAG, "checkMeunuOptions");
        // Asks the system to call onCreateOptionsMenu again.
        invalidateOptionsMenu();
    }



}
