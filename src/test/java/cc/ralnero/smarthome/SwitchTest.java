/*
 * Exercises the gateway's wall switch screens end to end against the fake server held by the
 * AppHost rule. Each test logs in with devices and opens a page from home. It then checks both
 * what the screens show and the gateway frames and server requests that host.server received. The
 * app is advanced only through host.run, host.until and host.await, so a frame is checked after
 * the step that sends it. Dialogs are answered through the latest AlertDialog, and results between
 * pages are carried with AppHost.deliver.
 */
package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The gateway's wall switch panels: the switch list, configuring a switch, adding a switch. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own host and
     * server.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set by openSwitchList and read by switchSettings, so switchSettings needs openSwitchList to
     * have run first in the same test.
     */
    private MyLightPage lights;

    /** Runs the app until the gateway has received a frame with this op code and payload start ("98 [ff 01"). */
    private String gateway(String op) {
        // A one-slot array lets the lambda hand the matched line back, because a lambda cannot
        // assign a local variable.
        String[] found = new String[1];
        host.until("the gateway's " + op, () -> {
            for (String s : host.server.getReceived()) {
                // Only lines beginning "LAN " count. The op text is matched from index 10, so the
                // caller gives exactly what follows the first ten characters, brackets and spaces
                // included. The first match in the log wins, even one received before this call.
                if (s.startsWith("LAN ") && s.substring(10).startsWith(op)) {
                    found[0] = s;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the code the open code dialog shows (or another) and confirms. */
    private void answerCode(String typed) {
        host.run(100); // the dialog's show listener puts the check on its button
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With null, the code the dialog itself displays is typed, so the check passes. Any other
        // text is expected to fail it.
        String code = ((TextView) dialog.findViewById(R.id.codeTextView)).getText().toString();
        ((EditText) dialog.findViewById(R.id.codeEditText)).setText(typed == null ? code : typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Home → lights → menu "switch settings" → the code → the switch list. */
    private SwitchListPage openSwitchList() {
        HomePage home = host.loginWithDevices();
        AppHost.openGrid(home, 0);
        lights = host.await(MyLightPage.class);
        return switchSettings();
    }

    /** The lights page's menu "switch settings" → the code → the switch list. */
    private SwitchListPage switchSettings() {
        // Menu item 0 of the lights page is the code-guarded switch settings entry.
        AppHost.menu(lights, 0);
        answerCode(null);
        return host.await(SwitchListPage.class);
    }

    /** The child row of the switch named name in the list. */
    private static View switchRow(ExpandableListView list, String name) {
        // Child views are built fresh from the adapter rather than read from the screen, so a
        // switch is found whether or not its group is expanded. The method returns null when no
        // row has the name, which callers use to see a removal.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void switchSettingsNeedTheCodeAndListTheSwitchesByKindWithLinkErrors() {
        HomePage home = host.loginWithDevices();
        AppHost.openGrid(home, 0);
        MyLightPage lights = host.await(MyLightPage.class);
        AppHost.menu(lights, 0);
        // A wrong code must keep the list closed and raise the wrong-input toast. The correct code
        // is then answered on the latest dialog.
        answerCode("x");
        assertEquals(lights.getString(R.string.switch_input_wrong), ShadowToast.getTextOfLatestToast());
        answerCode(null);
        SwitchListPage list = host.await(SwitchListPage.class);
        // Opening the list must send the gateway the 98 frame with ff 01. Leaving the list later
        // expects ff 00.
        gateway("98 [ff 01]");

        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.deviceExpList);
        List<String> kinds = new ArrayList<String>();
        // The group headers are collected so the assertion message shows the kinds that were found
        // when one is missing.
        for (int g = 0; g < view.getExpandableListAdapter().getGroupCount(); g++) {
            View group = view.getExpandableListAdapter().getGroupView(g, false, null, view);
            kinds.add(((TextView) group.findViewById(R.id.name)).getText().toString());
        }
        assertTrue(kinds.toString(), kinds.containsAll(Arrays.asList(list.getString(R.string.switch_type_light),
                list.getString(R.string.switch_type_dimmable), list.getString(R.string.switch_type_curtain))));
        assertNotNull(switchRow(view, "卧室调光开关"));
        // the curtain switch lost its link at the gateway; the light switch did not
        host.until(() -> switchRow(view, "客厅窗帘开关").findViewById(R.id.abnormalTextView).getVisibility() == View.VISIBLE);
        // This is read only after waiting for the curtain switch's mark. A hidden mark here is
        // therefore not just the state from before link errors are reported.
        assertEquals(View.GONE, switchRow(view, "客厅灯开关").findViewById(R.id.abnormalTextView).getVisibility());

        gateway("62"); // the authorization's heartbeat while the page is open
        // After leaving through the action bar's left button, the host is run so the page can send
        // its release frame before that frame is awaited.
        list.findViewById(R.id.actionbar_left).performClick();
        host.run(200);
        gateway("98 [ff 00]"); // released on exit
    }

    @Test
    public void aSwitchWithALinkErrorIsRemovedWithItsCode() throws Exception {
        SwitchListPage list = openSwitchList();
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.deviceExpList);
        host.until(() -> switchRow(view, "客厅窗帘开关").findViewById(R.id.abnormalTextView).getVisibility() == View.VISIBLE);
        // Tapping the link-error label starts removal, which again asks for the code.
        switchRow(view, "客厅窗帘开关").findViewById(R.id.abnormalTextView).performClick();
        answerCode(null);
        // The row can leave the list before the server has answered, so the success toast is
        // checked only after a further run.
        host.until(() -> switchRow(view, "客厅窗帘开关") == null);
        host.run(300); // the server's answers
        assertEquals(list.getString(R.string.switch_delete_success), ShadowToast.getTextOfLatestToast());
        // Removal must reach the server in two places under key "1": the switch id list and the
        // panel's device id.
        assertFalse(host.server.getSwitchIds("1").contains(2));
        assertFalse(host.server.getDeviceIds("1").contains("00124B0001A2B302"));
    }

    /** Taps the switch named name in the list and opens the configuration the gateway sends. */
    private SwitchConfigPage configure(SwitchListPage list, String name) {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.deviceExpList);
        for (int g = 0; g < view.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < view.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = view.getExpandableListAdapter().getChildView(g, c, false, null, view);
                if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                    // The list's click handler is called directly with the row built here, and c
                    // is passed as the id.
                    list.onChildClick(view, row, g, c, c);
                    return host.await(SwitchConfigPage.class);
                }
            }
        }
        throw new AssertionError("no switch " + name);
    }

    @Test
    public void aSwitchsAreaAndPortNameAreSavedToGatewayAndServerAndShowWhenOpenedAgain() {
        SwitchListPage list = openSwitchList();
        // The count is taken before saving. The save must rewrite the panel's existing record
        // rather than add one.
        int devices = host.server.getDeviceIds("1").size();
        SwitchConfigPage config = configure(list, "客厅灯开关");
        assertTrue(Screen.texts(config).toString(), Screen.texts(config).containsAll(Arrays.asList("客厅灯开关", "吊灯")));

        config.findViewById(R.id.switchAreaRow).performClick();
        AreaSelectionPage areas = host.await(AreaSelectionPage.class);
        host.run(200);
        GridView grid = (GridView) areas.findViewById(R.id.gridView);
        shadowOf(grid).performItemClick(1); // 卧室
        AppHost.deliver(areas, config);

        config.findViewById(R.id.portNameRow).performClick();
        host.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("台灯");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving reaches both ends. A 9c frame goes to the gateway and is awaited first, then a DB
        // request goes to the server carrying the port name and room id.
        shadowOf(config).clickMenuItem(R.id.save);
        String sent = gateway("9c [01 00 12 4b 00 01 a2 b3 01");
        assertTrue(sent, sent.contains(" 00 01 12 ")); // area option: floor 1, room 2
        String add = host.received("DB ");
        assertTrue(add, add.contains("\"p1_name\":\"台灯\"") && add.contains("\"room_id\":2"));
        host.until(() -> config.isFinishing());
        assertEquals(devices, host.server.getDeviceIds("1").size()); // the panel's one record, saved again
        list.findViewById(R.id.actionbar_left).performClick();

        // Reopening from the lights page checks that the new area and port name are read back, not
        // left over from the old page.
        SwitchConfigPage again = configure(switchSettings(), "客厅灯开关");
        assertTrue(Screen.texts(again).toString(), Screen.texts(again).containsAll(Arrays.asList("1楼卧室", "台灯")));
    }

    /** The texts of every child row of an expandable list (its name views). */
    private static List<String> childNames(ExpandableListView list) {
        List<String> names = new ArrayList<String>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            }
        }
        return names;
    }

    /** On the scene selection page: picks the switch and the scene number, and asks the gateway. */
    private SwitchScenarioConfigPage queryScene(SwitchScenarioSelectionPage select) {
        // Each row opens a list dialog where item 0 is chosen, so this helper always queries the
        // first switch with the first scene number.
        select.findViewById(R.id.switchNameRow).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        select.findViewById(R.id.scenarioIdRow).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(select).clickMenuItem(R.id.query);
        return host.await(SwitchScenarioConfigPage.class);
    }

    @Test
    public void aSwitchsSceneGetsDevicesSavedAtTheGatewayAndReadBack() {
        HomePage home = host.loginWithDevices();
        AppHost.openGrid(home, 0);
        MyLightPage lights = host.await(MyLightPage.class);
        AppHost.menu(lights, 1);
        SwitchScenarioSelectionPage select = host.await(SwitchScenarioSelectionPage.class);
        host.run(200);
        SwitchScenarioConfigPage scene = queryScene(select);
        // The page's op 44 query must reach the gateway before the scene's texts and its empty
        // device list are checked.
        gateway("44 [01 01]");
        assertTrue(Screen.texts(scene).toString(), Screen.texts(scene).contains("客厅灯开关"));
        assertTrue(childNames((ExpandableListView) scene.findViewById(R.id.deviceList)).isEmpty());

        scene.findViewById(R.id.addButton).performClick();
        DeviceSelectionPage pick = host.await(DeviceSelectionPage.class);
        ExpandableListView devices = (ExpandableListView) pick.findViewById(R.id.deviceExpList);
        // Child 0 of group 0 must be 吊灯, and checking its box puts it in the scene.
        View row = devices.getExpandableListAdapter().getChildView(0, 0, false, null, devices);
        assertEquals("吊灯", ((TextView) row.findViewById(R.id.name)).getText().toString());
        ((android.widget.CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
        shadowOf(pick).clickMenuItem(R.id.save);
        AppHost.deliver(pick, scene);
        shadowOf(scene).clickMenuItem(R.id.save);
        // switch 1, scene 1: lights (2) of floor 1 room 1 (0x11), channel 1
        gateway("83 [01 01 01 01 01 02 01 11 01");
        host.until(() -> scene.isFinishing());

        // Querying the same switch and scene again must list only 吊灯, which shows the gateway kept
        // what was saved.
        SwitchScenarioConfigPage again = queryScene(select);
        assertEquals(Arrays.asList("吊灯"), childNames((ExpandableListView) again.findViewById(R.id.deviceList)));
    }

    /** Moves the seek bar of the open dialog and confirms. */
    private static void seek(int progress) {
        // Acts on whichever AlertDialog was shown last, so the caller opens the dialog first.
        // Idling afterwards lets the confirm handler update the page.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(progress);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewSensorRegistersAndIsConfiguredWithThresholdDelayAndSceneChannel() {
        HomePage home = host.loginWithDevices();
        AppHost.pick(home, R.id.smart_switch_wifi);
        host.await(SmartSwitchConfigPage.class);
        // A new switch registering at the server with id 9 is what moves the app from the wizard
        // to the configuration page awaited next.
        host.server.registerSwitch("1", "00124B0001A2B309", 9, 0xA1, 0);
        SwitchConfigPage config = host.await(SwitchConfigPage.class);

        config.findViewById(R.id.switchNameRow).performClick();
        host.run(100);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("走廊感应器");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        config.findViewById(R.id.switchAreaRow).performClick();
        AreaSelectionPage areas = host.await(AreaSelectionPage.class);
        host.run(200);
        shadowOf((GridView) areas.findViewById(R.id.gridView)).performItemClick(0);
        AppHost.deliver(areas, config);

        config.findViewById(R.id.thresholdValueRow).performClick();
        seek(400);
        config.findViewById(R.id.existenceSensorDelayRow).performClick();
        // Progress 9 is expected to show as 10分钟 and to go out as 0a in the saved frame, one more
        // than the bar's value.
        seek(9);
        // 点击设置 is the scene row's text while no scene is saved. After the scene is saved below,
        // the row must read 已设置.
        assertTrue(Screen.texts(config).toString(), Screen.texts(config).containsAll(Arrays.asList("400", "10分钟", "点击设置")));

        // the threshold's scene: a light for it, saved at the switch, turns its channel on
        config.findViewById(R.id.introSceneRow).performClick();
        // Opening the threshold's scene queries the gateway with the new switch's number 09, where
        // the lights test used 01.
        gateway("44 [09 01]");
        SwitchScenarioConfigPage scene = host.await(SwitchScenarioConfigPage.class);
        scene.findViewById(R.id.addButton).performClick();
        DeviceSelectionPage select = host.await(DeviceSelectionPage.class);
        ExpandableListView devices = (ExpandableListView) select.findViewById(R.id.deviceExpList);
        View row = devices.getExpandableListAdapter().getChildView(0, 0, false, null, devices);
        ((android.widget.CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
        shadowOf(select).clickMenuItem(R.id.save);
        AppHost.deliver(select, scene);
        shadowOf(scene).clickMenuItem(R.id.save);
        gateway("83 [09 01 01 01 01 02");
        host.until(() -> scene.isFinishing());
        // The scene page's result must be delivered back before the configuration page can show
        // the scene as set.
        AppHost.deliver(scene, config);
        assertTrue(Screen.texts(config).toString(), Screen.texts(config).contains("已设置"));

        shadowOf(config).clickMenuItem(R.id.save);
        String sent = gateway("9c [09 00 12 4b 00 01 a2 b3 09 a1");
        // scene channel 1 on, threshold 400 (0x190), delay 10 minutes
        assertTrue(sent, sent.contains(" 04 02 09 01 ") && sent.contains(" 06 04 00 78 01 90 ") && sent.contains(" 08 01 0a"));
        assertTrue(host.received("DB ").contains("走廊感应器"));
    }

    @Test
    public void theZigbeeWizardLeadsToTheNewSwitchsModesOrItsFailurePage() {
        HomePage home = host.loginWithDevices();
        AppHost.pick(home, R.id.smart_switch_zigbee);
        SmartSwitchConfigZigbee first = host.await(SmartSwitchConfigZigbee.class);
        first.findViewById(R.id.smart_zigbee_next).performClick();
        host.await(SmartSwitchTwo.class).findViewById(R.id.smart_zigbee_two_next).performClick();
        SmartSwitchThree three = host.await(SmartSwitchThree.class);
        // The cannot button leads to the failure page. The third page is still usable afterwards,
        // so the test goes on from it along the next path.
        three.findViewById(R.id.cannot).performClick();
        host.await(ConfigFailure.class);
        three.findViewById(R.id.smart_zigbee_three_next).performClick();
        host.await(SmartSwitchLast.class);
        host.server.registerSwitch("1", "00124B0001A2B30A", 10, 3, 1); // a curtain switch with one port
        SwitchConfigPage config = host.await(SwitchConfigPage.class);
        // Reached through the wizard, the configuration page opens with ACTION_CREATE, as a new
        // switch rather than an edit.
        assertEquals("ACTION_CREATE", config.getIntent().getAction());
        config.findViewById(R.id.curtainModeRow).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // its modes
        assertTrue(Screen.texts(config).toString(), Screen.texts(config).contains("模式2"));

        first.findViewById(R.id.jump).performClick(); // "jump" goes straight to the last step
        host.await(SmartSwitchLast.class);
    }
}
