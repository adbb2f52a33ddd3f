package cc.ralnero.ijia2.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the system crop of a picked or taken photo; the square result of size x size comes back
 * in the "data" extra of request code 3.
 */
public class PhotoPicker {

	public static void crop(Uri uri, int size, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}
}
