/*
 * Click listener that sets the given view to GONE on each click; hide() does the same when called
 * directly.
 */
package cc.ralnero.ijia2.popup;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {
	private View view;

	public HideOnClickListener(View view) {
		this.view = view;
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		hide();
	}
	
}
