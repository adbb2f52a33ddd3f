/*
 * Shows the last step of adding a smart switch while it waits for the switch to register.
 * SmartSwitchLastTimerTask runs every 600 ms on a Timer. A register-request broadcast that arrives
 * while the page is resumed opens SwitchConfigPage with the received switch options. isResumed is
 * set in onResume and cleared in onPause and when a request is taken, so each resume starts at
 * most one SwitchConfigPage. The cancel view opens HomePage, hideNetworkStatus closes the page,
 * and onDestroy cancels the timer.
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

public class SmartSwitchLast extends BaseActivity implements OnClickListener ,PageActionListener{

	private static final String TAG = SmartSwitchLast.class.getSimpleName();

	/** 页面是否处于焦点状态 */
    private boolean isResumed = false;
	
	/** 定时器 */
	private Timer timer;

	/** 图片 */
	ImageView imageView;
	
	/** UI处理类 */
	Handler uiHandler = new SmartSwitchLastHandler(this);

	@Override
	public void createObserver() {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_switch_last);
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_smart_switch);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
		actionBarHolder.setActionListener(this);
		
		/** 取消 */
		TextView cancelText = (TextView) findViewById(R.id.smart_config_cancel_last);
		// The cancel view is the only click source, so onClick does not need to check which view
		// was tapped.
		cancelText.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.lala3);

		timer = new Timer();
		// The first run is after 600 ms, then runs repeat at a fixed 600 ms delay until onDestroy.
		timer.schedule(new SmartSwitchLastTimerTask(this), 600, 600);

	}

	/**
	 * 配置请求
	 */
	@Override
	protected void onConnectionBroadcast(Context context, Intent intent) {
		super.onConnectionBroadcast(context, intent);
		String action = intent.getAction();
		
		// A register request is ignored while the page is paused or after one has already been
		// taken.
		if (IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST.equals(action) && isResumed) {
		    // Cleared first so a repeated broadcast before onPause cannot open a second
		    // SwitchConfigPage.
		    isResumed = false;
			SwitchOptions switchOptions = (SwitchOptions) intent.getSerializableExtra(IntentConstants.EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO);
			Intent intent2 = new Intent(this, SwitchConfigPage.class);
            intent2.setAction("ACTION_CREATE");
            intent2.putExtra("EXTRA_SWTICH", switchOptions);
			startActivity(intent2);
			LogUtil.log(TAG, "");
		}
	}
	
	@Override
	protected IntentFilter createStatusFilter() {
		IntentFilter intentFilter = super.createStatusFilter();
		// Builds on the base filter; the two other actions go only to super.onConnectionBroadcast.
		intentFilter.addAction(IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST);
        intentFilter.addAction(HomeCache.ACTION_NOTIFY);
        intentFilter.addAction(IntentConstants.ACTION_ABNORMAL_SWITCH_CONNECTION);
		return intentFilter;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops broadcasts from opening SwitchConfigPage while another page is in front.
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms handling, so returning to this page can accept a new register request.
		isResumed = true;
	}
	
	@Override
	public void onClick(View v) {
		// Opens HomePage without finishing this page.
		Intent intent = new Intent(this, HomePage.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer so its thread does not outlive the activity.
		timer.cancel();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}
}
