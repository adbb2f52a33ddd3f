/*
 * Television remote page with four bound buttons plus the direction images read from the base
 * class. onCreate sets the layout, initBroadcast wires listeners and fills the parallel
 * buttonViews and choiceKeys arrays, and restoreState reapplies the selection in custom mode.
 * onClick records a key id, a Chinese label in customName and a 1-based button index, then always
 * defers to super.onClick.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.StudyCancelListener;
import cc.ralnero.ijia2.view.GestureActionListener;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.HashMap;

/**
 * 此页为电视遥控器
 */
public class ControllerTVPage extends RemoteControlPage implements View.OnClickListener, PopupWindow.OnDismissListener,
        StudyCancelListener, GestureActionListener, PageActionListener {

    // 页面内使用到的组件
    private ImageView powerButton;
    private ImageView volumePlusButton;
    private ImageView volumeMinusButton;
    private TextView menuButton;

    /**
     * Custom mode with a selectedChoiceId other than 0 or 999 refreshes the selection. Otherwise
     * it highlights with buttonViews.length + 1, which is 10 here, above the 1 to 4 that onClick
     * sets.
     */
    private void restoreState(boolean isCustomMode) {
        if (isCustomMode && selectedChoiceId != 999 && selectedChoiceId != 0) {
            refreshSelection();
            actionBarHolder.setRightButton(0, R.drawable.save);
        } else if (isCustomMode) {
            highlightButtons(buttonViews.length + 1, buttonViews);
            actionBarHolder.setRightButton(0, R.drawable.save);
        }
    }

    @Override
    protected void initBroadcast() {
        super.initBroadcast();
        powerButton = (ImageView) findViewById(R.id.power);
        powerButton.setOnClickListener(this);
        volumePlusButton = (ImageView) findViewById(R.id.volume_plus);
        volumePlusButton.setOnClickListener(this);
        volumeMinusButton = (ImageView) findViewById(R.id.volume_minus);
        volumeMinusButton.setOnClickListener(this);
        menuButton = (TextView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        // Position gives selectedButtonIndex minus one: menu is 4 in onClick and buttonViews[3].
        // choiceKeys must keep the same order.
        buttonViews = new Object[] { powerButton, volumePlusButton, volumeMinusButton, menuButton, topImg, leftImg,
                rightImg, bottomImg, centerImg };
        choiceKeys = new String[] { "power", "volumePlus", "volumeMinus", "menu", "TopImg", "LeftImg", "RightImg",
                "BottomImg", "CenterImg" };
    }

    @Override
    protected void initHandler() {
        // Nine ids from 10 to 18, one per choiceKeys entry, so the numbering is local to this
        // page: power is 10 here but 12 on the set-top-box page.
        keyIdToIndex = new HashMap<String, Integer>();
        keyIdToIndex.put("power", 10);
        keyIdToIndex.put("volumePlus", 11);
        keyIdToIndex.put("volumeMinus", 12);
        keyIdToIndex.put("TopImg", 13);
        keyIdToIndex.put("LeftImg", 14);
        keyIdToIndex.put("RightImg", 15);
        keyIdToIndex.put("BottomImg", 16);
        keyIdToIndex.put("CenterImg", 17);
        keyIdToIndex.put("menu", 18);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so any other id, such as a direction image, passes to
        // super.onClick with the selection fields unchanged here.
        switch (v.getId()) {
            case R.id.volume_plus:// 音量加
                selectedKeyId = keyIdToIndex.get("volumePlus");
                customName = "音量加";
                selectedButtonIndex = 2;
                break;
            case R.id.volume_minus:// 音量减
                selectedKeyId = keyIdToIndex.get("volumeMinus");
                customName = "音量减";
                selectedButtonIndex = 3;
                break;
            case R.id.menu:// 菜单
                selectedKeyId = keyIdToIndex.get("menu");
                customName = "菜单";
                selectedButtonIndex = 4;
                break;
            case R.id.power:// 开关
                selectedKeyId = keyIdToIndex.get("power");
                customName = "开关";
                selectedButtonIndex = 1;
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first so initBroadcast finds its views. restoreState then reads the
        // buttonViews that initBroadcast built.
        setContentView(R.layout.controller_tv);
        initBroadcast();
        restoreState(isCustomMode);
    }
}
