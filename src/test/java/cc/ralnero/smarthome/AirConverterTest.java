/*
 * Drives the air box, converter, air-conditioner, fresh-air and environment screens by clicks
 * under Robolectric, as a user would, and checks what the screens show and which messages reached
 * the server. Each test logs in through the AppHost rule and runs the clock so the home can load.
 * It then opens pages from the home grid or the devices tab and waits for each new page with
 * host.await. host.until polls for values that arrive later from server replies. Server checks
 * match received lines by their leading code and a device id or name. Results from child pages are
 * handed back to their caller with AppHost.deliver.
 */
package cc.ralnero.smarthome;

import static cc.ralnero.smarthome.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.CodeCodec;
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.util.AirQualityLevels;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Air boxes, converters, air-conditioners, fresh air and the environment group, as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class AirConverterTest {
    /**
     * A new instance per test gives each test its own AppHost, so one test's login and received
     * messages do not carry into the next.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** Home grid -> air box list. */
    private AirboxListPage openAirboxList() {
        HomePage home = host.login();
        // Gives the home 500 ms to load before a grid cell is opened; openGrid gets the cell index
        // for the air box list.
        host.run(500);
        AppHost.openGrid(home, 3);
        return host.await(AirboxListPage.class);
    }

    @Test
    public void airboxListOpensTheAirboxAndDeletesIt() {
        final AirboxListPage list = openAirboxList();
        final GridView grid = (GridView) list.findViewById(R.id.listView);
        // Screen.texts gathers the strings shown on the page; the living-room air box name must be
        // among them.
        assertTrue(Screen.texts(list).contains("客厅空气盒子"));

        // Robolectric only records the started intent; getNextStartedActivity reads it back to
        // check the target class without opening the page.
        shadowOf(grid).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AirBoxMainPage.class.getName(), open.getComponent().getClassName());

        // After the action bar's right button, a click on the same cell opens a dialog instead of
        // the page; its first item removes the air box.
        list.findViewById(R.id.actionbar_right).performClick();
        shadowOf(grid).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        // Waits until the grid's adapter is empty, then checks that the server got a CC line
        // naming the air box id.
        host.until("the removal", () -> grid.getAdapter().getCount() == 0);
        assertTrue(host.serverGot("CC ", "AB000001"));
    }

    @Test
    public void airboxShowsReadingsWithTipsAndDetectsAgain() {
        AirboxListPage list = openAirboxList();
        shadowOf((GridView) list.findViewById(R.id.listView)).performItemClick(0);
        final AirBoxMainPage page = host.await(AirBoxMainPage.class);
        // The readings come from a server reply, so the test polls until the temperature shows
        // before checking the other fields.
        host.until("the readings", () -> text(page, R.id.temp_value).equals("22.5"));
        host.until("the battery", () -> text(page, R.id.power_tv).equals("80%"));
        assertEquals("45%", text(page, R.id.humi_value));
        assertEquals("30", text(page, R.id.pm_value));
        // The expected tips are read from the app's resources, so the test follows wording changes
        // in the strings.
        assertTrue(text(page, R.id.pm_tip).endsWith(page.getString(R.string.air_box_path_view_tips_pm2_5_level1)));
        assertTrue(text(page, R.id.o2_tip).endsWith(page.getString(R.string.air_box_path_view_tips_o2_level3)));
        // The VOC tip is computed from the same 0.05 reading through AirQualityLevels, so it
        // follows the app's own level thresholds.
        assertTrue(text(page, R.id.voc_tip).endsWith(page.getString(AirQualityLevels.getVocLevel(0.05))));
        // The score is recomputed from the same six inputs the page receives, so only a difference
        // in how the page calls computeScore fails here.
        assertEquals(String.valueOf(AirQualityLevels.computeScore(22.5, 45, 30, 0.05, 800, 20.9)), text(page, R.id.score));
        assertEquals("20.9", text(page, R.id.o2_value));

        // detect asks for a fresh reading; the next reply carries temperature 23.5, so the poll
        // ends once that shows.
        page.findViewById(R.id.detect).performClick();
        host.until("the new readings", () -> text(page, R.id.temp_value).equals("23.5"));
    }

    @Test
    public void airboxHistoryDrawsTheWeekOfTheTemperature() {
        AirboxListPage list = openAirboxList();
        shadowOf((GridView) list.findViewById(R.id.listView)).performItemClick(0);
        AirBoxMainPage main = host.await(AirBoxMainPage.class);
        main.findViewById(R.id.temp_btn).performClick();
        final AirBoxDetailPage page = host.await(AirBoxDetailPage.class);
        // sortedKeys stays null until the week's history reply arrives; polling for non-null
        // avoids reading it too early.
        host.until("the week's readings", () -> page.sortedKeys != null);
        assertEquals(1, page.sortedKeys.length); // the one reading the air box has taken this week

        View chart = page.findViewById(R.id.chartView);
        // Drawing the chart onto a 100 by 100 off-screen bitmap runs its draw code. After that,
        // the value and name fields are checked.
        chart.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("22.5", text(page, R.id.air_value_tv));
        assertEquals(page.getString(R.string.airbox_temp), text(page, R.id.air_name_tv));
        assertTrue(host.serverGot("DF ", "AB000001"));
    }

    @Test
    public void airboxMenuRenamesAndDeletesTheAirbox() {
        AirboxListPage list = openAirboxList();
        shadowOf((GridView) list.findViewById(R.id.listView)).performItemClick(0);
        final AirBoxMainPage page = host.await(AirBoxMainPage.class);
        page.findViewById(R.id.actionbar_right).performClick();
        // The right action-bar button shows the menu's content view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_view).getVisibility());
        ListView menu = (ListView) page.findViewById(R.id.layout);

        // populateItems makes the ListView create its child views so getChildAt can return them.
        // Item 0 renames and item 3 deletes.
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // The rename popup's input starts with the current name.
        EditText input = (EditText) page.modifyNamePopup.getContentView().findViewById(R.id.input);
        assertEquals("客厅空气盒子", input.getText().toString());
        input.setText("卧室空气盒子");
        page.modifyNamePopup.getContentView().findViewById(R.id.ok).performClick();
        host.until("the new name", () -> text(page, R.id.actionbar_title).equals("卧室空气盒子"));
        // The location field keeps its value through the rename.
        assertEquals("深圳", text(page, R.id.location));

        page.findViewById(R.id.actionbar_right).performClick();
        // The menu is opened again; its children from the first populateItems are reused for the
        // delete item.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        page.deleteDevicePopup.getContentView().findViewById(R.id.ok).performClick();
        // The page finishes after the delete is confirmed. Both the rename (CB line with the new
        // name) and the delete (CC line with the id) must have reached the server.
        host.until("the page to close", page::isFinishing);
        assertTrue(host.serverGot("CB ", "卧室空气盒子"));
        assertTrue(host.serverGot("CC ", "AB000001"));
    }

    /** Devices tab -> the converter group's first converter -> ConverterConfigure. */
    private ConverterConfigure openConverter() {
        return openConverter(R.string.mainpage_converter);
    }

    private ConverterConfigure openConverter(int groupName) {
        return openConverter(groupName, 0);
    }

    /**
     * groupName is a string resource id; the loop compares it with each device group's name and
     * keeps the index of the last match.
     */
    private ConverterConfigure openConverter(int groupName, int child) {
        HomePage home = host.login();
        host.run(500);
        // Switches the home to the devices tab, whose expandable list holds the device groups.
        home.findViewById(R.id.deviceRadioButton).performClick();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.deviceExpList);
        int group = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (((DeviceGroup) list.getExpandableListAdapter().getGroup(g)).getName().equals(home.getString(groupName))) {
                group = g;
            }
        }
        AppHost.clickChild(list, group, child);
        return host.await(ConverterConfigure.class);
    }

    @Test
    public void converterShowsItsPortAndControllersAndRemovesOne() {
        final ConverterConfigure page = openConverter();
        assertEquals("客厅转换器", text(page, R.id.actionbar_title));
        // The port's device name is expected to be the first entry of the converter_child_air_band
        // array.
        assertEquals(page.getResources().getStringArray(R.array.converter_child_air_band)[0], text(page, R.id.tv_converter_name));
        final ListView controllers = (ListView) page.findViewById(R.id.converter_listview);
        assertTrue(Screen.texts(page).contains("客厅空调"));

        shadowOf(controllers).populateItems();
        // The long-click listener is called directly with the first child. Its popup's delete item
        // removes the controller, and a CC line with RC000005 must reach the server.
        controllers.getOnItemLongClickListener().onItemLongClick(controllers, controllers.getChildAt(0), 0, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.delete).performClick();
        host.until("the removal", () -> controllers.getAdapter().getCount() == 0);
        assertTrue(host.serverGot("CC ", "RC000005"));
    }

    @Test
    public void airConditionerFromTheConverterSendsItsState() {
        final ConverterConfigure converter = openConverter();
        final ListView controllers = (ListView) converter.findViewById(R.id.converter_listview);
        shadowOf(controllers).performItemClick(0);
        final ControllerAirPage page = host.await(ControllerAirPage.class);
        // 24 is the temperature the converter reports for this controller.
        host.until("the reported temperature", () -> text(page, R.id.temperature).equals("24"));
        assertEquals(page.getResources().getStringArray(R.array.controller_air_mode_name)[1], text(page, R.id.mode_name));
        page.findViewById(R.id.switch_wind).performClick();
        // switch_wind makes the page wait for the converter's answer. The looper is then idled 5 s
        // so the page gives up that wait.
        host.until("the converter's answer", () -> page.waitingReply);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // past the page's wait for the answer
        host.run(800); // the page takes the next key after 0.8 s
        // The temperature still reads 24 after the wind key, before the next key is pressed.
        assertEquals("24", text(page, R.id.temperature));
        page.findViewById(R.id.switch_temp_up).performClick();
        // replaceAll keeps only the word characters of the message's "code" field, and
        // decodeLongCode turns them back into a state. One temperature-up press from 24 must give
        // 25.
        host.until("the control", () -> host.server.getReceived().stream().anyMatch(s -> s.startsWith("CE ") && s.contains("RC000005")
                && CodeCodec.decodeLongCode(s.replaceAll(".*\"code\":\"(\\w*)\".*", "$1")).getCurTemp() == 25));

        // After this page finishes, the converter page is still there. Clicking its first
        // controller again opens a new air page, which must show the 25 the converter now reports.
        page.finish();
        shadowOf(controllers).performItemClick(0);
        final ControllerAirPage again = host.await(ControllerAirPage.class);
        host.until("the state the converter reports", () -> text(again, R.id.temperature).equals("25"));
    }

    @Test
    public void converterAddsAControllerWithNameAreaAndAddress() {
        final ConverterConfigure converter = openConverter();
        converter.findViewById(R.id.add_converterControl).performClick();
        ConverterControlSettingPage page = host.await(ConverterControlSettingPage.class);
        page.findViewById(R.id.convertercontrol_name).performClick();
        // AppHost.answer fills the name dialog and confirms it, and the name field then shows the
        // new name.
        AppHost.answer(page.nameDialog, "餐厅空调");
        assertEquals("餐厅空调", text(page, R.id.convertercontrol_name));

        page.findViewById(R.id.area_name).performClick();
        AreaSelectionPage_N areas = host.await(AreaSelectionPage_N.class);
        // Gives the area grid 100 ms to fill before its second cell is clicked.
        host.run(100);
        shadowOf((GridView) areas.findViewById(R.id.gridView)).performItemClick(1);
        // deliver hands the area page's result back to the setting page. Grid item 1 is the area
        // shown as the first-floor bedroom, whose room id 2 appears in the saved message.
        AppHost.deliver(areas, page);
        assertEquals("1层卧室", text(page, R.id.area_name));

        page.findViewById(R.id.devicenum_tv).performClick();
        AppHost.answer(page.addressDialog, "2");
        assertEquals("2", text(page, R.id.devicenum_tv));

        page.findViewById(R.id.actionbar_right).performClick();
        host.until("the page to close", page::isFinishing);
        // The saved controller is delivered back to the converter page; its list must then show
        // the new name. The DB line must carry that name, the converter id and room id 2.
        AppHost.deliver(page, converter);
        ListView controllers = (ListView) converter.findViewById(R.id.converter_listview);
        shadowOf(controllers).populateItems();
        assertTrue(Screen.texts(converter).toString(), Screen.texts(converter).contains("餐厅空调"));
        assertTrue(host.server.getReceived().stream().anyMatch(s -> s.startsWith("DB ") && s.contains("餐厅空调")
                && s.contains("CV000001") && s.contains("\"room_id\":2")));
    }

    @Test
    public void converterAdvancedSettingShowsAndWritesBaudRateAndParity() {
        ConverterConfigure converter = openConverter();
        converter.findViewById(R.id.add_converterControl).performClick();
        ConverterControlSettingPage setting = host.await(ConverterControlSettingPage.class);
        setting.findViewById(R.id.hight_setting_bt).performClick();
        final ConverterHightSettingPage page = host.await(ConverterHightSettingPage.class);
        // The baud rate and parity come from the device, so the test polls for 9600 before reading
        // the parity text.
        host.until("the device's baud rate", () -> text(page, R.id.convertercontrol_botelv).equals("9600"));
        assertEquals("无校验", text(page, R.id.yanzheng_tv));

        page.findViewById(R.id.botelv_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // List position 5 is chosen, which shows as 19200 and is sent as "baud_rate":5.
        dialog.getListView().performItemClick(null, 5, 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's confirm handling run before the next dialog opens.
        host.run(50);
        page.findViewById(R.id.yanzheng_layout).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Parity position 2 shows as even parity and is sent as "checksum":2.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertEquals("19200", text(page, R.id.convertercontrol_botelv));
        assertEquals("偶验证", text(page, R.id.yanzheng_tv));

        page.findViewById(R.id.actionbar_right).performClick();
        host.until("the page to close", page::isFinishing);
        // Saving sends one E6 line for CV000001 that carries both chosen indexes, not the
        // displayed values.
        assertTrue(host.server.getReceived().stream().anyMatch(s -> s.startsWith("E6 ") && s.contains("CV000001")
                && s.contains("\"baud_rate\":5") && s.contains("\"checksum\":2")));
    }

    @Test
    public void converterSettingShowsItsVersionAndUpgradesIt() {
        ConverterConfigure converter = openConverter();
        converter.findViewById(R.id.actionbar_right).performClick();
        final ConverterSettingPage page = host.await(ConverterSettingPage.class);
        // The version arrives from the device; once V1.0 shows, the update field must read the
        // up-to-date string.
        host.until("the version", () -> text(page, R.id.set_version_tv).equals("V1.0"));
        assertEquals(page.getString(R.string.wallsocket_configure_version_ok), text(page, R.id.update_tv));
        assertEquals("1层客厅", text(page, R.id.area_name));

        page.findViewById(R.id.update_layout).performClick();
        // Pressing update shows the confirm popup and sends a DD line with the converter id.
        host.until("the upgrade progress", () -> page.confirmPopup.isShowing());
        assertTrue(host.serverGot("DD ", "CV000001"));
    }

    @Test
    public void converterUpdateTipOpensItsSettings() {
        final ConverterConfigure converter = openConverter();
        final View tip = converter.findViewById(R.id.update_tip);
        // The update tip stays hidden until the newer firmware is reported; polling waits for it
        // before clicking.
        host.until("the newer firmware", () -> tip.getVisibility() == View.VISIBLE);
        tip.performClick();
        final ConverterSettingPage page = host.await(ConverterSettingPage.class);
        host.until("the version", () -> text(page, R.id.set_version_tv).equals("V1.0"));
    }

    @Test
    public void converterSettingRenamesAndDeletesTheConverter() {
        final ConverterConfigure converter = openConverter();
        converter.findViewById(R.id.actionbar_right).performClick();
        final ConverterSettingPage page = host.await(ConverterSettingPage.class);
        page.findViewById(R.id.device_name_layout).performClick();
        AppHost.answer(page.deviceNamePopup, "餐厅转换器");
        page.findViewById(R.id.actionbar_right).performClick();
        host.until("the page to close", page::isFinishing);
        // The new name is delivered back and must appear in the converter page's title.
        AppHost.deliver(page, converter);
        assertEquals("餐厅转换器", text(converter, R.id.actionbar_title));
        assertTrue(host.serverGot("CB ", "餐厅转换器"));

        converter.findViewById(R.id.actionbar_right).performClick();
        final ConverterSettingPage again = host.await(ConverterSettingPage.class);
        again.findViewById(R.id.delete_bt).performClick();
        host.until("the page to close", again::isFinishing);
        AppHost.deliver(again, converter);
        // Deleting from the settings page, once its result is delivered, also finishes the
        // converter page, and a CC line with CV000001 is sent.
        assertTrue(converter.isFinishing());
        assertTrue(host.serverGot("CC ", "CV000001"));
    }

    @Test
    public void freshAirSetsWindSpeedModeAndTimer() {
        // Opens the first converter of the air-converter group, whose first port controller is the
        // fresh-air unit.
        ConverterConfigure converter = openConverter(R.string.mainpage_air_converter);
        assertEquals("卧室空调转换器", text(converter, R.id.actionbar_title));
        shadowOf((ListView) converter.findViewById(R.id.converter_listview)).performItemClick(0);
        ConverterWindPage page = host.await(ConverterWindPage.class);
        page.findViewById(R.id.wind_switch).performClick();
        page.findViewById(R.id.wind_wind).performClick();
        // With the unit on, wind clicks step from auto to low.
        assertEquals("自动", text(page, R.id.wind_wind_tv));
        page.findViewById(R.id.wind_wind).performClick();
        assertEquals("低速", text(page, R.id.wind_wind_tv));
        // The unit is then turned off and on again around further wind clicks. Afterwards one
        // click again moves from auto to low, the same step as after the first switch-on.
        page.findViewById(R.id.wind_switch).performClick(); // off, the wind is set to auto
        page.findViewById(R.id.wind_wind).performClick();
        assertEquals("自动", text(page, R.id.wind_wind_tv));
        page.findViewById(R.id.wind_switch).performClick();
        page.findViewById(R.id.wind_wind).performClick();
        assertEquals("低速", text(page, R.id.wind_wind_tv));
        page.findViewById(R.id.wind_mode).performClick();
        // One mode click shows ventilation mode.
        assertEquals("通风换气", text(page, R.id.wind_mode_tv));

        page.findViewById(R.id.wind_close).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.timelayout).getVisibility());
        View picker = page.findViewById(R.id.wind_numberPicker);
        // The picker is laid out at 100 by 500 so the touch points fall inside it. The drag from y
        // 300 to y 200 moves it upward by 100 pixels.
        picker.layout(0, 0, 100, 500);
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 50, 200, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 50, 200, 0));
        page.findViewById(R.id.wind_ok).performClick();
        // Confirming shows the timer 00:59:59 and hides the timer layout again.
        assertEquals("00:59:59", text(page, R.id.wind_timer_textview));
        assertEquals(View.GONE, page.findViewById(R.id.timelayout).getVisibility());
        // Each change above sends a CE line for RC000006; the test waits for at least five rather
        // than an exact count.
        host.until("the state sent", () -> host.server.getReceived().stream().filter(s -> s.startsWith("CE ") && s.contains("RC000006")).count() >= 5);

        page.finish();
        shadowOf((ListView) converter.findViewById(R.id.converter_listview)).performItemClick(0);
        ConverterWindPage again = host.await(ConverterWindPage.class);
        // A reopened page must show the switch as on, from the state its converter keeps.
        host.until("the state its converter keeps", () -> again.findViewById(R.id.wind_switch_iv).isSelected());
    }

    /** Home grid -> environment group. */
    private EnvironmentActivity openEnvironment() {
        HomePage home = host.login();
        host.run(500);
        // Opens the grid cell whose index leads to the environment group.
        AppHost.openGrid(home, 5);
        return host.await(EnvironmentActivity.class);
    }

    private static String temperatureOn(ViewPager pager, int page) {
        // Pages of the pager are tagged with their position. A page not yet created gives an empty
        // string, so host.until keeps polling instead of throwing.
        View v = pager.findViewWithTag(page);
        return v == null ? "" : ((TextView) v.findViewById(R.id.temperature)).getText().toString();
    }

    @Test
    public void environmentGroupShowsEachAreasAirDevicesAndControlsThem() {
        final EnvironmentActivity page = openEnvironment();
        final ViewPager air = (ViewPager) page.findViewById(R.id.viewPager_enviroment_air);
        assertTrue(Screen.texts(page).containsAll(java.util.Arrays.asList("客厅", "卧室")));
        assertEquals("客厅空调", text(page, R.id.actionbar_title));
        // The first area's first unit is the living-room air-conditioner; its converter reports
        // 24, and a BA line for CV000001 is sent.
        host.until("the state its converter reports", () -> temperatureOn(air, 0).equals("24"));
        assertTrue(host.serverGot("BA ", "CV000001"));

        // Switching to the second area shows its first unit, the bedroom fresh-air unit, and sends
        // a BA line for its converter CA000001.
        page.findViewById(R.id.areagroup2).performClick();
        assertEquals("卧室新风", text(page, R.id.actionbar_title));
        host.until("the link to its converter", () -> host.serverGot("BA ", "CA000001"));
        // Moving the pager to position 1 changes the title to the bedroom air-conditioner once the
        // host has run.
        air.setCurrentItem(1);
        host.run(100);
        assertEquals("卧室空调", text(page, R.id.actionbar_title));
        air.findViewWithTag(1).findViewById(R.id.switch_temp_up).performClick();
        // One temperature-up press on that unit must end at 27.
        host.until("the unit's new temperature", () -> temperatureOn(air, 1).equals("27"));
        air.findViewWithTag(1).findViewById(R.id.mode_warm).performClick();
        // The warm-mode key is sent as a CE line with remote button id 4.
        host.until("the warm mode's key", () -> host.serverGot("CE ", "\"remote_button_id\":4"));
    }

    @Test
    public void converterWithoutControllersSetsItsPortsDeviceModel() {
        // Child 1 of the converter group is a second converter with no controllers, so its port
        // row opens the model page directly.
        final ConverterConfigure converter = openConverter(R.string.mainpage_converter, 1);
        assertEquals("书房转换器", text(converter, R.id.actionbar_title));
        converter.findViewById(R.id.converter_layout_1).performClick();
        final ConverterControlPage page = host.await(ConverterControlPage.class);
        ExpandableListView models = (ExpandableListView) page.findViewById(R.id.deviceExpList);
        // Choosing group 1, child 2 and saving shows that model's name under the converter. It
        // also sends an E6 line for CV000002 with port_device_type 2 and device_brand 3.
        AppHost.clickChild(models, 1, 2);
        page.findViewById(R.id.actionbar_right).performClick();
        host.until("the page to close", page::isFinishing);
        AppHost.deliver(page, converter);
        assertEquals("大金新风机", text(converter, R.id.tv_converter_name));
        assertTrue(host.server.getReceived().stream().anyMatch(s -> s.startsWith("E6 ") && s.contains("CV000002")
                && s.contains("\"port_device_type\":2") && s.contains("\"device_brand\":3")));
    }
}
