/*
 * Walks a logged-in user through the socket list, the socket and wall socket pages, and their
 * timer, delay, energy, outage, protection and settings screens. What a page shows is checked with
 * Screen.texts, and what was sent is checked through host.server or host.serverGot, with a command
 * prefix such as "CE {" plus a JSON fragment. Most tests start at openSocketList, which opens grid
 * entry 2 on the Home page, then use tap to open a socket by name. Pages that reload on return are
 * made host.current and restarted and resumed through the instrumentation, since the test stays on
 * the same activity.
 */
package cc.ralnero.smarthome;

import static cc.ralnero.smarthome.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.ralnero.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sockets and wall sockets, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    /**
     * JUnit makes a new instance for each test, so every test has its own host and server.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** Home grid -> socket list. */
    private SocketListPage openSocketList() {
        HomePage home = host.login();
        // The host runs briefly so the Home page is loaded before grid entry 2 is opened.
        host.run(300);
        AppHost.openGrid(home, 2);
        return host.await(SocketListPage.class);
    }

    /** The list's cell of the socket with this name. */
    private static TextView cell(SocketListPage list, String name) {
        // Only the grid's child views are searched, so a socket whose cell is not drawn counts as
        // missing.
        GridView grid = (GridView) list.findViewById(R.id.listView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.name);
            if (name.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private static int icon(TextView cell) {
        // The icon is the top compound drawable (the array order is left, top, right, bottom),
        // identified by the resource it was created from, or 0 when that is not known.
        return shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static int position(SocketListPage list, String name) {
        GridView grid = (GridView) list.findViewById(R.id.listView);
        // The position comes from the adapter items, so it works even when the socket's cell is
        // not drawn.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((cc.ralnero.ijia2.model.SocketItem) grid.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private <T extends Activity> T tap(SocketListPage list, String name, Class<T> page) {
        GridView grid = (GridView) list.findViewById(R.id.listView);
        int p = position(list, name);
        // The child at index p is passed as the clicked view, which matches the position only
        // while the grid is not scrolled.
        grid.performItemClick(grid.getChildAt(p), p, p);
        return host.await(page);
    }

    private static void rightButton(Activity page) {
        page.findViewById(R.id.actionbar_right).performClick();
    }

    private WallSocketPage openWallSocket() throws Exception {
        final WallSocketPage wall = tap(openSocketList(), "客厅墙插", WallSocketPage.class);
        // The wall socket page counts as loaded once its power reading "800 w" is shown.
        host.until(() -> Screen.texts(wall).contains("800 w"));
        return wall;
    }

    @Test
    public void socketListShowsStatesAndLongPressToggles() throws Exception {
        final SocketListPage list = openSocketList();
        // The wall socket's cell shows relay_state16_1, and the bedroom socket starts with the off
        // icon.
        host.until(() -> icon(cell(list, "客厅墙插")) == R.drawable.relay_state16_1);
        assertEquals(R.drawable.device_item_off, icon(cell(list, "卧室插座")));

        GridView grid = (GridView) list.findViewById(R.id.listView);
        int p = position(list, "卧室插座");
        // The long-click listener is called directly; a long press switches the socket, so its
        // icon turns to the on icon and a "CE " request for SK000001 is sent.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(p), p, p);
        host.until(() -> icon(cell(list, "卧室插座")) == R.drawable.device_item_on);
        assertNotNull(host.server.waitForReceived("CE {\"device_id\":\"SK000001\"", 1000));
    }

    @Test
    public void socketPageTogglesAndListsItsTimers() throws Exception {
        final SocketPage page = tap(openSocketList(), "卧室插座", SocketPage.class);
        final ListView timers = (ListView) page.findViewById(R.id.listView);
        // The socket starts with exactly one timer from the server.
        host.until(() -> timers.getAdapter().getCount() == 1);
        page.findViewById(R.id.toggleButton).performClick();
        // The request sent by the toggle starts with action_type 1 and action_code 1 for this
        // socket.
        host.until(() -> host.server.getReceived().toString().contains("CE {\"device_id\":\"SK000001\",\"action\":{\"action_type\":1,\"action_code\":1"));
        host.until(() -> shadowOf(page.findViewById(R.id.toggleButton).getBackground()).getCreatedFromResId()
                == R.drawable.socket_ic_checked);
    }

    @Test
    public void timerAddedOnTheSocketPageShowsAfterReload() throws Exception {
        SocketPage socket = tap(openSocketList(), "卧室插座", SocketPage.class);
        final ListView timers = (ListView) socket.findViewById(R.id.listView);
        host.until(() -> timers.getAdapter().getCount() == 1);
        socket.findViewById(R.id.timerButton).performClick();
        TimerSettingPage setting = host.await(TimerSettingPage.class);
        // The open row shows the pickers; 6 and 45 are set, then confirmed with ok before the page
        // is saved.
        setting.findViewById(R.id.openRow).performClick();
        ((NumberPicker) setting.findViewById(R.id.hourPicker)).setValue(6);
        ((NumberPicker) setting.findViewById(R.id.minutePicker)).setValue(45);
        setting.findViewById(R.id.ok).performClick();
        rightButton(setting);
        host.until(setting::isFinishing);
        String sent = host.server.waitForReceived("CE {\"device_id\":\"SK000001\",\"action\":{\"timer_id\":2", 1000);
        // The server assigns timer_id 2, and the time is sent without padding, as "6:45".
        assertTrue(sent, sent.contains("\"open_time\":\"6:45\""));

        // The socket page is made current, then restarted and resumed so it fetches its timers
        // again; the new one makes the count 2.
        host.current = socket;
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(socket);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(socket);
        host.until(() -> timers.getAdapter().getCount() == 2);
    }

    @Test
    public void delayCountsDownOnTheSocketPageAndCancels() throws Exception {
        final SocketPage socket = tap(openSocketList(), "卧室插座", SocketPage.class);
        // The host runs so the socket page's data has arrived before the delay is set.
        host.run(1000);
        socket.findViewById(R.id.delayButton).performClick();
        DelayerSettingPage delay = host.await(DelayerSettingPage.class);
        ((NumberPicker) delay.findViewById(R.id.minutePicker)).setValue(30);
        rightButton(delay);
        host.until(delay::isFinishing);
        // A delay is sent as action_type 5.
        assertNotNull(host.server.waitForReceived("CE {\"device_id\":\"SK000001\",\"action\":{\"action_type\":5", 1000));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(socket);
        // A 30-minute delay shows as "00:29:5x" once the first seconds have passed; matching the
        // prefix accepts any second from 50 to 59.
        host.until(() -> Screen.texts(socket).toString().contains("00:29:5"));
        // Tapping the button while a delay runs cancels it, sending delay_time 0 with action_code
        // 0, and the button's label returns to socket_delay.
        socket.findViewById(R.id.delayButton).performClick();
        host.until(() -> host.server.getReceived().toString().contains(
                "CE {\"device_id\":\"SK000001\",\"action\":{\"action_type\":5,\"delay_time\":0,\"action_code\":0"));
        assertEquals(socket.getString(R.string.socket_delay),
                ((TextView) socket.findViewById(R.id.delayButton)).getText().toString());
    }

    @Test
    public void wallSocketShowsPowerAndIlluminationIsSaved() throws Exception {
        final WallSocketPage wall = tap(openSocketList(), "客厅墙插", WallSocketPage.class);
        host.until(() -> Screen.texts(wall).contains("800 w"));
        wall.findViewById(R.id.illuminationButton).performClick();
        WallSocketIlluminationPage light = host.await(WallSocketIlluminationPage.class);
        final android.widget.SeekBar bar = (android.widget.SeekBar) light.findViewById(R.id.sb_detail_play_progress);
        // The brightness bar loads the stored value, 48, from the server.
        host.until(() -> bar.getProgress() == 48);
        // The return button saves the value, which shows the ok toast and sends an "E6 " request.
        light.findViewById(R.id.wallsocket_return_btn).performClick();
        host.until(() -> light.getString(R.string.wallsocket_illumination_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(host.server.waitForReceived("E6 {", 1000));
    }

    @Test
    public void wallSocketEnergyChartSnapsToTheScrolledYear() throws Exception {
        WallSocketPage wall = openWallSocket();
        wall.findViewById(R.id.energyButton).performClick();
        final WallSocketEnergy energy = host.await(WallSocketEnergy.class);
        // today's hours: on all the time at 800 W
        host.until(() -> Screen.texts(energy).contains(energy.getString(R.string.wallsocket_average_power) + "\n800"));

        // The year view asks for its data with unit_code 0.
        energy.findViewById(R.id.wallsocket_year).performClick();
        host.until(() -> Screen.texts(energy).toString().contains(energy.getString(R.string.wallsocket_year_power) + "\n"));
        assertTrue(host.serverGot("EB {", "\"unit_code\":0"));
        android.view.View scroll = energy.findViewById(R.id.scrollview);
        scroll.scrollTo(10, 0); // back to the first column, then the finger is lifted
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // 2025: on the whole year at 800 W = 7008 kWh, at 0.5 per kWh
        host.until(() -> Screen.texts(energy).contains(energy.getString(R.string.wallsocket_year_power) + "\n7008.0"));
        // The cost is the year's energy times the price: 7008.0 × 0.5 = 3504.0.
        assertTrue(Screen.texts(energy).contains(energy.getString(R.string.wallsocket_cast) + "\n3504.0"));

        energy.findViewById(R.id.wallsocket_day).performClick();
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DATE);
        // On the 12th, for example, the day view must hold 12 records, and the last one must have
        // a count of 12.
        host.until("this month's days so far", () -> energy.records != null && energy.records.size() == today
                && ((cc.ralnero.ijia2.model.SliderSetting) energy.records.get(today - 1)).getCount() == today);
    }

    @Test
    public void energyManagementShowsTheWallSocketsAndSetsThePrice() throws Exception {
        HomePage home = host.login();
        host.run(300);
        // Energy management is opened from the user tab of the Home page.
        home.findViewById(R.id.userRadioButton).performClick();
        home.findViewById(R.id.energyButton).performClick();
        final EnergyManagePage page = host.await(EnergyManagePage.class);
        final ListView sockets = (ListView) page.findViewById(R.id.wallsocket_lv);
        // yesterday: on all day at 800 W = 19.2 kWh, at 0.5 per kWh
        host.until(() -> Screen.texts(sockets).containsAll(java.util.Arrays.asList("客厅墙插", "19.2", "9.6")));

        rightButton(page);
        // Answers the price popup with 0.8.
        AppHost.answer(AppHost.latestPopup(), "0.8");
        // Yesterday's 19.2 kWh at the new price gives 19.2 × 0.8 = 15.36.
        host.until(() -> Screen.texts(page.findViewById(R.id.wallsocket_lv)).contains("15.36"));
        assertTrue(host.serverGot("B4 {", "\"peak_price\":0.8"));
    }

    @Test
    public void outageSettingIsReadAndSaved() throws Exception {
        final WallSocketPage wall = openWallSocket();
        wall.findViewById(R.id.outageButton).performClick();
        final WallSocketoutage outage = host.await(WallSocketoutage.class);
        // The outage page starts from the stored values: a limit of 3000, the live "800 w" and a
        // time of 5.
        host.until(() -> "3000".equals(text(outage, R.id.outpage_power_edit)) && "800 w".equals(text(outage, R.id.tv_power)));
        assertEquals("5", text(outage, R.id.outpage_time_edit));

        AppHost.type(outage, R.id.outpage_power_edit, "2000");
        AppHost.type(outage, R.id.outpage_time_edit, "10");
        // Turning the outage switch on makes the saved setting carry state 1.
        outage.findViewById(R.id.switch_outage_list).performClick();
        rightButton(outage);
        host.until(outage::isFinishing);
        assertEquals(outage.getString(R.string.wallsocket_outage_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.serverGot("E6 {", "\"setting_type\":1,\"device_id\":\"WS000001\",\"state\":1,\"outage_power\":2000,\"delay_time\":10"));
        // the server reports the outage power-off on: the wall socket page marks it
        host.until(() -> wall.findViewById(R.id.outageButton).isSelected());
    }

    @Test
    public void outageSettingAnswersEmptyAndOutOfRangeValues() throws Exception {
        openWallSocket().findViewById(R.id.outageButton).performClick();
        final WallSocketoutage outage = host.await(WallSocketoutage.class);
        host.until(() -> "3000".equals(text(outage, R.id.outpage_power_edit)));
        // Each row holds a power value, a time value and the toast expected when saving with them:
        // an empty power, a power of 3521 and a time of 0.
        String[][] cases = {{"", "5", outage.getString(R.string.wallsocket_outage_power_null)},
                {"3521", "5", outage.getString(R.string.wallsocket_outage_power_out)},
                {"2000", "0", outage.getString(R.string.wallsocket_outage_time_out)}};
        for (String[] c : cases) {
            AppHost.type(outage, R.id.outpage_power_edit, c[0]);
            AppHost.type(outage, R.id.outpage_time_edit, c[1]);
            rightButton(outage);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        host.run(500);
        // After all three refusals, the page is still open and no outage setting was sent.
        assertFalse(outage.isFinishing());
        assertFalse(host.serverGot("E6 {", "\"setting_type\":1"));
    }

    @Test
    public void protectSwitchesTheChargerWhenThePhoneIsFull() throws Exception {
        final WallSocketPage wall = openWallSocket();
        wall.findViewById(R.id.protectButton).performClick();
        host.run(300);
        // A battery broadcast at level 100 on AC power stands for a full phone on its charger.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 100);
        battery.putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        // The protection setting is sent as setting_type 3 with state 1 and remaining_time 10, and
        // the button is then marked.
        host.until(() -> host.serverGot("E6 {", "\"setting_type\":3,\"device_id\":\"WS000001\",\"state\":1,\"remaining_time\":10"));
        host.until(() -> wall.findViewById(R.id.protectButton).isSelected());
    }

    @Test
    public void wallSocketSettingsRenameAndMoveIt() throws Exception {
        final WallSocketPage wall = openWallSocket();
        rightButton(wall);
        final WallSocketConfigure settings = host.await(WallSocketConfigure.class);
        // The settings page shows firmware "1.0" and the up-to-date text.
        host.until(() -> "1.0".equals(text(settings, R.id.version_tv)));
        assertEquals(settings.getString(R.string.wallsocket_configure_version_ok), text(settings, R.id.update_tv));

        settings.findViewById(R.id.device_name_layout).performClick();
        // Answers the name popup with the new name.
        AppHost.answer(AppHost.latestPopup(), "客厅新墙插");
        settings.findViewById(R.id.area_layout).performClick();
        AreaSelectionPage_N areas = host.await(AreaSelectionPage_N.class);
        host.run(300);
        GridView grid = (GridView) areas.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Clicks the cell whose texts include "卧室"; picking an area finishes the area page.
            if (Screen.texts(grid.getChildAt(i)).contains("卧室")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        assertTrue(areas.isFinishing());
        AppHost.deliver(areas, settings);
        assertTrue(text(settings, R.id.area_name).contains("卧室"));

        rightButton(settings);
        host.until(settings::isFinishing);
        // Saving sends "CB " with the new name and the chosen floor 1 and room 2.
        assertTrue(host.serverGot("CB {", "\"name\":\"客厅新墙插\",\"floor_id\":1,\"room_id\":2"));
        AppHost.deliver(settings, wall);
        // Once the result is delivered, the wall socket page's own socket object has the new name.
        assertEquals("客厅新墙插", wall.socket.getName());
    }

    @Test
    public void firmwareUpgradeRunsUntilTheDeviceIsDone() throws Exception {
        final SocketPage socket = tap(openSocketList(), "卧室插座", SocketPage.class);
        // The update tip must be visible before it can be tapped to open the information page.
        host.until(() -> socket.findViewById(R.id.update_tip).getVisibility() == android.view.View.VISIBLE);
        socket.findViewById(R.id.update_tip).performClick();
        final SocketInformationPage info = host.await(SocketInformationPage.class);
        host.until(() -> "V1.0".equals(text(info, R.id.version)));
        info.findViewById(R.id.refresh).performClick();
        // Refresh starts the upgrade, and its popup must be showing.
        host.until(() -> info.upgradePopup.isShowing());
        // the page asks every 10 s until the device reports it is done
        host.until("condition", 25000, () -> "V1.1".equals(text(info, R.id.version)));
        assertEquals(info.getString(R.string.socket_update_complete), ShadowToast.getTextOfLatestToast());
        // When the upgrade finishes, the page stays open and shows the socket_update_complete
        // toast.
        assertFalse(info.isFinishing());
    }

    /** The wall socket's timer list after a reload, as the rows show it: "open close". */
    private List<String> rows(WallSocketTimeList list) {
        ListView view = (ListView) list.findViewById(R.id.wall_time_list);
        List<String> rows = new ArrayList<>();
        // Only drawn rows are read, so the list must be short enough to fit on screen.
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(((TextView) view.getChildAt(i).findViewById(R.id.open_time)).getText() + " "
                    + ((TextView) view.getChildAt(i).findViewById(R.id.close_time)).getText());
        }
        return rows;
    }

    private void reload(WallSocketTimeList list) {
        // The list is made current and then restarted and resumed, so it fetches its timers again.
        host.current = list;
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
    }

    private WallSocketTimeList openTimeList() throws Exception {
        openWallSocket().findViewById(R.id.timerButton).performClick();
        return host.await(WallSocketTimeList.class);
    }

    @Test
    public void wallSocketTimerIsAddedAndEdited() throws Exception {
        final WallSocketTimeList list = openTimeList();
        // The host runs so the timer list has loaded before a timer is added.
        host.run(500);
        rightButton(list);
        TimerSettingPage add = host.await(TimerSettingPage.class);
        // The open time is set to 7:05 and the close time to 22:30, each confirmed with ok.
        add.findViewById(R.id.openRow).performClick();
        ((NumberPicker) add.findViewById(R.id.hourPicker)).setValue(7);
        ((NumberPicker) add.findViewById(R.id.minutePicker)).setValue(5);
        add.findViewById(R.id.ok).performClick();
        add.findViewById(R.id.closeRow).performClick();
        ((NumberPicker) add.findViewById(R.id.hourPicker)).setValue(22);
        ((NumberPicker) add.findViewById(R.id.minutePicker)).setValue(30);
        add.findViewById(R.id.ok).performClick();
        rightButton(add);
        host.until(add::isFinishing);
        reload(list);
        // The rows show times with padding, as "07:05 22:30".
        host.until(() -> rows(list).equals(java.util.Collections.singletonList("07:05 22:30")));

        ListView view = (ListView) list.findViewById(R.id.wall_time_list);
        view.performItemClick(view.getChildAt(0), 0, 0);
        TimerSettingPage edit = host.await(TimerSettingPage.class);
        // The edit page opens with the timer's open time shown in brackets.
        assertEquals("(07:05)", text(edit, R.id.open_time));
        edit.findViewById(R.id.modeRow).performClick();
        android.app.AlertDialog repeat = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        repeat.getListView().performItemClick(null, 1, 1); // every day
        // Both switches are turned off, so open_state and close_state are sent as 0.
        edit.findViewById(R.id.open_switch).performClick();
        edit.findViewById(R.id.close_switch).performClick();
        rightButton(edit);
        host.until(edit::isFinishing);
        // The edit is sent as action_type 6 with unpadded times, "7:5", and repeat_flag 127 for
        // the every-day choice.
        assertTrue(host.serverGot("CE {", "\"timer_id\":1,\"action_type\":6,\"open_time\":\"7:5\",\"open_state\":0,\"close_time\":\"22:30\",\"close_state\":0,\"repeat_flag\":127"));
        reload(list);
        // With both times switched off, the row shows the " --:--   --:-- " placeholders.
        host.until(() -> rows(list).equals(java.util.Collections.singletonList(" --:--   --:-- ")));
    }

    @Test
    public void wallSocketTimerIsDisabledAndDeleted() throws Exception {
        final WallSocketTimeList list = openTimeList();
        host.run(500);
        rightButton(list);
        TimerSettingPage add = host.await(TimerSettingPage.class);
        // Saving without changes still adds a timer, which shows as enabled.
        rightButton(add);
        host.until(add::isFinishing);
        reload(list);
        final ListView view = (ListView) list.findViewById(R.id.wall_time_list);
        host.until(() -> view.getChildCount() == 1 && view.getChildAt(0).findViewById(R.id.onoffImageView).isSelected());

        // Tapping the on/off icon disables the timer and sends action_code 0.
        view.getChildAt(0).findViewById(R.id.onoffImageView).performClick();
        host.until(() -> !view.getChildAt(0).findViewById(R.id.onoffImageView).isSelected());
        assertTrue(host.serverGot("CE {", "\"action_code\":0"));

        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, 0);
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // Item 0 of the long-press menu deletes the timer with action_code 2, and after a reload
        // the list is empty.
        menu.getListView().performItemClick(null, 0, 0);
        host.until(() -> host.serverGot("CE {", "\"action_code\":2"));
        reload(list);
        host.until(() -> view.getChildCount() == 0);
    }

    @Test
    public void socketListEditModeDeletesASocket() throws Exception {
        final SocketListPage list = openSocketList();
        // A non-zero icon shows the list has loaded before edit mode is entered.
        host.until(() -> icon(cell(list, "卧室插座")) != 0);
        // In edit mode, tapping a socket opens a confirm popup instead of the socket page.
        rightButton(list);
        GridView grid = (GridView) list.findViewById(R.id.listView);
        int p = position(list, "卧室插座");
        grid.performItemClick(grid.getChildAt(p), p, p);
        android.view.View popup = AppHost.latestPopup().getContentView();
        popup.findViewById(R.id.ok).performClick();
        host.until(() -> list.getString(R.string.socket_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.serverGot("CC {", "\"device_id\":\"SK000001\""));
        // The deleted socket must no longer be among the grid adapter's items.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertFalse("卧室插座".equals(((cc.ralnero.ijia2.model.SocketItem) grid.getAdapter().getItem(i)).getName()));
        }
    }
}
