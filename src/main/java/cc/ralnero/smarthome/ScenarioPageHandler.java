/*
 * Carries out the scenario editing callbacks by writing straight into ScenarioConfigPage's shared
 * fields. onEdit loads the scenario at the scene list's current position: it copies its actions
 * into deviceValues, records its name, type, category and icon, clears and reselects the matching
 * device items, highlights that category's icon and shows a fragment for the category. onInsert
 * switches the page into creation mode with the timing type and the first category highlighted.
 * initBroadcast drops the current scenario from the list. Each method relies on the page's lists
 * and views already being filled.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.Scenario;
import cc.ralnero.ijia2.model.SceneType;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.ScenarioEditListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ScenarioPageHandler implements ScenarioEditListener {
    final ScenarioConfigPage page;
    /**
     * Remote type looked up for each action key in the plain-remote branch of category 8. As a
     * field, it keeps the value of the last key processed, and that value later decides whether
     * setPosition gets a key id or an integer.
     */
    private int kind;

    ScenarioPageHandler(ScenarioConfigPage page) {
        this.page = page;
    }

    @Override
    public void initHandler() {
        page.initHandler();
    }

    @Override
    public void onEdit() {
        // Edit scene
        page.pendingMode = 2;
        // 1. clear selection
        for (int i = 0; i < page.categories.size(); i++) {
            // getChildAt only returns rows currently laid out, so rows off screen or not yet
            // created come back null and are skipped.
            View view = page.categoryListView.getChildAt(i);
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setSelected(false);
            }
        }
        // 2. update toolbar
        page.actionBarHolder.setRightButton(0, R.drawable.auto_scene_save);
        // 3. get scene name and value
        int position = page.sceneListFragment.position;
        // A fresh map is used so values from an earlier edit do not carry over. putAll below
        // copies the scenario's action entries into it.
        page.deviceValues = new HashMap<>();
        Scenario scenario = (Scenario) page.sceneListFragment.getItems().get(position);
        HashMap map;
        page.originalName = scenario.getName();
        page.sceneType = scenario.getActionType();
        // The category is stored as a string. A non-numeric value makes parseInt throw
        // NumberFormatException before anything else is loaded.
        page.originalCategoryId = Integer.parseInt(scenario.getDeviceType());
        page.sceneIndex = scenario.getIcon();
        // Editing starts from the stored category, and the switch below branches on it.
        page.categoryId = page.originalCategoryId;
        map = scenario.getActions();
        page.deviceValues.putAll(map);
        // Maps a device id, formed by dropping the last character of an action key, to a number
        // handed to DeviceListFragment alongside the item list.
        HashMap<String,Integer> devicesCount = new HashMap<>();

        switch (page.categoryId) {
            case 1:
                // Within category 1, sceneType 8 treats lights as on/off and 13 treats them as
                // dimmable levels. Any other sceneType leaves the lights and fragment untouched.
                if (page.sceneType == 8) {
                    // Every light is reset first, so only lights named in the scenario end up
                    // selected.
                    for (LightItem lightItem : (List<LightItem>) page.lightDevices) {
                        lightItem.setSelected(false);
                        lightItem.setDeviceState(false);
                    }
                    devicesCount.clear();
                    for (String key : (Set<String>) map.keySet()) {
                        // For example, key "abc2" gives deviceId "abc". An empty key would make
                        // substring throw StringIndexOutOfBoundsException.
                        String deviceId = key.substring(0, key.length() - 1);
                        Integer count = devicesCount.get(deviceId);
                        Integer value = (Integer) map.get(key);
                        for (LightItem lightItem: (List<LightItem>) page.lightDevices) {
                            // Items match on the full key, while counts are kept per deviceId. So
                            // keys "abc1" and "abc2" that both match items give {"abc": 2}. A key
                            // with no matching item is not counted.
                            if (key.equals(lightItem.getId())) {
                                if (count != null) {
                                    devicesCount.put(deviceId, count + 1);
                                }
                                else {
                                    count = 1;
                                    devicesCount.put(deviceId, count);
                                }
                                lightItem.setSelected(true);
                                // Only value 1 turns the light on. Any other value leaves it off.
                                lightItem.setDeviceState(value == 1);
                                break;
                            }
                        }
                    }
                    // Linear scan for the category whose type code is 1. If none exists,
                    // selectedIndex ends at categories.size(), getChildAt returns null and no icon
                    // is highlighted.
                    page.selectedIndex = 0;
                    // Select
                    for (SceneType sceneType : (List<SceneType>) page.categories) {
                        if (sceneType.getTypeCode() == 1)
                            break;
                        page.selectedIndex++;
                    }
                    View lightView = page.categoryListView.getChildAt(page.selectedIndex);
                    if (lightView != null)
                        ((ImageView) lightView.findViewById(R.id.imageView)).setSelected(true);
                    page.deviceListFragment = new DeviceListFragment(page.lampList, devicesCount);
                    page.showFragment(page.deviceListFragment);
                } else if (page.sceneType == 13) {
                    for (LightItem lightItem : (List<LightItem>) page.dimmableList) {
                        lightItem.setSelected(false);
                        lightItem.setDeviceState(false);
                    }
                    devicesCount.clear();
                    for (String key : (Set<String>) map.keySet()) {
                        String deviceId = key.substring(0, key.length() - 1);
                        Integer count = devicesCount.get(deviceId);
                        Integer value = (Integer) map.get(key);
                        for (LightItem lightItem : (List<LightItem>) page.dimmableList) {
                            if (key.equals(lightItem.getId())) {
                                if (count != null) {
                                    devicesCount.put(deviceId, count);
                                }
                                else {
                                    // Unlike the on/off branch, this stores the first matching
                                    // key's level for the device, not a count. A later key of the
                                    // same device keeps that level. Since HashMap order is
                                    // unspecified, which key comes first is not fixed.
                                    devicesCount.put(deviceId, value);
                                }
                                lightItem.setSelected(true);
                                // Level 0 means off and any other level means on. The level itself
                                // is kept for the list to show.
                                lightItem.setDeviceState(value != 0);
                                lightItem.setLevel(value);
                                break;
                            }
                        }
                    }
                    page.selectedIndex = 0;
                    // Select
                    for (SceneType sceneType : (List<SceneType>) page.categories) {
                        // Dimmable lights are highlighted under type code 31, not 1.
                        if (sceneType.getTypeCode() == 31)
                            break;
                        page.selectedIndex++;
                    }
                    View dimmableView = page.categoryListView.getChildAt(page.selectedIndex);
                    if (dimmableView != null)
                        ((ImageView) dimmableView.findViewById(R.id.imageView)).setSelected(true);
                    page.deviceListFragment = new DeviceListFragment(page.dimmableList, devicesCount);
                    page.showFragment(page.deviceListFragment);
                }
                break;
            case 2:
                // Every curtain is reset first
                Iterator curtainIterator = page.curtainList.iterator();
                while (curtainIterator.hasNext()) {
                    CurtainItem curtainItem = (CurtainItem) curtainIterator.next();
                    curtainItem.setSelected(false);
                    curtainItem.setDeviceState(false);
                }
                devicesCount.clear();
                // Curtains follow the same counting rule as on/off lights: each key matching a
                // curtain adds one to its deviceId's count, and value 1 means on.
                for (String key : (Set<String>) map.keySet()) {
                    String deviceId = key.substring(0, key.length() - 1);
                    Integer count = devicesCount.get(deviceId);
                    Integer value = (Integer) map.get(key);
                    for (CurtainItem curtainItem : (List<CurtainItem>) page.curtainList) {
                        if (key.equals(curtainItem.getId())) {
                            if (count != null) {
                                devicesCount.put(deviceId, count + 1);
                            }
                            else {
                                count = 1;
                                devicesCount.put(deviceId, count);
                            }
                            curtainItem.setSelected(true);
                            curtainItem.setDeviceState(value == 1);
                            break;
                        }
                    }
                }
                page.selectedIndex = 0;
                // Select
                for (SceneType sceneType : (List<SceneType>) page.categories) {
                    if (sceneType.getTypeCode() == 2)
                        break;
                    page.selectedIndex++;
                }
                View curtainView = page.categoryListView.getChildAt(page.selectedIndex);
                if (curtainView != null)
                    ((ImageView) curtainView.findViewById(R.id.imageView)).setSelected(true);
                page.deviceListFragment = new DeviceListFragment(page.curtainList, devicesCount);
                page.showFragment(page.deviceListFragment);
                break;
            case 5:
                // Every shortcut is reset first, so only shortcuts named in the scenario end up selected.
                for (AutoSceneItem shortcutItem : (List<AutoSceneItem>) page.autoSceneItems) {
                    shortcutItem.setSelected(false);
                    shortcutItem.setDeviceState(false);
                }
                for (String key : (Set<String>) map.keySet()) {
                    Integer value = (Integer) map.get(key);
                    for (AutoSceneItem shortcutItem : (List<AutoSceneItem>) page.autoSceneItems) {
                        if (key.equals(shortcutItem.getId())) {
                            shortcutItem.setSelected(true);
                            shortcutItem.setDeviceState(value == 1);
                            page.autoSceneItems.indexOf(shortcutItem);
                            break;
                        }
                    }
                }
                // Shortcuts have no per-device count, so their fragment is built from the item
                // list alone.
                page.selectedIndex = 0;
                for (SceneType sceneType : (List<SceneType>) page.categories) {
                    if (sceneType.getTypeCode() == 5)
                        break;
                    page.selectedIndex++;
                }
                View shortcutView = page.categoryListView.getChildAt(page.selectedIndex);
                if (shortcutView != null)
                    ((ImageView) shortcutView.findViewById(R.id.imageView)).setSelected(true);
                page.deviceListFragment = new DeviceListFragment(page.autoSceneItems);
                page.showFragment(page.deviceListFragment);
                break;
            case 8: {
                // value and scenarioConfig are overwritten for each key, so only the last entry
                // processed reaches the fragment set up below.
                Controller remoteItem = new Controller();
                Integer value = null;
                AirControlState scenarioConfig = null;
                for (Controller controller : (List<Controller>) page.remoteList) {
                    controller.setSelected(false);
                }
                for (String key: (Set<String>) map.keySet()) {
                    // sceneType 11 stores a full air state per remote, matched by the map key.
                    if (page.sceneType == 11) {
                        scenarioConfig = (AirControlState) map.get(key);
                        for (Controller controller : (List<Controller>) page.remoteList) {
                            if (key.equals(controller.getId())) {
                                controller.setSelected(true);
                                controller.setState(scenarioConfig);
                                page.remoteList.indexOf(controller);
                                break;
                            }
                        }
                    } else if (page.sceneType == 12) {
                        scenarioConfig = (AirControlState) map.get(key);
                        // For converter scenarios the controller is found by the device id inside
                        // the state, not by the map key.
                        String converterId = scenarioConfig.getDeviceId();
                        for (Converter2 converterGroup : (List<Converter2>) page.converterList) {
                            for (Controller controller : (List<Controller>) converterGroup.getItems()) {
                                if (converterId.equals(controller.getId())) {
                                    controller.setSelected(true);
                                    converterGroup.setSelected(true);
                                    controller.setState(scenarioConfig);
                                    page.remoteList.indexOf(controller);
                                    // break leaves only the inner loop, so later groups are still
                                    // searched.
                                    break;
                                }
                            }
                        }
                    } else if (page.sceneType == 15) {
                        scenarioConfig = (AirControlState) map.get(key);
                        String converterId = scenarioConfig.getDeviceId();
                        for (Converter converter : (List<Converter>) page.airConverterList) {
                            for (Controller controller : (List<Controller>) converter.getScenes()) {
                                if (converterId.equals(controller.getId())) {
                                    controller.setSelected(true);
                                    converter.setSelected(true);
                                    controller.setState(scenarioConfig);
                                    page.remoteList.indexOf(controller);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Entries of remote type 4 hold a Controller whose key id gives the state
                        // (1 means on). Other types hold an Integer, where 1 gives the off state
                        // and anything else gives on.
                        kind = ControllerDao.getInstance().getRemoteType(key);
                        if (kind == 4)
                            remoteItem = (Controller) map.get(key);
                        else
                            value = (Integer) map.get(key);
                        for (Controller controller : (List<Controller>) page.remoteList) {
                            if (key.equals(controller.getId())) {
                                controller.setSelected(true);
                                if (kind == 4) {
                                    controller.setDeviceState(remoteItem.getKeyId() == 1);
                                }
                                else {
                                    controller.setDeviceState(value != 1);
                                }
                                page.remoteList.indexOf(controller);
                                break;
                            }
                        }
                    }
                }
                // Category icon by scene type: plain remotes use type code 8, sceneType 12 uses 28
                // and sceneType 15 uses 41.
                if (page.sceneType != 12 && page.sceneType != 15) {
                    page.selectedIndex = 0;
                    for (SceneType sceneType : (List<SceneType>) page.categories) {
                        if (sceneType.getTypeCode() == 8)
                            break;
                        page.selectedIndex++;
                    }
                }
                else if (page.sceneType == 12) {
                    page.selectedIndex = 0;
                    for (SceneType sceneType : (List<SceneType>) page.categories) {
                        if (sceneType.getTypeCode() == 28)
                            break;
                        page.selectedIndex++;
                    }
                }
                else if (page.sceneType == 15) {
                    page.selectedIndex = 0;
                    for (SceneType sceneType : (List<SceneType>) page.categories) {
                        if (sceneType.getTypeCode() == 41)
                            break;
                        page.selectedIndex++;
                    }
                }
                else {
                    page.selectedIndex = 0;
                }
                View remoteView = page.categoryListView.getChildAt(page.selectedIndex);
                if (remoteView != null)
                    ((ImageView) remoteView.findViewById(R.id.imageView)).setSelected(true);
                // Converter scenes reopen ConverterSelectionFragment with the last loaded state as
                // its preset, so tapping a converter starts from the stored settings.
                if (page.sceneType == 12) {
                    page.pendingFragment = new ConverterSelectionFragment(page.converterList);
                    // set converter
                    page.pendingFragment.setConverter(scenarioConfig);
                    page.showFragment(page.pendingFragment);
                }
                else if (page.sceneType == 15) {
                    page.airConverterFragment = new ScenarioConverterFragment(page.airConverterList);
                    // set converter
                    page.airConverterFragment.setScenario(scenarioConfig);
                    page.showFragment(page.airConverterFragment);
                }
                else {
                    page.deviceListFragment = new DeviceListFragment(page.remoteList);
                    // sceneType 11 passes the air state. Other remotes pass a position taken from
                    // the key id for remote type 4, or from the raw value otherwise, both from the
                    // last key processed.
                    if (page.sceneType == 11)
                        page.deviceListFragment.setScenarioConfig(scenarioConfig);
                    else {
                        if (kind == 4)
                            page.deviceListFragment.setPosition(remoteItem.getKeyId());
                        else
                            page.deviceListFragment.setPosition(value);
                    }
                    page.showFragment(page.deviceListFragment);
                }
                break;
            }
            case 176:
                // Sockets are reset and reselected like shortcuts: value 1 means on, and no count
                // map is built.
                for (SocketItem socketItem : (List<SocketItem>) page.socketList) {
                    socketItem.setSelected(false);
                    socketItem.setDeviceState(false);
                }
                for (String key : (Set<String>) map.keySet()) {
                    Integer value = (Integer) map.get(key);
                    for (SocketItem socketItem : (List<SocketItem>) page.socketList) {
                        if (key.equals(socketItem.getId())) {
                            socketItem.setSelected(true);
                            socketItem.setDeviceState(value == 1);
                            page.socketList.indexOf(socketItem);
                            break;
                        }
                    }
                }
                page.selectedIndex = 0;
                for (SceneType sceneType : (List<SceneType>) page.categories) {
                    if (sceneType.getTypeCode() == 176)
                        break;
                    page.selectedIndex++;
                }
                View socketView = page.categoryListView.getChildAt(page.selectedIndex);
                if (socketView != null)
                    ((ImageView) socketView.findViewById(R.id.imageView)).setSelected(true);
                page.deviceListFragment = new DeviceListFragment(page.socketList);
                page.showFragment(page.deviceListFragment);
                break;
            // Timing scenarios are switched to sceneType 9 and highlight the first category row.
            case 999:
                // Timing type
                page.sceneType = 9;
                map.keySet().iterator();
                page.timeLayout.setVisibility(View.VISIBLE);
                View timingView = page.categoryListView.getChildAt(0);
                page.selectedIndex = 0;
                // This branch reads row 0 with no null check, so the category list must already
                // have laid out at least one row.
                ImageView imageView2 = (ImageView) timingView.findViewById(R.id.imageView);
                imageView2.setSelected(true);
                break;
            // Other category ids still update the page fields set above, but no category is
            // highlighted and no fragment is shown.
            default:
                break;
        }
    }

    /**
     * pendingMode 1 marks creation, versus 2 for editing. The new scene starts as the timing type
     * with row 0 highlighted. Row 0 must already be laid out, since only the image view inside it
     * is null-checked.
     */
    @Override
    public void onInsert() {
        // Create scene
        page.pendingMode = 1;
        page.deviceValues = new HashMap<>();
        page.sceneType = 9;
        page.timeLayout.setVisibility(View.VISIBLE);
        page.selectedIndex = 0;
        View categoryView = page.categoryListView.getChildAt(page.selectedIndex);
        View selectedCategoryView = categoryView.findViewById(R.id.imageView);
        if (selectedCategoryView != null) {
            selectedCategoryView.setSelected(true);
        }
    }

    @Override
    public void initBroadcast() {
            // Removes by index from the scene list's items, so position must be within the list,
            // or remove throws IndexOutOfBoundsException before the refresh.
            int position = page.sceneListFragment.position;

            page.sceneListFragment.getItems().remove(position);
            page.sceneListFragment.refreshList();
    }
}
