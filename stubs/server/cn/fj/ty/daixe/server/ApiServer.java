package cn.fj.ty.daixe.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import cn.fj.ty.daixe.utils.DESCoder;

/**
 * Stand-in for the app's API server (not the real service): answers http://api.loanapp.example/v5/... and
 * https://upload.example/v5/... on 127.0.0.1, reached through the JVM's proxy properties set by start().
 * Each "Controller/Action" is a public static method Action(Call) of a class ControllerApi in this package, or a
 * method Controller_Action(Call) of any *Api class; routes match case-insensitively with "//" folded. A method
 * returns the reply's value or throws c.fail(msg); replies are DESCoder.encrypt of {result, msg, value}.
 */
public class ApiServer {
    public static final String UPLOAD_HOST = "upload.example";
    private static final Map<String, Method> routes = new HashMap<>();
    private static final Map<String, Integer> broken = new HashMap<>();
    private static int port, tunnelPort;

    /** A refusal: the reply carries result false and this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** Starts the server once, (re)sets the proxy properties and returns the port. */
    public static synchronized int start() throws Exception {
        if (port == 0) {
            // Threads made by a daemon thread are daemons too, so the servers never keep the JVM alive.
            Exception[] error = new Exception[1];
            Thread t = new Thread(() -> {
                try {
                    listen();
                } catch (Exception e) {
                    error[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (error[0] != null) throw error[0];
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort));
        return port;
    }

    private static void listen() throws Exception {
        findRoutes();
        ExecutorService one = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        http.createContext("/", ApiServer::serve);
        http.setExecutor(one);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", ApiServer::serve);
        https.setExecutor(one);
        https.start();
        tunnelPort = tunnel(https.getAddress().getPort());
        port = http.getAddress().getPort();
    }

    /**
     * Makes one route answer with this HTTP status (0 heals it), or with 204 a success that carries no value;
     * cleared by State.reset().
     */
    public static synchronized void breakRoute(String route, int status) {
        if (status == 0) broken.remove(key(route));
        else broken.put(key(route), status);
    }

    static synchronized void heal() {
        broken.clear();
    }

    private static String key(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        if (p.startsWith("/")) p = p.substring(1);
        if (p.startsWith("v5/")) p = p.substring(3);
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static void findRoutes() throws Exception {
        File dir = new File(ApiServer.class.getResource("ApiServer.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            if (!name.endsWith("Api.class") || name.contains("$")) continue;
            Class<?> c = Class.forName(ApiServer.class.getPackage().getName() + "." + name.replace(".class", ""));
            String controller = c.getSimpleName().replaceAll("Api$", "");
            for (Method m : c.getDeclaredMethods())
                if (Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Call.class) {
                    String route = key(m.getName().contains("_") ? m.getName().replace('_', '/') : controller + "/" + m.getName());
                    if (routes.put(route, m) != null) throw new IllegalStateException("two handlers for " + route);
                }
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = State.files.get(path.substring(7));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            String route = key(path);
            Method m = routes.get(route);
            Integer status;
            synchronized (ApiServer.class) {
                status = broken.get(route);
            }
            // The 204 case goes first because the check below treats every other broken status as
            // a bare error.
            if (status != null && status == 204) {
                JSONObject empty = new JSONObject().put("result", true).put("msg", "").put("value", "");
                send(ex, 200, DESCoder.GetInstant().encrypt(empty.toString()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (status != null || m == null) {
                if (m == null) System.err.println("ApiServer: no handler for " + path);
                send(ex, status != null ? status : 404, new byte[0]);
                return;
            }
            JSONObject reply = new JSONObject();
            try {
                Call call = new Call(ex, readBody(ex));
                Object value = m.invoke(null, call);
                reply.put("result", true).put("msg", call.msg).put("value", value == null ? "" : value);
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof Fail)) throw e.getCause();
                reply.put("result", false).put("msg", e.getCause().getMessage()).put("value", "");
            }
            send(ex, 200, DESCoder.GetInstant().encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    private static byte[] readBody(HttpExchange ex) throws Exception {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * A key pair and certificate for UPLOAD_HOST made by the JDK's keytool once per JVM (each Robolectric sandbox
     * loads this class anew; the file is named in the property apiserver.keys); its certificate is the JVM's trust store.
     */
    private static SSLContext sslContext() throws Exception {
        char[] pw = "apiserver".toCharArray();
        File keys = new File(System.getProperty("apiserver.keys", "-"));
        boolean made = !keys.exists();
        if (made) {
            keys = new File(Files.createTempDirectory("apiserver").toFile(), "keys.p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "upload",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + UPLOAD_HOST,
                    "-ext", "SAN=dns:" + UPLOAD_HOST, "-storetype", "PKCS12", "-keystore", keys.getPath(),
                    "-storepass", "apiserver", "-keypass", "apiserver").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, pw);
        }
        // Only the JVM that makes the key file writes the trust store and points
        // javax.net.ssl.trustStore at it. That store holds only this self-signed certificate, so
        // it takes the place of the trust store the JVM used before. Later sandboxes in the same
        // JVM reuse the file through apiserver.keys.
        if (made) {
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("upload", ks.getCertificate("upload"));
            File trust = new File(keys.getParentFile(), "trust.p12");
            try (OutputStream o = new FileOutputStream(trust)) {
                ts.store(o, pw);
            }
            for (File f : new File[]{keys.getParentFile(), keys, trust})
                f.deleteOnExit();
            System.setProperty("apiserver.keys", keys.getPath());
            System.setProperty("javax.net.ssl.trustStore", trust.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "apiserver");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // The provider on top now (Robolectric puts Conscrypt there in its tests) serves TLS; an engine made at
        // once sets up the JDK's own TLS classes before such a provider can be put in front of it.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        return ctx;
    }

    /** The https proxy: answers CONNECT and pipes the bytes to the local HTTPS listener. */
    private static int tunnel(int httpsPort) throws Exception {
        ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = server.accept();
                daemon(() -> {
                    InputStream in = client.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    // The CONNECT head is read byte by byte up to the blank line, so no bytes of
                    // the TLS handshake that follow it are taken from the stream.
                    while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        int b = in.read();
                        if (b < 0) {
                            client.close();
                            return;
                        }
                        head.write(b);
                    }
                    Socket local = new Socket("127.0.0.1", httpsPort);
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    daemon(() -> pipe(local.getInputStream(), out, client, local));
                    pipe(in, local.getOutputStream(), client, local);
                });
            }
        });
        return server.getLocalPort();
    }

    private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) throws Exception {
        try {
            in.transferTo(out);
        } finally {
            a.close();
            b.close();
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
            }
        }, "ApiServer-tunnel");
        t.setDaemon(true);
        t.start();
    }
}
