/*
 * Runs a content sync off the UI thread in three steps: onPreExecute may show a blocking spinner,
 * doInBackground checks the server and calls TransactionContent.getContent, and onPostExecute
 * closes the spinner, clears the ISUPDATING preference and reports the outcome. The background
 * step yields a status string: "OK", "NET" when the server check fails, "IOE" or "JNE" for caught
 * I/O or JSON errors, or the code the transaction returned. Only "OK" shows a toast and runs the
 * caller's callback; any other result shows an alert dialog.
 */
package br.com.lanreria.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.lanreria.R;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.transaction.TransactionContent;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import org.json.JSONException;

public class TaskContent extends AsyncTask<Void, Void, String> {
  private static final String TAG = "TaskContent";

  private MaterialDialog dialog;
  /**
   * Set when the spinner opens, so the spinner opens at most once and fecharProgress dismisses
   * only a dialog this task opened.
   */
  private boolean isShowing = false;
  private final Activity activity;
  private final SharedUtils shared;
  private final ContentCallBack call;
  private final User user;
  private final boolean showDialog;

  private final Ambiente eEnvironment;

  /**
   * Passed unchanged, with the user and environment, to TransactionContent.
   */
  private final String currentCourse;


  public TaskContent(Activity activity, User user, Ambiente eEnvironment, String currentCourse,
      final ContentCallBack call, boolean showDialog) {
    this.activity = activity;
    this.user = user;
    this.currentCourse = currentCourse;
    this.shared = new SharedUtils(activity);
    this.call = call;
    this.showDialog = showDialog;
    this.eEnvironment = eEnvironment;
  }


  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (showDialog) abrirProgress();
  }

  @Override protected String doInBackground(Void[] params) {
    if (AndroidUtils.isServerOK()) {

      try {
        final TransactionContent transactionContent =
            new TransactionContent(activity, user, eEnvironment, currentCourse);
        final String type = transactionContent.getContent();

        // if the content returned not ok
        if (!type.equals("OK")) return type;

        return "OK";
      } catch (IOException e) {
        e.printStackTrace();
        return "IOE";
      } catch (JSONException e) {
        e.printStackTrace();
        return "JNE";
      }
    } else
      return "NET";
  }

  @Override protected void onPostExecute(String result) {
    super.onPostExecute(result);
    fecharProgress();

    // Cleared on every outcome, success or failure, once the task has finished.
    shared.saveBooleanToShared(PrefUser.ISUPDATING, false);

    if (result.equals("OK")) {

      // onPostExecute already runs on the UI thread, so runOnUiThread shows the toast at once.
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


  private void abrirProgress() {

    if (!isShowing) {
      isShowing = true;
      try {

        // progress(true, 0) makes the spinner indeterminate, and the two cancel flags stop the
        // user from dismissing it, so it stays until fecharProgress runs.
        dialog = new MaterialDialog.Builder(activity).content(R.string.txt_updating)
            .progress(true, 0)
            .widgetColorRes(R.color.colorPrimary)
            .canceledOnTouchOutside(false)
            .cancelable(false)
            .build();

        dialog.show();
      } catch (Throwable e) {
        // A failure to show the dialog is only logged, so the sync still runs without a spinner.
        UtilLog.LOGE(TAG, e.getMessage(), e);
      }
    }
  }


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


  public interface ContentCallBack {
    void back();
  }
}
