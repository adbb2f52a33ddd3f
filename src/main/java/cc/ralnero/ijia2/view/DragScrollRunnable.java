package cc.ralnero.ijia2.view;

/**
 * Scrolls the DragGridView while the dragged item is held above scrollTopEdge or below
 * scrollBottomEdge, repeating every 25 ms until it leaves those bands.
 */
class DragScrollRunnable implements Runnable {
	private static final int SPEED = 20;
	final DragGridView grid;

	DragScrollRunnable(DragGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		int scrollY;
		if (grid.lastY < grid.scrollTopEdge) {
			scrollY = -SPEED;
			grid.handler.postDelayed(this, 25);
		} else if (grid.lastY > grid.scrollBottomEdge) {
			scrollY = SPEED;
			grid.handler.postDelayed(this, 25);
		} else {
			scrollY = 0;
			grid.handler.removeCallbacks(this);
		}
		grid.smoothScrollBy(scrollY, 10);
	}
}
