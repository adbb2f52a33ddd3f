/*
 * Plays live video from one saved camera. onCreate reads connection details from the launching
 * Intent into LoginParams and PlayParams, initializes the NetSdk singleton and the first video
 * view, then runs LivePlayTask to log in and start real play on window 0. LivePlayTask writes
 * loginId and the play handle back into this activity. Resuming with a valid login replays without
 * logging in again, stopping halts window 0's stream, and destroying logs the device out. A failed
 * play opens a dialog whose Retry re-reads the Intent and starts over.
 */
package cc.ralnero.ijia2.cam;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

import com.xm.LoginParams;
import com.xm.NetSdk;
import com.xm.PlayParams;
import com.xm.video.MySurfaceView;

public class CamLivePage extends android.support.v7.app.AppCompatActivity {
	
	public static final String TAG = CamLivePage.class.getSimpleName();
	
	/**
	 * Set only when the SDK instance exists, and only window1 is bound, to the vv1 view.
	 */
	private WindowHolder windows;
	
	/**
	 * sdk句柄
	 */
	private NetSdk sdk;
	
	/**
	 * 登陆句柄
	 * 用于登陆设备及操作设备
	 */
	long loginId;
	
	/**
	 * 登陆参数
	 */
	private LoginParams loginInfo;
	
	private String serialNumber;
	
	private String ip;
	
	private int port;
	
	private String username;
	
	private String password;
	
	private int channelId;
	
	/**
	 * 播放句柄数组，每个窗口对应一个播放句柄
	 */
	long[] playHandles = new long[4];
	
	/**
	 * 播放参数对象
	 */
	PlayParams playParams;
	
	/**
	 * 各窗口通道号
	 */
	private int[] windowChannels = new int[4];

	void showWindow(int index) {
		switch (index) {
			case 0:
				windows.window1.startPlay();
				break;
			case 1:
				windows.window2.startPlay();
				break;
			case 2:
				windows.window3.startPlay();
				break;
			case 3:
				windows.window4.startPlay();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 设置窗口通道号
	 * 
	 * @param index 窗口索引
	 * @param channel 通道号
	 */
	void setWindowChannel(int index, int channel) {
		windowChannels[index] = channel;
	}
	
	/**
	 * 保存播放句柄
	 * 
	 * @param index 窗口索引
	 * @param handle 句柄
	 */
	void setPlayHandle(int index, long handle) {
		playHandles[index] = handle;
	}

	/**
	 * 停止视频窗口
	 * 
	 * @param index 窗口索引
	 */
	private void stopWindow(int index) {
		switch (index) {
			case 0:
				windows.window1.stopPlay();
				break;
			case 1:
				windows.window2.stopPlay();
				break;
			case 2:
				windows.window3.stopPlay();
				break;
			case 3:
				windows.window4.stopPlay();
				break;
			default:
				break;
		}

		// Stops the SDK stream only while logged in and holding a handle, then zeroes the slot so
		// a second stop is a no-op. After logoutDevice sets loginId to -1, this step is skipped.
		if (loginId > 0 && playHandles[index] > 0) {
			sdk.onStopRealPlay(playHandles[index]);
			playHandles[index] = 0;
		}
	}
	
	void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		builder.setPositiveButton(R.string.retry, new RetryClickListener(this));
		builder.setNegativeButton(R.string.exit, new ExitClickListener(this));
		builder.create().show();
	}
	
	/**
	 * Logs in and plays on window 0 in the background. readLoginParams must already have set
	 * loginInfo and playParams.
	 */
	final void startLoginAndPlay() {
		LivePlayTask task = new LivePlayTask(this, this, sdk, 0, true, false);
		task.execute(loginInfo);
	}
	
	/**
	 * Missing extras give null strings, port -1 and channel 0. A missing username makes getBytes
	 * throw NullPointerException.
	 */
	final void readLoginParams() {
		Intent intent = getIntent();
		
		serialNumber = intent.getStringExtra("serialNumber");
		ip = intent.getStringExtra("ip");
		port = intent.getIntExtra("port", -1);
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
		channelId = intent.getIntExtra("channelId", 0);
		
		// 登录参数
		loginInfo = new LoginParams();
		loginInfo.password = serialNumber;
		loginInfo.host = "YOUR_APP_ID";
		loginInfo.port = port;
		loginInfo.passwordBytes = username.getBytes();
		loginInfo.serialNo = password;
		loginInfo.streamIndex = 2;

		// 播放参数
		playParams = new PlayParams();
		if (AppContext.getInstance().isWifiEnabled()) {
			playParams.streamType = 1;
		} else {
			playParams.streamType = 1;
		}
		playParams.channel = channelId;
	}
	
	private void applyTitleFromIntent() {
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			getSupportActionBar().setTitle(name);
		}
	}
	
	private void logoutDevice() {
		if ((sdk != null) && (loginId > 0)) {
			long ret = sdk.onDevLogout(loginId);
			LogUtil.log(TAG, "logout:" + Long.toString(ret));
			// Resetting to -1 prevents a second logout and keeps later stopWindow and onResume
			// calls from using the old login.
			loginId = -1;
		}
	}
	
	private void showInitFailure() {
		TipToaster.showTip(this, R.string.cam_init_fail);
		finish();
	}
	
	private void initSdk() {
		// SDK初始化
		NetSdk.DevInit();

		// 获取SDK实例
		sdk = NetSdk.getInstance();
		// With no instance the page shows a tip and finishes, and windows stays null.
		if (sdk == null) {
			showInitFailure();
		} else {
			windows = new WindowHolder();
			
			windows.window1 = (MySurfaceView) findViewById(R.id.vv1);
			windows.window1.reset(AppContext.getInstance(), 0);
			
			LogUtil.log(TAG, "mWndsHolder init done");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				getSupportActionBar().show();
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				getSupportActionBar().hide();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cam_live_page);
		
		LogUtil.log(TAG, "onCreate");
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getSupportActionBar().setTitle(R.string.cam_title);
		
		// Runs after the default title is set, so an Intent name, when present, replaces it.
		applyTitleFromIntent();
		
		// Order matters here. Parameters are read before the SDK is set up, and both must finish
		// before the play task captures sdk and loginInfo.
		readLoginParams();
		
		initSdk();
		
		startLoginAndPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LogUtil.log(TAG, "onDestroy");
		
		logoutDevice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		LogUtil.log(TAG, "onResume");
		
		// Skipped until a login has produced a positive loginId. After that, playback restarts on
		// the existing login without a new one.
		if (loginId > 0) {
			LivePlayTask task = new LivePlayTask(this, this, sdk, 0, false, false);
			task.execute(loginInfo);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		LogUtil.log(TAG, "onStop");
		
		// Only window 0 is stopped, the one the tasks start. The login is kept so onResume can
		// replay.
		stopWindow(0);
	}
}
