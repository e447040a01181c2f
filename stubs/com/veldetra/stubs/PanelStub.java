/*
 * Stand-in for the panel server (https://panel.menuhub.example), for the tests and the start
 * command: a small local HTTP server on the loopback address that answers what the app asks of
 * the panel over HTTP.
 *   POST /fcm_token        JSON {action, token, platform}: register/unregister the push token under
 *                          the request's qrmenu_panel session cookie; answers {"ok":true|false}.
 *   GET  /app/update.json  the update manifest, built from what update(...) was given.
 *   GET  /app/update.apk   the APK bytes update(...) was given.
 * redirectPanelHost() points this JVM's http/https URLs for the panel host at this server; the
 * app's own URLs stay as they are. JDK only.
 */
package com.veldetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PanelStub {
    public static final String HOST = "panel.menuhub.example";
    public static final String PORT_PROPERTY = "panelstub.port";

    public final HttpServer server;
    /** Registered push tokens per qrmenu_panel cookie value. */
    public final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();
    public volatile String versionName;
    public volatile int versionCode;
    public volatile boolean mandatory;
    public volatile byte[] apk;
    public volatile String apkUrl = "https://" + HOST + "/app/update.apk";

    public PanelStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm_token", this::fcmToken);
        server.createContext("/app/", this::update);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the update manifest and the APK path serve from now on. */
    public PanelStub update(String versionName, int versionCode, boolean mandatory, byte[] apk) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.mandatory = mandatory;
        this.apk = apk;
        return this;
    }

    public Set<String> tokensFor(String session) {
        return tokens.getOrDefault(session, Collections.emptySet());
    }

    private void fcmToken(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String session = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "qrmenu_panel");
        String action = field(body, "action");
        String token = field(body, "token");
        boolean ok = exchange.getRequestMethod().equals("POST") && session != null && token != null
                && !token.isEmpty() && field(body, "platform") != null;
        if (ok && action.equals("register")) {
            tokens.computeIfAbsent(session, k -> ConcurrentHashMap.newKeySet()).add(token);
        } else if (ok && action.equals("unregister")) {
            tokensFor(session).remove(token);
        } else {
            ok = false;
        }
        send(exchange, 200, "application/json", "{\"ok\":" + ok + "}");
    }

    private void update(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/app/update.json") && versionName != null) {
            send(exchange, 200, "application/json", "{\"versionName\":\"" + versionName + "\",\"versionCode\":"
                    + versionCode + ",\"apkUrl\":\"" + apkUrl + "\",\"mandatory\":" + mandatory + "}");
        } else if (path.equals("/app/update.apk") && apk != null) {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A string member of a flat JSON object, or null (enough for the app's token body). */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String cookie(String header, String name) {
        for (String part : header == null ? new String[0] : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair[0].equals(name) && pair.length == 2 && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * Sends this JVM's http and https URLs for the panel host (and www.) to this server. The
     * factory can be set once per JVM, so it is installed on the first call and reads the port
     * from a system property that each call updates; other hosts keep the JDK's own handlers,
     * reached through URLs made before the factory (URL(context, spec) keeps the context's handler).
     */
    public PanelStub redirectPanelHost() throws IOException {
        synchronized (URL.class) {
            if (System.getProperty(PORT_PROPERTY) == null) {
                URL http = new URL("http://localhost/");
                URL https = new URL("https://localhost/");
                URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                        : new URLStreamHandler() {
                            @Override
                            protected URLConnection openConnection(URL u) throws IOException {
                                if (!u.getHost().equalsIgnoreCase(HOST) && !u.getHost().equalsIgnoreCase("www." + HOST)) {
                                    return new URL(protocol.equals("http") ? http : https, u.toExternalForm()).openConnection();
                                }
                                return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                                        Integer.getInteger(PORT_PROPERTY), u.getFile()).openConnection();
                            }
                        });
            }
            System.setProperty(PORT_PROPERTY, String.valueOf(port()));
        }
        return this;
    }
}
