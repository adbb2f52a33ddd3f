// Stand-in for the vendor Wi-Fi smart-config SDK's com.config.link.LinkClient, because that SDK is
// not served by any Maven repository. The app hands it the Wi-Fi's name and key for a device in
// config mode, and gets what the device posts once it joined and connected back to the phone. There
// is no device in config mode here, so the name and key go nowhere; the connect-back side is real:
// a device (or a test playing one) that connects to getPort() on 127.0.0.1 and posts its JSON is
// handed to the callback, on the main thread. Only the members the app uses.
package com.config.link;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LinkClient {

    private static LinkClient instance;

    private ServerSocket serverSocket;

    private LinkClient() {
    }

    public static synchronized LinkClient getInstance() {
        if (instance == null) {
            instance = new LinkClient();
        }
        return instance;
    }

    /**
     * Starts waiting for a device to connect back; a run already going is stopped first.
     * ssid, key and the phone's address are what the app hands over for the device.
     */
    public synchronized void startLink(String ssid, String key, int ipAddress, final LinkCallback callback) throws IOException {
        stopLink();
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        serverSocket = server;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Socket client = server.accept();
                    final String body = readRequestBody(client.getInputStream());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnected(client, body);
                        }
                    });
                } catch (IOException e) {
                    // stopLink closed the server socket
                }
            }
        }, "LinkClient");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The free port a configured device connects back to while a link runs. */
    public synchronized int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stopLink() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
            serverSocket = null;
        }
    }

    // The device sends an HTTP request: header lines, a blank line, then Content-Length bytes of JSON.
    private static String readRequestBody(InputStream in) throws IOException {
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return new String(body, 0, read, StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
