/*
 * Runs the main four-tab screen: a pager of four fragments kept in step with a radio-button tab
 * bar, and an action bar whose title and buttons change with the selected tab. Remote requests go
 * out through RemoteCommands, and the mark each one returns is saved in a field. Replies come back
 * to onHandlerMessage, which matches the reply's mark against those fields to decide what to
 * update. The reply handlers fill the shared homes list used by the home side panel and the cached
 * scene list that checkScenesByLocation reads. onCreate must run first, since it builds the menus,
 * pages, tab bar and broadcast receiver the other methods use.
 */
package cc.ralnero.smarthome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.db.GatewayItem;
import cc.ralnero.ijia2.db.GatewayDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.HomeDao;
import cc.ralnero.ijia2.db.SceneDao;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.popup.AddDeviceTypePopup;
import cc.ralnero.ijia2.popup.DeviceTypeListener;
import cc.ralnero.ijia2.popup.HideOnClickListener;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.popup.SidePanel;
import cc.ralnero.ijia2.popup.SingleChoiceMenu;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.service.LocationSvc;
import cc.ralnero.ijia2.socket.MessageService;
import cc.ralnero.ijia2.util.GeoDistance;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener,
        PageActionListener
{

    // FIELDS

    private static final String TAG = HomePage.class.getSimpleName();

    /**
     * Holds the four pages; onRestart, selectPage and the action-bar handlers read its current
     * item to decide what to do.
     */
    private ViewPager viewPager;
    /**
     * Id of the checked tab radio button, set in onCheckedChanged; reply handlers compare it with
     * the tab ids so they update the action bar only when the matching tab is showing.
     */
    public int checkedId = 0;

    /**
     * Pages in pager order: deviceFragment (a HomeFragment) at 0, roomFragment at 1, sceneFragment
     * (a DeviceFragment) at 2 and userFragment at 3, matching the tab mapping in onPageSelected.
     */
    private List pageFragments;
    private DeviceFragment sceneFragment;
    HomeFragment deviceFragment;
    private AreaListFragment roomFragment;
    private UserFragment userFragment;

    private RadioGroup tabGroup;
    private RadioButton homeRadioButton;
    private RadioButton areaRadioButton;
    private RadioButton deviceRadioButton;
    private RadioButton userRadioButton;
    /**
     * Icon for the user tab's right action-bar button; the message-count branches of
     * onHandlerMessage switch it between the plain and new-message icons, and onCheckedChanged
     * applies it when the user tab is chosen.
     */
    private int messageIconRes = R.drawable.mainpage_message;

    private HomeBroadcastReceiver2 homeReceiver;
    AddDeviceTypePopup popupMenu;
    ProgressDialog2 pageProgressDialog;
    /**
     * Households from the latest home-list reply, as HomeFamily objects; each SidePanel is given
     * this same list instance, so the list is refilled in place rather than replaced.
     */
    List homes = new ArrayList();
    SidePanel homeMenuAdapter;
    /**
     * Position in homes of the household being switched to; the switchHomeMark reply branch reads
     * homes at this index, so it must be set before that reply arrives.
     */
    int selectedHomeIndex;

    /**
     * Index into areaNames of the selected area filter, starting at the second name; it titles the
     * area tab and is the checked item of areaMenu.
     */
    protected int selectedArea = 1;
    SingleChoiceMenu areaMenu;
    String[] areaNames;

    /**
     * Two back presses closer together than this many milliseconds close the screen;
     * lastBackPressTime holds the time of the press that opened the window.
     */
    private long exitIntervalMillis = 2000;
    private long lastBackPressTime = 0;

    private AdapterView.OnItemClickListener areaItemClickListener = new HomePageSceneItemClickListener(this);
    private AdapterView.OnItemClickListener homeItemClickListener = new HomePageOptionItemClickListener(this);
    private AdapterView.OnItemClickListener addItemClickListener = new HomeItemClickListener(this);
    private AdapterView.OnItemClickListener popupItemClickListener = new HomeEmptyItemClickListener(this);
    private DeviceTypeListener dialogListener = new HomeMenuActionListener(this);
    private String localRegion;

    /**
     * Weekday position that shouldTriggerScene uses to pick a flag from a scene's getBits() array;
     * set once in onCreate.
     */
    private int areaIndex;
    
    /**
     * Gateway id from the starting intent; when it is non-empty, onCreate sends the add-gateway
     * request, and the gatewaySwitchMark reply caches the gateway.
     */
    private String gatewayId;
    private long gatewaySwitchMark;
    ArrayList gatewayList;
    private String gatewayTypeName;

    /**
     * Request marks returned by RemoteCommands; each reply carries its mark and onHandlerMessage
     * compares it with these fields. Resending a request overwrites its field, so a reply to an
     * earlier request of the same kind no longer matches.
     */
    public long scenarioDeleteMark;
    private long messageCountMark;
    private long sceneListMark;
    long switchHomeMark;
    private long homeListMark;
    HomeFamily currentHome;
    HideOnClickListener floatingMenu;
    MenuOverlay addMenuAdapter;

    
    // UTIL METHODS

    void checkScenesByLocation(double latitude, double longitude) {
        // Calls executeSceneDistance for each cached scene whose distance crosses getValue() times
        // 1000. A level 1 scene gets true when the distance falls below that threshold while
        // getFlag() is false, and false when it rises above it while getFlag() is true; level 2 is
        // the reverse. For example, a value of 0.5 gives 500, so at 620 a level 2 scene with a
        // false flag gets true. A distance exactly at the threshold, or any other level, does
        // nothing. Every call also needs shouldTriggerScene to agree.
        if(AppContext.cachedList != null && AppContext.cachedList.size() > 0){
            for(SensorData list : AppContext.cachedList) {
                // getMax() holds home_lat and getMin() holds home_lng, as stored by the
                // sceneListMark branch of onHandlerMessage.
                LatLng l = new LatLng( list.getMax(), list.getMin());
                // Longitude goes first and latitude second, for both the device position and the
                // scene's position.
                double distance = GeoDistance.distance(longitude, latitude, l.longitude, l.latitude);
                if (distance < list.getValue() * 1000
                        && list.getLevel() == 1) {
                    if (!list.getFlag() && shouldTriggerScene(list)) {
                        RemoteCommands.executeSceneDistance(list.getPercent(), true);
                    }
                } else if (distance > list.getValue() * 1000
                        && list.getLevel() == 1) {
                    if (list.getFlag() && shouldTriggerScene(list)) {
                        RemoteCommands.executeSceneDistance(list.getPercent(), false);
                    }
                } else if (distance > list.getValue() * 1000
                        && list.getLevel() == 2) {
                    if (!list.getFlag() && shouldTriggerScene(list)) {
                        RemoteCommands.executeSceneDistance(list.getPercent(), true);
                    }
                } else if (distance < list.getValue() * 1000
                        && list.getLevel() == 2) {
                    if (list.getFlag() && shouldTriggerScene(list)) {
                        RemoteCommands.executeSceneDistance(list.getPercent(), false);
                    }
                }
            }

        }
    }

    /**
     * Returns true only for getTypeId() 1 with today's getBits() flag "1" or getStatus() 0, and
     * only when the current time sorts between getUnit() and getLabel() as strings. For example,
     * now "12:30" with "08:00" and "18:00" lands at index 1, giving true, while "07:00" lands at
     * index 0, giving false. A time equal to the earlier bound is found at index 0 and gives
     * false. A time equal to the later bound is found at index 1 and gives true. The time strings
     * must sort in the same order as the times they stand for.
     */
    private boolean shouldTriggerScene(SensorData data) {
        localRegion = DateUtil.formatNow(DateUtil.timePattern);
        String tRegion = data.getUnit();
        String workDay = data.getLabel();
        String[] array = new String[] { localRegion, tRegion, workDay };
        Arrays.sort(array);
        // areaIndex must lie within the getBits() array; onCreate sets it from the weekday.
        String schedule = data.getBits()[areaIndex];
        if (data.getTypeId() == 1 && (schedule.equals("1") || data.getStatus() == 0)) {
            int i;
            int j = 0;
            // Finds the first position holding the current time; a match is always found, because
            // localRegion is itself in the array.
            for (i = 0; i < array.length; i++) {
                if (array[i].equals(localRegion)) {
                    break;
                }
            }
            if (i < 2 && i > 0) {
                j = 1;
            }
            return j == 1;
        }

        return false;
    }

  /**
   * Moves the pager only when it is on a different page, so the call that onCheckedChanged makes
   * after a swipe leaves the pager where it is.
   */
  private void selectPage(int paramInt)
  {
      if (this.viewPager.getCurrentItem() != paramInt)
          this.viewPager.setCurrentItem(paramInt);
  }

    private void initBroadcast() {
        this.gatewayTypeName = getString(R.string.switch_type_gateway);
        // The saved mark lets the gatewaySwitchMark branch of onHandlerMessage recognise the
        // reply, cache the gateway under gatewayTypeName and reload the device list.
        this.gatewaySwitchMark = RemoteCommands.addDeviceWithGateway(7, this.gatewayId, this.gatewayTypeName, 1, 1, null, 300, "", 7);
    }
    
    private void initHandler() {
        // Builds the add menu; the insertion order (add device, add scene, add controller, scan)
        // fixes the item positions that addItemClickListener receives.
        List items = new ArrayList();
        
        MenuItem2 addDeviceItem = new MenuItem2();
        addDeviceItem.iconRes = R.drawable.add_device;
        addDeviceItem.textRes = R.string.mainpage_add_device;
        items.add(addDeviceItem);
        
        MenuItem2 addSceneItem = new MenuItem2();
        addSceneItem.iconRes = R.drawable.add_profile;
        addSceneItem.textRes = R.string.mainpage_add_profile;
        items.add(addSceneItem);
        
        MenuItem2 addControllerItem = new MenuItem2();
        addControllerItem.iconRes = R.drawable.add_controller;
        addControllerItem.textRes = R.string.mainpage_add_controller;
        items.add(addControllerItem);
        
        MenuItem2 scaner = new MenuItem2();
        scaner.iconRes = R.drawable.add_scan;
        scaner.textRes = R.string.mainpage_add_scan;
        items.add(scaner);
        
        addMenuAdapter = new MenuOverlay(this, addItemClickListener, items);
        // The panel is given the homes field itself, which stays empty until the first home-list
        // reply fills it.
        homeMenuAdapter = new SidePanel(this, homeItemClickListener, homes);
        popupMenu = new AddDeviceTypePopup(this, dialogListener);
    }

    final void refreshFragments() {
        // Only AreaListFragment pages get their tabs refreshed; other fragments are skipped.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof AreaListFragment) {
                ((AreaListFragment)f).refreshTabs();
            }
        }
    }

    
    // OVERRIDES
    
    @Override
    public void onPageSelected(int arg0) {
        // Maps a swiped page to its tab; checking the button fires onCheckedChanged, which updates
        // the action bar and finds the pager already on that page.
        switch (arg0) {
            case 0:
                homeRadioButton.setChecked(true);
                break;
            case 1:
                areaRadioButton.setChecked(true);
                break;
            case 2:
                deviceRadioButton.setChecked(true);
                break;
            case 3:
                userRadioButton.setChecked(true);
                break;
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();

        int code;
        long mark;

        // Only what == 5 messages that carry a bundle are handled. The reply's EXTRA_MARK chooses
        // the branch in the order written, and the first match wins, so a saved mark equal to a
        // value tested earlier, such as the fixed marks 10, 11 and 7, is handled by the earlier
        // branch. A non-zero error code skips every branch and goes to TipToaster.handleTipCode.
        if (data != null &&  msg.what == 5) {
          code = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
          mark = data.getLong("EXTRA_MARK");

          // error code 0: the request succeeded
          if (code == 0) {

              // scenarioDeleteMark is generated after a scenario has been deleted
              if (scenarioDeleteMark == mark) {
                  TipToaster.showTip(this, R.string.scenario_delete_success);
                  deviceFragment.removeScene();
              }
              else if (10L == mark)
                  this.sceneListMark = RemoteCommands.getSceneDistanceList();

              else if (11L == mark) {
                  String event = data.getString("EXTRAR_REMOTE_RECEIVED");
                  userFragment.showUserInfo(event);
              }

              // 7L is for get city weather information
              else if (7L == mark) {
                  // The city comes from the sent request, not from the reply. It is stored for the
                  // current user and then used to ask for that city's weather; a missing city key
                  // throws JSONException and nothing is stored.
                  String sent = data.getString("EXTRAR_REMOTE_SENT");

                  try {
                      JSONObject json = new JSONObject(sent);
                      String city = json.getString("city");
                      Preferences.setCurrentCity(Preferences.getCurrentUser(), city);
                      RemoteCommands.getCityWeather(city);
                  } catch (JSONException ex) { ex.printStackTrace(); }
              }

              // messageCountMark is for getting message count remind
              else if (messageCountMark == mark) {
                  String event = data.getString("EXTRAR_REMOTE_RECEIVED");
                  try {
                      JSONObject json = new JSONObject(event);
                      int num = json.getInt("msg_count");
                      // Any count above zero switches the user tab and the right-button icon to
                      // the new-message versions; zero or a negative count restores the plain
                      // icons.
                      if (num > 0) {
                          Drawable top = getResources().getDrawable(R.drawable.home_page_tab_ic_user_newmessage);
                          userRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top, null, null);
                          messageIconRes = R.drawable.mainpage_message_new;
                          // The action bar changes only while the user tab is showing; otherwise
                          // onCheckedChanged applies messageIconRes when that tab is chosen.
                          if (checkedId == R.id.userRadioButton) {
                              actionBarHolder.setRightButton(0, messageIconRes);
                          }
                      } else {
                          Drawable top = getResources().getDrawable(R.drawable.home_page_tab_ic_user);
                          userRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top, null, null);
                          messageIconRes = R.drawable.mainpage_message;
                          if (checkedId == R.id.userRadioButton) {
                              actionBarHolder.setRightButton(0, messageIconRes);
                          }
                      }
                  } catch (JSONException e) { e.printStackTrace(); }
              }

              // switchHomeMark is for switching between households
              else if (switchHomeMark == mark) {
                  // The switch takes effect only once the server confirms it. The chosen home
                  // becomes current, titles the home tab if that tab is showing, and has its id
                  // saved. The cached scenes are then cleared before scenarios, devices, areas and
                  // both scene lists are requested again for the new home.
                  this.currentHome = (HomeFamily) homes.get(selectedHomeIndex);
                  AppContext.getInstance().setCurrentHome(currentHome);
                  if (checkedId == homeRadioButton.getId()) {
                      actionBarHolder.setTitleWithIcon(AppContext.getInstance().getCurrentHome().getHomeName(),
                              R.drawable.arrow_down);
                  }
                  Preferences.setHomeId(Preferences.getCurrentUser(), currentHome.getHomeId());
                  SceneDao.getInstance().clearAll();
                  RemoteCommands.getScenarioVisible(Preferences.getCountryId(Preferences.getCurrentUser()), Preferences.getCurrentUser());
                  RemoteCommands.getDeviceList();
                  RemoteCommands.getAreaUpdate();
                  RemoteCommands.getSceneList(String.valueOf(4));
                  RemoteCommands.getSceneList(String.valueOf(5));
                  RemoteCommands.getAreaShowMode("000");
              }

              // homeListMark is for listing all households
              else if (homeListMark == mark) {
                  String event = data.getString("EXTRAR_REMOTE_RECEIVED");
                  try {
                      JSONObject json = new JSONObject(event);
                      JSONArray array = json.getJSONArray("homes");
                      // The list is cleared and refilled in place so the SidePanel holding it sees
                      // the new homes; if a JSONException stops the loop, only the homes parsed
                      // before it remain.
                      homes.clear();
                      for (int i = 0; i < array.length(); i++){
                          JSONObject obj = array.getJSONObject(i);
                          String homeId = obj.getString("homeId");
                          String homeName = obj.getString("homeName");
                          String admin = obj.getString("admin");
                          int permissions = obj.getInt("permissions");
                          int isLogin = obj.getInt("isLogin");

                          HomeFamily home = new HomeFamily(homeId, homeName, admin, permissions, isLogin);
                          // The entry with isLogin 1 becomes the current home. If several have it,
                          // the last one wins; with none, the current home is left as it was.
                          if (isLogin == 1) {
                              this.currentHome = home;
                              AppContext.getInstance().setCurrentHome(currentHome);
                              Preferences.setHomeId(Preferences.getCurrentUser(), currentHome.getHomeId());
                              if (checkedId == R.id.homeRadioButton) {
                                  actionBarHolder.setTitleWithIcon(currentHome.getHomeName(), R.drawable.arrow_down);
                              }
                          }
                          homes.add(home);
                      }

                  } catch (JSONException ex) { ex.printStackTrace(); }
              }
              else if (gatewaySwitchMark == mark) {
                  // Caches the gateway from the starting intent with the same name and numbers
                  // sent in initBroadcast, then asks for the device list again.
                  HomeCache cache = HomeCache.getInstance();
                  GatewayItem item = new GatewayItem(this.gatewayId, this.gatewayTypeName, 1, 1);
                  cache.addRule(item);
                  RemoteCommands.getDeviceList();
              }
              
              else if (deviceFragment.lastRequestId == mark) {
                  TipToaster.showTip(this, R.string.scenario_excute_success);
              }
              else if (deviceFragment.cityId == mark) {
                  String event = data.getString("EXTRAR_REMOTE_RECEIVED");
                  try {
                      JSONObject weather = new JSONObject(event);
                      JSONObject wState = weather.getJSONObject("state");
                      boolean isOnline = wState.getBoolean("is_online");
                      if (isOnline) {
                          // Weather values are applied only when state.is_online is true;
                          // temperature and humidity are cut to int, so 23.7 becomes 23.
                          double temp = wState.getDouble("temperature");
                          double humidity = wState.getDouble("humidity");
                          int pm = wState.getInt("pm2.5");
                          deviceFragment.setWeatherValues((int) temp, (int) humidity, pm);
                          

                      }
                  } catch (JSONException e) { e.printStackTrace(); }
              }

              // not used in the moment
              else if (2L == mark) {
                  data.getString("EXTRAR_REMOTE_RECEIVED");
              }
              else if (5L == mark) {
                  // Same msg_count handling as the messageCountMark branch, except that with no
                  // unread message the action bar is left untouched.
                  String event = data.getString("EXTRAR_REMOTE_RECEIVED");
                  try {
                      JSONObject json = new JSONObject(event);
                      int num = json.getInt("msg_count");
                      if (num > 0) {
                          Drawable top = getResources().getDrawable(R.drawable.home_page_tab_ic_user_newmessage);
                          userRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top, null, null);
                          messageIconRes = R.drawable.mainpage_message_new;
                          if (checkedId == R.id.userRadioButton) {
                              actionBarHolder.setRightButton(0, messageIconRes);
                          }
                      } else {

                          messageIconRes = R.drawable.mainpage_message;
                          Drawable top = getResources().getDrawable(R.drawable.home_page_tab_ic_user);
                          userRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top, null, null);

                      }

                  } catch (JSONException e) { e.printStackTrace(); }

              }

              // sceneListMark is for getting all scenes
              else if (sceneListMark == mark) {
                  String event = data.getString("EXTRAR_REMOTE_RECEIVED");
                  try {
                      JSONObject json = new JSONObject(event);
                      JSONArray array = json.getJSONArray("scenes");
                      // A new list replaces AppContext.cachedList instead of clearing the old one,
                      // and only scenes with state 1 are added; on a JSONException the list keeps
                      // the scenes parsed before the error.
                      AppContext.cachedList = new ArrayList();
                      for (int i = 0; i < array.length(); i++) {
                          JSONObject obj = array.getJSONObject(i);
                          String name = obj.getString("scene_name");
                          int id = obj.getInt("scene_id");
                          int type = obj.getInt("condition_type");
                          // This local gatewayId shadows the field and only feeds the SensorData.
                          String gatewayId = obj.getString("deviceId");
                          int flag = obj.getInt("repeat_flag");
                          String start = obj.getString("start_time");
                          String end = obj.getString("end_time");
                          double max = obj.getDouble("home_lng");
                          double min = obj.getDouble("home_lat");
                          int level = obj.getInt("condition");
                          int status = obj.getInt("state");
                          double value = obj.getDouble("conditionValue");
                          // A start of "N/A" becomes 00:00 and an end of "N/A" becomes 23:59.
                          if (start.equals("N/A")) { start = "00:00"; }
                          if (end.equals("N/A")) { end = "23:59"; }
                          Boolean bState = obj.getBoolean("location_state");
                          if (status == 1) {
                              SensorData data1 = new SensorData(name, status, type,
                                      flag, start, end, level, value, id,
                                      bState, max, min, gatewayId);
                              AppContext.cachedList.add(data1);

                          }
                      }

                      // LocationSvc is started only when at least one active scene was cached; an
                      // empty result does not start it and leaves any running service as it is.
                      if (AppContext.cachedList.size() > 0) {
                          Intent intent = new Intent();
                          intent.setClass(this, LocationSvc.class);
                          startService(intent);
                      }
                  } catch (JSONException e) { e.printStackTrace(); }
              }
          }
          // code != 0
          else
              TipToaster.handleTipCode(this, code);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    /**
     * Posts the dialog change to the UI thread, so callers on other threads can use it.
     */
    public void setLoading(boolean isLoading) {
        runOnUiThread(new HomeDialogToggle(this, isLoading));
    }

    @Override
    public void hideNetworkStatus() {
        // Closes the add menu first. Page 0 then builds a fresh SidePanel over the current homes
        // and toggles it. Page 1 builds an area menu with selectedArea checked and toggles it.
        // Other pages only close the add menu.
        addMenuAdapter.hide();
        switch (viewPager.getCurrentItem()) {
            case 0:
                homeMenuAdapter = new SidePanel(this, homeItemClickListener, homes);
                if(homeMenuAdapter.isShowing())
                    homeMenuAdapter.hide();
                else
                    homeMenuAdapter.show();
                break;
            case 1:
                areaMenu = new SingleChoiceMenu(this, areaItemClickListener, areaNames, selectedArea);
                if(areaMenu.isShowing())
                    areaMenu.hide();
                else
                    areaMenu.show();
        }
    }

    @Override
    public void createObserver() {
        // Closes the home side panel first, then acts by page. Page 0 toggles the add menu. Page 1
        // opens area creation when the current home has permission 1, and shows a tip otherwise.
        // Page 2 does nothing, and page 3 opens the message page with the number of homes.
        if (homeMenuAdapter != null) {
            homeMenuAdapter.hide();
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (addMenuAdapter.isShowing()) {
                    addMenuAdapter.hide();
                } else {
                    addMenuAdapter.show();
                }
                break;
            case 1:
                    if (AppContext.getInstance().getCurrentHome() != null
                            && AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                        Intent intent = new Intent(this, AreaConfigPage.class);
                        intent.setAction(AreaConfigPage.ACTION_CREATE_AREA);
                        startActivityForResult(intent, 1);
                    } else {
                        TipToaster.showTip(this, R.string.family_permission_out);
                    }
                break;
            case 2:
                break;
            case 3:
                Intent intent = new Intent(this, MessagePage.class);
                intent.putExtra("FAMILYNUM", homes.size());
                startActivity(intent);
                break;
        }
    }

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String headname;
        String headicon;
        // Any child activity returning RESULT_OK is handled the same way, whatever request code
        // started it; its name and icon extras go to the user page.
        if (resultCode == Activity.RESULT_OK) {
            headname = data.getStringExtra("name");
            headicon = data.getStringExtra("icon");
            userFragment.showHeadIconAndName(headname, headicon);
        }
    }
    
    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // The first press, or any press at least 2000 ms after the last counted one, only shows a
        // tip and restarts the window. For example, presses at 1000 ms and 2500 ms exit, while
        // presses at 1000 ms and 3200 ms show the tip twice.
        if (currentTimeMillis - lastBackPressTime >= exitIntervalMillis) {
            TipToaster.showTip(this, R.string.click_again_to_exit);
            lastBackPressTime = currentTimeMillis;
        } else {
            finish();
            // On exit the message service is stopped and the connection state is marked as ended
            // by the user.
            stopService(new Intent(this, MessageService.class));
            ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        // Stored before branching so that reply handlers can tell which tab is showing.
        this.checkedId = checkedId;
        if (checkedId == this.homeRadioButton.getId())
        {
            selectPage(0);
            if (AppContext.getInstance().getCurrentHome() != null) {
                actionBarHolder.setTitleWithIcon(AppContext.getInstance().getCurrentHome().getHomeName(),
                        R.drawable.arrow_down);
            }
            actionBarHolder.setTitle(R.string.mainpage_title);
            actionBarHolder.setRightButton(0, R.drawable.mainpage_add);
        }
        else if (checkedId == this.areaRadioButton.getId())
        {
            // selectedArea indexes areaNames, which onCreate fills with three names, so it must
            // stay between 0 and 2.
            actionBarHolder.setTitleWithIcon(areaNames[selectedArea], R.drawable.arrow_down);
            selectPage(1);
            actionBarHolder.setTitle(R.string.area_title);
            // The add button is only shown once a current home is set.
            if (AppContext.getInstance().getCurrentHome() != null
                    && AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                actionBarHolder.setRightButton(0, R.drawable.mainpage_add);
            }
        }
        else if (checkedId == this.deviceRadioButton.getId())
        {
            // The device tab clears both side buttons of the action bar.
            actionBarHolder.setRightButton(0, 0);
            selectPage(2);
            actionBarHolder.setTitle(R.string.devicelist_title);
            actionBarHolder.setLeftButton(0, 0);
        }
        else if (checkedId == this.userRadioButton.getId())
        {
            selectPage(3);
            actionBarHolder.setLeftButton(0, 0);
            actionBarHolder.setTitle(R.string.my_setting_title);
            // Shows the plain or new-message icon chosen by the last message-count reply.
            actionBarHolder.setRightButton(0, messageIconRes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        cn.jpush.android.api.JPushInterface.setDebugMode(true);
        cn.jpush.android.api.JPushInterface.init(this);

        // The action bar reports its button events to this activity as a PageActionListener.
        actionBarHolder.setActionListener(this);

        // Menus are built before any request is sent, so the home panel already holds the homes
        // list that the home-list reply fills.
        initHandler();
        pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
        pageProgressDialog.setCancelable(true);
        
        setLoading(true);
        areaNames = new String[]{
                getResources().getString(R.string.area_all),
                getResources().getString(R.string.area_you),
                getResources().getString(R.string.area_wu)};

        // These marks are saved so onHandlerMessage can match the home-list, message-count and
        // scene-distance replies.
        this.homeListMark = RemoteCommands.getFamilyList();
        this.messageCountMark = RemoteCommands.getMessageNoReadNum();
        this.sceneListMark = RemoteCommands.getSceneDistanceList();

        this.viewPager = ((ViewPager)findViewById(R.id.viewPager));
        // A limit of 4 with only four pages keeps every page's fragment alive while the user moves
        // between tabs.
        this.viewPager.setOffscreenPageLimit(4);

        // For example, a weekday index of 2 becomes 4 after the mirroring below.
        areaIndex = DateUtil.chineseWeekdayIndex(DateUtil.weekdayPattern);
        // mirror the weekday index to match the order of the scene's weekday flags
        this.areaIndex = (6 - this.areaIndex);

        IntentFilter filter = new IntentFilter();
        filter.addAction("locationAction");
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction(IntentConstants.ACTION_SCENE_EXECUTE);
        filter.addAction("ACTION_HOOMID");
        // One receiver serves both the system actions in this filter and the local device-list
        // update; onDestroy unregisters it from both.
        this.homeReceiver = new HomeBroadcastReceiver2(this);
        registerReceiver(this.homeReceiver, filter);
        // the device list's update is sent locally (RemoteMessageDispatcher)
        LocalBroadcastManager.getInstance(this).registerReceiver(this.homeReceiver, new IntentFilter("UPDATE_DEVICE_LIST"));


        this.pageFragments = new ArrayList();
        this.deviceFragment = new HomeFragment();
        this.sceneFragment = new DeviceFragment();
        this.roomFragment = new AreaListFragment();
        this.userFragment = new UserFragment();
        // The order in which pages are added sets the positions used by selectPage and
        // onPageSelected.
        this.pageFragments.add(this.deviceFragment);
        this.pageFragments.add(this.roomFragment);
        this.pageFragments.add(this.sceneFragment);
        this.pageFragments.add(this.userFragment);
        
        RemoteCommands.getScenarioVisible(Preferences.getCountryId(Preferences.getCurrentUser()), Preferences.getCurrentUser());
        RemoteCommands.getAreaUpdate();
        RemoteCommands.getSceneList(String.valueOf(4));
        RemoteCommands.getSceneList(String.valueOf(5));
        this.viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), this.pageFragments));
        this.viewPager.setOnPageChangeListener(this);

        this.tabGroup = ((RadioGroup)findViewById(R.id.radioGroup));
        this.tabGroup.setOnCheckedChangeListener(this);
        this.homeRadioButton = ((RadioButton)findViewById(R.id.homeRadioButton));
        this.areaRadioButton = ((RadioButton)findViewById(R.id.areaRadioButton));
        this.deviceRadioButton = ((RadioButton)findViewById(R.id.deviceRadioButton));
        this.userRadioButton = ((RadioButton)findViewById(R.id.userRadioButton));
        // Checking the home tab after the listener is set runs onCheckedChanged, which sets
        // checkedId and the home tab's action bar.
        this.homeRadioButton.setChecked(true);
        this.gatewayList = GatewayDao.getInstance().queryAll();

        this.gatewayId = getIntent().getStringExtra("gatewayId");
        // A null or empty gatewayId skips the add-gateway request.
        if (this.gatewayId != null && this.gatewayId.length() > 0) {
            initBroadcast();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(homeReceiver);
        }

        // Clears the current home both in AppContext and in HomeDao when the screen is destroyed.
        AppContext.getInstance().setCurrentHome(null);
        HomeDao.getInstance().clearHome();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to page 2 skips these refreshes; page 3 also reloads the messages, and page 0
        // reloads the type-4 scene list.
        if (this.viewPager.getCurrentItem() != 2) {
            this.messageCountMark = RemoteCommands.getMessageNoReadNum();
            this.homeListMark = RemoteCommands.getFamilyList();
            this.sceneListMark = RemoteCommands.getSceneDistanceList();
        }
        if (this.viewPager.getCurrentItem() == 3) {
            RemoteCommands.getMyMessage();
        } else if (this.viewPager.getCurrentItem() == 0) {
            RemoteCommands.getSceneList(String.valueOf(4));
        }
        // The gateway list is reloaded on every restart.
        this.gatewayList = GatewayDao.getInstance().queryAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first one right after onCreate, which has already
        // sent one; only the reply matching this latest mark reaches the home-list branch.
        this.homeListMark = RemoteCommands.getFamilyList();
        RemoteCommands.getAreaShowMode("000");
    }


}
