/*
 * A stand-in for the home's cloud server and the gateway behind it, because neither can be had here:
 * one TCP port on 127.0.0.1 carrying both frame kinds the app speaks - the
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
import java.util.Arrays;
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
    // Areas.
    static final int OP_SET_AREA = 0xB2, OP_AREA_DELETE = 0xB3;
    // Air boxes and device edits.
    static final int OP_MODIFY_DEVICE = 0xCB, OP_REMOVE_DEVICE = 0xCC, OP_AIRBOX_POWER = 0xE4,
            OP_DEVICE_VERSION = 0xE3, OP_AIRBOX_DETAIL = 0xDF, OP_CONVERTER_RESULT = 0xBB, OP_CONVERTER_LINK_STATE = 0xBA;
    // Scenes and automations.
    static final int OP_SCENARIO = 0xD4, OP_SCENARIO_DETAIL = 0xD5, OP_ADD_SCENARIO = 0xD2,
            OP_UPDATE_SCENARIO = 0xD9, OP_REMOVE_SCENARIO = 0xD3, OP_SCENARIO_STATE = 0xE5,
            OP_SCENE_DISTANCE_EXECUTE = 0xB1;
    static final int OP_FIND_ALL_CONTROLLER_TYPE = 0xF0;

    // Gateway op codes (cc.ralnero.ijia2.protocol.OpCode), byte [9] of a gateway frame.
    static final int LAN_CTL_DEVICE = 0x01, LAN_ALL_LIGHTS_OFF = 0x02, LAN_ROOM_LIGHTS_OFF = 0x03,
            LAN_FLOOR_LIGHTS_OFF = 0x09, LAN_GET_LAMP_NUM = 0x54, LAN_SET_LAMP_NUM = 0x9A, LAN_STATE_ALL_LIGHTS = 0x41, LAN_HEARTBEAT = 0xFF;
    static final int FRAME_REMOTE_STATE = 0xCA;
    static final int TYPE_LIGHT = 2, TYPE_CURTAIN = 3;
    static final int RESULT_FAIL = 0, RESULT_SUCCESS = 1, RESULT_DEVICE_DO_NOT_EXIST = 3;
    static final int CMD_TOGGLE = 0, CMD_ON = 1, CMD_OFF = 2;
    /** Device-list parts stay well under the app's 50 KiB reassembly buffer. */
    static final int DEVICE_LIST_PART_BYTES = 8 * 1024;

    /** Answers one remote request: the reply JSON (Map or String), a Parts of several, or null for none. */
    interface RemoteHandler {
        Object handle(Conn c, Map<String, Object> body, String text);
    }

    /** Answers a remote request about one of the home's devices (its device_id); none such: errcode 1. */
    abstract static class DeviceHandler implements RemoteHandler {
        public Object handle(Conn c, Map<String, Object> body, String text) {
            Map<String, Object> d = findDevice(c, body);
            if (d == null) {
                return reply(1);
            }
            return handle(c, d, body);
        }

        abstract Object handle(Conn c, Map<String, Object> d, Map<String, Object> body);
    }

    /** Answers a remote request about one of the home's scenes (its scene_id); none such: errcode 1. */
    abstract static class SceneHandler implements RemoteHandler {
        public Object handle(Conn c, Map<String, Object> body, String text) {
            Map<String, Object> s = findScene(c.home, body.get("scene_id"));
            if (s == null) {
                return reply(1);
            }
            return handle(c, s, body);
        }

        abstract Object handle(Conn c, Map<String, Object> s, Map<String, Object> body);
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
        /** dimmer brightness: "switchId/(floor<<4|room)/channel" -> level 0..100. */
        Map<String, Integer> levels = new HashMap<String, Integer>();
        /** device type (2 light, 3 curtain) -> (floor<<4|room) -> on mask (bit k = channel k+1). */
        Map<Integer, TreeMap<Integer, Integer>> lights = new HashMap<Integer, TreeMap<Integer, Integer>>();

        Home() {
            lights.put(TYPE_LIGHT, new TreeMap<Integer, Integer>());
            lights.put(TYPE_CURTAIN, new TreeMap<Integer, Integer>());
        }
    }

    private final Map<Integer, RemoteHandler> remoteHandlers = new HashMap<Integer, RemoteHandler>();
    private final Set<Integer> openOps = new HashSet<Integer>();
    private final Map<Integer, LanHandler> lanHandlers = new HashMap<Integer, LanHandler>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Home> homes = new LinkedHashMap<String, Home>();
    private Map<String, Object> weather = new LinkedHashMap<String, Object>();
    private Map<String, Object> codeSets = new LinkedHashMap<String, Object>();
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
        registerAirboxHandlers();
        registerSocketHandlers();
        registerEnergyHandlers();
        registerRemoteHandlers();
        registerHomeHandlers();
        registerSwitchHandlers();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: HomeServer <port> [data file]");
            System.exit(2);
        }
        HomeServer server = args.length > 1 ? new HomeServer(new File(args[1])) : new HomeServer();
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("HomeServer listening on 127.0.0.1:" + port);
        // console: "register <home id> <code> <switch id> <wire type> <ports>" makes a new switch ask to register;
        // "device <home id> <gateway id> <device id> <type>": a gateway found a zigbee device
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w.length == 6 && w[0].equals("register")) {
                server.registerSwitch(w[1], w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
            }
            if (w.length == 5 && w[0].equals("device")) {
                server.reportNewDevice(w[1], w[2], w[3], Integer.parseInt(w[4]));
            }
        }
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
            for (Object d : list(m.get("devices"))) {
                Map<String, Object> dev = (Map<String, Object>) d;
                int type = num(dev.get("device_type"), 0);
                if (dev.get("readings") instanceof Map) {
                    record(dev);
                }
                if (type == 3 || type == 4 || type == 31 || type == 32) {
                    int lanType = type == 4 ? TYPE_CURTAIN : TYPE_LIGHT;
                    int floor = num(dev.get("floor_id"), 0);
                    for (int p = 1; p <= num(dev.get("port_num"), 0); p++) {
                        int room = num(dev.get("p" + p + "_room_id"), -1);
                        if (room != -1) {
                            int fr = (floor << 4) | (room & 0x0F);
                            h.lights.get(lanType).put(fr, 0);
                            if (dev.get("p" + p + "_level") != null) { // a dimmer's brightness
                                h.levels.put(num(dev.get("switch_id"), 0) + "/" + fr + "/"
                                        + num(dev.get("p" + p + "_room_device_id"), p), num(dev.get("p" + p + "_level"), 0));
                            }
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
        if (data.get("ac_code_sets") instanceof Map) {
            codeSets = (Map<String, Object>) data.get("ac_code_sets");
        }
    }

    private Account findAccount(String phone, String country) {
        return accounts.get((country == null ? "86" : country) + "/" + phone);
    }

    /** The account a request names: its phone under key, its country_id. */
    private Account findAccount(Map<String, Object> body, String key) {
        return findAccount(str(body.get(key), ""), str(body.get("country_id"), "86"));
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

    /** The home's longitude or latitude, 0.0 where it has none. */
    private static Object place(Home h, String key) {
        return h.raw.get(key) instanceof Number ? h.raw.get(key) : 0.0;
    }

    /** The device a request names (device_id) in the connection's home, or null. */
    private static Map<String, Object> findDevice(Conn c, Map<String, Object> body) {
        return c.home == null ? null : findDevice(c.home, body.get("device_id"));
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
        registerAccountHandlers();

        remote(OP_LOGIN, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Account a = findAccount(body, "user_name");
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
                return reply(0, "homes", list);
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
                return reply(0, "information", c.home == null ? new ArrayList<Object>() : list(c.home.raw.get("areas")));
            }
        });

        remote(OP_GET_AREA_SHOW_MODE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                return reply(0, "area_layout", c.home == null ? 1 : num(c.home.raw.get("area_layout"), 1));
            }
        });

        remote(OP_SET_AREA, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                // creates the area, or renames the one at the same floor and room
                int floor = num(body.get("floor_id"), -1), room = num(body.get("room_id"), -1);
                List<Object> areas = list(c.home.raw.get("areas"));
                Map<String, Object> area = null;
                for (Object o : areas) {
                    Map<String, Object> a = (Map<String, Object>) o;
                    if (num(a.get("floorId"), -1) == floor && num(a.get("roomId"), -1) == room) {
                        area = a;
                    }
                }
                if (area == null) {
                    area = new LinkedHashMap<String, Object>();
                    area.put("floorId", floor);
                    area.put("roomId", room);
                    areas.add(area);
                    c.home.raw.put("areas", areas);
                }
                area.put("areaName", str(body.get("area_name"), ""));
                return reply(0);
            }
        });

        remote(OP_AREA_DELETE, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                int floor = num(body.get("floor_id"), -1), room = num(body.get("room_id"), -1);
                for (Object o : new ArrayList<Object>(list(c.home.raw.get("areas")))) {
                    Map<String, Object> a = (Map<String, Object>) o;
                    if (num(a.get("floorId"), -1) == floor && num(a.get("roomId"), -1) == room) {
                        list(c.home.raw.get("areas")).remove(a);
                        return reply(0);
                    }
                }
                return reply(1);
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
                for (Object o : scenes(c.home)) {
                    Map<String, Object> s = (Map<String, Object>) o;
                    if (num(s.get("list"), 4) == type) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>(s);
                        item.remove("list");
                        if (type == 4) {
                            item.put("scene_type", 177); // manual scenes: the app keeps these (SceneDao) for video groups
                        }
                        list.add(item);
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
                // The automations with a distance trigger (condition_type 9), with the home's place.
                List<Object> scenes = new ArrayList<Object>();
                for (Object o : scenes(c.home)) {
                    Map<String, Object> s = (Map<String, Object>) o;
                    if (num(s.get("list"), 4) == 5 && conditionType(s) == 9) {
                        Map<String, Object> d = new LinkedHashMap<String, Object>((Map<String, Object>) s.get("scene"));
                        d.remove("scene");
                        d.put("scene_name", s.get("scene_name"));
                        d.put("scene_id", num(s.get("scene_id"), 0));
                        d.put("state", num(s.get("state"), 1));
                        d.put("home_lng", place(c.home, "lng"));
                        d.put("home_lat", place(c.home, "lat"));
                        d.put("location_state", bool(s.get("location_state"), false));
                        scenes.add(d);
                    }
                }
                return reply(0, "scenes", scenes);
            }
        });

        remote(OP_SCENE_GET_VISIBLE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                return reply(0, "visible", num(c.account.raw.get("scene_visible"), 1));
            }
        });

        remote(OP_SCENE_VISIBLE_STATE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                int visible = num(body.get("visible"), 1);
                c.account.raw.put("scene_visible", visible);
                return reply(0, "visible", visible);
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
                return reply(0, "msg_count", count);
            }
        });

        remote(OP_GET_MYMESSAGE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> r = reply(0);
                r.put("user_name", c.account.name);
                r.put("phone", c.account.phone);
                r.put("headIcon", str(c.account.raw.get("head_icon"), ""));
                r.put("name", str(c.account.raw.get("real_name"), c.account.name));
                r.put("country", c.account.country);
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

        remote(OP_DEVICE_STATE, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                return reply(0, "state", deviceState(d));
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
                return reply(0, "state", list);
            }
        });

        remote(OP_CONTROL_DEVICE, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(final Conn c, Map<String, Object> body, String text) {
                Object action = body.get("action");
                final Map<String, Object> d = findDevice(c, body);
                if (d == null || !(action instanceof Map)) {
                    return reply(1);
                }
                Map<String, Object> act = (Map<String, Object>) action;
                if (num(d.get("device_type"), 0) == 6) {
                    int code = num(act.get("action_code"), 0);
                    if (code == 4) {
                        detect(d); // 3 is the voice switch: nothing to keep
                    }
                    return reply(code == 3 || code == 4 ? 0 : 1);
                }
                if (isSocketLike(num(d.get("device_type"), 0)) && num(act.get("action_type"), -1) == 6) {
                    return socketTimer(d, act);
                }
                if (isSocketLike(num(d.get("device_type"), 0)) && num(act.get("action_type"), -1) == 5) {
                    return socketDelay(c.home, d, act);
                }
                if ((num(d.get("device_type"), 0) == 8 || d.get("learned") != null) && act.containsKey("remote_button_id")) {
                    // a remote's key, or a key an IR socket learned for the learned-key pad
                    return remoteKey(c, d, act);
                }
                if (act.containsKey("remote_id")) {
                    return padKey(c, d, act);
                }
                // a code sent to a converter's unit (remotes are type 8), else ""
                String irCode = num(d.get("device_type"), 0) == 8 && act.get("code") instanceof String
                        ? (String) act.get("code") : "";
                if (irCode.length() == 34) {
                    // an air-con / fresh-air state sent through its converter: the converter reports it back (0xBB)
                    d.put("state_info", irCode);
                    return converterReportAfter(c, d, d.get("state_info"));
                }
                if (irCode.length() == 30) {
                    // a page's change as the long code: the converter sets the unit and answers with
                    // the unit's short code (0xBB, 16 digits: head, wind, switch, CRC)
                    d.put("state_info", reportedState(d.get("state_info"), irCode));
                    String ack = irCode.substring(0, 2) + "06" + irCode.substring(4, 8) + irCode.substring(14, 18);
                    return converterReportAfter(c, d, (ack + crc(ack)).toLowerCase());
                }
                if (irCode.length() == 16 && irCode.startsWith("06", 2)) {
                    // a fresh-air page's short code: the converter sets the unit and reports its state (0xBB)
                    d.put("state_info", reportedState(d.get("state_info"), irCode));
                    return converterReportAfter(c, d, d.get("state_info"));
                }
                if (irCode.length() == 16 && d.get("state_info") != null) {
                    // the page asks its converter for the unit's state: the converter reports it (0xBB)
                    return converterReportAfter(c, d, d.get("state_info"));
                }
                if (num(act.get("action_type"), -1) != 1) {
                    return reply(1); // an action this server doesn't know
                }
                switchSocket(d, num(act.get("action_code"), 0) == 1);
                Map<String, Object> r = reply(0);
                Map<String, Object> st = new LinkedHashMap<String, Object>();
                st.put("device_id", d.get("device_id"));
                r.put("state", st);
                r.put("is_online", bool(d.get("is_online"), true));
                r.put("is_on", bool(d.get("is_on"), false));
                pushStateAfter(c, d); // to every phone of the home
                return r;
            }
        });

        // ---- scenes and automations: kept in the home's "scenes" with their actions
        // ("scene"); list 4 = manual scenes (scene_type 1), list 5 = automations (scene_type 2).
        remote(OP_SCENARIO, new SceneHandler() {
            public Object handle(Conn c, Map<String, Object> s, Map<String, Object> body) {
                int type = num(body.get("scene_type"), 1);
                Map<String, Object> r;
                if (type == 2) {
                    // An automation is switched on or off (the app takes 255 as "state changed").
                    s.put("state", num(body.get("autoScene_state"), 0));
                    r = reply(255);
                } else {
                    runScene(c, s, 0);
                    r = reply(0);
                }
                r.put("condition_type", conditionType(s));
                r.put("scene_id", num(s.get("scene_id"), 0));
                return r;
            }
        });

        remote(OP_SCENARIO_DETAIL, new SceneHandler() {
            public Object handle(Conn c, Map<String, Object> s, Map<String, Object> body) {
                Map<String, Object> r = reply(0);
                r.put("scene_name", s.get("scene_name"));
                r.put("scene_type", num(s.get("scene_type"), 1));
                r.put("scene_icon", str(s.get("scene_icon"), ""));
                r.put("scene", s.containsKey("scene") ? s.get("scene") : new LinkedHashMap<String, Object>());
                return r;
            }
        });

        remote(OP_ADD_SCENARIO, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (c.home == null || str(body.get("scene_name"), "").isEmpty()) {
                    return reply(1);
                }
                int id = 0;
                for (Object o : list(c.home.raw.get("scenes"))) {
                    id = Math.max(id, num(((Map<String, Object>) o).get("scene_id"), 0));
                }
                Map<String, Object> s = new LinkedHashMap<String, Object>();
                int type = num(body.get("scene_type"), 1);
                s.put("list", type == 2 ? 5 : 4);
                s.put("scene_id", String.valueOf(id + 1));
                s.put("user_rights", 1);
                s.put("state", 1);
                s.put("scene_icon", "");
                putScene(s, body);
                if (!(c.home.raw.get("scenes") instanceof List)) {
                    c.home.raw.put("scenes", new ArrayList<Object>());
                }
                list(c.home.raw.get("scenes")).add(s);
                return sceneReply(s);
            }
        });

        remote(OP_UPDATE_SCENARIO, new SceneHandler() {
            public Object handle(Conn c, Map<String, Object> s, Map<String, Object> body) {
                putScene(s, body);
                return sceneReply(s);
            }
        });

        remote(OP_REMOVE_SCENARIO, new SceneHandler() {
            public Object handle(Conn c, Map<String, Object> s, Map<String, Object> body) {
                list(c.home.raw.get("scenes")).remove(s);
                return sceneReply(s);
            }
        });

        remote(OP_SCENARIO_STATE, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> states = new LinkedHashMap<String, Object>();
                for (Object o : scenes(c.home)) {
                    Map<String, Object> s = (Map<String, Object>) o;
                    if (num(s.get("list"), 4) == 5) {
                        states.put(str(s.get("scene_id"), "0"), num(s.get("state"), 1));
                    }
                }
                Map<String, Object> r = reply(0);
                r.put("device_type", num(body.get("device_type"), 176));
                r.put("state", states);
                if (num(body.get("device_type"), 176) != 176) {
                    // a converter kind (28, 29, 30, 41): its online converters, as parseDeviceState reads them
                    List<Object> online = new ArrayList<Object>();
                    for (Map<String, Object> d : c.home == null ? new ArrayList<Map<String, Object>>() : devices(c.home)) {
                        if (num(d.get("device_type"), 0) == num(body.get("device_type"), 0) && bool(d.get("is_online"), true)) {
                            Map<String, Object> st = new LinkedHashMap<String, Object>();
                            st.put("device_id", d.get("device_id"));
                            st.put("is_online", true);
                            st.put("device_type", d.get("device_type"));
                            online.add(st);
                        }
                    }
                    r.put("state", online);
                }
                return r;
            }
        });

        remote(OP_SCENE_DISTANCE_EXECUTE, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> s = findScene(c.home, body.get("scene_id"));
                if (s == null || conditionType(s) != 9) {
                    return reply(1);
                }
                // The phone crossed the scene's distance: true when it meets the scene's condition (arrived for
                // condition 1, left for 2), which runs the scene; false when it crossed back. The scene keeps which.
                s.put("location_state", bool(body.get("location_state"), false));
                if (bool(s.get("location_state"), false)) {
                    runScene(c, s, 0);
                }
                return reply(0, "scene_id", num(s.get("scene_id"), 0));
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

        lan(LAN_GET_LAMP_NUM, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                // [switchId, floor<<4|room, channel] -> [switchId, floor<<4|room, channel, level]; an unknown one does not answer
                Integer level = c.home.levels.get(p[0] + "/" + p[1] + "/" + p[2]);
                return level == null ? null : new int[]{p[0], p[1], p[2], level};
            }
        });

        lan(LAN_SET_LAMP_NUM, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                // [switchId, floor<<4|room, channel, level]; an unknown one fails
                String lamp = p[0] + "/" + p[1] + "/" + p[2];
                if (!c.home.levels.containsKey(lamp)) {
                    return new int[]{p[0], RESULT_FAIL};
                }
                c.home.levels.put(lamp, p[3]);
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });

        lan(LAN_ALL_LIGHTS_OFF, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                return lightsOff(c, -1, -1);
            }
        });

        lan(LAN_ROOM_LIGHTS_OFF, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                return lightsOff(c, -1, p[2]);
            }
        });

        lan(LAN_FLOOR_LIGHTS_OFF, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                return lightsOff(c, p[1], -1);
            }
        });
    }

    // ------------------------------------------------------------------ wall switch panels at the gateway

    static final int LAN_STATE_ABNORMAL_SWITCH = 0x58, LAN_STATE_SWITCH_OPTIONS = 0x5A, LAN_STATE_AUTH_HEARTBEAT = 0x62,
            LAN_CONFIG_REMOVE_SWITCH = 0x94, LAN_CONFIG_AUTH = 0x98, LAN_CONFIG_SWITCH_OPTIONS = 0x9C, LAN_CONFIG_CLEANING = 0x96,
            LAN_STATE_DO_SPEC_SWITCH_EXIST = 0x45;
    static final int RESULT_NO_AUTH = 4, TYPE_DIMMABLE = 6;

    /** A home's gateway: each switch's options as it reports them (the 0x5A payload), the switches that lost their link, the config authorization. */
    static final class Gateway {
        final Map<Integer, int[]> options = new TreeMap<Integer, int[]>();
        final Set<Integer> linkErrors = new HashSet<Integer>();
        boolean auth;
        /** Switches locked for cleaning (0x96). */
        final Set<Integer> cleaning = new HashSet<Integer>();
        /** The switches' local scenes: "switchId/sceneId" -> the scene as configured (0x83 payload). */
        final Map<String, int[]> scenes = new HashMap<String, int[]>();
        /** Switches that asked to register: their first options are taken without config authorization. */
        final Set<Integer> registering = new HashSet<Integer>();
    }

    private final Map<Home, Gateway> gateways = new HashMap<Home, Gateway>();

    /** The home's gateway, first built from its panels (types 3, 4, 31): area and ports; "link_error": true marks a lost link. */
    private synchronized Gateway gateway(Home h) {
        Gateway g = gateways.get(h);
        if (g == null) {
            g = new Gateway();
            for (Map<String, Object> d : devices(h)) {
                int type = num(d.get("device_type"), 0);
                if (type == 3 || type == 4 || type == 31) {
                    int id = num(d.get("switch_id"), 0), floor = num(d.get("floor_id"), 0), n = num(d.get("port_num"), 0);
                    int[] ports = new int[3 * n];
                    for (int p = 1; p <= n; p++) {
                        int room = num(d.get("p" + p + "_room_id"), -1);
                        ports[3 * p - 3] = p;
                        ports[3 * p - 2] = room == -1 ? 0xFF : (floor << 4) | (room & 0x0F);
                        ports[3 * p - 1] = room == -1 ? 0xFF : num(d.get("p" + p + "_room_device_id"), p);
                    }
                    int lanType = type == 4 ? TYPE_CURTAIN : type == 31 ? TYPE_DIMMABLE : TYPE_LIGHT;
                    int[] options = switchOptions(id, str(d.get("device_id"), ""), lanType,
                            (floor << 4) | (num(d.get("room_id"), 0) & 0x0F), ports);
                    // a curtain switch offers its curtain modes (12: count, selected)
                    g.options.put(id, lanType == TYPE_CURTAIN ? withOption(options, 12, 3, 1) : options);
                    if (bool(d.get("link_error"), false)) {
                        g.linkErrors.add(id);
                    }
                }
            }
            gateways.put(h, g);
        }
        return g;
    }

    /** [id, 8 code bytes, wire type, option flags (area 1<<0, ports 1<<9), (0, 1, floor<<4|room), (9, 3n, (port, floor<<4|room, device) x n)]. */
    static int[] switchOptions(int id, String code, int lanType, int area, int[] ports) {
        int[] p = new int[17 + ports.length];
        p[0] = id;
        for (int i = 0; i < 8; i++) {
            p[1 + i] = Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16); // the code is the panel's id: 16 hex digits
        }
        p[9] = lanType;
        p[10] = 0x02;
        p[11] = 0x01;
        p[12] = 0;
        p[13] = 1;
        p[14] = area;
        p[15] = 9;
        p[16] = ports.length;
        System.arraycopy(ports, 0, p, 17, ports.length);
        return p;
    }

    static final int OP_ADD_SECOND_DEVICE = 0xB9;

    /**
     * A gateway reports a zigbee device that joined it: the server pushes the "second device" (0xB9, session 0)
     * to the home's connections; the app adds it. Also the console's "device home gateway id type".
     */
    public void reportNewDevice(String homeId, String gatewayId, String deviceId, int deviceType) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("gateway_id", gatewayId);
        d.put("device_id", deviceId);
        d.put("device_type", deviceType);
        pushRemote(homes.get(homeId), OP_ADD_SECOND_DEVICE, d);
    }

    /**
     * A new switch asks the gateway to register: the gateway keeps it (no area, ports unassigned) and sends its
     * options (0x5A, session 0) to the home's connections. Also the console's "register home code id type ports".
     */
    public void registerSwitch(String homeId, String code, int switchId, int lanType, int portCount) {
        Home home = homes.get(homeId);
        int[] ports = new int[3 * portCount];
        for (int p = 1; p <= portCount; p++) {
            ports[3 * p - 3] = p;
            ports[3 * p - 2] = 0xFF;
            ports[3 * p - 1] = 0xFF;
        }
        int[] options = switchOptions(switchId, code, lanType, 0, ports);
        if (lanType == TYPE_EX_SENSOR) {
            // an existence sensor: scene channels (4: address, mask), light level and threshold
            // (6: current level, threshold; 16 bit each) and its delay in minutes (8)
            options = withOption(withOption(withOption(options, 4, switchId, 0), 6, 0, 120, 0x01, 0x2C), 8, 5);
        } else if (lanType == TYPE_CURTAIN) {
            options = withOption(options, 12, 3, 1); // its curtain modes
        }
        gateway(home).options.put(switchId, options);
        gateway(home).registering.add(switchId);
        sendToHome(home, lanFrame(FRAME_REMOTE_STATE, switchId, 0, 0, 0, lanType, LAN_STATE_SWITCH_OPTIONS, options));
    }

    static final int TYPE_EX_SENSOR = 0xA1, LAN_STATE_SCENE_CONFIG = 0x44, LAN_CONFIG_SCENE = 0x83;

    /** The options with one more (type, length, data) record and its flag bit. */
    static int[] withOption(int[] options, int type, int... data) {
        int[] p = Arrays.copyOf(options, options.length + 2 + data.length);
        int flags = (options[10] << 8 | options[11]) | 1 << type;
        p[10] = flags >> 8;
        p[11] = flags & 0xFF;
        p[options.length] = type;
        p[options.length + 1] = data.length;
        System.arraycopy(data, 0, p, options.length + 2, data.length);
        return p;
    }

    private void registerSwitchHandlers() {
        // [switchId, sceneId] -> the scene as configured, or [switchId, sceneId, 0] for an empty one.
        lan(LAN_STATE_SCENE_CONFIG, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                int[] scene = gateway(c.home).scenes.get(p[0] + "/" + p[1]);
                return scene == null ? new int[]{p[0], p[1], 0} : scene.clone();
            }
        });

        // [switchId, sceneId, 1, 1, nTypes, blocks...] (or [switchId, sceneId, 0]): the switch keeps the scene.
        lan(LAN_CONFIG_SCENE, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                gateway(c.home).scenes.put(p[0] + "/" + p[1], p.clone());
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });

        lan(LAN_CONFIG_AUTH, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                // [FF, 1 on | 0 off]
                gateway(c.home).auth = p[1] == 1;
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });

        lan(LAN_CONFIG_CLEANING, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                // [FF, 1 lock | 2 unlock, 0, n, ids...]
                Set<Integer> locked = gateway(c.home).cleaning;
                for (int i = 4; i < 4 + p[3] && i < p.length; i++) {
                    if (p[1] == 1) {
                        locked.add(p[i]);
                    } else {
                        locked.remove(p[i]);
                    }
                }
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });

        lan(LAN_STATE_AUTH_HEARTBEAT, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                return new int[]{p[0], gateway(c.home).auth ? RESULT_SUCCESS : RESULT_NO_AUTH};
            }
        });

        // [FF] -> one part [1, 1, N, (id, wire type, 1) x N]: the switches that lost their link.
        lan(LAN_STATE_ABNORMAL_SWITCH, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                Gateway g = gateway(c.home);
                List<Integer> r = new ArrayList<Integer>();
                for (Integer id : g.linkErrors) {
                    if (g.options.containsKey(id)) {
                        r.add(id);
                        r.add(g.options.get(id)[9]);
                        r.add(1);
                    }
                }
                return onePart(r, 3);
            }
        });

        // [id, type] -> the switch's options; an unknown switch does not answer.
        lan(LAN_STATE_SWITCH_OPTIONS, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                int[] options = gateway(c.home).options.get(p[0]);
                return options == null ? null : options.clone();
            }
        });

        // [id] -> [id, 1 when the gateway has the switch, else 0] (a sensor's search)
        lan(LAN_STATE_DO_SPEC_SWITCH_EXIST, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                return new int[]{p[0], gateway(c.home).options.containsKey(p[0]) ? 1 : 0};
            }
        });

        // The options as the switch keeps them (the layout 0x5A answers with); only while config is authorized.
        lan(LAN_CONFIG_SWITCH_OPTIONS, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                Gateway g = gateway(c.home);
                if (!g.auth && !g.registering.remove(p[0])) {
                    return new int[]{p[0], RESULT_NO_AUTH};
                }
                g.options.put(p[0], p.clone());
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });

        // [id, type]: the gateway forgets the switch; only while config is authorized.
        lan(LAN_CONFIG_REMOVE_SWITCH, new LanHandler() {
            public int[] handle(Conn c, int[] frame, int[] p) {
                Gateway g = gateway(c.home);
                if (!g.auth) {
                    return new int[]{p[0], RESULT_NO_AUTH};
                }
                if (g.options.remove(p[0]) == null) {
                    return new int[]{p[0], RESULT_DEVICE_DO_NOT_EXIST};
                }
                g.linkErrors.remove(p[0]);
                return new int[]{p[0], RESULT_SUCCESS};
            }
        });
    }

    // ------------------------------------------------------------------ home page

    static final int OP_FAMILY_CHANGE = 0xED, LAN_STATE_HUM_TEMP = 0x60;

    private void registerHomeHandlers() {
        remote(OP_FAMILY_CHANGE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String id = str(body.get("home_id"), "");
                if (!c.account.homes.contains(id) || !homes.containsKey(id)) {
                    return reply(1);
                }
                c.account.currentHome = id;
                c.home = homes.get(id);
                return reply(0);
            }
        });

        // The gateway's humidity/temperature sensors: one part [1, 1, N, (switch_id, temp, temp tenths, hum) x N].
        lan(LAN_STATE_HUM_TEMP, new LanHandler() {
            @SuppressWarnings("unchecked")
            public int[] handle(Conn c, int[] frame, int[] payload) {
                List<Integer> p = new ArrayList<Integer>();
                for (Map<String, Object> d : devices(c.home)) {
                    if (d.get("hum_temp") instanceof Map) {
                        Map<String, Object> ht = (Map<String, Object>) d.get("hum_temp");
                        p.add(num(d.get("switch_id"), 0));
                        p.add(num(ht.get("temp"), 0));
                        p.add(num(ht.get("temp_tenths"), 0));
                        p.add(num(ht.get("hum"), 0));
                    }
                }
                return onePart(p, 4);
            }
        });
    }

    // ------------------------------------------------------------------ accounts

    static final int OP_PHONE_CHECK_CODE = 0xC0, OP_IS_CHECK_CODE_MATCHED = 0xC1, OP_SET_PASSWORD = 0xC2,
            OP_CHANGE_NAME = 0xB0, OP_CHANGE_PASSWORD = 0xC5, OP_CHANGE_PHONE_NUM = 0xC6,
            OP_FAMILY_ADD = 0xF9, OP_FAMILY_DELETE = 0xF4, OP_FAMILY_REVISE = 0xEF, OP_FAMILY_NOW = 0xF1,
            OP_FAMILY_SHARE = 0xFA, OP_FAMILY_USERDELETE = 0xFB, OP_MESSAGE_LIST = 0xEC,
            OP_MESSAGE_DELETE = 0xFC, OP_MESSAGE_STATE_REVISE = 0xF2, OP_CHANGE_MESSAGE = 0xC9;
    /** "country/phone" -> the last code sent by "SMS"; a ticket -> the "country/phone" whose code it proves. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> tickets = new HashMap<String, String>();
    private int nextCode = 123456;

    /** The last code the server "sent" to the phone by SMS (no SMS here), or null. */
    public synchronized String getSentCode(String phone) {
        return codes.get("86/" + phone);
    }

    /** The stored password of an account, or null if there is none. */
    public synchronized String getPassword(String phone) {
        Account a = findAccount(phone, "86");
        return a == null ? null : a.password;
    }

    /** The homes an account belongs to (ids), or null if there is no such account. */
    public synchronized List<String> getHomeIds(String phone) {
        Account a = findAccount(phone, "86");
        return a == null ? null : new ArrayList<String>(a.homes);
    }

    /** An account's messages as the server keeps them (msg_id, type, read_state, agree_state, content...). */
    public synchronized List<Object> getMessages(String phone) {
        Account a = findAccount(phone, "86");
        return a == null ? null : new ArrayList<Object>(messages(a));
    }

    /** The ids of a home's devices as the server keeps them. */
    public synchronized List<String> getDeviceIds(String homeId) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> d : devices(homes.get(homeId))) {
            ids.add(String.valueOf(d.get("device_id")));
        }
        return ids;
    }

    /** The ids of the switches a home's gateway keeps. */
    public synchronized Set<Integer> getSwitchIds(String homeId) {
        return new HashSet<Integer>(gateway(homes.get(homeId)).options.keySet());
    }

    private void registerAccountHandlers() {
        openOps.add(OP_PHONE_CHECK_CODE);
        openOps.add(OP_IS_CHECK_CODE_MATCHED);
        openOps.add(OP_SET_PASSWORD);
        openOps.add(OP_CHANGE_NAME);

        remote(OP_PHONE_CHECK_CODE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String phone = str(body.get("phone"), "");
                if (phone.isEmpty()) {
                    return reply(1);
                }
                synchronized (HomeServer.this) {
                    codes.put(str(body.get("country_id"), "86") + "/" + phone, String.valueOf(nextCode++));
                }
                return reply(0);
            }
        });

        remote(OP_IS_CHECK_CODE_MATCHED, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String key = str(body.get("country_id"), "86") + "/" + str(body.get("phone"), "");
                synchronized (HomeServer.this) {
                    if (!str(body.get("check_code"), "").equals(codes.get(key))) {
                        return reply(1);
                    }
                    codes.remove(key);
                    String ticket = "T" + Long.toHexString(System.nanoTime());
                    tickets.put(ticket, key);
                    return reply(0, "ticket", ticket);
                }
            }
        });

        remote(OP_SET_PASSWORD, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String country = str(body.get("country_id"), "86"), phone = str(body.get("phone"), "");
                synchronized (HomeServer.this) {
                    if (!(country + "/" + phone).equals(tickets.remove(str(body.get("ticket"), "")))) {
                        return reply(1);
                    }
                    Account a = findAccount(phone, country);
                    if (a == null) {
                        a = newAccount(phone, country);
                    }
                    a.password = str(body.get("password"), "");
                }
                return reply(0);
            }
        });

        remote(OP_CHANGE_NAME, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Account a = findAccount(body, "account");
                if (a == null || !a.password.equals(str(body.get("password"), null))) {
                    return reply(1);
                }
                a.name = str(body.get("user_name"), a.name);
                return reply(0);
            }
        });

        remote(OP_CHANGE_PASSWORD, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (!c.account.password.equals(str(body.get("old_password"), null))) {
                    return reply(1);
                }
                c.account.password = str(body.get("new_password"), c.account.password);
                return reply(0);
            }
        });

        remote(OP_FAMILY_ADD, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Home h;
                synchronized (HomeServer.this) {
                    h = newHome(str(body.get("home_name"), ""), c.account.phone);
                }
                c.account.homes.add(h.id);
                return reply(0, "home_id", Long.parseLong(h.id));
            }
        });

        remote(OP_CHANGE_PHONE_NUM, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String country = str(body.get("country_id"), "86"), phone = str(body.get("new_phone"), "");
                synchronized (HomeServer.this) {
                    String key = country + "/" + phone;
                    if (!c.account.password.equals(str(body.get("password"), null))
                            || !str(body.get("check_code"), "").equals(codes.get(key)) || accounts.containsKey(key)) {
                        return reply(1);
                    }
                    codes.remove(key);
                    accounts.remove(c.account.country + "/" + c.account.phone);
                    c.account.phone = phone;
                    c.account.country = country;
                    accounts.put(key, c.account);
                }
                return reply(0);
            }
        });
        registerFamilyHandlers();
        registerMessageHandlers();
    }

    private Home ownHome(Conn c, Map<String, Object> body) {
        Home h = homes.get(str(body.get("home_id"), ""));
        return h != null && c.account.phone.equals(str(h.raw.get("admin"), "")) ? h : null;
    }

    /** Takes a home out of an account's list (and off its current home). */
    private void leave(Account a, String homeId) {
        a.homes.remove(homeId);
        if (homeId.equals(a.currentHome)) {
            a.currentHome = a.homes.isEmpty() ? null : a.homes.get(0);
        }
    }

    private void registerFamilyHandlers() {
        remote(OP_FAMILY_NOW, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String id = str(body.get("home_id"), "");
                Home h = homes.get(id);
                if (h == null || !c.account.homes.contains(id)) {
                    return reply(1);
                }
                String admin = str(h.raw.get("admin"), "");
                List<Object> members = new ArrayList<Object>();
                for (Account a : accounts.values()) {
                    if (a.homes.contains(id)) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>();
                        m.put("user_name", a.name);
                        m.put("account", a.phone);
                        m.put("country_id", a.country);
                        m.put("permissions", a.phone.equals(admin) ? 1 : 0);
                        members.add(m);
                    }
                }
                Map<String, Object> r = reply(0);
                r.put("home_id", id);
                r.put("home_name", str(h.raw.get("name"), ""));
                r.put("city", str(h.raw.get("city"), ""));
                r.put("country", str(h.raw.get("country"), "86"));
                r.put("admin_name", admin);
                r.put("location", str(h.raw.get("location"), ""));
                r.put("area", "");
                r.put("lng", place(h, "lng"));
                r.put("lat", place(h, "lat"));
                r.put("members", members);
                return r;
            }
        });

        // A rename sends the name alone; an address change sends no name but the place.
        remote(OP_FAMILY_REVISE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Home h = ownHome(c, body);
                if (h == null) {
                    return reply(1);
                }
                if (!str(body.get("home_name"), "").isEmpty()) {
                    h.raw.put("name", str(body.get("home_name"), ""));
                }
                if (!str(body.get("location"), "").isEmpty()) {
                    h.raw.put("location", str(body.get("location"), ""));
                    h.raw.put("city", str(body.get("city"), ""));
                    h.raw.put("lng", body.get("lng"));
                    h.raw.put("lat", body.get("lat"));
                }
                return reply(0);
            }
        });

        // The admin deletes the home for everyone; a member leaves it.
        remote(OP_FAMILY_DELETE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                String id = str(body.get("home_id"), "");
                if (!c.account.homes.contains(id) || id.equals(c.account.currentHome)) {
                    return reply(1);
                }
                if (ownHome(c, body) != null) {
                    for (Account a : accounts.values()) {
                        leave(a, id);
                    }
                    homes.remove(id);
                } else {
                    leave(c.account, id);
                }
                return reply(0);
            }
        });

        // Sharing leaves an invitation among the other account's messages.
        remote(OP_FAMILY_SHARE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Home h = ownHome(c, body);
                Account to = findAccount(body, "account");
                if (h == null || to == null || to.homes.contains(h.id)) {
                    return reply(1);
                }
                invite(c.account.phone, h, to);
                return reply(0);
            }
        });

        remote(OP_FAMILY_USERDELETE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Home h = ownHome(c, body);
                Account a = findAccount(body, "account");
                if (h == null || a == null || a == c.account || !a.homes.contains(h.id)) {
                    return reply(1);
                }
                leave(a, h.id);
                return reply(0);
            }
        });
    }

    /** Another account's app shares that account's home with phone: the invitation joins phone's messages. */
    public synchronized void share(String fromPhone, String homeId, String phone) {
        invite(fromPhone, homes.get(homeId), findAccount(phone, "86"));
    }

    private void invite(String fromPhone, Home h, Account to) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("msg_id", nextMessageId());
        m.put("type", 1);
        m.put("read_state", 0);
        m.put("agree_state", 0);
        m.put("title", "家庭邀请");
        m.put("content", fromPhone + " 邀请您加入 " + str(h.raw.get("name"), ""));
        m.put("home_id", h.id);
        m.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        messages(to).add(0, m);
    }

    private int messageIds = 100;

    private synchronized int nextMessageId() {
        return ++messageIds;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> messages(Account a) {
        if (!(a.raw.get("messages") instanceof List)) {
            a.raw.put("messages", new ArrayList<Object>());
        }
        return (List<Object>) a.raw.get("messages");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findMessage(Account a, Object id) {
        for (Object o : messages(a)) {
            if (num(((Map<String, Object>) o).get("msg_id"), -1) == num(id, -2)) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    private void registerMessageHandlers() {
        // Pages of p_count messages, newest first; index counts pages from 1.
        remote(OP_MESSAGE_LIST, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                List<Object> all = messages(c.account);
                int count = Math.max(1, num(body.get("p_count"), 10));
                int from = (Math.max(1, num(body.get("index"), 1)) - 1) * count;
                List<Object> page = new ArrayList<Object>();
                for (int i = from; i < all.size() && i < from + count; i++) {
                    Map<String, Object> m = (Map<String, Object>) all.get(i);
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("msgID", num(m.get("msg_id"), 0));
                    item.put("msgType", num(m.get("type"), 2));
                    item.put("msgTitle", str(m.get("title"), ""));
                    item.put("msgText", str(m.get("content"), ""));
                    item.put("readState", num(m.get("read_state"), 0));
                    item.put("agreeState", num(m.get("agree_state"), 0));
                    item.put("createTime", m.get("create_time"));
                    page.add(item);
                }
                Map<String, Object> r = reply(0);
                r.put("packet_count", (all.size() + count - 1) / count);
                r.put("messages", page);
                return r;
            }
        });

        // Agreeing to an invitation adds the home to the account.
        remote(OP_MESSAGE_STATE_REVISE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> m = findMessage(c.account, body.get("msg_id"));
                if (m == null) {
                    return reply(1);
                }
                m.put("read_state", num(body.get("read_state"), 0));
                m.put("agree_state", num(body.get("agree_state"), 0));
                String homeId = str(m.get("home_id"), null);
                if (num(body.get("agree_state"), 0) == 1 && homeId != null && homes.containsKey(homeId)
                        && !c.account.homes.contains(homeId)) {
                    c.account.homes.add(homeId);
                }
                return reply(0);
            }
        });

        remote(OP_MESSAGE_DELETE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> m = findMessage(c.account, body.get("msg_id"));
                return reply(m != null && messages(c.account).remove(m) ? 0 : 1);
            }
        });

        // The profile details: blank fields stay as they are (a name change sends only the name).
        remote(OP_CHANGE_MESSAGE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (!str(body.get("user_name"), "").trim().isEmpty()) {
                    c.account.name = str(body.get("user_name"), "");
                }
                String[] keys = {"headIcon", "head_icon", "name", "real_name", "address", "address", "qq", "qq",
                        "weixin_id", "weixin_id"};
                for (int i = 0; i < keys.length; i += 2) {
                    if (!str(body.get(keys[i]), "").trim().isEmpty()) {
                        c.account.raw.put(keys[i + 1], str(body.get(keys[i]), ""));
                    }
                }
                return reply(0);
            }
        });
    }

    /** A new account with a home of its own, as the server makes at sign-up. */
    private Account newAccount(String phone, String country) {
        Home h = newHome("我的家", phone);
        Account a = new Account();
        a.raw = new LinkedHashMap<String, Object>();
        a.phone = phone;
        a.country = country;
        a.name = phone;
        a.homes.add(h.id);
        a.currentHome = h.id;
        accounts.put(country + "/" + phone, a);
        return a;
    }

    private Home newHome(String name, String admin) {
        Home h = new Home();
        h.id = String.valueOf(homes.size() + 1);
        while (homes.containsKey(h.id)) {
            h.id = h.id + "0";
        }
        h.configId = 1;
        h.raw = new LinkedHashMap<String, Object>();
        h.raw.put("id", h.id);
        h.raw.put("name", name);
        h.raw.put("admin", admin);
        h.raw.put("devices", new ArrayList<Object>());
        homes.put(h.id, h);
        return h;
    }

    // ---- scenes

    /** A home's scenes and automations (none without a home). */
    private static List<Object> scenes(Home h) {
        return h == null ? new ArrayList<Object>() : list(h.raw.get("scenes"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findScene(Home h, Object sceneId) {
        String id = String.valueOf(sceneId);
        for (Object o : scenes(h)) {
            if (id.equals(str(((Map<String, Object>) o).get("scene_id"), null))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    /** A scene edit's answer: the scene's id and its condition_type. */
    private static Map<String, Object> sceneReply(Map<String, Object> s) {
        Map<String, Object> r = reply(0);
        r.put("scene_id", num(s.get("scene_id"), 0));
        r.put("condition_type", conditionType(s));
        return r;
    }

    private static void putScene(Map<String, Object> s, Map<String, Object> body) {
        s.put("scene_name", str(body.get("scene_name"), str(s.get("scene_name"), "")));
        s.put("scene_type", num(body.get("scene_type"), num(s.get("scene_type"), 1)));
        if (body.containsKey("scene_icon")) {
            s.put("scene_icon", str(body.get("scene_icon"), ""));
        }
        if (body.containsKey("scene")) { // a rename sends no actions and keeps them
            s.put("scene", body.get("scene"));
        }
    }

    /** An automation's trigger kind (its detail's condition_type); a manual scene's scene_type. */
    @SuppressWarnings("unchecked")
    private static int conditionType(Map<String, Object> s) {
        Object detail = s.get("scene");
        if (num(s.get("scene_type"), 1) == 2 && detail instanceof Map) {
            return num(((Map<String, Object>) detail).get("condition_type"), 0);
        }
        return num(s.get("scene_type"), 1);
    }

    /**
     * Runs a scene's actions on the home's devices and pushes the new states to the home's
     * connections: lights and curtains (action_type 8, dimmers 13: {switch device_id + port: code}),
     * sockets (1: {deviceId, action_code}) and other scenes (7). Delays, remotes and converters
     * change no state kept here.
     */
    @SuppressWarnings("unchecked")
    private void runScene(Conn c, Map<String, Object> s, int depth) {
        Object actions = s.get("scene");
        if (num(s.get("scene_type"), 1) == 2 && actions instanceof Map) {
            actions = ((Map<String, Object>) actions).get("scene");
        }
        if (!(actions instanceof Map) || depth > 4) {
            return;
        }
        final Home home = c.home;
        final Set<Integer> lanTypes = new HashSet<Integer>();
        final List<Map<String, Object>> changed = new ArrayList<Map<String, Object>>();
        for (Object o : ((Map<String, Object>) actions).values()) {
            Map<String, Object> a = (Map<String, Object>) o;
            Map<String, Object> act = a.get("action") instanceof Map ? (Map<String, Object>) a.get("action")
                    : new LinkedHashMap<String, Object>();
            int type = num(a.get("action_type"), 0);
            if (type == 8 || type == 13) {
                for (Map.Entry<String, Object> e : act.entrySet()) {
                    Integer lanType = setPort(home, e.getKey(), num(e.getValue(), 0) != 0);
                    if (lanType != null) {
                        lanTypes.add(lanType);
                    }
                }
            } else if (type == 1) {
                Map<String, Object> d = findDevice(home, act.get("deviceId"));
                if (d != null) {
                    d.put("is_on", num(act.get("action_code"), 0) == 1);
                    changed.add(d);
                }
            } else if (type == 7) {
                Map<String, Object> other = findScene(home, act.get("deviceId"));
                if (other != null && other != s) {
                    runScene(c, other, depth + 1);
                }
            }
        }
        c.after(new Runnable() {
            public void run() {
                for (int t : lanTypes) {
                    pushLights(home, t);
                }
                for (Map<String, Object> d : changed) {
                    pushRemote(home, OP_UPDATE_STATE, deviceState(d));
                }
            }
        });
    }

    /** Switches one panel port ("00124B0001A2B3011" = port 1 of 00124B0001A2B301); returns its gateway type, or null. */
    private static Integer setPort(Home h, String key, boolean on) {
        for (Map<String, Object> d : devices(h)) {
            int type = num(d.get("device_type"), 0);
            String id = str(d.get("device_id"), "");
            if ((type == 3 || type == 4 || type == 31 || type == 32) && key.startsWith(id) && key.length() > id.length()) {
                int port = num(key.substring(id.length()), -1);
                int room = num(d.get("p" + port + "_room_id"), -1);
                int channel = num(d.get("p" + port + "_room_device_id"), port);
                if (room == -1 || channel < 1 || channel > 8) {
                    return null;
                }
                int lanType = type == 4 ? TYPE_CURTAIN : TYPE_LIGHT;
                int fr = (num(d.get("floor_id"), 0) << 4) | (room & 0x0F);
                Integer mask = h.lights.get(lanType).get(fr);
                int m = mask == null ? 0 : mask;
                h.lights.get(lanType).put(fr, on ? m | (1 << (channel - 1)) : m & ~(1 << (channel - 1)));
                return lanType;
            }
        }
        return null;
    }

    // ---- sockets and wall sockets: each keeps "timers", "delay", "settings", "on_periods"
    // (the times it was on, [start, end] in ms, for its energy), "power" (watts while on) and its firmware.
    static final int OP_TIMER_LIST = 0xE1, OP_QUERY_DELAY = 0xDC, OP_POWER_NOW = 0xE9,
            OP_DEVICE_INFORMATION = 0xE7, OP_WALLSOCKET_SETTING = 0xE6, OP_WALLSOCKET_ENERGY = 0xEB,
            OP_DEVICE_UPDATE = 0xDD, OP_DEVICE_UPDATING = 0xE0, OP_ELECTROVALENCY = 0xB4,
            OP_ENERGY_MANAGER = 0xB5;
    /** Firmware upgrades take this long. */
    static long upgradeMillis = 3000;
    private final java.util.Timer socketClock = new java.util.Timer("HomeServer-sockets", true);

    private void registerSocketHandlers() {
        remote(OP_TIMER_LIST, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                return reply(0, "timer_config", list(d.get("timers")));
            }
        });

        remote(OP_QUERY_DELAY, new DeviceHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                Map<String, Object> cfg = new LinkedHashMap<String, Object>();
                synchronized (d) {
                    Map<String, Object> delay = d.get("delay") instanceof Map ? (Map<String, Object>) d.get("delay") : null;
                    long left = delay == null ? 0 : ((Number) delay.get("end")).longValue() - System.currentTimeMillis();
                    cfg.put("action_type", 5);
                    cfg.put("action_code", left > 0 ? 1 : 0);
                    cfg.put("delay_time", left > 0 ? left : 0);
                    cfg.put("action", left > 0 ? delay.get("action") : new LinkedHashMap<String, Object>());
                }
                return reply(0, "delay_config", cfg);
            }
        });

        remote(OP_POWER_NOW, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                return reply(0, "power", bool(d.get("is_on"), false) ? num(d.get("power"), 0) : 0);
            }
        });

        remote(OP_DEVICE_INFORMATION, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                return reply(0, "setting", setting(d, num(body.get("setting_type"), 0)));
            }
        });

        remote(OP_WALLSOCKET_SETTING, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> d = findDevice(c, body);
                if (d == null || !(body.get("setting") instanceof Map)) {
                    return reply(1);
                }
                Map<String, Object> in = (Map<String, Object>) body.get("setting");
                Map<String, Object> st = setting(d, num(in.get("setting_type"), 0));
                st.putAll(in);
                st.put("device_id", d.get("device_id"));
                if (num(in.get("setting_type"), 0) == 1) {
                    d.put("is_smartPowerOff", num(in.get("state"), 0)); // outage power-off
                } else if (num(in.get("setting_type"), 0) == 3) {
                    d.put("is_overcharge", num(in.get("state"), 0)); // charge protection
                } else if (num(in.get("setting_type"), 0) == 7) {
                    d.put("port_device_type", in.get("port_device_type")); // a converter port's device model
                    d.put("device_brand", in.get("device_brand"));
                }
                if (num(in.get("setting_type"), 0) == 1 || num(in.get("setting_type"), 0) == 3) {
                    pushStateAfter(c, d);
                }
                return reply(0);
            }
        });

        remote(OP_DEVICE_UPDATE, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                d.put("upgrade_done", System.currentTimeMillis() + upgradeMillis);
                Map<String, Object> r = reply(0);
                r.put("upgrade", 1); // started
                return r;
            }
        });

        remote(OP_DEVICE_UPDATING, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                Map<String, Object> r = reply(0);
                if (d.get("upgrade_done") != null
                        && System.currentTimeMillis() < ((Number) d.get("upgrade_done")).longValue()) {
                    r.put("device_state", 1); // still upgrading
                    return r;
                }
                if (d.remove("upgrade_done") != null) {
                    d.put("version", serverVersion(d));
                }
                r.put("device_state", 0);
                return r;
            }
        });
    }

    /** Energy (0xEB per wall socket, 0xB5 for the home) and the home's electricity price (0xB4). */
    private void registerEnergyHandlers() {
        remote(OP_WALLSOCKET_ENERGY, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                int unit = num(body.get("unit_code"), 3);
                java.util.Calendar now = java.util.Calendar.getInstance();
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                if (unit == 3) { // the hours of today: average, highest and lowest power
                    java.util.Calendar from = dayStart(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                            now.get(java.util.Calendar.DATE));
                    for (int h = 0; h <= now.get(java.util.Calendar.HOUR_OF_DAY); h++) {
                        long a = from.getTimeInMillis() + h * 3600000L, b = Math.min(a + 3600000L, now.getTimeInMillis());
                        long on = onMillis(d, a, b);
                        int power = num(d.get("power"), 0);
                        Map<String, Object> rec = new LinkedHashMap<String, Object>();
                        rec.put("hour", h);
                        rec.put("averagePower", b > a ? (int) (power * on / (b - a)) : 0);
                        rec.put("maxPower", on > 0 ? power : 0);
                        rec.put("minPower", on > 0 && on >= b - a ? power : 0);
                        info.put(String.valueOf(h), rec);
                    }
                } else if (unit == 0) { // the years since the socket was first on
                    for (int y = firstYear(d, now.get(java.util.Calendar.YEAR)); y <= now.get(java.util.Calendar.YEAR); y++) {
                        info.put(String.valueOf(y), energyRecord(d, dayStart(y, 1, 1), dayStart(y + 1, 1, 1), "year", y));
                    }
                } else if (unit == 1) { // the months of the year asked for
                    int y = num(body.get("year"), now.get(java.util.Calendar.YEAR));
                    for (int m = 1; m <= 12 && !dayStart(y, m, 1).after(now); m++) {
                        info.put(String.valueOf(m), energyRecord(d, dayStart(y, m, 1), dayStart(y, m + 1, 1), "month", m));
                    }
                } else { // the days of the month asked for (WallSocketEnergy counts months from 0, as Calendar)
                    int y = num(body.get("year"), now.get(java.util.Calendar.YEAR));
                    int m = num(body.get("month"), now.get(java.util.Calendar.MONTH)) + 1;
                    for (int day = 1; dayStart(y, m, day).get(java.util.Calendar.MONTH) == dayStart(y, m, 1).get(java.util.Calendar.MONTH)
                            && !dayStart(y, m, day).after(now); day++) {
                        info.put(String.valueOf(day), energyRecord(d, dayStart(y, m, day), dayStart(y, m, day + 1), "day", day));
                    }
                }
                Map<String, Object> r = reply(0);
                r.put("unit_code", unit);
                r.put("price", price(c.home));
                r.put("information", info);
                return r;
            }
        });

        remote(OP_ELECTROVALENCY, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Home h = homes.get(str(body.get("home_id"), ""));
                if (h == null || !(body.get("peak_price") instanceof Number)) {
                    return reply(1);
                }
                Map<String, Object> price = new LinkedHashMap<String, Object>(body);
                price.remove("link_token");
                h.raw.put("price", price);
                return reply(0);
            }
        });

        remote(OP_ENERGY_MANAGER, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Home h = homes.get(str(body.get("home_id"), ""));
                if (h == null) {
                    return reply(1);
                }
                int unit = num(body.get("unit_code"), 2);
                java.util.Calendar now = java.util.Calendar.getInstance();
                int y = num(body.get("year"), now.get(java.util.Calendar.YEAR));
                int m = num(body.get("month"), now.get(java.util.Calendar.MONTH) + 1);
                int day = num(body.get("day"), now.get(java.util.Calendar.DATE));
                java.util.Calendar from = unit == 0 ? dayStart(y, 1, 1) : unit == 1 ? dayStart(y, m, 1) : dayStart(y, m, day);
                java.util.Calendar to = unit == 0 ? dayStart(y + 1, 1, 1) : unit == 1 ? dayStart(y, m + 1, 1) : dayStart(y, m, day + 1);
                List<Object> data = new ArrayList<Object>();
                int startYear = now.get(java.util.Calendar.YEAR);
                for (Map<String, Object> d : devices(h)) {
                    if (!hasEnergy(num(d.get("device_type"), 0))) {
                        continue;
                    }
                    Map<String, Object> rec = energyRecord(d, from, to, null, 0);
                    rec.put("device_id", d.get("device_id"));
                    rec.put("device_type", d.get("device_type"));
                    rec.put("device_name", d.get("name"));
                    data.add(rec);
                    startYear = Math.min(startYear, firstYear(d, startYear));
                }
                Map<String, Object> r = reply(0);
                r.put("unit_code", unit);
                if (unit == 0) {
                    r.put("start_year", startYear);
                }
                r.put("year", from.get(java.util.Calendar.YEAR));
                r.put("month", from.get(java.util.Calendar.MONTH) + 1);
                r.put("day", from.get(java.util.Calendar.DATE));
                r.put("price", price(h));
                r.put("data", data);
                return r;
            }
        });
    }

    /** The firmware the server offers a device: its server_version, else the one it has. */
    private static String serverVersion(Map<String, Object> d) {
        return str(d.get("server_version"), str(d.get("version"), "1.0"));
    }

    /** Wall sockets that measure energy (the app greys out energy for 16-19 and 24-27). */
    private static boolean hasEnergy(int type) {
        return (type >= 12 && type <= 15) || (type >= 20 && type <= 23) || (type >= 33 && type <= 40);
    }

    /** Midnight of a day (lenient: month 13 or day 0 roll over). */
    private static java.util.Calendar dayStart(int y, int m, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, day);
        c.getTimeInMillis();
        return c;
    }

    /** The home's price per kWh: the peak price last set (or in the data file), else 0. */
    @SuppressWarnings("unchecked")
    private static double price(Home h) {
        Object p = h == null ? null : h.raw.get("price");
        return p instanceof Map && ((Map<String, Object>) p).get("peak_price") instanceof Number
                ? ((Number) ((Map<String, Object>) p).get("peak_price")).doubleValue() : 0;
    }

    /** Energy in [from, to): power in Wh, the on time, and an optional time field. */
    private static Map<String, Object> energyRecord(Map<String, Object> d, java.util.Calendar from, java.util.Calendar to,
                                                    String field, int value) {
        long on = onMillis(d, from.getTimeInMillis(), to.getTimeInMillis());
        Map<String, Object> rec = new LinkedHashMap<String, Object>();
        rec.put("workTimeHour", (int) (on / 3600000L));
        rec.put("workTimeMinutes", (int) (on / 60000L % 60));
        rec.put("power", num(d.get("power"), 0) * on / 3600000L);
        if (field != null) {
            rec.put(field, value);
        }
        return rec;
    }

    /** How long the socket was on within [from, to): its on periods and the one still running. */
    private static long onMillis(Map<String, Object> d, long from, long to) {
        long on = 0;
        synchronized (d) {
            for (Object o : list(d.get("on_periods"))) {
                List<Object> p = list(o);
                on += overlap(((Number) p.get(0)).longValue(), ((Number) p.get(1)).longValue(), from, to);
            }
            if (bool(d.get("is_on"), false) && d.get("on_since") instanceof Number) {
                on += overlap(((Number) d.get("on_since")).longValue(), System.currentTimeMillis(), from, to);
            }
        }
        return on;
    }

    private static long overlap(long a, long b, long from, long to) {
        return Math.max(0, Math.min(b, to) - Math.max(a, from));
    }

    /** The year the socket was first on, or def. */
    private static int firstYear(Map<String, Object> d, int def) {
        long first = Long.MAX_VALUE;
        synchronized (d) {
            for (Object o : list(d.get("on_periods"))) {
                first = Math.min(first, ((Number) list(o).get(0)).longValue());
            }
            if (d.get("on_since") instanceof Number) {
                first = Math.min(first, ((Number) d.get("on_since")).longValue());
            }
        }
        if (first == Long.MAX_VALUE) {
            return def;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(first);
        return Math.min(def, c.get(java.util.Calendar.YEAR));
    }

    /** One setting of a wall socket by its setting_type, kept under "settings". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> setting(Map<String, Object> d, int type) {
        if (!(d.get("settings") instanceof Map)) {
            d.put("settings", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> all = (Map<String, Object>) d.get("settings");
        String key = String.valueOf(type);
        if (!(all.get(key) instanceof Map)) {
            Map<String, Object> st = new LinkedHashMap<String, Object>();
            st.put("setting_type", type);
            all.put(key, st);
        }
        ((Map<String, Object>) all.get(key)).put("device_id", d.get("device_id"));
        return (Map<String, Object>) all.get(key);
    }

    /** Switches a socket and notes when it was on (its energy). */
    @SuppressWarnings("unchecked")
    private static void switchSocket(Map<String, Object> d, boolean on) {
        synchronized (d) {
            boolean was = bool(d.get("is_on"), false);
            long now = System.currentTimeMillis();
            if (on && !was) {
                d.put("on_since", now);
            } else if (!on && was && d.get("on_since") instanceof Number) {
                List<Object> periods = list(d.get("on_periods"));
                periods.add(new ArrayList<Object>(java.util.Arrays.asList(((Number) d.get("on_since")).longValue(), now)));
                d.put("on_periods", periods);
                d.remove("on_since");
            }
            d.put("is_on", on);
        }
    }

    /** action_type 6: action_code 2 deletes the timer, 1/0 saves it enabled/disabled. */
    @SuppressWarnings("unchecked")
    private static Object socketTimer(Map<String, Object> d, Map<String, Object> act) {
        synchronized (d) {
            List<Object> timers = list(d.get("timers"));
            d.put("timers", timers);
            int id = num(act.get("timer_id"), -1);
            int code = num(act.get("action_code"), 1);
            for (int i = 0; i < timers.size(); i++) {
                if (num(((Map<String, Object>) timers.get(i)).get("timer_id"), -2) == id) {
                    timers.remove(i);
                    break;
                }
            }
            if (code == 2) {
                return reply(0);
            }
            Map<String, Object> t = new LinkedHashMap<String, Object>(act);
            t.put("action_type", 6);
            timers.add(t);
        }
        return reply(0);
    }

    /** action_type 5: action_code 1 starts a countdown of delay_time ms to the inner action, 0 cancels. */
    @SuppressWarnings("unchecked")
    private Object socketDelay(final Home home, final Map<String, Object> d, Map<String, Object> act) {
        synchronized (d) {
            if (num(act.get("action_code"), 0) == 0 || !(act.get("action") instanceof Map)) {
                d.remove("delay");
                return reply(0);
            }
            final Map<String, Object> delay = new LinkedHashMap<String, Object>();
            delay.put("end", System.currentTimeMillis() + num(act.get("delay_time"), 0));
            delay.put("action", act.get("action"));
            d.put("delay", delay);
            final boolean on = num(((Map<String, Object>) act.get("action")).get("action_code"), 0) == 1;
            socketClock.schedule(new java.util.TimerTask() {
                public void run() {
                    synchronized (d) {
                        if (d.get("delay") != delay) {
                            return; // cancelled or replaced
                        }
                        d.remove("delay");
                        switchSocket(d, on);
                    }
                    pushRemote(home, OP_UPDATE_STATE, deviceState(d));
                }
            }, Math.max(0, num(act.get("delay_time"), 0)));
        }
        return reply(0);
    }

    // IR remotes (device type 8) and video groups (device type 180).
    static final int OP_ADD_DEVICE = 0xDB, OP_COPY_CONTROLLER = 0xBE, OP_CONTROL_STADY = 0xF7,
            OP_CONTROL_BUTTON_INFORMATION = 0xF6, OP_CONTROL_BUTTON_INFORMATION_SEND = 0xF5;
    private int nextDeviceNumber = 100;

    /** A new device id of the given kind, unique in the stand-in's run. */
    private synchronized String newDeviceId(String prefix) {
        return prefix + String.format("%06d", ++nextDeviceNumber);
    }

    /** The code a remote learns for a key: made from the remote and the key, so a use can be checked. */
    static String learnedCode(Object deviceId, int buttonId) {
        return "IR-" + deviceId + "-" + buttonId;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> learned(Map<String, Object> remote) {
        if (!(remote.get("learned") instanceof Map)) {
            remote.put("learned", new LinkedHashMap<String, Object>());
        }
        return (Map<String, Object>) remote.get("learned");
    }

    /**
     * The state a converter reports (34 hex digits) after it got the long code (30) or a fresh-air short code (16),
     * with the fields where the app's decoders read them: long code sweep 14, switch 16 ("61" on), mode 20, tenths
     * of a degree 22..26; short code wind 8, switch 10; state sweep 6 (one step lower), switch 8 ("01" on), mode 12,
     * tenths 14..18, CRC-16 low byte first.
     */
    static String reportedState(Object stored, String code) {
        String s = stored instanceof String && ((String) stored).length() == 34 ? (String) stored
                : "0104001001000200F0000000F08000C9E4";
        int at = code.length() == 16 ? 8 : 14;
        int sweep = code.substring(at, at + 2).matches("[2-5]0") ? code.charAt(at) - '1' : 0;
        String body = (s.substring(0, 6) + (sweep == 0 ? "00" : sweep + "0")
                + (code.substring(at + 2, at + 4).equals("61") ? "01" : "00") + s.substring(10, 12)
                + (at == 8 ? s.substring(12, 18) : code.substring(20, 26)) + s.substring(18, 30)).toUpperCase();
        return body + crc(body);
    }

    /** CRC-16 (Modbus) of hex digits, low byte first, as CodeCodec.computeChecksum. */
    static String crc(String hex) {
        int crc = 0xFFFF;
        for (int i = 0; i < hex.length(); i += 2) {
            crc ^= Integer.parseInt(hex.substring(i, i + 2), 16);
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return String.format("%02X%02X", crc & 0xFF, crc >> 8);
    }

    /** A key of an air-con's IR remote changes the unit's state (setting 5): 11 power, 12/15 warmer/cooler,
     *  13 wind speed, 14 next mode, 10 sweep, 1..5 a mode (auto, cool, dry, warm, wind). */
    private static Map<String, Object> airKey(Map<String, Object> st, int key) {
        int mode = num(st.get("mode"), 0), temp = num(st.get("temperature"), 26);
        if (key == 11) {
            st.put("state", 1 - num(st.get("state"), 0));
        } else if (key == 12 || key == 15) {
            st.put("temperature", Math.max(16, Math.min(30, temp + (key == 12 ? 1 : -1))));
        } else if (key == 13) {
            st.put("windSpeed", (num(st.get("windSpeed"), 0) + 1) % 4);
        } else if (key == 14) {
            st.put("mode", (mode + 1) % 5);
        } else if (key == 10) {
            st.put("windDirect", 1 - num(st.get("windDirect"), 0));
        } else if (key >= 1 && key <= 5) {
            st.put("mode", new int[] {0, 1, 2, 4, 3}[key - 1]);
        }
        return st;
    }

    /** A brand's air-con code sets, from the data file's "ac_code_sets" by brand id; a brand without any gets none. */
    private List<Object> acCodeSets(int brand) {
        return list(codeSets.get(String.valueOf(brand)));
    }

    /**
     * A remote's key (action with remote_button_id): action_type 3 learns (code 1), cancels (0) or
     * forgets (2) it; key 0 with a brand asks for the brand's candidate air-con code sets; action_type 2
     * sends the learned code (Mi box keys are built in); any other action_type fails. The code sent last
     * is kept as "sent_code".
     */
    private Object remoteKey(Conn c, Map<String, Object> d, Map<String, Object> act) {
        int key = num(act.get("remote_button_id"), 0);
        int type = num(act.get("action_type"), 0), code = num(act.get("action_code"), 0);
        Map<String, Object> learned = learned(d);
        Map<String, Object> r = reply(0);
        if (type == 3 && code == 1 && key == 0) {
            r.put("information", acCodeSets(num(act.get("brand_id"), 0)));
            return learnResult(c, r);
        } else if (type == 3 && code == 1) {
            learned.put(String.valueOf(key), learnedCode(d.get("device_id"), key));
            r.put("code", learned.get(String.valueOf(key)));
            return learnResult(c, r);
        } else if (type == 3 && code == 2) {
            learned.remove(String.valueOf(key));
        } else if (type == 2 && num(d.get("remote_type"), 0) == 3) {
            r.put("state", airKey(setting(d, 5), key)); // the unit's new state
        } else if (type == 2) {
            Object sent = num(d.get("remote_type"), 0) == 5 ? learnedCode(d.get("device_id"), key)
                    : learned.get(String.valueOf(key));
            if (sent == null) {
                return reply(1);
            }
            d.put("sent_code", sent);
            r.put("code", sent);
        } else if (type != 3) {
            return reply(1);
        }
        return r;
    }

    /** An IR socket learns a key of the learned-key pad (action_type 3, remote_id): the key gets the next button id. */
    private Object padKey(Conn c, Map<String, Object> d, Map<String, Object> act) {
        Map<String, Object> learned = learned(d);
        int button = learned.size() + 1;
        learned.put(String.valueOf(button), learnedCode(d.get("device_id"), button));
        Map<String, Object> r = reply(0);
        r.put("remote_button_id", button);
        return learnResult(c, r);
    }

    /** A learning result comes once the key was caught, as a frame with byte [9] 0 (the app waits for that). */
    private Object learnResult(final Conn c, final Map<String, Object> r) {
        c.after(new Runnable() {
            public void run() {
                int[] f = remoteFrame(null, c.clientId, OP_CONTROL_DEVICE, Json.write(r));
                f[9] = 0;
                f[f.length - 2] = checksum(f);
                c.send(f);
            }
        });
        return null;
    }

    private void registerRemoteHandlers() {
        remote(OP_ADD_DEVICE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (c.home == null) {
                    return reply(1);
                }
                int type = num(body.get("device_type"), 0);
                Map<String, Object> d = new LinkedHashMap<String, Object>(body);
                d.remove("link_token");
                String id = str(body.get("device_id"), "");
                if (id.length() == 0 || type == 8 || type == 180) {
                    id = newDeviceId(type == 8 ? "RC" : type == 180 ? "VG" : "DV");
                }
                if (type == 3 || type == 4 || type == 31) {
                    id = id.toUpperCase(); // a panel's id is its code in upper-case hex
                }
                d.put("device_id", id);
                if (findDevice(c.home, id) != null) {
                    devices(c.home).remove(findDevice(c.home, id)); // a panel configured again replaces its entry
                }
                if (type == 8) {
                    d.put("parent_device_type", num(body.get("parent_device_type"), 0));
                    d.put("user_rights", 1);
                }
                devices(c.home).add(d);
                return reply(0, "device_id", id);
            }
        });

        remote(OP_COPY_CONTROLLER, new RemoteHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> d = findDevice(c, body);
                if (d == null || num(d.get("device_type"), 0) != 8) {
                    return reply(1);
                }
                Map<String, Object> copy = (Map<String, Object>) Json.parse(Json.write(d));
                copy.put("device_id", newDeviceId("RC"));
                devices(c.home).add(copy);
                return reply(0, "device_id", copy.get("device_id"));
            }
        });

        remote(OP_CONTROL_STADY, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                return reply(0, "buttons_id", new ArrayList<Object>(learned(d).keySet()));
            }
        });

        remote(OP_CONTROL_BUTTON_INFORMATION, new DeviceHandler() {
            @SuppressWarnings("unchecked")
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                List<Object> buttons = new ArrayList<Object>();
                for (Object o : list(d.get("buttons"))) {
                    Map<String, Object> b = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                    b.put("is_learn", learned(d).containsKey(String.valueOf(b.get("remote_button_id"))) ? 1 : 0);
                    buttons.add(b);
                }
                return reply(0, "buttons", buttons);
            }
        });

        remote(OP_CONTROL_BUTTON_INFORMATION_SEND, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                d.put("buttons", list(body.get("buttons")));
                return reply(0);
            }
        });

        // A phone's page links to a converter (state true) or leaves it (false); on linking, the converter reports
        // the states of its units.
        remote(OP_CONVERTER_LINK_STATE, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> conv, Map<String, Object> body) {
                if (num(conv.get("device_type"), 0) != num(body.get("device_type"), -1)) {
                    return reply(1);
                }
                conv.put("link_state", bool(body.get("state"), false));
                for (Map<String, Object> d : devices(c.home)) {
                    if (conv.get("device_id").equals(d.get("parent_device_id")) && d.get("state_info") != null) {
                        converterReportAfter(c, d, d.get("state_info"));
                    }
                }
                return reply(0, "state", conv.get("link_state"));
            }
        });
    }

    /** Air boxes (type 6, their "readings"), and the edits and removal of any device. */
    private void registerAirboxHandlers() {
        remote(OP_MODIFY_DEVICE, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                d.putAll(body);
                return reply(0);
            }
        });

        // The home keeps no device of that id afterwards: also when an earlier removal took it (a switch's
        // removal is sent on the code's confirmation and again after the gateway's success); the home keeps
        // the ids it removed ("removed"), and an id it never had is an error.
        remote(OP_REMOVE_DEVICE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (c.home == null) {
                    return reply(1);
                }
                Map<String, Object> d = findDevice(c, body);
                String id = str(body.get("device_id"), "");
                List<Object> removed = list(c.home.raw.get("removed"));
                if (d == null && !removed.contains(id)) {
                    return reply(1);
                }
                devices(c.home).remove(d);
                removed.add(id);
                c.home.raw.put("removed", removed);
                return reply(0);
            }
        });

        remote(OP_AIRBOX_POWER, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                Map<String, Object> r = reply(0);
                r.put("charge_state", num(d.get("charge_state"), 0));
                r.put("battery_power", num(d.get("battery_power"), 100));
                return r;
            }
        });

        remote(OP_AIRBOX_DETAIL, new DeviceHandler() {
            public Object handle(Conn c, Map<String, Object> d, Map<String, Object> body) {
                return reply(0, "information", airboxHistory(d, body));
            }
        });

        remote(OP_DEVICE_VERSION, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                Map<String, Object> d = findDevice(c, body);
                if (d == null) {
                    Map<String, Object> r = reply(1);
                    r.put("server_version", "-1"); // the app reads it before the errcode
                    return r;
                }
                Map<String, Object> r = reply(0);
                r.put("device_version", str(d.get("version"), "1.0"));
                r.put("server_version", serverVersion(d));
                return r;
            }
        });

        // an IR device's air-con code sets of a brand (AirStudyPage), in the learn reply's form: "information"
        remote(OP_FIND_ALL_CONTROLLER_TYPE, new RemoteHandler() {
            public Object handle(Conn c, Map<String, Object> body, String text) {
                if (c.home == null || findDevice(c.home, body.get("link_token")) == null) {
                    return reply(1);
                }
                return reply(0, "information", acCodeSets(num(body.get("ac_brand_code"), 0)));
            }
        });
    }

    private static final String[] AIRBOX_KINDS = {"temperature", "humidity", "voc", "pm2.5", "lumen",
            "carbon_dioxide", "oxygen"};

    /**
     * An air box's history from the readings it recorded (see record), of the asked kind (information_type 0..6):
     * unit_code "" = the last reading of each hour of one day (the app asks for 7 days and joins them), "1" = of each
     * day of the month up to the asked day, "0" = of each month of the year up to the asked month. An hour, day or
     * month without a reading has no entry.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> airboxHistory(Map<String, Object> d, Map<String, Object> body) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        int kind = Math.max(0, Math.min(6, num(body.get("information_type"), 0)));
        String unit = str(body.get("unit_code"), "");
        int year = num(body.get("year"), 2020), month = num(body.get("month"), 1), day = num(body.get("day"), 1);
        info.put("information_type", kind);
        info.put("unit_code", unit.isEmpty() ? 2 : num(unit, 0));
        java.text.SimpleDateFormat hour = new java.text.SimpleDateFormat("yyyy/MM/dd HH:00:00");
        java.util.Calendar t = java.util.Calendar.getInstance();
        synchronized (d) {
            for (Object o : list(d.get("history"))) {
                t.setTimeInMillis(((Number) list(o).get(0)).longValue());
                Object value = ((Map<String, Object>) list(o).get(1)).get(AIRBOX_KINDS[kind]);
                int y = t.get(java.util.Calendar.YEAR), m = t.get(java.util.Calendar.MONTH) + 1, dd = t.get(java.util.Calendar.DATE);
                String key = unit.isEmpty() ? (y == year && m == month && dd == day ? hour.format(t.getTime()) : null)
                        : unit.equals("1") ? (y == year && m == month && dd <= day ? String.valueOf(dd) : null)
                        : (y == year && m <= month ? String.valueOf(m) : null);
                if (key != null && value instanceof Number) {
                    info.put(key, String.valueOf(value));
                }
            }
        }
        return info;
    }

    /** An air box's readings as they come (the data file's at the start, each detection's): kept in its "history". */
    @SuppressWarnings("unchecked")
    private static void record(Map<String, Object> d) {
        synchronized (d) {
            List<Object> history = list(d.get("history"));
            history.add(new ArrayList<Object>(Arrays.asList(System.currentTimeMillis(),
                    new LinkedHashMap<String, Object>((Map<String, Object>) d.get("readings")))));
            d.put("history", history);
        }
    }

    /** Detection on an air box: it takes its next measurement, the data file's "measurements" in turn (then the same air again). */
    @SuppressWarnings("unchecked")
    private static void detect(Map<String, Object> d) {
        if (!(d.get("readings") instanceof Map)) {
            return;
        }
        List<Object> next = list(d.get("measurements"));
        if (!next.isEmpty()) {
            ((Map<String, Object>) d.get("readings")).putAll((Map<String, Object>) next.remove(0));
        }
        record(d);
    }

    /** The weather of a city the data file knows, else null. */
    private Map<String, Object> weatherOf(String city) {
        Object w = weather.get(city);
        @SuppressWarnings("unchecked")
        Map<String, Object> m = w instanceof Map ? (Map<String, Object>) w : null;
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> deviceState(Map<String, Object> d) {
        Map<String, Object> st = new LinkedHashMap<String, Object>();
        st.put("device_id", d.get("device_id"));
        st.put("device_type", d.get("device_type"));
        st.put("is_online", bool(d.get("is_online"), true));
        st.put("is_on", bool(d.get("is_on"), false));
        if (d.get("readings") instanceof Map) {
            st.putAll((Map<String, Object>) d.get("readings"));
        }
        if (isSocketLike(num(d.get("device_type"), 0))) {
            st.put("is_overcharge", num(d.get("is_overcharge"), 0));
            st.put("is_smartPowerOff", num(d.get("is_smartPowerOff"), 0));
        }
        return st;
    }

    /** A lights-off command: the lights go off, the gateway reports them after its answer. */
    private int[] lightsOff(Conn c, int floor, int fr) {
        setLights(c.home, floor, fr);
        pushLightsAfter(c, TYPE_LIGHT);
        return new int[]{0xFF, RESULT_SUCCESS};
    }

    /** A gateway answer in one part: [1, 1, N, records], each record size values. */
    private static int[] onePart(List<Integer> records, int size) {
        int[] r = new int[3 + records.size()];
        r[0] = 1;
        r[1] = 1;
        r[2] = records.size() / size;
        for (int i = 0; i < records.size(); i++) {
            r[3 + i] = records.get(i);
        }
        return r;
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
                pushLights(home, type);
            }
        });
    }

    /** The gateway's report of the home's lights (or curtains) of a type (0x41, session 0) to its connections. */
    private void pushLights(Home home, int type) {
        sendToHome(home, lanFrame(FRAME_REMOTE_STATE, 0, 0, 0, 0, type, LAN_STATE_ALL_LIGHTS, lightsPayload(home, type)));
    }

    /** After the reply, a device's new state goes to every connection of the home (0xD0, session 0). */
    private void pushStateAfter(Conn c, final Map<String, Object> d) {
        final Home home = c.home;
        c.after(new Runnable() {
            public void run() {
                pushRemote(home, OP_UPDATE_STATE, deviceState(d));
            }
        });
    }

    /**
     * After the reply, a converter that a phone is linked to (0xBA) reports its air-con / fresh-air unit's state or
     * answer (0xBB, session 0); a fresh-air unit's state comes after its index (2 digits).
     */
    private Object converterReportAfter(Conn c, final Map<String, Object> d, final Object info) {
        final Home home = c.home;
        Map<String, Object> converter = findDevice(home, d.get("parent_device_id"));
        if (converter == null || !bool(converter.get("link_state"), false)) {
            return reply(0);
        }
        c.after(new Runnable() {
            public void run() {
                Map<String, Object> st = new LinkedHashMap<String, Object>();
                st.put("device_id", d.get("device_id"));
                st.put("device_type", 8);
                st.put("state_info", num(d.get("remote_type"), 0) == 7 && String.valueOf(info).length() == 34
                        ? String.format("%02X", num(d.get("index"), 1)) + info : info);
                pushRemote(home, OP_CONVERTER_RESULT, st);
            }
        });
        return reply(0);
    }

    /** A remote push (session byte 0) to the home's connections. */
    private void pushRemote(Home home, int op, Object json) {
        sendToHome(home, remoteFrame(null, 0, op, Json.write(json)));
    }

    /** Sends a frame to each connection of the home. */
    private void sendToHome(Home home, int[] frame) {
        for (Conn o : conns) {
            if (o.home == home) {
                o.send(frame);
            }
        }
    }

    static Map<String, Object> reply(int errcode) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("errcode", errcode);
        return r;
    }

    /** A reply with one field after its errcode. */
    static Map<String, Object> reply(int errcode, String key, Object value) {
        Map<String, Object> r = reply(errcode);
        r.put(key, value);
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
            reply = reply(1); // an op this server doesn't know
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
                    : new int[]{payload.length > 0 ? payload[0] : 0xFF, RESULT_FAIL}; // an op the gateway doesn't know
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
