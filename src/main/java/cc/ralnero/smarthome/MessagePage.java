/*
 * Paged list of account messages with pull to refresh, a detail popup, an agree action and
 * deletion. Each remote request returns a mark kept in markRequestMark, listRequestMark,
 * deleteMark or refreshMark, and onHandlerMessage routes a what 5 reply by matching its
 * EXTRA_MARK: state replies update the clicked row, list replies append a page, refresh replies
 * replace the rows, delete replies drop the saved row. A reply with a non-zero error code
 * schedules MessageRefreshRunnable one second later. onCreate wires list and popups, sizes pages
 * from the screen height and requests the first page.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.MessageAdapter;
import cc.ralnero.ijia2.model.MessageItem;
import cc.ralnero.ijia2.popup.FamilyDeleteListener;
import cc.ralnero.ijia2.popup.FamilyDeletePopup;
import cc.ralnero.ijia2.popup.MessageActionListener;
import cc.ralnero.ijia2.popup.MessageDetailPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MessageActionListener, FamilyDeleteListener, PageActionListener {
	PullToRefreshListView listView;
	PullToRefreshBase.Mode currentMode;
	private FamilyDeletePopup longPressPopup;
	private MessageAdapter messageAdapter;// messageAdapter适配器
	private List messages;
	/**
	 * Index into messages, not into the list view: item clicks subtract the one-row offset, agree
	 * clicks read it from the button's tag.
	 */
	private int clickedPosition; // 点击的条目的位置
	private MessageDetailPopup messageOptionsPopup;
	/**
	 * "arge" or "read", set with a state request and read when its reply comes to choose which
	 * flags to set.
	 */
	private String pendingAction;
	private long markRequestMark;
	long listRequestMark;
	/**
	 * packet_count from the latest list or refresh reply.
	 */
	int packetCount;
	int loadedPages = 0; // 总共读取的数据包个数
	/**
	 * Next page to request, starting at 1; advanced after each list reply that parsed and after
	 * each refresh reply.
	 */
	int page = 1; // 当前请求的数据包个数页数
	/**
	 * Rows per request, set by readScreenSize before the first load.
	 */
	int pageSize;
	private int screenHeight;
	private int screenWidth;
	ProgressDialog2 pageProgressDialog;
	/**
	 * From the FAMILYNUM extra, default 1; at 6 or more the agree action is refused with a tip.
	 */
	private int familyNum; // 家庭成员数量
	long refreshMark;
	private long deleteMark; // 删除消息的mark
	/**
	 * Row under the last long press; copied to deletePosition when a delete is sent.
	 */
	private int longPressPosition;
	private int deletePosition;

	private void setDialogVisible(boolean show) {
		runOnUiThread(new MessageDialogToggle(this, show));
	}

	private void loadMessages() {
		showProgress(true);
		// The returned mark is how onHandlerMessage tells this page's reply apart from the others.
		listRequestMark = RemoteCommands.getMessageList(10, page, pageSize, 0);
	}

	@Override
	public void onAction(int type, int msgId, int value) {
		// Popup actions pass type, message id and value straight through and leave pendingAction
		// as it was.
		markRequestMark = RemoteCommands.setMessageState(type, msgId, value);
		messageOptionsPopup.dismiss();
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data == null) {
			return;
		}
		switch (msg.what) {
		case 5:
			setDialogVisible(false);
			int result = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			// Error code 0 lets the reply be matched by mark; any other code retries through
			// MessageRefreshRunnable after one second.
			if (result == 0) {
				long mark = data.getLong("EXTRA_MARK");
				if (markRequestMark == mark) {
					data.getString("EXTRAR_REMOTE_RECEIVED");
					showProgress(false);
					MessageItem item = (MessageItem) messages.get(clickedPosition);
					// "arge" marks the row read and agreed, "read" marks it read only; any other
					// value changes nothing but the row is still set back and redrawn.
					if (pendingAction.equals("arge")) {
						item.setReadState(1);
						item.setAgreeState(1);
					} else if (pendingAction.equals("read")) {
						item.setReadState(1);
					}
					messages.set(clickedPosition, item);
					messageAdapter.notifyDataSetChanged();
				} else if (listRequestMark == mark) {

					String in = data.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject object = new JSONObject(in);
						// A missing packet_count or messages key throws JSONException and ends in
						// the catch.
						packetCount = object.getInt("packet_count");
						JSONArray messageJSONArray = object.getJSONArray("messages");
						showProgress(false);
						// page and loadedPages move on only for a reply whose every entry parsed;
						// one that fails returns before, so that page is requested again.
						List<MessageItem> fresh = new ArrayList<MessageItem>();
						for (int i = 0; i < messageJSONArray.length(); i++) {
							JSONObject jsonObject = messageJSONArray.getJSONObject(i);
							String msgTitle = jsonObject.getString("msgTitle");
							int msgType = jsonObject.getInt("msgType");
							int msgID = jsonObject.getInt("msgID");
							int agreeState = jsonObject.getInt("agreeState");
							int readState = jsonObject.getInt("readState");
							String msgText = jsonObject.getString("msgText");
							String createTime = jsonObject.getString("createTime");
							MessageItem message = new MessageItem(msgType, msgTitle, msgID, agreeState, readState,
									msgText, createTime);
							fresh.add(message);
						}
						loadedPages++;
						messages.addAll(fresh);
						messageAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						showProgress(false);
						listView.onRefreshComplete();
						return;
					}
					page++;

				} else if (deleteMark == mark) {
					// Removes the row saved when the request was sent, not a newer long press.
					messages.remove(deletePosition);
					messageAdapter.notifyDataSetChanged();
					TipToaster.showTip(this, R.string.family_caozuo);
				} else if (refreshMark == mark) {
					String re = data.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject object = new JSONObject(re);
						packetCount = object.getInt("packet_count");
						JSONArray messageJSONArray = object.getJSONArray("messages");
						// The list is cleared only after every entry has parsed, so a bad reply
						// keeps the old rows.
						List<MessageItem> fresh = new ArrayList<MessageItem>();
						showProgress(false);
						// loadedPages counts this reply even if parsing then fails.
						loadedPages++;
						for (int i = 0; i < messageJSONArray.length(); i++) {
							JSONObject jsonObject = messageJSONArray.getJSONObject(i);
							String msgTitle = jsonObject.getString("msgTitle");
							int msgType = jsonObject.getInt("msgType");
							int msgID = jsonObject.getInt("msgID");
							int agreeState = jsonObject.getInt("agreeState");
							int readState = jsonObject.getInt("readState");
							String msgText = jsonObject.getString("msgText");
							String createTime = jsonObject.getString("createTime");
							MessageItem message = new MessageItem(msgType, msgTitle, msgID, agreeState, readState,
									msgText, createTime);
							fresh.add(message);
						}
						messages.clear();
						messages.addAll(fresh);
						messageAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						showProgress(false);
						listView.onRefreshComplete();
					}
					// page advances after a refresh reply whether or not it parsed, since this
					// catch does not return.
					page++;
				}
			} else {
				listView.postDelayed(new MessageRefreshRunnable(this), 1000L);
			}
			break;
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	}

	@Override
	public void initBroadcast() {
		// Sends the delete by the row's message id and keeps the mark so the reply can be matched.
		deletePosition = longPressPosition;
		deleteMark = RemoteCommands
				.deleteMessage(((MessageItem) messages.get(deletePosition)).getMessageId());
	}

	@Override
	public void onClick(View v) {
		// Agree is allowed only while familyNum is below 6, e.g. 5 goes ahead, 6 shows
		// family_num_out.
		if (familyNum < 6) {
			showProgress(true);
			// The button's tag holds its row index in messages.
			clickedPosition = (Integer) v.getTag();
			MessageItem item = (MessageItem) messages.get(clickedPosition);
			pendingAction = "arge";
			markRequestMark = RemoteCommands.setMessageState(item.getMessageId(), 1, 1);
		} else {
			TipToaster.showTip(this, R.string.family_num_out);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_page);
		actionBarHolder.setActionListener(this);
		actionBarHolder.setTitle(R.string.message_titile);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		familyNum = getIntent().getIntExtra("FAMILYNUM", 1);
		pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
		setDialogVisible(true);
		pageProgressDialog.setCancelable(true);
		messages = new ArrayList<MessageItem>();
		listView = (PullToRefreshListView) findViewById(R.id.message_listview);
		messageAdapter = new MessageAdapter(this, messages, this);
		messageOptionsPopup = new MessageDetailPopup(this, this);
		listView.setOnItemClickListener(this);
		longPressPopup = new FamilyDeletePopup(this, this);
		((ListView) listView.getRefreshableView()).setOnItemLongClickListener(this);
		listView.setOnPullEventListener(new MessagePullListener(this));
		listView.setOnRefreshListener(new MessageRefreshListener(this));
		// BOTH enables pulling from either end; the pull and refresh listeners above handle them.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(messageAdapter);
		readScreenSize();
		loadMessages();
	}

	private void readScreenSize() {
		WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度
		screenHeight = wm.getDefaultDisplay().getHeight();
		// About one row per 150 pixels of height, less one: a 1920-pixel screen gives 1920 / 150 =
		// 12 by integer division, so pageSize is 11.
		pageSize = (screenHeight / 150) - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List view positions run one ahead of messages indexes, e.g. position 1 opens
		// messages[0].
		clickedPosition = position - 1;
		MessageItem item = (MessageItem) messages.get(clickedPosition);
		messageOptionsPopup.showMessage(item);
		messageOptionsPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Marks it read and keeps its agree state; pendingAction is set right after, before the
		// reply is handled.
		markRequestMark = RemoteCommands.setMessageState(item.getMessageId(), 1, item.getAgreeState());
		pendingAction = "read";
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Same one-row shift as item clicks; returning true consumes the long press, so no item
		// click follows it.
		longPressPosition = position - 1;
		longPressPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		return true;
	}

}
