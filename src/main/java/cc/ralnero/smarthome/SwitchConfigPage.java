/*
 * Edits one switch device's options, which arrive as a SwitchOptions object in the launching
 * intent, and sends them back to the device. onCreate reads the intent, and loadSwitchData shows a
 * row or list only for each option that is present. Dialogs, listeners and the results of child
 * pages then change switchData, ports, area and curtainMode in place. On save, validateInput
 * copies edited values into switchData and requestSave sends them, recording a mark. handleResult
 * matches replies by that mark: a create sends a second add-device request and closes when that
 * reply arrives, while a modify saves and closes at once.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.GestureListController;
import cc.ralnero.ijia2.adapter.GestureListener;
import cc.ralnero.ijia2.adapter.PortConfigListener;
import cc.ralnero.ijia2.adapter.PortConfigView;
import cc.ralnero.ijia2.adapter.ProtocolActionListener;
import cc.ralnero.ijia2.adapter.ProtocolItemView;
import cc.ralnero.ijia2.adapter.ThresholdCallback;
import cc.ralnero.ijia2.adapter.ThresholdItemView;
import cc.ralnero.ijia2.adapter.ThresholdItemView2;
import cc.ralnero.ijia2.adapter.ThresholdListController;
import cc.ralnero.ijia2.adapter.ThresholdListener;
import cc.ralnero.ijia2.adapter.ThresholdListener2;
import cc.ralnero.ijia2.adapter.ThresholdPortAdapter;
import cc.ralnero.ijia2.db.GatewayDao;
import cc.ralnero.ijia2.db.GatewayItem;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.protocol.ActionKind;
import cc.ralnero.ijia2.protocol.CommandMessage;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.Gesture;
import cc.ralnero.ijia2.protocol.GestureConfigMessage;
import cc.ralnero.ijia2.protocol.LevelMessage;
import cc.ralnero.ijia2.protocol.ModeSetting;
import cc.ralnero.ijia2.protocol.OpCode;
import cc.ralnero.ijia2.protocol.OptionSetting;
import cc.ralnero.ijia2.protocol.PortChannel;
import cc.ralnero.ijia2.protocol.ProtocolItem;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.protocol.SerialConfig;
import cc.ralnero.ijia2.protocol.SwOptAreaId;
import cc.ralnero.ijia2.protocol.SwitchId;
import cc.ralnero.ijia2.protocol.SwitchList;
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwitchConfigPage extends BaseActivity implements
		View.OnClickListener, ThresholdListener, GestureListener,
		ThresholdCallback, PortConfigListener, ProtocolActionListener,
		ThresholdListener2, PageActionListener {
	/**
	 * Log tag passed to LogUtil.
	 */
	private static final String TAG = SwitchConfigPage.class.getSimpleName();

	/**
	 * Each row starts hidden in loadSwitchData and becomes visible only when switchData carries
	 * the matching option.
	 */
	private View switchNameRow, areaRow, backgroundRow, infraredRow, callingRow,
			curtainModeRow, existenceSensorDelayRow, currentBrightnessRow;
	private TextView switchNameTextView, areaNameTextView,
			curtainModeTextView, existenceSensorDelayTextView,
			currentBrightnessTextView;
	private ToggleButton backgroundLightCheckbox, infraredCheckbox,
			callingCheckbox;
	private LinearLayout gestureList, portList, exThresholdList,
			ldThresholdList, ptlConverterThresholdList, protocolAdapterList;
	/**
	 * ActionKind list offered by the gesture dialog, in the same order as its entries; null when
	 * the switch has no gesture option, and onGestureClick then does nothing.
	 */
	List gestures;
	/**
	 * Action map of the gesture option, handed to GestureListController for display.
	 */
	Map gestureMap;
	/**
	 * Nodes of the existence-sensor action option. Their values are seeded from the light levels
	 * in loadSwitchData and copied back into lightSensorOption by validateInput.
	 */
	private List thresholds;
	/**
	 * Single light threshold used when there is no existence-sensor action option; validateInput
	 * writes its value back as the only light level.
	 */
	private ProtocolItem singleThreshold;
	/**
	 * Port items of the port option, shared by the port view, the numbering helpers and the cache
	 * save on success; null when the switch has no port option.
	 */
	private List ports;
	/**
	 * Mark of the add-device request sent after a successful create; a later reply carrying this
	 * mark that is not pending closes the page.
	 */
	private long resultMark;

	GestureListController gestureListAdapter;
	ThresholdListController thresholdListAdapter;
	private PortConfigView portConfigView;
	ThresholdItemView singleThresholdAdapter;
	ThresholdItemView2 ptlConverterAdapter;
	private ProtocolItemView protocolListAdapter;
	/**
	 * Marks of config requests still awaiting a reply; requestSave replaces the list, so it stays
	 * null until the first save.
	 */
	private List pendingMarks;

	/**
	 * Curtain modes offered by the mode dialog; null when there is no curtain mode option.
	 */
	private List curtainModes;
	/**
	 * Currently chosen curtain mode, written back into curtainModeOption by validateInput.
	 */
	private SwitchId curtainMode;
	/**
	 * Options read from the intent, edited in place and sent whole on save.
	 */
	private SwitchOptions switchData;

	// floor id -> area id -> device numbers used by this switch's ports
	private SparseArray portStates = new SparseArray();
	/**
	 * Device taken from switchData; its name, area and extra are set here, and it is cached and
	 * encoded on success.
	 */
	Device switchInfo;
	private AreaItem area;
	/**
	 * Intent action, "ACTION_CREATE" or "ACTION_MODIFY"; it decides what a successful config reply
	 * triggers.
	 */
	private String action;

	/**
	 * Returns the live set of device numbers that indexPorts recorded for this floor and area, or
	 * null when nothing was recorded there.
	 */
	private Set getPortIds(int floorId, int areaId) {
		if (portStates.get(floorId) != null) {
			return (Set) ((SparseArray) portStates.get(floorId)).get(areaId);
		} else {
			return null;
		}
	}

	/**
	 * Gives the new area to every port whose id matches and resets its device number to -1. A
	 * number picked for the old area may not be free in the new one, and validateInput rejects -1,
	 * so the user must choose again.
	 */
	private void assignPortArea(int portId, AreaItem area) {
		for (Iterator it = ports.iterator(); it.hasNext();) {
			PortItem port = (PortItem) it.next();

			if (port.getPortId() == portId) {
				port.setAreaItem(area);
				port.setDeviceId(-1);

			}
		}

		refreshPortAdapter();
	}

	/**
	 * A scene with actions (empty false) turns its channel on in the scenario option, an empty one
	 * turns it off. Nothing happens when there is no scenario option.
	 */
	private void updateScenarioState(int sceneId, boolean empty) {
		if (switchData.scenarioOption != null) {
			if (empty) {
				switchData.scenarioOption.turnOff(sceneId);
			} else {
				switchData.scenarioOption.turnOn(sceneId);
			}

			// Refresh whichever threshold view exists so that the on or off state shown follows
			// the changed scenario option.
			if (thresholdListAdapter != null) {
				thresholdListAdapter.refresh();
			}

			if (singleThresholdAdapter != null) {
				singleThresholdAdapter.refresh();
			}
		}
	}

	/**
	 * Disabled ports are named with the kind's summary string followed by the port id. Enabled
	 * ports take their cached binding name, fall back to that same label, and get an area made
	 * from their resolved room on the switch's floor. Because of that, switchData.areaOption must
	 * be non-null whenever an enabled port exists.
	 */
	private void fillPortNames(Device switchItem, List ports) {
		int deviceCode = switchItem.getKind();
		for (Iterator it = ports.iterator(); it.hasNext();) {
			PortItem port = (PortItem) it.next();
			int portId = port.getPortId();

			if (port.isDisabled()) {
				port.setName(getString(switchItem.getDeviceKind()
						.getSummaryRes())
						+ portId);
				continue;
			}

			int roomId = port.getResolvedRoomId();
			String portName = HomeCache.getInstance().getBindingName(portId,
					switchItem.getCode());
			if (portName != null) {
				port.setName(portName);
			} else {
				port.setName(getString(switchItem.getDeviceKind()
						.getSummaryRes())
						+ portId);
			}

			port.setAreaItem(HomeCache.getInstance().findAddress(roomId,
					switchData.areaOption.getFloorId()));
		}
	}

	/**
	 * Handles the switch area chosen in the area picker. For controllable switches, port numbers
	 * are handed out again for the new area before the labels and the port view are redrawn.
	 */
	private void applyArea(AreaItem area) {
		this.area = area;
		switchInfo.setArea(area);
		if (switchInfo.isControllable()) {
			refreshPortNumbers(area);
		}
		initHandler();
		refreshPortAdapter();
	}

	/**
	 * Stores the number picked in the port-number dialog and redraws the port list.
	 */
	void setPortNumber(PortItem port, int number) {
		port.setDeviceId(number);
		refreshPortAdapter();
	}

	/**
	 * The seek bar is offset by DEFAULT_VALUE: progress p stands for level p + DEFAULT_VALUE, and
	 * the bar runs from 0 to DEFAULT_TIMEOUT − DEFAULT_VALUE. A level equal to DEFAULT_VALUE
	 * therefore opens at progress 0. The new level is applied only when OK is pressed.
	 */
	private void showDelayDialog(final LevelMessage delayOption) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.delay_dialog, null);
		final TextView textView = (TextView) view.findViewById(R.id.textView);
		String delayLabel = getString(R.string.switch_delay_time);
		String minute = getString(R.string.switch_minute);
		// Initial label is built here because the seek listener may not report the starting
		// progress.
		textView.setText(delayLabel + delayOption.getLevel() + minute);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setMax(LevelMessage.DEFAULT_TIMEOUT
				- LevelMessage.DEFAULT_VALUE);
		seekBar.setOnSeekBarChangeListener(new DelayTimeSeekListener(this,
				textView));
		seekBar.setProgress(delayOption.getLevel() - LevelMessage.DEFAULT_VALUE);

		builder.setTitle(R.string.switch_set_delay_time).setView(view);
		builder.setPositiveButton(R.string.ok, new DelayTimeConfirmListener(
				this, delayOption, seekBar));
		builder.setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The id tells the dialog listener which SerialConfig field to edit: callers pass 0 for type,
	 * 1 for brand and 2 for model. The builder gives OK and Cancel no listener; what happens on a
	 * press comes from SwitchConfigPortDialogListener, which is attached when the dialog shows.
	 */
	private void showInputDialog(SerialConfig config, int id) {
		EditText input = new EditText(this);
		input.setHint(R.string.switch_input_num);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.switch_input_num);
		builder.setView(input);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new SwitchConfigPortDialogListener(this,
				dialog, input, id, config));
		dialog.show();

	}

	/**
	 * The seek bar uses the raw threshold value on a 0–1000 scale. The thresholdId tells the
	 * confirm listener which entry point opened it: 0 from onThresholdClick, 1 from
	 * onThresholdSelected and 2 from onThresholdClicked.
	 */
	private void showLightLimitDialog(ProtocolItem threshold, int thresholdId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.delay_dialog, null);
		final TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(getString(R.string.switch_config_light_limit2)
				+ threshold.getValue());
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setMax(1000);
		seekBar.setProgress(threshold.getValue());
		seekBar.setOnSeekBarChangeListener(new LightLimitSeekListener(this,
				textView));
		builder.setTitle(R.string.switch_set_light_limit).setView(view);
		builder.setPositiveButton(R.string.ok, new LightLimitConfirmListener(
				this, threshold, seekBar, thresholdId));
		builder.setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Hides every option row, then, for each option present in deviceInfo, fills its views or
	 * builds its controller and shows it. Options that are absent leave their rows hidden and
	 * their fields null.
	 */
	private void loadSwitchData(SwitchOptions deviceInfo) {
		areaRow.setVisibility(View.GONE);
		backgroundRow.setVisibility(View.GONE);
		infraredRow.setVisibility(View.GONE);
		callingRow.setVisibility(View.GONE);
		curtainModeRow.setVisibility(View.GONE);
		gestureList.setVisibility(View.GONE);
		existenceSensorDelayRow.setVisibility(View.GONE);
		currentBrightnessRow.setVisibility(View.GONE);
		portList.setVisibility(View.GONE);

		// Resolves the switch's area and cached name. The extra comes from the cached device when
		// one is found; otherwise it is the id of the last gateway returned by queryAll, which
		// then needs at least one stored gateway.
		if (deviceInfo.areaOption != null) {
			SwOptAreaId areaId = deviceInfo.areaOption;
			AreaItem areaItem = HomeCache.getInstance().findAddress(
					areaId.getRoomId(), areaId.getFloorId());

			switchInfo.setArea(areaItem);

			String deviceName = HomeCache.getInstance().getDeviceName(
					switchInfo.getCode());
			switchInfo.setName(deviceName);

			Device devoceItem = HomeCache.getInstance().findDeviceByName(
					switchInfo.getCode());
			String zwOwnDevicIid;// 标准中的网关id
			if (devoceItem != null) {
				zwOwnDevicIid = devoceItem.getExtra();
			} else {
				ArrayList areaList = GatewayDao.getInstance().queryAll();
				GatewayItem item = (GatewayItem) areaList
						.get(areaList.size() - 1);
				zwOwnDevicIid = item.getId();
			}

			switchInfo.setExtra(zwOwnDevicIid);

			areaRow.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.backgroundLightOption != null) {
			final OptionSetting currentOption = deviceInfo.backgroundLightOption;
			// The checked state is set before the listener is attached, so showing the stored
			// value does not go through the listener as a user change.
			if (currentOption.getOption().equals(CommandType.ON)) {
				backgroundLightCheckbox.setChecked(true);
			} else {
				backgroundLightCheckbox.setChecked(false);
			}

			backgroundLightCheckbox
					.setOnCheckedChangeListener(new SwitchConfigPrimaryToggleListener(
							this, currentOption));
			backgroundRow.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.infraredOption != null) {
			final CommandMessage infraredCommand = deviceInfo.infraredOption;
			if (infraredCommand.getCommand().equals(CommandType.ON)) {
				infraredCheckbox.setChecked(true);
			} else {
				infraredCheckbox.setChecked(false);
			}

			infraredCheckbox
					.setOnCheckedChangeListener(new SwitchConfigSecondaryToggleListener(
							this, infraredCommand));
			infraredRow.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.callingOption != null) {
			final ModeSetting callingOption = deviceInfo.callingOption;
			if (callingOption.getOption().equals(CommandType.ON)) {
				callingCheckbox.setChecked(true);
			} else {
				callingCheckbox.setChecked(false);
			}

			callingCheckbox
					.setOnCheckedChangeListener(new SwitchConfigTertiaryToggleListener(
							this, callingOption));
			callingRow.setVisibility(View.VISIBLE);
		}

		// Names and areas must be filled before indexPorts, because indexPorts files each port
		// under its area.
		if (deviceInfo.portOption != null) {
			ports = deviceInfo.portOption.getItems();
			fillPortNames(switchInfo, ports);
			indexPorts(ports);
			portConfigView = new PortConfigView(this, portList, ports);
			portConfigView.setListener(this);
			portList.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.gestureOption != null) {
			GestureConfigMessage gestureOption = deviceInfo.gestureOption;

			gestures = gestureOption.getActionKinds();
			gestureMap = gestureOption.actions;
			gestureListAdapter = new GestureListController(this, gestureList,
					gestureMap, switchInfo.getDeviceKind());
			gestureListAdapter.setListener(this);
			gestureList.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.curtainModeOption != null) {
			final SwitchList modeOption = deviceInfo.curtainModeOption;
			curtainModes = modeOption.getIds();
			curtainMode = modeOption.getSelected();
			initBroadcast();
			curtainModeRow.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.existenceSensorDelayOption != null) {
			existenceSensorDelayTextView.setText(deviceInfo.existenceSensorDelayOption.getLevel()
					+ getString(R.string.switch_minute));
			existenceSensorDelayRow.setVisibility(View.VISIBLE);
		}

		// getId is shown as the current brightness. When the light levels and the action nodes
		// have the same count, level i is copied into node i, so the threshold rows show the
		// device's values.
		if (deviceInfo.lightSensorOption != null) {
			int currentLight = deviceInfo.lightSensorOption.getId();
			currentBrightnessTextView.setText(currentLight + "");
			currentBrightnessRow.setVisibility(View.VISIBLE);

			if (deviceInfo.existenceSensorActionOption != null
					&& deviceInfo.lightSensorOption.getItems().size() == deviceInfo.existenceSensorActionOption
							.getNodes().size()) {
				for (int i = 0; i < deviceInfo.lightSensorOption.getItems()
						.size(); i++) {
					int level = (Integer) deviceInfo.lightSensorOption.getItems().get(i);
					((ProtocolItem) deviceInfo.existenceSensorActionOption.getNodes()
							.get(i)).setValue(level);
				}
			}
		}

		// Which threshold view is built depends on the options present. Light, scenario and action
		// options give a threshold list. Light and scenario without action give one scenario-aware
		// item holding the first level. Light alone gives a ThresholdItemView2. Both single-item
		// branches need at least one light level.
		if (deviceInfo.lightSensorOption != null
				&& deviceInfo.scenarioOption != null) {
			if (deviceInfo.existenceSensorActionOption != null) {
				thresholds = deviceInfo.existenceSensorActionOption
						.getNodes();

				thresholdListAdapter = new ThresholdListController(this,
						exThresholdList, thresholds,
						deviceInfo.existenceSensorActionOption.getStatusFlags(),
						deviceInfo.scenarioOption);

				exThresholdList.setVisibility(View.VISIBLE);
			} else {
				singleThreshold = new ProtocolItem(1, 1);
				singleThreshold.setValue(((Integer) deviceInfo.lightSensorOption
						.getItems().get(0)).intValue());

				singleThresholdAdapter = new ThresholdItemView(this,
						ldThresholdList, singleThreshold,
						deviceInfo.scenarioOption);
				ldThresholdList.setVisibility(View.VISIBLE);
			}
		} else if (deviceInfo.lightSensorOption != null) {
			singleThreshold = new ProtocolItem(1);
			singleThreshold.setValue(((Integer) deviceInfo.lightSensorOption.getItems()
					.get(0)).intValue());// 获取第一个光照值

			ptlConverterAdapter = new ThresholdItemView2(this,
					ptlConverterThresholdList, singleThreshold);
			ptlConverterThresholdList.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.protocolAdapterOption != null) {
			protocolListAdapter = new ProtocolItemView(this,
					protocolAdapterList, deviceInfo.protocolAdapterOption);
			protocolAdapterList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the mode picked in the mode dialog and updates its label.
	 */
	void setCurtainMode(SwitchId modeId) {
		curtainMode = modeId;
		initBroadcast();
	}

	/**
	 * Files each enabled port's device number under its floor and area in portStates, creating the
	 * inner maps on first use. For example, a port on floor 1, area 4 with number 3 gives
	 * portStates[1][4] = {3}. getAvailableNums uses this so the switch's own saved numbers do not
	 * block themselves.
	 */
	private void indexPorts(List ports) {
		if (ports == null) {
			return;
		}

		for (Iterator it = ports.iterator(); it.hasNext();) {
			PortItem port = (PortItem) it.next();
			if (port.isDisabled()) {
				continue;
			}

			AreaItem area = port.getArea();
			if (area != null) {
				int floorId = area.getFloorId();
				int roomId = area.getAreaId();

				if (portStates.get(floorId) == null) {
					portStates.put(floorId, new SparseArray());
				}

				if (((SparseArray) portStates.get(floorId)).get(roomId) == null) {
					((SparseArray) portStates.get(floorId)).put(roomId,
							new HashSet());
				}

				Set nums = (Set) ((SparseArray) portStates.get(floorId)).get(roomId);
				nums.add(Integer.valueOf(port.getDeviceId()));
			}
		}

	}

	/**
	 * Starts from 1–8 in ascending order. It takes the numbers used by cached bindings for the
	 * area, drops this switch's own recorded numbers from them, and then removes both that set and
	 * the numbers the page's ports currently hold there. For example, cache {2,3,5}, own {3} and
	 * current {3,4} leave {1,6,7,8}.
	 */
	private Set getAvailableNums(int floorId, int roomId) {
		Set nums = new LinkedHashSet();
		for (int i = 0; i < 8; i++) {
			nums.add(Integer.valueOf(i + 1));
		}

		Set referred = getPortsForArea(floorId, roomId);// 获取关联端口
		Set mine = getPortIds(floorId, roomId);

		if (mine != null) {
			referred.removeAll(mine);
		}

		Set additional = getPortsInArea(floorId, roomId);

		nums.removeAll(referred);// 移除已配端口
		nums.removeAll(additional);

		return nums;
	}

	/**
	 * Only replies whose mark is pending are processed. Any other reply is ignored unless its mark
	 * equals resultMark, which means the add-device request finished, and then the page closes.
	 */
	private void handleResult(Message msg) {
		Bundle data = msg.getData();
		if (data == null) {
			return;
		}
		long mark = data.getLong("EXTRA_MARK");
		if (pendingMarks == null || !pendingMarks.contains(Long.valueOf(mark))) {
			if (resultMark == mark) {
				finish();
			}

			return;
		}

		OpCode opType = null;
		// what 1 and 3 are ignored. what 2 completes a request: its mark is dropped, and only a
		// switch-options config result is acted on.
		switch (msg.what) {
		case 1:
			break;
		case 3:
			break;
		case 2:
			pendingMarks.remove(Long.valueOf(mark));
			opType = (OpCode) data.getSerializable("EXTRA_OPTYPE");
			if (opType == OpCode.OP_CONFIG_SWITCH_OPTIONS) {
				ResultCode rc = (ResultCode) data
						.getSerializable("EXTRA_RESULT");
				if (rc == ResultCode.SUCCESS) {
					// A create caches the device and bindings, then sends an add-device request
					// and keeps its mark, so the page stays open until that reply. A modify saves
					// and closes at once.
					if ("ACTION_CREATE".equals(action)) {
						HomeCache.saveDevice(switchInfo);
						HomeCache.saveBindings(ports);

						String messages = Packet.encodeLightSwitch(
								switchInfo, ports);
						resultMark = RemoteCommands.addDeviceByInfo(messages);
					} else if ("ACTION_MODIFY".equals(action)) {
						saveAndFinish();
					}
				} else if (rc == ResultCode.NO_AUTH) {
					TipToaster.showTip(this, R.string.switch_config_fail);
				} else {
					TipToaster.showTip(this, R.string.switch_config_fail2);
				}
			}
			if (pendingMarks.isEmpty()) {

			}
		}
	}

	/**
	 * Hands out available numbers in ascending order to the ports in list order, giving each the
	 * area. Ports left over when numbers run out get a null area and -1. For example, {1,6,7,8}
	 * over five ports gives 1, 6, 7, 8, and the fifth port is cleared. An empty pool leaves every
	 * port unchanged.
	 */
	private void refreshPortNumbers(AreaItem area) {
		this.area = area;
		if (area != null) {
			Set nums = getAvailableNums(area.getFloorId(), area.getAreaId());
			if (nums != null && !nums.isEmpty()) {
				Iterator it = nums.iterator();
				for (Iterator pit = ports.iterator(); pit.hasNext();) {
					PortItem port = (PortItem) pit.next();
					if (it.hasNext()) {
						Integer num = (Integer) it.next();
						port.setAreaItem(area);
						port.setDeviceId(num.intValue());
					} else {
						port.setAreaItem((AreaItem) null);
						port.setDeviceId(-1);
					}
				}
			}
		}
	}

	/**
	 * Same "level + minute" format that loadSwitchData uses for the delay row.
	 */
	void showDelayText(LevelMessage delayOption) {
		existenceSensorDelayTextView.setText(delayOption.getLevel()
				+ getString(R.string.switch_minute));
	}

	/**
	 * Marks each candidate port as enabled when the threshold already holds a port that isSamePort
	 * matches, so the list opens showing the current selection. The confirm listener applies the
	 * edited list.
	 */
	private void showPortSelectionDialog(ProtocolItem thresholdInfo,
			List ports) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.threshold_port_selection_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);

		Iterator itExisting;
		for (Iterator it = ports.iterator(); it.hasNext();) {
			PortChannel port = (PortChannel) it.next();
			boolean exsiting = false;

			for (itExisting = thresholdInfo.getItems().iterator(); itExisting
					.hasNext();) {
				PortChannel op = (PortChannel) itExisting.next();
				if (!op.isSamePort(port)) {
					continue;
				}
				exsiting = true;
				break;
			}

			if (exsiting) {
				port.setEnabled(true);
			} else {
				port.setEnabled(false);
			}
		}

		listView.setAdapter(new ThresholdPortAdapter(this, ports));

		builder.setTitle(R.string.switch_control_port).setView(view);
		builder.setPositiveButton(R.string.ok,
				new SwitchConfigFilterListener(this, thresholdInfo, ports));
		builder.setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * A null mode list shows no dialog.
	 */
	private void showModeDialog(List modes) {
		if (modes != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, modes);
			builder.setTitle(R.string.switch_choose_mode).setAdapter(adapter,
					new SwitchConfigTypeListener(this, modes));

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * On a local scene config broadcast, opens the scenario page with the switch, the scene id (-1
	 * when absent) and the action map. Its result, request 3, is handled in onActivityResult. This
	 * action is added to the filter in createStatusFilter.
	 */
	@Override
	protected void onConnectionBroadcast(Context context, Intent intent) {
		super.onConnectionBroadcast(context, intent);

		String action = intent.getAction();
		if (IntentConstants.ACTION_LOCAL_SCENE_CONFIG.equals(action)) {
			HashMap actions = (HashMap) intent
					.getSerializableExtra(IntentConstants.EXTRA_LOCAL_SCENE_CONFIG);
			int sceneId = intent.getIntExtra(IntentConstants.EXTRA_LOCAL_SCENE_ID, -1);
			Intent configIntent = new Intent(context,
					SwitchScenarioConfigPage.class);
			configIntent.putExtra("EXTRA_SWITCH", switchInfo);
			configIntent.putExtra("EXTRA_SCENARIO_ID", sceneId);
			configIntent.putExtra("EXTRA_ACTION_LIST", actions);
			startActivityForResult(configIntent, 3);
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		// Every handler message reaches handleResult after the base class has seen it.
		handleResult(msg);

		if ("ACTION_CREATE".equals(action)) {

		} else if ("ACTION_MODIFY".equals(action)) {

		}
	}

	/**
	 * A port area can only be chosen once the switch has an area. The picker is restricted to the
	 * switch's floor, and the port id travels through the picker so that result 2 updates the
	 * right port.
	 */
	@Override
	public void onPortAreaClicked(PortItem portItem) {
		if (switchInfo.getArea() == null) {
			TipToaster.showTip(this, R.string.switch_choose_area);
		} else {
			Intent intent = new Intent(this, AreaSelectionPage.class);

			intent.setAction(AreaSelectionPage.actionPort);
			intent.putExtra(AreaSelectionPage.extraPortId,
					portItem.getPortId());
			intent.putExtra(AreaSelectionPage.extraRestrictedFloorId,
					switchInfo.getArea().getFloorId());
			startActivityForResult(intent, 2);

			LogUtil.log(TAG, "");
		}
	}

	/**
	 * Entries are built in gestures order, so a clicked position lines up with the ActionKind at
	 * that index. Curtains use curtain-specific titles.
	 */
	@Override
	public void onGestureClick(Gesture gesture) {
		if (this.gestures == null) {
			return;
		}
		List effects = new ArrayList();
		Iterator it = gestures.iterator();// 控制方式集合
		while (it.hasNext()) {
			ActionKind actionKind = (ActionKind) it.next();
			if (switchInfo.getDeviceKind().equals(DeviceType.CURTAIN)) {
				effects.add(getString(actionKind.getCurtainTitleResId()));
			} else {
				effects.add(getString(actionKind.getTitleResId()));// 显示列表名称
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, effects);// 绑定到效果集
		builder.setTitle(R.string.switch_choose_gesture).setAdapter(adapter,
				new SwitchConfigMappingListener(this, gesture));// 列表点击事件

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Lists the numbers offered for the port; a null list shows no dialog.
	 */
	public void showPortNumberDialog(List nums, PortItem port) {
		if (nums != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, nums);
			builder.setTitle(R.string.switch_choose_port_num).setAdapter(adapter,
					new SwitchConfigChoiceListener(this, port, nums));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Offers the baud rates from SerialConfig; the picked one is applied to config by the item
	 * listener.
	 */
	public void showBaudRateDialog(SerialConfig config) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		List bauds = SerialConfig.getBaudRates();
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, bauds);
		builder.setTitle(R.string.switch_choose_baud).setAdapter(adapter,
				new SwitchConfigItemSelectListener(this, bauds, config));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onThresholdClicked(ProtocolItem item) {
		showLightLimitDialog(item, 2);
	}

	@Override
	public void onThresholdSelected(ProtocolItem item) {
		showLightLimitDialog(item, 1);
	}

	@Override
	public void onPortsChanged(ProtocolItem item, List ports) {
		showPortSelectionDialog(item, ports);
	}

	@Override
	public void onThresholdClick(ProtocolItem item) {
		showLightLimitDialog(item, 0);
	}

	/**
	 * A port needs an area before a number can be picked. An empty or missing pool shows a tip
	 * instead of the dialog.
	 */
	@Override
	public void onDeviceNumClicked(PortItem port) {
		if (port.getArea() == null) {
			TipToaster.showTip(this, R.string.switch_choose_port_area);
		} else {
			List nums = getNumbersForPort(port);
			if (nums == null || nums.isEmpty()) {
				TipToaster.showTip(this, R.string.switch_no_num);
			} else {
				showPortNumberDialog(nums, port);
				LogUtil.log(TAG, "");
			}
		}
	}

	/**
	 * Collects the device numbers that cached bindings already use. Light, existence-sensor and
	 * dimmable switches use light bindings for the given room and floor. Curtains use curtain
	 * bindings for the switch's own area, not the arguments. Other kinds give an empty set. A new
	 * set is returned, so callers may change it.
	 */
	private Set getPortsForArea(int floorId, int roomId) {
		Set myPorts = new HashSet();
		DeviceType deviceType = switchInfo.getDeviceKind();
		if (deviceType.equals(DeviceType.LIGHT)
				|| deviceType.equals(DeviceType.EX_SENSOR)
				|| deviceType.equals(DeviceType.DIMMABLE)) {
			List bindings = HomeCache.getInstance().getLightBindings(roomId,
					floorId);

			for (Iterator it = bindings.iterator(); it.hasNext();) {
				PortItem binding = (PortItem) it.next();
				myPorts.add(Integer.valueOf(binding.getDeviceId()));
			}
		} else if (deviceType.equals(DeviceType.CURTAIN)) {
			List bindings = HomeCache.getInstance().getCurtainBindings(
					switchInfo.getArea().getAreaId(),
					switchInfo.getArea().getFloorId());

			for (Iterator it = bindings.iterator(); it.hasNext();) {
				PortItem binding = (PortItem) it.next();
				myPorts.add(Integer.valueOf(binding.getDeviceId()));
			}
		}

		return myPorts;
	}

	/**
	 * Copies the available numbers into a list in the same ascending order; returns null when the
	 * port has no area.
	 */
	private List getNumbersForPort(PortItem port) {
		Set nums = null;
		List list = null;

		if (port.getArea() != null) {
			nums = getAvailableNums(port.getArea().getFloorId(), port.getArea()
					.getAreaId());
		}

		if (nums != null) {
			list = new ArrayList();
			for (Iterator it = nums.iterator(); it.hasNext();) {
				Integer num = (Integer) it.next();
				list.add(num);
			}
		}

		return list;
	}

	/**
	 * Numbers held by the page's enabled ports in this floor and area, including -1 for unassigned
	 * ports. -1 is not in the 1–8 pool, so removing it changes nothing.
	 */
	private Set getPortsInArea(int floorId, int areaId) {
		Set nums = new HashSet();
		for (Iterator it = ports.iterator(); it.hasNext();) {
			PortItem port = (PortItem) it.next();
			if (port.isDisabled() || port.getArea() == null) {
				continue;
			}

			AreaItem area = port.getArea();
			if (area.getFloorId() == floorId && area.getAreaId() == areaId) {
				nums.add(Integer.valueOf(port.getDeviceId()));
			}
		}

		return nums;
	}

	private void showPortNameDialog(PortItem portItem) {
		String portLabel = getString(R.string.switch_config_port);
		String nameLabel = getString(R.string.switch_name3);

		// Title reads as the port label, the port id and then the name label.
		String message = portLabel + portItem.getPortId() + nameLabel;
		EditText input = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(message).setView(input);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new SwitchConfigNameDialogListener(this,
				dialog, input, portItem));
		dialog.show();
	}

	@Override
	public void onTypeClicked(SerialConfig deviceInfo) {
		showInputDialog(deviceInfo, 0);
	}

	@Override
	public void onPortNameClicked(PortItem port) {
		if (port != null) {
			showPortNameDialog(port);
		}
	}

	@Override
	public void onBrandClicked(SerialConfig deviceInfo) {
		showInputDialog(deviceInfo, 1);
	}

	@Override
	public void onModelClicked(SerialConfig deviceInfo) {
		showInputDialog(deviceInfo, 2);
	}

	@Override
	public void onBaudRateClicked(SerialConfig deviceInfo) {
		showBaudRateDialog(deviceInfo);
	}

	/**
	 * Only refreshes the curtain mode label; a null mode leaves the label as it was.
	 */
	private void initBroadcast() {
		if (curtainMode != null) {
			String modeLabel = getString(R.string.switch_config_mode);
			curtainModeTextView.setText(modeLabel + curtainMode.toString());
		}
	}

	/**
	 * Refreshes the name and area labels; when the area has no display name, the area label keeps
	 * its previous text.
	 */
	final void initHandler() {
		if (switchInfo.getName() != null) {
			switchNameTextView.setText(switchInfo.getName());
		} else {
			switchNameTextView.setText(R.string.switch_config_input);
		}

		if (switchInfo.getArea() != null
				&& switchInfo.getArea().getDisplayName(this) != null) {
			areaNameTextView.setText(switchInfo.getArea().getDisplayName(this));
		}
	}

	@Override
	public void onSceneSelected(int sceneId) {
		// Asks the device for this scene's configuration using the switch's category and device
		// id.
		LightCommands.querySceneConfig(switchInfo.getDeviceKind().getCategory(),
				switchInfo.getDeviceId(), sceneId);
	}

	@Override
	public void onSceneChanged(int sceneId) {
		// Same query as onSceneSelected.
		LightCommands.querySceneConfig(switchInfo.getDeviceKind().getCategory(),
				switchInfo.getDeviceId(), sceneId);
	}

	@Override
	public void createObserver() {
		
	}

	/**
	 * Request 1 is the switch area, 2 is a port area and 3 is a scenario edit. Results other than
	 * RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				applyArea((AreaItem) data
						.getSerializableExtra(AreaSelectionPage.extraSelectedArea));
			} else if (requestCode == 2) {
				AreaItem area = (AreaItem) data
						.getSerializableExtra(AreaSelectionPage.extraSelectedArea);
				int portId = data.getIntExtra(AreaSelectionPage.extraPortId, -1);
				assignPortArea(portId, area);
			} else if (requestCode == 3) {
				int sceneId = data.getIntExtra("EXTRA_SCENARIO_ID", -1);
				// A missing EXTRA_IS_EMPTY counts as true, which turns the scene's channel off.
				boolean empty = data.getBooleanExtra("EXTRA_IS_EMPTY", true);
				updateScenarioState(sceneId, empty);
			}
		}
	}

	/**
	 * Does nothing when the switch has no port option.
	 */
	final void refreshPortAdapter() {
		if (portConfigView != null) {
			portConfigView.refresh();
		}
	}

	/**
	 * Replacing the list means replies to an earlier save no longer count as pending.
	 */
	private void requestSave() {

		pendingMarks = new ArrayList();
		long mark = LightCommands.sendConfigSwitchOptions(switchData);
		pendingMarks.add(Long.valueOf(mark));// 加入队列
	}

	/**
	 * Caches the device and bindings, sends the modify request and closes without waiting for its
	 * reply.
	 */
	private void saveAndFinish() {
		HomeCache.saveDevice(switchInfo);
		HomeCache.saveBindings(ports);

		String messsages = Packet.encodeLightSwitch(switchInfo, ports);
		RemoteCommands.modifyDevice(messsages);
		finish();
	}

	/**
	 * First copies the edited thresholds into lightSensorOption, all nodes when the counts match
	 * and the single threshold otherwise. This happens even if a later check fails. Then it checks
	 * the name, area, ports, curtain mode and level order, showing a tip and returning false at
	 * the first failure.
	 */
	private boolean validateInput() {
		boolean ok = false;

		if (switchData.lightSensorOption != null
				&& switchData.existenceSensorActionOption != null
				&& switchData.lightSensorOption.getItems().size() == switchData.existenceSensorActionOption
						.getNodes().size()) {
			switchData.lightSensorOption.getItems().clear();
			for (int i = 0; i < switchData.existenceSensorActionOption
					.getNodes().size(); i++) {
				int level = ((ProtocolItem) switchData.existenceSensorActionOption
						.getNodes().get(i)).getValue();
				switchData.lightSensorOption.getItems().add(Integer
						.valueOf(level));
			}
		}

		// singleThreshold is non-null here because loadSwitchData creates it in both branches
		// where lightSensorOption exists without an action option.
		if (switchData.lightSensorOption != null
				&& switchData.existenceSensorActionOption == null) {
			switchData.lightSensorOption.getItems().clear();
			switchData.lightSensorOption.getItems().add(
					Integer.valueOf(singleThreshold.getValue()));
		}

		String name = switchInfo.getName();

		if (name == null || name.length() == 0) {
			TipToaster.showTip(this, R.string.switch_input_name);
			return ok;
		}

		if (switchData.areaOption != null) {
			AreaItem area = switchInfo.getArea();
			if (area == null) {
				TipToaster.showTip(this, R.string.switch_choose_area2);
				return ok;
			}
			SwOptAreaId areaId = switchData.areaOption;
			areaId.setFloorId(area.getFloorId());
			areaId.setRoomId(area.getAreaId());
		}

		// Enabled ports are checked for a name, then an area, then a number; the message names the
		// first port that fails.
		if (switchData.portOption != null) {
			for (Iterator it = ports.iterator(); it.hasNext();) {
				PortItem port = (PortItem) it.next();

				if (port.isDisabled()) {
					continue;
				}

				if (port.getName() == null) {
					TipToaster.showMessage(this, getString(R.string.switch_input_port)
							+ port.getPortId()
							+ getString(R.string.switch_name));
					return ok;
				} else if (port.getArea() == null) {
					TipToaster.showMessage(this, getString(R.string.switch_choose_port)
							+ port.getPortId()
							+ getString(R.string.switch_area));
					return ok;
				} else if (port.getDeviceId() == -1) {
					TipToaster.showMessage(this, getString(R.string.switch_choose_port)
							+ port.getPortId()
							+ getString(R.string.switch_num));
					return ok;
				}
			}
		}

		if (switchData.curtainModeOption != null) {
			SwitchList modeOption = switchData.curtainModeOption;
			if (curtainMode == null) {
				TipToaster.showTip(this, R.string.switch_choose_mode);
				return ok;
			}
			modeOption.setSelected(curtainMode);
		}

		// With two levels, the first must be strictly lower than the second. For example, [200,
		// 300] passes, while [300, 200] and [250, 250] are rejected.
		if (switchData.lightSensorOption != null
				&& switchData.lightSensorOption.getItems().size() == 2
				&& ((Integer) switchData.lightSensorOption.getItems().get(0))
						.intValue() >= ((Integer) switchData.lightSensorOption
						.getItems().get(1)).intValue()) {
			TipToaster.showTip(this, R.string.switch_limit_error);
		} else {
			ok = true;
		}

		return ok;
	}

	final void showNameDialog() {
		EditText input = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.switch_name2).setView(input);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();
		// OK and Cancel get no builder listener; the show listener takes over input handling.
		dialog.setOnShowListener(new SwitchConfigInputDialogListener(this,
				dialog, input));
		dialog.show();
	}

	final void refreshProtocolList() {
		if (protocolListAdapter != null) {
			protocolListAdapter.refresh();
		}
	}

	@Override
	protected IntentFilter createStatusFilter() {
		IntentFilter filter = super.createStatusFilter();
		// Adds the scene config broadcast so onConnectionBroadcast receives it.
		filter.addAction(IntentConstants.ACTION_LOCAL_SCENE_CONFIG);

		return filter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.switch_config_page_new);
		actionBarHolder.setTitle(R.string.switch_config_title2);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);

		progressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
		// The extra key is read as spelled, "EXTRA_SWTICH".
		switchData = (SwitchOptions) getIntent().getSerializableExtra(
				 "EXTRA_SWTICH");
		switchInfo = switchData.getSwitchItem();
		if (switchInfo != null) {
			// Runs before the action check, and whenever the switch is present it needs
			// switchData.areaOption to be non-null.
			area = HomeCache.getInstance().findAddress(
					switchData.areaOption.getRoomId(),
					switchData.areaOption.getFloorId());
			switchInfo.setArea(area);
		}
		action = this.getIntent().getAction();
		// Closes before any view lookup when the action or the switch is missing.
		if (action == null) {
			finish();
		} else if (switchInfo == null || action == null) {
			finish();
		} else {
			if ("ACTION_CREATE".equals(action)) {

			} else if ("ACTION_MODIFY".equals(action)) {

			}

			switchNameRow = findViewById(R.id.switchNameRow);
			switchNameRow.setOnClickListener(new SwitchConfigClickListener(
					this));
			switchNameTextView = (TextView) findViewById(R.id.switchNameTextView);

			areaRow = findViewById(R.id.switchAreaRow);
			areaRow.setOnClickListener(this);
			areaNameTextView = (TextView) findViewById(R.id.areaNameTextView);

			backgroundRow = findViewById(R.id.backgroundRow);
			backgroundLightCheckbox = (ToggleButton) findViewById(R.id.backgroundLightCheckbox);

			infraredRow = findViewById(R.id.infraredRow);
			infraredCheckbox = (ToggleButton) findViewById(R.id.infraredCheckbox);

			callingRow = findViewById(R.id.callingRow);
			callingCheckbox = (ToggleButton) findViewById(R.id.callingCheckbox);

			curtainModeRow = findViewById(R.id.curtainModeRow);
			curtainModeRow.setOnClickListener(this);
			curtainModeTextView = (TextView) findViewById(R.id.curtainModeTextView);

			gestureList = (LinearLayout) findViewById(R.id.gestureList);

			existenceSensorDelayRow = findViewById(R.id.existenceSensorDelayRow);
			existenceSensorDelayTextView = (TextView) findViewById(R.id.existenceSensorDelayTextView);
			existenceSensorDelayRow.setOnClickListener(this);

			currentBrightnessRow = findViewById(R.id.currentBrightnessRow);
			currentBrightnessTextView = (TextView) findViewById(R.id.currentBrightnessTextView);

			portList = (LinearLayout) findViewById(R.id.portList);
			exThresholdList = (LinearLayout) findViewById(R.id.exThresholdList);
			ldThresholdList = (LinearLayout) findViewById(R.id.ldThresholdList);
			ptlConverterThresholdList = (LinearLayout) findViewById(R.id.ptlConverterThresholdListView);
			protocolAdapterList = (LinearLayout) findViewById(R.id.protocolAdapterList);

			// Views must be looked up before loadSwitchData, which fills and shows them.
			loadSwitchData(switchData);
			initHandler();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Existence-sensor switches get the combo menu, which has the search item.
		if (switchInfo != null
				&& switchInfo.getDeviceKind() == DeviceType.EX_SENSOR) {
			inflater.inflate(R.menu.switch_config_page_combo, menu);
		} else {
			inflater.inflate(R.menu.switch_config_page, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		if (item.getItemId() == R.id.save) {
			if (validateInput()) {
				requestSave();
			}

			// Only save is marked consumed; search still falls through to the base class.
			consumed = true;
		} else if (item.getItemId() == R.id.search) {
			if (switchInfo != null
					&& switchInfo.getDeviceKind() == DeviceType.EX_SENSOR) {
				// Asks the device to check whether the existence-sensor switch is present, using
				// its device id and category.
				LightCommands.querySpecSwitchExist(switchInfo.getDeviceId(),
						switchInfo.getDeviceKind().getCategory());
			}
		}

		if (!consumed) {
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		// The area row opens the switch area picker (request 1). The mode row opens the mode
		// dialog or a tip when there are no modes. The delay row opens the delay dialog when that
		// option exists.
		if (v == areaRow) {
			Intent intent = new Intent(this, AreaSelectionPage.class);
			intent.setAction(AreaSelectionPage.actionSwitch);
			startActivityForResult(intent, 1);
		} else if (v == curtainModeRow) {
			if (curtainModes != null) {
				showModeDialog(curtainModes);
			} else {
				TipToaster.showTip(this, R.string.switch_no_mode);
			}
		} else if (v == existenceSensorDelayRow) {
			if (switchData != null
					&& switchData.existenceSensorDelayOption != null) {
				showDelayDialog(switchData.existenceSensorDelayOption);
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		// Closes the page.
		finish();
	}

}
