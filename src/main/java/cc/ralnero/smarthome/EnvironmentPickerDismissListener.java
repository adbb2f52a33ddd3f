/*
 * Restores full window opacity when the environment popup closes, undoing the 0.5 alpha set by the
 * picker click listener; it reaches the activity through that listener's fragment.
 */
package cc.ralnero.smarthome;

import android.view.WindowManager;
import android.widget.PopupWindow;

class EnvironmentPickerDismissListener implements PopupWindow.OnDismissListener {

	final EnvironmentPickerClickListener owner;

	EnvironmentPickerDismissListener(EnvironmentPickerClickListener pickerListener) {
		owner = pickerListener;
	}

	public void onDismiss() {
		WindowManager.LayoutParams layoutParams = owner.owner.getActivity()
				.getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		owner.owner.getActivity().getWindow().setAttributes(layoutParams);
	}
}
