package br.com.lanreria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import br.com.lanreria.prefs.PrefConfig;
import br.com.lanreria.tasks.TaskSetup;
import br.com.lanreria.utils.DesignUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

/**
 * Splash screen that runs the first-launch setup once, or otherwise waits SPLASH_TIME before
 * opening MainActivity.
 */
public class ActivitySplash extends Activity {

    private static final String TAG     = "ActivitySplash";
    /**
     * Delay in milliseconds before the main screen opens on later launches.
     */
    private static final int SPLASH_TIME = 3000;

    private LinearLayout setupmessage;
    private SharedUtils  shared;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // hide setup message
        setupmessage = findViewById(R.id.setupmessage);
        setupmessage.setVisibility(View.GONE);

        shared = new SharedUtils(this);

        // set statusbar color
        String statusBarColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.splash_background));
        UtilLog.LOGD(TAG, "StatusBar color: " + statusBarColor);
        DesignUtils.setStatusBarColor(this, statusBarColor, false);

        // execute setup task, only in first time
        if(shared.getBooleanFromShared(PrefConfig.FIRSTTIME, true)) {
            setupmessage.setVisibility(View.VISIBLE);
            // The flag is cleared only inside the callback, so if setup never calls back, setup
            // runs again on the next launch.
            TaskSetup taskSetup = new TaskSetup(this, false, new TaskSetup.SetupCallback() {
                @Override
                public void callback() {
                    UtilLog.LOGD(TAG, "SetupTask callback");
                    setupmessage.setVisibility(View.GONE);
                    shared.saveBooleanToShared(PrefConfig.FIRSTTIME, false);
                    Intent i = new Intent(ActivitySplash.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            taskSetup.execute();
        }
        else {
            try {
                // Runs on the main looper, so starting the activity from the delayed runnable is
                // allowed; back pressed during the wait removes it.
                handler.postDelayed(() -> {

                    // start main screen
                    Intent i = new Intent(ActivitySplash.this, MainActivity.class);
                    startActivity(i);

                    // close this activity
                    finish();
                }, SPLASH_TIME);

            } catch (Exception err) {}
        }
    }


    // Override Back Key
    @Override
    public void onBackPressed() {
        // Finishing before the default handling closes the splash; the main screen pending on the
        // handler is not opened.
        handler.removeCallbacksAndMessages(null);
        this.finish();
        super.onBackPressed();
    }
}
