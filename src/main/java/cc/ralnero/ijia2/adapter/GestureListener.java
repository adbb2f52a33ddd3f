package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.protocol.Gesture;

/**
 * Receives the gesture of the row clicked in GestureListController.
 */
public abstract interface GestureListener {
	public abstract void onGestureClick(Gesture g);
}
