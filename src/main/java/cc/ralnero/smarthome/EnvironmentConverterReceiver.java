/*
 * Listens for ACTION_CONVERTER_STATE broadcasts whose JSON extra carries a device id and a state
 * string. A 34-character state is decoded with ExtCodeCodec and set on each controller in the
 * activity's deviceList whose id matches. The air adapter is then reloaded with that list.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.codec.ExtCodeCodec;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AirControlState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class EnvironmentConverterReceiver extends BroadcastReceiver {
	final EnvironmentActivity activity;

	EnvironmentConverterReceiver(EnvironmentActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("ACTION_CONVERTER_STATE")) {
			String info = intent.getStringExtra("EXTRA_RESULT_STRING");

			try {
				JSONObject jObj = new JSONObject(info);
				String deviceId = jObj.getString("device_id");
				// The value is discarded, but getInt still throws when the key is missing, so such
				// a broadcast is dropped.
				jObj.getInt("device_type");
				String msg = jObj.getString("state_info");

				// A state of any other length is ignored, and the adapter is not refreshed.
				if (msg.length() == 34) {
					AirControlState airCode = ExtCodeCodec.decodeExtCode(msg);
					for (Controller device : (List<Controller>) activity.deviceList) {
						if (device.getId().equals(deviceId)) {
							device.setState(airCode);
						}
					}
					activity.airAdapter.setItems(activity.deviceList);
					activity.airAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				// Malformed JSON or a missing key ends up here, and the device list stays
				// unchanged.
				e.printStackTrace();
			}

		}
	}
}
