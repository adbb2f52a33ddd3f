/*
 * Forwards a tap on a gesture row to the controller's listener with the gesture it was built for,
 * and does nothing while no listener is set.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.protocol.Gesture;

class GestureClickListener implements View.OnClickListener {
	private final Gesture gesture;
	final GestureListController owner;

	GestureClickListener(GestureListController owner, Gesture gesture) {
		this.owner = owner;
		this.gesture = gesture;
	}
	@Override
	public void onClick(View onClickListener) {
		if (owner.listener != null) {
			owner.listener.onGestureClick(this.gesture);
		}
	}

}
