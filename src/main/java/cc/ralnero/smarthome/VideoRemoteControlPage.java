/*
 * Runs a remote-control screen for one socket whose buttons each stand for a named key that can be
 * learned and then sent. onCreate reads the socket id, gives every button click and long-click
 * listeners plus a fixed key name, then loads the learned keys for this socket from HomeCache into
 * a name-keyed map. A short press looks up the button's name in that map and sends the stored code
 * through RemoteCommands. A long press opens the config page, first asking for confirmation if the
 * key is already learned. The map is rebuilt whenever a HomeCache.ACTION_NOTIFY broadcast arrives.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.LearnedKey;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote-control page for one socket. Each button's view id maps to a fixed key name, and that
 * name maps to the LearnedKey stored for this socket. A long press starts learning or relearning
 * the key. A short press sends a learned key and warns when the key is not learned yet.
 */
public class VideoRemoteControlPage extends BaseActivity
		implements
			View.OnClickListener,
			View.OnLongClickListener {

	/**
	 * Read from the launching intent. It filters which cached keys belong here and is forwarded to
	 * the config page, the num-pad page and every send.
	 */
	private String socketId;

	private Button powerButton;
	private Button tvavButton;
	private Button volumeButton;
	private Button volIncButton;
	private Button volDecButton;
	private Button upButton;
	private Button leftButton;
	private Button downButton;
	private Button rightButton;
	private Button okButton;
	private Button chIncButton;
	private Button chDecButton;
	private Button homeButton;
	private Button numPadButton;
	private Button refreshButton;
	private Button backwardButton;
	private Button previousButton;
	private Button pauseButton;
	private Button stopButton;
	private Button forwardButton;
	private Button nextButton;

	/**
	 * Holds only this socket's keys, filled by hideNetworkStatus. If two cached keys share a name,
	 * HashMap.put keeps whichever comes later in the cache list.
	 */
	private Map commandsByName = new HashMap(); // by command name
	/**
	 * Filled once in onCreate and never changed after, so it holds exactly the 21 button ids
	 * registered there.
	 */
	private SparseArray keyNames = new SparseArray(); // by view id

	/**
	 * Returns null for any view id that onCreate never registered.
	 */
	private String getKeyName(int id) {
		if (keyNames != null) {
			return (String) (keyNames.get(id));
		} else {
			return null;
		}
	}

	/**
	 * SparseArray.append is fastest when ids arrive in increasing order but still stores correctly
	 * in any order.
	 */
	private void setKeyName(int id, String name) {
		if (keyNames != null) {
			keyNames.append(id, name);
		}
	}

	/**
	 * A null name is an allowed HashMap lookup and gives null unless a key was stored under a null
	 * name.
	 */
	private LearnedKey findCommand(String name) {
		if (commandsByName == null) {
			return null;
		} else {
			return (LearnedKey) (commandsByName.get(name));
		}
	}

	// Tells the user to long-press the key when nothing has been learned for it yet
	private void warnIfUnset(int id) {
		// An unregistered id and a registered but unlearned name both lead to the prompt.
		String name = getKeyName(id);
		if ((name == null) || (findCommand(name) == null)) {
			TipToaster.showMessage(this, "未设置过此按键，请长按按键设置");
		}
	}

	/**
	 * Long-press path. Ids without a key name are ignored, learned keys ask before being
	 * relearned, and unlearned keys go straight to the config page.
	 */
	private void onKeyPressed(int id) {
		String name = getKeyName(id);
		if (name == null) {
			return;
		}
		LearnedKey command = findCommand(name);
		if (command != null) {
			showRelearnDialog(name);
		} else {
			openConfigPage(name);
		}
	}

	/**
	 * The confirm listener is built with this page and the key name, so a confirmation acts on the
	 * same key that was long-pressed.
	 */
	private void showRelearnDialog(String name) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("该按键已学习过，是否继续");
		dialog.setPositiveButton("确定", new RemoteCommandClickListener(this, name));
		dialog.setNegativeButton("取消", new RemoteCancelClickListener(this));
		dialog.create().show();
	}

	/**
	 * Package-private rather than private, so other classes in this package can open the config
	 * page for a given key name.
	 */
	final void openConfigPage(String name) {
		Intent intent = new Intent(this, VideoRemoteControlConfigPage.class);
		intent.putExtra("EXTRA_SOCKET_ID", socketId);
		intent.putExtra("EXTRA_NAME", name);
		startActivity(intent);
	}

	/**
	 * Clearing first lets keys removed from the cache drop out of the map. For example, a cache
	 * list of three keys, two with this socket's device id, leaves two entries here.
	 */
	private void hideNetworkStatus() {
		commandsByName.clear();
		@SuppressWarnings("unchecked")
		ArrayList<LearnedKey> keys = HomeCache.getInstance().getRooms();
		if (keys != null) {
			for (LearnedKey key : keys) {
				if (key.getDeviceId().equals(socketId)) {
					commandsByName.put(key.getName(), key);
				}
			}
		}
	}

	/**
	 * The base class still handles its own actions. Only ACTION_NOTIFY reloads the map, so later
	 * presses see newly learned or removed keys.
	 */
	@Override
	protected void onConnectionBroadcast(Context context, Intent intent) {
		super.onConnectionBroadcast(context, intent);
		String action = intent.getAction();
		if (HomeCache.ACTION_NOTIFY.equals(action)) {
			hideNetworkStatus();
			LogUtil.log("", "");
		}
	}

	/**
	 * Extends the base filter with ACTION_NOTIFY, the action that onConnectionBroadcast reacts to.
	 */
	@Override
	protected IntentFilter createStatusFilter() {
		IntentFilter filter = super.createStatusFilter();
		filter.addAction(HomeCache.ACTION_NOTIFY);
		return filter;
	}

	@Override
	public void onClick(View view) {
		// The num-pad button opens its own page with the socket id and returns before the warning
		// and send steps.
		if (view == numPadButton) {
			Intent intent = new Intent(this, VideoRemoteControlNumPadPage.class);
			intent.putExtra("EXTRA_SOCKET_ID", socketId);
			startActivity(intent);
			return;
		} else {
			// The warning runs before the send check. An unlearned key shows the prompt and then
			// sends nothing, because findCommand returns null for it.
			warnIfUnset(view.getId());
		}

		// A view that is not one of these buttons falls through without sending anything.
		if ((view == powerButton) || (view == tvavButton)
				|| (view == volumeButton) || (view == volIncButton)
				|| (view == volDecButton) || (view == upButton)
				|| (view == leftButton) || (view == downButton)
				|| (view == rightButton) || (view == okButton)
				|| (view == chIncButton) || (view == chDecButton)
				|| (view == homeButton) || (view == numPadButton)
				|| (view == refreshButton) || (view == backwardButton)
				|| (view == previousButton) || (view == pauseButton)
				|| (view == stopButton) || (view == forwardButton)
				|| (view == nextButton)) {
			// A learned key sends the button id the socket gave it when it learned the key.
			LearnedKey command = findCommand(getKeyName(view.getId()));
			// Only a key found in this socket's map is sent. Unlearned keys stop here after the
			// warning above.
			if (command != null) {
				RemoteCommands.controlDeviceButton(socketId, command.getCode(), 2, 1, 0);
			}
			return;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_remote_control_page);

		// Every later step needs the socket id, so the page closes at once without one.
		socketId = getIntent().getStringExtra("EXTRA_SOCKET_ID");
		if (socketId == null) {
			finish();
			return;
		}

		// Each button gets both listeners and a fixed key name. That name is the only link between
		// the button and its LearnedKey entries in the cache.
		powerButton = (Button) findViewById(R.id.powerButton);
		powerButton.setOnClickListener(this);
		powerButton.setOnLongClickListener(this);
		setKeyName(R.id.powerButton, "predefined_power");

		tvavButton = (Button) findViewById(R.id.tvavButton);
		tvavButton.setOnClickListener(this);
		tvavButton.setOnLongClickListener(this);
		setKeyName(R.id.tvavButton, "predefined_tvav");

		volumeButton = (Button) findViewById(R.id.volumeButton);
		volumeButton.setOnClickListener(this);
		volumeButton.setOnLongClickListener(this);
		setKeyName(R.id.volumeButton, "predefined_mute");

		volIncButton = (Button) findViewById(R.id.volIncButton);
		volIncButton.setOnClickListener(this);
		volIncButton.setOnLongClickListener(this);
		setKeyName(R.id.volIncButton, "predefined_volInc");

		volDecButton = (Button) findViewById(R.id.volDecButton);
		volDecButton.setOnClickListener(this);
		volDecButton.setOnLongClickListener(this);
		setKeyName(R.id.volDecButton, "predefined_volDec");

		upButton = (Button) findViewById(R.id.upButton);
		upButton.setOnClickListener(this);
		upButton.setOnLongClickListener(this);
		setKeyName(R.id.upButton, "predefined_up");

		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		leftButton.setOnLongClickListener(this);
		setKeyName(R.id.leftButton, "predefined_left");

		downButton = (Button) findViewById(R.id.downButton);
		downButton.setOnClickListener(this);
		downButton.setOnLongClickListener(this);
		setKeyName(R.id.downButton, "predefined_down");

		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setOnClickListener(this);
		rightButton.setOnLongClickListener(this);
		setKeyName(R.id.rightButton, "predefined_right");

		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		okButton.setOnLongClickListener(this);
		setKeyName(R.id.okButton, "predefined_ok");

		chIncButton = (Button) findViewById(R.id.chIncButton);
		chIncButton.setOnClickListener(this);
		chIncButton.setOnLongClickListener(this);
		setKeyName(R.id.chIncButton, "predefined_chInc");

		chDecButton = (Button) findViewById(R.id.chDecButton);
		chDecButton.setOnClickListener(this);
		chDecButton.setOnLongClickListener(this);
		setKeyName(R.id.chDecButton, "predefined_chDec");

		homeButton = (Button) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);
		homeButton.setOnLongClickListener(this);
		setKeyName(R.id.homeButton, "predefined_home");

		numPadButton = (Button) findViewById(R.id.numPadButton);
		numPadButton.setOnClickListener(this);
		numPadButton.setOnLongClickListener(this);
		setKeyName(R.id.numPadButton, "predefined_numPad");

		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		refreshButton.setOnLongClickListener(this);
		setKeyName(R.id.refreshButton, "predefined_refresh");

		backwardButton = (Button) findViewById(R.id.backwradButton);
		backwardButton.setOnClickListener(this);
		backwardButton.setOnLongClickListener(this);
		setKeyName(R.id.backwradButton, "predefined_backward");

		previousButton = (Button) findViewById(R.id.previousButton);
		previousButton.setOnClickListener(this);
		previousButton.setOnLongClickListener(this);
		setKeyName(R.id.previousButton, "predefined_previous");

		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(this);
		pauseButton.setOnLongClickListener(this);
		setKeyName(R.id.pauseButton, "predefined_pause");

		stopButton = (Button) findViewById(R.id.stopButton);
		stopButton.setOnClickListener(this);
		stopButton.setOnLongClickListener(this);
		setKeyName(R.id.stopButton, "predefined_stop");

		forwardButton = (Button) findViewById(R.id.forwardButton);
		forwardButton.setOnClickListener(this);
		forwardButton.setOnLongClickListener(this);
		setKeyName(R.id.forwardButton, "predefined_forward");

		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
		nextButton.setOnLongClickListener(this);
		setKeyName(R.id.nextButton, "predefined_next");

		// Runs after every key name is registered, so the map is ready before the first click can
		// arrive.
		hideNetworkStatus();
	}

	@Override
	public boolean onLongClick(View view) {
		// A long press on the num-pad does nothing. Returning true for every view consumes the
		// long press, so Android does not also fire onClick for it.
		if (view != numPadButton) {
			onKeyPressed(view.getId());
		}
		return true;
	}
}
