/*
 * Off the UI thread, asks the server to send an SMS verification code to a phone number, then
 * hands the outcome to ChangePhoneNumPage on the UI thread. The background step connects to the
 * address and port from Preferences and writes one request packet. It then reads packets until one
 * matches the request and wraps that reply's errcode in an ApiResult. Any IOException or
 * JSONException produces errcode -1. The phone number is the first argument to execute.
 */
package cc.ralnero.smarthome;

import android.os.AsyncTask;

import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.request.PhoneCheckCodeRequest;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

 class VerifyCodeTask extends AsyncTask<String, Integer, ApiResult> {
	private ChangePhoneNumPage page;
	private static final String TAG = VerifyCodeTask.class.getSimpleName();

	public VerifyCodeTask(ChangePhoneNumPage page) {
		this.page = page;
	}

	private ApiResult requestVerifyCode(String phoneNum) {
		Socket socket = null;
		// checkCodeId is never filled in; every result carries this empty value.
		String checkCodeId = "";
		try {
			socket = SocketConnector.connect(Preferences.getIpAddress(), Preferences.getIpPort(), 3000,
					5000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();

			Packet req = PhoneCheckCodeRequest.phoneCheckCode(phoneNum, ChangePhoneNumPage.encryptedPhone);
			req.writeTo(out);

			// skip packets until the reply to this request arrives
			Packet resp = null;
			// Unrelated packets are discarded; the loop ends only on a match or when readPacket
			// throws.
			do {
				resp = Packet.readPacket(in);
			} while (!resp.matches(req));

			String respJson = resp.getPayloadText();
			JSONObject jsonResult = new JSONObject(respJson);
			// Only errcode is read; if the field is absent, a JSONException turns the result into
			// -1.
			int errorCode = jsonResult.getInt("errcode");
			LogUtil.log(TAG, "获取短信验证码" + Integer.toString(errorCode));
			ApiResult result = new ApiResult(errorCode, checkCodeId, phoneNum);
			return result;
		} catch (IOException e) {
			return new ApiResult(-1,checkCodeId,phoneNum);
		} catch (JSONException e) {
			return new ApiResult(-1,checkCodeId,phoneNum);
		} finally {
			// Runs on every path, including the returns inside try; a failed close is ignored
			// because the result is already decided.
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
			}
		}
	}

	protected ApiResult fetchVerifyCode(String... params) {
		// Only the first argument is used; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		return requestVerifyCode(params[0]);
	}

	protected void onResult(ApiResult result) {
		page.handleCodeResult(result);
	}

	protected void handleProgress(Integer... progress) {
		progress[0].intValue();
	}

	@Override
	protected ApiResult doInBackground(String... params) {
		return fetchVerifyCode(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		// onPostExecute runs on the UI thread, so handleCodeResult may update views directly.
		onResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

}
