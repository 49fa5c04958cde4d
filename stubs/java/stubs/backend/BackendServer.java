package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the app's backend servers (the maker's servers can't be had here): api.backend.example (https),
 * api.wheel.example, l.appservice.example, api.appservice.example, api.dist-host.example and api.sdk.example (https),
 * the mediation hosts, the VPN servers' port 800, the speed-test server, the connectivity probes and a DNS
 * responder. Every answer is worked out from the request and the data files in stubs/backend-data
 * (see {@link BackendApi}); what the app sends is kept under the state directory.
 * Binds 127.0.0.1:80, :443 (self-signed certificate backend-keystore.p12), :8009, :53/udp and
 * port 800 on each VPN server host of servers.json.
 * Start (from the project directory, as root for the low ports):
 * mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/backend.cp &&
 * java -Djdk.net.hosts.file=stubs/backend-data/hosts -cp target/classes:$(cat target/backend.cp) stubs.backend.BackendServer [dataDir [stateDir]]
 */
public final class BackendServer {
    private static BackendServer running;

    /** Test-set: the next n requests to a path (or path prefix) answer HTTP status code, as a failing server would: path -> {code, n}. */
    public static final Map<String, int[]> failing = new ConcurrentHashMap<>();
    /** Requests this JVM's instance received, per path. */
    public static final Map<String, AtomicInteger> received = new ConcurrentHashMap<>();

    /** Whether this JVM's instance holds the HTTPS port (else another test JVM's instance answers, without this JVM's switches). */
    public static synchronized boolean servesHttpsHere() {
        return running != null && running.servers.stream().anyMatch(s -> s.getAddress().getPort() == 443);
    }

    final BackendApi api;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private DatagramSocket dns;

    private BackendServer(Path data, Path state) {
        api = new BackendApi(data, state);
    }

    /** Starts the stand-in once per JVM with -Dbackend.data / -Dbackend.state (defaults stubs/backend-data, target/backend-state). */
    public static BackendServer start() {
        return start(Paths.get(System.getProperty("backend.data", "stubs/backend-data")),
                Paths.get(System.getProperty("backend.state", "target/backend-state")));
    }

