/*
 * Lists scene devices and tracks which ones are chosen for a scenario, reporting each change to
 * the host activity through DeviceSelectListener. Switch-style entries (type 1 with
 * selectedRoomType 3 or 4, and all type 2) keep a count in selectedCounts. Dimmer entries (type 1
 * with selectedRoomType 31 or 32) keep a level there. The key is the device id without its last
 * character, and at most 15 keys are added. Type 8 remote controllers open a controller page whose
 * result onActivityResult turns into a selection, and other types are single-choice. Light taps
 * open BrightnessPopup, whose chosen level comes back through onBrightnessChosen.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.OnLightClickListener;
import cc.ralnero.ijia2.adapter.SceneDeviceAdapter;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.DeviceItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.popup.BrightnessListener;
import cc.ralnero.ijia2.popup.BrightnessPopup;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 选择设备
 *
 */
public class DeviceListFragment extends Fragment implements AdapterView.OnItemClickListener, OnLightClickListener, BrightnessListener {

	private static final String TAG = DeviceListFragment.class.getSimpleName();

	public HashMap deviceMap;

	/**
	 * Backing list shared with the adapter, so selection flags set on its items show after
	 * notifyDataSetChanged.
	 */
	List devices;

	private SceneDeviceAdapter deviceAdapter;

	private BrightnessPopup popupWindow;

	private View rootView;

	private DeviceItem selectedDevice;

	/**
	 * Number of already selected items of types 1, 2, 31 or 32, counted in onCreateView.
	 */
	private int onlineCount;

	/**
	 * Last level chosen in the brightness popup; onItemClick writes it back into selectedCounts
	 * when a dimmer with a stored level under 100 is deselected.
	 */
	private int selectedValue;

	/**
	 * Type of the underlying device of the last clicked type 1 item; it picks between the count
	 * branch (3, 4) and the level branch (31, 32).
	 */
	private int selectedRoomType;

	private DeviceSelectListener selectListener;

	/**
	 * Air state passed to the controller page when a remote of type 3 is opened.
	 */
	private AirControlState scenarioConfig;

	/**
	 * Sent as the chosen-id extra when a non-air remote is opened.
	 */
	private int position;

	// 用于记录所选设备的数量
	private HashMap selectedCounts = new HashMap();

	/**
	 * Host activity, set in onAttach and used as the Context for controller page intents.
	 */
	private ScenarioConfigPage scenarioPage;

	/**
	 * Used when the system re-creates the fragment; it starts with an empty list.
	 */
	public DeviceListFragment() {
		this(new ArrayList());
	}

	public DeviceListFragment(List data) {
		this.devices = data;
	}

