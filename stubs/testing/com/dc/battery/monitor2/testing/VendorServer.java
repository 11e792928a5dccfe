// Stands in for the vendor's HTTP servers (api.vendor.example, data.vendor.example, bm2.quicklynks.com,
// api.report.example, api.firmware-host.example and the firmware download host): a JDK HttpServer on
// 127.0.0.1 with a free port, to which the system property okgo.host.override sends every OkGo
// request. It keeps each request and answers 200 {"code":0}, or what a test set for the form's
// method or the path. The licence check (method=checkMac) is always refused.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VendorServer implements AutoCloseable {
    private static final Pattern PART = Pattern.compile(
            "name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n$", Pattern.DOTALL);
    private static final String REFUSAL = "{\"code\":1,\"msg\":\"not a genuine device\"}";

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
        int status = answer == null ? 200 : (Integer) answer[0];
        byte[] body = answer == null ? "{\"code\":0}".getBytes(UTF_8) : (byte[]) answer[1];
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
