/*
 * Receives converter state broadcasts and pushes the air conditioner state into the owning
 * ControllerAirPage. The JSON payload must carry device_id, device_type and state_info. A
 * 34-character state_info is decoded and applied to the page. Any other value that the page
 * accepts instead snapshots the current state and flags that a reply is pending.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.codec.ExtCodeCodec;
import cc.ralnero.ijia2.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AirStateReceiver extends BroadcastReceiver {
	final ControllerAirPage page;

	AirStateReceiver(ControllerAirPage page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("ACTION_CONVERTER_STATE")) {
			String stateJson = intent.getStringExtra("EXTRA_RESULT_STRING");
			try {
				JSONObject jsonObj = new JSONObject(stateJson);
				// required fields: a missing one aborts via JSONException
				jsonObj.getString("device_id");
				jsonObj.getInt("device_type");
				String stateInfo = jsonObj.getString("state_info");

				LogUtil.log("TAG", "AirState : " + stateInfo);
				// Recomputed on every broadcast, so a code the page rejects disables control even
				// if earlier codes enabled it.
				this.page.controlEnabled = this.page.isValidCode(stateInfo);
				// Only a 34-character string is decoded. A shorter code that the page accepts
				// keeps the old converterState.
				if (stateInfo.length() == 34) {
					this.page.converterState = ExtCodeCodec.decodeExtCode(stateInfo);
					this.page.applyState(this.page.converterState);
				} else if (this.page.controlEnabled && this.page.converterState != null) {
					// DelayedRefreshRunnable checks this flag and skips restoring savedState while
					// it is true.
					this.page.waitingReply = true;
					this.page.savedState = this.page.converterState.copy();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
