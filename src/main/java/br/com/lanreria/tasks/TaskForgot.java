/*
 * Sends a password-recovery request for one email address in the background and tells the user the
 * outcome in a dialog. onPreExecute shows an indeterminate progress dialog on the UI thread.
 * doInBackground posts the email as a form field and reduces every outcome to a short status
 * string. onPostExecute closes the dialog and maps that string to a message. The status string is
 * the only data passed from the background step to the UI step, while the dialog and the isShowing
 * flag are used only by the UI-thread callbacks.
 */
package br.com.lanreria.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.lanreria.R;
import br.com.lanreria.config.WebService;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskForgot extends AsyncTask<Void, Integer, String> {

    private static final String TAG = "ForgotPasswordTask";
    private final Activity activity;
    private final String email;
    private MaterialDialog dialog;
    /**
     * Guards abrirProgress and fecharProgress so the dialog is built and shown once, and dismissed
     * only if it was opened.
     */
    private boolean isShowing = false;
    /**
     * Created fresh in each run of doInBackground and not used outside it.
     */
    private HttpClient client;

    public TaskForgot(final Activity activity, final String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        abrirProgress();
    }

    @Override
    protected String doInBackground(Void... params) {
        // When this check fails, no request is sent and "NET" produces the connectivity message.
        if (AndroidUtils.isServerOK()) {
            client = new DefaultHttpClient();
            final HttpParams httpParameters = client.getParams();
            // Only connecting is limited here, to 10000 ms (10 s); waiting for the response after
            // connecting follows the client's other settings.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            try {
                final HttpPost post = new HttpPost(WebService.URL_FORGOT);
                final List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("email", email));
                // Encodes the pairs as an application/x-www-form-urlencoded body, e.g.
                // "email=a%40b.com". This constructor may throw UnsupportedEncodingException,
                // which becomes "UEE".
                post.setEntity(new UrlEncodedFormEntity(pairs));

                final HttpResponse response = client.execute(post);

                if (response == null) {
                    return "empty";
                }

                final JSONObject jo = new JSONObject(EntityUtils.toString(response.getEntity()));
                // optInt yields 0 when the key is missing or not numeric, so a body without
                // response_error counts as success. For example,
                // {"response_error":1,"response_error_code":"803"} makes this method return "803".
                final boolean error = 1 == jo.optInt("response_error");
                Log.i(TAG, "error: " + error);

                if (error) {
                    // optString yields "" when the key is absent, and "" falls through to the
                    // generic failure message in onPostExecute.
                    final String errorCode = jo.optString("response_error_code");
                    Log.i(TAG, "errorCode: " + errorCode);
                    return errorCode;
                }

                return "OK";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "UEE";
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return "CPE";
            } catch (IOException e) {
                e.printStackTrace();
                return "IOE";
            } catch (JSONException e) {
                e.printStackTrace();
                return "JNE";
            }
        } else {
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
        fecharProgress();
        // result is never null here, because every path above returns a literal or an optString
        // value.
        if (result.equals("OK")) {
            AndroidUtils.alertDialog(activity, "As instruções de como recuperar sua senha, foram enviadas para o email cadastrado.");
        } else if (result.equals("empty")) {
            AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
        } else if (result.equals("NET")) {
            AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
        } else if (result.equals("803")) { // 803 - E-mail não encontrado
            AndroidUtils.alertDialog(activity, "E-mail não encontrado em nosso banco de dados.");
        } else if (result.equals("800")) { // 800 - Usuário não encontrado
            AndroidUtils.alertDialog(activity, "Usuário não encontrado em nosso banco de dados.");
        } else if (result.equals("666")) {
            AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
        } else if (result.equals("609")) {
            AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
        } else {
            AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
        }
    }

    /**
     * progress(true, 0) makes the dialog indeterminate, and canceledOnTouchOutside(false) stops a
     * tap outside it from closing it. Any Throwable while building or showing it is logged rather
     * than thrown, so the request still runs.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;

            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_sending_request)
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
     * The flag is cleared before dismissing, so a failed dismiss still leaves the task treating
     * the dialog as closed.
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

}