    public static synchronized BackendServer start(Path data, Path state) {
        if (running != null) {
            return running;
        }
        BackendServer server = new BackendServer(data, state);
        try {
            server.bind();
        } catch (IOException e) {
            server.close();
            throw new UncheckedIOException(e);
        }
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(Paths.get(args.length > 0 ? args[0] : System.getProperty("backend.data", "stubs/backend-data")),
                Paths.get(args.length > 1 ? args[1] : System.getProperty("backend.state", "target/backend-state")));
        System.out.println("backend stand-in running; Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private void bind() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        listen(HttpServer.create(), new InetSocketAddress(local, 80));
        listen(HttpServer.create(), new InetSocketAddress(local, 8009));
        HttpsServer https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        listen(https, new InetSocketAddress(local, 443));
        Set<String> hosts = new LinkedHashSet<>();
        hosts.add("127.0.0.1");
        hosts.addAll(api.serverHosts());
        for (String host : hosts) {
            listen(HttpServer.create(), new InetSocketAddress(InetAddress.getByName(host), 800));
        }
        try {
            dns = new DatagramSocket(new InetSocketAddress(local, 53));
            pool.execute(this::serveDns);
        } catch (BindException e) {
            System.err.println("backend stand-in: 127.0.0.1:53/udp in use, DNS not served here");
        }
    }

    private void listen(HttpServer server, InetSocketAddress address) throws IOException {
        try {
            server.bind(address, 50);
        } catch (BindException e) {
            // another instance (another test JVM) already serves this port with the same data
            System.err.println("backend stand-in: " + address + " in use, left to the running instance");
            return;
        }
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private SSLContext sslContext() throws IOException {
        try {
            char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(api.data.resolve("backend-keystore.p12"))) {
                keyStore.load(in, password);
            }
            // the first TLS provider: the JDK's, or Conscrypt where Robolectric puts it first
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("backend keystore", e);
        }
    }

    private void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (dns != null) {
            dns.close();
        }
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Reply reply = api.handle(request);
            if (reply.stream != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.code, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    reply.stream.writeTo(out);
                }
                return;
            }
            if (reply.contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            boolean empty = reply.body.length == 0 || reply.code == 204 || "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(reply.code, empty ? -1 : reply.body.length);
            if (!empty) {
                exchange.getResponseBody().write(reply.body);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            byte[] body = ("{\"status\":0,\"msg\":\"" + e + "\"}").replace("\n", " ").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** A minimal DNS responder: A queries for names of the hosts file get that address, other names NXDOMAIN. */
    private void serveDns() {
        byte[] buffer = new byte[512];
        while (!dns.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                dns.receive(packet);
                byte[] answer = dnsAnswer(buffer, packet.getLength(), api.hosts());
                if (answer != null) {
                    dns.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!dns.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    static byte[] dnsAnswer(byte[] query, int length, Map<String, String> hosts) {
        if (length < 12 || (query[2] & 0x80) != 0 || query[5] != 1) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        int pos = 12;
        while (pos < length && query[pos] != 0) {
            int labelLength = query[pos] & 0xff;
            if (name.length() > 0) name.append('.');
            name.append(new String(query, pos + 1, Math.min(labelLength, length - pos - 1), StandardCharsets.US_ASCII));
            pos += labelLength + 1;
        }
        int questionEnd = pos + 5;
        if (questionEnd > length) {
            return null;
        }
        int type = ((query[pos + 1] & 0xff) << 8) | (query[pos + 2] & 0xff);
        String address = hosts.get(name.toString().toLowerCase(Locale.ROOT));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(query, 0, questionEnd);
        byte[] reply = null;
        if (address != null && type == 1) {
            byte[] ip;
            try {
                ip = InetAddress.getByName(address).getAddress();
            } catch (IOException e) {
                return null;
            }
            out.write(new byte[]{(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, (byte) ip.length}, 0, 12);
            out.write(ip, 0, ip.length);
        }
        reply = out.toByteArray();
        reply[2] = (byte) (0x80 | (query[2] & 0x01)); // response, copy RD
        reply[3] = (byte) (0x80 | (address == null ? 3 : 0)); // RA, NOERROR or NXDOMAIN
        reply[6] = 0;
        reply[7] = (byte) (address != null && type == 1 ? 1 : 0);
        reply[8] = reply[9] = reply[10] = reply[11] = 0;
        return reply;
    }

    /** One HTTP request: host (without port), path, merged query/form/JSON parameters and the raw body. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            if (hostHeader == null) {
                hostHeader = exchange.getLocalAddress().getAddress().getHostAddress();
            }
            host = hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            body = in.readAllBytes();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null ? type.startsWith("application/x-www-form-urlencoded") : "POST".equals(method)) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("application/json")) {
                merge(new String(body, StandardCharsets.UTF_8));
            }
            // HttpUtils.buildDataParams(params, true) sends every parameter as one JSON "data" field
            String data = params.get("data");
            if (data != null && data.startsWith("{")) {
                merge(data);
            }
            // ParamsInterceptor's "pub": the SDK's common parameters, JSON xor 0x4c, URL-safe Base64
            String pub = params.get("pub");
            if (pub != null) {
                try {
                    byte[] bytes = Base64.getUrlDecoder().decode(pub);
                    for (int i = 0; i < bytes.length; i++) bytes[i] ^= 0x4c;
                    merge(new String(bytes, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException ignored) {
                    // not an encoded parameter set
                }
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void merge(String json) {
            try {
                JsonElement element = JsonParser.parseString(json);
                if (element.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                        params.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: kept as the plain parameter
            }
        }

        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        String clientAddress() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        String localAddress() {
            return exchange.getLocalAddress().getAddress().getHostAddress();
        }

        String scheme() {
            return exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
        }
    }

    /** A response: a body, or a stream written after the headers (speed-test download). */
    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;
        final Streamer stream;

        Reply(int code, String contentType, byte[] body, Streamer stream) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
            this.stream = stream;
        }

        static Reply json(int code, JsonObject json) {
            return new Reply(code, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply text(int code, String contentType, String text) {
            return new Reply(code, contentType, text.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    interface Streamer {
        void writeTo(OutputStream out) throws IOException;
    }
}
