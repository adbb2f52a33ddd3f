/*
 * Java front for native device-network code: loading the class loads four native libraries, and
 * every constructor call runs the native DevInit. getInstance lazily creates one shared instance
 * under the class lock, but the public constructor still lets callers make others. onLoginDevNat
 * and onRealPlay return long values, and onRealPlay, onStopRealPlay, setDataCallback and
 * onDevLogout each take a long. The only Java-side state the shown methods change is the audio
 * listener with its counter and a duplicate-free list of StreamListener objects.
 */
package com.xm;

import com.xm.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetSdk {
    private static NetSdk instance = null;
    private int audioListenerCount = 0;

    private int sessionCount = 0;
    public boolean audioEnabled = false;

    private int devState = 0;

    private List deviceList = new ArrayList();


    private List pendingList = new ArrayList();


    private StatusCallback statusCallback = null;
    private DataCallback dataCallback = null;
    private boolean initialized = false;
    private AudioDataListener audioListener = null;
    private VideoDataListener videoListener = null;

    private EventListener eventListener = null;
    private ErrorListener errorListener = null;
    private AlarmListener alarmListener = null;

    /**
     * The method is synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized NetSdk getInstance() {
        if (instance == null) {
            instance = new NetSdk();
        }
        return instance;
    }

    static {
        System.loadLibrary("eznat");
        System.loadLibrary("mxmnetsdk");
        System.loadLibrary("h264tomp4");
        System.loadLibrary("AndroidforNetSdk");
    }
    
    public static native void DevInit();
    
    public NetSdk() {
        DevInit();
    }

    public native long onLoginDevNat(int i, LoginParams loginParams, int[] j ,int debugMode);

    public native int SearchDevice(DeviceInfo[] deviceInfo, int a, int b, boolean waitForDevice);

    public native long onRealPlay(int channelNO, long handle, PlayParams playParams);

    public native void onStopRealPlay(long async);


    public native int setDataCallback(long channelHandle);


    public native void SetVBufferCount(int count);

    public native void setAudioforVideo(int channelNO, boolean enable);

    public void setOnAudioDataListener(AudioDataListener audioDataLisener) {
        audioListener = audioDataLisener;
        // Each call replaces the stored listener but still increments the counter, so the logged
        // count is the number of calls, not of distinct listeners.
        audioListenerCount++;
        Logger.logDebug("AudioMenager", "setOnAudioDataLisener:" + audioListenerCount);
    }


    public final void addListener(StreamListener Listener) {
        // Null and listeners already present (by equals) are skipped, so registering the same
        // listener twice keeps a single entry.
        if (Listener != null && !deviceList.contains(Listener)) {
            deviceList.add(Listener);
        }
    }

    public native int getVData(int type, int[] j, int[] m, Object obj);

    public native long onDevLogout(long channelHandle);
}
