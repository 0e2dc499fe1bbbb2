package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ADAS licence server that AdasSettings.activateUrl names (a form POST of deptid,
 * imei and productID, answered with JSON {"status": ..}). It never grants a licence: a request
 * without an imei gets status "01", any other "08" (no record of this maker). It listens on a
 * loopback port (0 = a free one); point -Dadas.activateUrl (or AdasSettings.activateUrl) at url().
 */
public final class LicenceServer implements Closeable {
    private final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/license/activeAdas";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String imei = null;
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("imei")) imei = URLDecoder.decode(kv[1], "UTF-8");
        }
        boolean noImei = imei == null || imei.isEmpty() || imei.equals("null");
        byte[] body = ("{\"status\":\"" + (noImei ? "01" : "08") + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
