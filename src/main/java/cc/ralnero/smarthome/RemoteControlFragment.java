/*
 * Fragment form of a TV-style remote: taps and slides in the gesture area and clicks on the
 * on-screen keys each pick a key code that is sent at once for the device given in the fragment
 * arguments. onCreateView binds the views, hides the learning area and builds the key map, and
 * every handler depends on that. Gesture feedback shows an arrow and hides the tip until
 * ShowTipTask, posted on the fragment's Handler, restores them.
 */
package cc.ralnero.smarthome;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.view.GestureRelativeLayout;
import cc.ralnero.ijia2.view.GestureActionListener;

import java.util.HashMap;

public class RemoteControlFragment extends Fragment implements View.OnClickListener, GestureActionListener {
	
	
	protected ImageView topImg;
	protected ImageView leftImg;
	protected ImageView rightImg;
	protected ImageView bottomImg;
	protected ImageView centerImg;
	private GestureRelativeLayout controlArea;
	private RelativeLayout studyArea;
	/**
	 * Maps key names to the codes 10 to 18 sent to the device; filled by initKeyMap.
	 */
	private HashMap keyMap;
	
	ImageView upArrow;
	ImageView leftArrow;
	ImageView rightArrow;
	ImageView downArrow;
	ImageView centerArrow;
	private Bitmap centerArrowBitmap;
	TextView tipText;
	/**
	 * Bound to the looper of the thread that creates the fragment, so the hide task runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * A single instance, so removeCallbacks can cancel the pending hide before a new one is
	 * posted.
	 */
	private Runnable hideArrowsTask = new ShowTipTask(this);

	/**
	 * Read in onCreateView; every command uses its device id text.
	 */
	private Controller device;
	private ImageView powerButton;
	private TextView menuButton;
	private Integer currentKeyCode;
	private ImageView volumePlusButton;
	private ImageView volumeMinusButton;
	
	
	/**
	 * The handlers look codes up by these exact names, so a renamed key must change in both
	 * places.
	 */
	private void initKeyMap() {
		this.keyMap = new HashMap();
		
		this.keyMap.put("power", 10);
		this.keyMap.put("volumePlus", 11);
		this.keyMap.put("volumeMinus", 12);
		this.keyMap.put("TopImg", 13);
		this.keyMap.put("LeftImg", 14);
		this.keyMap.put("RightImg", 15);
		this.keyMap.put("BottomImg", 16);
		this.keyMap.put("CenterImg", 17);
		this.keyMap.put("menu", 18);
		
	}
	
