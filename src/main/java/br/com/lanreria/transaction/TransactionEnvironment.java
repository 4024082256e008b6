/*
 * Downloads the environments available to a user's api key and replaces the stored environment
 * table with them. It also keeps the selected-environment preference consistent with the new
 * table. getEnvironments reads the current selection from shared preferences before clearing it,
 * then inserts each environment from the reply. Afterwards it picks the selection again: the first
 * stored environment after a login, or the previous one if it is still stored. The login flag
 * passed to the constructor decides which of these two rules applies.
 */
package br.com.lanreria.transaction;

import android.app.Activity;

import br.com.lanreria.api.ApiHttpClientGET;
import br.com.lanreria.config.WebService;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.User;
import br.com.lanreria.prefs.PrefEnviroment;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionEnvironment {

    private static final String TAG = TransactionEnvironment.class.getSimpleName();
    private final Activity eActivity;
    private final User user;
    /**
     * True when the refresh follows a login; it then makes the first stored environment the
     * selected one.
     */
    private final boolean login;
    private final SharedUtils shared;

    public TransactionEnvironment(Activity activity,
                                  User user,
                                  boolean login) {
        this.eActivity = activity;
        this.user = user;
        this.login = login;
        this.shared = new SharedUtils(eActivity);
    }

    /**
     * Returns "OK" when the environment array was present and "empty" otherwise; an IOException is
     * printed and ends as "empty", while a JSONException reaches the caller.
     */
    public String getEnvironments() throws IOException, JSONException {

        String response;

        TableEnvironment environmentTable = new TableEnvironment(eActivity);

        ApiHttpClientGET post = new ApiHttpClientGET();
        // Only the api key is in the path, and unlike the course requests this URL is not logged
        // at all.
        String url = WebService.URL_LMS + "api-v1/environment/get/" + user.getApiKey();

        try {
            response = post.doGetRequest(url);

            UtilLog.LOGD("HTTP Response", response);

            JSONObject jsonResponse = new JSONObject(response);
            // optInt gives 0 for a missing response_error, so only a 1 marks an error.
            int error = jsonResponse.optInt("response_error");
            boolean isError = (1 == error);
            String errorCode = jsonResponse.optString("response_error_code");

            if (!isError) {

                /** Begin JSON Objects - Environment */
                JSONArray jEnvironment = jsonResponse.optJSONArray("environment");
                if (jEnvironment != null) {
                    // The table and the selection are cleared only once the new list has
                    // arrived, so a failure leaves both as they were.
                    String selected = shared.getStringFromShared(PrefEnviroment.SELECTED, "");
                    environmentTable.delete();

                    // delete any selected environment
                    shared.saveStringToShared(PrefEnviroment.SELECTED, "");

                    // Missing fields become empty strings; student_code is stored as the
                    // environment's code, which the course and calendar requests use as their
                    // environment path segment.
                    for (int i = 0; i < jEnvironment.length(); i++) {

                        JSONObject objEnv = jEnvironment.getJSONObject(i);

                        String publickey = objEnv.optString("environment_publickey");
                        String env_type = objEnv.optString("environment_type");
                        String env_name = objEnv.optString("environment_name");
                        String env_image = objEnv.optString("environment_image");
                        String student_code = objEnv.optString("student_code");
                        String env_status = objEnv.optString("environment_status");

                        Ambiente eEnvironment = new Ambiente();
                        eEnvironment.setPublickey(publickey);
                        eEnvironment.setType(env_type);
                        eEnvironment.setName(env_name);
                        eEnvironment.setImage(env_image);
                        eEnvironment.setCode(student_code);
                        eEnvironment.setStatus(env_status);

                        UtilLog.LOGD("publickey", publickey);
                        UtilLog.LOGD("type", env_type);
                        UtilLog.LOGD("name", env_name);
                        UtilLog.LOGD("image", env_image);
                        UtilLog.LOGD("code", student_code);
                        UtilLog.LOGD("status", env_status);

                        environmentTable.addEnvironment(eEnvironment);
                    }

                    // want to select the environment in case of success login
                    if (environmentTable.count() == 0) {
                        shared.saveStringToShared(PrefEnviroment.SELECTED, "");
                    } else {
                        // A login picks the first stored environment; otherwise the one selected
                        // before stays selected while it is still stored.
                        if (login) {
                            Ambiente environment = environmentTable.getFirst();
                            shared.saveStringToShared(PrefEnviroment.SELECTED, environment.getPublickey());
                        } else if (environmentTable.exist(selected)) {
                            shared.saveStringToShared(PrefEnviroment.SELECTED, selected);
                        }
                    }
                    return "OK";
                }
                /** End JSON Objects - Environment */

            } else {
                UtilLog.LOGE(TAG, "errorCode: " + errorCode);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            throw e;
        }

        // Reached on a server error, a missing environment array, or a caught IOException.
        return "empty";
    }
}
