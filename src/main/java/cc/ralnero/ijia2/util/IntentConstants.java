/*
 * Holds one table of string keys and broadcast action names, built once from the running app's
 * package name. Most fields use PACKAGE_PREFIX. Every ACTION_ field other than ACTION_PREFIX
 * itself, plus EXTRA_LOGIN_FAILED_HINT, uses ACTION_PREFIX, which adds "action." on top. Each
 * value is its prefix followed by the field's own name, so a sender and a receiver agree only when
 * both read the same field. Static initialization runs in declaration order, so PACKAGE_PREFIX and
 * then ACTION_PREFIX are set before any value that depends on them.
 */
package cc.ralnero.ijia2.util;

import cc.ralnero.smarthome.AppContext;

/**
 * None of these fields is a compile-time constant, because PACKAGE_PREFIX comes from a method
 * call. Each read therefore goes through this class at run time and triggers its initialization on
 * first use, and the values cannot serve as switch case labels. Since no field name contains a
 * dot, no two fields share a value.
 */
public class IntentConstants {

	/**
	 * Computed once, when the class is first initialized, by asking the AppContext singleton for
	 * the package name, so AppContext.getInstance() must already give a usable instance by then.
	 * The trailing dot separates package from key: with package name p this is "p.", and
	 * EXTRA_MARK becomes "p.EXTRA_MARK".
	 */
	public static final String PACKAGE_PREFIX = AppContext.getInstance()
			.getPackageName() + ".";

	/**
	 * Bundle keys follow the same pattern, so with package name p this is "p.BUNDLE_KEY_DETAIL".
	 * Renaming the suffix changes the key, and data written under the old value is then no longer
	 * found.
	 */
	public static final String	BUNDLE_KEY_DETAIL                      = PACKAGE_PREFIX
																			+ "BUNDLE_KEY_DETAIL";
	public static final String	BUNDLE_KEY_LOGIN_RESULT                = PACKAGE_PREFIX
																			+ "BUNDLE_KEY_LOGIN_RESULT";
	public static final String	BUNDLE_KEY_UPDATE_DEVICE_LIST_RESULT   = PACKAGE_PREFIX
																			+ "BUNDLE_KEY_UPDATE_DEVICE_LIST_RESULT";

