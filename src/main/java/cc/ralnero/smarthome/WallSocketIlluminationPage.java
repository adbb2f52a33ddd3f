/*
 * Lets the user set a wall socket's illumination brightness as one of eight levels, 0 to 7, shown
 * on a seek bar. onCreate asks the device for its current setting and registers a local receiver;
 * the reply whose mark equals requestId moves the bar in onHandlerMessage. Releasing the bar snaps
 * it to a level's preset position and sends that level, and a sideways swipe on the page steps one
 * level down or up and sends it. brightnessLevel, currentProgress and lastProgress are shared by
 * these paths and are updated together.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import org.json.JSONException;
import org.json.JSONObject;

public class WallSocketIlluminationPage extends BaseActivity implements OnClickListener, OnSeekBarChangeListener, PageActionListener {

	private ImageView backButton;
	private TextView titleView;
	private SeekBar seekBar;
	/**
	 * Bar position for each level index. Index 0 keeps the default 0, and the constructor fills
	 * the rest: 24 to 84 in steps of 12, then 100.
	 */
	private int[] levelProgress = new int[8];
	
	ProgressDialog2 loadingDialog;
	
	private float downX;
	
	private float upX;

	private IntentFilter receiverFilter;

	private LocalBroadcastManager receiverManager;
	
	/**
	 * Index into levelProgress; the swipe handler keeps it within 0..7.
	 */
	private int brightnessLevel;
	
	/**
	 * Last snapped position; onProgressChanged falls back to it.
	 */
	private int lastProgress= 0;
	
	private int currentProgress = 0;

	private SocketItem device;

	/**
	 * Mark of the getDeviceInformation request; only replies that carry it update the bar.
	 */
	private long requestId;

	private BroadcastReceiver settingReceiver;

	public WallSocketIlluminationPage(){
		levelProgress[1] = 24;
		levelProgress[2] = 36;
		levelProgress[3] = 48;
		levelProgress[4] = 60;
		levelProgress[5] = 72;
		levelProgress[6] = 84;
		levelProgress[7] = 100;
	}

	private void showLoading(boolean show) {
		runOnUiThread(new WallSocketIlluminationDialogToggle(this,show));
	}

	private void initBroadcast() {
		receiverManager = LocalBroadcastManager.getInstance(WallSocketIlluminationPage.this);
		settingReceiver = new WallSocketIlluminationReceiver(WallSocketIlluminationPage.this);
		receiverFilter = new IntentFilter("ACTION_REMOTE_WALLSOCKET_SETTING");
		receiverManager.registerReceiver(settingReceiver, receiverFilter);
	}
	
	/**
	 * Any successful message (what 5, error code 0 or absent) hides the loading dialog, including
	 * replies to other requests. The text is parsed as JSON, and its setting object moves the bar
	 * only when its device_id equals this device's id. A parse failure or a missing key is printed
	 * and leaves the bar as it was. setProgress also runs onProgressChanged, which records the new
	 * position in currentProgress.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle bundle = msg.getData();
		
		if (null != bundle 
				&& msg.what == 5
				&& bundle.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
			showLoading(false);
			long mark = bundle.getLong("EXTRA_MARK");
			if (requestId == mark) {
				String data = bundle.getString("EXTRAR_REMOTE_RECEIVED");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
					jsonObject = jsonObject.getJSONObject("setting");
					if (jsonObject.getString("device_id").equals(device.getId())) {
						brightnessLevel = jsonObject.getInt("brightness");
						if (brightnessLevel == 7) {
							seekBar.setProgress(100);
						} else {
							seekBar.setProgress(levelProgress[brightnessLevel]);
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {

	}

	/**
	 * Any click handled here sends brightness level 1 and moves the bar to 24; in onCreate only
	 * backButton gets this listener, and the page stays open.
	 */
	@Override
	public void onClick(View v) {
			DeviceData deviceData=new DeviceData(2, 0, 1, device.getId());
			RemoteCommands.setWallSocketSetting(device.getId(), device.getType(), deviceData);
			lastProgress = 24;
			currentProgress = 24;
			brightnessLevel = 1;
			seekBar.setProgress(levelProgress[brightnessLevel]);
	}

	/**
	 * The loading dialog shows before the information request, and the first successful message
	 * hides it. The intent must carry a SocketItem under EXTRA_WALL_SOCKET.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illumination_page);
		showLoading(true);
		seekBar = (SeekBar) this.findViewById(R.id.sb_detail_play_progress);
		backButton = (ImageView)findViewById(R.id.wallsocket_return_btn);
		titleView = (TextView)findViewById(R.id.deviceListTitleTextView);
		seekBar.setOnSeekBarChangeListener(this);
		actionBarHolder.setTitle(R.string.wallsocket_illumination);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		backButton.setOnClickListener(this);
		
		loadingDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
		loadingDialog.setCancelable(true);
		
		device = (SocketItem) getIntent().getSerializableExtra("EXTRA_WALL_SOCKET");
		int type = device.getType();
		// The device type is sent as decimal text.
		requestId = RemoteCommands.getDeviceInformation(device.getId(), new StringBuilder(String.valueOf(type)).toString(), "2");
		initBroadcast();
		// Types 16 to 19 switch the title to the wallsocket_ill_out text.
		if (type == 16
			|| type == 17 
			|| type == 18 
			|| type == 19) {
			titleView.setText(R.string.wallsocket_ill_out);
		}
	}

	/**
	 * Removes the receiver that initBroadcast registered.
	 */
	protected void onDestroy() {
		super.onDestroy();
		receiverManager.unregisterReceiver(settingReceiver);
	}

	/**
	 * Records each new position in currentProgress; a jump of more than 100 from it is undone by
	 * restoring lastProgress.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (progress > currentProgress + 100 || progress < currentProgress - 100) {
			currentProgress = lastProgress;
			seekBar.setProgress(lastProgress);
		} else {
			currentProgress = progress;
		}	
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Snaps the released position to a level and sends it: below 16 gives level 0, 16–29 gives
	 * level 1 at 24, each further 12-wide range up to 78–89 gives the next level, and 90–100 gives
	 * level 7 at 100. Example: a release at 57 falls in 54–65, so level 4 and the bar moves to 60.
	 * The level is sent on every release, even when it has not changed.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reset first, so a position outside every range sends level 0 without moving the bar.
		brightnessLevel = 0;
		if (currentProgress < 16) {
			lastProgress = 0;
			currentProgress = 0;
			brightnessLevel = 0;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 16 && currentProgress < 30) {
			lastProgress = 24;
			currentProgress = 24;
			brightnessLevel = 1;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 30 && currentProgress < 42) {
			lastProgress = 36;
			currentProgress = 36;
			brightnessLevel = 2;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 42 && currentProgress < 54) {
			lastProgress = 48;
			currentProgress = 48;
			brightnessLevel = 3;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 54 && currentProgress < 66) {
			lastProgress = 60;
			currentProgress = 60;
			brightnessLevel = 4;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 66 && currentProgress < 78) {
			lastProgress = 72;
			currentProgress = 72;
			brightnessLevel = 5;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 78 && currentProgress < 90) {
			lastProgress = 84;
			currentProgress = 84;
			brightnessLevel = 6;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} else if (currentProgress >= 84 && currentProgress <= 100) {
			lastProgress = 100;
			currentProgress = 100;
			brightnessLevel = 7;
			seekBar.setProgress(levelProgress[brightnessLevel]);
		} 
		DeviceData deviceData = new DeviceData(2, 0, brightnessLevel, device.getId());
		RemoteCommands.setWallSocketSetting(device.getId(), device.getType(), deviceData);
		
	}
	
	/**
	 * A move of more than 50 px between down and up counts as a swipe: leftward lowers the level
	 * by one and rightward raises it, and each change moves the bar and sends the new level. At
	 * level 0 or 7 the step is undone and nothing is sent. Touches that a view such as the seek
	 * bar consumes do not reach this method.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
			
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();
			if (downX - upX > 50) {
				brightnessLevel--;
				// 超出 0~7 的范围时还原等级
				if (brightnessLevel < 0 || brightnessLevel > 7) {
					brightnessLevel++;
				} else {
					seekBar.setProgress(levelProgress[brightnessLevel]);
					DeviceData deviceData = new DeviceData(2, 0, brightnessLevel, device.getId());
					RemoteCommands.setWallSocketSetting(device.getId(), device.getType(), deviceData);
				}
			} else if (upX - downX > 50) {
				brightnessLevel++;
				if (brightnessLevel < 0 || brightnessLevel > 7) {
					brightnessLevel--;
				} else {
					seekBar.setProgress(levelProgress[brightnessLevel]);
					DeviceData deviceData = new DeviceData(2, 0, brightnessLevel, device.getId());
					RemoteCommands.setWallSocketSetting(device.getId(), device.getType(), deviceData);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
