/*
 * Popup for picking a scene icon from eight image views, all wired to one click listener supplied
 * by the caller. Every icon starts selected, and the one whose drawable resource matches
 * selectedID is then deselected. The current choice is therefore the single icon shown as
 * unselected, and a selectedID that matches no case leaves all eight selected. The popup fills the
 * width, wraps its height, takes focus and has a translucent dark background. A touch listener on
 * the content closes it when the finger is lifted above the first icon.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cc.ralnero.app.R;

import java.util.HashMap;

public class EnvironmentPopup extends PopupWindow {

	View contentView;
	private ImageView defaultIcon;
	private ImageView getUpIcon;
	private ImageView sleepIcon;
	private ImageView goHomeIcon;
	private ImageView outIcon;
	private ImageView playIcon;
	private ImageView readIcon;
	private ImageView videoIcon;

	/**
	 * l receives clicks from all eight icons; selectedID is a drawable resource id, not a view id.
	 */
	public EnvironmentPopup(Activity context, View.OnClickListener l, int selectedID) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.enviroment_iv_pop, null);

		final int[] ids = {R.id.enviroment_default,R.id.enviroment_getup,R.id.enviroment_sleep,R.id.enviroment_gohome,R.id.envitoment_out,R.id.enviroment_play,R.id.enviroment_read,R.id.enviroment_vedio};
		HashMap map = new HashMap();
		map.put("默认", Double.valueOf(ids[0]));
		map.put("起床", Double.valueOf(ids[1]));
		map.put("睡觉", Double.valueOf(ids[2]));
		map.put("回家", Double.valueOf(ids[3]));
		
		defaultIcon = (ImageView) contentView.findViewById(R.id.enviroment_default);
		getUpIcon = (ImageView) contentView.findViewById(R.id.enviroment_getup);
		sleepIcon = (ImageView) contentView.findViewById(R.id.enviroment_sleep);
		goHomeIcon = (ImageView) contentView.findViewById(R.id.enviroment_gohome);
		outIcon = (ImageView) contentView.findViewById(R.id.envitoment_out);
		playIcon = (ImageView) contentView.findViewById(R.id.enviroment_play);
		readIcon = (ImageView) contentView.findViewById(R.id.enviroment_read);
		videoIcon = (ImageView) contentView.findViewById(R.id.enviroment_vedio);
		
		defaultIcon.setOnClickListener(l);
		getUpIcon.setOnClickListener(l);
		sleepIcon.setOnClickListener(l);
		goHomeIcon.setOnClickListener(l);
		outIcon.setOnClickListener(l);
		playIcon.setOnClickListener(l);
		readIcon.setOnClickListener(l);
		videoIcon.setOnClickListener(l);
		
		// All icons start selected so that the switch below can mark the current one by clearing
		// its flag.
		defaultIcon.setSelected(true);
		getUpIcon.setSelected(true);
		sleepIcon.setSelected(true);
		goHomeIcon.setSelected(true);
		outIcon.setSelected(true);
		playIcon.setSelected(true);
		readIcon.setSelected(true);
		videoIcon.setSelected(true);

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Matches drawable ids such as enviro_sleep, so callers must pass the drawable of the
		// current scene for any icon to be marked.
		switch (selectedID) {
		case R.drawable.enviro_default:
			defaultIcon.setSelected(false);
			break;
		case R.drawable.enviro_getup:
			getUpIcon.setSelected(false);
			break;
		case R.drawable.enviro_gohome:
			goHomeIcon.setSelected(false);
			break;
		case R.drawable.enviro_out:
			outIcon.setSelected(false);
			break;
		case R.drawable.enviro_play:
			playIcon.setSelected(false);
			break;
		case R.drawable.enviro_read:
			readIcon.setSelected(false);
			break;
		case R.drawable.enviro_sleep:
			sleepIcon.setSelected(false);
			break;
		case R.drawable.enviro_vedio:
			videoIcon.setSelected(false);
			break;
		}

		// 触摸事件处理
		contentView.setOnTouchListener(new EnvironmentPopupTouchListener(this));

	}

	
}
