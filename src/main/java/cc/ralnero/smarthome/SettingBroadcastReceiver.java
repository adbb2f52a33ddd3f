/*
 * Applies device settings reported by broadcast to ConverterHightSettingPage: the baud rate and
 * checksum indices are stored on the page and on its converter, and their labels are shown. Other
 * actions are ignored.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.util.IntentConstants;

import org.json.JSONException;
import org.json.JSONObject;

class SettingBroadcastReceiver extends BroadcastReceiver {

	final ConverterHightSettingPage page;
	
	SettingBroadcastReceiver(ConverterHightSettingPage page){
		this.page = page;
	}
	
	@Override
	public void onReceive(Context context, Intent inetnt) {
		final String action = inetnt.getAction();
		if (IntentConstants.ACTION_DEVICE_INFROMATRION.equals(action)) {
			String msg = inetnt.getStringExtra(IntentConstants.ACTION_DEVICE_INFROMATRION);
			try {
				// Expects {"setting":{"baud_rate":n,"checksum":n}}. Both values are indices into
				// botelvArr and parityArr.
				JSONObject obj = new JSONObject(msg);
				obj = obj.getJSONObject("setting");
				this.page.baudIndex = obj.getInt("baud_rate");
				this.page.parityIndex = obj.getInt("checksum");
				// Always writes to converter, whatever converterType is.
				this.page.converter.setBaudRate(this.page.baudIndex);
				this.page.converter.setChecksum(this.page.parityIndex);
				this.page.baudView.setText(this.page.botelvArr[this.page.baudIndex]);
				this.page.parityView.setText(this.page.parityArr[this.page.parityIndex]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
