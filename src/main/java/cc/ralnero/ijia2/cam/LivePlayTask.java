/*
 * Starts live playback for one window of CamLivePage in the background. With login set, it first
 * logs in and stores page.loginId. It then registers a PlayCallback, opens real play with the
 * page's PlayParams, records the handle, and wires the SDK data callback before starting the
 * window's view. The result is 2 on success, 1 with no SDK and 3 on any failed step. On the UI
 * thread, success shows a tip and anything else opens the page's retry dialog.
 */
package cc.ralnero.ijia2.cam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;

import com.xm.LoginParams;
import com.xm.NetSdk;

class LivePlayTask extends AsyncTask<LoginParams, Integer, Integer> {
	
	final CamLivePage page;
	
	private Activity activity;
	
	private ProgressDialog progressDialog;
	
	private NetSdk sdk;
	
	private int windowIndex;
	
	private boolean login;
	
	private boolean quiet;
	
	public LivePlayTask(CamLivePage page, Activity activity, NetSdk sdk, int windowIndex, boolean login, boolean quiet) {
		super();
		this.page = page;
		this.activity = activity;
		this.sdk = sdk;
		this.windowIndex = windowIndex;
		this.login = login;
		this.quiet = quiet;
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setCancelable(false);
	}

	protected Integer playWindow(LoginParams... params) {
		Integer result;
		
		// With no SDK instance, the progress dialog is never shown and the result is 1.
		if (sdk == null) {
			result = 1;
		} else {
			publishProgress(1);
			
			LoginParams param = params[0];
			
			// 需要时先登录设备
			if (login) {
				int[] loginStatus = new int[1];
				// Writes the page's login id directly so logoutDevice and onResume see it. A
				// non-positive id ends the task with 3.
				page.loginId = sdk.onLoginDevNat(windowIndex, param, loginStatus, param.streamIndex);
				if (page.loginId <= 0) {
					return 3;
				}
			}
			
			sdk.addListener(new PlayCallback(this));
			
			// 开始实时播放
			long mHandle = sdk.onRealPlay(windowIndex, page.loginId, page.playParams);
			
			if (mHandle < 0) {
				result = 3;
			} else {
				// The handle must be stored before setDataCallback, which reads it back from
				// page.playHandles.
				page.setPlayHandle(windowIndex, mHandle);
				sdk.SetVBufferCount(30);
				
				int ret = sdk.setDataCallback(page.playHandles[windowIndex]);
				if (ret < 0) {
					result = 3;
				} else {
					page.showWindow(windowIndex);
					page.setWindowChannel(windowIndex, page.playParams.channel);
					result = 2;
				}
			}
		}
		
		return result;
	}

	protected void onPlayResult(Integer result) {
		super.onPostExecute(result);
		
		publishProgress(2);
		
		// Both 1 and 3 lead to the retry dialog.
		if (result == 2) {
			TipToaster.showTip(activity, R.string.login_success);
		} else {
			page.showErrorDialog(page.getString(R.string.login_fail));
		}
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		
		switch (values[0]) {
			case 1:
				progressDialog.setMessage(page.getString(R.string.cam_login));
				progressDialog.show();
				break;
			case 2:
				progressDialog.cancel();
				break;
			default:
				break;
		}
	}

	@Override
	protected Integer doInBackground(LoginParams... params) {
		return playWindow(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onPlayResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
