/*
 * Set-top box remote fragment for a Controller read from the fragment arguments. It sends key
 * codes through RemoteCommands.controlDeviceButton. The buttons and the five direction images look
 * their code up in keyCodes by name and send it at once. The figure and more buttons instead open
 * a KeypadPopup or NumberPadPopup that take this fragment as listener, and onKey sends any code
 * they pass in. Taps on the GestureRelativeLayout send the centre key and slides send direction
 * keys, each showing an arrow marker that ControllerStbHideRunnable clears 800 ms after the latest
 * gesture.
 */
package cc.ralnero.smarthome;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.popup.KeypadListener;
import cc.ralnero.ijia2.popup.KeypadPopup;
import cc.ralnero.ijia2.popup.NumberPadListener;
import cc.ralnero.ijia2.popup.NumberPadPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.GestureActionListener;
import cc.ralnero.ijia2.view.GestureRelativeLayout;

import java.util.HashMap;

public class ControllerStbFragment extends Fragment implements
		android.view.View.OnClickListener, KeypadListener, NumberPadListener, GestureActionListener {

	protected ImageView topImage;
	protected ImageView leftImage;
	protected ImageView rightImage;
	protected ImageView bottomImage;
	protected ImageView centerImage;
	private Controller device;
	/**
	 * A raw map filled by initKeyCodes, so every lookup is cast to Integer.
	 */
	private HashMap keyCodes;
	/**
	 * The most recent code. Handlers set it before calling sendKeyCode, which reads it, so the two
	 * steps must stay in that order.
	 */
	private Integer keyCode;

	private GestureRelativeLayout gestureArea;
	private RelativeLayout studyArea;
	/**
	 * Opened by the figure button and built in onCreateView with this fragment as its
	 * KeypadListener.
	 */
	private KeypadPopup figurePopup;
	/**
	 * Opened by the more button and built in onCreateView with this fragment as its
	 * NumberPadListener.
	 */
	private NumberPadPopup morePopup;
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
	private Runnable hideRunnable = new ControllerStbHideRunnable(this);

	/**
	 * Codes here run from 10 to 24. ControllerMiFragment numbers the same names, such as power or
	 * menu, differently, so values are not interchangeable.
	 */
	private void initKeyCodes() {
		keyCodes = new HashMap();
		keyCodes.put("volumePlus", 10);
		keyCodes.put("volumeMinus", 11);
		keyCodes.put("power", 12);
		keyCodes.put("channelPlus", 13);
		keyCodes.put("channelMinus", 14);
		keyCodes.put("figure", 15);
		keyCodes.put("more", 16);
		keyCodes.put("returnTV", 17);
		keyCodes.put("silence", 18);
		keyCodes.put("TopImg", 19);
		keyCodes.put("LeftImg", 20);
		keyCodes.put("RightImg", 21);
		keyCodes.put("BottomImg", 22);
		keyCodes.put("CenterImg", 23);
		keyCodes.put("menu", 24);
	}

	/**
	 * Single send path with the fixed arguments 2, 1, 0. onSingleTap passes the same arguments
	 * directly.
	 */
	private void sendKeyCode() {
		RemoteCommands.controlDeviceButton(device.getDeviceIdText(), keyCode,
				2, 1, 0);
	}

	@Override
	public void onSingleTap(int x, int y) {
		keyCode = (Integer) keyCodes.get("CenterImg");

		// Padding places the marker's centre on the tap. For example, a 30x50 bitmap tapped at
		// (120, 200) gets padding (105, 175).
		centerArrow.setPadding(x - centerArrowBitmap.getWidth() / 2, y
				- centerArrowBitmap.getHeight() / 2, 0, 0);
		centerArrow.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.GONE);
		// Cancelling and reposting keeps the marker visible until 800 ms after the most recent
		// gesture.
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
		sendKeyCode();
	}

	@Override
	public void onKey(int keyCode, int value) {
		// The parameter shadows the field, so this.keyCode is needed to store it before
		// sendKeyCode reads the field.
		this.keyCode = keyCode;
		sendKeyCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.volume_plus:
			keyCode = (Integer) keyCodes.get("volumePlus");
			sendKeyCode();
			break;
		case R.id.volume_minus:
			keyCode = (Integer) keyCodes.get("volumeMinus");
			sendKeyCode();
			break;
		case R.id.menu:
			keyCode = (Integer) keyCodes.get("menu");
			sendKeyCode();
			break;
		case R.id.power:
			keyCode = (Integer) keyCodes.get("power");
			sendKeyCode();
			break;
		case R.id.channel_plus:
			keyCode = (Integer) keyCodes.get("channelPlus");
			sendKeyCode();
			break;
		case R.id.channel_minus:
			keyCode = (Integer) keyCodes.get("channelMinus");
			sendKeyCode();
			break;
		case R.id.return_tv:
			keyCode = (Integer) keyCodes.get("returnTV");
			sendKeyCode();
			break;
		case R.id.silence:
			keyCode = (Integer) keyCodes.get("silence");
			sendKeyCode();
			break;
		case R.id.figure:
			// The figure and more buttons only open their popups here; nothing is sent unless a
			// popup later calls onKey.
			figurePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.more:
			morePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.center_img:
			keyCode = (Integer) keyCodes.get("CenterImg");
			sendKeyCode();
			break;
		case R.id.top_img:
			keyCode = (Integer) keyCodes.get("TopImg");
			sendKeyCode();
			break;
		case R.id.bottom_img:
			keyCode = (Integer) keyCodes.get("BottomImg");
			sendKeyCode();
			break;
		case R.id.left_img:
			keyCode = (Integer) keyCodes.get("LeftImg");
			sendKeyCode();
			break;
		case R.id.right_img:
			keyCode = (Integer) keyCodes.get("RightImg");
			sendKeyCode();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.controll_stb_fragment, container,
				false);
		// Arguments must carry a Controller under EXTRA_VIDEO. Without arguments, getArguments
		// returns null and this line throws.
		device = (Controller) getArguments().getSerializable(
				"EXTRA_VIDEO");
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

		// getActivity is non-null only once the fragment is attached, as it is by onCreateView, so
		// the popups are built here.
		figurePopup = new KeypadPopup(getActivity(), this);
		morePopup = new NumberPadPopup(getActivity(), this);

		upArrow = (ImageView) view.findViewById(R.id.up_arrow);
		leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
		downArrow = (ImageView) view.findViewById(R.id.down_arrow);
		centerArrow = (ImageView) view.findViewById(R.id.center_arrow);
		// The cast requires center_arrow's drawable to be a BitmapDrawable. Its size centres the
		// marker in onSingleTap.
		centerArrowBitmap = ((BitmapDrawable)centerArrow.getDrawable()).getBitmap();
		tipView = (TextView) view.findViewById(R.id.tip);

		// Hiding the study area and showing the gesture area leaves this fragment in send-only
		// use.
		studyArea.setVisibility(View.GONE);
		gestureArea.setOnGestureListener(this);
		gestureArea.setVisibility(View.VISIBLE);

		Button power = (Button) view.findViewById(R.id.power);
		power.setOnClickListener(this);

		Button volPlus = (Button) view.findViewById(R.id.volume_plus);
		volPlus.setOnClickListener(this);

		Button volMinus = (Button) view.findViewById(R.id.volume_minus);
		volMinus.setOnClickListener(this);

		Button channelPlus = (Button) view.findViewById(R.id.channel_plus);
		channelPlus.setOnClickListener(this);

		Button channelMinus = (Button) view.findViewById(R.id.channel_minus);
		channelMinus.setOnClickListener(this);

		Button figure = (Button) view.findViewById(R.id.figure);
		figure.setOnClickListener(this);

		Button more = (Button) view.findViewById(R.id.more);
		more.setOnClickListener(this);

		Button returnTV = (Button) view.findViewById(R.id.return_tv);
		returnTV.setOnClickListener(this);

		Button silence = (Button) view.findViewById(R.id.silence);
		silence.setOnClickListener(this);

		Button menu = (Button) view.findViewById(R.id.menu);
		menu.setOnClickListener(this);
		// keyCodes is filled last, after every listener is set, and each handler looks its code up
		// in it.
		initKeyCodes();

		return view;
	}

}
