package cc.ralnero.ijia2.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;

/**
 * Loads an area's picture off the UI thread into an ImageView: a built-in area icon by its
 * internal image index, or the user's picture saved under a name by BitmapLoader. When nothing can
 * be loaded the view keeps its layout default.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final ImageView imageView;
	private final int internalIndex;
	private final String imageName;

	public ImageLoadTask(Context context, ImageView imageView, int internalIndex) {
		this.imageView = imageView;
		this.internalIndex = internalIndex;
		this.imageName = null;
	}

	public ImageLoadTask(Context context, ImageView imageView, String imageName) {
		this.imageView = imageView;
		this.internalIndex = -1;
		this.imageName = imageName;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// A built-in icon is a resource and is set on the UI thread; only a saved picture is read
		// here.
		return imageName != null ? BitmapLoader.loadBitmap(imageName) : null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (imageName == null) {
			imageView.setImageResource(IconResolver.getAreaIcon(internalIndex));
		} else if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
