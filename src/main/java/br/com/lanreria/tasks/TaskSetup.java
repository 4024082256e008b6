/*
 * Checks device connectivity and then server reachability in the background, optionally behind a
 * progress dialog, and always ends by calling the caller's callback. doInBackground probes
 * WebService.URL_BASE only after the network check passes, and returns "OK", "SERVERERROR" or
 * "NET". onPostExecute shows a short toast for any failure, then calls the callback on both the
 * success and failure paths, so the caller continues either way.
 */
package br.com.lanreria.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.lanreria.R;
import br.com.lanreria.config.WebService;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

public class TaskSetup extends AsyncTask<Void, Integer, String> {

    private static final String TAG = TaskSetup.class.getSimpleName();
    private final SetupCallback callBack;
    private final Activity activity;
    /**
     * Fixed at construction and used for both opening and closing, so when false no dialog is ever
     * created.
     */
    private final boolean showDialog;
    private MaterialDialog dialog;
    private boolean isShowing = false;

    public TaskSetup(final Activity activity, final boolean showDialog, final SetupCallback callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            abrirProgress();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // When the device has no network, the server is not contacted and the result is "NET".
        if (AndroidUtils.isNetworkAvailable(activity)) {
            if (AndroidUtils.isServerOK(WebService.URL_BASE)) {
                return "OK";
            } else {
                UtilLog.LOGD(TAG, "Servidor indisponivel");
                return "SERVERERROR";
            }
        } else {
            UtilLog.LOGD(TAG, "Sem conexao com internet");
            return "NET";
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        UtilLog.LOGD(TAG, "RETORNO: " + result);
        if (showDialog) {
            fecharProgress();
        }
        if (result.equals("OK")) {
            callBack.callback();
        } else {
            if (result.equals("NET")) {
                Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
            } else if (result.equals("SERVERERROR")) {
                Toast.makeText(activity, "Desculpe, servidor indisponível.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Desculpe, ocorreu um erro inesperado.", Toast.LENGTH_SHORT).show();
            }
            // Called after the failure toast as well, so the caller gets exactly one callback
            // whatever the result.
            callBack.callback();
        }
    }

    /**
     * Builds an indeterminate dialog that a tap outside cannot close. Errors are logged so the
     * check still runs.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;

            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_sync)
                        .progress(true, 0)
                        .widgetColorRes(R.color.colorPrimary)
                        .canceledOnTouchOutside(false)
                        .build();

                dialog.show();
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Clears the flag before dismissing, so a failing dismiss is only logged.
     */
    private void fecharProgress() {
        if (isShowing) {
            isShowing = false;

            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Called once from onPostExecute per completed run, whether or not the checks passed.
     */
    public interface SetupCallback {
        void callback();
    }
}
