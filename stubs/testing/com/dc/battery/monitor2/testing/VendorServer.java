// Stands in for the vendor's HTTP servers (api.vendor.example, data.vendor.example, bm2.quicklynks.com,
// api.report.example, api.firmware-host.example and the firmware download host): a JDK HttpServer on
// 127.0.0.1 with a free port, to which the system property okgo.host.override sends every OkGo
// request. It keeps each request as it arrives and decides from what it holds: the firmware query
// offers the newest image it holds for the product type when that is above the app's version,
// and serves the image's exact bytes; the log check hands out the FTP account it was given, or
// says no log is wanted. The licence check (method=checkMac) is always refused. Uploads and
// everything else get 200 {"code":0}, unless a test set another answer for the form's method or
// the path.
package com.dc.battery.monitor2.testing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class VendorServer implements AutoCloseable {
    private static final Pattern PART = Pattern.compile(
            "name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n$", Pattern.DOTALL);
    private static final String REFUSAL = "{\"code\":1,\"msg\":\"not a genuine device\"}";
    private static final String DOWNLOAD_HOST = "https://download.vendor.example";

    /** One request as it arrived; form holds the fields of a url-encoded or multipart form (a file as its name). */
    public static final class Call {
        public final String path;
        public final String body;
        public final Map<String, String> form = new HashMap<>();

        Call(String path, String contentType, String body) {
            this.path = path;
            this.body = body;
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
                }
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                for (String part : body.split("--" + contentType.split("boundary=")[1])) {
                    Matcher m = PART.matcher(part);
                    if (m.find()) form.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
                }
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /** Firmware versions by product type, and the images by download path. */
    private final Map<String, ConcurrentSkipListSet<Integer>> firmware = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private volatile String logAccount;

    public VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("okgo.host.override", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** From now on answers requests whose form method, or else whose path, is key. */
    public void answer(String key, int status, String body) {
        answers.put(key, new Object[]{status, body.getBytes(UTF_8)});
    }

    /** Holds a firmware image for a product type (ptype) at a version, and returns its download URL. */
    public String addFirmware(String ptype, int version, byte[] image) {
        firmware.computeIfAbsent(ptype, type -> new ConcurrentSkipListSet<>()).add(version);
        images.put(imagePath(ptype, version), image);
        return DOWNLOAD_HOST + imagePath(ptype, version);
    }

    private static String imagePath(String ptype, int version) {
        return "/fw/" + ptype + "_" + version + ".bin";
    }

    /** The FTP account the log check hands out, its fields encrypted as the app's FtpBean reads them. */
    public void offerLogAccount(String host, String user, String password, String dir) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("AES_KEY_HERE".getBytes(), 16), "AES"),
                new IvParameterSpec("AES_IV_16_BYTES_".getBytes()));
        Base64.Encoder base64 = Base64.getEncoder();
        logAccount = "{\"code\":200,\"data\":{\"ftpDir\":\"" + dir + "\""
                + ",\"ftpHost\":\"" + base64.encodeToString(aes.doFinal(host.getBytes(UTF_8))) + "\""
                + ",\"ftpName\":\"" + base64.encodeToString(aes.doFinal(user.getBytes(UTF_8))) + "\""
                + ",\"ftpPwd\":\"" + base64.encodeToString(aes.doFinal(password.getBytes(UTF_8))) + "\"}}";
    }

    /** The newest image for ptype, if it is above the app's version vm (none sent: any). */
    private String firmwareReply(String ptype, String vm) {
        ConcurrentSkipListSet<Integer> versions = ptype == null ? null : firmware.get(ptype);
        if (versions == null || vm != null && versions.last() <= Double.parseDouble(vm)) {
            return "{\"code\":0,\"msg\":\"up to date\"}";
        }
        int version = versions.last();
        return "{\"code\":0,\"data\":{\"ptype\":\"" + ptype + "\",\"vm\":\"" + version + "\",\"fileType\":\"bin\""
                + ",\"url\":\"" + DOWNLOAD_HOST + imagePath(ptype, version) + "\"}}";
    }

    /** What the server answers from what it holds: status and body. */
    private Object[] decide(Call call) {
        String method = String.valueOf(call.form.get("method"));
        if ("queryFirmUpgrade".equals(method)) {
            return new Object[]{200, firmwareReply(call.form.get("ptype"), call.form.get("vm")).getBytes(UTF_8)};
        }
        if ("checkLogDev".equals(method)) {
            String account = logAccount;
            return new Object[]{200, (account != null ? account : "{\"code\":0,\"msg\":\"no log wanted\"}").getBytes(UTF_8)};
        }
        if (call.path.startsWith("/fw/")) {
            byte[] image = images.get(call.path);
            return image != null ? new Object[]{200, image} : new Object[]{404, new byte[0]};
        }
        return new Object[]{200, "{\"code\":0}".getBytes(UTF_8)};
    }

    /** The oldest request to path not yet taken, waiting up to 10 s for one. */
    public synchronized Call take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
                Call call = it.next();
                if (call.path.equals(path)) {
                    it.remove();
                    return call;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new AssertionError("no request to " + path);
            wait(left);
        }
    }

    /** Runs the main looper until condition holds, for up to 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(10);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        Call call = new Call(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Content-Type"), new String(raw, UTF_8));
        Object[] answer = answers.get(String.valueOf(call.form.get("method")));
        if (answer == null) answer = answers.get(call.path);
        if (answer == null) answer = decide(call);
        int status = (Integer) answer[0];
        byte[] body = (byte[]) answer[1];
        if ("checkMac".equals(call.form.get("method"))) {
            status = 200;
            body = REFUSAL.getBytes(UTF_8);
        }
        synchronized (this) {
            calls.add(call);
            notifyAll();
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Stops; okgo.host.override stays on the closed port, so a request still under way fails here rather than going out. */
    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
