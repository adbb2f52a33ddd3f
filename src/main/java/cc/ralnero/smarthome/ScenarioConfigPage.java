/*
 * Lets the user build a scene as an ordered list of actions, then submits it or hands it back to
 * the caller. onCreate reads the launch intent through initHandler, builds the category rows from
 * HomeCache and the two DAO lists, and hosts a ScenarioConfigFragment that owns the action list.
 * Clicking a category opens a device or converter fragment on the back stack, or shows the delay
 * pickers. The selection callbacks fill deviceValues. createObserver, onClick and the controller
 * callbacks then wrap deviceValues in a Scenario and append, insert or replace it in the
 * fragment's list according to pendingMode. onConfigSubmitted sends add, update or remove
 * commands, and onHandlerMessage matches replies to them by mark.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ScenarioCategoryAdapter;
import cc.ralnero.ijia2.popup.ScenarioEditListener;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.model.DeviceItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.SceneType;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScenarioConfigPage extends BaseActivity implements ScenarioConfigListener, ConverterSelectListener,
		DeviceSelectListener, ConverterSelectionListener, View.OnClickListener, AdapterView.OnItemClickListener,
		PageActionListener {

	/**
	 * SceneType rows shown in categoryListView; a row position is an index into this list. TIME is
	 * added first in onCreate, and other entries are added only when their source list is
	 * non-empty.
	 */
	List categories;

	ListView categoryListView;

	/**
	 * Adapter that renders categories into categoryListView; built once in onCreate.
	 */
	private ScenarioCategoryAdapter categoryAdapter;

	/**
	 * Hour, minute and second pickers for a delay action; onCreate limits them to 0–23, 0–59 and
	 * 0–59.
	 */
	private NumberPicker hourPicker;

	private NumberPicker minutePicker;

	private NumberPicker secondPicker;

	/**
	 * Holds the pickers and the ok/cancel buttons; onItemClick leaves it visible only for the TIME
	 * category.
	 */
	LinearLayout timeLayout;

	private TextView okButton;

	private TextView cancelButton;

	// 作为瞬时保存的Model
	HashMap deviceValues;

	// 作为瞬时保存的Model
	private cc.ralnero.ijia2.model.Scenario currentSceneItem;

	/**
	 * Recreated on each click of a list-based category; the previous one is dropped by
	 * showFragment.
	 */
	DeviceListFragment deviceListFragment;

	/**
	 * Base fragment holding the action list under edit; this activity mutates its getItems() list
	 * in place and uses its position field for insert and replace.
	 */
	ScenarioConfigFragment sceneListFragment;

	private ConverterSelectionFragment converterFragment;

	ScenarioConverterFragment airConverterFragment;

	List remoteList;

	List curtainList;

	List lampList;

	List lightDevices;

	List socketList;

	/**
	 * Scene name from EXTRA_NAME, passed to sceneListFragment in onCreate.
	 */
	String sceneName;

	/**
	 * Category code of the open picker; createObserver stores it as the Scenario device type
	 * string, e.g. "1" for lamps or "5" for sockets.
	 */
	int categoryId;

	/**
	 * Action type of the next Scenario to build; set by onItemClick per category and overwritten
	 * by the controller callbacks.
	 */
	int sceneType;

	/**
	 * Icon resource id of the last device touched; used as the Scenario icon in createObserver.
	 */
	int sceneIndex;

	/**
	 * Display name of the pending action; taken from the device, replaced by group names, or
	 * suffixed with delayCounter.
	 */
	private String sceneTitle;

	/**
	 * Color of the last device touched, copied into each built Scenario.
	 */
	private int sceneOrder;

	/**
	 * Fragment last added by showFragment; it is removed before the next one is added.
	 */
	private Fragment activeFragment;

	/**
	 * Request marks returned by RemoteCommands; onHandlerMessage compares the reply's EXTRA_MARK
	 * against these, and each starts at 0 until its request is sent.
	 */
	private long addSceneMark;

	private long modifySceneMark;

	private long deleteSceneMark;

	/**
	 * Initial action list built by initHandler and handed to the ScenarioConfigFragment
	 * constructor.
	 */
	private ArrayList sceneItems;

	/**
	 * Copy of EXTRA_AUTOLIST as received; autoSceneItems is refilled from it.
	 */
	private ArrayList autoSceneSource;

	/**
	 * Auto scenes listed under the AUTOSCENE category; the category appears only if this list is
	 * non-empty after initHandler.
	 */
	ArrayList autoSceneItems;

	protected ConverterSelectionFragment pendingFragment;

	/**
	 * Entries from ConverterDao listed under CONVERTER.
	 */
	ArrayList converterList;

	/**
	 * Entries from AirConverterDao listed under AIRCONVERTER.
	 */
	ArrayList airConverterList;

	/**
	 * Lights with device type 31 or 32, listed under DIMMABLE.
	 */
	List dimmableList;

	private static int lastDeviceType;

	/**
	 * Scene id from EXTRA_ID, read only for action 1 (default -1); it stays 0 for the other
	 * actions.
	 */
	private int sceneId;

	/**
	 * EXTRA_ACTION value chosen at launch; actions 2 and 3 return the list to the caller with
	 * result code 2 instead of saving it.
	 */
	private int actionType;

	private static final String TAG = ScenarioConfigPage.class.getSimpleName();

	/**
	 * Total delay in seconds, computed from the three pickers.
	 */
	private int delaySeconds;

	/**
	 * 延时条件计数器
	 */
	private int delayCounter = 0;

	/**
	 * With originalName, compared on replace so that an edited item of an unchanged category keeps
	 * its old name.
	 */
	int originalCategoryId;

	String originalName;

	/**
	 * Scene kind passed to both addScenario and removeScenario.
	 */
	private int initialSceneKind = 1;

	/**
	 * Callback handed to ScenarioConfigFragment, built around this activity.
	 */
	private ScenarioEditListener resultCallback = new ScenarioPageHandler(this);

	/**
	 * Default icon name; onCreate overwrites it with EXTRA_ICON, which yields null when that extra
	 * is absent.
	 */
	private String iconName = "enviro_default";

	/**
	 * Casts each element of the intent list to Scenario and copies it, in order, into a new list.
	 * It also records the icon of the last element in the static lastDeviceType.
	 */
	private static ArrayList toSceneItems(ArrayList list) {
		ArrayList items = new ArrayList();
		Iterator iterator = list.iterator();
		cc.ralnero.ijia2.model.Scenario item;
		while (iterator.hasNext()) {
			item = (cc.ralnero.ijia2.model.Scenario) iterator.next();
			item.getActionType();
			lastDeviceType = item.getIcon();
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Shows a picker fragment above the action list. When one is already active, it is removed and
	 * a back-stack entry is popped first, so one back press returns to the list.
	 */
	void showFragment(Fragment fragment) {
		if (activeFragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(activeFragment);
			ft.commit();
			getFragmentManager().popBackStack();
		}
		// The fragment is added, not replaced, so sceneListFragment stays underneath;
		// addToBackStack lets popBackStack undo this add.
		FragmentTransaction ft2 = getFragmentManager().beginTransaction();
		activeFragment = fragment;
		ft2.add(R.id.fragment_container, fragment);
		ft2.addToBackStack(null);
		ft2.commit();
	}

	/**
	 * Fills sceneItems and the auto-scene lists from the intent according to EXTRA_ACTION.
	 * onCreate creates autoSceneSource and autoSceneItems before calling this, because this method
	 * clears and fills them.
	 */
	void initHandler() {
		actionType = getIntent().getIntExtra("EXTRA_ACTION", 0);
		// For action 0, the list falls back to an empty one when EXTRA_LIST is missing or empty.
		if (actionType == 0) {
			ArrayList AutoSceneList = (ArrayList) getIntent()
					.getSerializableExtra("EXTRA_AUTOLIST");
			if (AutoSceneList != null) {
				autoSceneSource.clear();
				autoSceneSource.addAll(AutoSceneList);
				autoSceneItems.clear();
				autoSceneItems.addAll(autoSceneSource);
			}
			ArrayList currentList = (ArrayList) getIntent()
					.getSerializableExtra("EXTRA_LIST");
			if (currentList != null && currentList.size() > 0) {
				sceneItems = toSceneItems(currentList);
			} else {
				sceneItems = new ArrayList();
			}
		} else if (actionType == 1) {
			ArrayList AutoSceneList = (ArrayList) getIntent()
					.getSerializableExtra("EXTRA_AUTOLIST");
			if (AutoSceneList != null) {
				autoSceneSource.clear();
				autoSceneSource.addAll(AutoSceneList);
				autoSceneItems.clear();
				autoSceneItems.addAll(autoSceneSource);
			}
			// Action 1 also reads the id and name of the scene being edited.
			sceneId = getIntent().getIntExtra("EXTRA_ID", -1);
			sceneName = getIntent().getStringExtra("EXTRA_NAME");
			ArrayList currentList = (ArrayList) getIntent()
					.getSerializableExtra("EXTRA_LIST");
			if (currentList != null && currentList.size() > 0) {
				sceneItems = toSceneItems(currentList);
			}
		} else if (actionType == 2) {
			// Action 2 starts empty and takes the intent list when one is present; EXTRA_AUTOLIST
			// is not read here.
			sceneItems = new ArrayList();
			ArrayList currentList = (ArrayList) getIntent()
					.getSerializableExtra("EXTRA_LIST");
			if (currentList != null && currentList.size() > 0) {
				sceneItems = toSceneItems(currentList);
			}
		} else if (actionType == 3) {
			// Action 3 expects EXTRA_LIST to be supplied.
			ArrayList currentList = (ArrayList) getIntent()
					.getSerializableExtra("EXTRA_LIST");
			sceneItems = toSceneItems(currentList);
		}
	}

	/**
	 * 显示情景名称编辑框
	 */
	final void showNameDialog() {
		// Inflates a panel with a single EditText that becomes the dialog's content view.
		LayoutInflater inflater = getLayoutInflater();
		View nameInputPanel = inflater.inflate(R.layout.easylink_naming_dialog,
				null);
		final EditText nameEditText = (EditText) nameInputPanel
				.findViewById(R.id.editText);
		nameEditText.setHint(R.string.scenar_input_name);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.scenario_name2).setView(nameInputPanel);
		// Null listeners still create both buttons; with Android's AlertDialog, a click on either
		// then just dismisses the dialog.
		dialog.setPositiveButton(R.string.ok, null);
		dialog.setNegativeButton(R.string.cancel, null);
		final AlertDialog alertDialog = dialog.create();
		// The activity, the dialog and the field go to RenameDialogShowListener2, which runs once
		// the dialog is shown.
		DialogInterface.OnShowListener showListener = new RenameDialogShowListener2(this,
				alertDialog, nameEditText);
		alertDialog.setOnShowListener(showListener);
		alertDialog.show();
	}

	/**
	 * BUNDLE_ACTION 0 adds, 1 updates and 2 removes a scene. Each request's mark is kept so the
	 * reply can be matched in onHandlerMessage. Add and update show progress and post a 3-second
	 * message on progressTimeoutHandler; remove does neither.
	 */
	@Override
	public void onConfigSubmitted(Bundle bundle) {
		int action = bundle.getInt("BUNDLE_ACTION");

		if (action == 0) {
			String name = bundle.getString("BUNDLE_NAME");
			String icon = bundle.getString("BUNDLE_ICON");
			ArrayList items = (ArrayList) bundle
					.getSerializable("BUNDLE_ITEMS");
			// Both add and update send the items as a serialized list taken from BUNDLE_ITEMS.
			addSceneMark = RemoteCommands.addScenario(name, initialSceneKind,
					icon, items, null);
			showProgress(true);
			// The timeout message uses what 0, and onHandlerMessage cancels it with
			// removeMessages(0) when the matching reply arrives.
			progressTimeoutHandler.sendEmptyMessageDelayed(0, 3000L);
		} else if (action == 1) {
			int sceneId = bundle.getInt("BUNDLE_ID");
			String icon = bundle.getString("BUNDLE_ICON");
			String name = bundle.getString("BUNDLE_NAME");
			int type = bundle.getInt("BUNDLE_TYPE");
			ArrayList items = (ArrayList) bundle
					.getSerializable("BUNDLE_ITEMS");
			// Only update sends BUNDLE_TYPE; add uses initialSceneKind instead.
			modifySceneMark = RemoteCommands.updateScenario(sceneId, name,
					icon, items, type, null);
			showProgress(true);
			progressTimeoutHandler.sendEmptyMessageDelayed(0, 3000L);
		} else if (action == 2) {
			int id = bundle.getInt("BUNDLE_ID");
			// No progress and no timeout here, so the delete branch of onHandlerMessage has
			// nothing to cancel.
			deleteSceneMark = RemoteCommands.removeScenario(id, initialSceneKind);
		}
	}

	/**
	 * Replies are matched by EXTRA_MARK against the stored request marks. For add, modify and
	 * delete, success is a message with what == 5 and error code 0.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		// The base class handles the message first; the mark checks below only add scene-specific
		// handling.
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null) {
			// A missing EXTRA_MARK reads as 0. The modify branch also requires its stored mark to
			// be non-zero.
			long mark = data.getLong("EXTRA_MARK");
			if (addSceneMark == mark) {
				// 添加情景
				progressTimeoutHandler.removeMessages(0);
				if (msg.what == 5) {
					int errorCode = data
							.getInt("EXTRAR_REMOTE_ERROR_CODE");
					if (errorCode == 0) {
						// 添加情景成功
						TipToaster.showTip(this, R.string.scenario_add_success);
						// Finishing on success closes the page; on failure the page stays open so
						// the user can retry.
						this.finish();
					} else {
						TipToaster.showTip(this, R.string.scenario_add_fail);
					}
				}
			} else if (modifySceneMark != 0 && modifySceneMark == mark) {
				// 修改情景
				progressTimeoutHandler.removeMessages(0);
				// A failed update shows no tip; only the pending timeout is cleared.
				if (msg.what == 5
						&& data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
					// 修改情景成功
					TipToaster
							.showTip(this, R.string.scenario_modify_success);
					this.finish();
				}
			} else if (deleteSceneMark == mark) {
				// 删除情景
				if (msg.what == 5) {
					int errorCode = data
							.getInt("EXTRAR_REMOTE_ERROR_CODE");
					if (errorCode == 0) {
						// 删除情景成功
						TipToaster.showTip(this,
								R.string.scenario_delete_success);
						this.finish();
					} else {
						TipToaster.showTip(this, R.string.scenario_delete_fail);
					}
				}
			}
		}
	}

	/**
	 * Handler built around this activity; the delayed what-0 message posted after add or update is
	 * sent here.
	 */
	private Handler progressTimeoutHandler = new ScenarioConfigHandler(this);

	int pageState = 0;

	/**
	 * 当选中空调遥控设备的时候的回调函数
	 */
	@Override
	public void onItemSelected(DeviceItem item) {
		// Name, icon and color of the chosen item become the pending action's title, icon and
		// color.
		boolean state = item.isSelected();
		int type = item.getType();
		sceneTitle = item.getName();
		sceneIndex = item.getIconResId();
		sceneOrder = item.getColor();
		// Light (1) and curtain (2) items keep the current map, so several selections build up in
		// it; any other type starts a fresh map holding only this device.
		if (type == 1 || type == 2) {
			// 情景类型为灯光或者窗帘
		} else {
			deviceValues = new HashMap();
		}
		switch (type) {

		// Remote types 6 and 7 both yield action type 15 and store the controller's
		// AirControlState under the device id.
		case 8:
			getFragmentManager().getBackStackEntryCount();
			Controller controller = (Controller) item;
			if (controller.getRemoteType() == 6) {
				// 中央空调
				sceneType = 15;
				AirControlState controlState = controller.getState();
				deviceValues.put(item.getId(), controlState);
			} else if (controller.getRemoteType() == 7) {
				// 新风机
				sceneType = 15;
				AirControlState controlState = controller.getState();
				deviceValues.put(item.getId(), controlState);
			}
			// The Scenario's device type is "8" and its icon depends on the remote type; any
			// remote type other than 6 or 7 keeps the wind icon and an empty map.
			if (deviceValues != null) {
				cc.ralnero.ijia2.model.Scenario sceneItem = new cc.ralnero.ijia2.model.Scenario();
				sceneItem.setActions(deviceValues);
				sceneItem.setDeviceType("8");
				sceneItem.setActionType(sceneType);
				sceneItem.setName(sceneTitle);
				int icon = R.drawable.controll_wind_scene;
				if (controller.getRemoteType() == 6) {
					icon = R.drawable.controll_air_scene;
				} else if (controller.getRemoteType() == 7) {
					icon = R.drawable.controll_wind_scene;
				}
				sceneItem.setIcon(icon);
				sceneItem.setColor(sceneOrder);
				// 恢复到选择情景分类的页面
				getFragmentManager().popBackStack();
				// Example with items [A,B,C], position 1 and new item X: mode 2 gives [A,X,C],
				// mode 1 gives [A,X,B,C], and mode 0 gives [A,B,C,X]. Only modes 1 and 2 reset
				// pendingMode.
				if (pendingMode == 2) {
					sceneListFragment.getItems().set(sceneListFragment.position,
							sceneItem);
					sceneListFragment.refreshList();
					// onItemClick switches the right button to an icon; putting back the Save
					// label marks the return to the list.
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else if (pendingMode == 1) {
					sceneListFragment.getItems().add(
							sceneListFragment.position, sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else {
					sceneListFragment.getItems().add(sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
				}
			} else {
				// 当前没有选中任何设备的时候
				if (actionType == 2 || actionType == 3) {
					// 当前行为是自动场景的创建或者修改
					ArrayList sourceList = (ArrayList) sceneListFragment
							.getItems();
					Intent data = new Intent(this, AutoSceneInterpose.class);
					data.putExtra("EXTRA_LIST", sourceList);
					setResult(2, data);
					finish();
				} else {
					sceneListFragment.onSaveClick();
				}
			}
			break;
		// A selected item stores 1 or 0 from its device state; a deselected item is removed from
		// the map.
		default:
			if (state) {
				// 新选中
				boolean deviceOn = item.isDeviceState();
				int deviceState = 0;
				if (deviceOn) {
					deviceState = 1;
				}
				deviceValues.put(item.getId(), deviceState);
			} else {
				// 移除选中的条目
				deviceValues.remove(item.getId());
			}
		}

	}

	/**
	 * 选择了设备清单的一个设备，点击该设备的按钮，该对象不为空
	 */
	@Override
	public void onDeviceSelected(DeviceItem item) {
		boolean state = item.isSelected();
		item.getType();
		sceneTitle = item.getName();
		int type = item.getType();
		sceneIndex = item.getIconResId();
		sceneOrder = item.getColor();
		// Same rule as in onItemSelected: lights and curtains add to the current map, and every
		// other type gets a new one.
		if (type == 1 || type == 2) {
			// 情景类型为灯光或者窗帘
		} else {
			deviceValues = new HashMap();
		}
		switch (type) {
		// The group title depends on the device type: 31 gives the dimmable-group name, and every
		// other light the plain light-group name. The break falls through to the selection code
		// below.
		case 1:
			if (item.getDevice().getType() == 31) {
				sceneTitle = "调光灯组";
			} else {
				sceneTitle = "灯光组";
			}

			break;
		case 2:
			sceneTitle = "窗帘组";
			break;
		case 8:
			getFragmentManager().getBackStackEntryCount();
			// Clears the highlight on category rows; getChildAt returns only rows currently laid
			// out, so null rows are skipped.
			for (int i = 0; i < categories.size(); i++) {
				View v = categoryListView.getChildAt(i);
				if (v != null) {
					ImageView imageView = (ImageView) v
							.findViewById(R.id.imageView);
					imageView.setSelected(false);
				}
			}
			Controller controller = (Controller) item;
			// An air remote (type 3) yields action 11 with its AirControlState. Other remotes
			// yield action 10, storing the whole controller for type 4 and only the key id
			// otherwise.
			if (controller.getRemoteType() == 3) {
				// 空调遥控器
				sceneType = 11;
				AirControlState controlState = controller.getState();
				deviceValues.put(item.getId(), controlState);
			} else {
				// 普通遥控器
				sceneType = 10;
				if (controller.getRemoteType() == 4) {
					deviceValues.put(item.getId(), controller);
				} else {
					deviceValues.put(item.getId(), controller.getKeyId());
				}
			}
			// The action name comes from the remote type; an unmatched type leaves it empty.
			String remoteTypeName = "";
			if (controller.getRemoteType() == 1) {
				remoteTypeName = "电视遥控";
			} else if (controller.getRemoteType() == 2) {
				remoteTypeName = "机顶盒遥控";
			} else if (controller.getRemoteType() == 3) {
				remoteTypeName = "空调遥控";
			} else if (controller.getRemoteType() == 4) {
				remoteTypeName = "万能遥控";
			} else if (controller.getRemoteType() == 5) {
				remoteTypeName = "小米盒子遥控";
			} else if (controller.getRemoteType() == 6) {
				remoteTypeName = "中央空调遥控";
			} else if (controller.getRemoteType() == 7) {
				remoteTypeName = "新风机遥控";
			}
			if (deviceValues != null) {
				// Unlike the other callbacks, the built item is kept in the currentSceneItem
				// field.
				currentSceneItem = new cc.ralnero.ijia2.model.Scenario();
				currentSceneItem.setActions(deviceValues);
				currentSceneItem.setDeviceType("8");
				currentSceneItem.setActionType(sceneType);
				currentSceneItem.setName(remoteTypeName);
				currentSceneItem.setIcon(R.drawable.device_ic_controller);
				currentSceneItem.setColor(sceneOrder);
				// 恢复到选择情景分类的页面
				getFragmentManager().popBackStack();
				if (pendingMode == 2) {
					sceneListFragment.getItems().set(sceneListFragment.position,
							currentSceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else if (pendingMode == 1) {
					sceneListFragment.getItems().add(
							sceneListFragment.position, currentSceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else {
					sceneListFragment.getItems().add(currentSceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
				}
			} else {
				// 当前没有选中任何设备的时候
				if (actionType == 2 || actionType == 3) {
					// 当前行为是自动场景的创建或者修改
					ArrayList sourceList = (ArrayList) sceneListFragment
							.getItems();
					Intent data = new Intent(this, AutoSceneInterpose.class);
					data.putExtra("EXTRA_LIST", sourceList);
					setResult(2, data);
					finish();
				} else {
					sceneListFragment.onSaveClick();
				}
			}

			// Returning skips the generic selection code below, which applies only to lights,
			// curtains and the remaining types.
			return;
		default:
			break;
		}
		if (state) {
			// 新选中
			if (type == 1) {
				// Light types 3 and 4 store 1 or 0 for on or off. Types 31 and 32 store the
				// brightness level, or 0 if the item is not a LightItem. Any other light type
				// stores nothing.
				if (item.getDevice().getType() == 3) {
					boolean deviceOn = item.isDeviceState();
					int deviceState = deviceOn ? 1 : 0;
					deviceValues.put(item.getId(), deviceState);
				} else if (item.getDevice().getType() == 4) {
					boolean deviceOn = item.isDeviceState();
					int deviceState = deviceOn ? 1 : 0;
					deviceValues.put(item.getId(), deviceState);
				} else if (item.getDevice().getType() == 31) {
					int level = 0;
					if (item instanceof LightItem) {
						level = ((LightItem) item).getLevel();
					}
					if (level == 0) {
						level = 0;
					}
					deviceValues.put(item.getId(), level);
				} else if (item.getDevice().getType() == 32) {
					int level = 0;
					if (item instanceof LightItem) {
						level = ((LightItem) item).getLevel();
					}
					if (level == 0) {
						level = 0;
					}
					deviceValues.put(item.getId(), level);
				}
			} else {
				// Curtains and other non-light types store 1 or 0 from the device state.
				boolean deviceOn = item.isDeviceState();
				int deviceState = deviceOn ? 1 : 0;
				deviceValues.put(item.getId(), deviceState);
			}
		} else {
			// 移除选中的条目
			deviceValues.remove(item.getId());
		}
	}

	/**
	 * 当选中新风的时候的回调函数
	 */
	@Override
	public void onConverterSelected(DeviceItem item) {
		boolean state = item.isSelected();
		int type = item.getType();
		sceneTitle = item.getName();
		sceneIndex = item.getIconResId();
		sceneOrder = item.getColor();
		if (type == 1 || type == 2) {
			// 情景类型为灯光或者窗帘
		} else {
			// Same map rule as the other two device callbacks.
			deviceValues = new HashMap();
		}
		switch (type) {
		case 8:
			getFragmentManager().getBackStackEntryCount();
			Controller controller = (Controller) item;
			// Identical to onItemSelected except that remote types 6 and 7 yield action type 12
			// instead of 15.
			if (controller.getRemoteType() == 6) {
				// 中央空调
				sceneType = 12;
				AirControlState controlState = controller.getState();
				deviceValues.put(item.getId(), controlState);
			} else if (controller.getRemoteType() == 7) {
				// 新风机
				sceneType = 12;
				AirControlState controlState = controller.getState();
				deviceValues.put(item.getId(), controlState);
			}
			if (deviceValues != null) {
				cc.ralnero.ijia2.model.Scenario sceneItem = new cc.ralnero.ijia2.model.Scenario();
				sceneItem.setActions(deviceValues);
				sceneItem.setDeviceType("8");
				sceneItem.setActionType(sceneType);
				sceneItem.setName(sceneTitle);
				int icon = R.drawable.controll_wind_scene;
				if (controller.getRemoteType() == 6) {
					icon = R.drawable.controll_air_scene;
				} else if (controller.getRemoteType() == 7) {
					icon = R.drawable.controll_wind_scene;
				}
				sceneItem.setIcon(icon);
				sceneItem.setColor(sceneOrder);
				// 恢复到选择情景分类的页面
				getFragmentManager().popBackStack();
				if (pendingMode == 2) {
					sceneListFragment.getItems().set(sceneListFragment.position,
							sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else if (pendingMode == 1) {
					sceneListFragment.getItems().add(
							sceneListFragment.position, sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else {
					sceneListFragment.getItems().add(sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
				}
			} else {
				// 当前没有选中任何设备的时候
				if (actionType == 2 || actionType == 3) {
					// 当前行为是自动场景的创建或者修改
					ArrayList sourceList = (ArrayList) sceneListFragment
							.getItems();
					Intent data = new Intent(this, AutoSceneInterpose.class);
					data.putExtra("EXTRA_LIST", sourceList);
					setResult(2, data);
					finish();
				} else {
					sceneListFragment.onSaveClick();
				}
			}
			break;
		default:
			if (state) {
				// 新选中
				boolean deviceOn = item.isDeviceState();
				int deviceState = 0;
				if (deviceOn) {
					deviceState = 1;
				}
				deviceValues.put(item.getId(), deviceState);
			} else {
				// 移除选中的条目
				deviceValues.remove(item.getId());
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		// With a picker open, clears the category highlights and returns to the action list; with
		// none open, finishes the page.
		int count = getFragmentManager().getBackStackEntryCount();
		if (count != 0) {
			for (int i = 0; i < categories.size(); i++) {
				View v = categoryListView.getChildAt(i);
				if (v != null) {
					ImageView imageView = (ImageView) v
							.findViewById(R.id.imageView);
					imageView.setSelected(false);
				}
			}
			getFragmentManager().popBackStack();
		} else {
			this.finish();
		}
	}

	// 0: 追加到末尾，1: 插入到选中位置，2: 替换选中位置
	int pendingMode = 0;

	@Override
	public void createObserver() {
		// Commits the current selection. With a picker open, a non-empty deviceValues and a title
		// become a Scenario placed by pendingMode; an empty selection shows a no-device tip and
		// leaves the picker open.
		int count = getFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < categories.size(); i++) {
			View v = categoryListView.getChildAt(i);
			if (v != null) {
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imageView);
				imageView.setSelected(false);
			}
		}
		if (count != 0) {
			if (deviceValues == null || sceneTitle == null
					|| deviceValues.size() <= 0) {
				TipToaster.showTip(this, R.string.scenario_no_device);
			} else {
				// Types 8, 9 and 13 get a running number: with delayCounter at 1, the title "灯光组"
				// becomes "灯光组2".
				if (sceneType == 8
						|| sceneType == 9
						|| sceneType == 13) {
					delayCounter++;
					sceneTitle = sceneTitle + delayCounter;
				}
				cc.ralnero.ijia2.model.Scenario sceneItem = new cc.ralnero.ijia2.model.Scenario();
				sceneItem.setActions(deviceValues);
				// The category code is stored as a string, e.g. 176 becomes "176".
				sceneItem.setDeviceType(""+categoryId);
				sceneItem.setActionType(sceneType);
				sceneItem.setName(sceneTitle);
				sceneItem.setIcon(sceneIndex);
				sceneItem.setColor(sceneOrder);
				// 恢复到选择情景分类的页面
				getFragmentManager().popBackStack();
				if (pendingMode == 2) {
					// On replace, an unchanged category of type 8, 9 or 13 takes back
					// originalName, so editing an entry does not renumber it.
					if (categoryId == originalCategoryId
							&& (sceneType == 8
									|| sceneType == 9 || sceneType == 13)) {
						sceneTitle = originalName;
					}
					sceneItem.setName(sceneTitle);
					sceneListFragment.getItems().set(
							sceneListFragment.position, sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else if (pendingMode == 1) {
					sceneItem.setName(sceneTitle);
					sceneListFragment.getItems().add(
							sceneListFragment.position, sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
					pendingMode = 0;
				} else {
					sceneListFragment.getItems().add(sceneItem);
					sceneListFragment.refreshList();
					actionBarHolder.setRightButton(R.string.save, 0);
				}
			}
		} else {
			// 当前没有选中任何设备的时候
			if (actionType == 2 || actionType == 3) {
				// 当前行为是自动场景的创建或者修改
				ArrayList sourceList = (ArrayList) sceneListFragment.getItems();
				Intent data = new Intent(this, AutoSceneInterpose.class);
				data.putExtra("EXTRA_LIST", sourceList);
				setResult(2, data);
				finish();
			} else {
				sceneListFragment.onSaveClick();

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries a controller from ControllerPage. An air remote (type 3) gets its
		// AirControlState; others get a key id defaulting to 0. The controller is then handled as
		// if picked from the list. A result of 1 must come with non-null data.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {
			Controller controller = (Controller) data
					.getSerializableExtra(ControllerPage.controllerExtra);
			if (controller.getRemoteType() == 3) {
				AirControlState state = (AirControlState) data
						.getSerializableExtra(ControllerPage.controllerAirStateExtra);
				controller.setState(state);
			} else {
				int keyId = data.getIntExtra(
						ControllerPage.controllerKeyIdExtra, 0);
				controller.setKeyId(keyId);
			}
			onDeviceSelected(controller);
		}
	}

	@Override
	public void onBackPressed() {
		// A back press first closes an open picker and puts the Save label back; only on the bare
		// list does it finish the page.
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			// 恢复到选择情景分类的页面
			getFragmentManager().popBackStack();
			actionBarHolder.setRightButton(R.string.save, 0);
		} else {
			// 结束本页面
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenario_config_page_test);
		// Created before initHandler, which fills them.
		autoSceneSource = new ArrayList();
		autoSceneItems = new ArrayList();
		initHandler();
		actionBarHolder.setTitle(R.string.scenario_config_title2);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);
		// Category order is fixed here and sets the row positions that onItemClick and onClick
		// look up.
		categories = new ArrayList();
		categories.add(SceneType.TIME);

		lightDevices = HomeCache.getInstance().getLights();
		lampList = new ArrayList();
		lampList.size();
		// Lamps leave out only type 31, so a type 32 light appears under both LAMP and DIMMABLE.
		for (int i = 0; i < lightDevices.size(); i++) {
			LightItem lightItem = (LightItem) lightDevices.get(i);
			if (lightItem.getDevice().getType() != 31) {
				// 非调光灯
				lampList.add(lightItem);
			}
		}
		lampList.size();
		if (lampList != null && !lampList.isEmpty()) {
			categories.add(SceneType.LAMP);
		}

		curtainList = HomeCache.getInstance().getCurtains();
		if (curtainList != null && !curtainList.isEmpty()) {
			categories.add(SceneType.CURTAIN);
		}

		socketList = HomeCache.getInstance().getSockets();
		if (socketList != null && !socketList.isEmpty()) {
			categories.add(SceneType.SOCKET);
		}

		// The REMOTE category is filled from getSensors and appears only if that list is
		// non-empty.
		remoteList = HomeCache.getInstance().getSensors();
		if (remoteList != null && !remoteList.isEmpty()) {
			categories.add(SceneType.REMOTE);
		}

		// Depends on initHandler having already filled autoSceneItems.
		if (autoSceneItems.size() > 0) {
			categories.add(SceneType.AUTOSCENE);
		}

		// 新风设备组
		converterList = ConverterDao.getInstance().listAll();
		if (converterList != null && !converterList.isEmpty()) {
			categories.add(SceneType.CONVERTER);
		}
		// 空调遥控设备组
		airConverterList = AirConverterDao.getInstance().findAll();
		if (airConverterList != null && !airConverterList.isEmpty()) {
			categories.add(SceneType.AIRCONVERTER);
		}

		// Reads the lights again and picks types 31 and 32 for the dimmable category.
		lightDevices = HomeCache.getInstance().getLights();
		dimmableList = new ArrayList();
		for (int i = 0; i < lightDevices.size(); i++) {
			LightItem lightItem = (LightItem) lightDevices.get(i);
			int type = lightItem.getDevice().getType();
			if (type == 31
					|| type == 32) {
				// 调光灯或者单色调光灯
				dimmableList.add(lightItem);
			}
		}
		if (dimmableList != null && !dimmableList.isEmpty()) {
			categories.add(SceneType.DIMMABLE);
		}

		categoryListView = (ListView) findViewById(R.id.categoryListView);
		hourPicker = (NumberPicker) findViewById(R.id.hourPicker);
		minutePicker = (NumberPicker) findViewById(R.id.minutePicker);
		secondPicker = (NumberPicker) findViewById(R.id.secPicker);
		// Blocking descendant focus keeps the pickers' inner text field from taking focus and
		// opening the keyboard.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		timeLayout = (LinearLayout) findViewById(R.id.timelayout);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		secondPicker.setMaxValue(59);
		secondPicker.setMinValue(0);
		okButton = (TextView) findViewById(R.id.ok);
		cancelButton = (TextView) findViewById(R.id.cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		categoryAdapter = new ScenarioCategoryAdapter(this, categories);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(this);
		// Listener built around this activity, notified on every push or pop of the back stack.
		getFragmentManager().addOnBackStackChangedListener(
				new ScenarioBackStackListener(this));
		Intent intent = getIntent();
		iconName = intent.getStringExtra("EXTRA_ICON");
		sceneName = intent.getStringExtra("EXTRA_NAME");
		int storyType = intent.getIntExtra("EXTRA_STARY_TYPE", 0);
		// The list fragment is added without addToBackStack, so it is the base entry and no pop
		// removes it.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// sceneItems and actionType come from initHandler; sceneId is 0 unless action 1 supplied
		// one.
		sceneListFragment = new ScenarioConfigFragment(sceneItems, actionType,
				sceneId, sceneName, resultCallback, iconName, storyType);
		ft.add(R.id.fragment_container, sceneListFragment);
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Row position of the last clicked category.
	 */
	int selectedIndex = 0;

	/**
	 * 情景配置页面，选择了某个情景型号时把该情景分类的所有的设备列出来
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The pickers are shown first and then hidden again by every category except TIME. The
		// right button becomes an icon until a commit puts the Save label back.
		timeLayout.setVisibility(View.VISIBLE);
		actionBarHolder.setRightButton(0, R.drawable.auto_scene_save);
		SceneType stype = (SceneType) categories.get(position);
		// 这里将所有分类中的选择去掉
		for (int i = 0; i < categories.size(); i++) {
			View v = categoryListView.getChildAt(i);
			if (v != null) {
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imageView);
				imageView.setSelected(false);
			}
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		selectedIndex = position;
		// Each list category resets selection and state on its shared item objects, which keep
		// those flags between openings. Category code and action type are LAMP 1/8, SOCKET 5/1,
		// CURTAIN 2/8, REMOTE 8/10, AUTOSCENE 176/7, CONVERTER 28/12, AIRCONVERTER 8/15 and
		// DIMMABLE 1/13.
		switch (stype) {
		case LAMP:
			imageView.setSelected(true);
			timeLayout.setVisibility(View.GONE);
			categoryId = 1;
			sceneType = 8;
			deviceValues = new HashMap();
			int lampSize = lampList.size();
			for (int i = 0; i < lampSize; i++) {
				LightItem lightItem = (LightItem) lampList.get(i);
				lightItem.setSelected(false);
				lightItem.setDeviceState(false);
			}
			deviceListFragment = new DeviceListFragment(lampList,
					new HashMap());
			showFragment(deviceListFragment);
			break;
		case SOCKET:
			imageView.setSelected(true);
			categoryId = 5;
			timeLayout.setVisibility(View.GONE);
			sceneType = 1;
			deviceValues = new HashMap();
			int socketSize = socketList.size();
			for (int i = 0; i < socketSize; i++) {
				SocketItem socketItem = (SocketItem) socketList.get(i);
				socketItem.setSelected(false);
				socketItem.setDeviceState(false);
			}
			deviceListFragment = new DeviceListFragment(
					socketList);
			showFragment(deviceListFragment);
			break;
		case CURTAIN:
			imageView.setSelected(true);
			timeLayout.setVisibility(View.GONE);
			categoryId = 2;
			sceneType = 8;
			deviceValues = new HashMap();
			int curtainSize = curtainList.size();
			for (int i = 0; i < curtainSize; i++) {
				CurtainItem curtainItem = (CurtainItem) curtainList.get(i);
				curtainItem.setSelected(false);
				curtainItem.setDeviceState(false);
			}
			deviceListFragment = new DeviceListFragment(curtainList,
					new HashMap());
			showFragment(deviceListFragment);
			break;
		case REMOTE:
			imageView.setSelected(true);
			categoryId = 8;
			timeLayout.setVisibility(View.GONE);
			sceneType = 10;
			deviceValues = new HashMap();
			int remoteSize = remoteList.size();
			for (int i = 0; i < remoteSize; i++) {
				Controller controller = (Controller) remoteList.get(i);
				controller.setSelected(false);
				controller.setDeviceState(false);
			}
			deviceListFragment = new DeviceListFragment(remoteList);
			showFragment(deviceListFragment);
			break;
		// TIME opens no fragment and keeps the previous categoryId; the pickers and onClick finish
		// the action.
		case TIME:
			imageView.setSelected(true);
			sceneType = 9;
			deviceValues = new HashMap();
			timeLayout.setVisibility(View.VISIBLE);
			break;
		case AUTOSCENE:
			imageView.setSelected(true);
			categoryId = 176;
			sceneType = 7;
			timeLayout.setVisibility(View.GONE);
			deviceValues = new HashMap();
			int autoSceneSize = autoSceneItems.size();
			for (int i = 0; i < autoSceneSize; i++) {
				AutoSceneItem autoSceneItem = (AutoSceneItem) autoSceneItems
						.get(i);
				autoSceneItem.setSelected(false);
				autoSceneItem.setDeviceState(false);
			}
			deviceListFragment = new DeviceListFragment(autoSceneItems);
			showFragment(deviceListFragment);
			break;
		case CONVERTER:
			imageView.setSelected(true);
			categoryId = 28;
			timeLayout.setVisibility(View.GONE);
			sceneType = 12;
			deviceValues = new HashMap();
			// Converter entries are passed as they are, without resetting their selection.
			converterFragment = new ConverterSelectionFragment(converterList);
			showFragment(converterFragment);
			break;
		case AIRCONVERTER:
			imageView.setSelected(true);
			categoryId = 8;
			timeLayout.setVisibility(View.GONE);
			sceneType = 15;
			deviceValues = new HashMap();
			airConverterFragment = new ScenarioConverterFragment(airConverterList);
			showFragment(airConverterFragment);
			break;
		case DIMMABLE:
			imageView.setSelected(true);
			timeLayout.setVisibility(View.GONE);
			categoryId = 1;
			sceneType = 13;
			deviceValues = new HashMap();
			int dimableSize = dimmableList.size();
			for (int i = 0; i < dimableSize; i++) {
				LightItem lightItem = (LightItem) dimmableList.get(i);
				lightItem.setSelected(false);
				lightItem.setDeviceState(false);
				// Dimmable lights also reset their level to 0, so a fresh pick starts dark.
				lightItem.setLevel(0);
			}
			deviceListFragment = new DeviceListFragment(dimmableList,
					new HashMap());
			showFragment(deviceListFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int index;
		switch (v.getId()) {
		case R.id.ok:
			// Each confirmed delay raises the counter that numbers its name.
			delayCounter++;
			index = 0;
			// 找到延时分类所在的位置
			for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
				SceneType category = (SceneType) iterator.next();
				if (category.getTypeCode() == 999) {
					break;
				} else {
					index++;
				}
			}
			View v2 = categoryListView.getChildAt(index);
			ImageView imageView2 = (ImageView) v2
					.findViewById(R.id.imageView);
			imageView2.setSelected(false);
			int hour = hourPicker.getValue();
			int minute = minutePicker.getValue();
			delaySeconds = secondPicker.getValue();
			// Example: 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5 = 3725 seconds.
			delaySeconds = hour * 3600 + minute * 60 + delaySeconds;
			timeLayout.setVisibility(View.GONE);
			cc.ralnero.ijia2.model.Scenario sceneItem = new cc.ralnero.ijia2.model.Scenario();
			// The delay goes into the map created by the TIME click, under the key
			// "sceneDelayTime".
			deviceValues.put("sceneDelayTime", delaySeconds);
			sceneItem.setActions(deviceValues);
			sceneItem.setDeviceType("999");
			sceneItem.setActionType(sceneType);
			sceneItem.setName("延时" + delayCounter);
			sceneItem.setIcon(R.drawable.scene_sdevice_time);
			sceneItem.setColor(sceneOrder);
			// 恢复到选择情景分类的页面
			getFragmentManager().popBackStack();
			// Placement follows the same pendingMode rule as device actions; the stored name stays
			// the numbered delay name.
			if (pendingMode == 2) {
				if (categoryId == originalCategoryId
						&& (sceneType == 8 || sceneType == 9)) {
					sceneTitle = originalName;
				}
				sceneListFragment.getItems().set(sceneListFragment.position,
						sceneItem);
				sceneListFragment.refreshList();
				actionBarHolder.setRightButton(R.string.save, 0);
				pendingMode = 0;
			} else if (pendingMode == 1) {
				sceneListFragment.getItems().add(sceneListFragment.position,
						sceneItem);
				sceneListFragment.refreshList();
				actionBarHolder.setRightButton(R.string.save, 0);
				pendingMode = 0;
			} else {
				sceneListFragment.getItems().add(sceneItem);
				sceneListFragment.refreshList();
				actionBarHolder.setRightButton(R.string.save, 0);
			}
			break;
		case R.id.cancel:
			// 这里将延时分类的选择去掉
			pendingMode = 0;
			index = 0;
			for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
				SceneType category = (SceneType) iterator.next();
				if (category.getTypeCode() == 999) {
					break;
				} else {
					index++;
				}
			}
			View v3 = categoryListView.getChildAt(index);
			ImageView imageView3 = (ImageView) v3
					.findViewById(R.id.imageView);
			imageView3.setSelected(false);
			timeLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
