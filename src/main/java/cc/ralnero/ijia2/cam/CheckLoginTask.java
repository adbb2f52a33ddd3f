/*
 * Checks device credentials off the UI thread. It logs in through the NetSdk singleton with window
 * index -1, logs out at once on success, and hands an ApiResult to the step-two fragment. Code 2
 * carries the original LoginParams, while code 3 means there was no SDK instance or the login
 * failed. A non-cancelable progress dialog is shown and later cancelled through progress values 1
 * and 2.
 */
package cc.ralnero.ijia2.cam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xm.LoginParams;
import com.xm.NetSdk;
import cc.ralnero.ijia2.model.ApiResult;

class CheckLoginTask extends AsyncTask<LoginParams, Integer, ApiResult> {
	
	final CamConfigStepTwoFragment stepTwoFragment;
	
	private Activity activity;
	
	private ProgressDialog progressDialog;
	
	public CheckLoginTask(CamConfigStepTwoFragment stepTwoFragment, Activity activity) {
		super();
		this.stepTwoFragment = stepTwoFragment;
		this.activity = activity;
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setCancelable(false);
	}

	protected ApiResult checkLogin(LoginParams... params) {
		publishProgress(1);
		
		NetSdk sdk = NetSdk.getInstance();
		
		ApiResult result;
		if (sdk == null) {
			result = new ApiResult(3);
		} else {
			int[] loginStatus = new int[1];
			LoginParams param = params[0];
			
			long loginId = sdk.onLoginDevNat(-1, param, loginStatus, param.streamIndex);
			
			// The login only proves the details work, so it is closed right away and never kept.
			if (loginId > 0) {
				sdk.onDevLogout(loginId);
				result = new ApiResult(2, "", param);
			} else {
				result = new ApiResult(3);
			}
		}
		
		return result;
	}

	protected void onCheckResult(ApiResult result) {
		super.onPostExecute(result);
		
		publishProgress(2);
		
		stepTwoFragment.onCheckResult(result);
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		
		switch (values[0]) {
			case 1:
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
	protected ApiResult doInBackground(LoginParams... params) {
		return checkLogin(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onCheckResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
