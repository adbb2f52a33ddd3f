/*
 * Sends a phone number and check code to the server on a worker thread and hands the outcome to
 * SignUpStepOnePage.handleCodeResult on the UI thread. verifyCode connects to the host and port
 * stored in Preferences, writes a PhoneCheckCodeRequest packet and reads packets until one matches
 * the request. The errcode field of the JSON payload becomes the result code, and any I/O or JSON
 * failure becomes -1. Each call opens its own socket and closes it before returning.
 */
package cc.ralnero.smarthome;

import android.os.AsyncTask;

import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.request.PhoneCheckCodeRequest;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

class SignUpStepOneTask extends AsyncTask<String, Integer, ApiResult> {

	private static final String TAG = SignUpStepOneTask.class.getSimpleName();

	private SignUpStepOnePage page;

	public SignUpStepOneTask(SignUpStepOnePage activity) {
		page = activity;
	}

	private ApiResult verifyCode(String privatePhone, String checkCode) {
		Socket socket = null;
		try {
			String serverName = Preferences.getIpAddress();
			int port = Preferences.getIpPort();

			socket = SocketConnector.connect(serverName, port, 3000, 5000);

			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();

			Packet request = PhoneCheckCodeRequest.phoneCheckCode(privatePhone, checkCode);
			request.writeTo(out);

			// 读服务器，直到和我们相同的报文
			Packet response = null;
			// Unmatched packets are skipped; an IOException from readPacket leaves the loop and
			// gives the -1 result.
			do {
				response = Packet.readPacket(in);
			} while (!response.matches(request));

			String result = response.getPayloadText();
			JSONObject objApi = new JSONObject(result);
			int code = objApi.getInt("errcode");
			LogUtil.log(TAG, "\u947e\u5cf0\u5f47\u942d\ue15d\u4fca\u6960\u5c83\u7609\u942e\ufffd" + Integer.toString(code));
			// The phone number travels back with the code, and the message is empty.
			return new ApiResult(code, "", privatePhone);
		} catch (IOException e) {
			return new ApiResult(-1, "", privatePhone);
		} catch (JSONException e) {
			return new ApiResult(-1, "", privatePhone);
		} finally {
			// The socket is closed on success and on failure, and a close error is ignored so it
			// cannot replace the result.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * values[0] is the phone number and values[1] the code; fewer than two entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected ApiResult verify(String... values) {
		String phone = values[0];
		String code = values[1];
		return verifyCode(phone, code);
	}

	protected void handleResult(ApiResult result) {
		page.handleCodeResult(result);
	}

	protected void onProgress(Integer... values) {
		@SuppressWarnings("unused")
		int progress = values[0].intValue();
	}

	/**
	 * Runs on a worker thread, which keeps the socket work off the UI thread.
	 */
	@Override
	protected ApiResult doInBackground(String... values) {
		return verify(values);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgress(values);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
}
