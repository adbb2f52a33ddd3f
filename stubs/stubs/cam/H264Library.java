/*
 * A stand-in for the camera SDK's native H.264 decoder library behind com.xm.H264DecoderIF (jnih264),
 * because it is a device native that cannot be had or loaded on the JVM. One static method per native
 * member, same name and arguments; the test side's ShadowH264DecoderIF forwards here. Decodes with
 * JCodec (org.jcodec:jcodec) and writes RGB 565 as the native one does.
 */
package stubs.cam;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class H264Library {

    /** One open decoder: JCodec's decoder (keeps the reference frames) and the last SPS and PPS. */
    static class Decoder {
        final int width, height;
        final H264Decoder decoder = new H264Decoder();
        ByteBuffer sps, pps;

        Decoder(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final Map<Integer, Decoder> decoders = new HashMap<Integer, Decoder>();

    /** Called as (id, width, height, frame rate) whatever the declaration's parameter names say. */
    public static synchronized int OpenDecoder(int id, int width, int height, int rate) {
        decoders.put(id, new Decoder(width, height));
        return 1;
    }

    /** Returns 1 (closed); the app retries while this returns 0. */
    public static synchronized int CloseDecoder(int id) {
        decoders.remove(id);
        return 1;
    }

    public static synchronized void reset() {
        decoders.clear();
    }

    /**
     * Decodes one NAL unit: nal[0..length) with its leading 00 00 00 01. SPS and PPS are kept (0 back);
     * a slice is decoded into rgb as RGB 565 little-endian, width into outWidth[0] and height into
     * outHeight[0], and 1 comes back; 0 when no picture came out.
     */
    public static synchronized int DecodeNalRGB556(int id, byte[] nal, int length, byte[] rgb, int[] outWidth, int[] outHeight) {
        Decoder d = decoders.get(id);
        if (d == null || length <= 4) {
            return 0;
        }
        ByteBuffer unit = ByteBuffer.wrap(Arrays.copyOfRange(nal, 4, length));
        int type = nal[4] & 0x1F;
        if (type == 7) {
            d.sps = unit;
            return 0;
        }
        if (type == 8) {
            d.pps = unit;
            return 0;
        }
        if ((type != 1 && type != 5) || d.sps == null || d.pps == null) {
            return 0;
        }
        int w = (d.width + 15) & ~15, h = (d.height + 15) & ~15;
        Picture frame = d.decoder.decodeFrameFromNals(
                Arrays.asList(d.sps.duplicate(), d.pps.duplicate(), unit),
                Picture.create(w, h, ColorSpace.YUV420J).getData());
        if (frame == null) {
            return 0;
        }
        Picture rgbPicture = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgbPicture);
        int width = Math.min(d.width, frame.getWidth()), height = Math.min(d.height, frame.getHeight());
        byte[] pixels = rgbPicture.getPlaneData(0);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = (row * rgbPicture.getWidth() + col) * 3;
                // JCodec keeps samples as signed bytes: value - 128.
                int r = pixels[p] + 128, g = pixels[p + 1] + 128, b = pixels[p + 2] + 128;
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int o = (row * width + col) * 2;
                rgb[o] = (byte) pixel;
                rgb[o + 1] = (byte) (pixel >> 8);
            }
        }
        outWidth[0] = width;
        outHeight[0] = height;
        return 1;
    }
}
