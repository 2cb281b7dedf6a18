/*
 * Stand-in for the servers the app talks to and that can't be had here: the company's app server
 * (ServicesName's .php services under /app/), the chat server and FCM's send service. One JDK HTTP
 * server on 127.0.0.1 keeps its state in memory, loaded from stubs/server-data.json, and computes
 * each answer from the request and that state. start() points the app's server setting at it.
 */
package fleet.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The server setting: every fixed address that the app names reads it (scheme, host and port). */
    public static final String SETTING = "fleet.server";

    public interface Service {
        /** Answers one request; the returned object's toString() is the response body. */
        Object answer(Map<String, String> params) throws Exception;
    }

    private static StubServer running;

    private final Map<String, Service> services = new HashMap<>();
    public JSONObject state;
    /** While set, every request fails (503), as when the server can't be reached. */
    public volatile boolean down;
    /** While set, every request gets this body (status 200) in place of its service's answer. */
    public volatile String reply;
    /** While set, every request's connection is closed unanswered, as when the network fails. */
    public volatile boolean cut;
    public final String url;

    private StubServer(int port) throws Exception {
        reset();
        put("login.php", this::login);
        HomeServices.register(this);
        ShiftServices.register(this);
        ChatServices.register(this);
        LoadServices.register(this);
        HourlyServices.register(this);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Registers a service under the end of its path (such as "login.php" or "user/fetch_messages");
     * a path ending in "/" names a folder, whose service gets the rest of the path as param "name".
     */
    public void put(String path, Service service) {
        services.put(path, service);
    }

    /** Starts the server once (port from -Dfleet.stub.port, else a free one) and sets the setting. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer(Integer.getInteger("fleet.stub.port", 0));
        }
        System.setProperty(SETTING, running.url);
        return running;
    }

    /** Loads the state anew from the data file. */
    public synchronized void reset() throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()),
                StandardCharsets.UTF_8));
    }

    public JSONArray table(String name) throws JSONException {
        return state.getJSONArray(name);
    }

    /** The first row of a table whose field holds the value, or null. */
    public JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    public static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private Object login(Map<String, String> p) throws Exception {
        JSONObject user = find("users", "login_name", p.get("loginname"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return status("0");
        }
        user.put("gmsid", p.get("gmsid"));
        JSONObject info = new JSONObject(user, new String[]{"userid", "login_name", "password",
                "full_name", "father_name", "cnic", "phone", "address"});
        return status("1").put("info", info);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("/$", "");
            Service service = null;
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, Service> e : services.entrySet()) {
                int folder = e.getKey().endsWith("/") ? path.indexOf("/" + e.getKey()) : -1;
                if (path.endsWith("/" + e.getKey()) || folder >= 0) {
                    service = e.getValue();
                    if (folder >= 0) {
                        params.put("name", path.substring(folder + e.getKey().length() + 1));
                    }
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            if (cut) {
                return;
            }
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else {
                params.put("body", new String(body, StandardCharsets.ISO_8859_1));
            }
            int code = 200;
            Object answer;
            if (down) {
                code = 503;
                answer = "down";
            } else if (reply != null) {
                answer = reply;
            } else if (service == null) {
                code = 404;
                answer = "no service " + path;
            } else {
                synchronized (this) {
                    answer = service.answer(params);
                }
            }
            // A service that serves a file answers its bytes.
            byte[] out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
