package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnero.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Areas, room control, lights, curtains and cleaning mode, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AreaLightTest {
    private AppHost host;
    private HomePage home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Runs the app until the server has received a frame starting with prefix (at most 5 s). */
    private String received(String prefix) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String s : host.server.getReceived()) {
                if (s.startsWith(prefix)) {
                    return s;
                }
            }
            host.run(50);
        }
        throw new AssertionError("server got no " + prefix + ": " + host.server.getReceived());
    }

    /** Runs the app until the server has received exactly this frame (at most 5 s). */
    private void receivedExactly(String frame) {
        long end = System.currentTimeMillis() + 5000;
        while (!host.server.getReceived().contains(frame) && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertTrue("server got no " + frame + ": " + host.server.getReceived(), host.server.getReceived().contains(frame));
    }

    /** Runs the app until this toast shows (at most 5 s). */
    private void assertToast(String text) {
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in, waits for the device list and opens the home grid's entry at position. */
    private <T extends Activity> T openFromGrid(int position, Class<T> page) {
        home = host.login();
        received("CD");
        host.run(1000);
        shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(position);
        T opened = host.await(page);
        host.run(500);
        return opened;
    }

    /** The shown TextView with this text under root, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the area cell named name in a floor pager: the first button after its name. */
    static void tapArea(View pager, String name) {
        TextView label = withText(pager, name);
        ViewGroup cell = (ViewGroup) label.getParent();
        for (int i = cell.indexOfChild(label); i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof ImageButton) {
                cell.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button in the cell of " + name);
    }

    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void chooseMenu(Activity page, int row) {
        page.findViewById(R.id.actionbar_right).performClick();
        shadowOf((ListView) page.findViewById(R.id.layout)).performItemClick(row);
    }

    @Test
    public void tappingALightSwitchesItAtTheGatewayAndTheIconFollows() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室");
        host.run(300);
        View pager = page.findViewById(R.id.my_light_vp);
        assertTrue(Screen.texts(page).contains("床头灯"));
        View lamp = pager.findViewById(R.id.light_iv1);
        assertEquals(R.drawable.lamp_close, background(lamp));

        lamp.performClick();
        assertEquals("LAN c9 06 01 [03 01 12 01 01]", received("LAN c9 06 01")); // a dimmer's light
        long end = System.currentTimeMillis() + 5000;
        while (background(pager.findViewById(R.id.light_iv1)) != R.drawable.lamp_open
                && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertEquals(R.drawable.lamp_open, background(pager.findViewById(R.id.light_iv1)));
    }

    @Test
    public void lightsAreTurnedOffByRoomFloorOrAll() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室");
        host.run(300);
        page.findViewById(R.id.my_light_close_all).performClick();
        assertEquals("LAN c9 02 03 [ff 01 12]", received("LAN c9 02 03"));

        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室"); // no area chosen: floor or all
        host.run(300);
        page.findViewById(R.id.my_light_close_all).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("LAN c9 02 09 [ff 01]", received("LAN c9 02 09"));
        page.findViewById(R.id.my_light_close_all).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("LAN c9 02 02 [ff]", received("LAN c9 02 02"));
    }

    @Test
    public void curtainsOpenStopAndCloseAndTheIconFollows() {
        MyCurtainPage page = openFromGrid(1, MyCurtainPage.class);
        View pager = page.findViewById(R.id.my_curtain_vp);
        assertEquals("窗帘", ((TextView) pager.findViewById(R.id.curtain_name1)).getText().toString());
        pager.findViewById(R.id.curtain_open_iv1).performClick();
        receivedExactly("LAN c9 03 01 [02 01 11 01 01]");
        long end = System.currentTimeMillis() + 5000;
        while (!pager.findViewById(R.id.curtain_open_iv1).isSelected() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertTrue(pager.findViewById(R.id.curtain_open_iv1).isSelected());
        pager.findViewById(R.id.curtain_stop_iv1).performClick();
        receivedExactly("LAN c9 03 01 [02 01 11 01 03]");
        pager.findViewById(R.id.curtain_close_iv1).performClick();
        receivedExactly("LAN c9 03 01 [02 01 11 01 02]");
    }

    @Test
    public void curtainSwitchSettingsAskForTheShownCode() {
        MyCurtainPage page = openFromGrid(1, MyCurtainPage.class);
        chooseMenu(page, 0);
        host.run(100);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String code = ((TextView) dialog.findViewById(R.id.codeTextView)).getText().toString();
        ((TextView) dialog.findViewById(R.id.codeEditText)).setText(code.equals("0000") ? "1111" : "0000");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(page.getString(R.string.switch_input_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.codeEditText)).setText(code);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        received("LAN cb ff 98 [ff 01]");
        host.await(SwitchListPage.class);
    }

    @Test
    public void curtainPageStartedByTheHostControlsEachCurtain() {
        home = host.login();
        received("CD");
        host.run(1000);
        home.startActivity(new android.content.Intent(home, CurtainPage.class));
        CurtainPage page = host.await(CurtainPage.class);
        host.run(500);
        assertTrue(Screen.texts(page).contains("窗帘"));
        page.findViewById(R.id.unfoldButton).performClick();
        receivedExactly("LAN c9 03 01 [02 01 11 01 01]");
        page.findViewById(R.id.stopButton).performClick();
        receivedExactly("LAN c9 03 01 [02 01 11 01 03]");
        page.findViewById(R.id.foldButton).performClick();
        receivedExactly("LAN c9 03 01 [02 01 11 01 02]");
    }

    @Test
    public void cleaningModeLocksAndReleasesTheTickedSwitches() {
        MyLightPage lights = openFromGrid(0, MyLightPage.class);
        chooseMenu(lights, 3);
        CleaningPage page = host.await(CleaningPage.class);
        host.run(300);
        page.findViewById(R.id.lockButton).performClick();
        assertEquals(page.getString(R.string.cleaning_choose_first), ShadowToast.getTextOfLatestToast());

        android.widget.ExpandableListView list = (android.widget.ExpandableListView) page.findViewById(R.id.switchExpList);
        list.performItemClick(list.getChildAt(0), 0, 0); // opens the first group
        host.run(100);
        android.widget.CheckBox box = (android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.checkBox);
        box.performClick();
        page.findViewById(R.id.lockButton).performClick();
        String lock = received("LAN cb ff 96");
        assertTrue(lock, lock.startsWith("LAN cb ff 96 [ff 01 00 01 ")); // lock one switch
        assertToast("设置清扫模式成功");
        page.findViewById(R.id.unlockButton).performClick();
        receivedExactly(lock.replace("[ff 01", "[ff 02"));
        assertToast("解除清扫模式成功");
    }

    @Test
    public void olderLightPagesStartedByTheHostSwitchAndTurnOff() {
        home = host.login();
        received("CD");
        host.run(1000);
        home.startActivity(new android.content.Intent(home, LightPage.class));
        LightPage page = host.await(LightPage.class);
        host.run(500);
        page.findViewById(R.id.all_down_btn).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        receivedExactly("LAN c9 02 02 [ff]");

        GridView areas = (GridView) page.findViewById(R.id.gridView);
        View bedroom = withText(areas, "卧室");
        while (bedroom.getParent() != areas) {
            bedroom = (View) bedroom.getParent();
        }
        clickCell(bedroom);
        LightDetailPage detail = host.await(LightDetailPage.class);
        host.run(500);
        assertTrue(Screen.texts(detail).contains("床头灯"));
        detail.findViewById(R.id.button).performClick();
        receivedExactly("LAN c9 06 01 [03 01 12 01 01]");
        detail.findViewById(R.id.all_down_btn).performClick();
        receivedExactly("LAN c9 02 03 [ff 01 12]");
    }

    @Test
    public void dimmerBrightnessIsReadAndSet() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室");
        host.run(300);
        page.findViewById(R.id.my_light_vp).findViewById(R.id.bright_iv1).performClick();
        received("LAN ca 06 54");
        host.run(500);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("100", ((TextView) popup.findViewById(R.id.my_light_num)).getText().toString());

        SeekBar bar = (SeekBar) popup.findViewById(R.id.my_light_seekbar);
        bar.setProgress(42);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("LAN ca 06 9a [03 12 01 2d]", received("LAN ca 06 9a"));
    }

    @Test
    public void chosenAreaLayoutIsStoredAndUsedByTheLightPage() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        chooseMenu(page, 2);
        AreaLayoutSet layout = host.await(AreaLayoutSet.class);
        layout.findViewById(R.id.six).performClick();
        layout.findViewById(R.id.actionbar_right).performClick();
        assertEquals("B8 {\"area_layout\":2,\"link_token\":\"000\"}", received("B8"));
        host.run(500);
        assertTrue(layout.isFinishing());

        page.findViewById(R.id.actionbar_left).performClick();
        shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(0);
        MyLightPage again = host.await(MyLightPage.class);
        host.run(1000);
        assertEquals("客厅", ((TextView) again.findViewById(R.id.two_three_tv1)).getText().toString());
    }

    @Test
    public void newAreaWithAnInternalPictureIsSavedAndSynced() {
        HomePage home = host.login();
        received("CD");
        host.run(1000);
        home.findViewById(R.id.areaRadioButton).performClick();
        host.run(300);
        home.findViewById(R.id.actionbar_right).performClick();
        AreaConfigPage config = host.await(AreaConfigPage.class);

        shadowOf(config).clickMenuItem(R.id.save);
        assertEquals(config.getString(R.string.area_name_empty), ShadowToast.getTextOfLatestToast());
        AppHost.type(config, R.id.areaNameEditText, "客厅");
        shadowOf(config).clickMenuItem(R.id.save);
        assertEquals(config.getString(R.string.area_name_exist), ShadowToast.getTextOfLatestToast());

        AppHost.type(config, R.id.areaNameEditText, "书房");
        config.findViewById(R.id.areaImageView).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.area_inside).performClick();
        android.content.Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        InternalImageSelectionPage images = org.robolectric.Robolectric.buildActivity(InternalImageSelectionPage.class, pick).setup().get();
        shadowOf((GridView) images.findViewById(R.id.gridView)).performItemClick(3);
        shadowOf(config).receiveResult(pick, Activity.RESULT_OK, shadowOf(images).getResultIntent());

        shadowOf(config).clickMenuItem(R.id.save);
        assertEquals("B2 {\"room_id\":3,\"floor_id\":1,\"area_name\":\"书房\",\"link_token\":\"\"}", received("B2"));
        host.run(500);
        assertTrue(config.isFinishing());
        this.home = home;
        assertTrue(Screen.texts(areaCell("书房")).contains("书房"));
    }

    /** Opens the Areas tab with all areas shown and returns the grid cell of the named area. */
    private View areaCell(String name) {
        home.findViewById(R.id.areaRadioButton).performClick();
        host.run(300);
        home.findViewById(R.id.actionbar_left).performClick();
        shadowOf((ListView) home.findViewById(R.id.content_view_left).findViewById(R.id.layout)).performItemClick(0);
        host.run(300);
        GridView grid = areaGrid(home.getWindow().getDecorView());
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((cc.ralnero.ijia2.model.AreaItem) grid.getItemAtPosition(i)).getName2())) {
                grid.setSelection(i); // scrolls to it, as the user does
                host.run(100);
            }
        }
        View v = withText(grid, name);
        while (!(v.getParent() instanceof GridView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown grid of areas under root, or null. */
    private static GridView areaGrid(View root) {
        if (root instanceof GridView && root.isShown() && ((GridView) root).getAdapter() instanceof cc.ralnero.ijia2.adapter.AreaListAdapter) {
            return (GridView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GridView found = areaGrid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void longPress(View cell) {
        GridView grid = (GridView) cell.getParent();
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(cell);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
    }

    private void clickCell(View cell) {
        GridView grid = (GridView) cell.getParent();
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(cell);
        grid.performItemClick(cell, position, position);
    }

    private void dialogButton(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        host.run(100);
    }

    @Test
    public void areaWithDevicesIsNotDeletedAndIsRenamed() {
        home = host.login();
        received("CD");
        host.run(1000);
        longPress(areaCell("卧室"));
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.area_delete_cuowu), ShadowToast.getTextOfLatestToast());

        longPress(areaCell("客厅"));
        dialogButton(android.content.DialogInterface.BUTTON_NEUTRAL);
        AreaConfigPage config = host.await(AreaConfigPage.class);
        assertEquals("客厅", ((TextView) config.findViewById(R.id.areaNameEditText)).getText().toString());
        AppHost.type(config, R.id.areaNameEditText, "大客厅");
        shadowOf(config).clickMenuItem(R.id.save);
        assertEquals("B2 {\"room_id\":1,\"floor_id\":1,\"area_name\":\"大客厅\",\"link_token\":\"\"}", received("B2"));
        host.run(500);
        assertTrue(config.isFinishing());
    }

    @Test
    public void emptyAreaIsDeletedHereAndAtTheServer() {
        home = host.login();
        received("CD");
        host.run(1000);
        longPress(areaCell("阳台"));
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.socket_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals("B3 {\"floor_id\":1,\"room_id\":9,\"link_token\":\"000\"}", received("B3"));
        host.run(300);
        assertEquals(null, withText(areaGrid(home.getWindow().getDecorView()), "阳台"));
        assertEquals(2, areaGrid(home.getWindow().getDecorView()).getCount());
    }

    @Test
    public void roomControlSwitchesItsLightAndCurtain() {
        home = host.login();
        received("CD");
        host.run(1000);
        clickCell(areaCell("客厅"));
        AreaDetailPage room = host.await(AreaDetailPage.class);
        host.run(500);
        assertTrue(Screen.texts(room).containsAll(java.util.Arrays.asList("吊灯", "筒灯", "窗帘")));
        room.findViewById(R.id.viewPager).findViewById(R.id.group1).performClick();
        assertEquals("LAN c9 02 01 [01 01 11 01 02]", received("LAN c9 02 01"));
        room.findViewById(R.id.viewPager_curtain).findViewById(R.id.foldButton).performClick();
        assertEquals("LAN c9 03 01 [02 01 11 01 02]", received("LAN c9 03 01"));
    }
}
