package lib.speed.core.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.speed.core.test.config.SpeedTestConfig;
import lib.speed.core.test.config.TelemetryConfig;
import lib.speed.core.test.server.TestPoint;

/**
 * Stand-in for the speed tester of the vendored LibreSpeed core (lib.speed.core, published nowhere), written from
 * SpeedTestFragment's calls. It talks plain HTTP to a LibreSpeed test point like the original: ping/jitter with
 * GETs of pingURL, download by streaming GETs of dlURL?ckSize=n, upload by POSTing random data to ulURL, the
 * client IP from getIpURL. All work runs on background threads; the listeners are called on them (the fragment
 * posts to its views). After {@link #abort()} no more callbacks come. No telemetry is sent.
 */
public class SpeedTester {

    public interface ServerSelectedListener {
        /** The test point with the lowest latency, null when none answered. */
        void onServerSelected(TestPoint server);
    }

    public interface TestListener {
        void onCriticalFailure(String err);

        /** ping and jitter in ms; progress 0 at the start of the stage, 1 at its end. */
        void onPingJitterUpdate(double ping, double jitter, double progress);

        /** Speed in Mbps; progress 0 at the start of the stage, 1 at its end. */
        void onDownloadUpdate(double dl, double progress);

        void onUploadUpdate(double ul, double progress);

        void onTestPointInfo(String testPoint, String ip_isp);

        void onClientIp(String clientIp);

        void onEnd();
    }

    private final List<TestPoint> testPoints = new CopyOnWriteArrayList<>();
    private SpeedTestConfig config = new SpeedTestConfig();
    private TelemetryConfig telemetryConfig = new TelemetryConfig();
    private volatile TestPoint selectedServer;
    /** The reachable test points, nearest first, as the last server selection measured them. */
    private volatile TestPoint[] measured;
    private volatile Worker worker;
    private volatile boolean aborted;

    public void setConfig(SpeedTestConfig config) {
        this.config = config;
    }

    public SpeedTestConfig getConfig() {
        return config;
    }

    public void setTelemetryConfig(TelemetryConfig telemetryConfig) {
        this.telemetryConfig = telemetryConfig;
    }

    public TelemetryConfig getTelemetryConfig() {
        return telemetryConfig;
    }

    public void addTestPoint(TestPoint point) {
        testPoints.add(point);
        measured = null;
    }

    public void addTestPoints(TestPoint[] points) {
        for (TestPoint point : points) addTestPoint(point);
    }

    /** The test points as added; after a server selection, the reachable ones, nearest first. */
    public TestPoint[] getTestPoints() {
        TestPoint[] order = measured;
        return order != null ? order.clone() : testPoints.toArray(new TestPoint[0]);
    }

