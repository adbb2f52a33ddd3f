/*
 * Second wizard step. It reads a device ID, user name and password, builds LoginParams for the IP
 * and port handed over from step one, and runs CheckLoginTask to try a login in the background.
 * onCheckResult then compares the entered ID with the password field of the returned params. On a
 * match it passes the connection details to the host as GO_STEP_THREE; otherwise it shows a
 * failure tip.
 */
package cc.ralnero.ijia2.cam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.model.ApiResult;

import com.xm.LoginParams;

public class CamConfigStepTwoFragment extends CamConfigStepFragment {
	
	private TextView hintView;
	
	private EditText devIdEditText;
	
	private EditText usernameEditText;
	
	private EditText passwordEditText;
	
	private String ip;
	
	private int port;
	
	/**
	 * Typed device ID, kept so onCheckResult can compare against it after the background check
	 * finishes.
	 */
	private String devId;
	
	/**
	 * Returns null after showing a tip when input is invalid, and the caller then starts no check.
	 */
	private LoginParams buildLoginParams() {
		LoginParams params = null;
		
		devId = devIdEditText.getText().toString();
		// The ID must be exactly 16 characters. A 15- or 17-character entry is rejected before the
		// user name is read.
		if (devId.length() != 16) {
			TipToaster.showTip(getActivity(), R.string.cam_config_input_error);
		} else {
			String username = usernameEditText.getText().toString();
			if (username.length() == 0) {
				TipToaster.showTip(getActivity(), R.string.cam_config_input_error2);
			} else {
				String password = passwordEditText.getText().toString();
				params = new LoginParams();
				params.host = ip;
				params.port = port;
				params.passwordBytes = username.getBytes();
				params.username = username;
				params.serialNo = password;
				params.streamIndex = 0;
			}
		}
		
		return params;
	}
	
	/**
	 * Runs on the UI thread from CheckLoginTask.onPostExecute. Only code 2 carries LoginParams in
	 * data, so the cast is reached only for that code.
	 */
	final void onCheckResult(ApiResult result) {
		if (result.code == 2) {
			LoginParams params = (LoginParams) result.data;
			// A null password field counts as a mismatch rather than throwing.
			if ((params.password != null) && params.password.equals(devId)) {
				TipToaster.showTip(getActivity(), R.string.cam_config_check_success);
				Bundle bundle = new Bundle();
				bundle.putString("serialNum", params.password);
				bundle.putString("ip", params.host);
				bundle.putInt("port", params.port);
				bundle.putString("username", params.username);
				bundle.putString("password", params.serialNo);
				bundle.putInt("digChannel", params.mode);
				stepListener.onResult(CamConfigStep.GO_STEP_THREE, bundle);
			} else {
				TipToaster.showTip(getActivity(), R.string.cam_config_check_fail);
			}
		} else {
			TipToaster.showTip(getActivity(), R.string.cam_config_check_fail2);
		}
	}
	
	/**
	 * Used when the system re-creates the fragment; it starts with an empty Bundle.
	 */
	public CamConfigStepTwoFragment() {
		this(new Bundle());
	}
	
	/**
	 * Only ip and port are needed at this step. An empty Bundle leaves ip null and port 0.
	 */
	public CamConfigStepTwoFragment(Bundle bundle) {
		ip = bundle.getString("ip");
		port = bundle.getInt("port");
		LogUtil.log("", "");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cam_config_step_one_page, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cam_config_step_two_fragment, container, false);
		
		hintView = (TextView) view.findViewById(R.id.hint);
		hintView.setText(R.string.cam_config_second_step);
		
		devIdEditText = (EditText) view.findViewById(R.id.devIdEditText);
		usernameEditText = (EditText) view.findViewById(R.id.usernameEditText);
		passwordEditText = (EditText) view.findViewById(R.id.passEditText);
		
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.next) {
			LoginParams params = buildLoginParams();
			if (params != null) {
				CheckLoginTask task = new CheckLoginTask(this, getActivity());
				task.execute(params);
			}
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
}
