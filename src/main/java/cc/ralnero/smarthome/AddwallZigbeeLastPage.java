/*
 * Shows the last step of the zigbee wall-socket wizard. It plays the same animation as the first
 * page and listens for a broadcast with action "ACTION_SECOND_DEIVCE" for as long as the page
 * exists. The receiver is registered once in onCreate and removed in onDestroy.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

/**
 * 添加墙插(zigbee)向导的最后一页，
 * 注册广播接收设备加入的通知。
 */
public class AddwallZigbeeLastPage extends BaseActivity implements View.OnClickListener, PageActionListener {
    
    private AddWallZigbeeLastReceiver receiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_wall_zigbee_last_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_wallsocket_guide_title);
		actionBarHolder.setSubtitle("(zigbee)");
		actionBarHolder.setActionListener(AddwallZigbeeLastPage.this);
		
		Button cancel = (Button) findViewById(R.id.cancel);
		ImageView round=(ImageView) findViewById(R.id.wallscocket_round);
		
		cancel.setOnClickListener(this);
		Animation anim = AnimationUtils.loadAnimation(AddwallZigbeeLastPage.this, R.anim.add_wallsocket_anin);
		round.startAnimation(anim);
		
		IntentFilter filter=new IntentFilter();
		// Senders must use exactly this action string, spelling included, or the receiver never
		// fires.
		filter.addAction("ACTION_SECOND_DEIVCE");
		receiver=new AddWallZigbeeLastReceiver(AddwallZigbeeLastPage.this);
		registerReceiver(receiver, filter);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Skipping it leaks the receiver and the page it
		// was given.
		unregisterReceiver(receiver);
		
	}
	@Override
	public void onClick(View v) {
		// Only cancel has this listener attached, so no id check is needed.
		Intent intent = new Intent(AddwallZigbeeLastPage.this, HomePage.class);
		startActivity(intent);
	}
	@Override
	public void createObserver(){
		
	}
	
	@Override
	public void hideNetworkStatus() {
		finish();
		
	}
	

}
