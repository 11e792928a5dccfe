// Stand-in for the vendor's servers that the BLE service talks to (the device and version
// interfaces of api.vendor.example, the upload endpoints of data.vendor.example and
// bm2.quicklynks.com), on 127.0.0.1 through OkGo's "okgo.host.override". It keeps each request
// and answers every one {"code":1}: the licence check (checkMac) is always refused, no firmware is
// offered and no FTP log upload is granted; uploads count as received.
package com.dc.battery.monitor2.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VendorServer implements AutoCloseable {
    /** Each request as "path body", the body URL-decoded. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (IllegalArgumentException notAForm) {
                    // a JSON body stays as it is
                }
                requests.add(exchange.getRequestURI().getPath() + " " + body);
                byte[] answer = "{\"code\":1,\"msg\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("okgo.host.override", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The first request holding all the given parts, or null. */
    public String find(String... parts) {
        for (String request : requests) {
            boolean all = true;
            for (String part : parts) {
                all &= request.contains(part);
            }
            if (all) {
                return request;
            }
        }
        return null;
    }

    @Override
    public void close() {
        System.clearProperty("okgo.host.override");
        server.stop(0);
    }
}
