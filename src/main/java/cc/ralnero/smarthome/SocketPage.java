/*
 * Activity screen for one smart socket that shows its on/off state, its timer list and a live
 * countdown for a pending delayed action. onResume sends a state query, and onHandlerMessage
 * matches each reply's mark against the stored request marks (delay, state, rename, toggle,
 * version). Once the socket is online, a state reply triggers timer-list and delay queries, plus a
 * one-time version query for permission-1 homes. Timer lists arrive as a broadcast and replace the
 * contents of the shared timers list that the adapter displays. Button taps send remote commands
 * whose results are handled by the same mark dispatch.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles taps on the toggle, timer, delay and update-tip views and on list
 * rows. Separate helper objects handle menu and timer-row clicks.
 */
public class SocketPage extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ModifyNameListener, PageActionListener {

	// 定时器相关
	private ListView listView;

	/**
	 * Displays the timers list and must be notified after every in-place change to it.
	 */
	private TimerListAdapter timerAdapter;

	/**
	 * Holds TimerItem rows. The adapter keeps this same instance, so updates clear and refill it
	 * rather than replacing the reference.
	 */
	List timers;

	/**
	 * Container shown by showDelay and hidden by cancelDelay.
	 */
	private View delayGroup;

	TextView delayCountDownView;

	/**
	 * Repeating one-second timer. startCountDown replaces it and onDestroy cancels it.
	 */
	private Timer countDownTimer;

	/**
	 * When a reply matches toggleMark, this row's enabled flag is inverted, so it must point at
	 * the row the request was sent for.
	 */
	TimerItem toggleHolder;

	// 标记
	long toggleMark;

	/**
	 * Request ids returned by RemoteCommands, compared with the EXTRA_MARK of each reply to decide
	 * how to handle it.
	 */
	private long delayMark;

	private long stateQueryMark;

	private long renameMark;

	private long versionMark;

	// 延时定时器中用到的变量
	int delaySeconds;

	String delayActionText;

	/**
	 * Last known switch state. It drives the toggle icon and the opposite code sent when the
	 * toggle is tapped.
	 */
	private boolean isOn;

	SocketItem socket;

	// 弹出菜单相关
	MenuOverlay actionMenu;

	/**
	 * Index 0 is rename and index 1 is info. Index 1 is addressed by position to show or hide its
	 * red dot.
	 */
	List menuItems;

	ModifyNamePopup pageHelper;

	// 插座开关
	private ImageView toggleButton;

	private Button timerButton;

	private Button delayButton;
	
	TextView updateTipView; 
	
	/**
	 * Name sent in the rename request. It is applied to socket only when the reply matching
	 * renameMark succeeds.
	 */
	private String pendingName;
	// 是否第一次进入页面
	private boolean firstQuery = true;

	private AdapterView.OnItemClickListener itemClickListener = new SocketPageItemClickListener(this);

