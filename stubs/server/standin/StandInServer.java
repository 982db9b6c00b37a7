// Stand-in for the forum API server, the Baidu reverse geocoder and the Qiniu storage upload,
// used by runs and tests. Clients reach it as an HTTP proxy; it routes by host and path.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final String AK = "standin-access-key", SK = "standin-secret-key";
    static final String FILES = "http://api.melrario.com/files/";
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final String RETURN_BODY =
            "{\"key\":$(key),\"hash\":$(etag),\"w\":$(imageInfo.width),\"h\":$(imageInfo.height),\"size\":$(fsize)}";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<String> log = new ArrayList<>();
    private final Path dir;
    private final Forum forum;
    private final Geocoder geo;
    final Map<String, String> keys = new HashMap<>(); // storage key -> stored file name
    private int fileSeq;

    /** One request: params (query then body, in order received) and file parts by field name. */
    static final class Req {
        final List<String[]> params = new ArrayList<>();
        final Map<String, Part> files = new HashMap<>();

        String get(String k) {
            for (String[] p : params) if (p[0].equals(k)) return p[1];
            return null;
        }

        String str(String k) { String v = get(k); return v == null ? "" : v.trim(); }

        long num(String k) {
            try { return Long.parseLong(str(k)); } catch (NumberFormatException e) { return 0; }
        }
    }

    record Part(String filename, byte[] data) {}

    record Res(int status, byte[] body, String reqid) {
        static Res json(int status, Object o) { return new Res(status, JSON.toJSONString(o).getBytes(UTF_8), null); }
    }

    static final Res NOT_FOUND = Res.json(404, obj("ret", 404, "text", "not found"));

    private StandInServer(int port) throws IOException {
        dir = Files.createTempDirectory("standin-files");
        forum = new Forum(this);
        geo = new Geocoder();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try { return new StandInServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var s = Files.list(dir)) {
            for (Path p : s.toList()) Files.deleteIfExists(p);
            Files.deleteIfExists(dir);
        } catch (IOException ignored) { }
    }

    public List<String> requests() { synchronized (log) { return new ArrayList<>(log); } }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.port());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost();
            if (host == null) host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "").replaceFirst(":\\d+$", "");
            host = host.toLowerCase(Locale.ROOT);
            String path = u.getPath() == null ? "/" : u.getPath();
            Req r = new Req();
            form(r, u.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && b.find()) multipart(r, body, b.group(1));
            else form(r, new String(body, UTF_8));
            StringJoiner j = new StringJoiner("&");
            for (String[] p : r.params) j.add(p[0] + "=" + p[1]);
            synchronized (log) { log.add(host + path + "?" + j); }
            if (host.equals("api.melrario.com") && path.startsWith("/files/")) { file(ex, path.substring(7)); return; }
            Res res;
            synchronized (this) { res = route(host, path, r); }
            if (res.reqid() != null) ex.getResponseHeaders().set("X-Reqid", res.reqid());
            send(ex, res, JSON_TYPE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, Res.json(500, obj("ret", 500, "text", "服务器错误")), JSON_TYPE);
        } finally {
            ex.close();
        }
    }

    private Res route(String host, String path, Req r) {
        switch (host) {
            case "api.melrario.com" -> { Res x = forum.handle(path, r); if (x != null) return x; }
            case "api.map.baidu.com" -> { if (path.equals("/geocoder/v2/") || path.equals("/geocoder/v2")) return geo.answer(r); }
            case "upload.qiniu.com", "up.qiniu.com" -> { if (path.equals("/")) return storageUpload(r); }
            default -> { }
        }
        return NOT_FOUND;
    }

    private void file(HttpExchange ex, String name) throws IOException {
        Path p = dir.resolve(name);
        if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(p)) {
            send(ex, NOT_FOUND, JSON_TYPE);
            return;
        }
        send(ex, new Res(200, Files.readAllBytes(p), null),
                Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream"));
    }

    private static void send(HttpExchange ex, Res res, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(res.status(), res.body().length);
        ex.getResponseBody().write(res.body());
    }

    /** Keeps the bytes in the temp dir under a new name; returns that name. */
    String store(byte[] data, String prefix, String origName) {
        Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(Objects.toString(origName, ""));
        String name = prefix + (++fileSeq) + (m.find() ? m.group() : "");
        try { Files.write(dir.resolve(name), data); } catch (IOException e) { throw new UncheckedIOException(e); }
        return name;
    }

    static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.params.add(new String[]{dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1))});
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static void multipart(Req r, byte[] body, String boundary) {
        byte[] d = ("\r\n--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r'; all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, d, 0);
        while (pos >= 0) {
            int s = pos + d.length;
            if (s + 1 < all.length && all[s] == '-' && all[s + 1] == '-') break;
            int next = indexOf(all, d, s), he = indexOf(all, crlf2, s);
            if (next < 0 || he < 0 || he > next) break;
            String heads = new String(all, s, he - s, UTF_8);
            byte[] data = Arrays.copyOfRange(all, he + 4, next);
            String name = attr(heads, "name"), fn = attr(heads, "filename");
            if (name != null) {
                if (fn != null) r.files.put(name, new Part(fn, data));
                else r.params.add(new String[]{name, new String(data, UTF_8)});
            }
            pos = next;
        }
    }

    static String attr(String heads, String a) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + a + "=\"([^\"]*)\"").matcher(heads);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = from; i <= h.length - n.length; i++) {
            for (int k = 0; k < n.length; k++) if (h[i + k] != n[k]) continue outer;
            return i;
        }
        return -1;
    }

    static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK.getBytes(UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String uploadToken(String bucket) {
        JSONObject p = obj("scope", bucket, "deadline", System.currentTimeMillis() / 1000 + 3600, "returnBody", RETURN_BODY);
        String enc = Base64.getUrlEncoder().encodeToString(JSON.toJSONString(p).getBytes(UTF_8));
        return AK + ":" + sign(enc) + ":" + enc;
    }

    private Res storageUpload(Req r) {
        String[] t = Objects.toString(r.get("token"), "").split(":");
        JSONObject pol = null;
        if (t.length == 3 && sign(t[2]).equals(t[1])) {
            try { pol = JSON.parseObject(new String(Base64.getUrlDecoder().decode(t[2]), UTF_8)); } catch (RuntimeException ignored) { }
        }
        // Only the signature, deadline and a non-empty scope are checked. Other put-policy fields
        // are ignored, and a key is not matched against a bucket:key scope, where Qiniu rejects a
        // key that differs from the scope's.
        if (pol == null || pol.getLongValue("deadline") < System.currentTimeMillis() / 1000 || pol.getString("scope") == null || pol.getString("scope").isEmpty())
            return Res.json(401, obj("error", "bad token"));
        Part f = r.files.get("file");
        if (f == null) return Res.json(400, obj("error", "file not specified"));
        String hash;
        try {
            // The hash is the lowercase hex SHA-1 of the bytes. Qiniu's etag is the URL-safe
            // Base64 of a prefix byte plus a SHA-1 (or SHA-1s of 4 MB blocks), so the stub's hash
            // values and default keys differ from real ones.
            hash = String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(f.data())));
        } catch (Exception e) { throw new IllegalStateException(e); }
        String key = r.get("key") == null ? hash : r.get("key");
        // An existing key is overwritten whatever the scope. Qiniu refuses to overwrite an
        // existing key with different content unless the scope is bucket:key.
        keys.put(key, store(f.data(), "q", key));
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data()));
            if (img != null) { w = img.getWidth(); h = img.getHeight(); }
        } catch (IOException ignored) { }
        // Only these five magic variables are replaced. Qiniu also fills others, such as
        // $(bucket), $(mimeType), $(fname) and $(x:...) custom fields, which this stub leaves as
        // written.
        String body = Objects.toString(pol.getString("returnBody"), RETURN_BODY)
                .replace("$(key)", JSON.toJSONString(key)).replace("$(etag)", JSON.toJSONString(hash))
                .replace("$(imageInfo.width)", "" + w).replace("$(imageInfo.height)", "" + h)
                .replace("$(fsize)", "" + f.data().length);
        return new Res(200, body.getBytes(UTF_8), "standin-" + UUID.randomUUID());
    }
}
