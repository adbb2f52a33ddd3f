/*
 * Main light page: one tab per key of HomeCache's light index, each a LightSubFragment for that
 * key and its SparseArray of lights, shown in a ViewPager with a TabPageIndicator. The fragments
 * list is shared with LightPagerAdapter and is rebuilt from the cache in onRestart and onResume,
 * after which a state query for all lights is sent. The all-off button opens a dialog to close
 * floor lights, all lights or cancel. Handler messages are acted on only when they carry
 * pendingMark.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 首页灯。
 */

public class LightPage extends BaseActivity implements View.OnClickListener, PageActionListener {

	ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private LightPagerAdapter pagerAdapter;
	Handler powerTimeoutHandler;
	/**
	 * Compared with EXTRA_MARK in each handler message; messages carrying any other mark are
	 * ignored.
	 */
	long pendingMark; // 某个请求的标志
	MenuOverlay settingsMenu;
	private boolean firstResume = true;
	private android.support.v4.app.FragmentManager fragmentManager;
	private AdapterView.OnItemClickListener menuListener = new LightMenuClickListener(this);
	/**
	 * Shared with the pager adapter, so clearing and refilling it changes the pages once the
	 * adapter is notified or replaced.
	 */
	List<Fragment> fragments;
	private Button allDownButton;

	/**
	 * The three entries go to MenuOverlay in this order: switch-setting text, scenario-setting
	 * text, clean text.
	 */
	private void initMenu() {
		List<MenuItem2> items = new ArrayList();

		MenuItem2 remove = new MenuItem2();
		remove.iconRes = R.drawable.add_profile;
		remove.textRes = R.string.my_setting_switch;
		items.add(remove);

		MenuItem2 add = new MenuItem2();
		add.iconRes = R.drawable.add_controller;
		add.textRes = R.string.my_setting_scenario;
		items.add(add);

		MenuItem2 cleanTalk = new MenuItem2();
		cleanTalk.iconRes = R.drawable.clean;
		cleanTalk.textRes = R.string.my_setting_clean;
		items.add(cleanTalk);

		settingsMenu = new MenuOverlay(this, menuListener, items);

	}

