/*
 * Hosts the gateway setup flow, swapping fragments in one container as SetupListener reports
 * steps. It starts with AddGatewayFragment, moves to a search fragment and then to a config
 * fragment built with the host and port stored in Preferences. On ALL_DONE it keeps the gateway
 * id, ends the current session by setting the connection state, stopping the message service and
 * sending a local logout broadcast, and then shows a completion dialog whose button is handled by
 * GatewayExitClickListener.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.f.setup.SetupListener;
import cc.ralnero.ijia2.f.setup.SetupStep;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.ServiceLauncher;
import cc.ralnero.ijia2.view.PageActionListener;

/**
 * Main gateway configuring activity.
 */
public class GatewayConfigPage extends BaseActivity implements SetupListener,PageActionListener {

	private final String serverAddress ="203.0.113.38";
	private android.support.v4.app.FragmentManager fragmentManager;

	String gatewayId;

	@Override
	protected boolean hasNetworkStatusBar() {
		// This page hides the network status bar that BaseActivity can show.
		return false;
	}

	@Override
	public void onStepChanged(SetupStep setupStep,Bundle bundle) {
		switch (setupStep) {
			case STARTER_NEXT:
				GatewaySearchFragment searchFragment = new GatewaySearchFragment();
				fragmentManager.beginTransaction().replace(R.id.container,searchFragment).commit();
				break;
			// Both steps lead to the same config fragment, which gets true along with the saved
			// host and port.
			case MODE_WAN:
			case SERVER_ADDR_NEXT:
				int port = Preferences.getIpPort();
				String host = Preferences.getIpAddress();
				GatewayConfigFragment configFragment = new GatewayConfigFragment(true, host, port);
				fragmentManager.beginTransaction().replace(R.id.container, configFragment).commit();
				break;

			case ALL_DONE:
				// With no bundle, gatewayId keeps whatever value it had before.
				if(bundle!=null) {
					gatewayId = bundle.getString("BUNDLE_GATEWAY_ID");
				}

				initHandler();

				break;
			default:
				break;
		}
	}

	/**
	 * Runs only at ALL_DONE: the connection is marked as ended by the user before the message
	 * service stops, and the completion dialog appears after the logout broadcast.
	 */
	private void initHandler(){
		ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
		ServiceLauncher.stopMessageService();
		Intent logoutIntent = new Intent(IntentConstants.ACTION_LOGOUT);
		LocalBroadcastManager.getInstance(this).sendBroadcast(logoutIntent);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.gateway_config_complete);
		builder.setMessage(R.string.gateway_config_complete_tip);
		builder.setPositiveButton(R.string.ok, new GatewayExitClickListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_config_page);
		// init title bar
		actionBarHolder.setTitle(R.string.gateway_config_title);
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		// init view
		fragmentManager = getSupportFragmentManager();
		AddGatewayFragment addGatewayFragment = new AddGatewayFragment();
		fragmentManager.beginTransaction().replace(R.id.container, addGatewayFragment).commit();

	}

	@Override
	protected void exitPage() {

	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {


	}


}
