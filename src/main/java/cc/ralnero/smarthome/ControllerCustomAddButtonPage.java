/*
 * Adds or edits one custom controller button. The user picks an icon from a grid and may type a
 * name, and createObserver builds the result. Mode comes from the "clickEdit" extra. In mode 0 a
 * new ControllerButton is appended to the list passed in CONTROL_EXTRA and the whole list is
 * returned with RESULT_OK. In mode 1 the button from CHANGE_EXTRA is rebuilt with its id and
 * position kept and returned under "lalala" with result code 2.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;

public class ControllerCustomAddButtonPage extends BaseActivity implements
		AdapterView.OnItemClickListener, PageActionListener {
	String[] nameArray;
	/**
	 * 1-based grid position of the chosen icon, -1 until an icon is tapped; names are read at
	 * selectedIcon - 1.
	 */
	int selectedIcon = -1;
	private BaseAdapter iconAdapter = new ControllerCustomAddButtonAdapter(this);
	TypedArray iconArray;
	private EditText nameEdit;
	LayoutInflater inflater;
	public static String deviceIdExtra = "device_id";
	private String deviceId;
	private String buttonName;
	private int newIndex;
	private int buttonId;
	private ArrayList ids = new ArrayList();

	/**
	 * 0 adds a new button and 1 edits the one passed in; any other value makes createObserver do
	 * nothing.
	 */
	int mode;
	private int editedId;
	private String editedName;
	private String editedKey;
	private ControllerButton editedButton;

	private ArrayList buttons;

	/**
	 * Only redraws the grid; it is called in edit mode after the stored values are read.
	 */
	private void initBroadcast() {
		iconAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controller_custom_addbutton);

		actionBarHolder.setTitle(R.string.controller_custom_add_button_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);

		nameEdit = (EditText) findViewById(R.id.edit);
		Resources res = getResources();
		iconArray = res.obtainTypedArray(R.array.controller_custom_imgs);
		nameArray = res.getStringArray(R.array.controller_custom_names);
		GridView grid = (GridView) findViewById(R.id.gridview);
		inflater = (LayoutInflater) ControllerCustomAddButtonPage.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		deviceId = getIntent().getStringExtra(deviceIdExtra);
		buttons = (ArrayList<Object>) getIntent().getSerializableExtra(
				ControllerCustomPage.CONTROL_EXTRA);

		// Defaults to 0 when the extra is missing, so the page adds a button unless edit is
		// requested.
		mode = getIntent().getIntExtra("clickEdit", 0);
		if (mode == 1) {
			editedButton = (ControllerButton) getIntent().getSerializableExtra(
					ControllerCustomPage.CHANGE_EXTRA);
			editedId = editedButton.getImage();
			editedName = editedButton.getText();
			editedKey = editedButton.getDeviceId();
			nameEdit.setText(editedName);
			initBroadcast();
		}

		grid.setAdapter(iconAdapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
		if (mode == 0) {
			if (selectedIcon == -1) {
				TipToaster.showTip(this,
						R.string.controller_custom_add_button_empty);
			} else {
				buttonName = nameEdit.getText().toString();
				// An empty name falls back to the default name of the chosen icon.
				if (buttonName == null || buttonName.equals("")) {
					buttonName = nameArray[selectedIcon - 1];
				}
				// With existing buttons the new id is the highest id plus one while under
				// DEFAULT_MAX_BUTTONS. Example: ids {1, 2, 5} give 6 when the limit is above 5; at
				// the limit, the lowest unused id from 1 upward is taken, here 3.
				if (buttons.size() > 0) {
					for (int i = 0; i < buttons.size(); i++) {
						buttonId = ((ControllerButton) buttons.get(i))
								.getButtonId();
						ids.add(buttonId);
					}
					int[] idA = new int[ids.size()];
					for (int i = 0; i < ids.size(); i++) {
						idA[i] = (Integer) ids.get(i);
					}
					int max = idA[0];
					for (int i = 0; i < idA.length; i++) {
						if (idA[i] > max) {
							max = idA[i];
						}
					}
					if (max < ControllerCustomPage.DEFAULT_MAX_BUTTONS) {
						newIndex = max + 1;
					} else {
						for (int id = 1; id <= ControllerCustomPage.DEFAULT_MAX_BUTTONS; id++) {
							if (!ids.contains(id)) {
								newIndex = id;
								break;
							}
						}
					}
					ControllerButton newIc = new ControllerButton(deviceId,
							newIndex, 0, selectedIcon, buttonName,
							27);
					buttons.add(newIc);
				} else {
					// With no existing buttons the new id equals the icon number, for example 4
					// for the fourth icon.
					newIndex = selectedIcon;
					ControllerButton newIc = new ControllerButton(deviceId,
							newIndex, 0, selectedIcon, buttonName,
							27);
					buttons.add(newIc);
				}
				Intent intent = new Intent();
				intent.putExtra(ControllerCustomPage.CONTROL_EXTRA, buttons);
				// -1 equals Activity.RESULT_OK. The whole list, with the new button appended, goes
				// back under CONTROL_EXTRA.
				setResult(-1, intent);
				finish();
			}
		} else if (mode == 1) {
			// In edit mode, not tapping an icon keeps the button's old image.
			if (selectedIcon == -1) {
				selectedIcon = editedButton.getImage();
			}
			ControllerButton editedBn = new ControllerButton(editedKey,
					editedButton.getButtonId(), 0, selectedIcon, nameEdit
							.getText().toString(), editedButton.getPosition());
			Intent intent = new Intent();
			intent.putExtra("lalala", editedBn);
			// Result code 2 tells the caller this is an edited button and not a new list.
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Adding 1 keeps -1 free as the nothing-picked mark; the name field is filled with the
		// icon's default name, replacing any typed text.
		selectedIcon = position + 1;
		nameEdit.setText(nameArray[position]);
		iconAdapter.notifyDataSetChanged();
	}
}
