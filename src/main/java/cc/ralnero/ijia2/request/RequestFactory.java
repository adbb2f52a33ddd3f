/*
 * Builds add-device request packets from device parameters or from a ready JSON string. Each
 * create method assembles a JSONObject through a matching private builder and passes it to
 * Packet.toIntArray for the packet body under OP_ADD_DEVICE. It then attaches the same JSONObject
 * as the packet's extra, so the request fields stay readable after encoding. The three builders
 * differ only in which keys they write and which device types add optional keys.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AutoSceneItem;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {

	/**
	 * unitId is written under the "room_id" key; childDeviceType and childIndex reach the body
	 * only when remoteType is 6 or 7.
	 */
	public static Packet createAddDevice(int deviceType, int remoteType, String linkTo, String linkToName, String deviceId, int floorId, int unitId, int childDeviceType, int childIndex) throws JSONException {
		JSONObject requestBodyJson = buildDeviceJson(deviceType, remoteType, linkTo, linkToName, deviceId, floorId, unitId, childDeviceType, childIndex);
		Packet result = new Packet(OpCode.OP_ADD_DEVICE, Packet.toIntArray(requestBodyJson));
		result.setExtra(requestBodyJson);
		return result;
	}

	/**
	 * Which optional keys appear depends on deviceType, as decided in buildSecondaryDeviceJson.
	 */
	public static Packet createAddSecondaryDevice(int deviceType, String deviceId, String name, int floorId, int unitId, String city, int checkInterval, String parentDeviceId, int parentDeviceType) throws JSONException {
		JSONObject requestBodyJson = buildSecondaryDeviceJson(deviceType, deviceId, name, floorId, unitId, city, checkInterval, parentDeviceId, parentDeviceType);
		Packet result = new Packet(OpCode.OP_ADD_DEVICE, Packet.toIntArray(requestBodyJson));
		result.setExtra(requestBodyJson);
		return result;
	}

	/**
	 * Both lists must be non-null; remotes must hold Controller objects and scenes AutoSceneItem
	 * objects, or the casts in the builder throw ClassCastException.
	 */
	public static Packet createAddDeviceWithLinks(int deviceType, String deviceId, String deviceName, List scenes, List remotes) throws JSONException {
		JSONObject requestBodyJson = buildDeviceWithLinksJson(deviceType, deviceId, deviceName, scenes, remotes);
		Packet result = new Packet(OpCode.OP_ADD_DEVICE, Packet.toIntArray(requestBodyJson));
		result.setExtra(requestBodyJson);
		return result;
	}

	/**
	 * If the string does not parse, the error is logged and no packet is built: null is returned.
	 */
	public static Packet parseAddDevice(String jsonString) {

		JSONObject jsonObject = null;

		try {

			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {

			e.printStackTrace();
			return null;
		}
		// The parsed object is used without checking its keys, so any valid JSON object yields an
		// add-device packet.
		Packet result = new Packet(OpCode.OP_ADD_DEVICE, Packet.toIntArray(jsonObject));
		result.setExtra(jsonObject);
		return result;
	}

	/**
	 * Writes seven keys on every call, with linkTo under "parent_device_id" and linkToName under
	 * "name". Example: remoteType 5 yields seven keys, while remoteType 7 adds
	 * "parent_device_type" and "index" for nine.
	 */
	private static JSONObject buildDeviceJson(int deviceType, int remoteType, String linkTo, String linkToName, String deviceId, int floorId, int roomId, int childDeviceType, int childIndex) throws JSONException {
		JSONObject requestBodyJson = new JSONObject();
		requestBodyJson.put("device_type", deviceType);
		requestBodyJson.put("remote_type", remoteType);
		requestBodyJson.put("parent_device_id", linkTo);
		requestBodyJson.put("name", linkToName);
		requestBodyJson.put("device_id", deviceId);
		requestBodyJson.put("floor_id", floorId);
		requestBodyJson.put("room_id", roomId);
		if (remoteType == 6 || remoteType == 7) {
			requestBodyJson.put("parent_device_type", childDeviceType);
			requestBodyJson.put("index", childIndex);
		}
		return requestBodyJson;
	}


	private static JSONObject buildSecondaryDeviceJson(int deviceType, String deviceId, String name, int floorId, int roomId, String city, int interval, String parentDeviceId, int parentDeviceType) throws JSONException {
		JSONObject requestBodyJson = new JSONObject();
		requestBodyJson.put("link_token", "000");
		requestBodyJson.put("device_type", deviceType);
		requestBodyJson.put("device_id", deviceId);
		requestBodyJson.put("name", name);
		requestBodyJson.put("floor_id", floorId);
		requestBodyJson.put("room_id", roomId);
		// Types 29 and 30 carry their parent as "parent_id" plus "parent_type".
		if (deviceType == 29 || deviceType == 30) {
			requestBodyJson.put("parent_id", parentDeviceId);
			requestBodyJson.put("parent_type", parentDeviceType);
		}

		// The decimal range 20–27 and the hex range 0x21–0x28 (33–40) send parentDeviceId as
		// "gateway_id". Neither range contains 29 or 30, so a type gets the parent keys or the
		// gateway key, never both. Example: type 34 gets gateway_id, type 28 gets neither.
		if (deviceType == 20 || deviceType == 21 || deviceType == 22 || deviceType == 23 || deviceType == 24 || deviceType == 25 || deviceType == 26 || deviceType == 27 || deviceType == 0x21
				|| deviceType == 0x22 || deviceType == 0x23 || deviceType == 0x24 || deviceType == 0x25 || deviceType == 0x26 || deviceType == 0x27 || deviceType == 0x28) {
			requestBodyJson.put("gateway_id", parentDeviceId);
		}

		// Only type 6 sends the city and detection interval; for other types those arguments are
		// ignored.
		if (deviceType == 6) {
			requestBodyJson.put("city", city);
			requestBodyJson.put("detection_interval", interval);
		}

		return requestBodyJson;
	}

	/**
	 * Each kept remote or scene becomes an object holding only "device_id", added in list order.
	 */
	private static JSONObject buildDeviceWithLinksJson(int deviceType, String deviceId, String name, List scenes, List remotes) throws JSONException {
		JSONObject requestBodyJson = new JSONObject();
		requestBodyJson.put("link_token", "000000");
		requestBodyJson.put("device_type", deviceType);
		requestBodyJson.put("device_id", deviceId);
		requestBodyJson.put("name", name);
		JSONArray remotesJsonArray = new JSONArray();
		for (Iterator remoteIterator = remotes.iterator(); remoteIterator.hasNext();) {
			Controller remote = (Controller) remoteIterator.next();
			JSONObject remoteInfoJson = new JSONObject();
			// The id is dereferenced by equals below, so a remote whose id is null throws
			// NullPointerException.
			String remoteId = remote.getId();
			// ids "0" and "-1" are not sent
			if (!remoteId.equals("0") && !remoteId.equals("-1")) {
				remoteInfoJson.put("device_id", remoteId);
				remotesJsonArray.put(remoteInfoJson);
			}
		}

		JSONArray sceneJsonArray = new JSONArray();
		for (Iterator sceneIterator = scenes.iterator(); sceneIterator.hasNext();) {
			AutoSceneItem scene = (AutoSceneItem) sceneIterator.next();
			JSONObject sceneInfoJson = new JSONObject();
			String sceneDeviceId = scene.getId();
			// Same filter as for remotes, so a scene list holding only such ids still sends an
			// empty "scenes" array.
			if (!sceneDeviceId.equals("0") && !sceneDeviceId.equals("-1")) {
				sceneInfoJson.put("device_id", sceneDeviceId);
				sceneJsonArray.put(sceneInfoJson);
			}
		}

		requestBodyJson.put("scenes", sceneJsonArray);
		requestBodyJson.put("remotes", remotesJsonArray);
		return requestBodyJson;
	}

}