	// ---------------------service------------------------------------
	public static final String	EXTRA_MESSAGE_TYPE                     = PACKAGE_PREFIX
																			+ "EXTRA_MESSAGE_TYPE";
	/**
	 * The EXTRA_LOCAL_ keys all sit directly under PACKAGE_PREFIX, as in
	 * "p.EXTRA_LOCAL_OPERATE_TYPE", one level above the "p.action." names.
	 */
	public static final String	EXTRA_LOCAL_OPERATE_TYPE               = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_OPERATE_TYPE";
	public static final String	EXTRA_LOCAL_AREA_ID                    = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_AREA_ID";
	public static final String	EXTRA_LOCAL_ROOM_ID                    = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_ROOM_ID";
	public static final String	EXTRA_LOCAL_FLOOR_ID                   = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_FLOOR_ID";
	public static final String	EXTRA_LOCAL_DEVICE_ID                  = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_DEVICE_ID";
	public static final String	EXTRA_LOCAL_DEVICE_ACTION              = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_DEVICE_ACTION";
	public static final String	EXTRA_LOCAL_SCENE_ID                   = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_ID";
	public static final String	EXTRA_LOCAL_SCENARIO_ID                = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENARIO_ID";
	public static final String	EXTRA_LOCAL_SCENE_STATE                = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_STATE";
	public static final String	EXTRA_LOCAL_DEVICE_TYPE                = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_DEVICE_TYPE";
	/**
	 * List-valued extras are still named by plain string keys, and the key records nothing about
	 * the value's type, so writer and reader must agree on that type separately.
	 */
	public static final String	EXTRA_LOCAL_SCENE_DEVICE_ACTION_LIST   = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_DEVICE_ACTION_LIST";
	public static final String	EXTRA_LOCAL_SCENARIO_DEVICE_ACTION_LIST = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENARIO_DEVICE_ACTION_LIST";
	public static final String	EXTRA_LOCAL_DEVICE_LIST_DEVICE_TYPE    = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_DEVICE_LIST_DEVICE_TYPE";
	public static final String	EXTRA_LOCAL_LOCK_ACTION                = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_LOCK_ACTION";
	public static final String	EXTRA_LOCAL_SWITCH_ID                  = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SWITCH_ID";
	public static final String	EXTRA_LOCAL_SWITCH                     = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SWITCH";
	public static final String	EXTRA_LOCAL_PORTS                      = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_PORTS";
	public static final String	EXTRA_LOCAL_AUTH_REQUEST               = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_AUTH_REQUEST";
	public static final String	EXTRA_LOCAL_CLEANING_LOCK              = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_CLEANING_LOCK";
	public static final String	EXTRA_LOCAL_CLEANING_SWITCH_SET        = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_CLEANING_SWITCH_SET";
	public static final String	EXTRA_LOCAL_TIMER                      = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_TIMER";
	/**
	 * Value is "p.EXTRA_LOCAL_TIMER_ID_SET", which is a different key from "p.EXTRA_LOCAL_TIMER"
	 * above, because keys only match in full and never by prefix.
	 */
	public static final String	EXTRA_LOCAL_TIMER_ID_SET               = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_TIMER_ID_SET";
	public static final String	EXTRA_MARK                             = PACKAGE_PREFIX
																			+ "EXTRA_MARK";
	// 注册 用户信息
	public static final String	EXTRA_REMOTE_REGISTER_MOD_INFO         = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_REGISTER_MOD_INFO";
	public static final String	EXTRA_REMOTE_REGISTER_INFO             = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_REGISTER_INFO";
	/**
	 * Value is "p.EXTRA_REMOTE_REGISTER_USERNAME". The field only names the key and holds no user
	 * data itself.
	 */
	public static final String	EXTRA_REMOTE_REGISTER_USERNAME          = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_REGISTER_USERNAME";
	// 修改密码用户信息
	public static final String	EXTRA_REMOTE_REGISTER_OLD_PASSWORD     = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_REGISTER_OLD_PASSWORD";
	/**
	 * The old and new password keys differ only in one word of the suffix. Swapping them still
	 * compiles but reads the other value.
	 */
	public static final String	EXTRA_REMOTE_REGISTER_NEW_PASSWORD     = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_REGISTER_NEW_PASSWORD";
	// 登录用户信息
	public static final String	EXTRA_REMOTE_LOGIN_USERNAME            = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_LOGIN_USERNAME";
	public static final String	EXTRA_REMOTE_LOGIN_PASSWORD            = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_LOGIN_PASSWORD";
	// 获取户型
	public static final String	EXTRA_REMOTE_GET_LAYOUT_AREA           = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_GET_LAYOUT_AREA";

	/**
	 * A separate key from EXTRA_REMOTE_REGISTER_MOD_INFO above; names that look alike still give
	 * distinct strings.
	 */
	public static final String	EXTRA_REMOTE_PASSWORD_MOD_INFO         = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_PASSWORD_MOD_INFO";
	public static final String	EXTRA_IF_CONNECT_TO_SERVER             = PACKAGE_PREFIX
																			+ "EXTRA_IF_CONNECT_TO_SERVER";
	/**
	 * Server address and port travel under two separate keys, "p.EXTRA_SERVER_IP" and
	 * "p.EXTRA_SERVER_PORT", so each must be put and read on its own.
	 */
	public static final String	EXTRA_SERVER_IP                        = PACKAGE_PREFIX
																			+ "EXTRA_SERVER_IP";
	public static final String	EXTRA_SERVER_PORT                      = PACKAGE_PREFIX
																			+ "EXTRA_SERVER_PORT";
	public static final String	EXTRA_REMOTE_SCENARIO_TYPE              = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_TYPE";
	public static final String	EXTRA_ISWIRELESS                       = PACKAGE_PREFIX
																			+ "EXTRA_ISWIRELESS";
	public static final String	EXTRA_SCENE_CONFIG_MODE                = PACKAGE_PREFIX
																			+ "EXTRA_SCENE_CONFIG_MODE";
	// ---------------------service------------------------------------

