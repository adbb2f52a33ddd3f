/*
 * Converts bitmaps to and from Base64 PNG text, scales them, decodes a picked image at reduced
 * size, renders a drawable into a bitmap and makes a grey copy. Each method stands alone with no
 * shared state. decodeBitmap reads the image twice, once for its size and once for its pixels, and
 * then passes the result through scaleBitmap.
 */
package cc.ralnero.ijia2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap helpers: Base64 text for the user's head icon, scaling, decoding a picked image,
 * and the grey copy of an icon shown for a device that is off.
 */
public class ImageUtils {

	public static String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the text always holds the
		// full image.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** Null for an empty or undecodable text. */
	public static Bitmap fromBase64(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// A malformed Base64 text throws IllegalArgumentException, which is caught below.
			// Bytes that are not an image make decodeByteArray return null.
			byte[] bytes = Base64.decode(text, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Scales down, keeping the aspect ratio, to fit within maxW x maxH. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float maxW, float maxH) {
		// The smaller ratio makes both sides fit. For example, 800x600 into 400x400 gives min(0.5,
		// 0.667) = 0.5, so the result is 400x300.
		float ratio = Math.min(maxW / bitmap.getWidth(), maxH / bitmap.getHeight());
		// An image that already fits is returned as the same instance, not as a copy.
		if (ratio >= 1.0F) {
			return bitmap;
		}
		// The minimum of 1 stops a very thin image from rounding one side down to zero.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}

	/** Decodes the image behind uri, sub-sampled and scaled to fit within width x height. */
	public static Bitmap decodeBitmap(Context context, Uri uri, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass fills only outWidth and outHeight and decodes no pixels. It consumes
			// the stream, so the uri is opened again for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample keeps doubling only while the next halving still covers both target
			// sides. For example, 4000x3000 into 500x500 stops at 4, because 8 would give a height
			// of 375, which is below 500. The decode is then 1000x750, and scaleBitmap brings it
			// to 500x375.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			// Fresh options clear inJustDecodeBounds, so this pass decodes pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap == null ? null : scaleBitmap(bitmap, width, height);
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A bitmap-backed drawable gives back its own bitmap, so changes to the result show in the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, and the clamp keeps the bitmap at least
		// 1x1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap toGrayscale(Bitmap bitmap) {
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grey);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each pixel to its grey luminance and leaves alpha unchanged.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}
}
