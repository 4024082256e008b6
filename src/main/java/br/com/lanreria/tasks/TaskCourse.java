/*
 * Runs a course sync off the UI thread: onPreExecute may show a blocking spinner, doInBackground
 * checks the server and, when an environment was given, calls TransactionCourse.getCourses, and
 * onPostExecute closes the spinner, clears the ISUPDATING preference and reports the result. The
 * background step returns "OK", "NET", "IOE", "JNE" or the transaction's own code; only "OK" shows
 * a toast and runs the callback, while every other code shows an alert.
 */
package br.com.lanreria.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.lanreria.R;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.transaction.TransactionCourse;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import org.json.JSONException;

public class TaskCourse extends AsyncTask<Void, Void, String> {
  private static final String TAG = "TaskCourse";

  private MaterialDialog dialog;
  private boolean isShowing = false;
  private final Activity activity;
  private final SharedUtils shared;
  private final DoUpdateCallBack call;
  private final User user;
  private final boolean showDialog;

  private final Ambiente environment;

  public TaskCourse(Activity activity, User user, Ambiente environment,
      DoUpdateCallBack call, boolean showDialog) {
    this.activity = activity;
    this.user = user;
    this.environment = environment;
    this.shared = new SharedUtils(activity);
    this.call = call;
    this.showDialog = showDialog;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (showDialog) abrirProgress();
  }

  @Override protected String doInBackground(Void[] params) {
    // The server check comes first, so even a task with no environment returns "NET" when the
    // check fails.
    if (!AndroidUtils.isServerOK()) return "NET";

    try {
      // With a null environment no transaction runs and the task reports "OK", which still shows
      // the toast and runs the callback.
      if (environment != null) {
        String type = new TransactionCourse(activity, user, environment).getCourses();

        // Both branches pass the transaction's code straight through.
        if (type.equals("OK")) {
          return "OK";
        } else {
          return type;
        }
      } else
        return "OK";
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

    // Reset on every outcome, so a failed sync also ends the updating state.
    shared.saveBooleanToShared(PrefUser.ISUPDATING, false);

    if (result.equals("OK")) {

      // Runs immediately, since onPostExecute is already on the UI thread.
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
   * Opens an indeterminate spinner the user cannot cancel; isShowing limits each task to one
   * dialog.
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
        // Errors while showing the dialog are logged and swallowed, so the background work
        // proceeds without a spinner.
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


  public interface DoUpdateCallBack {
    void back();
  }
}