	// ---------------------Action------------------------------------
	public static final String	ACTION_PREFIX                          = PACKAGE_PREFIX
																			+ "action.";
	/**
	 * Every action name from here on is built from ACTION_PREFIX, so with package name p this one
	 * reads "p.action.ACTION_MSG_SERVICE_STARTING". ACTION_PREFIX must stay declared above its
	 * first use, because Java rejects a forward reference by simple name in a static initializer.
	 */
	public static final String	ACTION_MSG_SERVICE_STARTING            = ACTION_PREFIX
																			+ "ACTION_MSG_SERVICE_STARTING";
	public static final String	ACTION_MSG_SERVICE_READY               = ACTION_PREFIX
																			+ "ACTION_MSG_SERVICE_READY";
	public static final String	ACTION_MSG_SERVICE_QUIT                = ACTION_PREFIX
																			+ "ACTION_MSG_SERVICE_QUIT";
	public static final String	ACTION_LOGOUT                          = ACTION_PREFIX
																			+ "ACTION_LOGOUT";
	public static final String	ACTION_SCENE_CREATE                    = ACTION_PREFIX
																			+ "ACTION_SCENE_CREATE";
	public static final String	ACTION_SCENE_MODIFY                    = ACTION_PREFIX
																			+ "ACTION_SCENE_MODIFY";
	public static final String	ACTION_LOGIN_RESULT                    = ACTION_PREFIX
																			+ "ACTION_LOGIN_RESULT";
	public static final String	ACTION_LOCAL_LOGIN_OK                  = ACTION_PREFIX
																			+ "ACTION_LOCAL_LOGIN_OK";
	public static final String	ACTION_LOGIN_FAILED                    = ACTION_PREFIX
																			+ "ACTION_LOGIN_FAILED";
	/**
	 * This EXTRA_ name is built on ACTION_PREFIX, giving "p.action.EXTRA_LOGIN_FAILED_HINT". Code
	 * that builds the key by hand from PACKAGE_PREFIX would not match it.
	 */
	public static final String	EXTRA_LOGIN_FAILED_HINT                = ACTION_PREFIX
																			+ "EXTRA_LOGIN_FAILED_HINT";
	public static final String	ACTION_REMOTE_LOGIN_OK                 = ACTION_PREFIX
																			+ "ACTION_REMOTE_LOGIN_OK";
	public static final String	ACTION_LOCAL_GATEWAY_NOT_FOUND         = ACTION_PREFIX
																			+ "ACTION_LOCAL_GATEWAY_NOT_FOUND";
	public static final String	ACTION_CONNECTION_FAILED               = ACTION_PREFIX
																			+ "ACTION_CONNECTION_FAILED";
	public static final String	ACTION_DEVICE_LIST_UPDATED             = ACTION_PREFIX
																			+ "ACTION_DEVICE_LIST_UPDATED";
	/**
	 * The value repeats the field name letter for letter, "p.action.ACTION_DEVICE_INFROMATRION",
	 * so any receiver matching a literal must use this exact spelling.
	 */
	public static final String	ACTION_DEVICE_INFROMATRION             = ACTION_PREFIX
																			+ "ACTION_DEVICE_INFROMATRION";
	public static final String	ACTION_SWITCH_ID_LIST                  = ACTION_PREFIX
																			+ "ACTION_SWITCH_ID_LIST";
	public static final String	ACTION_LOCAL_SCENE_CONFIG              = ACTION_PREFIX
																			+ "ACTION_LOCAL_SCENE_CONFIG";
	public static final String	ACTION_CONFIG_LOCAL_SCENE_OK           = ACTION_PREFIX
																			+ "ACTION_CONFIG_LOCAL_SCENE_OK";
	public static final String	ACTION_CONFIG_SWITCH_REGISTER_REQUEST  = ACTION_PREFIX
																			+ "ACTION_CONFIG_SWITCH_REGISTER_REQUEST";
	public static final String	ACTION_ABNORMAL_SWITCH_CONNECTION      = ACTION_PREFIX
																			+ "ACTION_ABNORMAL_SWITCH_CONNECTION";
	public static final String	ACTION_ERROR                           = ACTION_PREFIX
																			+ "ACTION_ERROR";
	/**
	 * Gives "p.action.ACTION_GET_LIGHT_NUM", a different string from GET_LIGHT_NUM further down,
	 * which is "p.GET_LIGHT_NUM" under PACKAGE_PREFIX.
	 */
	public static final String	ACTION_GET_LIGHT_NUM                   = ACTION_PREFIX
																			+ "ACTION_GET_LIGHT_NUM";
	public static final String	ACTION_SET_LIGHT_NUM                   = ACTION_PREFIX
																			+ "ACTION_SET_LIGHT_NUM";
	public static final String	ACTION_TIMER_LIST                      = ACTION_PREFIX
																			+ "ACTION_TIMER_LIST";
	public static final String	ACTION_MESSAGE_UPDATE                  = ACTION_PREFIX
																			+ "ACTION_MESSAGE_UPDATE";
	/**
	 * Value is "p.action.ACTION_RMOTE_MESSAGE_UPDATE", spelled as the field, and distinct from
	 * ACTION_MESSAGE_UPDATE just above, so each must be registered for separately.
	 */
	public static final String	ACTION_RMOTE_MESSAGE_UPDATE            = ACTION_PREFIX
																			+ "ACTION_RMOTE_MESSAGE_UPDATE";
	public static final String	ACTION_SCENARIO_LIST                   = ACTION_PREFIX
																			+ "ACTION_SCENARIO_LIST";
	public static final String	ACTION_SCENE_STATE                     = ACTION_PREFIX
																			+ "ACTION_SCENE_STATE";
	public static final String	ACTION_SCENARIO_DETAIL                 = ACTION_PREFIX
																			+ "ACTION_SCENARIO_DETAIL";
	public static final String	ACTION_AIRBOX_DETAIL                   = ACTION_PREFIX
																			+ "ACTION_AIRBOX_DETAIL";

