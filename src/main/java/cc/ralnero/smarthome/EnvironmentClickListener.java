/*
 * Handles taps inside the environment picker popup. Each known button stores its environment name
 * on the fragment; that name is then resolved by reflection to a drawable field and set as the
 * fragment's icon background. The popup is dismissed first, whatever view was tapped.
 */
package cc.ralnero.smarthome;

import android.view.View;

import cc.ralnero.app.R;

import java.lang.reflect.Field;

class EnvironmentClickListener implements View.OnClickListener {

	final ScenarioConfigFragment owner;

	EnvironmentClickListener(ScenarioConfigFragment fragment) {
		owner = fragment;
	}

	public void onClick(View v) {
		owner.environmentPopup.dismiss();
		// An unrecognised view id falls to default and keeps the previous environment name, so the
		// same icon is applied again.
		switch (v.getId()) {
		case R.id.enviroment_default:
			owner.environment = "enviro_default";
			owner.environmentPopup.dismiss();
			break;
		case R.id.enviroment_getup:
			owner.environment = "enviro_getup";
			owner.environmentPopup.dismiss();

			break;
		case R.id.enviroment_sleep:
			owner.environment = "enviro_sleep";
			owner.environmentPopup.dismiss();

			break;
		case R.id.enviroment_gohome:
			owner.environment = "enviro_gohome";
			owner.environmentPopup.dismiss();
			break;
		case R.id.envitoment_out:
			owner.environment = "enviro_out";
			owner.environmentPopup.dismiss();
			break;
		case R.id.enviroment_play:
			owner.environment = "enviro_play";
			owner.environmentPopup.dismiss();
			break;
		case R.id.enviroment_read:
			owner.environment = "enviro_read";
			owner.environmentPopup.dismiss();
			break;
		case R.id.enviroment_vedio:
			owner.environment = "enviro_vedio";
			owner.environmentPopup.dismiss();
			break;
		default:
			break;
		}

		// environment must match a static int field name in resourceClass; a missing field or
		// failed read is printed and leaves the icon as it was.
		Field field = null;
		try {
			field = owner.resourceClass
					.getDeclaredField(owner.environment);
			int i = field.getInt(null);
			owner.environmentIcon.setBackgroundResource(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
