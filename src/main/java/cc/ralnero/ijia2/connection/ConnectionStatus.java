/*
 * Lists connection states with a numeric code and an optional hint-string resource, where 0 means
 * none.
 */
package cc.ralnero.ijia2.connection;

import cc.ralnero.app.R;

//包含连接信息的一个枚举值
public enum ConnectionStatus {

	/**
	 * Codes are not unique: UNKNOWN, ACCOUNT_VERIFIED, ACCOUNT_NOT_VERIFIED and SOCKET_CONNECTED
	 * all use 0, so a code cannot be mapped back to one constant.
	 */
	UNKNOWN(0),
	LOGIN_OK(1),
	ACCOUNT_VERIFIED(0),
	ACCOUNT_NOT_VERIFIED(0, R.string.connection_state0),
	CONFIG_COUNTER_NOT_MATCHED(4),
	GATEWAY_SWITCH_LIST_FAILED(6, R.string.connection_state6),
	SOCKET_CONNECTED(0),
	SOCKET_FAILED(7, R.string.connection_state7),
	SOCKET_BROKEN(21, R.string.connection_state15),
	STARTING(25),
	END_BY_USER(64);

	private final int code;    //状态码
	private final int messageResId;    //提示文字资源ID，0表示没有

	ConnectionStatus(int code) {
		this.messageResId = 0;
		this.code = code;
	}

	ConnectionStatus(int code, int messageResId) {
		this.messageResId = messageResId;
		this.code = code;
	}

	//对应的获取（变量的）方法
	public int getCode() {
		return code;
	}

	/**
     * @return 错误状态返回对应的提示文字资源ID，其余状态返回0
     */
	public int getMessageResId() {
		int result = 0;
		// Only the four constants given a resource reach a case; the rest keep 0, which also
		// equals their stored messageResId.
		switch(this) {
			case ACCOUNT_NOT_VERIFIED:
				result = messageResId;
				break;

			case SOCKET_FAILED:
				result = messageResId;
				break;

			case GATEWAY_SWITCH_LIST_FAILED:
				result = messageResId;
				break;

			case SOCKET_BROKEN:
				result = messageResId;
				break;
		}

		return result;
	}
}
