/*
 * Shows the third step of adding a smart switch. It runs a repeating rotation on one image and
 * SmartSwitchThreeTimerTask every 600 ms. Three links lead onward: cancel opens HomePage, next
 * opens SmartSwitchLast, and "cannot" opens ConfigFailure. None of them finishes this page, and
 * onDestroy stops both the animation and the timer.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

public class SmartSwitchThree extends BaseActivity implements
		OnClickListener ,PageActionListener{

	private Timer timer;
	ImageView imageView;
	private TextView cancelText, nextText;
	Handler uiHandler = new SmartSwitchThreeHandler(this);
	private RotateAnimation rotateAnimation;

	@Override
	public void createObserver() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_switch_three);
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_smart_switch);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
		actionBarHolder.setActionListener(this);
		imageView = (ImageView) findViewById(R.id.image);
		cancelText = (TextView) findViewById(R.id.smart_zigbee_three_cancel);
		nextText = (TextView) findViewById(R.id.smart_zigbee_three_next
				);
		//未找到结点，跳转到错误页面
		Button btn = (Button) findViewById(R.id.cannot);
		// This button leads to the failure page for when the node cannot be found.
		btn.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		// 旋转图片
		ImageView animal_up= (ImageView)findViewById(R.id.animal_up);
		
		// The cast requires R.anim.running_gear to hold a single rotate animation.
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.running_gear);
        // A repeat count of 3000 with a 2000 ms duration gives 3001 runs, about 6002 seconds of
        // rotation.
        rotateAnimation.setRepeatCount(3000);
        rotateAnimation.setDuration(2*1000);
        animal_up.startAnimation(rotateAnimation);

		timer = new Timer();
		// The first run is after 600 ms, then runs repeat at a fixed 600 ms delay until onDestroy.
		timer.schedule(new SmartSwitchThreeTimerTask(this), 600, 600);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked view's id; the page stays on the back stack after each jump.
		switch (v.getId()) {
		case R.id.smart_zigbee_three_cancel:
			intent = new Intent(this, HomePage.class);
			startActivity(intent);
			break;
		case R.id.smart_zigbee_three_next:
			intent = new Intent(this, SmartSwitchLast.class);
			startActivity(intent);
			break;
		case R.id.cannot:
			intent = new Intent(this, ConfigFailure.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the long rotation and the Timer, whose thread would otherwise keep running after
		// the activity is gone.
		rotateAnimation.cancel();
		timer.cancel();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

}
