/*
 * Shows the first step of the zigbee wall-socket wizard. It loops an animation on the round image
 * and runs a Timer task every 600 ms that refreshes the hint image. Next opens
 * AddwallZigbeeSecondPage, jump goes straight to AddwallZigbeeLastPage, and cancel closes this
 * page. The timer started in onCreate is cancelled in onDestroy.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

/**
 * 添加墙插(zigbee)向导的第一步页面。
 */
public class AddWallZigbeeFirstPage extends BaseActivity implements View.OnClickListener, PageActionListener {
    
	private Timer timer;
	ImageView image;
	/**
	 * Package-private like image, so helper classes in this package that are handed the page can
	 * reach both. It is created while the activity is constructed, before onCreate runs.
	 */
	Handler blinkHandler=new AddWallZigbeeFirstHandler(AddWallZigbeeFirstPage.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.add_wall_zigbee_first_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_wallsocket_guide_title);
		actionBarHolder.setSubtitle("(zigbee)");
		actionBarHolder.setActionListener(AddWallZigbeeFirstPage.this);
		
		TextView next_step_cancel = (TextView) findViewById(R.id.cancel);
		TextView next_step_next = (TextView) findViewById(R.id.next);
		Button advance_step =(Button) findViewById(R.id.jump);
    	ImageView round=(ImageView) findViewById(R.id.wallscocket_round);
		
		next_step_cancel.setOnClickListener(this);
		next_step_next.setOnClickListener(this);
		advance_step.setOnClickListener(this);
		Animation anim = AnimationUtils.loadAnimation(AddWallZigbeeFirstPage.this, R.anim.add_wallsocket_anin);
		round.startAnimation(anim);
		image =(ImageView) findViewById(R.id.image);
		
		// 每600毫秒触发一次，用于刷新提示图片
		timer = new Timer();
		// The task is given this page. Its first run comes 600 ms after scheduling and then every
		// 600 ms, on the Timer's own thread rather than the UI thread.
		timer.schedule(new AddWallZigbeeFirstTimerTask(AddWallZigbeeFirstPage.this), 600, 600);
		
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.next:
			intent = new Intent();
			intent.setClass(AddWallZigbeeFirstPage.this, AddwallZigbeeSecondPage.class);
			startActivity(intent);
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.jump:
			intent = new Intent();
			intent.setClass(AddWallZigbeeFirstPage.this, AddwallZigbeeLastPage.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void createObserver(){
		
	}
	
	@Override
	public void hideNetworkStatus() {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread. Without this it keeps firing after the page is gone and keeps
		// the page in memory.
		timer.cancel();
		
	}
	
}