	@Override
	public void onSingleTap(int x, int y) {
		// A tap anywhere in the gesture area always sends the center key.
		this.currentKeyCode = (Integer) this.keyMap.get("CenterImg");
		// The padding centers the bitmap on the touch point: a 40-pixel-square bitmap and a tap at
		// (100, 60) give left and top padding of 80 and 40.
		centerArrow.setPadding(x - centerArrowBitmap.getWidth()/2,y - centerArrowBitmap.getHeight()/2,0,0);
		centerArrow.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.GONE);
		// Removing before posting restarts the 800 ms window, so the arrow stays until 800 ms
		// after the last gesture.
		this.handler.removeCallbacks(this.hideArrowsTask);
		this.handler.postDelayed(this.hideArrowsTask, 800);
		
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), this.currentKeyCode, 2, 1, 0);
	}

	// direction: 1 left, 2 right, 3 up, 4 down
	@Override
	public void onSlide(int start) {
		// A direction outside 1 to 4 changes nothing here, yet the hide is rescheduled and the
		// previous key code is sent again.
		switch (start) {
		case 1:
			this.currentKeyCode = (Integer) this.keyMap.get("LeftImg");
			leftArrow.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.currentKeyCode = (Integer) this.keyMap.get("RightImg");
			rightArrow.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.currentKeyCode = (Integer) this.keyMap.get("TopImg");
			upArrow.setVisibility(View.VISIBLE);
			break;
		case 4:
			this.currentKeyCode = (Integer) this.keyMap.get("BottomImg");
			downArrow.setVisibility(View.VISIBLE);
			break;
		}
		this.handler.removeCallbacks(this.hideArrowsTask);
		this.handler.postDelayed(this.hideArrowsTask, 800);
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), this.currentKeyCode, 2, 1, 0);
	}
	
	public void onClick(View view) {
		// Each view given this listener in onCreateView has its own case.
		switch (view.getId()) {
		case R.id.center_img:
			this.currentKeyCode = (Integer) this.keyMap.get("CenterImg");
			break;
		case R.id.right_img:
			this.currentKeyCode = (Integer) this.keyMap.get("RightImg");
			break;
		case R.id.top_img:
			this.currentKeyCode = (Integer) this.keyMap.get("TopImg");
			break;
		case R.id.left_img:
			this.currentKeyCode = (Integer) this.keyMap.get("LeftImg");
			break;
		case R.id.bottom_img:
			this.currentKeyCode = (Integer) this.keyMap.get("BottomImg");
			break;
			
		case R.id.power:
			this.currentKeyCode = (Integer) this.keyMap.get("power");
			break;
		case R.id.menu:
			this.currentKeyCode = (Integer) this.keyMap.get("menu");
			break;
		case R.id.volume_plus:
			this.currentKeyCode = (Integer) this.keyMap.get("volumePlus");
			break;
		case R.id.volume_minus:
			this.currentKeyCode = (Integer) this.keyMap.get("volumeMinus");
			break;
			
		}
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), this.currentKeyCode, 2, 1, 0);
	}

	@Override
	public View onCreateView (LayoutInflater layoutInflater, ViewGroup container, Bundle saveInstanceState){
		View view = layoutInflater.inflate(R.layout.controll_tv_fragment, container, false);
		this.controlArea = ((GestureRelativeLayout) view.findViewById(R.id.control_area));
		this.studyArea = ((RelativeLayout) view.findViewById(R.id.study_area));
		// The arguments must carry a Serializable Controller under this key.
		device = (Controller) this.getArguments().getSerializable("EXTRA_VIDEO");
		
		this.topImg = ((ImageView) view.findViewById(R.id.top_img));
		this.topImg.setOnClickListener(this);
		this.leftImg = ((ImageView) view.findViewById(R.id.left_img));
		this.leftImg.setOnClickListener(this);
		this.rightImg = ((ImageView) view.findViewById(R.id.right_img));
		this.rightImg.setOnClickListener(this);
		this.bottomImg = ((ImageView) view.findViewById(R.id.bottom_img));
		this.bottomImg.setOnClickListener(this);
		this.centerImg = ((ImageView) view.findViewById(R.id.center_img));
		this.centerImg.setOnClickListener(this);
		
		this.powerButton = ((ImageView) view.findViewById(R.id.power));
		this.powerButton.setOnClickListener(this);
		this.volumePlusButton = ((ImageView) view.findViewById(R.id.volume_plus));
		this.volumePlusButton.setOnClickListener(this);
		this.volumeMinusButton = ((ImageView) view.findViewById(R.id.volume_minus));
		this.volumeMinusButton.setOnClickListener(this);
		this.menuButton = ((TextView) view.findViewById(R.id.menu));
		this.menuButton.setOnClickListener(this);
		
		this.upArrow = ((ImageView) view.findViewById(R.id.up_arrow));
		this.leftArrow = ((ImageView) view.findViewById(R.id.left_arrow));
		this.rightArrow = ((ImageView) view.findViewById(R.id.right_arrow));
		this.downArrow = ((ImageView) view.findViewById(R.id.down_arrow));
		this.centerArrow = ((ImageView) view.findViewById(R.id.center_arrow));
		// The cast requires the center arrow's drawable to be a BitmapDrawable; its size is used
		// in onSingleTap.
		this.centerArrowBitmap = ((BitmapDrawable) this.centerArrow.getDrawable()).getBitmap();
		this.tipText = ((TextView) view.findViewById(R.id.tip));


		// This fragment only sends keys, so the learning area stays hidden.
		this.studyArea.setVisibility(View.GONE);
		this.controlArea.setOnGestureListener(this);
		
		this.controlArea.setVisibility(View.VISIBLE);
		initKeyMap();
		
		return view;
	}
	
	
	
}
