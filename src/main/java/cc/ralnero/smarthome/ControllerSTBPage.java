/*
 * Set-top-box remote page. onCreate sets the layout, initBroadcast binds listeners and builds the
 * parallel buttonViews and choiceKeys arrays, and restoreState reapplies the selection in custom
 * mode. A listed button press records a key id from keyIdToIndex and a 1-based button index before
 * super.onClick. The figure and more buttons open popups instead, and their picks return through
 * onKey.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.KeypadListener;
import cc.ralnero.ijia2.popup.KeypadPopup;
import cc.ralnero.ijia2.popup.NumberPadListener;
import cc.ralnero.ijia2.popup.NumberPadPopup;

import java.util.HashMap;

/**
 * 此页为机顶盒遥控器
 */
public class ControllerSTBPage extends RemoteControlPage implements KeypadListener, NumberPadListener {

    /**
     * Shown by the figure button and created in initBroadcast with this page as its listener;
     * morePopup is built the same way for the more button.
     */
    private KeypadPopup figurePopup;
    private NumberPadPopup morePopup;

    /**
     * Acts only in custom mode. A selectedChoiceId of 0 or 999 skips refreshSelection and takes
     * the highlight branch.
     */
    private void restoreState(boolean isCustomMode) {
        if (isCustomMode && selectedChoiceId != 999 && selectedChoiceId != 0) {
            refreshSelection();
            actionBarHolder.setRightButton(0, R.drawable.save);
        } else if (isCustomMode) {
            // buttonViews.length + 1 is 16 here, above every selectedButtonIndex this page sets (1
            // to 10).
            highlightButtons(buttonViews.length + 1, buttonViews);
            actionBarHolder.setRightButton(0, R.drawable.save);
        }
    }

    /**
     * Popup callback that takes the key id and index as given, skipping the keyIdToIndex lookup in
     * onClick, and goes straight to onButtonClick.
     */
    @Override
    public void onKey(int key_id, int index) {
        selectedKeyId = key_id;
        selectedButtonIndex = index;
        onButtonClick();
    }

    @Override
    protected void initBroadcast() {
        // topImg through centerImg are read after this call when buttonViews is built.
        super.initBroadcast();
        // 开机
        ImageView power = (ImageView) findViewById(R.id.power);
        power.setOnClickListener(this);
        // 加
        ImageView volumePlus = (ImageView) findViewById(R.id.volume_plus);
        volumePlus.setOnClickListener(this);
        // 音量减
        ImageView volumeMinus = (ImageView) findViewById(R.id.volume_minus);
        volumeMinus.setOnClickListener(this);
        // +
        ImageView channelPlus = (ImageView) findViewById(R.id.channel_plus);
        channelPlus.setOnClickListener(this);
        // -
        ImageView channelMinus = (ImageView) findViewById(R.id.channel_minus);
        channelMinus.setOnClickListener(this);
        // Figure
        TextView figure = (TextView) findViewById(R.id.figure);
        figure.setOnClickListener(this);
        // More
        TextView more = (TextView) findViewById(R.id.more);
        more.setOnClickListener(this);
        // 返回电视
        ImageView returnTv = (ImageView) findViewById(R.id.return_tv);
        returnTv.setOnClickListener(this);
        // 静音
        ImageView silence = (ImageView) findViewById(R.id.silence);
        silence.setOnClickListener(this);
        // 菜单
        TextView menu = (TextView) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        // 数字键盘
        figurePopup = new KeypadPopup(this, this);
        // 更多弹窗
        morePopup = new NumberPadPopup(this, this);
        // 要施行高亮/反选操作的按钮组件
        buttonViews = new Object[] { power, volumePlus, volumeMinus, channelPlus, channelMinus, figure, more,
                returnTv, silence, menu, topImg, leftImg, rightImg, bottomImg, centerImg };
        // 此遥控器各按钮对应的（唯一键标识）
        choiceKeys = new String[] { "power", "volumePlus", "volumeMinus", "channelPlus", "channelMinus", "figure", "more",
                "returnTV", "silence", "menu", "TopImg", "LeftImg", "RightImg", "BottomImg", "CenterImg" };
    }

    @Override
    protected void initHandler() {
        // Key ids run from 10 to 24 with no repeats, in an order unlike choiceKeys (volumePlus is
        // 10, power is 12). onClick unboxes get results, so each name it looks up must be present
        // here.
        keyIdToIndex = new HashMap<String, Integer>();
        keyIdToIndex.put("volumePlus", 10);
        keyIdToIndex.put("volumeMinus", 11);
        keyIdToIndex.put("power", 12);
        keyIdToIndex.put("channelPlus", 13);
        keyIdToIndex.put("channelMinus", 14);
        keyIdToIndex.put("figure", 15);
        keyIdToIndex.put("more", 16);
        keyIdToIndex.put("returnTV", 17);
        keyIdToIndex.put("silence", 18);
        keyIdToIndex.put("TopImg", 19);
        keyIdToIndex.put("LeftImg", 20);
        keyIdToIndex.put("RightImg", 21);
        keyIdToIndex.put("BottomImg", 22);
        keyIdToIndex.put("CenterImg", 23);
        keyIdToIndex.put("menu", 24);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping volume_minus gives selectedKeyId 11 and selectedButtonIndex 3 before
        // super.onClick.
        switch (v.getId()){
        case R.id.volume_plus:// 音量加
            selectedKeyId = keyIdToIndex.get("volumePlus");
            selectedButtonIndex = 2;
            break;
        case R.id.volume_minus:// 音量减
            selectedKeyId = keyIdToIndex.get("volumeMinus");
            selectedButtonIndex = 3;
            break;
        case R.id.menu:// 菜单
            selectedKeyId = keyIdToIndex.get("menu");
            selectedButtonIndex = 10;
            break;
        case R.id.power:// 开关
            selectedKeyId = keyIdToIndex.get("power");
            selectedButtonIndex = 1;
            break;
        case R.id.channel_plus:// 加
            selectedKeyId = keyIdToIndex.get("channelPlus");
            selectedButtonIndex = 4;
            break;
        case R.id.channel_minus:// 减
            selectedKeyId = keyIdToIndex.get("channelMinus");
            selectedButtonIndex = 5;
            break;
        case R.id.return_tv:// 返回电视
            selectedKeyId = keyIdToIndex.get("returnTV");
            selectedButtonIndex = 8;
            break;
        case R.id.silence: // 静音
            selectedKeyId = keyIdToIndex.get("silence");
            selectedButtonIndex = 9;
            break;
        case R.id.figure:// 数字键盘
            // Figure and more return early, so super.onClick is skipped and the current selection
            // stays as it was.
            figurePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            return;
        case R.id.more: // 更多按钮
            morePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            return;
        // Unlisted ids, such as the direction images, reach super.onClick with the selection
        // fields left unchanged by this method.
        default:
            break;
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBroadcast can find its views. restoreState reads
        // buttonViews, so it runs last.
        setContentView(R.layout.controller_stb);
        initBroadcast();
        restoreState(isCustomMode);
    }
}
