/*
 * First setup step. The Next menu item or the retry button starts a WifiConnectTask, which calls
 * showSearchResult on the UI thread when it finishes. Code 1 moves the listener on to the WAN
 * step; any other code shows a hint and reveals the retry button.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.f.setup.SetupStep;
import cc.ralnero.ijia2.model.ApiResult;

public class GatewaySearchFragment extends CallbackFragment {   
	private Button retryButton;
	private TextView hintText;
	private boolean searchRunning = false;
	
	private void switchToWanMode() {
		listener.onStepChanged(SetupStep.MODE_WAN, null);
	}
	
	// 1: found, 2: search failed, 3: check timed out, 4: canceled
	final void showSearchResult(ApiResult result) {
		// The task only produces codes 1, 2 and 3. An unexpected code leaves the current hint
		// unchanged but still shows the retry button.
		switch (result.code) {
		case 1:
			switchToWanMode();
			return;
		case 2:
			hintText.setText(R.string.gateway_config_search_fail);
			break;
		case 3:
			hintText.setText(R.string.gateway_config_check_timeout);
			break;
		case 4:
			hintText.setText(R.string.gateway_config_canceled);
			break;
		default:
			break;
		}
		retryButton.setVisibility(View.VISIBLE);
	}
	
	final void startSearch() {
		// A new task is created per call because an AsyncTask executes only once. The arguments
		// are a 15000 ms search timeout and a 3000 ms connect timeout.
		new WifiConnectTask(this, true).execute(15000, 3000);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.gateway_config_fragment_next, menu);
    };

    
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gateway_config_search_fragment, container, false);
		hintText = (TextView) v.findViewById(R.id.hint);
		hintText.setText(R.string.gateway_config_step_one);
		retryButton = (Button) v.findViewById(R.id.retryButton);
		retryButton.setOnClickListener(new RetryClickListener2(this));
		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.next) {
			startSearch();
		}
		// Returns true for every item, so all items count as handled even when they are ignored.
		return true;
	}
}
