/*
 * A stand-in for the camera SDK's native libraries behind com.xm.NetSdk (eznat, mxmnetsdk, h264tomp4,
 * AndroidforNetSdk), because they are device natives that cannot be had or loaded on the JVM. One static
 * method per native member of NetSdk, same name and arguments; the test side's ShadowNetSdk forwards
 * NetSdk's natives here. It answers as the camera on this machine (FakeCamera.LOCAL) would.
 */
package stubs.cam;

import com.xm.DeviceInfo;
import com.xm.LoginParams;
import com.xm.PlayParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetSdkLibrary {

    /** The cameras a search on this machine finds. */
    static final List<FakeCamera> CAMERAS = new ArrayList<FakeCamera>(Arrays.asList(FakeCamera.LOCAL));

    /** Login error codes written to the status argument. */
    public static final int ERROR_NO_DEVICE = -1, ERROR_LOGIN = -2;

    private static final Map<Long, FakeCamera> sessions = new HashMap<Long, FakeCamera>();
    private static final Map<Long, Long> playSessions = new HashMap<Long, Long>();
    private static final Map<Long, Integer> playWindows = new HashMap<Long, Integer>();
    private static final Map<Integer, FakeCamera.Stream> windowStreams = new HashMap<Integer, FakeCamera.Stream>();
    private static long nextId = 1;

    public static synchronized void DevInit() {
    }

    /** Forgets every login and stream (between tests). */
    public static synchronized void reset() {
        sessions.clear();
        playSessions.clear();
        playWindows.clear();
        windowStreams.clear();
    }

    /** Fills new DeviceInfo elements (serial, ip, port) for each camera found, up to max; returns the count. */
    public static synchronized int SearchDevice(DeviceInfo[] deviceInfo, int max, int timeoutMs, boolean waitForDevice) {
        int count = 0;
        for (FakeCamera camera : CAMERAS) {
            if (count >= Math.min(max, deviceInfo.length)) {
                break;
            }
            DeviceInfo info = new DeviceInfo();
            info.serialNumber = camera.serialNumber;
            info.ip = camera.ip;
            info.port = camera.port;
            deviceInfo[count++] = info;
        }
        return count;
    }

    /**
     * Logs in by host and port, or by serial (carried in params.password, for a login through the cloud),
     * with the user name in params.passwordBytes and the password in params.serialNo, as the app fills them.
     * On success writes the serial into params.password and the channel count into params.mode and returns
     * a login id above 0; else writes an error code into status[0] and returns 0.
     */
    public static synchronized long onLoginDevNat(int window, LoginParams params, int[] status, int streamIndex) {
        FakeCamera found = null;
        for (FakeCamera camera : CAMERAS) {
            if ((camera.ip.equals(params.host) && camera.port == params.port)
                    || camera.serialNumber.equals(params.password)) {
                found = camera;
                break;
            }
        }
        if (found == null) {
            status[0] = ERROR_NO_DEVICE;
            return 0;
        }
        if (!found.checkLogin(new String(params.passwordBytes), params.serialNo)) {
            status[0] = ERROR_LOGIN;
            return 0;
        }
        params.password = found.serialNumber;
        params.mode = found.digChannels;
        status[0] = 0;
        long id = nextId++;
        sessions.put(id, found);
        return id;
    }

    /** Whether the camera with this serial holds a login (what the camera sees, for checks from outside). */
    public static synchronized boolean isLoggedIn(String serialNumber) {
        for (FakeCamera camera : sessions.values()) {
            if (camera.serialNumber.equals(serialNumber)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized long onDevLogout(long loginId) {
        if (sessions.remove(loginId) == null) {
            return 0;
        }
        for (Long handle : new ArrayList<Long>(playSessions.keySet())) {
            if (playSessions.get(handle) == loginId) {
                onStopRealPlay(handle);
            }
        }
        return 1;
    }

    /** Starts the live stream of playParams.channel into the given window; returns a play handle above 0, or -1. */
    public static synchronized long onRealPlay(int window, long loginId, PlayParams playParams) {
        FakeCamera camera = sessions.get(loginId);
        if (camera == null || !camera.hasChannel(playParams.channel)) {
            return -1;
        }
        long handle = nextId++;
        playSessions.put(handle, loginId);
        playWindows.put(handle, window);
        windowStreams.put(window, new FakeCamera.Stream(playParams.channel));
        return handle;
    }

    public static synchronized void onStopRealPlay(long handle) {
        Integer window = playWindows.remove(handle);
        playSessions.remove(handle);
        if (window != null) {
            windowStreams.remove(window);
        }
    }

    public static synchronized int setDataCallback(long handle) {
        return playWindows.containsKey(handle) ? 0 : -1;
    }

    public static synchronized void SetVBufferCount(int count) {
    }

    public static synchronized void setAudioforVideo(int window, boolean enable) {
    }

    /**
     * Copies the window's next H.264 frame (Annex B) into data (a byte[]) and fills info with
     * {width, height, frame rate, byte count, position}; returns 1, or 0 when no frame is due or nothing plays.
     */
    public static int getVData(int window, int[] info, int[] extra, Object data) {
        FakeCamera.Stream stream;
        synchronized (NetSdkLibrary.class) {
            stream = windowStreams.get(window);
        }
        byte[] frame = stream == null ? null : stream.nextFrame();
        if (frame == null) {
            return 0;
        }
        System.arraycopy(frame, 0, (byte[]) data, 0, frame.length);
        info[0] = FakeCamera.WIDTH;
        info[1] = FakeCamera.HEIGHT;
        info[2] = FakeCamera.FRAME_RATE;
        info[3] = frame.length;
        info[4] = 0;
        return 1;
    }
}
