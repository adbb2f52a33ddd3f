/*
 * A stand-in for the network camera the app's com.xm.NetSdk talks to, because no camera (and none of
 * its native SDK) is here: one camera on this machine (127.0.0.1), with its serial, login and a live
 * H.264 stream encoded at run time with JCodec (org.jcodec:jcodec): one second of frames, encoded
 * once and sent in a loop, so a frame is at hand when the app asks (like the SDK's frame buffer).
 * NetSdkLibrary answers the SDK's search, login and play calls from it; H264Library decodes what it
 * sends.
 */
package stubs.cam;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

public class FakeCamera {

    /** The camera on this machine: a single-channel camera (no DVR channels), factory login admin / no password. */
    public static final FakeCamera LOCAL = new FakeCamera("0a1b2c3d4e5f6071", "127.0.0.1", 34567, "admin", "", 0);

    public static final int WIDTH = 320, HEIGHT = 240, FRAME_RATE = 25;

    public final String serialNumber;
    public final String ip;
    public final int port;
    public final String username;
    public final String password;
    /** Digital channel count: 0 for a camera, more for a DVR. */
    public final int digChannels;

    public FakeCamera(String serialNumber, String ip, int port, String username, String password, int digChannels) {
        this.serialNumber = serialNumber;
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
        this.digChannels = digChannels;
    }

    boolean checkLogin(String user, String pass) {
        return username.equals(user) && password.equals(pass == null ? "" : pass);
    }

    boolean hasChannel(int channel) {
        return channel >= 0 && channel < Math.max(1, digChannels);
    }

    /** Frames in one loop of a channel's stream: one second, starting with an IDR frame. */
    static final int LOOP_FRAMES = FRAME_RATE;

    private static final java.util.Map<Integer, byte[][]> loops = new java.util.HashMap<Integer, byte[][]>();

    /**
     * A channel's stream as the camera sends it: one second of frames, encoded once and sent over
     * and over (it starts with SPS, PPS and an IDR frame, so each loop decodes from its start).
     */
    static synchronized byte[][] loop(int channel) {
        byte[][] frames = loops.get(channel);
        if (frames == null) {
            frames = new byte[LOOP_FRAMES][];
            H264Encoder encoder = H264Encoder.createH264Encoder();
            for (int i = 0; i < LOOP_FRAMES; i++) {
                Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
                paint(picture, i, channel);
                ByteBuffer out = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
                ByteBuffer data = encoder.encodeFrame(picture, out).getData();
                frames[i] = new byte[data.remaining()];
                data.get(frames[i]);
            }
            loops.put(channel, frames);
        }
        return frames;
    }

    /** One live stream of a channel: frames are due at FRAME_RATE from its start. */
    static class Stream {
        final int channel;
        final byte[][] frames;
        final long startNanos = System.nanoTime();
        int frameIndex;

        Stream(int channel) {
            this.channel = channel;
            this.frames = loop(channel);
        }

        /** The next frame in Annex B (00 00 00 01 start codes; SPS and PPS before each IDR), or null if none is due yet. */
        synchronized byte[] nextFrame() {
            long due = (System.nanoTime() - startNanos) * FRAME_RATE / 1000000000L;
            if (frameIndex > due) {
                return null;
            }
            return frames[frameIndex++ % frames.length];
        }
    }

    /** A test picture: a horizontal grey ramp tinted by channel, with a white square moving 4 px per frame. */
    static void paint(Picture picture, int frame, int channel) {
        byte[] y = picture.getPlaneData(0), u = picture.getPlaneData(1), v = picture.getPlaneData(2);
        int x0 = (frame * 4) % (WIDTH - 64), y0 = (HEIGHT - 64) / 2;
        for (int row = 0; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                boolean square = col >= x0 && col < x0 + 64 && row >= y0 && row < y0 + 64;
                // JCodec keeps samples as signed bytes: value - 128.
                y[row * WIDTH + col] = (byte) ((square ? 235 : 40 + col * 160 / WIDTH) - 128);
            }
        }
        for (int i = 0; i < u.length; i++) {
            u[i] = (byte) (channel * 16);
            v[i] = (byte) (-channel * 16);
        }
    }
}
