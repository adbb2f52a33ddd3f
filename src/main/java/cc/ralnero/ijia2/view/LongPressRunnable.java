package cc.ralnero.ijia2.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * Runs when a DragGridView item has been held for dragResponseMs: starts the drag, hides the item
 * and floats its image under the finger.
 */
class LongPressRunnable implements Runnable {
	final DragGridView grid;

	LongPressRunnable(DragGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		grid.dragging = true;
		((Vibrator) grid.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
		grid.setItemVisibility(View.INVISIBLE);
		grid.showDragView(grid.dragBitmap, grid.downX, grid.downY);
	}
}