	/**
	 * As with the other fields, the suffix is the field name exactly,
	 * "p.action.ACTION_WALLSOCKET_ENERY".
	 */
	public static final String	ACTION_WALLSOCKET_ENERY                = ACTION_PREFIX
																			+ "ACTION_WALLSOCKET_ENERY";
	// ---------------------Action------------------------------------

	// ---------------------Utility------------------------------------
	public static final String	EXTRA_MESSENGER                        = PACKAGE_PREFIX
																			+ "EXTRA_MESSENGER";
	/**
	 * The utility keys go back to PACKAGE_PREFIX, for example "p.EXTRA_REMOTE_OPERATE_TYPE".
	 */
	public static final String	EXTRA_REMOTE_OPERATE_TYPE              = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_OPERATE_TYPE";
	/**
	 * This prefixed key, "p.EXTRA_REMOTE_LOGIN_ACCOUNT_INFO", is not the same string as the bare
	 * "EXTRA_REMOTE_LOGIN_ACCOUNT_INFO" that ServiceLauncher.startMessageService writes, so
	 * reading with this field does not find that extra.
	 */
	public static final String	EXTRA_REMOTE_LOGIN_ACCOUNT_INFO        = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_LOGIN_ACCOUNT_INFO";
	public static final String	EXTRA_REMOTE_LOGIN_RESULT              = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_LOGIN_RESULT";
	public static final String	EXTRA_SERVICE_LOGIN_MODE               = PACKAGE_PREFIX
																			+ "EXTRA_SERVICE_LOGIN_MODE";
	// 返回的结果码
	public static final String	EXTRA_RESULT_CODE                      = PACKAGE_PREFIX
																			+ "EXTRA_RESULT_CODE";
	/**
	 * The result keys share the "p.EXTRA_RESULT_" stem but are compared whole, so the device id
	 * and device type never overwrite each other.
	 */
	public static final String	EXTRA_RESULT_DEVICE_ID                 = PACKAGE_PREFIX
																			+ "EXTRA_RESULT_DEVICE_ID";
	public static final String	EXTRA_RESULT_DEVICE_TYPE               = PACKAGE_PREFIX
																			+ "EXTRA_RESULT_DEVICE_TYPE";
	// 返回的的户型
	public static final String	EXTRA_RESULT_AREA_LAYOUT               = PACKAGE_PREFIX
																			+ "EXTRA_RESULT_AREA_LAYOUT";
	public static final String	EXTRA_WHICH_FRAGMENT                   = PACKAGE_PREFIX
																			+ "EXTRA_WHICH_FRAGMENT";
	public static final String	EXTRA_TYPE                             = PACKAGE_PREFIX
																			+ "EXTRA_TYPE";
	public static final String	EXTRA_URL                              = PACKAGE_PREFIX
																			+ "EXTRA_URL";
	public static final String	EXTRA_CONTEXT                          = PACKAGE_PREFIX
																			+ "EXTRA_CONTEXT";
	public static final String	EXTRA_USER_INFO                        = PACKAGE_PREFIX
																			+ "EXTRA_USER_INFO";
	public static final String	EXTRA_ACCOUNT_INFO                     = PACKAGE_PREFIX
																			+ "EXTRA_ACCOUNT_INFO";
	public static final String	EXTRA_LOCAL_SWITCH_ID_LIST             = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SWITCH_ID_LIST";

