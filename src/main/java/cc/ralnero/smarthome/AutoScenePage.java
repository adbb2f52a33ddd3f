/*
 * Shows automatic scenes in a two-group expandable list and keeps a cache of enabled scenes in
 * AppContext.cachedList. Each remote command returns a long mark, and each reply carries a mark
 * under "EXTRA_MARK". onHandlerMessage compares that mark with deleteMark, queryMark or updateMark
 * to decide whether the reply is a deletion, a list load or a rename. Deletion and rename replies
 * edit the entry at selectedGroup and selectedChild, so the list listeners must set those two
 * fields before the command is sent. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and the scene list is requested on create, restart and resume.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.popup.ScenarioEditListener;
import cc.ralnero.ijia2.popup.ScenarioEditPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoScenePage extends BaseActivity implements ScenarioEditListener, PageActionListener {
	private ExpandableListView expandableList;
	List groupTitles;
	private List groupIcons;
	int lastGroupIndex = 0;
	int lastChildIndex = 0;
	List groupSceneLists;
	List groupSceneIcons;
	List mySceneList;
	List adminSceneList;
	List groupImages;
	AutoSceneListAdapter sceneAdapter;
	List adminScenes;
	/**
	 * Mark of the pending scene-list query; a successful reply with this mark rebuilds
	 * AppContext.cachedList.
	 */
	long queryMark;
	/**
	 * Group and child position of the scene being acted on; initBroadcast and the delete and
	 * update replies index the lists with these two values.
	 */
	int selectedGroup;
	int selectedChild;
	String newSceneName;
	AutoSceneItem selectedScene;
	MenuOverlay menuAdapter;
	private ArrayList menuItems;
	String sceneName;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver sceneReceiver;
	private IntentFilter sceneFilter;
	ScenarioEditPopup sceneSetup;
	/**
	 * Mark returned by removeScenario in initBroadcast, used to recognise the deletion reply.
	 */
	public long deleteMark;
	/**
	 * Mark whose reply writes selectedScene back into the lists at the selected position.
	 */
	public long updateMark;
	ArrayList sceneList;
	private AdapterView.OnItemClickListener onItemClickListener = new AutoSceneAddItemListener(this);
	private View.OnClickListener onButtonClickListener = new AutoSceneToggleClickListener(this);
	ProgressDialog2 pageProgressDialog;

	/**
	 * One receiver listens for four scene actions; it stays registered until onDestroy unregisters
	 * it.
	 */
	private void registerReceivers() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		sceneReceiver = new AutoSceneReceiver(this);
		sceneFilter = new IntentFilter(IntentConstants.ACTION_SCENARIO_LIST);
		sceneFilter.addAction(IntentConstants.ACTION_SCENE_STATE);
		sceneFilter.addAction(IntentConstants.ACTION_SCENARIO);
		sceneFilter.addAction(IntentConstants.ACTION_SCENARIO_DETAIL);
		localBroadcastManager.registerReceiver(sceneReceiver, sceneFilter);
	}

	/**
	 * Shows the loading dialog before sending the two requests. Their return values are not stored
	 * here.
	 */
	private void refreshScenes() {
		showLoading(true);
		RemoteCommands.getSceneList(String.valueOf(5));
		RemoteCommands.getScenarioState(176);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_scene_page);
		actionBarHolder.setActionListener(this);
		actionBarHolder.setTitle(R.string.switch_scenario_mainname);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(0, R.drawable.top_more);
		sceneList = new ArrayList();
		expandableList = (ExpandableListView) findViewById(R.id.lv_scene);
		// Passing null removes the default expand indicator from the groups.
		expandableList.setGroupIndicator(null);

		pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
		pageProgressDialog.setCancelable(true);
		sceneSetup = new ScenarioEditPopup(this, this);
		// 1 << 4 is 16, the value of WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE.
		sceneSetup.setSoftInputMode(1 << 4);
		sceneSetup.showRenameMode();

		// Index 0 is the admin group and index 1 is the user's group; selectedGroup uses the same
		// numbering.
		groupTitles = new ArrayList();
		groupTitles.add(getString(R.string.admin_scene));
		groupTitles.add(getString(R.string.my_scene));
		// 图片
		groupImages = new ArrayList();
		groupImages.add(R.drawable.auto_scene_group_iv1);
		groupImages.add(R.drawable.auto_scene_group_iv2);
		groupIcons = new ArrayList();
		// Both groups point to the same image list object.
		groupIcons.add(groupImages);
		groupIcons.add(groupImages);
		sceneAdapter = new AutoSceneListAdapter(this, this, onButtonClickListener);

		expandableList.setAdapter(sceneAdapter);
		expandableList.setOnGroupClickListener(new AutoSceneGroupClickListener(this));
		expandableList.setOnChildClickListener(new AutoSceneChildClickListener(this));

		this.expandableList.setOnItemLongClickListener(new AutoSceneItemLongClickListener(this));
		// The menu is built here because createObserver calls menuAdapter without a null check.
		initMenu();
		registerReceivers();
		refreshScenes();
	}

	/**
	 * 收拾右上角更多的方法
	 */
	private void initMenu() {
		// Two entries in display order: add a new scene, then more information. Positions clicked
		// in the overlay follow this order.
		menuItems = new ArrayList();
		MenuItem2 item = new MenuItem2();
		item.iconRes = R.drawable.add_controller;
		item.textRes = R.string.switch_scenario_addnew;
		menuItems.add(item);

		item = new MenuItem2();
		item.iconRes = R.drawable.more_info;
		item.textRes = R.string.switch_scenario_daynews;
		menuItems.add(item);
		menuAdapter = new MenuOverlay(this, onItemClickListener, menuItems);
	}

	// 弹出对话框，输入新建场景名字
	private void showAddSceneDialog() {
		// Both buttons are created with null listeners. The dialog and the name field are handed
		// to the show listener, which runs once the dialog is on screen.
		View dialogContent = getLayoutInflater().inflate(R.layout.easylink_naming_dialog, null);
		EditText sceneNameEdit = (EditText) dialogContent.findViewById(R.id.editText);
		sceneNameEdit.setHint(R.string.scenar_input_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.scenario_name2)
				.setView(dialogContent);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new RenameDialogShowListener(this, dialog, sceneNameEdit));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the called page returns no intent; in that case nothing is added.
		AutoSceneItem single2 = data == null ? null : (AutoSceneItem) (data.getSerializableExtra("scene"));
		if (single2 != null) {
			// The returned scene is wrapped in a one-element list, so adminScenes holds lists
			// rather than bare items.
			List temp = new ArrayList();
			temp.add(single2);
			adminScenes.add(temp);
			sceneAdapter.notifyDataSetChanged();
		}

	}

	// 显示进度条
	public void showLoading(boolean show) {
		// Posting through runOnUiThread lets this method be called from any thread.
		runOnUiThread(new DialogToggleRunnable(this, show));
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null) {
			// Only messages with what == 5 are handled. A non-zero error code goes to
			// handleTipCode, whatever the mark is.
			if (msg.what == 5) {
				int res = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
				long mark = data.getLong("EXTRA_MARK");
				if (res == 0) {
					if (deleteMark == mark) {
						String result = data.getString("EXTRAR_REMOTE_RECEIVED");
						try {
							JSONObject json = new JSONObject(result);
							int condition_type = json.getInt("condition_type");
							int scene_id = json.getInt("scene_id");
							if (condition_type == 9) {
								int i = 0;
								// For condition type 9, the scene lives only in the cache. The
								// loop removes the first SensorData whose percent equals scene_id,
								// since percent holds the scene id (see the list parsing below).
								// Breaking right after remove(i) stops the for-each before its
								// iterator can throw ConcurrentModificationException.
								for (Object sensorData : AppContext.cachedList) {
									if (((SensorData) sensorData).getPercent() == scene_id) {
										AppContext.cachedList.remove(i);
										break;
									}
									i++;
								}
							} else {
								((List) groupSceneLists.get(selectedGroup)).remove(selectedChild);
								((List) groupSceneIcons.get(selectedGroup)).remove(selectedChild);
								// Only group 1 also drops the entry from adminSceneList.
								if (selectedGroup != 0 && selectedGroup == 1) {
									adminSceneList.remove(selectedChild);
								}
								sceneAdapter.notifyDataSetChanged();
							}
							// The success tip is shown for both kinds of deletion.
							TipToaster.showTip(this, R.string.scenario_delete_success);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (queryMark == mark) {
						// 场景列表加载成功
						String result = data.getString("EXTRAR_REMOTE_RECEIVED");
						try {
							JSONObject json = new JSONObject(result);
							JSONArray scenes = json.getJSONArray("scenes");
							// The cache is replaced before parsing starts. A JSONException partway
							// through leaves only the scenes parsed so far.
							AppContext.cachedList = new ArrayList();
							for (int i = 0; i < scenes.length(); i++) {
								String sceneName = "";
								String deviceId = "";

								int sceneId = 0;
								int percent = 0;
								int repeat_flag = 0;
								String start_time = "";
								String end_time = "";
								double home_lng = 0;
								double home_lat = 0;
								int condition = 0;
								int enabled = 0;
								int args = 0;
								Boolean beacon_on = false;

								// Every get call throws JSONException when its key is missing, and
								// that stops parsing for all remaining scenes.
								JSONObject obj = scenes.getJSONObject(i);
								sceneName = obj.getString("scene_name");
								sceneId = obj.getInt("scene_id");
								// The local percent holds condition_type, which SensorData keeps as
								// its subtype; its percent field gets the scene id.
								percent = obj.getInt("condition_type");
								deviceId = obj.getString("deviceId");
								repeat_flag = obj.getInt("repeat_flag");
								start_time = obj.getString("start_time");
								end_time = obj.getString("end_time");
								home_lng = obj.getDouble("home_lng");
								home_lat = obj.getDouble("home_lat");
								condition = obj.getInt("condition");
								enabled = obj.getInt("state");
								args = obj.getInt("conditionValue");
								// A start of "N/A" becomes 00:00 and an end of "N/A"
								// becomes 23:59.
								if (start_time.equals("N/A")) {
									start_time = "00:00";
								}
								if (end_time.equals("N/A")) {
									end_time = "23:59";
								}
								beacon_on = obj.getBoolean("location_state");
								// Only scenes whose "state" is 1 enter the cache. For example, a
								// reply with three scenes, one of them with state 0, leaves two
								// entries.
								if (enabled == 1) {
									SensorData sensorData = new SensorData(sceneName, enabled, percent, repeat_flag,
											start_time, end_time, condition, args, sceneId, beacon_on, home_lng,
											home_lat, deviceId);
									AppContext.cachedList.add(sensorData);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (updateMark == mark) {
						((List) groupSceneLists.get(selectedGroup)).set(selectedChild, selectedScene.getName());
						((List) adminScenes.get(selectedGroup)).set(selectedChild, selectedScene);
						sceneAdapter.notifyDataSetChanged();
					}
				} else {
					TipToaster.handleTipCode(this, res);
				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
		// The top-right button toggles the overlay menu between shown and hidden.
		if (menuAdapter.isShowing()) {
			menuAdapter.hide();
		} else {
			menuAdapter.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in registerReceivers.
		localBroadcastManager.unregisterReceiver(sceneReceiver);
	}

	/**
	 * selectedGroup and selectedChild must already point to an existing entry, or the list get
	 * throws IndexOutOfBoundsException.
	 */
	@Override
	public void initBroadcast() {
		// Deletes the selected scene; the reply is matched through deleteMark.
		deleteMark = RemoteCommands.removeScenario(
				((AutoSceneItem) ((List) adminScenes.get(selectedGroup)).get(selectedChild)).getDeviceNumber(), 2);
	}

	@Override
	public void onInsert() {

	}

	@Override
	public void onEdit() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android calls onResume after onRestart, so returning to this page sends the refresh
		// requests twice.
		refreshScenes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshScenes();
	}

	@Override
	public void initHandler() {
		// Opens the dialog that asks for the name of a new scene.
		showAddSceneDialog();
	}
}
