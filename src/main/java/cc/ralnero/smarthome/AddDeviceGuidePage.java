/*
 * Shows an add-device instruction screen whose title, tips and image are picked from the integer
 * passed under TYPE_KEY, then sends the user on to the next page. onCreate reads the type once
 * into guideType, and onClick reuses it to choose the next activity, so both switches must stay in
 * step when a type is added. A Timer started in onCreate runs AddDeviceGuideTimerTask every 600 ms
 * and is cancelled in onDestroy.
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

public class AddDeviceGuidePage extends BaseActivity implements View.OnClickListener,PageActionListener{
	private View whileView;
	private View parentLayout;
	private int guideType;
	/**
	 * Extra key for the guide type; read here with a default of 0, and also passed on to the 485
	 * gateway page for type 5.
	 */
	public static String TYPE_KEY="type";
	
	/**
	 * Created in onCreate and cancelled in onDestroy; keeping it in a field is what lets onDestroy
	 * stop the repeating task.
	 */
	private Timer timer;
	ImageView guideImage;
	Handler blinkHandler = new AddDeviceGuideHandler(this);   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.next:
			// Types 0 to 3, 12 and any unlisted value all lead to AddDeviceWifiPage; only 4 and 5
			// go to converter pages, each with its own EXTRATYPE string.
			switch (guideType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 12:
				startActivity(new Intent(this, AddDeviceWifiPage.class));
				break;
			case 4:
				Intent intent1=new Intent(this,AddConverterScePage.class);
				intent1.putExtra("EXTRATYPE", "0");
				startActivity(intent1);
				break;
			case 5:
				Intent intent2=new Intent(this,AddConverter485GateWayPage.class);
				intent2.putExtra("EXTRATYPE", "1");
				intent2.putExtra(TYPE_KEY, 5);
				startActivity(intent2);
				break;
			default:
				startActivity(new Intent(this, AddDeviceWifiPage.class));
				break;
			}
			// Closing the guide after starting the next page keeps it out of the back stack; the
			// cancel button also closes it, without starting anything.
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_guide_page);

		// This title is the default for type 0 and for any type without a case below; the cases
		// overwrite it.
		actionBarHolder.setTitle(R.string.add_socket_guide_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		
		guideType = getIntent().getIntExtra(TYPE_KEY, 0);
		TextView tip1 = (TextView) findViewById(R.id.tip1);
		TextView tip2 = (TextView) findViewById(R.id.tip2);
		parentLayout=findViewById(R.id.parent_lv);
		whileView=findViewById(R.id.while_view);
		guideImage = (ImageView) findViewById(R.id.image);
		// Type 0 has no case, so the layout's own tip texts and image stay in place.
		switch (guideType){
		  case 1:
			actionBarHolder.setTitle(R.string.add_airbox_guide_title);
			tip1.setText(R.string.add_airbox_guide_tip1);
			tip2.setText(R.string.add_airbox_guide_tip2);
			guideImage.setImageResource(R.drawable.add_airbox_guide_img);
			break;
		  case 2:
			actionBarHolder.setTitle(R.string.add_wallsocket_guide_title);
			tip1.setText(R.string.add_wallsocket_guide_tip1);
			tip2.setText(R.string.add_wallsocket_guide_tip2);
			guideImage.setImageResource(R.drawable.add_wallsocket_guide_img);
			break;
		  case 3:
			actionBarHolder.setTitle(R.string.add_converter_guide_title);
			actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type1);
			tip1.setText(R.string.add_converter_guide_tip1);
			tip2.setText(R.string.add_converter_guide_tip2);
			guideImage.setImageResource(R.drawable.add_converter_img);
			break;
		  case 4:
			// Types 4 and 5 hide whileView; only type 5 also forces parentLayout visible and
			// blanks the second tip.
			whileView.setVisibility(View.GONE);
			actionBarHolder.setTitle(R.string.add_converter_guide_title);
			actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type2);
			tip1.setText(R.string.add_converter1_guide_tip1);
			tip2.setText(R.string.add_converter1_guide_tip2);
			guideImage.setImageResource(R.drawable.config_converter_img);
			break;
		  case 5:
			parentLayout.setVisibility(View.VISIBLE);
			whileView.setVisibility(View.GONE);
			actionBarHolder.setTitle(R.string.add_converter_guide_title);
			actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
			tip1.setText(R.string.add_converter1_guide_tip3);
			tip2.setText("");
			guideImage.setImageResource(R.drawable.config_converter_img);
			break;
		  case 12:
			actionBarHolder.setTitle(R.string.add_air_converter_guide_title);
			tip1.setText(R.string.add_air_converter_guide_tip1);
			tip2.setText(R.string.add_converter_guide_tip2);
			guideImage.setImageResource(R.drawable.add_air_converter_img);
			break;
		}
		
		// First run after 600 ms, then every 600 ms until the timer is cancelled.
		timer = new Timer();
		timer.schedule(
				new AddDeviceGuideTimerTask(this), 
				600L, 600L);
		
		TextView next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);

		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		if (timer != null)
		{
			// Cancelling stops the 600 ms task so it no longer runs once the activity is
			// destroyed.
			timer.cancel();
		}

		super.onDestroy();
	}
	@Override
	public void hideNetworkStatus()
	{
		finish();
	}
	@Override
	public void createObserver() {
	}
	
}
