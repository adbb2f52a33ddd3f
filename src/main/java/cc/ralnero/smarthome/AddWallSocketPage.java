/*
 * Shows an animated waiting screen while a wall socket is added, and listens for the
 * ACTION_SECOND_DEIVCE broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired; the cancel text just closes the page.
 */
package cc.ralnero.smarthome;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

public class AddWallSocketPage extends BaseActivity implements View.OnClickListener, PageActionListener {
	private AddWallSocketReceiver receiver;
	private ImageView roundImage;
	/**
	 * Only this view gets the click listener, so onClick finishes without checking the id.
	 */
	private TextView cancelView;

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_wall_socket_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_wallsocket_guide_title);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type2);
		actionBarHolder.setActionListener(this);

		roundImage = (ImageView) findViewById(R.id.wallscocket_round);
		cancelView = (TextView) findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.add_wallsocket_anin);
		roundImage.startAnimation(anim);
		IntentFilter intentFilter = new IntentFilter();
		// The action string must match the broadcast's action exactly, spelling included.
		intentFilter.addAction("ACTION_SECOND_DEIVCE");
		receiver = new AddWallSocketReceiver(this);
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
