/*
 * Shows the student's web calendar for the selected environment inside a WebView. onCreate loads
 * the user whose id is stored in shared preferences and the environment whose public key is marked
 * as selected. It then builds the calendar URL from the user's api key and the environment's code.
 * The WebView client swaps a progress bar and the page while each load runs, and the toolbar's
 * home item closes the screen.
 */
package br.com.lanreria.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lanreria.R;
import br.com.lanreria.config.WebService;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefEnviroment;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.utils.DesignUtils;
import br.com.lanreria.utils.SharedUtils;

public class ActivityCalendar extends AppCompatActivity implements View.OnClickListener {

    private TableUser tableUser;
    private TableEnvironment tableEnvironment;
    private WebView webView;
    private ProgressBar progressBar;
    private SharedUtils shared;

    private User user;
    private String currentEnvironment;
    private Ambiente environment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        shared = new SharedUtils(this);
        tableUser = new TableUser(this);
        tableEnvironment = new TableEnvironment(this);

        // The id is kept as a string preference; a missing value falls back to "0" before being
        // parsed into an integer.
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared(PrefUser.ADMIN_ID, "0")));

        // get current selected environment
        currentEnvironment = shared.getStringFromShared(PrefEnviroment.SELECTED, "");

        // An empty "selected" value means no environment is chosen; a key no longer stored finds
        // none either.
        if (!currentEnvironment.equals("") && tableEnvironment.exist(currentEnvironment)) {
            environment = tableEnvironment.getByPublickey(currentEnvironment);
        } else {
            environment = null;
        }

        DesignUtils.applyToolbar(this, true, "Agenda");

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // JavaScript is switched on for the calendar page loaded below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        // The URL needs both the user and a selected environment; with no environment no page is
        // loaded.
        if (environment != null) {
            // For example, api key K and environment code E1 give URL_LMS followed by
            // aluno/agendaweb/v/K/E1.
            String urlCalendar = WebService.URL_LMS + "aluno/agendaweb/v/"
                    + user.getApiKey()
                    + "/"
                    + environment.getCode();
            webView.loadUrl(urlCalendar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home arrow closes the activity, and the item is still passed to the
            // superclass afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }
}
