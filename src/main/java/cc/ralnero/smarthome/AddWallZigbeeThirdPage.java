/*
 * Shows the third step of the zigbee wall-socket wizard, reached from AddwallZigbeeSecondPage. It
 * spins an image with a long rotation while the user waits and routes three buttons. Next opens
 * AddwallZigbeeLastPage, cancel opens HomePage and nonet opens ConfigFailure. The rotation started
 * in onCreate is cancelled in onDestroy.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

/**
 * 添加墙插(zigbee)向导的第三步页面，显示旋转动画。
 */
public class AddWallZigbeeThirdPage extends BaseActivity implements View.OnClickListener, PageActionListener {

	private RotateAnimation mRotateAnimation;
	private ImageView mAinmalIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_wall_zigbee_third_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_wallsocket_guide_title);
		actionBarHolder.setSubtitle("(zigbee)");
		actionBarHolder.setActionListener(AddWallZigbeeThirdPage.this);

		TextView smart_zigbee_two_cancel = (TextView) findViewById(R.id.smart_zigbee_two_cancel);
		TextView smart_zigbee_two_next = (TextView) findViewById(R.id.smart_zigbee_two_next);
		Button zigbee_nonet=(Button) findViewById(R.id.nonet);

		smart_zigbee_two_cancel.setOnClickListener(this);
		smart_zigbee_two_next.setOnClickListener(this);
		zigbee_nonet.setOnClickListener(this);
		mAinmalIV = (ImageView) findViewById(R.id.animal_up);

		// The anim resource must have a rotate root element, or this cast throws
		// ClassCastException.
		mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				AddWallZigbeeThirdPage.this, R.anim.running_gear);
		// These two calls override the resource's values. The first play plus 3000 repeats gives
		// 3001 plays of 2000 ms each, about 6002 s, or roughly 100 minutes of spinning.
		mRotateAnimation.setRepeatCount(3000);
		mRotateAnimation.setDuration(2000);
		mAinmalIV.startAnimation(mRotateAnimation);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.smart_zigbee_two_next:
			intent = new Intent();
			intent.setClass(AddWallZigbeeThirdPage.this,
					AddwallZigbeeLastPage.class);
			startActivity(intent);
			break;
		// This page is not finished here, unlike hideNetworkStatus, which calls finish().
		case R.id.smart_zigbee_two_cancel:
			intent = new Intent();
			intent.setClass(AddWallZigbeeThirdPage.this, HomePage.class);
			startActivity(intent);
			break;
		case R.id.nonet:
			intent = new Intent();
			intent.setClass(AddWallZigbeeThirdPage.this, ConfigFailure.class);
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
		// Stops the rotation so it does not keep running against a destroyed page.
		mRotateAnimation.cancel();
	}
	
	
}
