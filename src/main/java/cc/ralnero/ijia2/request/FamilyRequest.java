/*
 * Builds the family-management packets. Each method puts its arguments into a JSONObject, turns
 * that into an int array with Packet.toIntArray and wraps it with its OpCode. Calls that need only
 * a home id share buildHomeParams, and the member calls share buildMemberParams. These methods
 * only build packets and send nothing themselves.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.ijia2.model.EmptyRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭管理请求类
 */
public class FamilyRequest {

	/**
	 * 查询家庭列表
	 */
	public static Packet listFamilies() {
		// The family list query carries no arguments, so an empty array is sent.
		int[] empty = new int[0];
		return new Packet(OpCode.OP_FAMILY_LIST, empty);
	}

	/**
	 * 添加家庭
	 */
	public static Packet addFamily(String homeName) throws JSONException {
		JSONObject args = new JSONObject();
		// With org.json, a null value removes the key, so a null name leaves home_name out of the
		// body.
		args.put("home_name", homeName);
		return new Packet(OpCode.OP_FAMILY_ADD, Packet.toIntArray(args));
	}

	/**
	 * 切换当前家庭
	 */
	public static Packet changeFamily(String homeId) throws JSONException {
		// Same one-key body as deleteFamily and familyNow; only the op code tells the three apart.
		return new Packet(OpCode.OP_FAMILY_CHANGE, buildHomeParams(homeId));
	}

	/**
	 * 删除家庭
	 */
	public static Packet deleteFamily(String homeId) throws JSONException {
		return new Packet(OpCode.OP_FAMILY_DELETE, buildHomeParams(homeId));
	}

	/**
	 * 查询家庭详情
	 */
	public static Packet familyNow(String homeId) throws JSONException {
		return new Packet(OpCode.OP_FAMILY_NOW, buildHomeParams(homeId));
	}

	/**
	 * 修改家庭信息; the keys are those the family detail reply carries.
	 */
	public static Packet reviseFamily(String homeId, String homeName, String country, String city,
			String location, double lat, double lng, EmptyRecord area) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("home_id", homeId);
		args.put("home_name", homeName);
		args.put("country", country);
		args.put("city", city);
		args.put("location", location);
		// An area record has no fields, so it is sent as an empty object; no record drops the key.
		args.put("area", area != null ? new JSONObject() : null);
		// org.json rejects NaN or infinite doubles here with JSONException, which this method
		// passes to the caller.
		args.put("lng", lng);
		args.put("lat", lat);
		return new Packet(OpCode.OP_FAMILY_REVISE, Packet.toIntArray(args));
	}

	/**
	 * 分享家庭给其他账号
	 */
	public static Packet shareFamily(String homeId, String countryId, String account) throws JSONException {
		return new Packet(OpCode.OP_FAMILY_SHARE, buildMemberParams(homeId, countryId, account));
	}

	/**
	 * 删除家庭成员
	 */
	public static Packet removeFamilyUser(String homeId, String account, String countryId) throws JSONException {
		// Takes account before countryId, the reverse of shareFamily, but passes them in
		// buildMemberParams' order, so both packets carry the same three keys.
		return new Packet(OpCode.OP_FAMILY_USERDELETE, buildMemberParams(homeId, countryId, account));
	}

	private static int[] buildHomeParams(String homeId) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("home_id", homeId);
		return Packet.toIntArray(args);
	}

	/**
	 * All three parameters are Strings, so a swapped argument still compiles; callers must keep
	 * the homeId, countryId, account order.
	 */
	private static int[] buildMemberParams(String homeId, String countryId, String account) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("home_id", homeId);
		args.put("country_id", countryId);
		args.put("account", account);
		return Packet.toIntArray(args);
	}
}
