/*
 * Remote-control fragment for a Controller read from the fragment arguments. It sends key codes
 * through RemoteCommands.controlDeviceButton with the fixed arguments 2, 1, 0. The buttons and the
 * five direction images map view ids to named entries in keyCodes, and the GestureRelativeLayout
 * turns taps into the centre key and slides into direction keys. Each gesture shows an arrow
 * marker and hides the tip text, and a shared Handler runs ControllerMiHideRunnable 800 ms after
 * the latest gesture to restore them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.GestureActionListener;
import cc.ralnero.ijia2.view.GestureRelativeLayout;

import java.util.HashMap;

public class ControllerMiFragment extends Fragment implements
        android.view.View.OnClickListener, GestureActionListener {

	protected ImageView topImage;
	protected ImageView leftImage;
	protected ImageView rightImage;
	protected ImageView bottomImage;
	protected ImageView centerImage;
	private Controller device;
	/**
	 * Maps key names to the numeric codes sent to the device. It is a raw map, so every lookup is
	 * cast to Integer; initKeyCodes fills it once.
	 */
	private HashMap keyCodes;
	/**
	 * The most recent code chosen. Each handler sets it first and then sends it.
	 */
	private Integer keyCode;

	private GestureRelativeLayout gestureArea;
	private RelativeLayout studyArea;
	ImageView upArrow;
	ImageView leftArrow;
	ImageView rightArrow;
	ImageView downArrow;
	ImageView centerArrow;
	private Bitmap centerArrowBitmap;
	TextView tipView;

	private Handler handler = new Handler();
	/**
	 * A single shared instance lets removeCallbacks cancel a pending hide before the next one is
	 * posted.
	 */
	private Runnable hideRunnable = new ControllerMiHideRunnable(this);

	/**
	 * Codes here run from 11 to 21. ControllerStbFragment numbers the same names differently, so
	 * codes cannot be moved between the two fragments.
	 */
	private void initKeyCodes() {
		keyCodes = new HashMap();
		keyCodes.put("power", 11);
		keyCodes.put("TopImg", 12);
		keyCodes.put("BottomImg", 13);
		keyCodes.put("LeftImg", 14);
		keyCodes.put("RightImg", 15);
		keyCodes.put("CenterImg", 16);
		keyCodes.put("home", 17);
		keyCodes.put("back", 18);
		keyCodes.put("menu", 19);
		keyCodes.put("volumePlus", 20);
		keyCodes.put("volumeMinus", 21);
	}

	@Override
	public void onSingleTap(int x, int y) {
		keyCode = (Integer)keyCodes.get("CenterImg");

		// Top and left padding place the marker so that its centre lands on the tap. For example,
		// a 40x40 bitmap tapped at (100, 60) gets padding (80, 40).
		centerArrow.setPadding(x-centerArrowBitmap.getWidth()/2, y-centerArrowBitmap.getHeight()/2, 0, 0);
		centerArrow.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.GONE);
		// Cancelling before reposting keeps the markers visible for 800 ms after the latest
		// gesture rather than the first.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 800);
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), keyCode, 2, 1, 0);
	}

	@Override
	public void onSlide(int direction) {
		switch (direction) {
			case 1: // left
				keyCode = (Integer) keyCodes.get("LeftImg");
				leftArrow.setVisibility(View.VISIBLE);
				break;
			case 2: // right
				keyCode = (Integer) keyCodes.get("RightImg");
				rightArrow.setVisibility(View.VISIBLE);
				break;
			case 3: // up
				keyCode = (Integer) keyCodes.get("TopImg");
				upArrow.setVisibility(View.VISIBLE);
				break;
			case 4: // down
				keyCode = (Integer) keyCodes.get("BottomImg");
				downArrow.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// The same hide runnable clears whichever slide arrow was shown above.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 800);
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), keyCode, 2, 1, 0);
	}

	@Override
	public void onClick(View v) {
		// Both the text buttons and the five direction images route here, and the view id picks
		// the key name.
		switch (v.getId()) {
		case R.id.back:
			keyCode = (Integer) keyCodes.get("back");
			break;
		case R.id.homepage:
			keyCode = (Integer) keyCodes.get("home");
			break;
		case R.id.menu:
			keyCode = (Integer) keyCodes.get("menu");
			break;
		case R.id.power:
			keyCode = (Integer) keyCodes.get("power");
			break;
		case R.id.volume_plus:
			keyCode = (Integer) keyCodes.get("volumePlus");
			break;
		case R.id.volume_minus:
			keyCode = (Integer) keyCodes.get("volumeMinus");
			break;
		case R.id.center_img:
			keyCode = (Integer) keyCodes.get("CenterImg");
			break;
		case R.id.top_img:
			keyCode = (Integer) keyCodes.get("TopImg");
			break;
		case R.id.bottom_img:
			keyCode = (Integer) keyCodes.get("BottomImg");
			break;
		case R.id.left_img:
			keyCode = (Integer) keyCodes.get("LeftImg");
			break;
		case R.id.right_img:
			keyCode = (Integer) keyCodes.get("RightImg");
			break;
		}
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), keyCode,
				2, 1, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.controll_mi_fragment, container,
				false);
		// Arguments must carry a Controller under EXTRA_VIDEO. Without arguments, getArguments
		// returns null and this line throws.
		device = (Controller) getArguments().getSerializable(
				"EXTRA_VIDEO");

		Button power = (Button) view.findViewById(R.id.power);
		power.setOnClickListener(this);

		Button homepage = (Button) view.findViewById(R.id.homepage);
		homepage.setOnClickListener(this);

		Button menu = (Button) view.findViewById(R.id.menu);
		menu.setOnClickListener(this);

		Button back = (Button) view.findViewById(R.id.back);
		back.setOnClickListener(this);

		Button volPlus = (Button) view.findViewById(R.id.volume_plus);
		volPlus.setOnClickListener(this);

		Button volMinus = (Button) view.findViewById(R.id.volume_minus);
		volMinus.setOnClickListener(this);
		gestureArea = (GestureRelativeLayout) view.findViewById(R.id.control_area);
		studyArea = (RelativeLayout) view.findViewById(R.id.study_area);

		topImage = (ImageView) view.findViewById(R.id.top_img);
		topImage.setOnClickListener(this);

		leftImage = (ImageView) view.findViewById(R.id.left_img);
		leftImage.setOnClickListener(this);

		rightImage = (ImageView) view.findViewById(R.id.right_img);
		rightImage.setOnClickListener(this);

		bottomImage = (ImageView) view.findViewById(R.id.bottom_img);
		bottomImage.setOnClickListener(this);

		centerImage = (ImageView) view.findViewById(R.id.center_img);
		centerImage.setOnClickListener(this);

		upArrow = (ImageView) view.findViewById(R.id.up_arrow);
		leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
		downArrow = (ImageView) view.findViewById(R.id.down_arrow);
		centerArrow = (ImageView) view.findViewById(R.id.center_arrow);
		// The cast requires center_arrow's drawable to be a BitmapDrawable. onSingleTap uses its
		// size to centre the marker.
		centerArrowBitmap = ((BitmapDrawable)centerArrow.getDrawable()).getBitmap();
		tipView = (TextView) view.findViewById(R.id.tip);

		studyArea.setVisibility(View.GONE);
		gestureArea.setOnGestureListener(this);
		gestureArea.setVisibility(View.VISIBLE);

		// keyCodes is filled here, after every listener is registered, and each handler looks its
		// code up in it.
		initKeyCodes();
		return view;
	}

}
