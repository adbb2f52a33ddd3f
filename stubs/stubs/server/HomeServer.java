/*
 * A stand-in for the home's cloud server and the gateway behind it, because neither can be had here:
 * one TCP port on 127.0.0.1 carrying both frame kinds the app speaks (gaps/protocol.md §2) - the
 * server's remote frames (0x6B..0x6D, JSON payload, cc.ralnero.ijia2.request.Packet) and the gateway
 * frames the server relays (0x5B..0x5D, binary payload, cc.ralnero.ijia2.protocol.Packet).
 * Accounts, homes, areas, devices and their states live in memory, read at start from a JSON data file
 * (server-data.json beside this file). JDK only, so it runs inside the Robolectric tests and alone:
 *   java -cp <classes> stubs.server.HomeServer <port> [data file]
 * Tests: HomeServer s = new HomeServer(); int port = s.start(0); ... s.getReceived() ...; s.stop();
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeServer {

    // Remote op codes (cc.ralnero.ijia2.request.OpCode), byte [10] of a remote frame.
    static final int OP_LOGIN = 0xC3, OP_HEARTBEAT = 0xFF, OP_DEVICE_LIST = 0xCD, OP_FAMILY_LIST = 0xEE,
            OP_SCENE_LIST = 0xD6, OP_SCENE_DISTANCE_LIST = 0xFE, OP_SCENE_VISIBLE_STATE = 0xBC,
            OP_SCENE_GET_VISIBLE = 0xBD, OP_MESSAGE_NOREAD_NUM = 0xF8, OP_GET_MYMESSAGE = 0xCA,
            OP_AREA_UPDATE = 0xEA, OP_GET_AREA_SHOW_MODE = 0xBF, OP_SET_AREA_SHOW_MODE = 0xB8,
            OP_CITY_WEATHER = 0xD7, OP_IS_CITY_WEATHER_AVALIABLE = 0xD8, OP_DEVICE_STATE = 0xCF,
            OP_DEVICE_STATE_TYPE = 0xB7, OP_CONTROL_DEVICE = 0xCE, OP_UPDATE_STATE = 0xD0;

    // Gateway op codes (cc.ralnero.ijia2.protocol.OpCode), byte [9] of a gateway frame.
    static final int LAN_CTL_DEVICE = 0x01, LAN_ALL_LIGHTS_OFF = 0x02, LAN_ROOM_LIGHTS_OFF = 0x03,
            LAN_FLOOR_LIGHTS_OFF = 0x09, LAN_STATE_ALL_LIGHTS = 0x41, LAN_HEARTBEAT = 0xFF;
    static final int FRAME_REMOTE_STATE = 0xCA;
    static final int TYPE_LIGHT = 2, TYPE_CURTAIN = 3;
    static final int RESULT_SUCCESS = 1, RESULT_DEVICE_DO_NOT_EXIST = 3;
    static final int CMD_TOGGLE = 0, CMD_ON = 1, CMD_OFF = 2;
    /** Device-list parts stay well under the app's 50 KiB reassembly buffer. */
    static final int DEVICE_LIST_PART_BYTES = 8 * 1024;

    /** Answers one remote request: the reply JSON (Map or String), a Parts of several, or null for none. */
    interface RemoteHandler {
        Object handle(Conn c, Map<String, Object> body, String text);
    }

    /** Answers one gateway frame: the reply payload, or null for none. */
    interface LanHandler {
        int[] handle(Conn c, int[] frame, int[] payload);
    }

    /** A reply sent as several frames (e.g. the device list in its parts). */
    static final class Parts extends ArrayList<Object> {
    }

    static final class Account {
        String phone, password, country, name, currentHome;
        List<String> homes = new ArrayList<String>();
        Map<String, Object> raw;
    }

    static final class Home {
        String id;
        int configId;
        Map<String, Object> raw;
        /** device type (2 light, 3 curtain) -> (floor<<4|room) -> on mask (bit k = channel k+1). */
        Map<Integer, TreeMap<Integer, Integer>> lights = new HashMap<Integer, TreeMap<Integer, Integer>>();
    }

    private final Map<Integer, RemoteHandler> remoteHandlers = new HashMap<Integer, RemoteHandler>();
    private final Set<Integer> openOps = new HashSet<Integer>();
    private final Map<Integer, LanHandler> lanHandlers = new HashMap<Integer, LanHandler>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Home> homes = new LinkedHashMap<String, Home>();
    private Map<String, Object> weather = new LinkedHashMap<String, Object>();
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket serverSocket;
    private int nextClientId = 0;

    /** Reads the data file shipped beside this class (or -Dhomeserver.data=path). */
    public HomeServer() throws IOException {
        this(openDefaultData());
    }

    public HomeServer(File data) throws IOException {
        this(new FileInputStream(data));
    }

    public HomeServer(InputStream data) throws IOException {
        try {
            load(Json.parse(new String(readAll(data), StandardCharsets.UTF_8)));
        } finally {
            data.close();
        }
        registerHandlers();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: HomeServer <port> [data file]");
            System.exit(2);
        }
        HomeServer server = args.length > 1 ? new HomeServer(new File(args[1])) : new HomeServer();
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("HomeServer listening on 127.0.0.1:" + port);
        Thread.currentThread().join(); // the server's threads are daemons: keep the JVM up until killed
    }

    // ------------------------------------------------------------------ lifecycle

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        final ServerSocket ss = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket s = ss.accept();
                        s.setTcpNoDelay(true);
                        s.setKeepAlive(true);
                        Conn c = new Conn(s);
                        conns.add(c);
                        Thread t = new Thread(c, "HomeServer-conn-" + s.getPort());
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "HomeServer-accept-" + serverSocket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
        conns.clear();
    }

    public int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    /** Every frame received so far: "C3 {json}" for remote frames, "LAN ca 02 01 [01 01 11 01 01]" for gateway frames. */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** Waits until a received entry starts with prefix; returns it, or null after timeoutMillis. */
    public String waitForReceived(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String s : getReceived()) {
                if (s.startsWith(prefix)) {
                    return s;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void clearReceived() {
        received.clear();
    }

    // ------------------------------------------------------------------ data

    private static InputStream openDefaultData() throws IOException {
        String path = System.getProperty("homeserver.data");
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream in = HomeServer.class.getResourceAsStream("server-data.json");
        if (in != null) {
            return in;
        }
        File f = new File("stubs/stubs/server/server-data.json");
        if (f.isFile()) {
            return new FileInputStream(f);
        }
        throw new IOException("server-data.json not found (set -Dhomeserver.data)");
    }

    @SuppressWarnings("unchecked")
    private void load(Object root) {
        Map<String, Object> data = (Map<String, Object>) root;
        for (Object o : list(data.get("homes"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Home h = new Home();
            h.raw = m;
            h.id = str(m.get("id"), "1");
            h.configId = num(m.get("config_id"), 1);
            h.lights.put(TYPE_LIGHT, new TreeMap<Integer, Integer>());
            h.lights.put(TYPE_CURTAIN, new TreeMap<Integer, Integer>());
            for (Object d : list(m.get("devices"))) {
                Map<String, Object> dev = (Map<String, Object>) d;
                int type = num(dev.get("device_type"), 0);
                if (type == 3 || type == 4 || type == 31 || type == 32) {
                    int lanType = type == 4 ? TYPE_CURTAIN : TYPE_LIGHT;
                    int floor = num(dev.get("floor_id"), 0);
                    for (int p = 1; p <= num(dev.get("port_num"), 0); p++) {
                        int room = num(dev.get("p" + p + "_room_id"), -1);
                        if (room != -1) {
                            h.lights.get(lanType).put((floor << 4) | (room & 0x0F), 0);
                        }
                    }
                }
            }
            for (Object o2 : list(m.get("light_states"))) {
                Map<String, Object> st = (Map<String, Object>) o2;
                int fr = (num(st.get("floor_id"), 0) << 4) | (num(st.get("room_id"), 0) & 0x0F);
                h.lights.get(num(st.get("type"), TYPE_LIGHT) == TYPE_CURTAIN ? TYPE_CURTAIN : TYPE_LIGHT)
                        .put(fr, num(st.get("mask"), 0) & 0xFF);
            }
            homes.put(h.id, h);
        }
        for (Object o : list(data.get("accounts"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Account a = new Account();
            a.raw = m;
            a.phone = str(m.get("phone"), "");
            a.password = str(m.get("password"), "");
            a.country = str(m.get("country"), "86");
            a.name = str(m.get("name"), a.phone);
            for (Object id : list(m.get("homes"))) {
                a.homes.add(String.valueOf(id));
            }
            a.currentHome = str(m.get("current_home"), a.homes.isEmpty() ? null : a.homes.get(0));
            accounts.put(a.country + "/" + a.phone, a);
        }
        if (data.get("weather") instanceof Map) {
            weather = (Map<String, Object>) data.get("weather");
        }
    }

    private Account findAccount(String phone, String country) {
        return accounts.get((country == null ? "86" : country) + "/" + phone);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> devices(Home h) {
        return (List<Map<String, Object>>) (List<?>) list(h.raw.get("devices"));
    }

    private static Map<String, Object> findDevice(Home h, Object deviceId) {
        String id = String.valueOf(deviceId);
        for (Map<String, Object> d : devices(h)) {
            if (id.equals(String.valueOf(d.get("device_id")))) {
                return d;
            }
        }
        return null;
    }

    /** Socket-like devices with an on/off state of their own (types 5, 12-27, 33-40). */
    private static boolean isSocketLike(int type) {
        return type == 5 || (type >= 12 && type <= 27) || (type >= 33 && type <= 40);
    }

    // ------------------------------------------------------------------ handlers

    private void remote(int op, RemoteHandler h) {
        remoteHandlers.put(op, h);
    }

    private void lan(int op, LanHandler h) {
        lanHandlers.put(op, h);
    }

    private void registerHandlers() {
        openOps.add(OP_LOGIN);

        remote(OP_LOGIN, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Account a = findAccount(str(body.get("user_name"), ""), str(body.get("country_id"), "86"));
                if (a == null || !a.password.equals(str(body.get("password"), null))) {
                    return reply(1);
                }
                synchronized (HomeServer.this) {
                    nextClientId = nextClientId % 255 + 1;
                    c.clientId = nextClientId;
                }
                c.account = a;
                c.home = a.currentHome == null ? null : homes.get(a.currentHome);
                Map<String, Object> r = reply(0);
                r.put("client_id", c.clientId);
                r.put("config_id", c.home == null ? 0 : c.home.configId);
                return r;
            }
        });

        remote(OP_FAMILY_LIST, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                List<Object> list = new ArrayList<Object>();
                for (String id : c.account.homes) {
                    Home h = homes.get(id);
                    if (h == null) {
                        continue;
                    }
                    String admin = str(h.raw.get("admin"), c.account.phone);
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("isLogin", id.equals(c.account.currentHome) ? 1 : 0);
                    m.put("homeId", id);
                    m.put("homeName", str(h.raw.get("name"), ""));
                    m.put("admin", admin);
                    m.put("permissions", admin.equals(c.account.phone) ? 1 : 0);
                    list.add(m);
                }
                Map<String, Object> r = reply(0);
                r.put("homes", list);
                return r;
            }
        });

        remote(OP_DEVICE_LIST, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                List<List<Map<String, Object>>> chunks = new ArrayList<List<Map<String, Object>>>();
                List<Map<String, Object>> chunk = new ArrayList<Map<String, Object>>();
                int size = 0;
                if (c.home != null) {
                    for (Map<String, Object> d : devices(c.home)) {
                        int len = Json.write(d).length();
                        if (!chunk.isEmpty() && size + len > DEVICE_LIST_PART_BYTES) {
                            chunks.add(chunk);
                            chunk = new ArrayList<Map<String, Object>>();
                            size = 0;
                        }
                        chunk.add(d);
                        size += len;
                    }
                }
                chunks.add(chunk);
                Parts parts = new Parts();
                for (int i = 0; i < chunks.size(); i++) {
                    Map<String, Object> byType = new LinkedHashMap<String, Object>();
                    for (Map<String, Object> d : chunks.get(i)) {
                        String key = String.valueOf(d.get("device_type"));
                        if (!byType.containsKey(key)) {
                            byType.put(key, new ArrayList<Object>());
                        }
                        list(byType.get(key)).add(d);
                    }
                    Map<String, Object> r = reply(0);
                    r.put("packet_count", chunks.size());
                    r.put("packet_id", i + 1);
                    r.put("device_list", byType);
                    parts.add(r);
                }
                return parts;
            }
        });

        remote(OP_AREA_UPDATE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> r = reply(0);
                r.put("information", c.home == null ? new ArrayList<Object>() : list(c.home.raw.get("areas")));
                return r;
            }
        });

        remote(OP_GET_AREA_SHOW_MODE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> r = reply(0);
                r.put("area_layout", c.home == null ? 1 : num(c.home.raw.get("area_layout"), 1));
                return r;
            }
        });

        remote(OP_SET_AREA_SHOW_MODE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (c.home != null) {
                    c.home.raw.put("area_layout", num(body.get("area_layout"), 1));
                }
                return reply(0);
            }
        });

        remote(OP_SCENE_LIST, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                int type = num(body.get("scene_type"), 4);
                List<Object> list = new ArrayList<Object>();
                if (c.home != null) {
                    for (Object o : list(c.home.raw.get("scenes"))) {
                        Map<String, Object> s = (Map<String, Object>) o;
                        if (num(s.get("list"), 4) == type) {
                            Map<String, Object> item = new LinkedHashMap<String, Object>(s);
                            item.remove("list");
                            list.add(item);
                        }
                    }
                }
                Map<String, Object> r = reply(0);
                r.put("scene_type", type);
                r.put("scene_list", list);
                return r;
            }
        });

        remote(OP_SCENE_DISTANCE_LIST, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> r = reply(0);
                r.put("scenes", c.home == null ? new ArrayList<Object>() : list(c.home.raw.get("distance_scenes")));
                return r;
            }
        });

        remote(OP_SCENE_GET_VISIBLE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> r = reply(0);
                r.put("visible", num(c.account.raw.get("scene_visible"), 1));
                return r;
            }
        });

        remote(OP_SCENE_VISIBLE_STATE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                int visible = num(body.get("visible"), 1);
                c.account.raw.put("scene_visible", visible);
                Map<String, Object> r = reply(0);
                r.put("visible", visible);
                return r;
            }
        });

        remote(OP_MESSAGE_NOREAD_NUM, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                int count = 0;
                for (Object o : list(c.account.raw.get("messages"))) {
                    if (num(((Map<String, Object>) o).get("read_state"), 0) == 0) {
                        count++;
                    }
                }
                Map<String, Object> r = reply(0);
                r.put("msg_count", count);
                return r;
            }
        });

        remote(OP_GET_MYMESSAGE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> r = reply(0);
                r.put("user_name", c.account.name);
                r.put("phone", c.account.phone);
                r.put("headIcon", str(c.account.raw.get("head_icon"), ""));
                r.put("name", c.account.name);
                r.put("qq", str(c.account.raw.get("qq"), ""));
                r.put("weixin_id", str(c.account.raw.get("weixin_id"), ""));
                r.put("address", str(c.account.raw.get("address"), ""));
                return r;
            }
        });

        remote(OP_IS_CITY_WEATHER_AVALIABLE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                return reply(weatherOf(str(body.get("city"), "")) != null ? 0 : 1);
            }
        });

        remote(OP_CITY_WEATHER, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String city = str(body.get("city"), "");
                Map<String, Object> w = weatherOf(city);
                if (w == null) {
                    return reply(1);
                }
                Map<String, Object> r = reply(0);
                r.put("city", city);
                r.putAll(w);
                return r;
            }
        });

        remote(OP_DEVICE_STATE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> d = c.home == null ? null : findDevice(c.home, body.get("device_id"));
                if (d == null) {
                    return reply(1);
                }
                Map<String, Object> r = reply(0);
                r.put("state", deviceState(d));
                return r;
            }
        });

        remote(OP_DEVICE_STATE_TYPE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                List<Object> list = new ArrayList<Object>();
                if (c.home != null) {
                    for (Map<String, Object> d : devices(c.home)) {
                        if (isSocketLike(num(d.get("device_type"), 0))) {
                            list.add(deviceState(d));
                        }
                    }
                }
                Map<String, Object> r = reply(0);
                r.put("state", list);
                return r;
            }
        });

        remote(OP_CONTROL_DEVICE, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(final Conn c, Map<String, Object> body, String text) {
                Object action = body.get("action");
                final Map<String, Object> d = c.home == null ? null : findDevice(c.home, body.get("device_id"));
                if (d == null || !(action instanceof Map)) {
                    return reply(1);
                }
                Map<String, Object> act = (Map<String, Object>) action;
                if (num(act.get("action_type"), -1) != 1) {
                    return reply(0); // timers, delays, remotes, AC: later handlers
                }
                d.put("is_on", num(act.get("action_code"), 0) == 1);
                Map<String, Object> r = reply(0);
                Map<String, Object> st = new LinkedHashMap<String, Object>();
                st.put("device_id", d.get("device_id"));
                r.put("state", st);
                r.put("is_online", bool(d.get("is_online"), true));
                r.put("is_on", bool(d.get("is_on"), false));
                final Home home = c.home;
                c.after(new Runnable() {
                    public void run() {
                        pushRemote(home, c, OP_UPDATE_STATE, deviceState(d));
                    }
                });
                return r;
            }
        });

        lan(LAN_STATE_ALL_LIGHTS, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] payload) {
                return lightsPayload(c.home, frame[8] == TYPE_CURTAIN ? TYPE_CURTAIN : TYPE_LIGHT);
            }
        });

        lan(LAN_CTL_DEVICE, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                // [switchId, floor, floor<<4|room, channel, command]
                final int type = frame[8] == TYPE_CURTAIN ? TYPE_CURTAIN : TYPE_LIGHT;
                TreeMap<Integer, Integer> masks = c.home.lights.get(type);
                int fr = p[2], bit = 1 << ((p[3] - 1) & 7);
                Integer mask = masks.get(fr);
                if (mask == null || p[3] < 1 || p[3] > 8) {
                    return new int[]{p[0], RESULT_DEVICE_DO_NOT_EXIST};
                }
                int cmd = p[4];
                masks.put(fr, cmd == CMD_ON ? mask | bit : cmd == CMD_OFF ? mask & ~bit
                        : cmd == CMD_TOGGLE ? mask ^ bit : mask);
                pushLightsAfter(c, type);
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });

        lan(LAN_ALL_LIGHTS_OFF, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                setLights(c.home, -1, -1);
                pushLightsAfter(c, TYPE_LIGHT);
                return new int[]{0xFF, RESULT_SUCCESS};
            }
        });

        lan(LAN_ROOM_LIGHTS_OFF, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                setLights(c.home, -1, p[2]);
                pushLightsAfter(c, TYPE_LIGHT);
                return new int[]{0xFF, RESULT_SUCCESS};
            }
        });

        lan(LAN_FLOOR_LIGHTS_OFF, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                setLights(c.home, p[1], -1);
                pushLightsAfter(c, TYPE_LIGHT);
                return new int[]{0xFF, RESULT_SUCCESS};
            }
        });
    }

    private Map<String, Object> weatherOf(String city) {
        Object w = weather.get(city);
        if (!(w instanceof Map)) {
            w = weather.get("*");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> m = w instanceof Map ? (Map<String, Object>) w : null;
        return m;
    }

    private static Map<String, Object> deviceState(Map<String, Object> d) {
        Map<String, Object> st = new LinkedHashMap<String, Object>();
        st.put("device_id", d.get("device_id"));
        st.put("device_type", d.get("device_type"));
        st.put("is_online", bool(d.get("is_online"), true));
        st.put("is_on", bool(d.get("is_on"), false));
        return st;
    }

    /** Turns lights off: all (floor -1, fr -1), one floor, or one floor<<4|room. */
    private static void setLights(Home h, int floor, int fr) {
        TreeMap<Integer, Integer> masks = h.lights.get(TYPE_LIGHT);
        for (Map.Entry<Integer, Integer> e : masks.entrySet()) {
            if ((floor < 0 || (e.getKey() >> 4) == floor) && (fr < 0 || e.getKey() == fr)) {
                e.setValue(0);
            }
        }
    }

    /** 0x41 payload: [FF, type, N, (floor<<4|room, on mask) x N]. */
    private static int[] lightsPayload(Home h, int type) {
        TreeMap<Integer, Integer> masks = h.lights.get(type);
        int[] p = new int[3 + 2 * masks.size()];
        p[0] = 0xFF;
        p[1] = type;
        p[2] = masks.size();
        int i = 3;
        for (Map.Entry<Integer, Integer> e : masks.entrySet()) {
            p[i++] = e.getKey();
            p[i++] = e.getValue();
        }
        return p;
    }

    /** After the reply, the gateway reports the new states to every connection of the home (session 0). */
    private void pushLightsAfter(final Conn c, final int type) {
        final Home home = c.home;
        c.after(new Runnable() {
            public void run() {
                int[] frame = lanFrame(FRAME_REMOTE_STATE, 0, 0, 0, 0, type, LAN_STATE_ALL_LIGHTS, lightsPayload(home, type));
                for (Conn o : conns) {
                    if (o.home == home) {
                        o.send(frame);
                    }
                }
            }
        });
    }

    /** A remote push (session byte 0) to the home's other connections. */
    private void pushRemote(Home home, Conn except, int op, Object json) {
        int[] frame = remoteFrame(null, 0, op, Json.write(json));
        for (Conn o : conns) {
            if (o != except && o.home == home) {
                o.send(frame);
            }
        }
    }

    static Map<String, Object> reply(int errcode) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("errcode", errcode);
        return r;
    }

    // ------------------------------------------------------------------ connection

    final class Conn implements Runnable {
        final Socket socket;
        OutputStream out;
        Account account;
        Home home;
        int clientId;
        private final List<Runnable> after = new ArrayList<Runnable>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void after(Runnable r) {
            after.add(r);
        }

        synchronized void send(int[] frame) {
            byte[] b = new byte[frame.length];
            for (int i = 0; i < frame.length; i++) {
                b[i] = (byte) frame[i];
            }
            try {
                out.write(b);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                int[] frame;
                while ((frame = readFrame(in)) != null) {
                    if (frame[0] == 0x6B) {
                        onRemote(this, frame);
                    } else {
                        onLan(this, frame);
                    }
                    List<Runnable> tasks = new ArrayList<Runnable>(after);
                    after.clear();
                    for (Runnable r : tasks) {
                        r.run();
                    }
                }
            } catch (IOException ignored) {
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    private void onRemote(Conn c, int[] f) {
        int op = f[10];
        String text = new String(toBytes(f, 11, f.length - 13), StandardCharsets.UTF_8);
        received.add(hex(op).toUpperCase() + " " + text);
        if (f[2] == 0xFF || op == OP_HEARTBEAT) {
            c.send(f.clone());
            return;
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        try {
            Object parsed = text.trim().startsWith("{") ? Json.parse(text) : null;
            if (parsed instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) parsed;
                body = m;
            }
        } catch (RuntimeException e) {
            // not JSON (e.g. an area upload's raw string): the handler reads text
        }
        Object reply;
        RemoteHandler h = remoteHandlers.get(op);
        if (c.account == null && !openOps.contains(op)) {
            reply = reply(1);
        } else if (h == null) {
            reply = reply(0);
        } else {
            reply = h.handle(c, body, text);
        }
        List<Object> frames = new ArrayList<Object>();
        if (reply instanceof Parts) {
            frames.addAll((Parts) reply);
        } else if (reply != null) {
            frames.add(reply);
        }
        for (Object r : frames) {
            c.send(remoteFrame(f, f[8], op, r instanceof String ? (String) r : Json.write(r)));
        }
    }

    private void onLan(Conn c, int[] f) {
        int[] payload = new int[f.length - 12];
        System.arraycopy(f, 10, payload, 0, payload.length);
        StringBuilder sb = new StringBuilder("LAN ").append(hex(f[2])).append(' ').append(hex(f[8]))
                .append(' ').append(hex(f[9])).append(" [");
        for (int i = 0; i < payload.length; i++) {
            sb.append(i == 0 ? "" : " ").append(hex(payload[i]));
        }
        received.add(sb.append(']').toString());
        if (f[2] == 0xFF || f[9] == LAN_HEARTBEAT) {
            c.send(f.clone());
            return;
        }
        if (c.home == null) {
            return; // no gateway behind an unauthenticated connection
        }
        LanHandler h = lanHandlers.get(f[9]);
        int[] reply;
        try {
            reply = h != null ? h.handle(c, f, payload)
                    : new int[]{payload.length > 0 ? payload[0] : 0xFF, RESULT_SUCCESS};
        } catch (ArrayIndexOutOfBoundsException e) {
            return; // short payload: a gateway stays silent
        }
        if (reply != null) {
            c.send(lanFrame(f[2], f[5], f[4], f[6], f[7], f[8], f[9], reply));
        }
    }

    // ------------------------------------------------------------------ frames

    /** Reads one checked frame of either kind; bytes that start no valid frame are skipped. Null at end of stream. */
    static int[] readFrame(InputStream in) throws IOException {
        while (true) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (b == 0x6B) {
                int[] head = readInts(in, 7);
                if (head == null) {
                    return null;
                }
                int len = (head[3] << 24) | (head[4] << 16) | (head[5] << 8) | head[6];
                if (head[0] != 0x01 || len < 13 || len > (1 << 20)) {
                    continue;
                }
                int[] rest = readInts(in, len - 8);
                if (rest == null) {
                    return null;
                }
                int[] f = new int[len];
                f[0] = b;
                System.arraycopy(head, 0, f, 1, 7);
                System.arraycopy(rest, 0, f, 8, rest.length);
                if (f[len - 1] == 0x6D && f[len - 2] == checksum(f)) {
                    return f;
                }
            } else if (b == 0x5B) {
                int[] head = readInts(in, 3);
                if (head == null) {
                    return null;
                }
                int len = head[2];
                if (head[0] != 0x02 || len < 12) {
                    continue;
                }
                int[] rest = readInts(in, len - 4);
                if (rest == null) {
                    return null;
                }
                int[] f = new int[len];
                f[0] = b;
                System.arraycopy(head, 0, f, 1, 3);
                System.arraycopy(rest, 0, f, 4, rest.length);
                if (f[len - 1] == 0x5D && f[len - 2] == checksum(f)) {
                    return f;
                }
            }
        }
    }

    private static int[] readInts(InputStream in, int n) throws IOException {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            r[i] = b;
        }
        return r;
    }

    /** Sum of bytes [1..n-3] & 0xFF, the same for both frame kinds. */
    static int checksum(int[] f) {
        int sum = 0;
        for (int i = 1; i <= f.length - 3; i++) {
            sum += f[i];
        }
        return sum & 0xFF;
    }

    /**
     * Remote frame: 6B 01 type flags len(4, BE) session cmd cmd json checksum 6D. A reply copies the
     * request's bytes 1..3 and 9 (the app matches [1],[2],[8],[9],[10]); a push (req null) has session 0.
     */
    static int[] remoteFrame(int[] req, int session, int op, String json) {
        byte[] p = json.getBytes(StandardCharsets.UTF_8);
        int n = p.length + 13;
        int[] f = new int[n];
        f[0] = 0x6B;
        f[1] = 0x01;
        f[2] = req != null ? req[2] : 0x02;
        f[3] = req != null ? req[3] : 0x00;
        f[4] = (n >>> 24) & 0xFF;
        f[5] = (n >>> 16) & 0xFF;
        f[6] = (n >>> 8) & 0xFF;
        f[7] = n & 0xFF;
        f[8] = session & 0xFF;
        f[9] = req != null ? req[9] : op;
        f[10] = op;
        for (int i = 0; i < p.length; i++) {
            f[11 + i] = p[i] & 0xFF;
        }
        f[n - 2] = checksum(f);
        f[n - 1] = 0x6D;
        return f;
    }

    /** Gateway frame: 5B 02 type len from to session seq deviceType opcode payload checksum 5D (at most 90 bytes). */
    static int[] lanFrame(int type, int from, int to, int session, int seq, int deviceType, int op, int[] payload) {
        int n = payload.length + 12;
        int[] f = new int[n];
        f[0] = 0x5B;
        f[1] = 0x02;
        f[2] = type;
        f[3] = n;
        f[4] = from;
        f[5] = to;
        f[6] = session;
        f[7] = seq;
        f[8] = deviceType;
        f[9] = op;
        for (int i = 0; i < payload.length; i++) {
            f[10 + i] = payload[i] & 0xFF;
        }
        f[n - 2] = checksum(f);
        f[n - 1] = 0x5D;
        return f;
    }

    private static byte[] toBytes(int[] f, int off, int len) {
        byte[] b = new byte[Math.max(len, 0)];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) f[off + i];
        }
        return b;
    }

    private static String hex(int b) {
        return String.format("%02x", b & 0xFF);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ values

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    static String str(Object o, String def) {
        return o == null ? def : String.valueOf(o);
    }

    static int num(Object o, int def) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                return Integer.parseInt(((String) o).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    static boolean bool(Object o, boolean def) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        return o == null ? def : Boolean.parseBoolean(String.valueOf(o));
    }

    /** Minimal JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as Long/Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) {
                throw j.error();
            }
            return v;
        }

        private RuntimeException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw error();
            }
            char ch = s.charAt(i);
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (ch == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            if (n.isEmpty()) {
                throw error();
            }
            if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
                return Long.parseLong(n);
            }
            return Double.parseDouble(n);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw error();
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error();
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(first ? "" : ",");
                    first = false;
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else if (v instanceof String) {
                quote(sb, (String) v);
            } else {
                sb.append(String.valueOf(v)); // numbers, booleans, null
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