	public static final String	EXTRA_LOCAL_SCENE_CONFIG               = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_CONFIG";
	public static final String	EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO";

	public static final String	EXTRA_LOCAL_SCENE_TYPE                 = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_TYPE";
	public static final String	EXTRA_LOCAL_SCENE_SWITCH_ID            = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_SWITCH_ID";
	public static final String	EXTRA_LOCAL_SCENE_SWITCH               = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_SCENE_SWITCH";
	public static final String	EXTRA_LOCAL_ABNORMAL_SWITCH_CONNECTION = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_ABNORMAL_SWITCH_CONNECTION";
	/**
	 * Built on PACKAGE_PREFIX with no "action." segment, so it never equals ACTION_GET_LIGHT_NUM,
	 * even though both end in GET_LIGHT_NUM.
	 */
	public static final String	GET_LIGHT_NUM                          = PACKAGE_PREFIX
																			+ "GET_LIGHT_NUM";
	public static final String	EXTRA_LOCAL_ACTION_TIMER_LIST          = PACKAGE_PREFIX
																			+ "EXTRA_LOCAL_ACTION_TIMER_LIST";
	public static final String	EXTRA_REMOTE_SCENARIO_LIST             = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_LIST";
	public static final String	EXTRA_REMOTE_SCENARIO_STATE            = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_STATE";
	/**
	 * The suffix extends that of EXTRA_REMOTE_SCENARIO_STATE. Because keys are compared whole,
	 * "p.EXTRA_REMOTE_SCENARIO_STATE_AIR" and "p.EXTRA_REMOTE_SCENARIO_STATE" never clash.
	 */
	public static final String	EXTRA_REMOTE_SCENARIO_STATE_AIR        = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_STATE_AIR";
	public static final String	EXTRA_REMOTE_SCENARIO_ID               = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_ID";
	public static final String	EXTRA_REMOTE_SCENARIO_NAME             = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_NAME";
	public static final String	EXTRA_REMOTE_SCENARIO_ICON             = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_ICON";
	public static final String	EXTRA_REMOTE_SCENARIO_DETAIL           = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_SCENARIO_DETAIL";
	public static final String	EXTRA_REMOTE_AIRBOX_DETAIL             = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_AIRBOX_DETAIL";
	public static final String	EXTRA_REMOTE_TIMER_LIST                = PACKAGE_PREFIX
																			+ "EXTRA_REMOTE_TIMER_LIST";
	// ---------------------Utility------------------------------------

	public static final String	ACTION_CAM_CHANNEL_DB_CHANGED          = ACTION_PREFIX
																			+ "ACTION_CAM_CHANNEL_DB_CHANGED";
	/**
	 * These ACTION_ fields come after the utility block but still use ACTION_PREFIX, which was set
	 * earlier in declaration order, so they resolve to "p.action.ACTION_..." like the others.
	 */
	public static final String	ACTION_CAM_DEVICE_DB_CHANGED           = ACTION_PREFIX
																			+ "ACTION_CAM_DEVICE_DB_CHANGED";
	public static final String	ACTION_AREA_UPLOAD                     = ACTION_PREFIX
																			+ "ACTION_AREA_UPLOAD";
	public static final String	ACTION_AREA_UPDATE                     = ACTION_PREFIX
																			+ "ACTION_AREA_UPDATE";
	public static final String	ACTION_DISTANCE_CHANGE                 = ACTION_PREFIX
																			+ "ACTION_DISTANCE_CHANGE";
	public static final String	ACTION_SCENE_EXECUTE                   = ACTION_PREFIX
																			+ "ACTION_SCENE_EXECUTE";
	public static final String	ACTION_SCENARIO                        = ACTION_PREFIX
																			+ "ACTION_SCENARIO";

	public static final String	ACTION_COPY_CONTROLLER                 = ACTION_PREFIX
																			+ "ACTION_COPY_CONTROLLER";
	/**
	 * Last value, "p.action.ACTION_GET_AREA_LAYOUT". It differs from the extra key
	 * EXTRA_REMOTE_GET_LAYOUT_AREA in both prefix and word order.
	 */
	public static final String	ACTION_GET_AREA_LAYOUT                 = ACTION_PREFIX
																			+ "ACTION_GET_AREA_LAYOUT";
}
