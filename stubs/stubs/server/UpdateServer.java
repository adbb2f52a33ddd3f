/*
 * A stand-in for the app's update site (the fixed update URL in AppUpdateService), because it cannot
 * be reached here: a small HTTP server on 127.0.0.1 that serves the update file
 * {"versionCode":n,"downloadUrl":...} and the apk it names. Runs point the app at it with the
 * system property ijia.update.url (getUpdateUrl()). JDK only:
 *   UpdateServer u = new UpdateServer(2, apkBytes); u.start(); System.setProperty("ijia.update.url", u.getUpdateUrl());
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    private final int versionCode;
    private final byte[] apk;
    private HttpServer http;

    /** Offers the given version; its download is the given bytes. */
    public UpdateServer(int versionCode, byte[] apk) {
        this.versionCode = versionCode;
        this.apk = apk;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/update/ijia.json", new HttpHandler() {
            public void handle(HttpExchange e) throws IOException {
                send(e, ("{\"versionCode\":" + versionCode + ",\"downloadUrl\":\"" + base() + "/update/iJia.apk\"}")
                        .getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/update/iJia.apk", new HttpHandler() {
            public void handle(HttpExchange e) throws IOException {
                send(e, apk);
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String getUpdateUrl() {
        return base() + "/update/ijia.json";
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static void send(HttpExchange e, byte[] body) throws IOException {
        e.sendResponseHeaders(200, body.length);
        OutputStream out = e.getResponseBody();
        out.write(body);
        out.close();
    }
}
