/*
 * Turns a broadcast that carries a JSON device description into a Converter2 on the owning page.
 * For device types 28, 29 or 30 it then sends an add-device request through the gateway. The
 * receiver writes the parsed name, device ID, type code, device object and request mark straight
 * into the page's fields, so the page reads them after onReceive returns.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.remote.RemoteCommands;

import org.json.JSONException;
import org.json.JSONObject;

class AddConverterDeviceReceiver extends BroadcastReceiver {
	final AddConverterScePage page;

	AddConverterDeviceReceiver(AddConverterScePage page) {
		super();

		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this action is handled, and any other broadcast is ignored.
		if (intent.getAction().equals("ACTION_SECOND_DEIVCE")) {
			String string = intent.getStringExtra("EXTRA_RESULT_STRING");
			// A null or empty extra is skipped, so the page fields keep their earlier values.
			if (string != null && string.length() > 0) {
				try {
					JSONObject object = new JSONObject(string);

					// The gateway_id value becomes both the page name and the device's extra text.
					page.name = object.getString("gateway_id");
					page.deviceId = object.getString("device_id");
					page.deviceTypeCode = object.getInt("device_type");

					page.device = new Converter2();
					page.device.setExtraText(page.name);
					page.device.setDeviceId(page.deviceId);
					page.device.setDeviceType(page.deviceTypeCode);

					if (page.deviceTypeCode == 28 || page.deviceTypeCode == 29 || page.deviceTypeCode == 30) {
						// A startType other than "0" or "1" sends no request and leaves
						// requestMark unchanged.
						if (page.startType.equals("0")) {
							page.requestMark = RemoteCommands.addDeviceWithGateway(page.deviceTypeCode, page.deviceId, "" + page.getString(R.string.protocal_translator), 1, 1, "", 300, page.name, 7);
						} else if (page.startType.equals("1")) {
							page.requestMark = RemoteCommands.addDeviceWithGateway(page.deviceTypeCode, page.deviceId, "" + page.getString(R.string.protocal_translator), 1, 1, "", 300, page.name, 7);
						}
					}
				} catch (JSONException e) {
					// A missing key or malformed JSON stops parsing at that point, and fields
					// assigned before it stay set.
					e.printStackTrace();
				}
			}
		}
	}
}
