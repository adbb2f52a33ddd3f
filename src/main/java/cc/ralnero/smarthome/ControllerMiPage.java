/*
 * Drives a remote with power, home, menu and back keys plus a direction pad. Each key name maps to
 * a key id, and clicks record the id before RemoteControlPage handles them.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.HashMap;

public class ControllerMiPage extends RemoteControlPage {
	/**
	 * Runs only when order is true: a selected choice other than 999 or 0 is refreshed; otherwise
	 * highlightButtons gets an index one past the last view.
	 */
	private void updateSaveButton(boolean order) {
		if (order && selectedChoiceId != 999 && selectedChoiceId != 0) {
			this.refreshSelection();
			this.actionBarHolder.setRightButton(0,
					R.drawable.save);
		} else if (order) {
			this.highlightButtons(buttonViews.length + 1, buttonViews);
			this.actionBarHolder.setRightButton(0,
					R.drawable.save);
		}
	}
	@Override
	protected boolean isStudied(int buttonId) {
		return true;
	}
	@Override
	protected void initBroadcast() {
		super.initBroadcast();
		ImageView power,home,menu;
		TextView back;
		power = (ImageView)this
				.findViewById(R.id.power);
		power.setOnClickListener(this);
		home = (ImageView)this
				.findViewById(R.id.homepage);
		home.setOnClickListener(this);
		menu = (ImageView)this
				.findViewById(R.id.menu);
		menu.setOnClickListener(this);
		back = (TextView)this
				.findViewById(R.id.back);
		back.setOnClickListener(this);
		// buttonViews and choiceKeys are parallel: the same index names the same key.
		buttonViews = new Object[] { power,
				home, menu, back, topImg,
				leftImg, rightImg, bottomImg, centerImg };
		choiceKeys = new String[] { "power", "home", "menu",
				"back", "TopImg", "LeftImg", "RightImg",
				"BottomImg", "CenterImg" };
	}
	
	@Override
	protected void initHandler() {
		// Key ids run 11 to 21; the volume keys have ids but no view on this page.
		keyIdToIndex = new HashMap<String, Integer>();
		keyIdToIndex.put("power", 11);
		keyIdToIndex.put("TopImg", 12);
		keyIdToIndex.put("BottomImg", 13);
		keyIdToIndex.put("LeftImg", 14);
		keyIdToIndex.put("RightImg", 15);
		keyIdToIndex.put("CenterImg", 16);
		keyIdToIndex.put("home", 17);
		keyIdToIndex.put("back", 18);
		keyIdToIndex.put("menu", 19);
		keyIdToIndex.put("volumePlus", 20);
		keyIdToIndex.put("volumeMinus", 21);
	}
	
	@Override
	public void onClick(View v) {
		// selectedButtonIndex is one-based in buttonViews order (power 1, home 2, menu 3, back 4);
		// direction-pad clicks go straight to the superclass.
		switch (v.getId()) {
		case R.id.back:
			selectedKeyId = (Integer) keyIdToIndex.get("back");
			selectedButtonIndex = 4;
			break;
		case R.id.homepage:
			selectedKeyId = (Integer) keyIdToIndex.get("home");
			selectedButtonIndex = 2;
			break;
		case R.id.menu:
			selectedKeyId = (Integer) keyIdToIndex.get("menu");
			selectedButtonIndex = 3;
			break;
		case R.id.power:
			selectedKeyId = (Integer) keyIdToIndex.get("power");
			selectedButtonIndex = 1;
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.controller_mi);
		// Called after setContentView, because it looks up views in the layout.
		this.initBroadcast();
		updateSaveButton(isCustomMode);
		return ;
	}

}
