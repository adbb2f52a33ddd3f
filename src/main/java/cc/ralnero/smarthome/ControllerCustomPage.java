/*
 * Runs the page for a custom remote controller whose buttons sit on a drag-and-drop grid.
 * refreshButtons asks the remote for the button list and keeps loadMark. The reply in
 * onHandlerMessage rebuilds customButtons, saves each button through ControllerButtonDao and gives
 * unplaced buttons the first free grid slot. Menu choices switch between normal and modify mode
 * (refreshMenu swaps the menu items and title), open the add and design pages, or send the whole
 * list with sendControlButtions under saveMark. clickMode and saveAfterStudy record which flow is
 * pending, so createObserver knows whether to save and which mode to return to.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.db.ControllerButtonDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.DeleteConfirmListener;
import cc.ralnero.ijia2.popup.DeleteDevicePopup;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.DragChangeListener;
import cc.ralnero.ijia2.view.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerCustomPage extends ControllerPage implements DragChangeListener {
	//是否在修改模式
	boolean modifyMode = false;
	/**
	 * Set by modify-menu position 2; the next createObserver in click mode 0 then leaves modify
	 * mode and sends the buttons.
	 */
	boolean saveAfterStudy = false;
	LayoutInflater layoutInflater;
	//图片资源
	TypedArray imageArray;
	/**
	 * Marks returned by RemoteCommands calls; a reply's EXTRA_MARK is compared with them to tell a
	 * load reply from a save reply.
	 */
	private long saveMark,loadMark;
	private DragGridView gridView;
	private List buttonList,deviceList;
	public static String MODIFY_MODE_EXTRA ="modify_mode";//是否打开的时候就是编辑模式
	public static String CONTROL_EXTRA ="CONTROL";
	public static String CHANGE_EXTRA ="CHANGE";
	public static String CHANGE_BUTTONS_EXTRA = "CHANGEBUTTONS";
	
	
	/**
	 * Buttons on the grid, each carrying its own slot number; position -1 means not yet placed,
	 * and onDesign scans this list to find a slot's button.
	 */
	ArrayList<ControllerButton> customButtons = new ArrayList<ControllerButton>();
	Map<String,String> buttonMap=new HashMap<String, String>();
	ControllerButton selectedButton,deviceListener;
	List allDevices=new ArrayList();
	//0表示正常模式，1表示点击笔
	int clickMode = 0;
	BaseAdapter gridAdapter = new ControllerCustomAdapter(this);
	/**
	 * Upper bound on the slots tried when placing a button that has no position.
	 */
	public static int DEFAULT_MAX_BUTTONS = 72;
	DeleteDevicePopup studyDeleteDialog;
	
	//更改之后或者从修改模式切换回来的时候刷新modifyMode和modifyMenu
	private void refreshMenu(){
		gridView.setModifyMode(modifyMode);
		if(modifyMode){
			deleteDialog.setItems(modifyMenuItems);
			actionBarHolder.setRightButton(0, R.drawable.top_more);
			this.actionBarHolder.setTitle(controller.getName()+this.getString(R.string.controller_custom_modify));
		}else{
			// In normal mode with clickMode 1, set by the edit flow, the right button reads
			// "complete" so that finishing can save and go back to modify mode.
			if(clickMode==1){
				this.actionBarHolder.setRightButton(R.string.complete, 0);
			}
			deleteDialog.setItems(menuItems);
			actionBarHolder.setTitle(controller.getName());
		}
	}
	
	/**
	 * Changes the first button with a matching id in place. The same list is returned whether or
	 * not a match is found, so an unknown id changes nothing.
	 */
	private ArrayList updateButton(int id,int layout,String name){
		for(ControllerButton b:customButtons){
			if(b.getButtonId()==id){
				b.setImage(layout);
				b.setText(name);
				return customButtons;
			}
		}
		return customButtons;
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
    	Bundle data = msg.getData();
    	if(data==null){
    		return ;
    	}
    	// Only what 5 is handled. An error reply to either mark only hides the progress dialog.
    	// loadMark is checked before saveMark.
    	switch(msg.what){
    	case 5:
    		int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
    		long mark = data.getLong("EXTRA_MARK");
    		if(errorCode==0){
    			
    			if(loadMark==mark){
	            	showPageProgress(false);
	            	// The list is cleared before parsing, so if the JSON fails partway
	            	// customButtons keeps only the buttons read so far and the adapter is not
	            	// notified.
	            	customButtons.clear();
	            	String received = data.getString("EXTRAR_REMOTE_RECEIVED");
	            	try{
	            		JSONObject ob = new JSONObject(received);
	            		JSONArray buttonsArray = ob.getJSONArray("buttons");
	            		for(int i=0; i< buttonsArray.length(); i++){
	            			JSONObject buttonObject = buttonsArray.getJSONObject(i);
	            			int isStudied = buttonObject.getInt("is_learn");
	            			int remoteButtonId = buttonObject.getInt("remote_button_id");
	            			int layout = buttonObject.getInt("layout");
	            			String name = buttonObject.getString("name");
	            			int iconId = buttonObject.getInt("icon_id");
	            			// A button with an empty name is skipped: it is neither saved nor
	            			// shown.
	            			if(name == null || name.length()<=0){
	            				continue;
	            			}
	            			ControllerButton b = new ControllerButton(controller.getId(), remoteButtonId, isStudied,iconId,name,layout);
	            			// The button is stored with the server's is_learn value, and only the
	            			// in-memory copy then has its study flag set to 0.
	            			ControllerButtonDao.getInstance().save(b);
	            			b.setStudy(0);
	            			customButtons.add(b);
	            		}
	            		// 未布局的按钮放到第一个空位
	            		for(ControllerButton button:customButtons){
	            			if(button.getPosition()==-1){
	            				// Slots 0 through 71 are tried. If all are taken, the
	            				// button keeps position -1.
	            				for(int point=0; point<DEFAULT_MAX_BUTTONS; point++){
	            					// onDesign returns null for a free slot. Example: with slots
	            					// 0, 1 and 3 taken, the first unplaced button gets 2 and the
	            					// next gets 4, because each assignment is seen by later
	            					// searches.
	            					if(onDesign(point)==null){
	            						button.setPosition(point);
	            						break;
	            					}
	            				}
	            			}
	            		}
	            		gridAdapter.notifyDataSetChanged();
	            	}catch(JSONException e){
	            		e.printStackTrace();
	            	}
            	}else if(saveMark==mark){
            		
					showPageProgress(false);
            		TipToaster.showTip(this,R.string.account_setting_save_success);
            	}
    		}else if(loadMark==mark || saveMark==mark){
    			showPageProgress(false);
    		}
    		break;
    	}
    }
	
    /**
     * Returns the first button whose position equals the slot, or null when the slot is empty;
     * both placement and drag moves rely on the null answer.
     */
    public ControllerButton onDesign(int position) {
    	if(customButtons.size()<0){
    		return null;
    	}
		for(ControllerButton button:customButtons){
			if(button.getPosition()==position){
				return button;
			}
		}
		return null;
	}
    
	@Override
	public void createObserver() {
		// 正常状态时
		if(clickMode==0){
			if(saveAfterStudy){
				saveAfterStudy = false;
				actionBarHolder.setRightButton(0, R.drawable.top_more);
				this.modifyMode = false;//还原
				this.refreshMenu();//把modifyMode的变化即使显示出来
				showPageProgress(true);
				// Keeping saveMark lets the reply hide the progress dialog and show the
				// save-success tip.
				saveMark = RemoteCommands.sendControlButtions(this.controller.getId(), this.customButtons.size(), customButtons);
				gridAdapter.notifyDataSetChanged();
			}else{
				super.createObserver();
			}
		}else if(clickMode==1){
			// clickMode 1 comes from the edit flow: the buttons are sent, the page returns to
			// modify mode, and clickMode is reset so the next call takes the normal path.
			saveMark = RemoteCommands.sendControlButtions(this.controller.getId(), this.customButtons.size(), customButtons);
			this.modifyMode = true;
			this.refreshMenu();//把modifyMode的变化即使显示出来
			showPageProgress(true);
			clickMode=0;//还原结束
		}
	}
	
	@Override
	public void onButtonMoved(int startPos,int endPos) {
		// A move happens only onto an empty slot; dropping on an occupied slot leaves both buttons
		// where they were. The new position is saved through buttonManager.
		if(onDesign(endPos)==null){
			ControllerButton b = onDesign(startPos);
			b.setPosition(endPos);
			buttonManager.save(b);
			gridAdapter.notifyDataSetChanged();
		}
		return ;
	}
	
	//RESULT_OK：整体替换按钮列表。resultCode==2：在原按钮基础上改动某一个
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			 // The add page returns its full list under CONTROL_EXTRA, and it replaces
			 // customButtons outright.
			 customButtons =(ArrayList) data.getSerializableExtra(
					 CONTROL_EXTRA);
			 gridAdapter.notifyDataSetChanged();
		}else if(resultCode==2){//编辑后返回
			// Setting clickMode to 1 makes the next createObserver send the edited list and return
			// to modify mode.
			clickMode=1;
			ControllerButton b =(ControllerButton) data.getSerializableExtra("lalala");
			updateButton(b.getButtonId(),b.getImage(), b.getText());
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	@Override
	protected void refreshButtons() {
		super.refreshButtons();
		// In study mode no remote load is made, so the existing buttons stay as they are.
		if(!isStudyMode){
			showPageProgress(true);
			loadMark = RemoteCommands.getControlButtonInfo(controller.getId());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.controller_custom);
		// The progress dialog stays up until the load reply arrives, or an error reply with a
		// matching mark.
		showPageProgress(true);
		layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		imageArray = getResources().obtainTypedArray(R.array.controller_custom_imgs);
		this.modifyMode = this.getIntent().getBooleanExtra(MODIFY_MODE_EXTRA, false);
		this.buttonList = HomeCache.getInstance()
		        .getSockets();
		this.deviceList = HomeCache.getInstance()
		        .getRemotes();
		
		// The order here sets the normal-mode positions in onItemClick: 0 design, 1 modify, 2
		// study.
		menuItems = new ArrayList();
		MenuItem2 item;
		item = new MenuItem2();
		item.iconRes = R.drawable.more_edit;
		item.textRes = R.string.controller_tv_menu_design;
		menuItems.add(item);
		item = new MenuItem2();
		item.iconRes = R.drawable.controller_edit;
		item.textRes = R.string.controller_custom_menu_modify;
		menuItems.add(item);
		item = new MenuItem2();
		item.iconRes = R.drawable.controller_study;
		item.textRes = R.string.controller_tv_menu_study;
		menuItems.add(item);
		
		// The order here sets the modify-mode positions in onItemClick: 0 add, 1 edit, 2 delete, 3
		// save.
		modifyMenuItems = new ArrayList();
		item = new MenuItem2();
		item.iconRes = R.drawable.add_device;
		item.textRes = R.string.controller_custom_menu_add;
		modifyMenuItems.add(item);
		item = new MenuItem2();
		item.iconRes = R.drawable.menu_left_edit_new;
		item.textRes = R.string.controller_custom_menu_edit;
		modifyMenuItems.add(item);
		item = new MenuItem2();
		item.iconRes = R.drawable.menu_left_delete_new;
		item.textRes = R.string.delete;
		modifyMenuItems.add(item);
		item = new MenuItem2();
		item.iconRes = R.drawable.menu_left_save_new;
		item.textRes = R.string.save;
		modifyMenuItems.add(item);
		
		

		
		
		this.initBroadcast();
		gridView = (DragGridView) this.findViewById(R.id.gridview);
		gridView.setAdapter(gridAdapter); 
		gridView.setOnItemClickListener(this.itemClickListener);
		gridView.setOnChangeListener(this);
		this.studyDeleteDialog = new DeleteDevicePopup(this,this.dragListener);
		studyDeleteDialog.setTitleAndTip(R.string.controller_tv_study_delete_title, R.string.controller_tv_study_delete_tip);
		// Must follow the gridView lookup, because refreshMenu calls gridView.setModifyMode.
		refreshMenu();
		// Sets the save icon only when true; false leaves the right button that refreshMenu set.
		this.showSaveIcon(isCustomMode);
		return;
	}
	
	private void showSaveIcon(boolean b) {
		if(b){
			this.actionBarHolder.setRightButton(0,
                    R.drawable.save);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes whichever menu list refreshMenu last gave to deleteDialog, so the
		// modifyMode branches below must match that order.
		deleteDialog.hide();
		if (modifyMode) {
			switch(position){
			case 0:
				clickMode = 0;
				// The add page receives the current buttons and returns its list through
				// onActivityResult with RESULT_OK.
				Intent intent = new Intent(this,
						ControllerCustomAddButtonPage.class);
				intent.putExtra(ControllerCustomAddButtonPage.deviceIdExtra, controller.getDeviceIdText());
				intent.putExtra("clickEdit", clickMode);
				intent.putExtra(this.CONTROL_EXTRA, customButtons);
				startActivityForResult(intent, 0);
				break;
			case 1:
				// Edit leaves modify mode but keeps clickMode 1, so the title shows the edit label
				// and the right button reads "complete"; the early return skips anything after the
				// switch.
				if(clickMode==0){//0->1
					clickMode = 1;
				}
				modifyMode = false;
				gridView.setModifyMode(modifyMode);
				this.refreshMenu();
				this.actionBarHolder.setTitle(controller.getName()+"（编辑）");
				this.actionBarHolder.setRightButton(R.string.complete,0);
				gridView.setOnItemClickListener(this.itemClickListener);
				return ;
			case 2:
				// Sets saveAfterStudy, so the next createObserver sends the buttons and leaves
				// modify mode.
				saveAfterStudy=true;
				this.actionBarHolder.setRightButton(R.string.complete,0);
				gridAdapter.notifyDataSetChanged();
				break;
			case 3:
				modifyMode = false;// 切换到正常模式
				refreshMenu();
				showPageProgress(true);
				// Save leaves modify mode first, then sends the list; the reply matching saveMark
				// shows the success tip.
				this.saveMark = RemoteCommands.sendControlButtions(this.controller.getId(), this.customButtons.size(), customButtons);
				break;
			default:break;
			}
		} else {
			switch(position){
			case 0:
				// Opens the design page with the same extras ControllerListPage.onOpenDesign
				// sends, with the parent name resolved by findNameById.
				Intent intent = new Intent(this,CustomDesignPage.class);
				String name = controller.getName();
				int parentDeviceType = controller.getParentDeviceType();
				String parentDeviceId= controller.getParentId();
				String deviceId = controller.getDeviceIdText();
				int remoteType = controller.getRemoteType();
				String parentDeviceName = this.findNameById(controller.getParentId());
				intent.putExtra("name", name);
				intent.putExtra("parentDeviceType", parentDeviceType);
				intent.putExtra("parentId", parentDeviceId);
				intent.putExtra("parentDeviceName", parentDeviceName);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("remoteType", remoteType);
				startActivity(intent);
				break;
			case 1:
				modifyMode = true;
				this.refreshMenu();
				break;
			case 2:
				isStudyMode=true;
				this.updateTitleBar();
				break;
			}
			
		}
	}

	@Override
	protected List createMenuItems() {
		return menuItems;
	}

	/**
	 * Searches sockets first, then remotes, by id; returns the first name found, or an empty
	 * string when neither list has the id.
	 */
	private String findNameById(String controllerId) {
        for (Iterator it = this.buttonList.iterator(); it.hasNext();) {
            SocketItem item = (SocketItem) it.next();
            if (item.getId().equals(controllerId)) {
                return item.getName();
            }
        }
        for (Iterator it = this.deviceList.iterator(); it.hasNext();) {
            AirboxDevice item = (AirboxDevice) it.next();
            if (item.getDeviceId().equals(controllerId)) {
                return item.getName();
            }
        }
        return "";
    }
	
	/**
	 * These fields are set as the object is built, so they exist before onCreate passes them to
	 * the grid and popup.
	 */
	private DeleteConfirmListener dragListener = new ControllerCustomDeleteCallback(this);

	private List menuItems;
	private List modifyMenuItems;
	private AdapterView.OnItemClickListener itemClickListener = new ControllerCustomItemClickListener2(this);
}
