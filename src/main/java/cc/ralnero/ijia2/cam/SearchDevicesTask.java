/*
 * Scans for devices off the UI thread with the NetSdk singleton, filling an array sized by
 * SearchParams.maxDevices. It returns that array in an ApiResult with code 2, or code 3 when no
 * SDK instance exists. On the UI thread it cancels the progress dialog, then either shows a
 * search-failed tip or passes the array to the step-one fragment for filtering.
 */
package cc.ralnero.ijia2.cam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.model.ApiResult;

import com.xm.DeviceInfo;
import com.xm.NetSdk;

/**
 * 查询设备
 * 
 */
class SearchDevicesTask extends AsyncTask<SearchParams, Integer, ApiResult> {

	final CamConfigStepOneFragment stepOneFragment;
	
	private Activity activity;
	
	private ProgressDialog progressDialog;
	
	public SearchDevicesTask(CamConfigStepOneFragment stepOneFragment, Activity activity) {
		super();
		this.stepOneFragment = stepOneFragment;
		this.activity = activity;
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setCancelable(false);
	}

	protected ApiResult searchDevices(SearchParams... params) {
		publishProgress(1);
		
		NetSdk sdk = NetSdk.getInstance();
		
		ApiResult result;
		if (sdk == null) {
			result = new ApiResult(3);
		} else {
			SearchParams param = params[0];
			
			// 查询到的结果保存在这里
			DeviceInfo[] devices = new DeviceInfo[param.maxDevices];
			
			// 查询
			sdk.SearchDevice(devices, param.maxDevices, param.timeout, param.localOnly);
			
			// Code 2 is returned whatever SearchDevice reports. Slots it leaves unset stay null,
			// and showSearchResults skips them.
			result = new ApiResult(2, "", devices);
		}
		
		return result;
	}

	protected void showResult(ApiResult result) {
		super.onPostExecute(result);
		
		publishProgress(2);
		
		// Any code other than 3 is treated as carrying a device array.
		if (result.code == 3) {
			TipToaster.showTip(activity, R.string.cam_config_search_fail);
		} else {
			stepOneFragment.showSearchResults((DeviceInfo[]) result.data);
		}
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		
		switch (values[0]) {
			case 1:
				// The message comes from the fragment's resources, so the fragment must still be
				// attached when this runs.
				progressDialog.setMessage(stepOneFragment.getString(R.string.cam_config_searching));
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
	protected ApiResult doInBackground(SearchParams... searchParams) {
		return searchDevices(searchParams);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
