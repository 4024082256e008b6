/*
 * Runs an environment sync off the UI thread: onPreExecute may show a blocking spinner,
 * doInBackground checks the server and calls TransactionEnvironment.getEnvironments with the user
 * and login flag, and onPostExecute closes the spinner, clears the ISUPDATING preference and
 * reports the result. The background step returns "OK", "NET" when the server check fails, "IOE"
 * or "JNE" for caught errors, or the transaction's own code; only "OK" shows a toast and runs the
 * callback, and every other code shows an alert.
 */
package br.com.lanreria.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.lanreria.R;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.transaction.TransactionEnvironment;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import org.json.JSONException;

public class TaskEnvironment extends AsyncTask<Void, Void, String> {
  private static final String TAG = "TaskEnvironment";

  private MaterialDialog dialog;
  private boolean isShowing = false;
  private final Activity activity;
  private final SharedUtils shared;
  private final EnvironmentCallBack call;
  private final User user;
  private final boolean showDialog;
  /**
   * Passed unchanged to TransactionEnvironment.
   */
  private final boolean login;

  public TaskEnvironment(Activity activity, User user, boolean login,
      final EnvironmentCallBack call, boolean showDialog) {
    this.activity = activity;
    this.user = user;
    this.login = login;
    this.shared = new SharedUtils(activity);
    this.call = call;
    this.showDialog = showDialog;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (showDialog) abrirProgress();
  }

  @Override protected String doInBackground(Void[] params) {
    // A failed server check skips the transaction entirely.
    if (!AndroidUtils.isServerOK()) return "NET";

    try {
      final String type =
          new TransactionEnvironment(activity, user, login).getEnvironments();
      // Both branches return the transaction's code unchanged.
      if (type.equals("OK")) {
        return "OK";
      } else {
        return type;
      }
    } catch (IOException e) {
      e.printStackTrace();
      return "IOE";
    } catch (JSONException e) {
      e.printStackTrace();
      return "JNE";
    }
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);
    fecharProgress();

    // Reset whatever the result, so failures also end the updating state.
    shared.saveBooleanToShared(PrefUser.ISUPDATING, false);

    if (result.equals("OK")) {

      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          Toast.makeText(activity, "ATUALIZADO!", Toast.LENGTH_SHORT).show();
        }
      });
      call.back();
    } else if (result.equals("empty")) {
      AndroidUtils.alertDialog(activity, "Não foi possível sincronizar. \n"
          + "Verifique a sua conexão com a internet.");
    } else if (result.equals("NET")) {
      AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
    } else {
      AndroidUtils.alertDialog(activity, "Não foi possível sincronizar. \n"
          + "Verifique a sua conexão com a internet.");
    }
  }


  /**
   * Builds an indeterminate spinner that neither a touch outside nor the back key can dismiss;
   * isShowing stops a second one from opening.
   */
  private void abrirProgress() {

    if (!isShowing) {
      isShowing = true;
      try {

        dialog = new MaterialDialog.Builder(activity).content(R.string.txt_updating)
            .progress(true, 0)
            .widgetColorRes(R.color.colorPrimary)
            .canceledOnTouchOutside(false)
            .cancelable(false)
            .build();

        dialog.show();
      } catch (Throwable e) {
        UtilLog.LOGE(TAG, e.getMessage(), e);
      }
    }
  }


  /**
   * Dismisses only if abrirProgress ran, and logs rather than throws if dismissal fails.
   */
  private void fecharProgress() {

    if (isShowing) {
      isShowing = false;
      try {
        if (dialog != null) dialog.dismiss();
      } catch (Throwable e) {
        UtilLog.LOGE(TAG, e.getMessage(), e);
      }
    }
  }


  /**
   * Called on the UI thread only after a successful sync.
   */
  public interface EnvironmentCallBack {
    void back();
  }
}
