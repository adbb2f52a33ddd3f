/*
 * Updates ConverterWindPage from converter state broadcasts: a full state string is decoded by
 * ExtCodeCodec into converterState and the switch icon refreshed, then the progress indicator is
 * hidden.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.codec.ExtCodeCodec;

import org.json.JSONException;
import org.json.JSONObject;

class WindStateReceiver extends BroadcastReceiver {

	final ConverterWindPage page;
	
	WindStateReceiver (ConverterWindPage page){
		this.page = page;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_CONVERTER_STATE")) {
			String msg = intent.getStringExtra("EXTRA_RESULT_STRING");
			try{
				JSONObject obj = new JSONObject(msg);
				String deviceId = obj.getString("device_id");
				
				int deviceType = obj.getInt("device_type");
			
				String stateInfo = obj.getString("state_info");
				if (stateInfo.length() > 0) {
					// skip the two-character prefix; a full state is 34 characters
					stateInfo = stateInfo.substring(2);
					// A 36-character string leaves 34 after the prefix and is decoded; any other
					// length is skipped, but progress is still hidden.
					if (stateInfo.length() == 34) {
						page.converterState = ExtCodeCodec.decodeExtCode(stateInfo);
						page.updateSwitchIcon(page.converterState);
					}
				}
				this.page.showProgress(false);
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			
		}
		
	}

}
