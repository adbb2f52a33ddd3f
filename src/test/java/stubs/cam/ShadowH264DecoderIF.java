/*
 * Installs the stand-in for the camera SDK's native H.264 decoder (stubs.cam.H264Library) into the
 * project's com.xm.H264DecoderIF under Robolectric, because the jnih264 library cannot be loaded on the
 * JVM: its static block (System.loadLibrary) is skipped and each native method is forwarded.
 * Listed in robolectric.properties, so every Robolectric run has it.
 */
package stubs.cam;

import com.xm.H264DecoderIF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = H264DecoderIF.class, isInAndroidSdk = false)
public class ShadowH264DecoderIF {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        H264Library.reset();
    }

    @Implementation
    protected static int OpenDecoder(int height, int width, int i, int i2) {
        return H264Library.OpenDecoder(height, width, i, i2);
    }

    @Implementation
    protected static int DecodeNalRGB556(int i, byte[] bs, int h264DataLen, byte[] rgb, int[] height, int[] width) {
        return H264Library.DecodeNalRGB556(i, bs, h264DataLen, rgb, height, width);
    }

    @Implementation
    protected static int CloseDecoder(int i) {
        return H264Library.CloseDecoder(i);
    }
}
