package cc.ralnero.ijia2.view;

/**
 * A DragGridView item dropped from one position onto another.
 */
public interface DragChangeListener {

	void onButtonMoved(int from, int to);
}