	/**
	 * Each button has its own listener: positive for the floor-lights choice, neutral for all
	 * lights, negative to cancel.
	 */
	private void showAllOffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.light_choose_to_close);
		builder.setPositiveButton(R.string.light_floor_all_light, new LightFloorConfirmListener(this));
		builder.setNeutralButton(R.string.light_all_light, new LightConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new LightNoopDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final void showRemoveDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_removing_switch, null);
		TextView tv = (TextView) view.findViewById(R.id.hintTextView);
		TextView code = (TextView) view.findViewById(R.id.codeTextView);
		EditText editText = (EditText) view.findViewById(R.id.codeEditText);
		String str = "";
		// Builds the code one digit at a time, each 0 to 9, as a string so leading zeros stay,
		// e.g. digits 0, 4, 7, 1 give "0471".
		for (int i = 0; i < 4; i++) {
			Random random = new Random();
			int a = random.nextInt(10);
			str += Integer.toString(a);
		}
		tv.setText(R.string.switch_modify_tip);
		code.setText(str);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.switch_modify_tip_title).setView(
				view);
		// Neither button gets a listener here; the show listener is given the dialog, the input
		// field and the code str.
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new LightPasswordDialogShowListener(this, dialog, editText, str));
		dialog.show();
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data == null) {
			return;
		}
		// Bundle.getLong gives 0 when EXTRA_MARK is absent, which matches only if pendingMark is
		// also 0.
		long mark = data.getLong("EXTRA_MARK");
		if (mark != pendingMark) {
			return;
		}
		// After a matching reply, pending messages with what 0 are removed from powerTimeoutHandler before
		// the result is handled.
		powerTimeoutHandler.removeMessages(0);
		// what 3 shows the power-timeout tip; what 2 carries a ResultCode, and only SUCCESS opens
		// the switch list, any other result shows the failure tip.
		switch (msg.what) {
		case 3:
			TipToaster.showTip(this, R.string.switch_power_timeout);
			break;
		case 2:
			ResultCode ret = (ResultCode) data.getSerializable("EXTRA_RESULT");
			if (ret == ResultCode.SUCCESS) {
				TipToaster.showTip(this, R.string.switch_power_success);
				Intent intent = new Intent(this, SwitchListPage.class);
				startActivity(intent);
			} else {
				TipToaster.showTip(this, R.string.switch_power_fail);
			}
			break;
		}
	}

	@Override
	public void hideNetworkStatus() {
		settingsMenu.hide();
		finish();
	}

	@Override
	public void createObserver() {
		// Toggles the settings menu: hides it when showing, shows it otherwise.
		if (settingsMenu.isShowing()) {
			settingsMenu.hide();
		} else {
			settingsMenu.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == allDownButton) {
			showAllOffDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_fragment);

		actionBarHolder.setTitle(R.string.mainpage_light);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		// Only a home permission value of 1 gets the right-hand more button.
		if (AppContext.getInstance().getCurrentHome().getPermissions() == 1)
		{
			actionBarHolder.setRightButton(0, R.drawable.top_more);
		}
		actionBarHolder.setActionListener(this);

		/** 全部关灯的按钮 */
		allDownButton = (Button) findViewById(R.id.all_down_btn);
		allDownButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fragments = new ArrayList<Fragment>();
		// The adapter starts on an empty list; pages appear once onResume fills fragments and
		// notifies it.
		pagerAdapter = new LightPagerAdapter(this, getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		tabIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);
		tabIndicator.setViewPager(viewPager);
		initMenu();
		// Created after the menu; on a matching reply onHandlerMessage clears its pending messages
		// with what 0.
		powerTimeoutHandler = new LightPowerTimeoutHandler(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Old fragments are removed and the transaction executed at once before the list is
		// rebuilt, so the old pages are detached from the manager; commitAllowingStateLoss lets
		// this run even after state was saved.
		fragmentManager = getSupportFragmentManager();
		if (fragments.size() > 0) {
			android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (Fragment as : fragments) {
				transaction.remove(as);
			}
			transaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		fragments.clear();
		SparseArray<SparseArray> lightIndex = HomeCache.getInstance().getLightIndex();
		for (int i = 0; i < lightIndex.size(); i++) {
			int key = lightIndex.keyAt(i);
			SparseArray value = lightIndex.valueAt(i);
			fragments.add(new LightSubFragment(value, key));
		}
		// A fresh adapter is set here instead of notifying the old one.
		pagerAdapter = new LightPagerAdapter(this, getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		tabIndicator.notifyDataSetChanged();
		//刷新灯的信息
		LightCommands.queryAllLightsState(DeviceType.LIGHT);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume detaches fragments here; after a restart onRestart has already
		// detached them, and later resumes just clear the list and notify the adapter.
		if (firstResume) {
			android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
			if (fragments.size() > 0) {
				android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
				for (Fragment as : fragments) {
					transaction.remove(as);
				}
				transaction.commitAllowingStateLoss();
				manager.executePendingTransactions();
			}
			firstResume = false;
		}
		fragments.clear();
		SparseArray<SparseArray> lightIndex = HomeCache.getInstance().getLightIndex();
		for (int i = 0; i < lightIndex.size(); i++) {
			int key = lightIndex.keyAt(i);
			SparseArray value = lightIndex.valueAt(i);
			fragments.add(new LightSubFragment(value, key));
		}
		// Both the pager and the tab strip are notified so the tabs match the rebuilt pages.
		pagerAdapter.notifyDataSetChanged();

		tabIndicator.notifyDataSetChanged();

		//刷新灯的信息
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
	}

}
