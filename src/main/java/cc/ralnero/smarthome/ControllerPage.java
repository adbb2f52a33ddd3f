/*
 * Screen for one remote controller. It loads the controller's button records from the local DAO
 * and asks the server which key ids have been studied (learned), then lets the user send keys,
 * study keys, rename the controller or delete it. Each remote request returns a long mark that is
 * stored in a field; onHandlerMessage compares the mark in every reply with these fields to decide
 * which action finished. Button actions go through onButtonClick and onButtonLongClick, which act
 * on selectedKeyId, so that must be set first. In custom (scene) mode a studied key is highlighted
 * and returned to the caller instead of being sent. initBroadcast creates the dialogs, the DAO
 * reference and the controller that the other methods use, so it must run before them.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.db.ControllerButtonDao;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.popup.AddControllerVersionPopup;
import cc.ralnero.ijia2.popup.ControllerVersionListener;
import cc.ralnero.ijia2.popup.DeleteDevicePopup;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.popup.RemoteStudyPopup;
import cc.ralnero.ijia2.popup.StudyCancelListener;
import cc.ralnero.ijia2.popup.StudyCancelPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerPage extends BaseActivity
  implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, StudyCancelListener, ControllerVersionListener, PageActionListener
{
  /**
   * Boolean extra for custom (scene) mode. In that mode, pressing a studied key highlights it, and
   * the action-bar action returns it to the caller instead of sending it.
   */
  public static String SCENE_MODE_EXTRA = "SCENE_MODE";
  public static String SCENE_MODE_CONVERTER_EXTRA = "SCENE_MODE_CONVERTER";
  public static String brandIdExtra = "brand_id";
  public static String modeExtra = "mode";
  public static String controllerExtra = "controller";
  /**
   * The same boolean extra is read into both isConverterMode and fromConverter.
   */
  public static String converterExtra = "converter";
  public static String controllerKeyIdExtra = "CONTROLLER_KEY_ID";
  public static String controllerCustomNameExtra = "CONTROLLER_CUSTOM_NAME";
  public static String controllerTypeExtra = "CONTROLLER_TYPE";
  /**
   * Read only in custom mode for remote types 3, 6 and 7.
   */
  public static String controllerAirStateExtra = "CONTROLLER_AIR_STATE";
  /**
   * Read only in custom mode for other remote types, with 999 as the default.
   */
  public static String controllerChooseIdExtra = "CONTROLLER_CHOOSE_ID";
  protected cc.ralnero.ijia2.popup.MenuOverlay deleteDialog;
  protected cc.ralnero.ijia2.popup.ModifyNamePopup nameDialog;
  protected cc.ralnero.ijia2.popup.DeleteDevicePopup deleteControllerDialog;
  /**
   * Maps choice-key strings to choice ids. refreshSelection looks here for the key whose id equals
   * selectedChoiceId.
   */
  protected Map<String, Integer> keyIdToIndex;
  /**
   * Local button records for the controller. refreshButtons reloads them, and onDesign searches
   * them by button id.
   */
  protected ArrayList buttons;
  protected ControllerButtonDao buttonManager;
  protected long sendTime;
  protected boolean isCustomMode;
  protected boolean isConverterMode;
  protected boolean fromConverter;
  /**
   * A 1-based index into buttonViews, passed to highlightButtons.
   */
  protected int selectedButtonIndex;
  /**
   * Views of the key buttons, held as Objects and cast to View. They must be set before
   * highlightButtons or refreshSelection runs.
   */
  protected Object[] buttonViews;
  protected int selectedChoiceId;
  protected String[] choiceKeys;
  protected AirControlState airControllerState;
  private List deviceNames;
  private List remoteNames;
  String customNameText;
  /**
   * True while the study dialog is open and a study or learn reply is still expected. onDismiss
   * sends a cancel command only while this is set.
   */
  private boolean isWaitingForResult;
  /**
   * Request marks. Each holds the value returned by the matching RemoteCommands call and is
   * compared with the reply's EXTRA_MARK.
   */
  long renameMark;
  long deleteMark;
  private long studyMark;
  private StudyCancelPopup studyPopup;
  private DeleteDevicePopup deleteMenuPopup;
  private AddControllerVersionPopup menuPopup;
  private Vibrator vibrator;
  int brandId;
  private long learnMark;
  private String deviceId;
  private long sendMark;
  private List infoList;
  private long buttonsMark;
  /**
   * Key ids, as strings, that the server last reported as studied. isStudied tests membership
   * here, and a successful study adds to it at once.
   */
  private ArrayList buttonIds = new ArrayList();
  cc.ralnero.ijia2.view.ProgressDialog2 pageProgressDialog;
  protected Controller controller;
  protected boolean isStudyMode;
  /**
   * -1 means no key is selected. createObserver refuses to return -1 or 999 as a scene choice.
   */
  protected int selectedKeyId = -1;
  protected String customName = "";
  private ModifyNameListener nameListener = new ControllerNameListener(this);
  private cc.ralnero.ijia2.popup.DeleteConfirmListener deleteControllerListener = new ControllerDeleteListener(this);
  public cc.ralnero.ijia2.popup.RemoteStudyPopup studyDialog;
  private cc.ralnero.ijia2.popup.DeleteConfirmListener deleteButtonListener = new ButtonResetListener(this);

  /**
   * Linear search of the local records by button id. It returns the first match, or null if none
   * matches or the list is empty.
   */
  ControllerButton onDesign(int keyId) {
    Iterator iterator = this.buttons.iterator();
    ControllerButton button;
    while (true) {
      if (!iterator.hasNext()) {
        button = null;
        break;
      }
      button = (ControllerButton)iterator.next();
      if (button.getButtonId() == keyId) {
        break;
      }
    }
    return button;
  }

  /**
   * Looks the id up among cached sockets first, then among cached remotes, and returns "" when
   * neither holds it. Both lists come from HomeCache in initBroadcast.
   */
  private String findNameById(String deviceId)
  {
    Iterator iterator;
    Iterator iterator2;
    cc.ralnero.ijia2.model.SocketItem socket = null;
    AirboxDevice airbox = null;
    iterator = this.deviceNames.iterator();
    while (iterator.hasNext()) {
      socket = (cc.ralnero.ijia2.model.SocketItem)iterator.next();
      if (socket.getSocketId().equals(deviceId)) {
        return socket.getName();
      }
    }
    iterator2 = this.remoteNames.iterator();
    while (iterator2.hasNext()) {
      airbox = (AirboxDevice)iterator2.next();
      if (airbox.getDeviceId().equals(deviceId)) {
        return airbox.getName();
      }
    }
    return "";
  }

  /**
   * keyIndex is 1-based and counts along buttonViews. For example, keyIndex 2 selects
   * buttonViews[1] and clears its colour filter, while every other view is deselected and dimmed
   * with a multiply filter. A keyIndex of 0 or above the length dims them all.
   */
  protected void highlightButtons(int keyIndex, Object[] buttonViews)
  {
    int i = 0;
    int k = 0;
    int j = buttonViews.length;
    while (i < j) {
      View button = (View)buttonViews[i];
      Drawable background = button.getBackground();
      // i and k always hold the same value, so this compares the array index itself.
      if (k == keyIndex - 1) {
        if (background != null)
          ((View)buttonViews[i]).getBackground().clearColorFilter();
        button.setSelected(true);
      }
      else {
        button.setSelected(false);
        if (background != null)
          button.getBackground().setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY);
      }
      i++; k++;
    }
  }

  @Override
  protected void onHandlerMessage(Message msg)
  {
    super.onHandlerMessage(msg);
    Bundle bundle = msg.getData();
    // Only message code 5 with a data bundle is handled here, after the base class has seen every
    // message.
    if ((bundle == null) || (msg.what != 5)) {
      return;
    }
    int code = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");
    // An error code of 0 means the request succeeded. Below, the reply's mark is matched against
    // each stored mark in order, and the first match decides the action.
    if (code == 0) {
      long currentMark = bundle.getLong("EXTRA_MARK");
      if (this.studyMark == currentMark) {
        this.isWaitingForResult = false;
        // A key studied for the first time has no local record, so one is created for this device
        // and key.
        ControllerButton button = onDesign(this.selectedKeyId);
        if (button == null) {
          button = new ControllerButton(this.controller.getDeviceIdText(), this.selectedKeyId, 1);
        }

        button.setStudy(1);
        this.buttonManager.save(button);
        // Adding the id here makes isStudied true before the refreshed list arrives from the
        // server. isWaitingForResult was cleared above so that the dismiss below sends no cancel
        // command.
        this.buttonIds.add(this.selectedKeyId + "");
        refreshButtons();
        this.studyDialog.dismiss();
      }
      else if (this.learnMark == currentMark) {
        // The learn reply holds the learned codes in the received JSON's "information" array, and
        // the target device id in the sent JSON's "device_id".
        String received = bundle.getString("EXTRAR_REMOTE_RECEIVED");
        String sent = bundle.getString("EXTRAR_REMOTE_SENT");
        try {
          JSONObject receivedObject = new JSONObject(received);
          JSONObject sentObject = new JSONObject(sent);
          JSONArray infoArray = receivedObject.getJSONArray("information");
          this.deviceId = sentObject.getString("device_id");
          this.infoList = new ArrayList();
          for (int i = 0; i < infoArray.length(); i++) {
            this.infoList.add(infoArray.getString(i));
          }
          // Exactly one code is written straight to the device. Two or more open AirStudyPage with
          // the list for the user to choose from. With none, nothing is sent, but the page still
          // leaves study mode.
          if (this.infoList.size() == 1) {
            for (int i = 0; i < this.infoList.size(); i++) {
              // The loop runs once, since the list holds a single entry here.
              DeviceData data = new DeviceData(this.deviceId, 6, 3, (String)this.infoList.get(i));
              this.sendMark = RemoteCommands.setWallSocketSetting(this.deviceId, 8, data);
            }
          }
          else if (this.infoList.size() >= 2) {
            Intent intent = new Intent(this, AirStudyPage.class);
            intent.putExtra("airDeviceId", this.deviceId);
            intent.putExtra("brandId", this.brandId);
            intent.putStringArrayListExtra("data", (ArrayList)this.infoList);
            startActivity(intent);
          }
          this.isStudyMode = false;
          this.isWaitingForResult = false;
          this.studyDialog.dismiss();
          return;
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
      }
      else if (this.deleteMark == currentMark) {
        showPageProgress(false);
        TipToaster.showTip(this, R.string.controller_tv_study_delete_success);
        ControllerDao.getInstance().deleteByDeviceId(this.controller.getDeviceIdText());
        finish();
      }
      else if (this.renameMark == currentMark) {
        showPageProgress(false);
        this.controller.setName(this.customNameText);
        updateTitleBar();
        ControllerDao.getInstance().save(this.controller);
      }
      else if (this.buttonsMark == currentMark) {
        showPageProgress(false);
        String received = bundle.getString("EXTRAR_REMOTE_RECEIVED");
        // The list is replaced, not merged. If parsing fails it stays empty, so isStudied returns
        // false for every key until the next successful refresh.
        this.buttonIds = new ArrayList();
        try {
          JSONObject object = new JSONObject(received);
          JSONArray jsonArray = object.getJSONArray("buttons_id");
          for (int i = 0; i < jsonArray.length(); i++)
            this.buttonIds.add(jsonArray.getString(i));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    else {
      long currentMark = bundle.getLong("EXTRA_MARK");
      // Only study and learn requests have the study dialog open. The flag is cleared first so
      // dismissing does not trigger the cancel command.
      if ((this.studyMark == currentMark) || (this.learnMark == currentMark)) {
        this.isWaitingForResult = false;
        this.studyDialog.dismiss();
      }
      else if ((this.buttonsMark == currentMark) || (this.renameMark == currentMark) || (this.deleteMark == currentMark)) {
        showPageProgress(false);
      }
      // The error tip is shown for every failed reply, including ones whose mark matches no stored
      // request.
      TipToaster.handleTipCode(this, code);
    }
  }

  protected boolean isStudied(int keyId)
  {
    // Ids are stored as strings, so the key is compared in string form. For example, keyId 12
    // matches "12". A null or empty list gives false.
    if ((this.buttonIds != null) && (this.buttonIds.size() > 0)) {
      Iterator iterator = this.buttonIds.iterator();
      while (iterator.hasNext()) {
        String id = (String)iterator.next();
        if (id.equals(keyId + "")) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public void showPageProgress(boolean show)
  {
    // The dialog is shown or cancelled on the UI thread, so this can be called from any thread.
    runOnUiThread(new ProgressDialogRunnable(this, show));
  }

  @Override
  public void hideNetworkStatus()
  {
    finish();
  }

  @Override
  public void createObserver()
  {
    // In study mode this action is labelled "complete" and only leaves study mode.
    if (this.isStudyMode) {
      this.isStudyMode = false;
      updateTitleBar();
    }
    else if (this.isCustomMode) {
      // -1 means nothing was picked, and 999 is the default choice id from initBroadcast.
      if ((this.selectedKeyId == -1) || (this.selectedKeyId == 999)) {
        TipToaster.showTip(this, R.string.controller_error_scene);
        return;
      }
      Intent intent = new Intent();
      intent.putExtra(controllerExtra, this.controller);
      intent.putExtra(controllerKeyIdExtra, this.selectedKeyId);
      intent.putExtra(controllerCustomNameExtra, this.customName);
      // -1 is Activity.RESULT_OK. The caller receives the controller, the selected key id and
      // customName.
      setResult(-1, intent);
      finish();
    } else {
      updateTitleBar();
      // Outside study and custom mode the action opens the menu built by createMenuItems. Its taps
      // arrive in onItemClick.
      this.deleteDialog.show();
    }
  }

  protected void initBroadcast()
  {
    this.pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
    this.pageProgressDialog.setCancelable(true);
    this.isCustomMode = getIntent().getBooleanExtra(SCENE_MODE_EXTRA, false);
    this.isConverterMode = getIntent().getBooleanExtra(converterExtra, false);
    // The controller must be read before the study dialog setters and updateTitleBar below, which
    // all dereference it.
    this.controller = ((Controller)getIntent().getSerializableExtra(controllerExtra));
    if (this.isCustomMode) {
      // Remote types 3, 6 and 7 carry an air-control state. Every other type carries a selected
      // choice id.
      if ((this.controller.getRemoteType() == 3) || (this.controller.getRemoteType() == 6) || (this.controller.getRemoteType() == 7)) {
        this.airControllerState = ((AirControlState)getIntent().getSerializableExtra(controllerAirStateExtra));
      }
      else {
        this.selectedChoiceId = getIntent().getIntExtra(controllerChooseIdExtra, 999);
        if (Integer.valueOf(this.selectedChoiceId) == null)
          this.selectedChoiceId = 999;
      }
    }
    this.vibrator = ((Vibrator)getSystemService("vibrator"));
    this.brandId = getIntent().getIntExtra(brandIdExtra, 0);
    this.isStudyMode = getIntent().getBooleanExtra(modeExtra, false);
    this.fromConverter = getIntent().getBooleanExtra(converterExtra, false);
    this.actionBarHolder.setActionListener(this);
    // This page is passed as the menu's item-click listener, so menu taps reach onItemClick.
    this.deleteDialog = new MenuOverlay(this, this, createMenuItems());
    this.nameDialog = new ModifyNamePopup(this, this.nameListener);
    this.deleteControllerDialog = new DeleteDevicePopup(this, this.deleteControllerListener);
    this.deleteControllerDialog.setTitleAndTip(R.string.controller_tv_delete_controller_title, R.string.controller_tv_delete_controller_tip);
    this.studyPopup = new StudyCancelPopup(this, this);
    this.studyDialog = new RemoteStudyPopup(this);
    this.studyDialog.setParentDeviceType(this.controller.getParentDeviceType());
    this.studyDialog.setBrandId(this.brandId);
    this.studyDialog.setStudyMode(this.isStudyMode);
    this.studyDialog.setDeviceId(this.controller.getDeviceIdText());
    this.studyDialog.setSubType(this.controller.getRemoteType());
    this.studyDialog.setParentId(this.controller.getParentId());
    // Every dismissal of the study dialog reaches onDismiss, including a user cancel and the
    // dismiss calls in onHandlerMessage.
    this.studyDialog.setOnDismissListener(this);
    this.menuPopup = new AddControllerVersionPopup(this, this);
    this.deleteMenuPopup = new DeleteDevicePopup(this, this.deleteButtonListener);
    this.deviceNames = HomeCache.getInstance().getSockets();
    this.remoteNames = HomeCache.getInstance().getRemotes();
    this.deleteMenuPopup.setTitleAndTip(R.string.controller_tv_study_delete_title, R.string.controller_tv_study_delete_tip);
    initHandler();
    // The DAO must be set before refreshButtons, which reads through it.
    this.buttonManager = ControllerButtonDao.getInstance();
    updateTitleBar();
    // Pages opened from a converter do not load button records or studied ids here.
    if (!this.fromConverter)
      refreshButtons();
  }

  /**
   * An empty hook that initBroadcast calls before the DAO is set and the first refresh runs.
   */
  protected void initHandler()
  {
  }

  @Override
  public void onDismiss()
  {
    // The flag is still set only if the dialog closed before a reply arrived. A cancel command (3,
    // 0) is then sent for the selected key, and the flag is cleared so it is sent only once.
    if (this.isWaitingForResult) {
      this.isWaitingForResult = false;
      RemoteCommands.controlDeviceButton(this.controller.getDeviceIdText(), this.selectedKeyId, 3, 0, this.brandId);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.deleteDialog.hide();
    switch (position) {
    case 0:
      Intent intent = new Intent(this, CustomDesignPage.class);
      String name = this.controller.getName();
      int parentDeviceType = this.controller.getParentDeviceType();
      String parentId = this.controller.getParentId();
      String deviceId = this.controller.getDeviceIdText();
      int remoteType = this.controller.getRemoteType();
      // The parent's display name comes from the cached sockets or remotes, or is "" if the parent
      // is in neither.
      String parentDeviceName = findNameById(this.controller.getParentId());
      intent.putExtra("name", name);
      intent.putExtra("parentDeviceType", parentDeviceType);
      intent.putExtra("parentId", parentId);
      intent.putExtra("parentDeviceName", parentDeviceName);
      intent.putExtra("deviceId", deviceId);
      intent.putExtra("remoteType", remoteType);
      startActivity(intent);
      return;
    case 1:
      this.isStudyMode = true;
      updateTitleBar();
      return;
    }
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // brandId defaults to 1 here but to 0 in initBroadcast.
    this.brandId = intent.getIntExtra(brandIdExtra, 1);
    this.isStudyMode = intent.getBooleanExtra(modeExtra, false);
    // Only these three fields are refreshed. The study dialog keeps the brand id, mode and device
    // it was given in initBroadcast.
    this.controller = ((Controller)intent.getSerializableExtra(controllerExtra));
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // getIntent() still returns the launch intent, since onNewIntent does not replace it. Any
    // controller set since, such as a renamed copy or one from onNewIntent, is replaced on
    // restart.
    this.controller = ((Controller)getIntent().getSerializableExtra(controllerExtra));
  }

  /**
   * The order of items fixes the positions that onItemClick switches on.
   */
  protected List createMenuItems() {
    List items = new ArrayList();
    MenuItem2 item = new MenuItem2();

    item.iconRes = R.drawable.more_edit;
    item.textRes = R.string.controller_tv_menu_design;
    items.add(item);

    MenuItem2 item2 = new MenuItem2();
    item2.iconRes = R.drawable.controller_study;
    item2.textRes = R.string.controller_tv_menu_study;
    items.add(item2);
    return items;
  }

  protected void updateTitleBar() {
    // In study mode the left button is removed and the right one becomes "complete", which leads
    // back through createObserver.
    if (this.isStudyMode) {
      this.actionBarHolder.setTitle(this.controller.getName() + getString(R.string.controller_tv_study));
      this.actionBarHolder.setLeftButton(0, 0);
      this.actionBarHolder.setRightButton(R.string.complete, 0);
    } else if (this.fromConverter) {
      this.actionBarHolder.setTitle(this.controller.getName());
      this.actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
    } else {
      // The right-hand menu button is set only for controllers whose variant is 1.
      if (this.controller.getVariant() == 1)
        this.actionBarHolder.setRightButton(0, R.drawable.top_more);
      this.actionBarHolder.setTitle(this.controller.getName());
      this.actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
    }
  }

  protected void onButtonClick() {
    if (this.isStudyMode) {
      // A key that is already studied offers the study-again and delete choices through
      // studyPopup, which calls back onStudyAgain or onStudyDelete.
      if (isStudied(this.selectedKeyId))
        this.studyPopup.showAtLocation((View) findViewById(R.id.content_view), Gravity.CENTER, 0, 0);
      else {
        this.vibrator.vibrate(100L);
        // The first study of a key is sent with brand 0, while onStudyAgain sends brandId. The
        // reply is matched through studyMark.
        this.studyMark = RemoteCommands.controlDeviceButton(this.controller.getDeviceIdText(), this.selectedKeyId, 3, 1, 0);
        this.studyDialog.showAtLocation((View) findViewById(R.id.content_view), Gravity.CENTER, 0, 0);
        this.isWaitingForResult = true;
      }
    } else if (isStudied(this.selectedKeyId)) {
      if (this.isCustomMode) {
        highlightButtons(this.selectedButtonIndex, this.buttonViews);
      } else {
        this.vibrator.vibrate(100L);
        RemoteCommands.controlDeviceButton(this.controller.getDeviceIdText(), this.selectedKeyId, 2, 1, 0);
      }
    } else
      TipToaster.showTip(this, R.string.controller_tv_not_study);
  }

  protected void onButtonLongClick()
  {
    if (this.isStudyMode) {
      this.vibrator.vibrate(100L);
      // The learn request uses key 0 and the brand id, and its reply goes to the learnMark branch
      // of onHandlerMessage.
      this.learnMark = RemoteCommands.controlDeviceButton(this.controller.getDeviceIdText(), 0, 3, 1, this.brandId);
      this.studyDialog.showAtLocation((View) findViewById(R.id.content_view), Gravity.CENTER, 0, 0);
      this.isWaitingForResult = true;
    }
    else if ((!this.isCustomMode) && (!this.isCustomMode))
      this.sendTime = RemoteCommands.controlDeviceButton(this.controller.getDeviceIdText(), this.selectedKeyId, 2, 1, this.brandId);
  }

  protected void refreshButtons()
  {
    // In custom mode no progress dialog is shown. Otherwise it stays up until the buttonsMark
    // reply, or an error for it, arrives.
    if (!this.isCustomMode)
      showPageProgress(true);
    // Local records load at once, while the studied ids arrive later through onHandlerMessage.
    this.buttons = this.buttonManager.listByDevice(this.controller.getDeviceIdText());
    this.buttonsMark = RemoteCommands.getControlStudy(this.controller.getDeviceIdText());
  }

  @Override
  public void onStudyAgain()
  {
    // A study-again request passes brandId, unlike the first study in onButtonClick, and is
    // matched through studyMark.
    this.studyMark = RemoteCommands.controlDeviceButton(this.controller.getDeviceIdText(), this.selectedKeyId, 3, 1, this.brandId);
    this.studyDialog.showAtLocation((View) findViewById(R.id.content_view), Gravity.CENTER, 0, 0);
    this.isWaitingForResult = true;
  }

  @Override
  public void onStudyDelete() {
    // The confirmation popup's listener is ButtonResetListener, which resets the selected key.
    this.deleteMenuPopup.showAtLocation((View) findViewById(R.id.content_view), Gravity.CENTER, 0, 0);
  }

  protected void refreshSelection() {
    // For each key mapped to selectedChoiceId, choiceKeys and buttonViews are walked in step. The
    // view at the matching index is selected and cleared of its filter, and every other view is
    // dimmed. If several keys match, the last pass decides the state. If none match, nothing
    // changes.
    Set<String> keys = (Set<String>) this.keyIdToIndex.keySet();
    for (String key : keys)
      if (((Integer)this.keyIdToIndex.get(key)).intValue() == this.selectedChoiceId) {
        int index = 0;
        // buttonViews must have at least as many entries as choiceKeys, because both share one
        // index.
        for (String choiceKey : this.choiceKeys) {
          if (key.equals(choiceKey)) {
            View button = (View)this.buttonViews[index];
            if (button.getBackground() != null)
              ((View)this.buttonViews[index]).getBackground().clearColorFilter();
            button.setSelected(true);
          }
          else {
            View button = (View)this.buttonViews[index];
            if (button.getBackground() != null)
              button.getBackground().setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY);
            button.setSelected(false);
          }
          index++;
        }
      }
  }
}