	private View.OnClickListener clickListener = new SocketPageViewClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without an EXTRA_SOCKET extra the page finishes before any view is wired. Every later
		// method assumes socket is non-null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_page);
		socket = (SocketItem) getIntent().getSerializableExtra(
				"EXTRA_SOCKET");
		if (socket == null) {
			finish();
			return;
		}
		actionBarHolder.setActionListener(this);
		actionBarHolder.setTitle(socket.getName());
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		// Only homes with permission 1 get the settings button and, later, the version check.
		if(AppContext.getInstance().getCurrentHome().getPermissions()==1)
			actionBarHolder.setRightButton(0, R.drawable.wallsocekt_setting_icon);
		initBroadcast();
		pageHelper = new ModifyNamePopup(this, this);
		toggleButton = (ImageView) findViewById(R.id.toggleButton);
		toggleButton.setOnClickListener(this);
		timerButton = (Button) findViewById(R.id.timerButton);
		timerButton.setOnClickListener(this);
		delayButton = (Button) findViewById(R.id.delayButton);
		delayButton.setOnClickListener(this);
		initHandler();
		listView = (ListView) findViewById(R.id.listView);
		// Created before the adapter because the adapter is built around this list.
		timers = new ArrayList(); 
		timerAdapter = new TimerListAdapter(this, timers, clickListener);
		listView.setAdapter(timerAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		this.updateTipView=(TextView) findViewById(R.id.update_tip);
		updateTipView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A java.util.Timer runs its own thread, so it is cancelled here to keep the task from
		// outliving the page.
		stopCountDown();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// The TimerItem travels under EXTRA_SOCKET and the socket under EXTRA_DEVICE_ID, the same
		// keys used when creating a new timer.
		Intent intent = new Intent(this, TimerSettingPage.class);
		intent.putExtra("EXTRA_SOCKET", (Serializable)timers.get(position));
		intent.putExtra("EXTRA_DEVICE_ID", socket);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		TimerItem timerItem = (TimerItem) timers.get(position);
		showDeleteDialog(timerItem.getTimer());
		// Returning true consumes the long press, so onItemClick does not also open the settings
		// page.
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Picks up the socket with the same id from HomeCache so edits made on other screens show
		// in the title. If none matches, the old object stays.
		List sockets=HomeCache.getInstance().getSockets();
		for(int i=0;i<sockets.size();i++)
		{
			if(socket.getId()==((SocketItem)sockets.get(i)).getId())
			{
				socket=(SocketItem) sockets.get(i);
			}
		}
		actionBarHolder.setTitle(socket.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. The handler uses the reply to chain the timer, delay and version
		// queries.
		stateQueryMark = RemoteCommands.getDeviceState(socket.getSocketId());
	}

	private void showDelay(int delaySeconds, int actionCode) {
		this.delaySeconds = delaySeconds;
		// Starts with zero delay, so the first tick runs immediately.
		this.startCountDown();
		this.delayGroup.setVisibility(View.VISIBLE);
		delayButton.setText(R.string.socket_delay_cancel);
		// An action code of 0 labels the pending delay as switching off. Any other value labels it
		// as switching on.
		if (actionCode == 0) {
			delayActionText = this.getString(R.string.timer_off);
		} else {
			delayActionText = this.getString(R.string.timer_on);
		}
	}

	final void cancelDelay() {
		this.stopCountDown();
		this.delayGroup.setVisibility(View.GONE);
		delayButton.setText(R.string.socket_delay);
	}

	private void startCountDown() {
		// Stops any running timer first so only one countdown ticks. A cancelled Timer cannot be
		// rescheduled, so a new one is created each time.
		stopCountDown();
		countDownTimer = new Timer();
		countDownTimer.scheduleAtFixedRate(new SocketPageCountdownTask(this), 0, 1000);
	}

	private void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		// Only message type 5 is handled. A non-zero error code shows a tip instead of being
		// dispatched.
		if (data != null && msg.what == 5) {
			int errorCode = data
					.getInt("EXTRAR_REMOTE_ERROR_CODE");
			if (errorCode == 0) {
				long mark = data.getLong("EXTRA_MARK");
				if (delayMark == mark) {
					String message = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject json = new JSONObject(message);
						// A top-level delay_config action_code of 0 means no delay is pending.
						// Otherwise delay_time and the nested action code describe the countdown.
						int actionCode = json.getJSONObject("delay_config")
								.getInt("action_code");
						if (actionCode == 0) {
							cancelDelay();
						} else {
							showDelay(json.getJSONObject("delay_config")
									.getInt("delay_time"), json.getJSONObject(
									"delay_config").getJSONObject("action")
									.getInt("action_code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (stateQueryMark == mark) {
					String message = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject json = new JSONObject(message);
						JSONObject state = json.getJSONObject("state");
						// An offline socket only gets a tip, and none of the follow-up queries are
						// sent.
						if (!state.getBoolean("is_online")) {
							TipToaster.showTip(this, R.string.socket_offline2);
						} else {
							isOn = state.getBoolean("is_on");
							updateToggleIcon();
							// 查询定时器
							RemoteCommands.getTimerList(socket.getSocketId());
							// 查询倒计时
							delayMark = RemoteCommands.queryDelay(socket
									.getSocketId());
							// 查询版本信息
							if (firstQuery&&AppContext.getInstance().getCurrentHome().getPermissions()==1) {
								this.versionMark = RemoteCommands
										.getDeviceVersion(socket.getSocketId());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Cleared after any state reply, even an offline one or one that failed to
					// parse. The version is therefore queried only if the first state reply
					// reports the socket online.
					firstQuery = false;
				}else if(2L==mark){
					String message = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject json = new JSONObject(message);
						if (json.getString("device_id").equals(socket.getSocketId())) {
							if (!json.getBoolean("is_online")) {
								TipToaster.showTip(this, R.string.socket_offline2);
							} else {
								isOn = json.getBoolean("is_on");
								updateToggleIcon();
							}
							//查询定时器
							RemoteCommands.getTimerList(socket.getSocketId());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (renameMark == mark) {
					// The name is committed locally only after the device accepts it: title,
					// socket object and SocketDao row together.
					socket.setName(pendingName);
					actionBarHolder.setTitle(socket.getName());
					SocketDao.getInstance().updateOrInsert(
							socket.getSocketId(), socket.getName(),
							socket.getFloorId(),
							socket.getRoomId(), socket.getType(),
							socket.getLabel(), socket.getBrightness());
				} else if (toggleMark == mark) {
					// Flips the row locally on success instead of re-querying the timer list.
					toggleHolder.getTimer().setEnabled(
							!toggleHolder.getTimer().isEnabled());
					timerAdapter.notifyDataSetChanged();
				} else if (versionMark == mark) {
					String message = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject json = new JSONObject(message);
						String devVersion = json.getString("device_version");
						String serverVersion = json.getString("server_version");
						// On a version mismatch, the red dot appears in three places: action bar,
						// info menu item and tip view. Tapping the tip view clears all three.
						if (devVersion != null && !devVersion.equals(serverVersion)) {
							actionBarHolder.setTipVisibility(View.VISIBLE);
							((MenuItem2) menuItems.get(1)).showRightImage = true;
							updateTipView.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any unmatched mark is read from the sent packet. Action type 1 sets isOn
					// from its code (0 means off), and action type 6 with code 2 refreshes the
					// timer list.
					String message = data
							.getString("EXTRAR_REMOTE_SENT");
					try {
						JSONObject json = new JSONObject(message);
						int actionType = json.getJSONObject("action").getInt(
								"action_type");
						if (actionType == 1) {
							int actionCode = json.getJSONObject("action")
									.getInt("action_code");
							if (actionCode == 0) {
								isOn = false;
							} else {
								isOn = true;
							}
							this.updateToggleIcon();
						} else if (actionType == 6) {
							int actionCode = json.getJSONObject("action")
									.getInt("action_code");
							if (actionCode == 2) {
								RemoteCommands.getTimerList(socket
										.getSocketId());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				TipToaster.handleTipCode(this, errorCode);
			}
		}
	}

	@Override
	public void onNameConfirmed(String newName) {
		// Only the name differs from the current socket. The request is encoded as a gateway
		// device packet.
		SocketItem ss = new SocketItem(this.socket.getSocketId(),
				newName, null, 0, this.socket.getFloorId(),
				this.socket.getRoomId(), this.socket.getType());
		pendingName=newName;
		renameMark = RemoteCommands.modifyDevice(Packet
				.encodeGatewayDevice(ss));
		showProgress(true);
	}

	@Override
	public void onClick(View v) {
		if (v == timerButton) {
			// A socket holds at most six timers. The new one takes the smallest free id from 1 to
			// 6; for example, existing ids 1, 2 and 4 give 3.
			if (timers.size() < 6) {
				// 找出未被占用的最小定时器编号
				int newId = 1;
				outer: for (; newId <= 6; newId++) {
					for (int i = 0, l = timers.size(); i < l; i++) {
						if (newId == ((TimerItem) timers.get(i)).getTimer()
								.getTimerId()) {
							continue outer;
						}
					}
					break;
				}
				// The new timer's default start is two minutes from now and its end five minutes
				// after that. For example, at 10:00 the start is 10:02 and the end 10:07.
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MINUTE, 2);
				Date start = c.getTime();
				c.add(Calendar.MINUTE, 5);
				Date end = c.getTime();
				TimerItem timerItem = new TimerItem(new TimerSetting(newId,
						start.getHours(), start.getMinutes(), true, end
								.getHours(), end.getMinutes(), true, 0, true));
				Intent intent = new Intent(this, TimerSettingPage.class);
				intent.putExtra("EXTRA_SOCKET", timerItem);
				intent.putExtra("EXTRA_DEVICE_ID", socket);
				startActivity(intent);
			} else {
				TipToaster.showTip(this, R.string.socket_timer_full);
			}
		} else if (v == delayButton) {
			// The button label tells the two modes apart. The default label opens delay settings,
			// while the cancel label sends a zero delay and hides the countdown.
			if (delayButton.getText().toString()
					.equals(getString(R.string.socket_delay))) {
				Intent intent = new Intent(this, DelayerSettingPage.class);
				intent.putExtra("EXTRA_DEVICE_ID", socket);
				startActivity(intent);
			} else {
				RemoteCommands.controlDeviceDelay(socket.getSocketId(), 0, 0, 0);
				cancelDelay();
			}
		} else if (v == toggleButton) {
			// Sends action type 1 with the code opposite to isOn. isOn changes only when the
			// handler processes the sent packet.
			RemoteCommands.controlDeviceImmediate(socket.getSocketId(), 1, isOn?0:1);
		} else if (v == updateTipView) {
			Intent intent = new Intent(this,SocketInformationPage.class);
			intent.putExtra("EXTRA_SOCKET", this.socket);
			this.startActivity(intent);
			actionBarHolder.setTipVisibility(View.GONE);
			((MenuItem2) menuItems.get(1)).showRightImage = false;//红点
			updateTipView.setVisibility(View.GONE);
		}
	}

	private void showDeleteDialog(final TimerSetting timer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		List labels = new ArrayList();
		labels.add(this.getString(R.string.delete));
		builder.setAdapter(
				new ArrayAdapter(this,
						android.R.layout.simple_list_item_1, labels),
				new SocketPageDialogClickListener(this, timer));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Converts milliseconds to HH:MM:SS. For example, 3725000 gives 3725 s, so 1 h, 62 - 60 = 2
	 * min and 3725 - 3600 - 120 = 5 s, producing "01:02:05". Hours above 99 take more digits.
	 */
	static String formatDuration(int duration) {
		duration /= 1000;
		int hours = duration / 60 / 60;
		String hoursWithPaddedZero = padTwo(hours);
		int minutes = duration / 60 - hours * 60;
		String minuteWithPaddedZero = padTwo(minutes);
		int seconds = duration - hours * 60 * 60 - minutes * 60;
		String secondsWithPaddedZero = padTwo(seconds);
		return new StringBuilder(hoursWithPaddedZero).append(':').append(
				minuteWithPaddedZero).append(':')
				.append(secondsWithPaddedZero).toString();
	}

	private static String padTwo(int value) {
		String str = Integer.toString(value);
		// Only one-character strings are padded, so "7" becomes "07" while "-5" stays unchanged.
		if (str.length() == 1) {
			return new StringBuilder("0").append(str).toString();
		}
		return str;
	}

	private void updateToggleIcon() {
		// Guards against a state reply arriving before the view is found.
		if(toggleButton != null){
			if (isOn) {
				toggleButton.setBackgroundResource(R.drawable.socket_ic_checked);
			} else {
				toggleButton
						.setBackgroundResource(R.drawable.socket_ic_unchecked);
			}
		}
	}
	
	private void initBroadcast() {
		// Builds the action menu. The insertion order fixes the indexes that other code reads
		// through menuItems.get(1).
		menuItems = new ArrayList();
		MenuItem2 item1 = new MenuItem2();
		item1.iconRes = R.drawable.more_edit;
		item1.textRes = R.string.socket_rename;
		menuItems.add(item1);
		MenuItem2 item2 = new MenuItem2();
		item2.iconRes = R.drawable.more_info;
		item2.textRes = R.string.socket_info;
		menuItems.add(item2);
		actionMenu = new MenuOverlay(this, this.itemClickListener,
				menuItems);
	}

	private void initHandler() {
		delayGroup = findViewById(R.id.delayItemGroup);
		delayCountDownView = (TextView) findViewById(R.id.delayCountDownTextView);
	}

	@Override
	protected void onConnectionBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (IntentConstants.ACTION_TIMER_LIST.equals(action)) {
			ArrayList<TimerSetting> timerList = (ArrayList<TimerSetting>) intent
					.getSerializableExtra(IntentConstants.EXTRA_REMOTE_TIMER_LIST);
			// A broadcast without a list is ignored and leaves the current rows in place.
			if (timerList != null) {
				List timers = new ArrayList();
				for (TimerSetting t : timerList) {
					timers.add(new TimerItem(t));
				}
				this.timers.clear();
				this.timers.addAll(timers);
				timerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected IntentFilter createStatusFilter() {
		IntentFilter filter = super.createStatusFilter();
		// Without this action, onConnectionBroadcast would never receive timer lists.
		filter.addAction(IntentConstants.ACTION_TIMER_LIST);
		return filter;
	}

	@Override
	public void hideNetworkStatus() {
		// Closes the menu overlay before finishing so it is not left showing.
		actionMenu.hide();
		this.finish();
	}

	@Override
	public void createObserver() {
		Intent i = new Intent(this, WallSocketConfigure.class);
		// STARTTYPE "2" marks this launch as coming from this page, and the socket is passed as
		// EXTRA_RESULT_STRING.
		i.putExtra("STARTTYPE", "2");// 设置其他界面激活当前界面标示
		i.putExtra("EXTRA_RESULT_STRING", socket);
		startActivity(i);
	}
}
