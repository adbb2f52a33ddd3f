/*
 * Shows the waiting screen while a smart switch is being configured. SmartSwitchConfigTimerTask
 * runs every 600 ms on a Timer, and uiHandler is available to it. createStatusFilter adds
 * switch-related actions to the base broadcast filter. onConnectionBroadcast opens
 * SwitchConfigPage for a switch register request that arrives while the page is resumed. isResumed
 * is set in onResume and cleared in onPause and when a request is taken, so one resume opens
 * SwitchConfigPage at most once. Cancel or hideNetworkStatus closes the page, and onDestroy
 * cancels the timer.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

public class SmartSwitchConfigPage extends BaseActivity implements
		OnClickListener ,PageActionListener {
	
	private static final String TAG = SmartSwitchConfigPage.class.getSimpleName();
	
	/** 页面是否处于焦点状态   **/
	private boolean isResumed = false;		
	
	/** 定时器 */
	private Timer timer;
	
	/** 图片 */
	ImageView imageView;

	/** 取消 */
	private TextView cancelText;
	
	/** UI处理类 */
	Handler uiHandler = new SmartSwitchConfigHandler(this);

	@Override
	public void createObserver() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_switch_config_page);
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_smart_switch);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type2);
		actionBarHolder.setActionListener(this);
		
		cancelText = (TextView) findViewById(R.id.smart_config_cancel);
		cancelText.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.image);

		// The Timer starts here and lives until onDestroy; schedule with a period means fixed
		// delay, first run after 600 ms.
		timer = new Timer();
		timer.schedule(new SmartSwitchConfigTimerTask(this), 600, 600);

	}
	
	/**
	 * 配置请求
	 */
	@Override
	protected void onConnectionBroadcast(Context context, Intent intent) {
		super.onConnectionBroadcast(context, intent);
		String action = intent.getAction();
		
		// Acts only on the register request, and only while the page is in the foreground.
		if (IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST.equals(action) && isResumed) {
			// Cleared before starting the next page, so a second broadcast before onPause does not
			// open another SwitchConfigPage.
			isResumed = false;
			SwitchOptions switchOptions = (SwitchOptions) intent
					.getSerializableExtra(IntentConstants.EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO);

			// The ACTION_CREATE action and the EXTRA_SWTICH extra carry the received switch
			// options to SwitchConfigPage.
			Intent intent2 = new Intent(this, SwitchConfigPage.class);
			intent2.setAction("ACTION_CREATE");
			intent2.putExtra("EXTRA_SWTICH",switchOptions);
			
			startActivity(intent2);
			
			LogUtil.log(TAG, "");
		}
	}
	
    /**
     * 设置广播过滤信息
     */
	@Override
	protected IntentFilter createStatusFilter() {
		IntentFilter intentFilter = super.createStatusFilter();
		// Only this action is handled in the override above; the other two added actions reach
		// only super.onConnectionBroadcast.
		intentFilter.addAction(IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST);
        intentFilter.addAction(HomeCache.ACTION_NOTIFY);
        intentFilter.addAction(IntentConstants.ACTION_ABNORMAL_SWITCH_CONNECTION);
		return intentFilter;
	}

	/**
	 * 当窗口不可见时，把本窗口的代表标志值置为false
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}
	
	/**
	 * 当窗口可见时，把本窗口的标志值置为true
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public void onClick(View v) {
		// Only cancelText is registered here, so any click closes the page.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A java.util.Timer thread keeps running until cancelled, so it must be stopped once the
		// page is gone.
		timer.cancel();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}
}
