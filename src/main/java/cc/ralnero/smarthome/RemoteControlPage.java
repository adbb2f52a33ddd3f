/*
 * Activity page for a TV-style remote built on ControllerPage: on-screen keys, taps and slides in
 * a gesture area, and the hardware volume keys each pick a key id from keyIdToIndex and then call
 * onButtonClick. initBroadcast binds the views before calling the parent's version, and
 * updateTitleBar swaps the gesture area for the learning area in study or custom mode.
 * refreshButtons marks the five direction keys selected when learned. Gesture feedback is undone
 * by HideArrowsTask posted on arrowHideHandler.
 */
package cc.ralnero.smarthome;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.GestureRelativeLayout;
import cc.ralnero.ijia2.view.GestureActionListener;

public class RemoteControlPage extends ControllerPage implements View.OnClickListener, GestureActionListener {
	
	
	protected RelativeLayout studyArea;
	protected ImageView topImg;
	protected ImageView leftImg;
	protected ImageView rightImg;
	protected ImageView bottomImg;
	protected ImageView centerImg;
	private GestureRelativeLayout controlArea;
	ImageView upArrow;
	ImageView leftArrow;
	ImageView rightArrow;
	ImageView downArrow;
	ImageView centerArrow;
	private Bitmap centerArrowBitmap;
	TextView tipText;
	private TextView studyText;
	
	/**
	 * Shared by taps and slides; keeping one hideArrowsTask instance lets each gesture cancel the
	 * previous pending hide.
	 */
	private Handler arrowHideHandler = new Handler();
	private Runnable hideArrowsTask = new HideArrowsTask(this);
	
	
	
	
	/**
	 * Returns a fixed label for key ids 10 to 18 and also stores it in customName; any other id
	 * returns whatever customName already held.
	 */
	private String getKeyName(int keyId){
		switch (keyId) {
		case 10:
			customName = "开关";
			break;
		case 11:
			customName = "音量加";
			break;
		case 12:
			customName = "音量减";
			break;
		case 13:
			customName = "上滑";
			break;
		case 14:
			customName = "左滑";
			break;
		case 15:
			customName = "右滑";
			break;
		case 16:
			customName = "下滑";
			break;
		case 17:
			customName = "确定";
			break;
		case 18:
			customName = "菜单";
			break;
		}
		return customName;
	}

	@Override
	public void onSingleTap(int x, int y) {
		// Taps always choose the center key, and customName gets its label before onButtonClick
		// runs.
		selectedKeyId = (Integer) keyIdToIndex.get("CenterImg");
		customName=getKeyName(selectedKeyId);
		// The padding centers the bitmap on the touch point: a 40-pixel-square bitmap and a tap at
		// (100, 60) give left and top padding of 80 and 40.
		centerArrow.setPadding(x - centerArrowBitmap.getWidth()/2,y - centerArrowBitmap.getHeight()/2,0,0);
		centerArrow.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.GONE);
		// Cancel any pending hide so that the arrow shows for the full 800 ms after this tap.
		this.arrowHideHandler.removeCallbacks(this.hideArrowsTask);
		this.arrowHideHandler.postDelayed(this.hideArrowsTask, 800);
		
