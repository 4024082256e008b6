/*
 * Downloads the full section-and-content structure of one locally stored course and replaces that
 * course's section and content rows with it. getContent first resolves the course public key to a
 * local Course. That course's id ties every new Section and Content row to the course. It then
 * builds the request from the user's api key and the environment code, parses the JSON reply and
 * walks the course array section by section. The id returned when each section is inserted becomes
 * the section id of that section's contents. The returned string tells the caller whether anything
 * was stored.
 */
package br.com.lanreria.transaction;

import android.app.Activity;

import br.com.lanreria.api.ApiHttpClientGET;
import br.com.lanreria.config.WebService;
import br.com.lanreria.database.TableContent;
import br.com.lanreria.database.TableCourse;
import br.com.lanreria.database.TableSection;
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.objects.Content;
import br.com.lanreria.objects.Course;
import br.com.lanreria.objects.Section;
import br.com.lanreria.objects.User;
import br.com.lanreria.utils.UtilLog;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionContent {

    private static final String TAG = TransactionContent.class.getSimpleName();
    private HttpClient client;
    private final Activity eActivity;
    private final User user;
    private final Ambiente eEnvironment;
    /**
     * Public key of the course, used both to find the local row and as the last path segment of
     * the request.
     */
    private final String course_publickey;

    public TransactionContent(Activity activity,
                                User user,
                                Ambiente environment,
                                String course_publickey) {
        this.eActivity = activity;
        this.user = user;
        this.eEnvironment = environment;
        this.course_publickey = course_publickey;
    }

    /**
     * Returns "OK" when the course array was present and stored, and "empty" when the course is
     * not stored locally, the array is absent, or the server flags an error. An IOException during
     * the request is printed and, like a JSONException, reaches the caller.
     */
    public String getContent() throws IOException, JSONException {

        String response;

        // The course table is only read here, while the section and content tables are cleared and
        // refilled for this one course.
        TableCourse tableCourse = new TableCourse(eActivity);
        TableSection tableSection = new TableSection(eActivity);
        TableContent tableContent = new TableContent(eActivity);

        // No request is sent when this lookup finds nothing.
        Course eCourse = tableCourse.getByPublickey(course_publickey);

        if (eCourse != null) {
            ApiHttpClientGET post = new ApiHttpClientGET();
            // The api key, environment code and course key are path segments: with code E1 and
            // course key C9 the path ends in fullstructure/<api key>/E1/C9.
            String url = WebService.URL_LMS + "api-v1/course/fullstructure/" + user.getApiKey() + "/" + eEnvironment.getCode() + "/" + course_publickey;
            // the api key is kept out of the log
            String logUrl = WebService.URL_LMS + "api-v1/course/fullstructure/***/" + eEnvironment.getCode() + "/" + course_publickey;
            UtilLog.LOGD(TAG, "============================");
            UtilLog.LOGD(TAG, logUrl);
            UtilLog.LOGD(TAG, "============================");

            try {
                response = post.doGetRequest(url);

                UtilLog.LOGD("HTTP Response", response);

                JSONObject jsonResponse = new JSONObject(response);
                // optInt yields 0 when response_error is missing, so only an explicit 1 counts as
                // an error and any other value is treated as success.
                int error = jsonResponse.optInt("response_error");
                boolean isError = (1 == error);
                String errorCode = jsonResponse.optString("response_error_code");

                if (!isError) {

                    /** Begin JSON Objects - Course */
                    JSONArray jsonArray = jsonResponse.optJSONArray("course");
                    if (jsonArray != null) {
                        // Old sections and contents are deleted only once the new structure has
                        // arrived, so a failed request leaves this course's rows as they were.
                        tableSection.deleteByCourseId(eCourse.get_id());
                        tableContent.deleteByCourseId(eCourse.get_id());

                        // Sections are inserted in array order, and their fields are read with
                        // optString and optInt, so a missing field is stored as an empty string or
                        // 0 rather than failing.
                        for (int i=0;i < jsonArray.length();i++){

                            JSONObject objSection = jsonArray.getJSONObject(i);

                            String      publickey   = objSection.optString("section_publickey");
                            String      name        = objSection.optString("section_name");
                            String      date        = objSection.optString("section_date");
                            int         active      = objSection.optInt("section_active");
                            int         order       = objSection.optInt("section_order");

                            Section eSection = new Section();
                            eSection.setCourseid(eCourse.get_id());
                            eSection.setPublickey(publickey);
                            eSection.setName(name);
                            eSection.setDate(date);
                            eSection.setActive(active);
                            eSection.setOrder(order);

                            UtilLog.LOGD("publickey", publickey);
                            UtilLog.LOGD("name", name);
                            UtilLog.LOGD("date", date);
                            UtilLog.LOGD("active", String.valueOf(active));
                            UtilLog.LOGD("order", String.valueOf(order));

                            // The row id returned here is what links each content of this section
                            // to it through setSectionid.
                            long sectionId = tableSection.addSection(eSection);

                            /** Begin JSON Objects - Section content */
                            JSONArray jSectionContents = objSection.getJSONArray("section_content");
                            for (int j=0;j < jSectionContents.length();j++){

                                JSONObject objContent = jSectionContents.getJSONObject(j);
                                UtilLog.LOGD(TAG, "objContent = " + objContent.toString());

                                publickey = objContent.optString("content_publickey");
                                name      = objContent.optString("content_name");
                                active    = objContent.optInt("content_active");
                                order     = objContent.optInt("content_order");
                                date      = objContent.optString("content_created");

                                Content eContent = new Content();
                                // Each content row carries the course id as well as the section id
                                // of the section stored just above.
                                eContent.setCourseid(eCourse.get_id());
                                eContent.setSectionid(sectionId);
                                eContent.setPublickey(publickey);
                                eContent.setName(name);
                                eContent.setOrder(order);
                                eContent.setActive(active);
                                tableContent.addContent(eContent);
                            }
                            /** End JSON Objects - Section content */
                        }
                        // Reached once every section and its contents are stored; for example two
                        // sections holding three and one contents leave two section rows and four
                        // content rows, split between the two section ids.
                        return "OK";
                    } else {
                        return "empty"; // JSON Object is true but without any data
                    }
                    /** End JSON Objects - Course */

                } else {
                    // An error reply stores nothing and leaves this course's existing rows in
                    // place; control falls through to the final "empty".
                    UtilLog.LOGE(TAG, "errorCode: " + errorCode);
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (JSONException e) {
                throw e;
            }

        } else {
            return "empty"; // Course was not found on database
        }

        // Only the server-error branch arrives here, since every other path returns or throws
        // inside the branches above.
        return "empty";
    }
}
