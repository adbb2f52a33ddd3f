/*
 * Installs the stand-in for the camera SDK's native libraries (stubs.cam.NetSdkLibrary) into the
 * project's com.xm.NetSdk under Robolectric, because those natives cannot be loaded on the JVM: its
 * static block (the four System.loadLibrary calls) is skipped and each native method is forwarded.
 * Listed in robolectric.properties, so every Robolectric run has it.
 */
package stubs.cam;

import com.xm.DeviceInfo;
import com.xm.LoginParams;
import com.xm.NetSdk;
import com.xm.PlayParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = NetSdk.class, isInAndroidSdk = false)
public class ShadowNetSdk {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        NetSdkLibrary.reset();
    }

    @Implementation
    protected static void DevInit() {
        NetSdkLibrary.DevInit();
    }

    @Implementation
    protected long onLoginDevNat(int i, LoginParams loginParams, int[] j, int debugMode) {
        return NetSdkLibrary.onLoginDevNat(i, loginParams, j, debugMode);
    }

    @Implementation
    protected int SearchDevice(DeviceInfo[] deviceInfo, int a, int b, boolean waitForDevice) {
        return NetSdkLibrary.SearchDevice(deviceInfo, a, b, waitForDevice);
    }

    @Implementation
    protected long onRealPlay(int channelNO, long handle, PlayParams playParams) {
        return NetSdkLibrary.onRealPlay(channelNO, handle, playParams);
    }

    @Implementation
    protected void onStopRealPlay(long async) {
        NetSdkLibrary.onStopRealPlay(async);
    }

    @Implementation
    protected int setDataCallback(long channelHandle) {
        return NetSdkLibrary.setDataCallback(channelHandle);
    }

    @Implementation
    protected void SetVBufferCount(int count) {
        NetSdkLibrary.SetVBufferCount(count);
    }

    @Implementation
    protected void setAudioforVideo(int channelNO, boolean enable) {
        NetSdkLibrary.setAudioforVideo(channelNO, enable);
    }

    @Implementation
    protected int getVData(int type, int[] j, int[] m, Object obj) {
        return NetSdkLibrary.getVData(type, j, m, obj);
    }

    @Implementation
    protected long onDevLogout(long channelHandle) {
        return NetSdkLibrary.onDevLogout(channelHandle);
    }
}
