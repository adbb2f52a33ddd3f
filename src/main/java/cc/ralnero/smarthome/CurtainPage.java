/*
 * Shows curtains in tabbed pages built from the home cache's curtain index and sends a state query
 * for all curtains each time the page resumes. Only home permission 1 gets a right-side button.
 * createObserver toggles a two-item overlay menu built in initBroadcast, whose clicks go to
 * CurtainMenuItemListener. initHandler opens a confirmation dialog carrying a random four-digit
 * code, and onHandlerMessage reports replies tagged with requestMark.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CurtainPage extends BaseActivity implements PageActionListener {

	private ViewPager viewPager;

	private TabPageIndicator tabIndicator;

	private AdapterView.OnItemClickListener itemClickListener = new CurtainMenuItemListener(
			this);

	/**
	 * Tags the pending request; onHandlerMessage drops replies whose EXTRA_MARK differs.
	 */
	long requestMark;

	MenuOverlay menuAdapter;

	/**
	 * Builds the overlay menu that createObserver and hideNetworkStatus use, so it must run before
	 * either of them; onCreate calls it last.
	 */
	private void initBroadcast() {
		List list = new ArrayList();
		MenuItem2 itemDelete = new MenuItem2();
		itemDelete.iconRes = R.drawable.add_profile;
		itemDelete.textRes = R.string.my_setting_switch;
		list.add(itemDelete);
		MenuItem2 itemModify = new MenuItem2();
		itemModify.iconRes = R.drawable.clean;
		itemModify.textRes = R.string.my_setting_clean;
		list.add(itemModify);

		menuAdapter = new MenuOverlay(this, itemClickListener, list);
	}

	final void initHandler() {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_removing_switch, null);
		TextView hintTextView = (TextView) view.findViewById(R.id.hintTextView);
		TextView codeTextView = (TextView) view.findViewById(R.id.codeTextView);
		final EditText codeEditText = (EditText) view
				.findViewById(R.id.codeEditText);

		final String codeText;
		String _codeText = "";
		// Four independent digits from 0 to 9 are joined as text, so leading zeros are kept; for
		// example 0, 4, 7, 2 gives "0472".
		for (int i = 0; i < 4; i++) {
			int ran = new Random().nextInt(10);
			String ranText = Integer.toString(ran);
			_codeText += ranText;
		}
		codeText = _codeText;

		hintTextView.setText(R.string.switch_modify_tip);
		codeTextView.setText(codeText);

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				R.string.switch_modify_tip_title).setView(view);
		// Both buttons get null listeners here; the show listener receives the dialog, the input
		// field and the code.
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new PasswordDialogShowListener(this, dialog,
				codeEditText, codeText));
		dialog.show();
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle == null) {
			return;
		}
		// getLong returns 0 when the key is absent, so such a message matches only when
		// requestMark is 0.
		long reqId = bundle.getLong("EXTRA_MARK");
		if (reqId != requestMark) {
			return;
		}
		// Pending messages with what 0 are removed once a matching reply arrives.
		handler.removeMessages(0);

		// what 3 is reported as a timeout and what 2 carries a ResultCode; only SUCCESS opens
		// SwitchListPage.
		if (msg.what == 3) {
			TipToaster.showTip(this, R.string.switch_power_timeout);
		} else if (msg.what == 2) {
			ResultCode result = (ResultCode) bundle
					.getSerializable("EXTRA_RESULT");
			if (result == ResultCode.SUCCESS) {
				TipToaster.showTip(this, R.string.switch_power_success);
				Intent intent = new Intent(this, SwitchListPage.class);
				startActivity(intent);
			} else {
				TipToaster.showTip(this, R.string.switch_power_fail);
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		menuAdapter.hide();
		finish();
	}

	@Override
	public void createObserver() {
		if (menuAdapter.isShowing()) {
			menuAdapter.hide();
		} else {
			menuAdapter.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_fragment);

		actionBarHolder.setTitle(R.string.curtain_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		int i = AppContext.getInstance().getCurrentHome().getPermissions();
		if (i == 1) {
			actionBarHolder.setRightButton(0, R.drawable.top_more);
		}
		actionBarHolder.setActionListener(this);

		SparseArray areaMap = HomeCache.getInstance().getCurtainIndex();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		CurtainPagerAdapter adapter = new CurtainPagerAdapter(this, getSupportFragmentManager(),
				areaMap);
		viewPager.setAdapter(adapter);

		tabIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);
		tabIndicator.setViewPager(viewPager);

		initBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only after creation, so the query is sent again each time
		// the page returns to the foreground.
		LightCommands.queryAllLightsState(DeviceType.CURTAIN);
	}

}
