// Stand-in for the app's backend API, which can't be had here: the HTTP side (wire formats, files).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * An HTTP server on 127.0.0.1 that speaks the app's wire formats (signed POST /Module/method with a gzip+Base64 JSON body and an MD5
 * "sign" header, the Batch/run call, the unsigned POST / action array, the image upload, the static
 * rank cache) and serves the files its data names (generated PNGs, and APKs whose binary manifest aapt makes from
 * the data, with Range).
 * The answers are computed by {@link Api} from resources/backend/data.json and the request.
 * A wrong sign gets HTTP 200 with {"code":-1,"msg":"sign error"}.
 */
public final class BackendServer {
    static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private final HttpServer http;
    private final Api api;
    private final String base;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IOException("/backend/data.json not on the class path");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        api = new Api(base, Json.parse(text.replace("{base}", base)));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS or e-mail code made for this phone number or address, or null. */
    public String lastCode(String phoneOrEmail) {
        return api.lastCode(phoneOrEmail);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().matches("GET|HEAD")) {
                if (path.startsWith("/files/")) {
                    serveFile(ex, path);
                } else if (path.matches("/Game/[^/]*_getRank_6\\.json")) {
                    send(ex, 200, "application/json", Json.write(Collections.singletonList(
                            api.unsigned("Game/getRank", Api.m("rankType", 6L, "start", 0L, "size", 20L), null))));
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            } else if (path.equals("/") || path.isEmpty()) {
                List<Object> out = new ArrayList<>();
                Object req = Json.parse(new String(body, StandardCharsets.UTF_8));
                String token = ex.getRequestHeaders().getFirst("token");
                for (Object o : (List<?>) req) {
                    Map<?, ?> item = (Map<?, ?>) o;
                    Object p = item.get("params");
                    out.add(api.unsigned(String.valueOf(item.get("action")),
                            p instanceof Map ? Api.cast(p) : Api.m(), token));
                }
                send(ex, 200, "application/json", Json.write(out));
            } else if (path.equals("/Upload/img")) {
                upload(ex, body);
            } else {
                signed(ex, path.substring(1), body);
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 400, "application/json", Json.write(Api.m("code", -1, "msg", "bad request: " + e.getMessage(), "data", "")));
        }
    }

    private void signed(HttpExchange ex, String action, byte[] body) throws IOException {
        if (action.split("/").length != 2) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String text;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            text = new String(Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim()),
                    StandardCharsets.UTF_8);
        }
        Map<String, Object> params = Api.cast(Json.parse(text));
        Object answer;
        if (!sign(params).equals(ex.getRequestHeaders().getFirst("sign"))) {
            answer = Api.m("code", -1, "msg", "sign error", "data", "");
        } else {
            Map<String, String> headers = new TreeMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            answer = api.signed(action, params, headers);
        }
        send(ex, 200, "application/json", Json.write(answer));
    }

    /** MD5 (lower-case hex) of the sorted k=URL-encoded(v) pairs joined by &, plus the salt. */
    static String sign(Map<String, Object> params) {
        StringBuilder b = new StringBuilder();
        for (String k : new TreeMap<>(params).keySet()) {
            Object v = params.get(k);
            b.append(b.length() > 0 ? "&" : "").append(k).append('=')
                    .append(URLEncoder.encode(v == null ? "" : String.valueOf(v), StandardCharsets.UTF_8));
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest((b + SALT).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = bm.find() ? text.indexOf("name=\"image\"") : -1;
        if (part < 0) {
            send(ex, 200, "application/json", Json.write(Api.m("code", 3, "msg", "没有图片", "data", "")));
            return;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + bm.group(1), start);
        Matcher fm = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(text.substring(part, start));
        String ext = fm.find() && fm.group(1) != null ? fm.group(1).toLowerCase() : ".png";
        Matcher tm = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(text.substring(part, start));
        String id = api.newUploadId();
        String path = "/files/upload/" + id + ext;
        files.put(path, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        fileTypes.put(path, tm.find() ? tm.group(1) : "application/octet-stream");
        send(ex, 200, "application/json", Json.write(Api.m("code", 1, "msg", "上传成功",
                "data", Api.m("id", id, "src", base + path))));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = files.get(path);
        String type = fileTypes.getOrDefault(path, "application/octet-stream");
        Map<String, Object> apk = api.apk(base + path);
        if (apk != null) {
            data = files.computeIfAbsent(path, p -> zipOfSize(p, (int) Api.n(apk.get("size")), manifest(apk)));
            type = "application/vnd.android.package-archive";
        } else if (data == null && path.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
            data = png(path);
            type = "image/png";
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher rm = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (rm.matches()) {
            long from = Long.parseLong(rm.group(1));
            long to = rm.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(rm.group(2)), data.length - 1);
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            byte[] slice = new byte[(int) (to - from + 1)];
            System.arraycopy(data, (int) from, slice, 0, slice.length);
            send(ex, 206, type, slice);
        } else {
            send(ex, 200, type, data);
        }
    }

    /** The binary AndroidManifest.xml that aapt makes for the channel's package, version and version_name. */
    static byte[] manifest(Map<String, Object> channel) {
        File dir = null;
        try {
            dir = Files.createTempDirectory("backend-apk").toFile();
            Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest xmlns:android="
                    + "\"http://schemas.android.com/apk/res/android\" package=\"" + channel.get("package")
                    + "\" android:versionCode=\"" + Api.n(channel.get("version"))
                    + "\" android:versionName=\"" + channel.get("version_name") + "\"/>");
            Process aapt = new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml",
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "out.apk")
                    .directory(dir).redirectErrorStream(true).start();
            String log = new String(aapt.getInputStream().readAllBytes());
            if (aapt.waitFor() != 0) throw new IllegalStateException("aapt: " + log);
            try (ZipFile apk = new ZipFile(new File(dir, "out.apk"))) {
                return apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            for (File f : dir == null ? new File[0] : dir.listFiles()) f.delete();
            if (dir != null) dir.delete();
        }
    }

    /** A valid APK of exactly {@code size} bytes: the manifest and one stored entry of deterministic filler. */
    static byte[] zipOfSize(String name, int size, byte[] manifest) {
        int pad = Math.max(0, size - 120 - manifest.length);
        for (int tries = 0; tries < 4; tries++) {
            byte[] filler = new byte[pad];
            new Random(name.hashCode()).nextBytes(filler);
            CRC32 crc = new CRC32();
            crc.update(filler);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                ZipEntry m = new ZipEntry("AndroidManifest.xml");
                m.setTime(315532800000L + 86400000L * 365 * 30);
                z.putNextEntry(m);
                z.write(manifest);
                z.closeEntry();
                ZipEntry e = new ZipEntry("assets/payload.bin");
                e.setMethod(ZipEntry.STORED);
                e.setSize(pad);
                e.setCompressedSize(pad);
                e.setCrc(crc.getValue());
                e.setTime(m.getTime());
                z.putNextEntry(e);
                z.write(filler);
                z.closeEntry();
            } catch (IOException x) {
                throw new IllegalStateException(x);
            }
            byte[] zip = out.toByteArray();
            if (zip.length == size || pad == 0 && zip.length > size) return zip;
            pad = Math.max(0, pad + size - zip.length);
        }
        throw new IllegalStateException("cannot size zip " + name);
    }

    /** A 64x64 PNG: a disc on a solid background, both colours taken from the file name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int[] bg = {64 + (h & 127), 64 + ((h >> 8) & 127), 64 + ((h >> 16) & 127)};
        int n = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) {
                boolean in = (x - 32) * (x - 32) + (y - 32) * (y - 32) < 22 * 22;
                for (int c : bg) raw.write(in ? 255 - c / 2 : c);
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(idat, new Deflater(9))) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int len = data.length;
        long c = crc.getValue();
        out.write(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        out.write(t);
        out.write(data);
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) ex.getResponseBody().write(data);
        ex.close();
    }
}
