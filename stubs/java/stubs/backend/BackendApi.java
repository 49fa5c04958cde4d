package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miderex.ss.Er;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

/**
 * The endpoints of the backend stand-in (see {@link BackendServer}). Replies use the app's envelope
 * {"status":1,"msg":"ok","data":<AesCipher text>} wherever the app's Nemo stack decodes "data"; data files are
 * re-read on each request, what the app sends is recorded in the state directory.
 */
final class BackendApi {
    final Path data;
    final Path state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> uploadTokens = new LinkedHashMap<>();

    BackendApi(Path data, Path state) {
        this.data = data;
        this.state = state;
    }

    Reply handle(Request r) throws IOException {
        String p = r.path;
        if (p.startsWith("/sdk_v1/")) {
            if (r.params.containsKey("block")) return sdkTrack(r);
            p = p.substring("/sdk_v1".length()); // BaseUrlInterceptor moves SDK calls under https://api.sdk.example/sdk_v1/
        }
        BackendServer.received.computeIfAbsent(p, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
        synchronized (BackendServer.failing) {
            for (Map.Entry<String, int[]> fail : BackendServer.failing.entrySet()) {
                if (p.startsWith(fail.getKey()) && fail.getValue()[1] > 0) {
                    fail.getValue()[1]--;
                    return Reply.json(fail.getValue()[0], envelope(0, "server error"));
                }
            }
        }
        switch (p) {
            case "/api/appconfig/config/get": return remoteConfig(r);
            case "/api/dev/device/get_did2": return getDid(r);
            case "/api/dev/device/install2": return install(r);
            case "/api/dev/device/signin2": return signin(r);
            case "/api/feedback/feedback/add_feedback": return addFeedback(r);
            case "/sapi/media/mw/upload_tmp": return uploadTmp(r);
            case "/api/dev/device/invite_list": return inviteList(r);
            case "/api/dev/device/cash_out": return cashOut(r);
            case "/api/log/addlogs":
            case "/api/app_log/addlogs": return addLogs(r);
            case "/vapi/adserver/mediation/get":
            case "/api/adserver/mediation/get":
            case "/api/adserver/mediation/get/": return mediation(r);
            case "/psdk/pa/v3/dist": return dist(r.param("p"));
            case "/status.json": return serverStatus(r);
            case "/generate_204": return new Reply(204, null, new byte[0], null);
            case "/garbage.php": return garbage(r);
            case "/empty.php": return Reply.text(200, "text/plain", "");
            case "/getIP.php": return clientIp(r);
            case "/servers.json": return speedServers();
            default: break;
        }
        if (p.startsWith("/sapi/media/mw/put/")) return putUpload(r);
        if (p.matches("/[0-9a-f]{32}\\.json")) return distByHash(p.substring(1, 33));
        if (r.host.endsWith("google.com") || r.host.endsWith("facebook.com") || r.host.endsWith("vpnapp.example")) {
            return Reply.text(200, "text/html", "<html><body>" + r.host + "</body></html>");
        }
        return Reply.json(404, envelope(0, "no such endpoint: " + r.host + p));
    }

    // ---- remote config ----

    private Reply remoteConfig(Request r) throws IOException {
        Map<String, Long> known = new LinkedHashMap<>();
        for (String item : r.param("section_utimes").split(",")) {
            int cut = item.lastIndexOf('_');
            if (cut > 0) {
                try {
                    known.put(item.substring(0, cut), Long.parseLong(item.substring(cut + 1)));
                } catch (NumberFormatException ignored) {
                    // not a section_utime pair
                }
            }
        }
        JsonObject changed = new JsonObject();
        for (Map.Entry<String, JsonElement> section : readData("remote_config.json").entrySet()) {
            if (section.getKey().startsWith("_")) continue;
            JsonObject functions = section.getValue().getAsJsonObject();
            long utime = functions.has("utime") ? functions.get("utime").getAsLong() : 0L;
            Long clientUtime = known.get(section.getKey());
            if (clientUtime != null && clientUtime >= utime) continue;
            for (Map.Entry<String, JsonElement> function : functions.entrySet()) {
                if (function.getValue().isJsonObject() && !function.getValue().getAsJsonObject().has("utime")) {
                    function.getValue().getAsJsonObject().addProperty("utime", utime);
                }
            }
            changed.add(section.getKey(), functions);
        }
        return ok(changed);
    }

    // ---- device activation ----

    private Reply getDid(Request r) throws IOException {
        synchronized (this) {
            JsonObject devices = readState("devices.json");
            String key = deviceKey(r);
            JsonObject device = devices.has(key) ? devices.getAsJsonObject(key) : null;
            if (device == null) {
                device = new JsonObject();
                String did = UUID.randomUUID().toString().replace("-", "");
                device.addProperty("did", did);
                device.addProperty("abslot", Math.floorMod(did.hashCode(), 100));
                device.addProperty("genTime", System.currentTimeMillis());
                device.addProperty("installTime", parseLong(r.param("insttime")));
                device.addProperty("pkg", r.param("pkg"));
                devices.add(key, device);
                writeState("devices.json", devices);
            }
            return ok(didEntity(device));
        }
    }

    private Reply install(Request r) throws IOException {
        synchronized (this) {
            JsonObject devices = readState("devices.json");
            JsonObject device = findDevice(devices, r);
            if (device == null) {
                return Reply.json(200, envelope(0, "unknown device, get_did2 first"));
            }
            JsonObject install = new JsonObject();
            install.addProperty("time", System.currentTimeMillis());
            install.addProperty("channel", r.param("cha"));
            install.addProperty("instinfo", r.param("instinfo"));
            install.addProperty("sub", r.param("sub"));
            install.addProperty("version", r.param("ver"));
            device.add("install", install);
            writeState("devices.json", devices);
            // an install through a shared link counts for the sharer named in the campaign (ShareHelper)
            JsonObject wheel = readData("wheel.json");
            if (wheel.get("invite_channel").getAsString().equalsIgnoreCase(r.param("instinfo")) && !r.param("sub").isEmpty()) {
                JsonObject invites = readState("invites.json");
                JsonArray list = invites.has(r.param("sub")) ? invites.getAsJsonArray(r.param("sub")) : new JsonArray();
                JsonObject invitee = new JsonObject();
                invitee.addProperty("did", device.get("did").getAsString());
                invitee.addProperty("time", System.currentTimeMillis());
                list.add(invitee);
                invites.add(r.param("sub"), list);
                writeState("invites.json", invites);
            }
            return ok(didEntity(device));
        }
    }

    private Reply signin(Request r) throws IOException {
        synchronized (this) {
            JsonObject devices = readState("devices.json");
            JsonObject device = findDevice(devices, r);
            JsonObject entity = new JsonObject();
            entity.addProperty("ipcountry", geo(r).get("country").getAsString());
            // the server has no install for this device: the client installs again
            entity.addProperty("reinstall", device == null || !device.has("install") ? 1 : 0);
            if (device != null) {
                device.addProperty("signins", device.has("signins") ? device.get("signins").getAsInt() + 1 : 1);
                device.addProperty("lastSignin", System.currentTimeMillis());
                writeState("devices.json", devices);
            }
            return ok(entity);
        }
    }

    private String deviceKey(Request r) {
        for (String name : new String[]{"di", "aid", "did"}) {
            if (!r.param(name).isEmpty()) return name + ":" + r.param(name);
        }
        return "addr:" + r.clientAddress();
    }

    private JsonObject findDevice(JsonObject devices, Request r) {
        JsonObject byKey = devices.has(deviceKey(r)) ? devices.getAsJsonObject(deviceKey(r)) : null;
        if (byKey != null) return byKey;
        for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
            if (e.getValue().getAsJsonObject().get("did").getAsString().equals(r.param("did"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject didEntity(JsonObject device) {
        JsonObject entity = new JsonObject();
        for (String name : new String[]{"did", "abslot", "genTime", "installTime"}) {
            entity.add(name, device.get(name));
        }
        return entity;
    }

    // ---- feedback and uploads ----

    private Reply addFeedback(Request r) throws IOException {
        String images = r.param("ext_content");
        if (r.param("msg").isEmpty() && (images.isEmpty() || "{}".equals(images))) {
            return Reply.json(200, envelope(0, "empty feedback"));
        }
        JsonObject record = new JsonObject();
        String id = Long.toString(System.currentTimeMillis()) + random.nextInt(1000);
        record.addProperty("feedback_id", id);
        record.addProperty("msg", r.param("msg"));
        record.addProperty("contact", r.param("whatsappid"));
        record.add("images", images.startsWith("{") ? JsonParser.parseString(images) : new JsonObject());
        record.add("params", gson.toJsonTree(r.params));
        appendState("feedback.jsonl", record);
        JsonObject entity = new JsonObject();
        entity.addProperty("feedback_id", id);
        return ok(entity);
    }

    private Reply uploadTmp(Request r) {
        String key = r.param("filename");
        if (!key.startsWith("tmp/") || key.contains("..")) {
            return Reply.json(200, envelope(0, "bad filename"));
        }
        String token = new BigInteger(64, random).toString(16);
        synchronized (uploadTokens) {
            uploadTokens.put(key, token);
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("url_put", r.scheme() + "://" + r.host + "/sapi/media/mw/put/" + key + "?token=" + token);
        entity.addProperty("filename", key);
        return ok(entity);
    }

    private Reply putUpload(Request r) throws IOException {
        String key = r.path.substring("/sapi/media/mw/put/".length());
        synchronized (uploadTokens) {
            if (!"PUT".equals(r.method) || !r.param("token").equals(uploadTokens.get(key))) {
                return Reply.text(403, "text/plain", "upload url not granted");
            }
        }
        Path file = state.resolve("uploads").resolve(key);
        Files.createDirectories(file.getParent());
        Files.write(file, r.body);
        return Reply.text(200, "text/plain", "");
    }

    // ---- lucky wheel ----

    private Reply inviteList(Request r) throws IOException {
        JsonObject invites;
        synchronized (this) {
            invites = readState("invites.json");
        }
        JsonObject reply = envelope(1, "ok");
        reply.addProperty("server_time", System.currentTimeMillis());
        reply.add("list", invites.has(r.param("anm")) ? invites.get(r.param("anm")) : new JsonArray());
        return Reply.json(200, reply);
    }

    private Reply cashOut(Request r) throws IOException {
        long now = System.currentTimeMillis();
        JsonObject rules = readData("wheel.json");
        int expire;
        synchronized (this) {
            JsonObject cashOuts = readState("cash_out.json");
            String key = deviceKey(r) + "@" + LocalDate.now(ZoneOffset.UTC);
            int done = cashOuts.has(key) ? cashOuts.get(key).getAsInt() : 0;
            if (Math.abs(now - parseLong(r.param("client_time"))) > rules.get("max_clock_skew_ms").getAsLong()) {
                expire = 1;
            } else if (done >= rules.get("daily_cash_out_limit").getAsInt()) {
                expire = 2;
            } else {
                expire = 0;
                cashOuts.addProperty(key, done + 1);
                writeState("cash_out.json", cashOuts);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("expire", expire);
        JsonObject reply = envelope(1, "ok");
        reply.addProperty("server_time", now);
        reply.addProperty("data", encrypt(result.toString()));
        return Reply.json(200, reply);
    }

    // ---- statistics ----

    private Reply addLogs(Request r) throws IOException {
        String plain = r.param("logdata").isEmpty() ? null : decrypt(r.param("logdata"));
        if (plain == null || plain.isEmpty()) {
            return Reply.json(200, envelope(0, "bad logdata"));
        }
        JsonArray events = new JsonArray();
        for (String record : plain.split("\\|#\\|")) {
            if (record.isEmpty()) continue;
            JsonObject event = new JsonObject();
            for (String pair : record.split("`")) {
                int eq = pair.indexOf('=');
                if (eq > 0) event.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
            events.add(event);
        }
        Map<String, String> params = new LinkedHashMap<>(r.params);
        params.remove("logdata");
        JsonObject batch = new JsonObject();
        batch.addProperty("received", System.currentTimeMillis());
        batch.addProperty("path", r.path);
        batch.add("params", gson.toJsonTree(params));
        batch.add("events", events);
        appendState("addlogs.jsonl", batch);
        JsonObject reply = envelope(1, "ok");
        reply.addProperty("count", events.size());
        return Reply.json(200, reply);
    }

    private Reply sdkTrack(Request r) throws IOException {
        String block = r.param("block");
        String plain = block.isEmpty() ? null : Er.decode(null, null, fromUrlSafe(block), null);
        if (plain == null) {
            return Reply.json(400, envelope(0, "bad block"));
        }
        JsonObject row = new JsonObject();
        row.addProperty("kind", r.path.substring("/sdk_v1/".length()));
        row.addProperty("age_ms", parseLong(r.param("t")));
        row.addProperty("received", System.currentTimeMillis());
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(plain);
        } catch (RuntimeException e) {
            parsed = new com.google.gson.JsonPrimitive(plain);
        }
        row.add("block", parsed);
        appendState("sdk_track.jsonl", row);
        return Reply.json(200, envelope(1, "ok"));
    }

    // ---- ad mediation ----

    private Reply mediation(Request r) throws IOException {
        JsonObject config = readData("mediation.json");
        config.remove("_comment");
        String country = r.param("cou").toLowerCase(Locale.ROOT);
        for (JsonElement placement : config.getAsJsonArray("adPlacements")) {
            JsonArray requests = new JsonArray();
            for (JsonElement request : placement.getAsJsonObject().getAsJsonArray("adRequests")) {
                JsonObject adRequest = request.getAsJsonObject();
                JsonArray countries = (JsonArray) adRequest.remove("countries");
                if (countries == null || countries.contains(new com.google.gson.JsonPrimitive(country))) {
                    requests.add(adRequest);
                }
            }
            placement.getAsJsonObject().add("adRequests", requests);
        }
        return ok(config);
    }

    // ---- VPN server list and server status ----

    private Reply dist(String packageName) throws IOException {
        JsonObject servers = readData("servers.json");
        JsonObject list = new JsonObject();
        boolean served = contains(servers.getAsJsonArray("packages"), packageName);
        list.addProperty("e", served ? 0 : 2);
        list.addProperty("cp", servers.get("port").getAsInt());
        if (served) {
            String url = "https://api.dist-host.example/psdk/pa/v3/dist?p=" + packageName;
            list.add("s", cities(servers.getAsJsonArray("free"), false, url, servers));
            list.add("p", cities(servers.getAsJsonArray("premium"), true, url, servers));
            list.add("a", cities(servers.getAsJsonArray("ads"), false, url, servers));
            list.add("mm", servers.get("mcc"));
        }
        list.addProperty("ts", System.currentTimeMillis());
        return Reply.json(200, list);
    }

    private Reply distByHash(String hash) throws IOException {
        for (JsonElement name : readData("servers.json").getAsJsonArray("packages")) {
            if (md5(name.getAsString()).equals(hash)) {
                return dist(name.getAsString());
            }
        }
        return Reply.json(404, envelope(0, "unknown list"));
    }

    private JsonArray cities(JsonArray source, boolean premium, String url, JsonObject servers) {
        JsonArray cities = new JsonArray();
        for (JsonElement element : source) {
            JsonObject city = element.getAsJsonObject().deepCopy();
            JsonArray vps = new JsonArray();
            for (JsonElement s : (JsonArray) city.remove("servers")) {
                JsonObject server = s.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("id", server.get("id"));
                out.addProperty("conf", Er.encode(null, null, server.get("proxy").toString(), url, false));
                out.addProperty("204", servers.get("check_link").getAsString());
                out.add("ss", server.get("ss"));
                vps.add(out);
            }
            city.add("vps", vps);
            city.addProperty("isp", premium);
            cities.add(city);
        }
        return cities;
    }

    private Reply serverStatus(Request r) throws IOException {
        for (JsonElement server : allServers(readData("servers.json"))) {
            String host = server.getAsJsonObject().getAsJsonObject("proxy").get("host").getAsString();
            if (host.equals(r.host) || host.equals(r.localAddress())) {
                JsonObject status = new JsonObject();
                status.add("status", server.getAsJsonObject().get("status"));
                status.add("id", server.getAsJsonObject().get("id"));
                return Reply.json(200, status);
            }
        }
        return Reply.json(404, envelope(0, "not a server of the list"));
    }

    List<String> serverHosts() {
        List<String> hosts = new ArrayList<>();
        try {
            for (JsonElement server : allServers(readData("servers.json"))) {
                hosts.add(server.getAsJsonObject().getAsJsonObject("proxy").get("host").getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return hosts;
    }

    private static List<JsonElement> allServers(JsonObject servers) {
        List<JsonElement> all = new ArrayList<>();
        for (String group : new String[]{"free", "premium", "ads"}) {
            for (JsonElement city : servers.getAsJsonArray(group)) {
                city.getAsJsonObject().getAsJsonArray("servers").forEach(all::add);
            }
        }
        return all;
    }

    // ---- speed test (LibreSpeed back end) ----

    private Reply garbage(Request r) {
        long chunks = Math.max(1, Math.min(1024, parseLong(r.param("ckSize").isEmpty() ? "4" : r.param("ckSize"))));
        byte[] chunk = new byte[1024 * 1024];
        random.nextBytes(chunk);
        return new Reply(200, "application/octet-stream", null, out -> {
            for (long i = 0; i < chunks; i++) out.write(chunk);
        });
    }

    private Reply clientIp(Request r) throws IOException {
        JsonObject geo = geo(r);
        JsonObject reply = new JsonObject();
        reply.addProperty("processedString", r.clientAddress() + " - " + geo.get("isp").getAsString() + ", " + geo.get("country").getAsString().toUpperCase(Locale.ROOT));
        reply.add("rawIspInfo", geo);
        return Reply.json(200, reply);
    }

    private Reply speedServers() throws IOException {
        JsonObject speed = readData("remote_config.json").getAsJsonObject("base").getAsJsonObject("fun_speed_test");
        return Reply.text(200, "application/json", speed.get("server_list").getAsString());
    }

    private JsonObject geo(Request r) throws IOException {
        JsonObject table = readData("geo.json");
        if (table.has(r.clientAddress())) return table.getAsJsonObject(r.clientAddress());
        JsonObject fallback = table.getAsJsonObject("default").deepCopy();
        if (!r.param("cou").isEmpty()) fallback.addProperty("country", r.param("cou").toLowerCase(Locale.ROOT));
        return fallback;
    }

    /** Host name -> address of the hosts data file (for the DNS responder). */
    Map<String, String> hosts() {
        Map<String, String> hosts = new LinkedHashMap<>();
        try {
            for (String line : Files.readAllLines(data.resolve("hosts"))) {
                String[] parts = line.replaceFirst("#.*", "").trim().split("\\s+");
                for (int i = 1; i < parts.length; i++) hosts.put(parts[i].toLowerCase(Locale.ROOT), parts[0]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return hosts;
    }

    // ---- the app's AesCipher scheme (AES/CBC/NoPadding, zero fill, key = IV, key id char appended) ----

    String encrypt(String text) {
        try {
            JsonObject keys = readData("cipher_keys.json");
            keys.remove("_comment");
            List<String> ids = new ArrayList<>(keys.keySet());
            String id = ids.get(random.nextInt(ids.size()));
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] block = new byte[(plain.length + 15) / 16 * 16];
            System.arraycopy(plain, 0, block, 0, plain.length);
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, keys.get(id).getAsString()).doFinal(block);
            byte[] withId = new byte[encrypted.length + 1];
            System.arraycopy(encrypted, 0, withId, 0, encrypted.length);
            withId[encrypted.length] = (byte) id.charAt(0);
            return Base64.getEncoder().encodeToString(withId);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt", e);
        }
    }

    String decrypt(String text) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(text.trim());
            JsonElement key = readData("cipher_keys.json").get(String.valueOf((char) raw[raw.length - 1]));
            if (key == null) return null;
            byte[] plain = aes(Cipher.DECRYPT_MODE, key.getAsString()).doFinal(raw, 0, raw.length - 1);
            int end = 0;
            while (end < plain.length && plain[end] != 0) end++;
            return new String(plain, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher aes(int mode, String key) throws Exception {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(bytes, "AES"), new IvParameterSpec(bytes));
        return cipher;
    }

    // ---- helpers ----

    private static JsonObject envelope(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private Reply ok(JsonElement data) {
        JsonObject reply = envelope(1, "ok");
        reply.addProperty("data", encrypt(data.toString()));
        return Reply.json(200, reply);
    }

    private JsonObject readData(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name))).getAsJsonObject();
    }

    private JsonObject readState(String name) throws IOException {
        Path file = state.resolve(name);
        return Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
    }

    private void writeState(String name, JsonObject value) throws IOException {
        Files.createDirectories(state);
        Files.writeString(state.resolve(name), gson.toJson(value));
    }

    private synchronized void appendState(String name, JsonObject line) throws IOException {
        Files.createDirectories(state);
        Files.writeString(state.resolve(name), gson.toJson(line) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AnalysisRepository.encodeLog makes the Er text URL-safe: '+' -> '-', '/' -> '_', no '='. */
    private static String fromUrlSafe(String text) {
        String b64 = text.replace('-', '+').replace('_', '/');
        return b64 + "===".substring(0, (4 - b64.length() % 4) % 4);
    }
}