	/**
	 * The caller's map itself becomes selectedCounts, so its existing keys count toward the 15-key
	 * limit and later changes are seen by both.
	 */
	public DeviceListFragment(List data, HashMap counts) {
		this.devices = data;

		selectedCounts = counts;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	@Override
	public void onBrightnessChosen(int level, LightItem device, int position) {
		// Kept so that a later deselect of a dimmer can write this level back into selectedCounts.
		this.selectedValue = level;

		device.setLevel(level);

		deviceAdapter.notifyDataSetChanged();

		// For id "A1B2" the key is "A1B", so entries that differ only in the last character share
		// one record.
		String deviceId = device.getId();
		// 去掉ID的最后一个字节作为记录的键
		String tempId = deviceId.substring(0, deviceId.length() - 1);

		// 如果同一盏灯有两次，属于更改，所以将原来的值替换掉
		selectedCounts.put(tempId, level);
		this.selectedDevice = device;

		// The listener receives the light with its new level already set.
		selectListener.onDeviceSelected(selectedDevice);
	}

	public void setScenarioConfig(AirControlState scenarioConfig) {
		this.scenarioConfig = scenarioConfig;
	}

	/**
	 * The light's switch, port, floor and room are read (and discarded) before the popup opens.
	 * The chosen level comes back through onBrightnessChosen.
	 */
	@Override
	public void onLightClick(LightItem device, int position) {

		device.getResolvedSwitchId();
		device.getPortId();
		device.getResolvedFloorId();
		device.getResolvedRoomId();

		// Anchored to rootView, so onCreateView must have run before any light tap.
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		popupWindow.setIndex(position);
		popupWindow.bind(device, 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; any other result leaves the selection as it was.
		if (resultCode == Activity.RESULT_OK) {
			Serializable obj = data.getSerializableExtra(ControllerPage.controllerExtra);

			Controller controller = (Controller) obj;

			int type = controller.getRemoteType();
			// Remote type 3 returns an air state, and other remote types return a key id (default
			// 0) and a custom name.
			if (type == 3) {
				// The returned air state replaces the controller's state before the controller is
				// reported.
				AirControlState state = (AirControlState) data.getSerializableExtra(ControllerPage.controllerAirStateExtra);

				controller.setState(state);

				// 调用activity的onDeviceSelected方法
				selectListener.onDeviceSelected(controller);
			} else {
				int keyId = data.getIntExtra(ControllerPage.controllerKeyIdExtra, 0);
				String name = data.getStringExtra(ControllerPage.controllerCustomNameExtra);

				controller.setKeyId(keyId);
				controller.setName(name);

				selectListener.onDeviceSelected(controller);

			}
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// The host must be both ScenarioConfigPage and DeviceSelectListener; otherwise
			// attaching fails with a ClassCastException that names the activity.
			scenarioPage = (ScenarioConfigPage) activity;
			selectListener = (DeviceSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDeviceSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		deviceMap = new HashMap();

		LogUtil.log(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.scenario_device_selection_fragment, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);

		// The adapter gets the same devices list and selectListener as this fragment.
		deviceAdapter = new SceneDeviceAdapter(getActivity(), getActivity(), devices, selectListener);
		popupWindow = new BrightnessPopup(getActivity(), this);

		// The loop runs only when the first entry is a DeviceItem; an empty list leaves
		// onlineCount at its previous value.
		if (devices.size() > 0 && devices.get(0) instanceof DeviceItem) {

			onlineCount = 0;

			for (Object o : devices) {

				int type = ((DeviceItem) o).getType();

				// For example, three selected items of types 1, 2 and 8 give onlineCount 2.
				if (((DeviceItem) o).isSelected() && (type == 1 || type == 2 || type == 31 || type == 32)) {
					++onlineCount;
				}
			}
		}

		listView.setAdapter(deviceAdapter);

		// Light taps go to onLightClick, and row taps go to onItemClick.
		deviceAdapter.setLightClickListener(this);
		listView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// position indexes devices directly, so the list and the adapter order must agree.
		Object o = devices.get(position);

		if (o instanceof DeviceItem) {

			int type = ((DeviceItem) o).getType();
			// selectedDevice and selectedRoomType change only for type 1 items, and the type 1
			// branches below read selectedRoomType from this click.
			if (type == 1) {

				selectedDevice = ((DeviceItem) o);
				selectedRoomType = ((DeviceItem) o).getDevice().getType();
			}

			String deviceId = ((DeviceItem) o).getId();

			boolean isSelected = ((DeviceItem) o).isSelected();

			if (type == 1) {
				// Counting branch: selecting ids X1 and X2 gives key X the count 2; deselecting
				// one leaves 1, and deselecting the other removes X.
				if (selectedRoomType == 3 || selectedRoomType == 4) {
					String tempId = deviceId.substring(0, deviceId.length() - 1);

					Integer count = (Integer) selectedCounts.get(tempId);

					if (!isSelected) { // 不选中
						// A key that already exists does not count toward the limit, so further
						// entries of a known device are accepted.
						if (count != null) {

							((DeviceItem) o).setSelected(true);
							selectedCounts.put(tempId, count + 1);
						} else {
							// New keys stop at 15; past that the item stays unselected, yet the
							// adapter refresh and the listener call below still run.
							if (selectedCounts.size() < 15) {
								selectedCounts.put(tempId, 1);
								((DeviceItem) o).setSelected(true);

							} else {
								TipToaster.showTip(getActivity(), R.string.scenario_add_out);
							}
						}
						deviceAdapter.notifyDataSetChanged();
						selectListener.onDeviceSelected((DeviceItem) o);
					} else if (isSelected) {
						((DeviceItem) o).setSelected(false);

						if (count != null && count > 1) {
							selectedCounts.put(tempId, count - 1);
						} else if (count != null && count == 1) {
							selectedCounts.remove(tempId);
						}
						deviceAdapter.notifyDataSetChanged();
						selectListener.onDeviceSelected((DeviceItem) o);
					}
				}

				// Level branch: a new key starts at 100, and an existing key keeps its stored
				// level.
				if (selectedRoomType == 31 || selectedRoomType == 32) {
					String tempId = deviceId.substring(0, deviceId.length() - 1);

					Integer count = (Integer) selectedCounts.get(tempId);

					if (!isSelected) { // 不选中
						if (count != null) {
							((DeviceItem) o).setSelected(true);
							selectedCounts.put(tempId, count);
						} else {
							if (selectedCounts.size() < 15) {
								selectedCounts.put(tempId, 100);
								((DeviceItem) o).setSelected(true);
							} else {
								TipToaster.showTip(getActivity(), R.string.scenario_add_out);
							}
						}
						deviceAdapter.notifyDataSetChanged();
						selectListener.onDeviceSelected((DeviceItem) o);
					} else if (isSelected) {
						((DeviceItem) o).setSelected(false);
						// On deselect, a stored level below 100 is overwritten with selectedValue
						// rather than removed; only a level of exactly 100 removes the key.
						if (count != null && count < 100) {
							selectedCounts.put(tempId, selectedValue);
						} else if (count != null && count == 100) {
							selectedCounts.remove(tempId);
						}
						deviceAdapter.notifyDataSetChanged();
						selectListener.onDeviceSelected((DeviceItem) o);
					}
				}
			} else if (type == 2) {
				// Same counting as type 1 with selectedRoomType 3 or 4, but with no room type
				// check.
				String tempId = deviceId.substring(0, deviceId.length() - 1);

				Integer count = (Integer) selectedCounts.get(tempId);

				if (!isSelected) { // 不选中
					if (count != null) {
						((DeviceItem) o).setSelected(true);
						selectedCounts.put(tempId, count + 1);
					} else {
						if (selectedCounts.size() < 15) {
							selectedCounts.put(tempId, 1);
							((DeviceItem) o).setSelected(true);
						} else {
							TipToaster.showTip(getActivity(), R.string.scenario_add_out);
						}
					}
					deviceAdapter.notifyDataSetChanged();
					selectListener.onDeviceSelected((DeviceItem) o);
				} else if (isSelected) {
					((DeviceItem) o).setSelected(false);

					if (count != null && count > 1) {
						selectedCounts.put(tempId, count - 1);
					} else if (count != null && count == 1) {
						selectedCounts.remove(tempId);
					}
					deviceAdapter.notifyDataSetChanged();
					selectListener.onDeviceSelected((DeviceItem) o);
				}

			} else if (type == 8) {
				// Type 8 entries must be Controller instances; the remote type picks the page, and
				// an unknown type returns without any action.
				Controller ct = (Controller) o;
				int controllerType = ct.getRemoteType();
				Intent intent;
				switch (controllerType) {
				case 1:// TV
					intent = new Intent(scenarioPage, ControllerTVPage.class);
					break;
				case 2:// STB
					intent = new Intent(scenarioPage, ControllerSTBPage.class);
					break;
				case 3:// AIR
					intent = new Intent(scenarioPage, ControllerAirPage.class);
					break;
				case 4:// CUSTOM
					intent = new Intent(scenarioPage, ControllerCustomPage.class);
					break;
				case 5:// MI
					intent = new Intent(scenarioPage, ControllerMiPage.class);
					break;
				default:
					return;
				}

				// Air remotes get the scenario's air state, and the others get the position set
				// through setPosition.
				if (ct.getRemoteType() == 3) {

					intent.putExtra(ControllerPage.controllerAirStateExtra, scenarioConfig);

				} else {

					intent.putExtra(ControllerPage.controllerChooseIdExtra, this.position);
				}

				intent.putExtra(RemoteControlPage.modeExtra, false);
				intent.putExtra(ControllerPage.SCENE_MODE_EXTRA, true);
				intent.putExtra(RemoteControlPage.controllerExtra, ct);
				// onActivityResult does not check request code 0, so any OK result that reaches
				// this fragment is read as a controller.
				startActivityForResult(intent, 0);
			} else {

				// Single-choice types: tapping the chosen item only shows a message. Otherwise
				// every item loses its selection and device state, and the tapped item becomes the
				// only one selected.
				if (isSelected) {
					TipToaster.showMessage(getActivity(), "已选择");
					return;
				}

				// Every entry is cast to DeviceItem here, so for this branch the list may hold
				// only DeviceItems.
				for (Object device : devices) {
					((DeviceItem) device).setSelected(false);
					((DeviceItem) device).setDeviceState(false);
				}
				((DeviceItem) o).setSelected(true);
				deviceAdapter.notifyDataSetChanged();
				selectListener.onDeviceSelected((DeviceItem) o);
			}
		}
	}
}
