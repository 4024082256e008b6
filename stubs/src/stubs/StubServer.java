/*
 * Stand-in for the service's and the LMS's HTTP API, which can't be had here: a small working
 * replacement on this machine (the JDK's HTTP server), with only the calls that the app makes.
 * It reads its users, environments, courses, sections and contents from stubs/data.json, checks
 * the BCrypt hash that the app sends against the user's password, and computes every answer from
 * the request and that data, in the JSON fields that the app reads. Images come from stubs/img.
 *
 * Alone: mvn -q test-compile exec:exec@stub-server serves on http://127.0.0.1:8080/, the value
 * that the app's setting -Dlanreria.server then takes. The start and the tests start their own.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mindrot.jbcrypt.BCrypt;

public class StubServer {

    private static final Path DIR = Path.of("stubs");

    private final JSONObject data;
    private final HttpServer server;

    public StubServer(int port) throws IOException, JSONException {
        data = new JSONObject(Files.readString(DIR.resolve("data.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's setting lanreria.server takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(8080);
        System.out.println("Stub server at " + stub.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String route = String.join("/", Arrays.copyOf(path, Math.min(path.length, 3)));
        try {
            if (path[0].equals("img") && path.length == 2 && Files.exists(DIR.resolve("img").resolve(path[1]))) {
                send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("img").resolve(path[1])));
            } else if (route.equals("aluno/agendaweb/v") && path.length == 5) {
                send(exchange, 200, "text/html; charset=utf-8", agenda(path[3], path[4]).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer;
                if (route.equals("api-v1/authorize")) answer = authorize(form.get("email"), form.get("password"));
                else if (route.equals("api-v1/forgot")) answer = user("email", form.get("email")) != null ? ok() : error("803");
                else if (route.equals("api-v1/environment/get") && path.length == 4) answer = environments(path[3], self);
                else if (route.equals("api-v1/course/get") && path.length == 5) answer = courses(path[3], path[4], self);
                else if (route.equals("api-v1/course/fullstructure") && path.length == 6) answer = sections(path[3], path[4], path[5]);
                else if (route.equals("api-v1")) answer = ok();
                else answer = null;
                if (answer == null) send(exchange, 404, "application/json", error("404").toString().getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject authorize(String email, String hash) throws JSONException {
        JSONObject user = user("email", email);
        if (user == null || hash == null || !checkpw(user.getString("password"), hash)) return error("500");
        JSONObject answer = ok();
        for (String key : new String[] {"apikey", "name", "lastname", "email", "level", "photo"}) {
            answer.put(key, user.get(key));
        }
        return answer;
    }

    private static boolean checkpw(String password, String hash) {
        try {
            return BCrypt.checkpw(password, hash);
        } catch (IllegalArgumentException notAHash) {
            return false;
        }
    }

    private JSONObject environments(String apikey, String self) throws JSONException {
        JSONObject user = user("apikey", apikey);
        if (user == null) return error("404");
        JSONArray list = new JSONArray();
        JSONArray links = user.getJSONArray("environments");
        for (int i = 0; i < links.length(); i++) {
            JSONObject environment = copy(environment(links.getJSONObject(i).getString("environment_publickey")), "courses");
            environment.put("student_code", links.getJSONObject(i).getString("student_code"));
            environment.put("environment_image", self + environment.getString("environment_image"));
            list.put(environment);
        }
        return ok().put("environment", list);
    }

    private JSONObject courses(String apikey, String code, String self) throws JSONException {
        JSONObject environment = environmentOf(apikey, code);
        if (environment == null) return error("404");
        // an environment whose courses are not set up yet answers without the array
        JSONArray courses = environment.optJSONArray("courses");
        if (courses == null) return ok();
        JSONArray list = new JSONArray();
        for (int i = 0; i < courses.length(); i++) {
            JSONObject course = copy(courses.getJSONObject(i), "sections");
            course.put("image", self + course.getString("image"));
            list.put(course);
        }
        return ok().put("course", list);
    }

    private JSONObject sections(String apikey, String code, String coursekey) throws JSONException {
        JSONObject environment = environmentOf(apikey, code);
        JSONArray courses = environment == null ? null : environment.optJSONArray("courses");
        for (int i = 0; courses != null && i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("publickey").equals(coursekey)) {
                // a course whose structure is not published yet answers without the array
                JSONArray sections = courses.getJSONObject(i).optJSONArray("sections");
                return sections == null ? ok() : ok().put("course", sections);
            }
        }
        return error("404");
    }

    private String agenda(String apikey, String code) throws JSONException {
        JSONObject user = user("apikey", apikey);
        JSONObject link = user == null ? null : link(user, code);
        if (link == null) return "<html><body><p>Agenda não encontrada.</p></body></html>";
        StringBuilder html = new StringBuilder("<html><body><h1>Agenda de " + user.getString("name") + " - "
                + environment(link.getString("environment_publickey")).getString("environment_name") + "</h1><ul>");
        JSONArray items = link.getJSONArray("agenda");
        for (int i = 0; i < items.length(); i++) {
            html.append("<li>").append(items.getJSONObject(i).getString("date")).append(" ")
                    .append(items.getJSONObject(i).getString("title")).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The environment in which this api key's user has this student code, or null. */
    private JSONObject environmentOf(String apikey, String code) throws JSONException {
        JSONObject user = user("apikey", apikey);
        JSONObject link = user == null ? null : link(user, code);
        return link == null ? null : environment(link.getString("environment_publickey"));
    }

    private static JSONObject link(JSONObject user, String code) throws JSONException {
        JSONArray links = user.getJSONArray("environments");
        for (int i = 0; i < links.length(); i++) {
            if (links.getJSONObject(i).getString("student_code").equals(code)) return links.getJSONObject(i);
        }
        return null;
    }

    private JSONObject user(String key, String value) throws JSONException {
        return find(data.getJSONArray("users"), key, value);
    }

    private JSONObject environment(String publickey) throws JSONException {
        return find(data.getJSONArray("environments"), "environment_publickey", publickey);
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject copy(JSONObject object, String without) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        copy.remove(without);
        return copy;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("response_error", 0);
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("response_error", 1).put("response_error_code", code);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
