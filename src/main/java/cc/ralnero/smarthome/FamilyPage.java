/*
 * Lists the user's families in an expandable list with two groups: index 0 holds families whose
 * permissions is 1, and index 1 holds the rest. groups, childNames, childSubtitles, childIcons and
 * childTexts are parallel lists indexed by group and then child, and each create or delete edits
 * all of them at the same indexes. Requests to RemoteCommands return marks kept in listMark,
 * createMark and deleteMark. onHandlerMessage uses the reply's EXTRA_MARK to choose between
 * rebuilding the list, appending a new family, or removing the deleted one. Creating is capped at
 * six families, and a delete is sent only when the typed input equals the expected text.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.popup.FamilyDeleteListener;
import cc.ralnero.ijia2.popup.FamilyDeletePopup;
import cc.ralnero.ijia2.popup.ModifyFamilyListener;
import cc.ralnero.ijia2.popup.ModifyFamilyPopup;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭列表页面
 */
public class FamilyPage extends BaseActivity implements AdapterView.OnItemLongClickListener, ModifyFamilyListener,ModifyNameListener,
		FamilyDeleteListener,PageActionListener {

	ProgressDialog2 pageProgressDialog;

	/**
	 * The family whose isLogin is 1 in the last list reply.
	 */
	private HomeFamily loginFamily;

	private ExpandableListView familyList;

	private FamilyExpandableAdapter adapter;

	FamilyDeletePopup confirmPopup;
	private ModifyNamePopup createPopup;
	/**
	 * A reply counts only when its EXTRA_MARK equals one of listMark, createMark or deleteMark,
	 * the marks of the latest list, create and delete requests.
	 */
	private long listMark;
	private int longPressPosition;

	List families;
	List groupIcons;
	private List groupIconLists;
	List childIcons;
	List groups = new ArrayList();
	private List adminFamilies = new ArrayList();
	private List memberFamilies = new ArrayList();
	List childSubtitles;
	
	List groupTitles;
	List childNames;
	List childTexts;
	private long deleteMark;
	/**
	 * Admin name of the last family in the list whose permissions is 1; it is used as the admin of
	 * newly created families.
	 */
	private String adminName;
	private int adminCount;
	private int memberCount;

	private long createMark;
	int groupIndex;
	int childIndex;
	/**
	 * Copies of groupIndex and childIndex taken when the delete is sent, so the reply removes the
	 * confirmed row even if the selection moves meanwhile.
	 */
	private int deleteGroupIndex;
	private int deleteChildIndex;
	private String newFamilyName;
	
	private void showLoading(boolean show) {
		runOnUiThread(new FamilyDialogRunnable(FamilyPage.this, show));
	}

	@Override
	protected void onHandlerMessage(Message message) {
		super.onHandlerMessage(message);
		Bundle data = message.getData();
		if (data != null) {
			// Every message that carries data ends the loading state, whatever its type or
			// outcome.
			showLoading(false);

			switch (message.what) {
			case 5:
				if (message.getData().getInt(
						"EXTRAR_REMOTE_ERROR_CODE") == 0) {
					long mark = data.getLong("EXTRA_MARK");
					if (listMark == mark) {

						String remoteJSON = data
								.getString("EXTRAR_REMOTE_RECEIVED");
						try {
							JSONObject jsonObj = new JSONObject(remoteJSON);
							JSONArray array = jsonObj.getJSONArray("homes");
							// families, groups, both role lists and childSubtitles are cleared and
							// refilled in place, while childNames, childIcons and childTexts are
							// replaced with new lists below.
							families.clear();
							groups.clear();
							memberFamilies.clear();
							adminFamilies.clear();
							childSubtitles.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String homeId = jsonObject.getString("homeId");
								String homeName = jsonObject
										.getString("homeName");
								String admin = jsonObject.getString("admin");
								int permissions = jsonObject
										.getInt("permissions");
								// When several families have permissions 1, the last one in the
								// array sets adminName.
								if (permissions == 1) {
									adminName = admin;
								}
								int isLogin = jsonObject.getInt("isLogin");
								HomeFamily family = new HomeFamily(homeId,
										homeName, admin, permissions, isLogin);
								if (isLogin == 1) {
									loginFamily = family;
								}

								families.add(family);
							}

							childNames = new ArrayList<String>();
							List adminNames = new ArrayList<String>();
							List memberNames = new ArrayList<String>();
							List adminTitles = new ArrayList<String>();
							List memberTitles = new ArrayList<String>();
							// Example: permissions [1, 2, 1] put the first and third families in
							// group 0 and the second in group 1, giving adminCount 2 and
							// memberCount 1.
							for (int i = 0; i < families.size(); i++) {
								HomeFamily family = (HomeFamily) families
										.get(i);
								if (family.getPermissions() == 1) {
									adminFamilies.add(family);
									adminNames.add(family.getAdmin());
									adminTitles.add(family.getHomeName());
								} else {
									memberFamilies.add(family);
									memberNames.add(family.getAdmin());
									memberTitles.add(family.getHomeName());
								}
							}

							groups.add(adminFamilies);
							groups.add(memberFamilies);
							childNames.add(adminNames);
							childNames.add(memberNames);

							adminCount = adminFamilies.size();
							memberCount = memberFamilies.size();
							childSubtitles.add(adminTitles);
							childSubtitles.add(memberTitles);

							// 创建二级条目
							List adminIcons = new ArrayList();
							List memberIcons = new ArrayList();
							// Every child gets the same icon and an empty text, so these lists
							// only have to match the child counts of each group.
							for (int i = 0; i < adminCount; i++) {
								adminIcons.add(R.drawable.zi_iv1);
							}
							for (int i = 0; i < memberCount; i++) {
								memberIcons.add(R.drawable.zi_iv1);
							}
							childIcons = new ArrayList();
							childIcons.add(adminIcons);
							childIcons.add(memberIcons);

							List adminTexts = new ArrayList();
							List memberTexts = new ArrayList();
							for (int i = 0; i < adminCount; i++) {
								adminTexts.add("");
							}
							for (int i = 0; i < memberCount; i++) {
								memberTexts.add("");
							}
							childTexts = new ArrayList();
							childTexts.add(adminTexts);
							childTexts.add(memberTexts);
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (createMark == mark) {
						String remoteJSON = data
								.getString("EXTRAR_REMOTE_RECEIVED");
						try {
							JSONObject object = new JSONObject(remoteJSON);
							// The new family's id comes from home_id in the reply. Its name and
							// admin come from newFamilyName and adminName, with permissions 1 and
							// isLogin 0.
							int homeId = object.getInt("home_id");
							HomeFamily family = new HomeFamily(homeId + "",
									newFamilyName, adminName, 1, 0);
							// A created family is always an admin family, so it is appended to
							// group 0 in every parallel list to keep the indexes aligned.
							families.add(family);
							adminFamilies.add(family);

							((List) childIcons.get(0))
									.add(R.drawable.zi_iv1);
							((List) childSubtitles.get(0)).add(newFamilyName);
							((List) childTexts.get(0)).add("");
							((List) childNames.get(0)).add(adminName);
							
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (deleteMark == mark) {
						((List) childIcons.get(deleteGroupIndex)).remove(deleteChildIndex);
						((List) childSubtitles.get(deleteGroupIndex)).remove(deleteChildIndex);
						((List) childTexts.get(deleteGroupIndex)).remove(deleteChildIndex);
						((List) childNames.get(deleteGroupIndex)).remove(deleteChildIndex);
						
						// List.remove(int) returns the removed family, which is then removed from
						// families by equality. For example, group 1 and child 2 drop the third
						// member family from memberFamilies and from families.
						if (deleteGroupIndex==0) {
							families.remove(adminFamilies.remove(deleteChildIndex));
						}else if(deleteGroupIndex==1){
							families.remove(memberFamilies.remove(deleteChildIndex));
						}
						adapter.notifyDataSetChanged();
						TipToaster.showTip(this, R.string.family_caozuo);
					}

				} 
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onModify(String input, String expected) {
		// The delete runs only when the typed text equals the expected text; a mismatch shows
		// switch_input_wrong and sends nothing.
		if (input.equals(expected)) {

			showLoading(true);
			deleteGroupIndex = groupIndex;
			deleteChildIndex = childIndex;
			// The family is looked up through groups, which holds the same list objects as
			// adminFamilies and memberFamilies.
			deleteMark = RemoteCommands
					.deleteFamily(((HomeFamily) ((List) groups
							.get(deleteGroupIndex)).get(deleteChildIndex)).getHomeId());
		} else {
			TipToaster.showTip(this, R.string.switch_input_wrong);
		}
	}

	@Override
	public void onNameConfirmed(String name) {
		newFamilyName = name;
		// An empty name shows a prompt and sends nothing, although newFamilyName has already been
		// overwritten.
		if (name.equals("")) {
			TipToaster.showMessage(this, "请填写家庭名称");
		} else {
			showLoading(true);
			createMark = RemoteCommands.addFamily(name);
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}
	@Override
	public void createObserver() {
		// Example: 5 families open the create popup, while 6 or more show family_num_out.
		if (adminFamilies.size() + memberFamilies.size() < 6) {
			createPopup.showAtLocation((View) findViewById(R.id.lv_family),
					Gravity.CENTER, 0, 0);
		}else{
			TipToaster.showTip(FamilyPage.this, R.string.family_num_out);
		}
	};

	@Override
	public void initBroadcast() {
		// The popup gets a freshly generated code and receives this page as its
		// ModifyFamilyListener, so its typed and expected text can reach onModify.
		ModifyFamilyPopup popup = new ModifyFamilyPopup(FamilyPage.this, FamilyPage.this);
		popup.generateCode(); 
		popup.setTitles(getResources().getString(R.string.family_out_tishi),
				getResources().getString(R.string.family_out_jg));
		popup.showAtLocation(familyList, Gravity.CENTER, 0, 0);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_page);
		pageProgressDialog = new ProgressDialog2(FamilyPage.this,
				R.drawable.style_progress_dialog);
		pageProgressDialog.setCancelable(true);
		actionBarHolder.setActionListener(FamilyPage.this);
		actionBarHolder.setTitle(R.string.family_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(0, R.drawable.mainpage_add);
		familyList = ((ExpandableListView) findViewById(R.id.lv_family));
		familyList.setGroupIndicator(null);
		families = new ArrayList();
		showProgress(true);

		confirmPopup = new FamilyDeletePopup(FamilyPage.this, FamilyPage.this);
		confirmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		createPopup = new ModifyNamePopup(FamilyPage.this, this);
		createPopup.setTitle(getResources()
				.getText(R.string.family_create).toString());
		
		showLoading(true);
		

		// The request is sent before childSubtitles and the adapter are created. The list reply
		// clears childSubtitles, so that list must exist by the time onHandlerMessage handles the
		// reply.
		listMark = RemoteCommands.getFamilyList();
		groupTitles = new ArrayList();
		childSubtitles = new ArrayList();
		// One empty title for each of the two groups.
		groupTitles.add("");
		groupTitles.add("");
		
		groupIcons=new ArrayList<Integer>();
		groupIcons.add(R.drawable.group_iv1);
		groupIcons.add(R.drawable.group_iv2);
		groupIconLists=new ArrayList<List<Integer>>();
		groupIconLists.add(groupIcons);
		groupIconLists.add(groupIcons);
		
		

		adapter = new FamilyExpandableAdapter(FamilyPage.this, this);
		familyList.setAdapter(adapter);

		familyList.setOnGroupClickListener(new FamilyGroupClickListener(this));

		familyList.setOnChildClickListener(new FamilyChildClickListener(this));

		familyList.setOnItemLongClickListener(new FamilyItemLongClickListener(this));
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position,long id) {
		longPressPosition = position;
		// position is used directly as an index into families.
		HomeFamily family = (HomeFamily) families.get(position);
		// A family the user is currently logged into cannot be deleted or left; a tip is shown
		// instead.
		if (family.getLoggedIn() == 0) {
			// Admins see a delete label on the confirm popup, and other members see a leave label
			// on the same popup.
			if (family.getPermissions() == 1) {
				confirmPopup.setDeleteLabel(R.string.family_delete);
				// Example: administering two families gives adminCount 2, so the popup opens; with
				// only one, family_delete_little is shown.
				int adminCount=0;
				for (HomeFamily family0 : (List<HomeFamily>) families) {
					if(family0.getPermissions()==1){
						adminCount=adminCount+1;
					}
				}
				// The last family this user administers cannot be deleted
				if(adminCount>1){
					confirmPopup.showAtLocation(view,Gravity.CENTER, 0, 0);
				}else{
					TipToaster.showTip(FamilyPage.this, R.string.family_delete_little);
				}
			} else {
				confirmPopup.setDeleteLabel(R.string.family_out);
				confirmPopup.showAtLocation(view,Gravity.CENTER, 0, 0);
			}
		} else {
			TipToaster.showTip(FamilyPage.this, R.string.family_out_online);
		}
		// Returning true consumes the long press, so no regular click follows it.
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showLoading(true);
		// Each return to this page re-requests the list and replaces listMark, so a reply to an
		// earlier request is ignored.
		listMark = RemoteCommands.getFamilyList();
	}

}
