/*
 * Stand-in for the academy's web services (academy.example and courses.example), which cannot be
 * had here: a small working replacement on the JDK's HTTP server, on port 443 (https) of this
 * machine, with the course images also on port 80. It keeps users and their courses while it
 * runs and answers each call from what it holds and from stubs/academy-data.json. stubs/hosts
 * (-Djdk.net.hosts.file) points the app's host names here; https uses the certificate of
 * stubs/stub-tls.p12, which the test JVM trusts.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AcademyServer {

    static final Path DIR = Paths.get("stubs");
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static AcademyServer running;
    private static volatile boolean failing;

    private final JSONObject data;
    private final List<JSONObject> users = new ArrayList<>();

    private AcademyServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the replacement once for this JVM, with no users yet. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        AcademyServer academy = new AcademyServer(new JSONObject(new String(Files.readAllBytes(DIR.resolve("academy-data.json")), StandardCharsets.UTF_8)));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/superadmin/webservices/", academy::answer);
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress(loopback, 80), 0), https}) {
            server.createContext("/images/", academy::image);
            server.createContext("/transaction/initTrans", PaymentGateway::answer);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        running = academy;
    }

    /** While set, every web service call fails with status 500, as a server in trouble does. */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("stub-tls.p12").toFile())) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (failing) {
            send(exchange, 500, "Server error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String reply;
        try {
            synchronized (this) {
                reply = call(path.substring(path.lastIndexOf('/') + 1), form(exchange)).toString();
            }
        } catch (JSONException e) {
            send(exchange, 500, e.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject call(String name, Map<String, String> form) throws JSONException {
        if (!data.getString("academykey").equals(form.get("academykey"))) {
            return reply(0, "Unknown academy");
        }
        JSONObject user;
        switch (name) {
            case "registration_mod":
            case "insert_registration":
                if (find("email", form.get("email")) != null) {
                    return reply(0, "Email already exists");
                }
                if (find("mobile", form.get("mobile")) != null) {
                    return reply(0, "Mobile already exists");
                }
                if (name.equals("registration_mod")) {
                    return reply(1, "Details are available");
                }
                users.add(new JSONObject()
                        .put("id", String.valueOf(users.size() + 1))
                        .put("login_username", form.get("mobile"))
                        .put("country_code", form.get("country_code"))
                        .put("mobile", form.get("mobile"))
                        .put("name", form.get("username"))
                        .put("email", form.get("email"))
                        .put("image_path", "")
                        .put("password", form.get("password"))
                        .put("courses", new JSONArray()));
                return reply(1, "Registered");
            case "login":
                user = find("mobile", form.get("username"));
                if (user == null) {
                    user = find("email", form.get("username"));
                }
                if (user == null || !user.getString("password").equals(form.get("password"))) {
                    return reply(0, "Invalid username or password");
                }
                JSONObject account = new JSONObject(user.toString());
                account.remove("password");
                account.remove("courses");
                return reply(1, new JSONArray().put(account));
            case "assign_course":
                user = find("login_username", form.get("login_username"));
                if (user == null || course(form.get("courses_ID")) == null) {
                    return reply(0, "Unknown user or course");
                }
                if (!holds(user, form.get("courses_ID"))) {
                    user.getJSONArray("courses").put(form.get("courses_ID"));
                }
                return reply(1, "Course assigned");
            case "get_my_courses":
                user = find("id", form.get("userid"));
                JSONArray myCourses = new JSONArray();
                for (int i = 0; user != null && i < user.getJSONArray("courses").length(); i++) {
                    JSONObject course = course(user.getJSONArray("courses").getString(i));
                    myCourses.put(new JSONObject()
                            .put("courses_ID", course.getString("course_id"))
                            .put("name", course.getString("name"))
                            .put("image_name", imageUrl(course))
                            .put("rating", course.getString("rating")));
                }
                return reply(1, myCourses);
            case "get_all_courses":
                JSONArray catalogue = new JSONArray();
                JSONArray courses = data.getJSONArray("courses");
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    int learners = 0;
                    for (JSONObject learner : users) {
                        learners += holds(learner, course.getString("course_id")) ? 1 : 0;
                    }
                    catalogue.put(new JSONObject()
                            .put("course_id", course.getString("course_id"))
                            .put("image_name", imageUrl(course))
                            .put("name", course.getString("name"))
                            .put("no_of_learners", String.valueOf(learners))
                            .put("elearning_price", course.getString("IND".equals(form.get("location")) ? "price_inr" : "price_usd"))
                            .put("rating", course.getString("rating")));
                }
                return reply(1, catalogue);
            case "get_courses_lessons":
                JSONObject course = course(form.get("courses_ID"));
                if (course == null || course.getJSONArray("lessons").length() == 0) {
                    return reply(0, "No lessons");
                }
                return reply(1, course.getJSONArray("lessons"));
            case "get_material_content":
                String url = data.getJSONObject("materials").optString(String.valueOf(form.get("lesson_material_id")), null);
                if (url == null) {
                    return reply(0, "No such material");
                }
                return reply(1, new JSONArray().put(new JSONObject().put("url", url)));
            default:
                return reply(0, "Unknown call " + name);
        }
    }

    private static JSONObject reply(int success, Object data) throws JSONException {
        return new JSONObject().put("success", success).put("error", 1 - success).put("data", data);
    }

    private JSONObject find(String field, String value) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString(field).equalsIgnoreCase(String.valueOf(value))) {
                return user;
            }
        }
        return null;
    }

    private static boolean holds(JSONObject user, String courseId) throws JSONException {
        JSONArray courses = user.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getString(i).equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject course(String courseId) throws JSONException {
        JSONArray courses = data.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("course_id").equals(courseId)) {
                return courses.getJSONObject(i);
            }
        }
        return null;
    }

    private static String imageUrl(JSONObject course) throws JSONException {
        String image = course.getString("image");
        return image.isEmpty() ? "" : "http://courses.example/images/" + image;
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file) && file.toString().endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The form-encoded parameters of a POST. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
