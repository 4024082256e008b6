/*
 * Signs a user in against the login web service in the background, stores the returned profile
 * locally, then either calls the caller's callback or shows an error dialog. The ISUPDATING
 * preference is set true at the start of doInBackground and set false in onPostExecute, so it
 * brackets the whole attempt. On a successful response with level 4, the user is saved through
 * TableUser, the LOGIN and ADMIN_ID preferences are written and the user's environments are
 * requested, all on the background thread. Each outcome is encoded as a status string that
 * onPostExecute maps to the callback or a message.
 */
package br.com.lanreria.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.lanreria.R;
import br.com.lanreria.config.WebService;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.transaction.TransactionEnvironment;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import org.mindrot.jbcrypt.BCrypt;

public class TaskLogin extends AsyncTask<Void, Integer, String> {

    private static final String TAG = TaskLogin.class.getSimpleName();
    private final LoginCallback callBack;
    private final Activity activity;
    private final String email;
    private final String pass;
    private MaterialDialog dialog;
    /**
     * Filled from the response inside doInBackground and only read there.
     */
    private User user;
    private boolean isShowing = false;
    private HttpClient client;
    /**
     * Created in doInBackground and used again in onPostExecute, which relies on doInBackground
     * having run first.
     */
    private SharedUtils shared;

    public TaskLogin(final Activity activity, final String email, final String pass, final LoginCallback callBack) {
        this.activity = activity;
        this.email = email;
        this.pass = pass;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        abrirProgress();
    }

    @Override
    protected String doInBackground(Void... params) {
        shared = new SharedUtils(activity);
        // Set before the server check, so it is also set for a "NET" result; onPostExecute resets
        // it for every result.
        shared.saveBooleanToShared(PrefUser.ISUPDATING, true);

        if (AndroidUtils.isServerOK()) {
            client = new DefaultHttpClient();
            final HttpParams httpParameters = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            try {
                // gensalt makes a new random salt on each call, so the hash sent differs on every
                // attempt even for the same password. The plain password is not put in the form.
                String salt = BCrypt.gensalt();
                String hashedPassword = BCrypt.hashpw(pass, salt);

                final HttpPost post = new HttpPost(WebService.URL_LOGIN);
                final List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("email", email));
                pairs.add(new BasicNameValuePair("password", hashedPassword));

                // Only the URL and the email are logged, not the password or its hash.
                Log.i(TAG, "URL: " + WebService.URL_LOGIN);
                Log.i(TAG, "email: " + email);

                post.setEntity(new UrlEncodedFormEntity(pairs));

                final HttpResponse response = client.execute(post);

                if (response == null) {
                    return "empty";
                }

                final JSONObject jo = new JSONObject(EntityUtils.toString(response.getEntity()));
                // As in the other tasks, a missing or non-numeric response_error reads as 0 and
                // counts as success.
                final boolean error = 1 == jo.optInt("response_error");
                Log.i(TAG, "response: " + error);

                if (error) {
                    final String errorCode = jo.optString("response_error_code");
                    Log.i(TAG, "errorCode: " + errorCode);
                    return errorCode;
                } else {

                    user = new User();
                    user.setApiKey(jo.optString("apikey"));
                    user.setFirstName(jo.optString("name"));
                    user.setLastName(jo.optString("lastname"));
                    user.setEmail(jo.optString("email"));
                    user.setLevel(jo.optInt("level"));
                    user.setPhoto(jo.optString("photo"));

                    // Only level 4 is accepted. Any other value, including 0 when "level" is
                    // missing, returns "level" before anything is stored, so no local user, LOGIN
                    // flag or ADMIN_ID is written.
                    if (user.getLevel() != 4) {
                        return "level";
                    }

                    TableUser table = new TableUser(activity);
                    // The id returned by addUser is saved as text in ADMIN_ID, e.g. 7 becomes "7".
                    final long userId = table.addUser(user);

                    shared.saveBooleanToShared(PrefUser.LOGIN, true);
                    shared.saveStringToShared(PrefUser.ADMIN_ID, String.valueOf(userId));

                    // BUSCA O AMBIENTE DO USER
                    TransactionEnvironment trans = new TransactionEnvironment(activity, user, true);
                    // Runs on the background thread before "OK" is returned, so the callback in
                    // onPostExecute comes only after this call has returned.
                    trans.getEnvironments();

                    return "OK";
                }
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
        // Runs after the dialog closes and for every result, success or failure.
        shared.saveBooleanToShared(PrefUser.ISUPDATING, false);
        // Only "OK" calls the callback; every other result shows a dialog and does not call it.
        if (result.equals("OK")) {
            callBack.callback();
        } else if (result.equals("empty")) {
            AndroidUtils.alertDialog(activity, "Falha ao realizar login.\nTente novamente mais tarde.");
        } else if (result.equals("level")) {
            AndroidUtils.alertDialog(activity, "Usuário criado como professor.\nEsse aplicativo é exclusivo para o acesso do aluno.");
        } else if (result.equals("operator")) {
            AndroidUtils.alertDialog(activity, "Falha ao realizar login.\nOperador não possui acesso ao aplicativo.");
        } else if (result.equals("NET")) {
            AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
        } else if (result.equals("500")) { // 500 - email ou senha incorretos
            AndroidUtils.alertDialog(activity, "Usuário ou senha incorretos.\nTente novamente.");
        } else if (result.equals("501")) {
            AndroidUtils.alertDialog(activity, "Usuário não pertence a essa aplicação.");
        } else {
            // Any result without its own branch, such as "UEE", "CPE", "IOE", "JNE" or an empty
            // error code, ends here.
            AndroidUtils.alertDialog(activity, "Falha ao realizar login.\nVerifique a sua conexão com a internet.");
        }
    }

    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;

            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_signing_in)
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
     * Computes SHA-512 over the password's bytes in the platform default charset and returns
     * lowercase hex: 64 digest bytes give 128 characters.
     */
    public static String hashPassword(String password) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        md.reset();
        md.update(password.getBytes());
        byte[] mdArray = md.digest();
        StringBuilder sb = new StringBuilder(mdArray.length * 2);
        for (byte b : mdArray) {
            int v = b & 0xff;
            // Integer.toHexString drops the leading zero of values under 16, so it is added here:
            // 0x0a gives "a", which is padded to "0a" to keep two digits per byte.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * Called from onPostExecute only when the result is "OK".
     */
    public interface LoginCallback {
        void callback();
    }
}