    /** Downloads a JSON array of test points from [url] (blocking); true when at least one was added. */
    public boolean loadServerList(String url) {
        try {
            if (url.startsWith("//")) url = "https:" + url;
            HttpURLConnection connection = open(url, config.getPing_connectTimeout(), config.getPing_soTimeout(), null);
            try {
                JSONArray array = new JSONArray(readAll(connection.getInputStream()));
                int added = 0;
                for (int i = 0; i < array.length(); i++) {
                    try {
                        addTestPoint(new TestPoint(array.getJSONObject(i)));
                        added++;
                    } catch (Exception ignored) {
                    }
                }
                return added > 0;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Pings every test point (3 times, in parallel) and reports the one with the lowest latency; getTestPoints then answers the reachable ones, nearest first. */
    public void selectServer(final ServerSelectedListener listener) {
        aborted = false;
        new Thread("speedtest-select") {
            @Override
            public void run() {
                List<Thread> pingers = new ArrayList<>();
                for (final TestPoint point : testPoints) {
                    Thread pinger = new Thread(() -> {
                        float best = -1;
                        for (int i = 0; i < 3 && !aborted; i++) {
                            try {
                                float t = (float) pingOnce(point, null);
                                if (best < 0 || t < best) best = t;
                            } catch (Exception e) {
                                break;
                            }
                        }
                        point.setPing(best);
                    }, "speedtest-ping");
                    pingers.add(pinger);
                    pinger.start();
                }
                for (Thread pinger : pingers) {
                    try {
                        pinger.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                List<TestPoint> reachable = new ArrayList<>();
                for (TestPoint point : testPoints) {
                    if (point.getPing() >= 0) reachable.add(point);
                }
                reachable.sort((a, b) -> Float.compare(a.getPing(), b.getPing()));
                measured = reachable.toArray(new TestPoint[0]);
                TestPoint best = reachable.isEmpty() ? null : reachable.get(0);
                if (best != null) selectedServer = best;
                if (!aborted) listener.onServerSelected(best);
            }
        }.start();
    }

    public void setSelectedServer(TestPoint server) {
        if (server == null) throw new IllegalArgumentException("test point is null");
        if (worker != null && worker.isAlive() && !worker.stopped) throw new IllegalStateException("a test is running");
        selectedServer = server;
    }

    public TestPoint getSelectedServer() {
        return selectedServer;
    }

    /** Runs the stages of the config's test order against the selected test point. */
    public void start(TestListener listener) {
        TestPoint server = selectedServer;
        if (server == null) throw new IllegalStateException("no test point selected");
        Worker previous = worker;
        if (previous != null) previous.abort();
        aborted = false;
        worker = new Worker(server, config, listener);
        worker.start();
    }

    public void abort() {
        aborted = true;
        Worker current = worker;
        if (current != null) current.abort();
    }

    private double pingOnce(TestPoint point, List<HttpURLConnection> registry) throws IOException {
        long start = System.nanoTime();
        HttpURLConnection connection = open(point.urlOf(withRandom(point.pingURL)),
                config.getPing_connectTimeout(), config.getPing_soTimeout(), registry);
        try {
            readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        return (System.nanoTime() - start) / 1_000_000.0;
    }

    private static HttpURLConnection open(String url, int connectTimeout, int soTimeout, List<HttpURLConnection> registry)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(soTimeout);
        connection.setUseCaches(false);
        if (registry != null) registry.add(connection);
        return connection;
    }

    private static String withRandom(String path) {
        return path + (path.contains("?") ? "&" : "?") + "r=" + Math.random();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Thrown by a stage that failed when the config says errorHandlingMode "fail". */
    private static final class StageFailure extends Exception {
        StageFailure(String message) {
            super(message);
        }
    }

    private final class Worker extends Thread {
        private final TestPoint server;
        private final SpeedTestConfig config;
        private final TestListener listener;
        private final List<HttpURLConnection> connections = new CopyOnWriteArrayList<>();
        volatile boolean stopped;

        Worker(TestPoint server, SpeedTestConfig config, TestListener listener) {
            super("speedtest-worker");
            this.server = server;
            this.config = config;
            this.listener = listener;
        }

        void abort() {
            stopped = true;
            interrupt();
            for (HttpURLConnection connection : connections) connection.disconnect();
        }

        private boolean failMode() {
            return "fail".equals(config.getErrorHandlingMode());
        }

        @Override
        public void run() {
            try {
                for (char stage : config.getTestOrder().toCharArray()) {
                    if (stopped) return;
                    switch (stage) {
                        case 'I': clientIp(); break;
                        case 'P': pingJitter(); break;
                        case 'D': transfer(false); break;
                        case 'U': transfer(true); break;
                        case '_': Thread.sleep(1000); break;
                        default: break;
                    }
                }
                if (!stopped) {
                    stopped = true;
                    listener.onEnd();
                }
            } catch (StageFailure e) {
                if (!stopped) {
                    stopped = true;
                    listener.onCriticalFailure(e.getMessage());
                }
            } catch (InterruptedException ignored) {
                // aborted
            } catch (RuntimeException e) {
                // a connection closed by abort() may throw one; otherwise report it like a failed stage
                if (!stopped) {
                    stopped = true;
                    listener.onCriticalFailure(e.toString());
                }
            }
        }

        private void clientIp() throws StageFailure {
            try {
                HttpURLConnection connection = open(server.urlOf(withRandom(server.getIpURL + "?isp=true")),
                        config.getPing_connectTimeout(), config.getPing_soTimeout(), connections);
                String text;
                try {
                    text = readAll(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
                String processed = text;
                try {
                    processed = new JSONObject(text).optString("processedString", text);
                } catch (Exception notJson) {
                    // a plain IP
                }
                if (stopped) return;
                listener.onClientIp(processed);
                listener.onTestPointInfo(server.name, processed);
            } catch (IOException e) {
                if (failMode() && !stopped) throw new StageFailure("getIP failed: " + e);
            }
        }

        private void pingJitter() throws StageFailure {
            listener.onPingJitterUpdate(0, 0, 0);
            int count = Math.max(1, config.getCount_ping());
            double ping = 0, jitter = 0, previous = 0;
            int answered = 0;
            for (int i = 0; i < count && !stopped; i++) {
                double t;
                try {
                    t = pingOnce(server, connections);
                } catch (IOException e) {
                    if (stopped) return;
                    if (failMode()) throw new StageFailure("ping failed: " + e);
                    break;
                }
                answered++;
                if (answered == 1) {
                    ping = t;
                } else {
                    if (t < ping) ping = t;
                    double instantJitter = Math.abs(t - previous);
                    if (answered == 2) jitter = instantJitter;
                    else jitter = instantJitter > jitter ? jitter * 0.3 + instantJitter * 0.7 : jitter * 0.8 + instantJitter * 0.2;
                }
                previous = t;
                if (stopped) return;
                listener.onPingJitterUpdate(ping, jitter, (i + 1) / (double) count);
                if (i + 1 == count) return;
            }
            if (!stopped) listener.onPingJitterUpdate(ping, jitter, 1.0);
        }

        /** Download (GETs of dlURL) or upload (POSTs to ulURL) with parallel streams for time_dl_max/time_ul_max s. */
        private void transfer(final boolean upload) throws StageFailure, InterruptedException {
            if (upload) listener.onUploadUpdate(0, 0);
            else listener.onDownloadUpdate(0, 0);
            final AtomicLong bytes = new AtomicLong();
            final AtomicReference<Exception> error = new AtomicReference<>();
            final AtomicBoolean done = new AtomicBoolean();
            final int chunkMb = Math.max(1, upload ? config.getUl_ckSize() : config.getDl_ckSize());
            final byte[] blob = new byte[64 * 1024];
            new Random().nextBytes(blob);
            int streams = Math.max(1, upload ? config.getUl_parallelStreams() : config.getDl_parallelStreams());
            List<Thread> threads = new ArrayList<>();
            for (int s = 0; s < streams; s++) {
                Thread stream = new Thread(() -> {
                    while (!done.get() && !stopped) {
                        try {
                            if (upload) uploadChunk(chunkMb, blob, bytes, done);
                            else downloadChunk(chunkMb, blob, bytes, done);
                        } catch (Exception e) {
                            // a RuntimeException too: HttpURLConnection may throw one when disconnected meanwhile
                            if (done.get() || stopped) return;
                            error.compareAndSet(null, e);
                            if (failMode()) return;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException interrupted) {
                                return;
                            }
                        }
                    }
                }, upload ? "speedtest-ul" : "speedtest-dl");
                threads.add(stream);
                stream.start();
            }
            double graceMs = (upload ? config.getUl_graceTime() : config.getDl_graceTime()) * 1000;
            double maxMs = (upload ? config.getTime_ul_max() : config.getTime_dl_max()) * 1000.0;
            double unit = config.getUseMebibits() ? 1048576.0 : 1000000.0;
            long start = System.currentTimeMillis();
            boolean graceOver = graceMs <= 0;
            double speed = 0;
            try {
                while (!stopped) {
                    Thread.sleep(200);
                    if (failMode() && error.get() != null) {
                        throw new StageFailure((upload ? "upload" : "download") + " failed: " + error.get());
                    }
                    long elapsed = System.currentTimeMillis() - start;
                    if (!graceOver) {
                        if (elapsed >= graceMs) {
                            graceOver = true;
                            bytes.set(0);
                            start = System.currentTimeMillis();
                        }
                        continue;
                    }
                    if (elapsed <= 0) continue;
                    speed = bytes.get() * 8 * config.getOverheadCompensationFactor() / (elapsed / 1000.0) / unit;
                    double progress = elapsed / maxMs;
                    if (progress >= 1) break;
                    if (upload) listener.onUploadUpdate(speed, progress);
                    else listener.onDownloadUpdate(speed, progress);
                }
            } finally {
                done.set(true);
                for (HttpURLConnection connection : connections) connection.disconnect();
                connections.clear();
                for (Thread stream : threads) stream.interrupt();
            }
            if (stopped) return;
            if (upload) listener.onUploadUpdate(speed, 1.0);
            else listener.onDownloadUpdate(speed, 1.0);
        }

        private void downloadChunk(int chunkMb, byte[] buffer, AtomicLong bytes, AtomicBoolean done) throws IOException {
            HttpURLConnection connection = open(server.urlOf(withRandom(server.dlURL + "?ckSize=" + chunkMb)),
                    config.getDl_connectTimeout(), config.getDl_soTimeout(), connections);
            try (InputStream in = connection.getInputStream()) {
                int n;
                while (!done.get() && !stopped && (n = in.read(buffer)) != -1) bytes.addAndGet(n);
            } finally {
                connection.disconnect();
                connections.remove(connection);
            }
        }

        private void uploadChunk(int chunkMb, byte[] blob, AtomicLong bytes, AtomicBoolean done) throws IOException {
            HttpURLConnection connection = open(server.urlOf(withRandom(server.ulURL)),
                    config.getUl_connectTimeout(), config.getUl_soTimeout(), connections);
            try {
                long total = chunkMb * 1024L * 1024L;
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(total);
                try (OutputStream out = connection.getOutputStream()) {
                    long sent = 0;
                    while (sent < total) {
                        if (done.get() || stopped) return;
                        int n = (int) Math.min(blob.length, total - sent);
                        out.write(blob, 0, n);
                        sent += n;
                    }
                }
                // counted once the test point answers: it answers after reading the whole chunk (bytes written may still sit in socket buffers)
                readAll(connection.getInputStream());
                bytes.addAndGet(total);
            } finally {
                connection.disconnect();
                connections.remove(connection);
            }
        }
    }
}
