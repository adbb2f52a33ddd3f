/*
 * Base activity that routes picker results by request code. Code 1 takes the index of a built-in
 * image, code 2 decodes a gallery Uri, and code 3 scales the camera's returned bitmap. Gallery and
 * camera bitmaps are sized to 322 by 212 and clear useExistingImage. The built-in choice sets
 * useExistingImage and records imageIndex. Subclasses react through the empty hooks; each
 * successful path calls exactly one of them.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.ImageUtils;
import cc.ralnero.ijia2.util.TipToaster;

public class ImagePickerPage extends BaseActivity {
	protected int imageIndex;
	protected boolean useExistingImage = false;
	protected Bitmap bitmap = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are dropped without any tip.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				loadExistingImage(data);
			} else if (requestCode == 2) {
				handleGalleryResult(data);
			} else if (requestCode == 3) {
				handleCameraResult(data);
			}
		}
	}

	private void handleCameraResult(Intent data) {
		Bundle extras = data.getExtras();
		// The camera bitmap is read from the data extra; if it is missing, the no-camera tip is
		// shown.
		Bitmap falshImage = extras != null ? (Bitmap) extras.get("data") : null;
		if (falshImage != null) {
			this.bitmap = ImageUtils.scaleBitmap(falshImage, 322.0F, 212.0F);
			// If scaling returns null, no hook runs and no tip is shown.
			if (bitmap != null) {
				useExistingImage = false;
				initHandler();
			}
		} else
			TipToaster.showTip(this, R.string.area_no_camera);
	}

	private void handleGalleryResult(Intent data) {
		Uri imageUri = data.getData();
		this.bitmap = ImageUtils.decodeBitmap(this, imageUri, 322, 212);
		if (this.bitmap != null) {
			this.useExistingImage = false;
			// Gallery success calls onGalleryImageReady, while camera success calls initHandler
			// and the built-in choice calls initBroadcast.
			onGalleryImageReady();
		} else {
			TipToaster.showTip(this, R.string.area_no_gallery);
		}
	}

	private void loadExistingImage(Intent data) {
		int imageIndex = data.getIntExtra(InternalImageSelectionPage.imageIndexExtra, -1);
		// -1 is the default for an absent extra, so it means no image index came back.
		if (imageIndex != -1) {
			this.useExistingImage = true;
			this.imageIndex = imageIndex;
			initBroadcast();
		} else
			TipToaster.showTip(this, R.string.area_no_image);
	}

	protected void onGalleryImageReady() {
	}

	protected void initBroadcast() {
	}

	protected void initHandler() {
	}

}
