/*
 * Runs one request to the server off the main thread and hands the outcome to SignUpStepTwoPage.
 * doInBackground takes the phone number, password and ticket in that order. It opens a socket,
 * writes a packet built by PasswordResetCommand, reads packets until one matches, and takes
 * errcode from that packet's JSON payload. onPostExecute then passes the ApiResult to
 * page.handleResetResult on the UI thread.
 */
package cc.ralnero.smarthome;

import android.os.AsyncTask;

import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.request.PasswordResetCommand;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册请求的后台任务
 */
class SignUpRequestTask extends AsyncTask<String, Integer, ApiResult> {
	private static final String TAG = SignUpRequestTask.class.getSimpleName();
	private SignUpStepTwoPage page;

	public SignUpRequestTask(SignUpStepTwoPage page) {
		super();
		this.page = page;
	}

	// 发送注册请求，并接收注册请求的返回，且获取返回值的内容
	private ApiResult sendSignUpRequest(String phoneNumber, String password,
			String ticket) {
		ApiResult result;
		Socket s = null;
		try {
			// 获取服务器连接
			s = SocketConnector.connect(Preferences.getIpAddress(), Preferences.getIpPort(), 3000, 5000);
			InputStream is = s.getInputStream();
			OutputStream os = s.getOutputStream();

			// 构建注册请求包
			Packet req = PasswordResetCommand.createPasswordReset(phoneNumber,
					password, ticket, Preferences.getCountryId(phoneNumber));
			// 写到请求包到输出流
			req.writeTo(os);

			Packet resp;
			// Packets that do not match the request are discarded, and the loop ends only on a
			// match or when readPacket throws.
			do {
				// 从输入流读取来自服务器的包
				resp = Packet.readPacket(is);
			} while (!resp.matches(req));

			// 获取返回包内容并解析成JSON格式
			String json = resp.getPayloadText();
			JSONObject jobj = new JSONObject(json);
			// 获取服务器错误内容
			int errcode = jobj.getInt("errcode");

			LogUtil.log(TAG, Integer.toString(errcode));

			// 保存数据到注册数据对象
			result = new ApiResult(errcode, "", phoneNumber);

		} catch (IOException e) {
			// I/O and JSON failures both return errcode -1 with empty text, so the page cannot
			// tell the two apart.
			return new ApiResult(-1, "");
		} catch (JSONException e) {
			return new ApiResult(-1, "");
		} finally {
			// The socket is closed on every path, including the early returns, and a failure while
			// closing is ignored.
			try {
				if (s != null)
					s.close();
			} catch (IOException e2) {
			}
		}

		return result;
	}

	// 后台发送请求功能接口
	@Override
	protected ApiResult doInBackground(String... params) {
		// params must hold at least three elements, or an ArrayIndexOutOfBoundsException is
		// thrown.
		ApiResult result = sendSignUpRequest(params[0], params[1], params[2]);
		return result;
	}

	// 请求返回后的处理接口
	@Override
	protected void onPostExecute(ApiResult result) {
		page.handleResetResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int progress = values[0].intValue();
	}
}
