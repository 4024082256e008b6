/*
 * Fetches the course list for the user's api key and environment code and replaces the locally
 * stored courses with it. getCourses sends one GET request and reads the reply's error flag. If a
 * course array is present, it deletes the stored courses and inserts one Course per array entry,
 * numbering them in the order they arrive. The returned string tells the caller whether a new list
 * was stored.
 */
package br.com.lanreria.transaction;

import android.app.Activity;

import br.com.lanreria.api.ApiHttpClientGET;
import br.com.lanreria.config.WebService;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Course;
import br.com.lanreria.objects.User;
import br.com.lanreria.utils.UtilLog;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionCourse {

    private static final String TAG = TransactionCourse.class.getSimpleName();
    private HttpClient client;
    private final Activity eActivity;
    private final User user;
    private final Ambiente environment;

    public TransactionCourse(Activity activity,
                                User user,
                                Ambiente environment) {
        this.eActivity = activity;
        this.user = user;
        this.environment = environment;
    }

    /**
     * Returns "OK" when the course array was stored and "empty" otherwise; an IOException is
     * printed and, like a JSONException, reaches the caller.
     */
    public String getCourses() throws IOException, JSONException {

        String response;

        TableCourse courseTable = new TableCourse(eActivity);

        ApiHttpClientGET post = new ApiHttpClientGET();
        // The api key and the environment code are both path segments, so the list returned
        // depends on the pair.
        String url = WebService.URL_LMS + "api-v1/course/get/" + user.getApiKey() + "/" + environment.getCode();
        // the api key is kept out of the log
        String logUrl = WebService.URL_LMS + "api-v1/course/get/***/" + environment.getCode();
        UtilLog.LOGD(TAG, "============================");
        UtilLog.LOGD(TAG, logUrl);
        UtilLog.LOGD(TAG, "============================");

        try {
            response = post.doGetRequest(url);

            UtilLog.LOGD("HTTP Response", response);

            JSONObject jsonResponse = new JSONObject(response);
            // A missing response_error counts as 0, so only an explicit 1 is treated as an error.
            int error = jsonResponse.optInt("response_error");
            boolean isError = (1 == error);
            String errorCode = jsonResponse.optString("response_error_code");

            if (!isError) {

                /** Begin JSON Objects - Course */
                JSONArray objCourse = jsonResponse.optJSONArray("course");
                // An empty array still passes this check: the stored courses are deleted, nothing
                // is inserted, and "OK" is returned.
                if (objCourse != null) {
                    // The stored courses are deleted only once the new list has arrived, so a
                    // failure leaves them as they were.
                    courseTable.delete();

                    // The order is the entry's position in the reply counted from 1, so three
                    // entries get orders 1, 2 and 3 regardless of what the server sent.
                    int courseOrder = 1;
                    for (int i=0; i < objCourse.length(); i++) {

                        JSONObject obj = objCourse.getJSONObject(i);

                        // Fields missing from an entry become empty strings and a missing isgroup
                        // becomes false, so a partial entry is still stored.
                        String      publickey   = obj.optString("publickey");
                        String      name        = obj.optString("name");
                        String      description = obj.optString("description");
                        String      image       = obj.optString("image");
                        String      group_name  = obj.optString("group_name");
                        boolean     isgroup     = obj.optBoolean("isgroup");

                        UtilLog.LOGD("publickey", publickey);
                        UtilLog.LOGD("name", name);
                        UtilLog.LOGD("description", description);
                        UtilLog.LOGD("image", image);
                        UtilLog.LOGD("isgroup", String.valueOf(isgroup));
                        UtilLog.LOGD("group_name", group_name);

                        Course eCourse = new Course();
                        eCourse.setPublickey(publickey);
                        eCourse.setName(name);
                        eCourse.setDescription(description);
                        eCourse.setImage(image);
                        eCourse.setGroup_name(group_name);
                        eCourse.setIsgroup(isgroup);
                        eCourse.setOrder(courseOrder);

                        // Each call inserts one row; the delete above runs before the first
                        // insert, so the new list is never mixed with the old one.
                        courseTable.addCourse(eCourse);
                        courseOrder++;
                    }
                    return "OK";
                } else {
                    return "empty"; // JSON Object is true but without any data
                }
                /** End JSON Objects - Course */

            } else {
                // An error reply keeps the stored courses and ends in the final "empty".
                UtilLog.LOGE(TAG, "errorCode: " + errorCode);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (JSONException e) {
            throw e;
        }

        return "empty";
    }
}
