/*
 * Shows the Zigbee step of adding a smart switch. SmartSwitchConfigZigbeeTimerTask runs every 600
 * ms on a Timer from creation until destruction. Three links lead onward: cancel opens HomePage,
 * next opens SmartSwitchTwo, and skip jumps to SmartSwitchLast. None of them finishes this page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

public class SmartSwitchConfigZigbee extends BaseActivity implements
		OnClickListener ,PageActionListener{
	private Timer timer;
	ImageView imageView;
	private TextView cancelText, nextText;
	Handler uiHandler = new SmartSwitchConfigZigbeeHandler(this);
	private Button jumpButton;

	@Override
	public void createObserver() {
		
	}
			

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_switch_confit_zigbee);
		
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_smart_switch);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
		actionBarHolder.setActionListener(this);
		
		cancelText = (TextView) findViewById(R.id.smart_zigbee_cancel);
		nextText = (TextView) findViewById(R.id.smart_zigbee_next);
		jumpButton = (Button) findViewById(R.id.jump);
		
		
		jumpButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		
		imageView = (ImageView) findViewById(R.id.image);
		timer = new Timer();
		// The first run is after 600 ms, then runs repeat 600 ms apart; it keeps running while
		// later pages are on top, until onDestroy.
		timer.schedule(new SmartSwitchConfigZigbeeTimerTask(this), 600, 600);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked view's id; ids not listed here do nothing.
		switch (v.getId()) {
		// Opens HomePage without finishing, so this page stays on the back stack.
		case R.id.smart_zigbee_cancel:
			intent = new Intent(this,HomePage.class);
			startActivity(intent);
			break;
		case R.id.smart_zigbee_next:
			intent = new Intent(this, SmartSwitchTwo.class);
			startActivity(intent);
			break;
		//跳过，直接进入最后一步
		case R.id.jump:
			intent = new Intent(this, SmartSwitchLast.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread, which would otherwise outlive the activity.
		timer.cancel();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
		
	}

}
