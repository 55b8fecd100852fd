// Stand-in for the app's backend (https://backend.example/android/api/getTikoID), which can't be
// had here. It serves HTTPS on 127.0.0.1:443; surefire's hosts file points backend.example here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {
    private static final char[] PASSWORD = "backend".toCharArray();

    private final HttpsServer server;
    private final Properties settings = new Properties();

    /**
     * Starts the backend with the settings file given (system property backend.settings when
     * null) and the key of system property backend.keystore.
     */
    public BackendStandIn(String settingsFile) throws Exception {
        try (InputStream in = new FileInputStream(settingsFile != null ? settingsFile : System.getProperty("backend.settings"))) {
            settings.load(in);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/android/api/getTikoID", this::getId);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A known package at its current version (or newer) gets "success" with its ad units; at an
     * older one, "update" with the link in package_name; any other package, "unknown".
     */
    private void getId(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String pkg = form.getOrDefault("package_name", "");
        String current = settings.getProperty(pkg + ".version_code");
        String answer;
        if (current == null) {
            answer = "{\"status\":\"unknown\"}";
        } else if (versionOf(form.get("version_code")) < Integer.parseInt(current.trim())) {
            answer = "{\"status\":\"update\",\"package_name\":\"" + settings.getProperty(pkg + ".update_link") + "\"}";
        } else {
            answer = "{\"status\":\"success\",\"ads\":" + settings.getProperty(pkg + ".ads", "{}") + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int versionOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
