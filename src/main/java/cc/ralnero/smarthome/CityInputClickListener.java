/*
 * Handles OK in the city dialog. Empty text shows a tip and keeps the dialog open. Otherwise the
 * typed city is sent for a weather availability check, the dialog closes, and the home page enters
 * its loading state.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

class CityInputClickListener implements View.OnClickListener {
	final CityDialogShowListener listener;
	private final EditText cityInput;
	private final AlertDialog dialog;
	CityInputClickListener(CityDialogShowListener cityDialogShowListener,
			EditText cityInput, AlertDialog dialog) {
		this.listener = cityDialogShowListener;
		this.cityInput = cityInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only a zero-length string counts as empty; text made only of spaces is sent as typed.
		if (cityInput.getText().toString().length() == 0) {
			TipToaster.showTip(listener.fragment.homePage, R.string.account_setting_input_name);
		} else {			
			RemoteCommands.isCityWeatherAvailable(cityInput.getText().toString()); // 判断城市是否存在
			dialog.dismiss();
			
			listener.fragment.homePage.setLoading(true);
		}
	}
}
