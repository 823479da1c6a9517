// Stub API server (stand-in for the app's API server, which can't be had): JDK HTTP(S) server on
// 127.0.0.1:80 and :443, routing /api/<name> to its endpoint, serving uploads and plain pages.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String UPLOAD_URL = "http://api.charity.example/upload/";
    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static boolean started;
    private static volatile boolean offline;
    private static final Map<String, Boolean> OVER_TLS = new ConcurrentHashMap<>();

    static {
        HomeApi.register(ENDPOINTS);
        AccountApi.register(ENDPOINTS);
        BrowseApi.register(ENDPOINTS);
        MeApi.register(ENDPOINTS);
        MessageApi.register(ENDPOINTS);
        EventApi.register(ENDPOINTS);
        DonateApi.register(ENDPOINTS);
        CircleApi.register(ENDPOINTS);
        MoneyApi.register(ENDPOINTS);
        ManageApi.register(ENDPOINTS);
        PublishApi.register(ENDPOINTS);
        IdentifyApi.register(ENDPOINTS);
    }

    public static void main(String[] args) throws InterruptedException {
        if (start()) {
            Thread.currentThread().join();
        }
    }

    /** Binds both ports once; false when they are taken (another copy runs, this one stays off). */
    public static synchronized boolean start() {
        if (started) {
            return true;
        }
        char[] pass = "stubpass".toCharArray();
        HttpServer http = null;
        try {
            InetAddress loopback = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub-tls.jks")))) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpServer[] servers = {http, https};
            // Started from a daemon thread, so their dispatcher threads don't keep an app or test JVM alive.
            Thread starter = new Thread(() -> {
                for (HttpServer server : servers) {
                    server.createContext("/", StubServer::serve);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            if (http != null) {
                http.stop(0);
            }
            System.out.println("[stub] ports 80/443 taken: another copy of the stub server runs");
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("stub server can't start", e);
        }
        System.out.println("[stub] serving on " + System.getProperty("stub.ip", "127.0.0.1") + ":80 and :443");
        return started = true;
    }

    /** Test hook: the last code made for a phone number or e-mail address (null when none is live). */
    public static String lastCode(String account) {
        return Store.lastCode(account);
    }

    /** Test hook: the newest version queryNewVersion offers, and its upgradeType (0 optional, 1 forced). */
    public static void setNewestVersion(String versionNo, int upgradeType) {
        synchronized (Store.class) {
            Store.seed("version").addProperty("versionNo", versionNo);
            Store.seed("version").addProperty("upgradeType", upgradeType);
        }
    }

    /** Test hook: while set, every connection is closed unanswered, as when the device is offline. */
    public static void setOffline(boolean value) {
        offline = value;
    }

    /** Test hook: whether the last call of this endpoint came over TLS. */
    public static boolean lastOverTls(String name) {
        return Boolean.TRUE.equals(OVER_TLS.get(name));
    }

    /** Test hook: back to the seed data alone. */
    public static void reset() {
        Store.load();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            if (offline) {
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/upload/") && Files.isRegularFile(uploads().resolve(path.substring(8)))) {
                Path file = uploads().resolve(path.substring(8));
                send(ex, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                JsonObject page = Store.seed("pages").getAsJsonObject(name);
                String title = page == null ? name : Store.str(page, "title");
                String text = page == null ? ex.getRequestURI().toString() : Store.str(page, "text");
                send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name) throws IOException {
        OVER_TLS.put(name, ex instanceof HttpsExchange);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            raw.write(buf, 0, n);
        }
        Multipart parts = new Multipart(ex.getRequestHeaders().getFirst("Content-Type"), raw.toByteArray());
        String text = parts.fields.containsKey("data") ? parts.fields.get("data") : raw.toString("UTF-8");
        JsonObject param = new JsonObject();
        try {
            JsonElement request = JsonParser.parseString(text);
            if (request.isJsonObject()) {
                request.getAsJsonObject().entrySet().forEach(e -> param.add(e.getKey(), e.getValue()));
                JsonElement inner = request.getAsJsonObject().get("param");
                if (inner != null && inner.isJsonPrimitive()) {
                    inner = JsonParser.parseString(inner.getAsString()); // some handlers send "param" as JSON text
                }
                if (inner instanceof JsonObject) {
                    inner.getAsJsonObject().entrySet().forEach(e -> param.add(e.getKey(), e.getValue()));
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: no parameters
        }
        JsonObject answer = new JsonObject();
        Endpoint endpoint = ENDPOINTS.get(name);
        try {
            if (endpoint == null) {
                throw new Refusal("No such endpoint: " + name);
            }
            synchronized (Store.class) {
                answer.add("body", endpoint.handle(param, parts));
            }
            answer.addProperty("code", 200);
            answer.addProperty("message", "ok");
        } catch (Refusal r) {
            answer.addProperty("code", 500);
            answer.addProperty("message", r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("code", 500);
            answer.addProperty("message", String.valueOf(e));
        }
        System.out.println("[stub] " + name + " -> " + answer.get("code") + " " + answer.get("message").getAsString());
        send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private static Path uploads() {
        return Paths.get(System.getProperty("stub.uploads", "target/stub-uploads"));
    }

    /** Stores an uploaded file under a new name; returns the URL it is served at. */
    static String saveUpload(String fileName, byte[] data) {
        String name;
        synchronized (Store.class) {
            name = Store.newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        }
        try {
            Files.createDirectories(uploads());
            Files.write(uploads().resolve(name), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return UPLOAD_URL + name;
    }
}
