/*
 * Checks on a worker thread whether a check code matches a phone number, then reports to
 * SignUpStepOnePage.handleCheckResult on the UI thread. verifyCode opens a socket to the host and
 * port from Preferences and sends a CheckCodeMatchRequest with the phone's country id. It skips
 * responses until one matches the request. On errcode 0 the server's ticket is read and returned
 * together with the phone number. Other codes are logged and returned on their own, and I/O or
 * JSON failures give -1.
 */
package cc.ralnero.smarthome;

import android.os.AsyncTask;

import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.request.CheckCodeMatchRequest;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

class SignUpVerifyTask extends AsyncTask<String, Integer, ApiResult> {

	private static final String TAG = SignUpVerifyTask.class.getSimpleName();

	private SignUpStepOnePage page;

	public SignUpVerifyTask(SignUpStepOnePage activity) {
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

			String countryId = Preferences.getCountryId(privatePhone);

			Packet request = CheckCodeMatchRequest.checkCodeMatched(privatePhone, checkCode, countryId);
			request.writeTo(out);

			// read response, make sure we read the same type packet
			Packet response = null;
			// Non-matching packets are skipped; an IOException from readPacket ends the exchange
			// with code -1.
			do {
				response = Packet.readPacket(in);
			} while (!response.matches(request));

			String json = response.getPayloadText();
			JSONObject objApi = new JSONObject(json);
			int ret = objApi.getInt("errcode");
			if (ret == 0) {
				// A success payload without a ticket field makes getString throw JSONException,
				// which turns the result into -1.
				String newTicket = objApi.getString("ticket");

				// Order is fixed: index 0 holds the phone number and index 1 the new ticket.
				String[] extras = new String[2];
				extras[0] = privatePhone;
				extras[1] = newTicket;

				return new ApiResult(ret, "", extras);
			} else {
				LogUtil.log(TAG, "校验验证码" + Integer.toString(ret));
			}

			return new ApiResult(ret);
		} catch (IOException e) {
			return new ApiResult(-1, "");
		} catch (JSONException e) {
			return new ApiResult(-1, "");
		} finally {
			// The socket is closed whatever the outcome, and close errors are swallowed so they do
			// not replace the result.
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
		page.handleCheckResult(result);
	}

	protected void onProgress(Integer... values) {
		@SuppressWarnings("unused")
		int progress = values[0].intValue();
	}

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
