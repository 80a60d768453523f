/*
 * Starts the stand-ins for the outside services that the app calls, once per JVM, on this
 * machine's port 443 (https only, key in stubs/certs), where stubs/hosts points every host name
 * the app uses, and GreenMail on port 25 for the app's mail server. A request goes to the
 * stand-in of the host that it names: Google's geocoding service (Geocoder), Amazon S3 (S3Store),
 * Facebook's Graph API (GraphApi), else the app's REST server (ApiServer).
 */
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    public static final ApiServer API = new ApiServer();
    public static final Geocoder MAPS = new Geocoder("stubs/places.tsv");
    public static final S3Store S3 = new S3Store();
    public static final GraphApi GRAPH = new GraphApi();
    public static GreenMail mail;

    /** What a stand-in answers: a status, a body and its content type. */
    public static final class Reply {
        public final int status;
        public final byte[] body;
        final String type;
        String etag;

        public Reply(int status, String json) {
            this(status, json.getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** One stand-in: answers a request to its host. */
    public interface Service {
        Reply handle(String method, String path, String query, byte[] body) throws Exception;
    }

    private StubServers() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.started") != null) {
            return;
        }
        HttpHandler router = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                route(exchange);
            }
        };
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", router);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.setProperty("stubs.started", "true");
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream("stubs/certs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void route(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        // Any host name other than these three services, including an unknown one, is answered by
        // ApiServer, whereas separate real hosts would each answer only requests meant for them.
        Service service = host.equals("maps.googleapis.com") ? MAPS
                : host.endsWith("amazonaws.com") ? S3
                : host.equals("graph.facebook.com") ? GRAPH : API;
        Reply reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            reply = service.handle(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), body.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.etag != null) {
            exchange.getResponseHeaders().set("ETag", reply.etag);
        }
        boolean empty = reply.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
        exchange.close();
    }
}
