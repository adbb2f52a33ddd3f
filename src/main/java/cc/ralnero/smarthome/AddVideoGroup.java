/*
 * Builds or edits a video group: a named set of scenes and remote controllers shown in two grids.
 * Both item lists always end with two placeholder entries, id 0 (add) and -1 (delete), and real
 * items are inserted at size minus 2 so those stay last. createObserver sends an add or modify
 * request depending on startType and records its mark; onHandlerMessage matches the reply's mark,
 * stores the group locally and finishes. Picks come back from AddVideoScenePage with result code 1
 * and from AddVideoControlPage with code 2.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.VideoGroup;
import cc.ralnero.ijia2.db.VideoDao;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVideoGroup extends BaseActivity implements PageActionListener {
	private VideoGroup videoGroup;

	LayoutInflater inflater;

	boolean sceneDirty = false;
	boolean controlDirty = false;

	private GridView sceneGrid;
	private GridView controlGrid;
	private EditText nameInput;
	ArrayList sceneItems;
	ArrayList controlItems;

	BaseAdapter sceneAdapter = new AddVideoGroupAdapter(this);
	BaseAdapter controlAdapter = new AddVideoSceneAdapter2(this);

	/**
	 * Must run after setContentView, as it looks up both grids and the name field by id.
	 */
	private void initBroadcast() {
		sceneGrid = (GridView) findViewById(R.id.gridview_scene);
		controlGrid = (GridView) findViewById(R.id.gridview_controll);
		nameInput = (EditText) findViewById(R.id.edit);

		controlGrid
				.setOnItemClickListener(new AddVideoGroupItemClickListener(this));
		sceneGrid
				.setOnItemClickListener(new AddVideoSceneItemClickListener(this));

		sceneGrid.setAdapter(sceneAdapter);
		controlGrid.setAdapter(controlAdapter);
	}

	/**
	 * 处理网络请求结果
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle bundle = msg.getData();
		if ((bundle == null)
				|| (msg.what != 5)) {
			return;
		}

		int errorCode = bundle
				.getInt("EXTRAR_REMOTE_ERROR_CODE");
		long id = bundle.getLong("EXTRA_MARK");

		if (errorCode == 0) {
			// requestMark comes from the add request; the new device_id is taken from the reply
			// body.
			if (requestMark == id) {
				try {
					String extra = bundle
							.getString("EXTRAR_REMOTE_RECEIVED");
					JSONObject returnObj = new JSONObject(extra);
					String deviceId = returnObj.getString("device_id");
					// The group is built from the current lists as they stand, placeholders
					// included.
					videoGroup = new VideoGroup(nameInput.getText().toString(),
							deviceId, sceneItems, controlItems);// 直接取得的deviceId
					VideoDao.getInstance().replace(videoGroup);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (saveRequestMark == id) {
				Intent intent = new Intent();
				List list = new ArrayList();
				for (Controller c : (ArrayList<Controller>) controlItems) {
					c.setSelected(false);
					// Matches the two placeholder ids whether getId returns them as strings or
					// integers; the selected flag is cleared on every item, placeholders included.
					if (c.getId().equals("-1") || c.getId().equals("0")
							|| c.getId().equals(0) || c.getId().equals(-1)) {
						list.add(c);
					}
				}
				List list2 = new ArrayList<>();
				for (AutoSceneItem ai : (ArrayList<AutoSceneItem>) sceneItems) {
					ai.setSelected(false);
					if (ai.getId().equals("-1") || ai.getId().equals("0")
							|| ai.getId().equals(0) || ai.getId().equals(-1)) {
						list2.add(ai);
					}
				}
				// The placeholders are removed before the lists are stored and returned, so the
				// local lists lose them here; the page finishes straight after.
				sceneItems.removeAll(list2);
				controlItems.removeAll(list);
				videoGroup.setControlList(controlItems);
				videoGroup.setSceneList(sceneItems);
				videoGroup.setName(nameInput.getText().toString());
				VideoDao.getInstance().saveOrUpdate(videoGroup);
				intent.putExtra("EXTRA_VIDEO", videoGroup);
				// Result code 1 with the updated group under EXTRA_VIDEO.
				setResult(1, intent);
				finish();
			}
		}

	}

	private long requestMark;
	private long saveRequestMark;
	/**
	 * 0 creates a new group, 1 edits the group passed in under EXTRA_VIDEO; read from
	 * EXTRA_STARTTYPE with a default of 0.
	 */
	private int startType;

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
		if (startType == 0) {
			// A size above 2 means at least one real item besides the two placeholders: three
			// scenes plus the placeholders give size 5 and pass, while an empty grid has size 2
			// and gets the video_ts tip.
			if ((sceneItems.size() > 2 || controlItems.size() > 2)
					&& nameInput.getText().toString().length() > 0) {
				// The returned mark is kept so onHandlerMessage can recognise this request's
				// reply.
				requestMark = RemoteCommands.addDeviceWithLinks(
						180, "", nameInput.getText()
								.toString(), sceneItems, controlItems);
			} else if ((sceneItems.size() > 2 || controlItems.size() > 2)
					&& nameInput.getText().toString().length() == 0) {
				TipToaster.showMessage(this, "请输入名称，名称不能为空");
			} else {
				TipToaster.showTip(this, R.string.video_ts);
			}

		} else if (startType == 1) {
			if ((sceneItems.size() > 2 || controlItems.size() > 2)
					&& nameInput.getText().toString().length() > 0) {
				// The group object is updated before the request is sent; the local database write
				// waits for the reply.
				videoGroup.setName(nameInput.getText().toString());
				videoGroup.setControlList(controlItems);
				videoGroup.setSceneList(sceneItems);
				saveRequestMark = RemoteCommands
						.modifyDevice(Packet.encodeScene(videoGroup));
			} else if ((sceneItems.size() > 2 || controlItems.size() > 2)
					&& nameInput.getText().toString().length() == 0) {
				TipToaster.showMessage(this, "请输入名称，名称不能为空");
			} else {
				TipToaster.showTip(this, R.string.video_ts);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 carries scenes from AddVideoScenePage and code 2 carries controllers from
		// AddVideoControlPage, each in the intent the picker set.
		if (resultCode == 1) {
			ArrayList list = (ArrayList) data.getSerializableExtra(AddVideoScenePage.SCENE_EXTRA);
			// Inserting at size minus 2 keeps the add and delete placeholders at the end.
			sceneItems.addAll(sceneItems.size() - 2, list);
			sceneAdapter.notifyDataSetChanged();
		} else if (resultCode == 2) {

			ArrayList list = (ArrayList) data
					.getSerializableExtra(AddVideoControlPage.CONTROL_EXTRA);
			controlItems.addAll(controlItems.size() - 2, list);
			controlAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_video_page);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		actionBarHolder.setTitle("");
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);

		videoGroup = (VideoGroup) getIntent().getSerializableExtra("EXTRA_VIDEO");
		startType = getIntent().getIntExtra("EXTRA_STARTTYPE",
				0);

		sceneItems = new ArrayList();
		controlItems = new ArrayList();
		// Placeholders: id 0 is the add entry and -1 the delete entry, matching the icons given to
		// the scene placeholders.
		Controller c1 = new Controller("0", "", 0);
		Controller c2 = new Controller("-1", "", -1);

		AutoSceneItem a1 = new AutoSceneItem(0, "", R.drawable.add_icon);
		AutoSceneItem a2 = new AutoSceneItem(-1, "", R.drawable.delete_icon);
		sceneItems.add(a1);
		sceneItems.add(a2);
		controlItems.add(c1);
		controlItems.add(c2);
		initBroadcast();

		// Only edit mode copies the existing group's items, again inserted ahead of the
		// placeholders.
		if (videoGroup != null && startType == 1) {
			controlItems.addAll(controlItems.size() - 2,
					videoGroup.getControlList());
			sceneItems.addAll(sceneItems.size() - 2,
					videoGroup.getSceneList());

			actionBarHolder.setTitle("");

			nameInput.setText(videoGroup.getName());
		}
	}
}
