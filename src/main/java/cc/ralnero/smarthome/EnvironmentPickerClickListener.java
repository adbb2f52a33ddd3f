/*
 * Opens the environment picker when the fragment's icon is tapped. It resolves the current
 * environment to a drawable id, shows a new popup at the bottom of the activity's rv view, and
 * dims the window to half opacity; the dismiss listener restores it.
 */
package cc.ralnero.smarthome;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cc.ralnero.app.R;

import java.lang.reflect.Field;

class EnvironmentPickerClickListener implements View.OnClickListener {

	final ScenarioConfigFragment owner;

	EnvironmentPickerClickListener(ScenarioConfigFragment fragment) {
		owner = fragment;
	}

	public void onClick(View v) {
		Field field = null;
		// Starts from the default environment drawable, so the popup still gets a valid id when
		// the reflection lookup fails.
		int i = R.drawable.enviroment_default;

		try {
			field = owner.resourceClass
					.getDeclaredField(owner.environment);
			i = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each tap replaces the fragment's popup field; EnvironmentClickListener dismisses
		// whichever instance is stored there.
		owner.environmentPopup = new EnvironmentPopup(
				owner.getActivity(), owner.environmentClick, i);
		owner.environmentPopup.showAtLocation((View) owner.getActivity()
				.findViewById(R.id.rv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams layoutParams = owner.getActivity()
				.getWindow().getAttributes();
		layoutParams.alpha = 0.5f;
		owner.getActivity().getWindow().setAttributes(layoutParams);
		owner.environmentPopup
				.setOnDismissListener(new EnvironmentPickerDismissListener(
						this));
	}
}
