/*
 * First step of a guide for adding a 485 converter. onCreate reads the int type from EXTRA_TYPE,
 * defaulting to 0. It starts a Timer that runs AddConverterTimerTask every 600 ms after a 600 ms
 * delay, and onDestroy cancels it. blinkHandler is a SelectToggleHandler bound to this page.
 * Cancel closes the page, and Next continues only for type 5.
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
 * 添加485协议转换器引导页
 */
public class AddConverter485GateWayPage extends BaseActivity implements
		View.OnClickListener, PageActionListener {

	/** 类型参数键 */
	public static String EXTRA_TYPE = "type";

	/** 类型值 */
	private int type = 0;

	/**
	 * Created in onCreate and cancelled in onDestroy, so the repeating task ends when the page
	 * goes away.
	 */
	private Timer timer;

	

	/** 等待视图 */
	private View waitingView;

	ImageView image;

	Handler blinkHandler = new SelectToggleHandler(this);

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancel:
			finish();
			break;

		case R.id.next:
			switch (type) {

			// Only type 5 has a next step; Next does nothing for other types.
			case 5:
				Intent i = new Intent(this, AddConverterScePage.class);
				// Passed as the string "1" because AddConverterScePage reads it with
				// getStringExtra and picks its subtitle by comparing it with "0".
				i.putExtra("EXTRATYPE", "1");
				startActivity(i);
				break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_converter_485_gateway_page);

		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_converter_guide_title);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
		actionBarHolder.setActionListener(this);

		Intent intent = getIntent();
		type = intent.getIntExtra(EXTRA_TYPE, /* default value */0);

		waitingView = findViewById(R.id.while_view);

		image = (ImageView) findViewById(R.id.image);
		timer = new Timer();
		timer.schedule(new AddConverterTimerTask(this), 600, 600);

		((TextView) findViewById(R.id.next)).setOnClickListener(this);
		((TextView) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before the base class tears down the activity, so no further task
		// runs after destruction.
		timer.cancel();
		super.onDestroy();
	}

}