		onButtonClick();
	}

	// direction: 1 left, 2 right, 3 up, 4 down
	@Override
	public void onSlide(int start) {
		// Slides set only selectedKeyId, leaving customName and selectedButtonIndex as they were;
		// a direction outside 1 to 4 keeps the previous key id.
		switch (start) {
		case 1:
			this.selectedKeyId = (Integer) keyIdToIndex.get("LeftImg");
			leftArrow.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.selectedKeyId = (Integer) keyIdToIndex.get("RightImg");
			rightArrow.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.selectedKeyId = (Integer) keyIdToIndex.get("TopImg");
			upArrow.setVisibility(View.VISIBLE);
			break;
		case 4:
			this.selectedKeyId = (Integer) keyIdToIndex.get("BottomImg");
			downArrow.setVisibility(View.VISIBLE);
			break;
		}
		this.arrowHideHandler.removeCallbacks(this.hideArrowsTask);
		// Slides keep their arrow for 2000 ms, against 800 ms after a tap.
		this.arrowHideHandler.postDelayed(this.hideArrowsTask, 2000);
		
		onButtonClick();
		

	}
	
	@Override
	protected void initBroadcast() {
		// Views are bound before the parent's initBroadcast runs, so refreshButtons and
		// updateTitleBar find them set if the parent calls them.
		this.studyArea = ((RelativeLayout) findViewById(R.id.study_area));
		this.studyText = (TextView) findViewById(R.id.study_text);
		this.controlArea = ((GestureRelativeLayout) findViewById(R.id.control_area));
		this.controlArea.setOnGestureListener(this);
		this.topImg = ((ImageView) findViewById(R.id.top_img));
		this.topImg.setOnClickListener(this);
		this.leftImg = ((ImageView) findViewById(R.id.left_img));
		this.leftImg.setOnClickListener(this);
		this.rightImg = ((ImageView) findViewById(R.id.right_img));
		this.rightImg.setOnClickListener(this);
		this.bottomImg = ((ImageView) findViewById(R.id.bottom_img));
		this.bottomImg.setOnClickListener(this);
		this.centerImg = ((ImageView) findViewById(R.id.center_img));
		this.centerImg.setOnClickListener(this);
		this.upArrow = ((ImageView) findViewById(R.id.up_arrow));
		this.leftArrow = ((ImageView) findViewById(R.id.left_arrow));
		this.rightArrow = ((ImageView) findViewById(R.id.right_arrow));
		this.downArrow = ((ImageView) findViewById(R.id.down_arrow));
		this.centerArrow = ((ImageView) findViewById(R.id.center_arrow));
		this.centerArrowBitmap = ((BitmapDrawable) this.centerArrow.getDrawable()).getBitmap();
		this.tipText = ((TextView) findViewById(R.id.tip));
		super.initBroadcast();
	}
	
	public void onClick(View paramView) {
		// selectedButtonIndex counts back from the end of buttonViews: with 20 buttons, top is 16,
		// left 17, right 18, bottom 19 and center 20. A view without a case still calls
		// onButtonClick with the earlier selection.
		int len = this.buttonViews.length;
		switch (paramView.getId()) {
		case R.id.center_img:
			this.selectedKeyId = (Integer) keyIdToIndex.get("CenterImg");
			customName = "确定";
			selectedButtonIndex = len;
			break;
		case R.id.right_img:
			this.selectedKeyId = (Integer) keyIdToIndex.get("RightImg");
			customName = "右滑";
			selectedButtonIndex = (len - 2);
			break;
		case R.id.top_img:
			this.selectedKeyId = (Integer) keyIdToIndex.get("TopImg");
			selectedButtonIndex = (len - 4);
			customName = "上滑";
			break;
		case R.id.left_img:
			this.selectedKeyId = (Integer) keyIdToIndex.get("LeftImg");
			selectedButtonIndex = (len - 3);
			customName = "左滑";
			break;
		case R.id.bottom_img:
			this.selectedKeyId = (Integer) keyIdToIndex.get("BottomImg");
			customName = "下滑";
			selectedButtonIndex = (len - 1);
			break;
		
		default:
			break;
		}
		onButtonClick();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		boolean state;
		// The volume keys send the volume codes and return true, which keeps the system from
		// changing the volume; other keys go to the parent.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:{
			selectedKeyId = (Integer) keyIdToIndex.get("volumePlus");
			onButtonClick();
			state = true;
		}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:{
			selectedKeyId = (Integer) keyIdToIndex.get("volumeMinus");
			onButtonClick();
			state = true;
		}
			break;

		default:
			state = super.onKeyDown(keyCode, paramKeyEvent);
			break;
		}
		return state;
	}
	
	protected void updateTitleBar() {
		super.updateTitleBar();
		// Study mode is tested first, so it wins when both flags are set; custom mode shows the
		// same area but hides studyText.
		if (this.isStudyMode){
			this.studyArea.setVisibility(View.VISIBLE);
			this.controlArea.setVisibility(View.GONE);
			
		} else if (this.isCustomMode) {
			this.studyArea.setVisibility(View.VISIBLE);
			this.controlArea.setVisibility(View.GONE);
			this.studyText.setVisibility(View.GONE);
		} else {
			this.studyArea.setVisibility(View.GONE);
			this.controlArea.setVisibility(View.VISIBLE);
		}
	}
	
	protected void refreshButtons() {
		// A key is drawn selected when isStudied reports its key id as learned.
		super.refreshButtons();
		this.topImg.setSelected(isStudied(((Integer) this.keyIdToIndex.get("TopImg")).intValue()));
		this.leftImg.setSelected(isStudied(((Integer) this.keyIdToIndex.get("LeftImg")).intValue()));
		this.rightImg.setSelected(isStudied(((Integer) this.keyIdToIndex.get("RightImg")).intValue()));
		this.bottomImg.setSelected(isStudied(((Integer) this.keyIdToIndex.get("BottomImg")).intValue()));
		this.centerImg.setSelected(isStudied(((Integer) this.keyIdToIndex.get("CenterImg")).intValue()));
		
	}
	
	
	
}
