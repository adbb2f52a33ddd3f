package cc.ralnero.ijia2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.ralnero.smarthome.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Area pictures the user picked, kept as PNG files under the app's files directory by name
 * (the name stored in area.external_image_name).
 */
public class BitmapLoader {

	public static String createImagePath() {
		return UUID.randomUUID().toString() + ".png";
	}

	public static boolean saveBitmap(Bitmap bitmap, String name) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(name));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Null when there is no picture under that name. */
	public static Bitmap loadBitmap(String name) {
		if (name == null) {
			return null;
		}
		File f = file(name);
		return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
	}

	public static void deleteImage(String name) {
		if (name != null) {
			file(name).delete();
		}
	}

	private static File file(String name) {
		return new File(AppContext.getInstance().getFilesDir(), name);
	}
}
