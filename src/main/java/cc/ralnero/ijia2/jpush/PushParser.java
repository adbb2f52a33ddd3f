/*
 * Turns a push's JSON payload into a PushInfo holding a localized sentence and the sender's
 * timestamp, looking up room and device names in HomeCache. Only two push_type values are handled,
 * "call" and "low_battery". Any other type, malformed JSON or a non-numeric time yields null.
 */
package cc.ralnero.ijia2.jpush;

import android.content.Context;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParser {
	
	public static PushInfo parse(Context context,String message){
		try {
			JSONObject json = new JSONObject(message);
			// A missing push_type makes getString throw JSONException, which is caught below and
			// leads to null.
			String pushType = json.getString("push_type");
			if(pushType.equals("call")){
				int bitsRoomId = json.getInt("room_id");
				// The time arrives as a string, so a non-numeric value throws
				// NumberFormatException, also caught below.
				long timeMillis = Long.parseLong(json.getString("current_time_millis"));
				// room_id packs the floor in the high nibble and the area in the low nibble; for
				// example 0x23 gives floor 2, area 3.
				int floorId = bitsRoomId>>4;
				int areaId = bitsRoomId&0x0f;
				AreaItem addr = HomeCache.getInstance().findAddress(areaId, floorId);
				// Falls back to the unknown-area text when the address or its display name is
				// missing.
				String area = context.getString(R.string.push_unknow_area);
				if (addr!=null&&addr.getDisplayName(context)!=null) {
					area = addr.getDisplayName(context);
				}
				String text = area+context.getString(R.string.push_call_request);
				return new PushInfo(text, timeMillis);
			} else if(pushType.equals("low_battery")){
				int switchId = json.getInt("switch_id");
				long timeMillis = Long.parseLong(json.getString("current_time_millis"));
				// The switch name and its area fall back separately, so a device without an area
				// still shows its own name.
				Device d = HomeCache.getInstance().getDevice(switchId);
				String dName = context.getString(R.string.push_unknow_switch);
				if (d!=null&&d.getName()!=null) {
					dName = d.getName();
				}
				String area = context.getString(R.string.push_unknow_area);
				if (d!=null&&d.getArea()!=null&&d.getArea().getDisplayName(context)!=null) {
					area = d.getArea().getDisplayName(context);
				}
				String text = area+context.getString(R.string.push_de)+dName+context.getString(R.string.push_tip);
				return new PushInfo(text, timeMillis);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return null;
	}
	
}
