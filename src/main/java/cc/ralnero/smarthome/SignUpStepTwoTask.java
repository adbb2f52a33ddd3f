/*
 * Registers an account on a worker thread and passes the outcome to
 * SignUpStepTwoPage.handleRegisterResult on the UI thread. registerAccount opens a socket to the
 * host and port from Preferences and looks up the country id for the phone number. It writes the
 * packet built by UserCommand.createChangeName from nickname, phone, password and country id, then
 * reads packets until one matches the request. The JSON errcode becomes the result code, and any
 * I/O or JSON failure becomes -1.
 */
package cc.ralnero.smarthome;

import android.os.AsyncTask;

import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.request.UserCommand;
import cc.ralnero.ijia2.prefs.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

class SignUpStepTwoTask extends AsyncTask<String, Integer, ApiResult> {
	private static final String TAG = SignUpStepTwoTask.class.getSimpleName();

	private SignUpStepTwoPage page;

	public SignUpStepTwoTask(SignUpStepTwoPage activity) {
		page = activity;
	}

	private ApiResult registerAccount(String nickName, String privatePhone,
			String password) {
		Socket socket = null;
		try {
			String serverName = Preferences.getIpAddress();
			int port = Preferences.getIpPort();

			socket = SocketConnector.connect(serverName, port, 3000, 5000);

			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();

			String countryId = Preferences.getCountryId(privatePhone);

			Packet request = UserCommand.createChangeName(nickName,
					privatePhone, password, countryId);
			request.writeTo(out);

			// read response, make sure we read the same type packet
			Packet response = null;
			// Packets that do not match the request are skipped; an IOException while reading ends
			// the loop with the -1 result.
			do {
				response = Packet.readPacket(in);
			} while (!response.matches(request));

			String json = response.getPayloadText();
			JSONObject objApi = new JSONObject(json);
			int ret = objApi.getInt("errcode");
			// Success uses the three-argument ApiResult with empty strings, and any other code
			// uses the code-only constructor.
			if (ret == 0) {

				return new ApiResult(ret, "", "");
			}

			return new ApiResult(ret);
		} catch (IOException e) {
			return new ApiResult(-1, "");
		} catch (JSONException e) {
			return new ApiResult(-1, "");
		} finally {
			// Closed on every path; a close error is ignored so the result already chosen stands.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Argument order must match SignUpStepTwoListener's execute call: nickname, phone, password;
	 * fewer than three entries throws.
	 */
	protected ApiResult register(String... values) {
		String name = values[0];
		String phone = values[1];
		String password = values[2];

		return registerAccount(name, phone, password);
	}

	protected void handleResult(ApiResult result) {
		page.handleRegisterResult(result);
	}

	protected void onProgress(Integer... values) {
		@SuppressWarnings("unused")
		int progress = values[0].intValue();
	}

	@Override
	protected ApiResult doInBackground(String... values) {
		return register(values);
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
