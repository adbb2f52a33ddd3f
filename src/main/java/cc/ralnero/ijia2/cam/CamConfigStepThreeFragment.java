/*
 * Last wizard step. It shows the device type and IP from the Bundle built in step two and asks for
 * a display name. On Next, it stores the camera through HomeCache, shows a success tip and
 * finishes the wizard activity. The type label comes from digChannel: 0 reads as camera, a
 * positive value as video and a negative one as unknown.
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
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.util.TipToaster;

public class CamConfigStepThreeFragment extends CamConfigStepFragment {
	
	private TextView hintView;
	
	private TextView typeTextView;
	
	private TextView ipTextView;
	
	private EditText nameEditText;
	
	private String serialNumber;
	
	private String ip;
	
	private int port;
	
	private String username;
	
	private String password;
	
	private int digChannel;
	
	private String name;
	
	/**
	 * Keeps the typed text in name for onOptionsItemSelected. An empty name shows a tip and blocks
	 * saving, but whitespace alone passes the check.
	 */
	private boolean validateName() {
		name = nameEditText.getText().toString();
		if (name.length() == 0) {
			TipToaster.showTip(getActivity(), R.string.cam_config_input);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Used when the system re-creates the fragment; it starts with an empty Bundle.
	 */
	public CamConfigStepThreeFragment() {
		this(new Bundle());
	}
	
	/**
	 * Missing keys give null strings and 0 ints. An empty Bundle therefore yields digChannel 0,
	 * which shows the camera type label.
	 */
	public CamConfigStepThreeFragment(Bundle bundle) {
		serialNumber = bundle.getString("serialNum");
		ip = bundle.getString("ip");
		port = bundle.getInt("port");
		username = bundle.getString("username");
		password = bundle.getString("password");
		digChannel = bundle.getInt("digChannel");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cam_config_step_one_page, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cam_config_step_three_fragment, container, false);
		
		hintView = (TextView) view.findViewById(R.id.hint);
		hintView.setText(R.string.cam_config_third_step);
		
		typeTextView = (TextView) view.findViewById(R.id.typeContentTextView);
		if (digChannel == 0) {
			typeTextView.setText(R.string.cam_config_camera);
		} else if (digChannel > 0) {
			typeTextView.setText(R.string.cam_config_video);
		} else {
			typeTextView.setText(R.string.cam_config_unknow);
		}
		
		ipTextView = (TextView) view.findViewById(R.id.ipContentTextView);
		ipTextView.setText(ip);
		
		nameEditText = (EditText) view.findViewById(R.id.nameEditText);
		
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The name check runs only for Next. A failed check keeps the page open with nothing
		// saved.
		if ((item.getItemId() == R.id.next) && validateName()) {
			if (digChannel > 0) {
				HomeCache.updateCamera(serialNumber, digChannel);
			}
			HomeCache.addCamera(serialNumber, name, ip, port, username, password, digChannel);
			TipToaster.showTip(getActivity(), R.string.cam_config_success);
			getActivity().finish();
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
}
