package cc.ralnero.ijia2.model;

/**
 * Result of a background task: a result code, a message and the data the code goes with.
 */
public class ApiResult {

	public int code;
	public String message;
	public Object data;

	public ApiResult(int code) {
		this.code = code;
	}

	public ApiResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ApiResult(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}
}
