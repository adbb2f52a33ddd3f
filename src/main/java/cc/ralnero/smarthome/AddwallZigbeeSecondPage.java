/*
 * Shows the second step of the zigbee wall-socket wizard, opened from the next button of
 * AddWallZigbeeFirstPage. Like the first page, it refreshes the hint image from a Timer task every
 * 600 ms and cancels that timer in onDestroy. Next opens AddWallZigbeeThirdPage, and cancel opens
 * HomePage with an extra.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

/**
 * 显示设备添加向导步骤2。
 */
public class AddwallZigbeeSecondPage extends BaseActivity implements View.OnClickListener,PageActionListener {

	private Timer timer;
	ImageView image;

	/**
	 * Package-private like image, so helper classes in this package that are given the page can
	 * reach it. It is created during construction, before onCreate.
	 */
	Handler blinkHandler = new AddWallZigbeeSecondHandler(
			AddwallZigbeeSecondPage.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_wall_zigbee_second_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_wallsocket_guide_title);
		actionBarHolder.setSubtitle("(zigbee)");
		actionBarHolder.setActionListener(AddwallZigbeeSecondPage.this);

		TextView zigbee_cancel = (TextView) findViewById(R.id.smart_zigbee_two_cancel);
		TextView zigbee_next = (TextView) findViewById(R.id.smart_zigbee_two_next);

		zigbee_cancel.setOnClickListener(this);
		zigbee_next.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		// 每600毫秒触发一次，用于刷新提示图片
		timer = new Timer();
		// The first run comes after 600 ms, then one every 600 ms on the Timer's background
		// thread, not the UI thread.
		timer.schedule(new AddWallZigbeeSecondTimerTask(
				AddwallZigbeeSecondPage.this), 600, 600);
	}

	@Override
	public void onClick(View v) {		
		Intent intent;
		switch (v.getId()) {
		case R.id.smart_zigbee_two_cancel:
			intent = new Intent();
			// This is the only cancel path in the wizard that adds the "cancel" extra. HomePage
			// receives 888 as an int.
			intent.putExtra("cancel", 888);
			intent.setClass(AddwallZigbeeSecondPage.this,HomePage.class);
		    startActivity(intent);
			break;
		case R.id.smart_zigbee_two_next:
			intent = new Intent();
			intent.setClass(AddwallZigbeeSecondPage.this,
					AddWallZigbeeThirdPage.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void createObserver() {

	}

	@Override
	public void hideNetworkStatus() {
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the Timer thread keeps running and holds on to the destroyed page.
		timer.cancel();
	}

}
