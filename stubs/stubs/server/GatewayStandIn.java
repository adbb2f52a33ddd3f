// A stand-in for the gateway in setup mode (its own Wi-Fi access point, address 192.168.16.254), because
// there is no gateway on this machine. The gateway answers its setup frames on TCP 8081 and takes its
// network settings from the web form /goform/ser2netconfigAT on port 80; this stand-in serves both on one
// port of 127.0.0.1 (a frame starts with 0x5B, the form with "POST"). Runs point the app at it with the
// system property gateway.address=127.0.0.1:<port>.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayStandIn {
    static final int OP_STATE_GATEWAY_ID = 0x4D, OP_STATE_WORKING_MODE = 0x4E, OP_CONFIG_GATEWAY = 0x80;
    static final int MODE_AP = 0x01, MODE_CLIENT = 0x02;

    /** The gateway's id (8 bytes, sent as 16 hex digits). */
    final int[] id = {0x00, 0x12, 0x4b, 0x00, 0x0a, 0x1b, 0x2c, 0x3d};
    volatile int workingMode = MODE_AP;
    /** The network type (0 wireless, 1 AP, 2 wired) and remote connection (1 on, 0 off) of the last 0x80 frame. */
    volatile int networkType = -1, connectionState = -1;
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private ServerSocket server;

    /** Listens on the port (0: a free one) of 127.0.0.1 and returns it. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }, "gateway-conn").start();
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        }, "gateway");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The gateway's id as the app reads it. */
    public String getId() {
        StringBuilder sb = new StringBuilder();
        for (int b : id) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** What it received: "LAN <opcode> [payload]" for a frame, "POST <path> <form>" for the web form. */
    public List<String> getReceived() {
        return received;
    }

    private void serve(Socket s) {
        try {
            PushbackInputStream in = new PushbackInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int first = in.read();
            in.unread(first);
            if (first == 'P') {
                form(in, out);
                return;
            }
            int[] f;
            while ((f = HomeServer.readFrame(in)) != null) {
                StringBuilder sb = new StringBuilder("LAN ").append(String.format("%02x", f[9])).append(" [");
                for (int i = 10; i < f.length - 2; i++) {
                    sb.append(i == 10 ? "" : " ").append(String.format("%02x", f[i]));
                }
                received.add(sb.append(']').toString());
                int[] reply;
                if (f[9] == OP_STATE_WORKING_MODE) {
                    reply = new int[]{0xFF, workingMode};
                } else if (f[9] == OP_STATE_GATEWAY_ID) {
                    reply = new int[]{0xFF, id[0], id[1], id[2], id[3], id[4], id[5], id[6], id[7]};
                } else if (f[9] == OP_CONFIG_GATEWAY && f.length == 15 && f[11] <= 2 && f[12] <= 1) {
                    networkType = f[11]; // [FF, network type, connection state]
                    connectionState = f[12];
                    reply = new int[]{0xFF, 0x01}; // success
                } else {
                    reply = new int[]{0xFF, 0x00}; // a bad configuration or an op the gateway doesn't know: failure
                }
                int[] r = HomeServer.lanFrame(f[2], f[5], f[4], f[6], f[7], f[8], f[9], reply);
                byte[] b = new byte[r.length];
                for (int i = 0; i < r.length; i++) {
                    b[i] = (byte) r[i];
                }
                out.write(b);
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The web form: Basic admin:admin; the settings take effect and the gateway leaves setup mode. */
    private void form(InputStream in, OutputStream out) throws IOException {
        String request = line(in);
        int length = 0;
        boolean authorized = false;
        String h;
        while ((h = line(in)).length() > 0) {
            String lower = h.toLowerCase();
            if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            } else if (lower.startsWith("authorization:")) {
                authorized = h.substring(14).trim().equals("Basic YWRtaW46YWRtaW4=");
            }
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        String form = new String(body, StandardCharsets.UTF_8);
        String status = "401 Unauthorized";
        if (authorized && request.startsWith("POST /goform/ser2netconfigAT ")) {
            received.add("POST /goform/ser2netconfigAT " + form);
            if (form.contains("mode=client")) {
                workingMode = MODE_CLIENT;
            }
            status = "200 OK";
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
