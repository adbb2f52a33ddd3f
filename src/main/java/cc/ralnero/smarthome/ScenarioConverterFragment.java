/*
 * Lists converters and their scenes in an expandable list for scene setup. Tapping a child of type
 * 8 opens the air or wind control page in scene mode for a result. The returned controller,
 * carrying its returned state, goes to the host through ConverterSelectListener. The host is
 * expected to be a ScenarioConfigPage that implements that listener, which onAttach records.
 * setScenario supplies the starting state handed to the control pages.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ScenarioGroupAdapter;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.DeviceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScenarioConverterFragment extends Fragment implements
		ExpandableListView.OnChildClickListener {

	private static final String TAG = ScenarioConverterFragment.class
			.getSimpleName();
	private HashMap childMap = new HashMap();

	private ScenarioGroupAdapter adapter;

	/**
	 * Group rows; onChildClick casts each one to Converter and casts its scenes to Controller.
	 */
	List items;
	private ExpandableListView listView;
	/**
	 * Number of selected items of type 1 or 2, computed in onCreateView.
	 */
	private int selectedCount;

	private Converter currentGroup;

	private ConverterSelectListener listener;

	private ScenarioConfigPage configPage;

	/**
	 * Sent to the control page as its starting state; null until setScenario is called.
	 */
	private AirControlState scenario;

	private int jumpType;

	public ScenarioConverterFragment() {
		this(new ArrayList());
	}

	/**
	 * Keeps the given list itself; onCreateView requires it to be non-null.
	 */
	public ScenarioConverterFragment(List items) {
		this.items = items;
	}

	public void setScenario(AirControlState state) {
		this.scenario = state;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data must then carry a Controller extra.
		if (resultCode == Activity.RESULT_OK) {
			Controller device = (Controller) data
					.getSerializableExtra(ControllerPage.controllerExtra);
			int type = device.getRemoteType();
			// Remote types 6 and 7 both get the returned air state and go to the listener; other
			// types are dropped.
			if (type == 6) {
				device.setState((AirControlState) data
						.getSerializableExtra(ControllerPage.controllerAirStateExtra));
				listener.onItemSelected(device);
			} else if (type == 7) {
				device.setState((AirControlState) data
						.getSerializableExtra(ControllerPage.controllerAirStateExtra));
				listener.onItemSelected(device);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			configPage = (ScenarioConfigPage) activity;
			// If the host is not a ScenarioConfigPage, neither field is set; if it is but lacks
			// the listener, only configPage is set.
			listener = (ConverterSelectListener) activity;
		} catch (ClassCastException e) {

		}
	}

	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Every scene in the tapped group has its selection flag cleared before the tapped child
		// is handled.
		currentGroup = (Converter) items.get(groupPosition);
		List children = currentGroup.getScenes();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Controller item = (Controller) iter.next();
			item.setSelected(false);
		}

		Controller device = (Controller) children.get(childPosition);

		// Only DeviceItem groups whose child is of type 8 open a control page; everything else
		// falls through to return false.
		if ((currentGroup instanceof DeviceItem)) {
			int deviceType = device.getType();
			device.getId();
			device.isSelected();

			if (deviceType == 8) {
				Intent intent = null;
				// Remote type 6 opens the air page and 7 the wind page; any other remote type
				// returns false before an intent is built.
				switch (device.getRemoteType()) {
				case 6:
					intent = new Intent(configPage,
							ControllerAirPage.class);
					intent.putExtra(
							ControllerPage.controllerAirStateExtra,
							this.scenario);

					// Parent types 28, 29 and 30 tag the intent contypescene, 41 tags it
					// aircontypescene, and others add no JUMP_TYPE; for example, parent 29 puts
					// contypescene and leaves the switch.
					jumpType = device.getParentDeviceType();
					if (jumpType == 28) {
						intent.putExtra("JUMP_TYPE", "contypescene");
						break;
					}
					if (jumpType == 29) {
						intent.putExtra("JUMP_TYPE", "contypescene");
						break;
					}
					if (jumpType == 30) {
						intent.putExtra("JUMP_TYPE", "contypescene");
						break;
					}
					if (jumpType == 41) {
						intent.putExtra("JUMP_TYPE", "aircontypescene");
					}
					break;

				case 7:
					intent = new Intent(configPage, ConverterWindPage.class);
					intent.putExtra(
							ControllerPage.controllerAirStateExtra,
							this.scenario);
					jumpType = device.getParentDeviceType();

					if (jumpType == 28) {
						intent.putExtra("JUMP_TYPE", "contypescene");
						break;
					}
					if (jumpType == 29) {
						intent.putExtra("JUMP_TYPE", "contypescene");
						break;
					}
					if (jumpType == 30) {
						intent.putExtra("JUMP_TYPE", "contypescene");
						break;
					}
					if (jumpType == 41) {
						intent.putExtra("JUMP_TYPE", "aircontypescene");
					}
					break;

				default:
					return false;
				}
				// Both pages open in scene mode rather than remote mode, carrying the device;
				// request code 0 returns the result to this fragment's onActivityResult.
				intent.putExtra(RemoteControlPage.modeExtra, false);
				intent.putExtra(ControllerPage.SCENE_MODE_EXTRA, true);
				intent.putExtra(RemoteControlPage.controllerExtra, device);
				startActivityForResult(intent, 0);
			}
		}
		// Returns false even after launching, so the click is not reported as consumed.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scenario_converter_selection_fragment, container,
				false);

		listView = (ExpandableListView) view.findViewById(R.id.listView);
		// Removes the default expand arrow from the group rows.
		listView.setGroupIndicator(null);

		// Counting runs only when the first item is a DeviceItem, and then every item is cast, so
		// the list must hold only DeviceItems. Example: selected items of types 1, 2 and 8 give
		// selectedCount 2.
		if ((items.size() > 0) && ((items.get(0) instanceof DeviceItem))) {
			selectedCount = 0;
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				DeviceItem item = (DeviceItem) iter.next();
				int deviceType = item.getType();
				if ((item.isSelected())
						&& (deviceType == 1 || deviceType == 2)) {
					selectedCount += 1;
				}
			}
		}

		adapter = new ScenarioGroupAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
