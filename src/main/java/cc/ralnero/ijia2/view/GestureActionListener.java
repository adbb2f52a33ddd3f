package cc.ralnero.ijia2.view;

/**
 * Gestures on a GestureRelativeLayout (the remote controls' direction pad).
 */
public interface GestureActionListener {

	void onSingleTap(int x, int y);

	/**
	 * direction: 1 left, 2 right, 3 up, 4 down.
	 */
	void onSlide(int direction);
}
