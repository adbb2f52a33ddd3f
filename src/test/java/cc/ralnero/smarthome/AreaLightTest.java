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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Areas, room control, lights, curtains and cleaning mode, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AreaLightTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Home page of the current login; areaCell and the layout test read it, so it must be set
     * before either is used.
     */
    private HomePage home;

    /** Logs in, waits for the device list and opens the home grid's entry at position. */
    private <T extends Activity> T openFromGrid(int position, Class<T> page) {
        // loginWithDevices waits for the CD frame and a further second of run time, so the grid's
        // pages open with the device list already loaded.
        home = host.loginWithDevices();
        AppHost.openGrid(home, position);
        // await creates the page from the intent the app started; the extra 500 ms lets the page's
        // requests and looper messages settle before the test taps it.
        T opened = host.await(page);
        host.run(500);
        return opened;
    }

    /** Taps the area cell named name in a floor pager: the first button after its name. */
    static void tapArea(View pager, String name) {
        // findText skips views that are not VISIBLE, so only a label on a shown part of the pager
        // is found.
        TextView label = AppHost.findText(pager, name);
        ViewGroup cell = (ViewGroup) label.getParent();
        // The scan starts at the label's own index, so a button placed before the label in the
        // same cell is skipped and the first ImageButton after it is tapped.
        for (int i = cell.indexOfChild(label); i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof ImageButton) {
                cell.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button in the cell of " + name);
    }

    /**
     * Gives the resource id the background drawable was created from, so icons can be compared
     * with R.drawable ids such as lamp_close and lamp_open.
     */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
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
        // received returns the first frame that starts with the prefix, so comparing it whole pins
        // the entire payload and not just its prefix.
        assertEquals("LAN c9 06 01 [03 01 12 01 01]", host.received("LAN c9 06 01")); // a dimmer's light
        // until keeps running the looper, so the open icon may appear some time after the frame
        // was sent.
        host.until(() -> background(pager.findViewById(R.id.light_iv1)) == R.drawable.lamp_open);
    }

    @Test
    public void lightsAreTurnedOffByRoomFloorOrAll() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室");
        host.run(300);
        page.findViewById(R.id.my_light_close_all).performClick();
        assertEquals("LAN c9 02 03 [ff 01 12]", host.received("LAN c9 02 03"));

        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室"); // no area chosen: floor or all
        host.run(300);
        page.findViewById(R.id.my_light_close_all).performClick();
        // With no area chosen the button opens a list dialog: item 0 sends the floor frame checked
        // next, and item 1, tapped below, sends the frame that turns off all lights.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("LAN c9 02 09 [ff 01]", host.received("LAN c9 02 09"));
        page.findViewById(R.id.my_light_close_all).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("LAN c9 02 02 [ff]", host.received("LAN c9 02 02"));
    }

    @Test
    public void curtainsOpenStopAndCloseAndTheIconFollows() {
        MyCurtainPage page = openFromGrid(1, MyCurtainPage.class);
        View pager = page.findViewById(R.id.my_curtain_vp);
        assertEquals("窗帘", ((TextView) pager.findViewById(R.id.curtain_name1)).getText().toString());
        pager.findViewById(R.id.curtain_open_iv1).performClick();
        // The three curtain frames differ only in their last byte; receivedExactly waits until
        // that whole string is among the received frames.
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 01]");
        // Only the open button is checked for the selected state.
        host.until(() -> pager.findViewById(R.id.curtain_open_iv1).isSelected());
        pager.findViewById(R.id.curtain_stop_iv1).performClick();
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 03]");
        pager.findViewById(R.id.curtain_close_iv1).performClick();
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 02]");
    }

    @Test
    public void curtainSwitchSettingsAskForTheShownCode() {
        MyCurtainPage page = openFromGrid(1, MyCurtainPage.class);
        AppHost.menu(page, 0);
        host.run(100);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows a code; the ternary picks a value that surely differs from it, which
        // must produce the wrong-input toast and leave the dialog open.
        String code = ((TextView) dialog.findViewById(R.id.codeTextView)).getText().toString();
        ((TextView) dialog.findViewById(R.id.codeEditText)).setText(code.equals("0000") ? "1111" : "0000");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(page.getString(R.string.switch_input_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.codeEditText)).setText(code);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Only once the shown code is typed back is the frame sent and SwitchListPage started.
        host.received("LAN cb ff 98 [ff 01]");
        host.await(SwitchListPage.class);
    }

    @Test
    public void curtainPageStartedByTheHostControlsEachCurtain() {
        home = host.loginWithDevices();
        // CurtainPage is started by an explicit intent from the home page, and await then creates
        // it from that recorded intent.
        home.startActivity(new android.content.Intent(home, CurtainPage.class));
        CurtainPage page = host.await(CurtainPage.class);
        host.run(500);
        assertTrue(Screen.texts(page).contains("窗帘"));
        page.findViewById(R.id.unfoldButton).performClick();
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 01]");
        page.findViewById(R.id.stopButton).performClick();
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 03]");
        page.findViewById(R.id.foldButton).performClick();
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 02]");
    }

    @Test
    public void cleaningModeLocksAndReleasesTheTickedSwitches() {
        MyLightPage lights = openFromGrid(0, MyLightPage.class);
        AppHost.menu(lights, 3);
        CleaningPage page = host.await(CleaningPage.class);
        host.run(300);
        page.findViewById(R.id.lockButton).performClick();
        // With nothing ticked, Lock only shows a toast.
        assertEquals(page.getString(R.string.cleaning_choose_first), ShadowToast.getTextOfLatestToast());

        android.widget.ExpandableListView list = (android.widget.ExpandableListView) page.findViewById(R.id.switchExpList);
        list.performItemClick(list.getChildAt(0), 0, 0); // opens the first group
        host.run(100);
        // Once the first group is open, its header is list row 0, so row 1 holds the first switch
        // and its check box.
        android.widget.CheckBox box = (android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.checkBox);
        box.performClick();
        page.findViewById(R.id.lockButton).performClick();
        String lock = host.received("LAN cb ff 96");
        // Only the start is checked, since the rest of the frame depends on which switch was
        // ticked; Unlock must then send the same frame with its opening "[ff 01" changed to "[ff
        // 02".
        assertTrue(lock, lock.startsWith("LAN cb ff 96 [ff 01 00 01 ")); // lock one switch
        host.awaitToast("设置清扫模式成功");
        page.findViewById(R.id.unlockButton).performClick();
        host.receivedExactly(lock.replace("[ff 01", "[ff 02"));
        host.awaitToast("解除清扫模式成功");
    }

    @Test
    public void olderLightPagesStartedByTheHostSwitchAndTurnOff() {
        home = host.loginWithDevices();
        home.startActivity(new android.content.Intent(home, LightPage.class));
        LightPage page = host.await(LightPage.class);
        host.run(500);
        page.findViewById(R.id.all_down_btn).performClick();
        // The dialog's neutral button sends the same all-lights frame as item 1 of MyLightPage's
        // list.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        host.receivedExactly("LAN c9 02 02 [ff]");

        GridView areas = (GridView) page.findViewById(R.id.gridView);
        // rowOf climbs from the label up to the grid's direct child, the cell clickCell needs to
        // work out the item position.
        clickCell(AppHost.rowOf(areas, AppHost.findText(areas, "卧室")));
        LightDetailPage detail = host.await(LightDetailPage.class);
        host.run(500);
        assertTrue(Screen.texts(detail).contains("床头灯"));
        detail.findViewById(R.id.button).performClick();
        host.receivedExactly("LAN c9 06 01 [03 01 12 01 01]");
        detail.findViewById(R.id.all_down_btn).performClick();
        host.receivedExactly("LAN c9 02 03 [ff 01 12]");
    }

    @Test
    public void dimmerBrightnessIsReadAndSet() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        tapArea(page.findViewById(R.id.my_light_vp_down), "卧室");
        host.run(300);
        page.findViewById(R.id.my_light_vp).findViewById(R.id.bright_iv1).performClick();
        host.received("LAN ca 06 54");
        host.run(500);
        View popup = AppHost.latestPopup().getContentView();
        assertEquals("100", ((TextView) popup.findViewById(R.id.my_light_num)).getText().toString());

        SeekBar bar = (SeekBar) popup.findViewById(R.id.my_light_seekbar);
        bar.setProgress(42);
        // setProgress alone sends nothing; the set frame is expected only once the listener's
        // onStopTrackingTouch is called, as when a finger lifts.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("LAN ca 06 9a [03 12 01 2d]", host.received("LAN ca 06 9a"));
    }

    @Test
    public void chosenAreaLayoutIsStoredAndUsedByTheLightPage() {
        MyLightPage page = openFromGrid(0, MyLightPage.class);
        AppHost.menu(page, 2);
        AreaLayoutSet layout = host.await(AreaLayoutSet.class);
        // Choosing the layout and pressing the action-bar right button sends B8 with area_layout
        // 2, and the page then finishes.
        layout.findViewById(R.id.six).performClick();
        layout.findViewById(R.id.actionbar_right).performClick();
        assertEquals("B8 {\"area_layout\":2,\"link_token\":\"000\"}", host.received("B8"));
        host.run(500);
        assertTrue(layout.isFinishing());

        // Going back and reopening grid entry 0 builds a new MyLightPage, which must use the
        // stored layout: its two_three_tv1 shows the area 客厅.
        page.findViewById(R.id.actionbar_left).performClick();
        AppHost.openGrid(home, 0);
        MyLightPage again = host.await(MyLightPage.class);
        host.run(1000);
        assertEquals("客厅", ((TextView) again.findViewById(R.id.two_three_tv1)).getText().toString());
    }

    @Test
    public void newAreaWithAnInternalPictureIsSavedAndSynced() {
        HomePage home = host.loginWithDevices();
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
        View popup = AppHost.latestPopup().getContentView();
        popup.findViewById(R.id.area_inside).performClick();
        // The picture page is built directly from the recorded for-result intent, and its result
        // is handed back with receiveResult, as AppHost.deliver does.
        android.content.Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        InternalImageSelectionPage images = org.robolectric.Robolectric.buildActivity(InternalImageSelectionPage.class, pick).setup().get();
        shadowOf((GridView) images.findViewById(R.id.gridView)).performItemClick(3);
        shadowOf(config).receiveResult(pick, Activity.RESULT_OK, shadowOf(images).getResultIntent());

        shadowOf(config).clickMenuItem(R.id.save);
        // The new area is sent with room_id 3 and an empty link_token.
        assertEquals("B2 {\"room_id\":3,\"floor_id\":1,\"area_name\":\"书房\",\"link_token\":\"\"}", host.received("B2"));
        host.run(500);
        assertTrue(config.isFinishing());
        // areaCell reads the field, so the test's local home page is stored there first.
        this.home = home;
        assertTrue(Screen.texts(areaCell("书房")).contains("书房"));
    }

    /** Opens the Areas tab with all areas shown and returns the grid cell of the named area. */
    private View areaCell(String name) {
        home.findViewById(R.id.areaRadioButton).performClick();
        host.run(300);
        home.findViewById(R.id.actionbar_left).performClick();
        // Taps the first item of the left drawer's menu, which per the javadoc shows all areas.
        shadowOf((ListView) home.findViewById(R.id.content_view_left).findViewById(R.id.layout)).performItemClick(0);
        host.run(300);
        // The grid is found by its adapter type, not by id, because the home page also holds the
        // device grid.
        GridView grid = areaGrid(home.getWindow().getDecorView());
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((cc.ralnero.ijia2.model.AreaItem) grid.getItemAtPosition(i)).getAreaName())) {
                // A grid only has child views for cells on screen, so scrolling to the match is
                // needed before findText can find its label.
                grid.setSelection(i); // scrolls to it, as the user does
                host.run(100);
            }
        }
        return AppHost.rowOf(grid, AppHost.findText(grid, name));
    }

    /** The shown grid of areas under root, or null. */
    private static GridView areaGrid(View root) {
        // isShown requires the view and all its ancestors to be visible, a stricter test than the
        // visibility check in AppHost.findText.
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
        // A grid's child index counts only cells on screen, so the first visible position is
        // added: first visible 4 and child 1 give position 5.
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(cell);
        // The listener is called directly, with the position also passed as the item id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
    }

    private void clickCell(View cell) {
        GridView grid = (GridView) cell.getParent();
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(cell);
        // Uses the same position rule as longPress, so a click goes to the cell's real item even
        // after scrolling.
        grid.performItemClick(cell, position, position);
    }

    private void dialogButton(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // The 100 ms run lets the app act on the button before the next check.
        host.run(100);
    }

    @Test
    public void areaWithDevicesIsNotDeletedAndIsRenamed() {
        home = host.loginWithDevices();
        longPress(areaCell("卧室"));
        // The negative button deletes; for an area that still has devices it only shows the
        // area_delete_cuowu toast.
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.area_delete_cuowu), ShadowToast.getTextOfLatestToast());

        longPress(areaCell("客厅"));
        // The neutral button opens AreaConfigPage with the area's current name filled in.
        dialogButton(android.content.DialogInterface.BUTTON_NEUTRAL);
        AreaConfigPage config = host.await(AreaConfigPage.class);
        assertEquals("客厅", ((TextView) config.findViewById(R.id.areaNameEditText)).getText().toString());
        AppHost.type(config, R.id.areaNameEditText, "大客厅");
        shadowOf(config).clickMenuItem(R.id.save);
        // A rename keeps the area's own room_id 1 and sends the new name.
        assertEquals("B2 {\"room_id\":1,\"floor_id\":1,\"area_name\":\"大客厅\",\"link_token\":\"\"}", host.received("B2"));
        host.run(500);
        assertTrue(config.isFinishing());
    }

    @Test
    public void emptyAreaIsDeletedHereAndAtTheServer() {
        home = host.loginWithDevices();
        longPress(areaCell("阳台"));
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.socket_delete_success), ShadowToast.getTextOfLatestToast());
        // Deleting an empty area sends B3 with its floor and room ids.
        assertEquals("B3 {\"floor_id\":1,\"room_id\":9,\"link_token\":\"000\"}", host.received("B3"));
        host.run(300);
        assertEquals(null, AppHost.findText(areaGrid(home.getWindow().getDecorView()), "阳台"));
        // One of the three areas is gone, so the grid holds 2.
        assertEquals(2, areaGrid(home.getWindow().getDecorView()).getCount());
    }

    @Test
    public void roomControlSwitchesItsLightAndCurtain() {
        home = host.loginWithDevices();
        clickCell(areaCell("客厅"));
        AreaDetailPage room = host.await(AreaDetailPage.class);
        host.run(500);
        assertTrue(Screen.texts(room).containsAll(java.util.Arrays.asList("吊灯", "筒灯", "窗帘")));
        // the air remote's converter is reported online: its icon shows selected
        TextView remote = AppHost.findText(room.findViewById(R.id.viewPager_device), "客厅空调");
        ViewGroup cell = (ViewGroup) remote.getParent();
        // The remote's icon is the view just before its label in the cell; until waits because the
        // online report arrives after the page opens.
        host.until(() -> background(cell.getChildAt(cell.indexOfChild(remote) - 1)) == R.drawable.converter_wind_icon3);
        room.findViewById(R.id.viewPager).findViewById(R.id.group1).performClick();
        assertEquals("LAN c9 02 01 [01 01 11 01 02]", host.received("LAN c9 02 01"));
        ViewGroup curtains = (ViewGroup) room.findViewById(R.id.viewPager_curtain);
        // shown is the first child of the curtain pager, and child 1 holds the next curtain, 纱帘.
        View shown = curtains.getChildAt(0); // the next curtain's page is built beside it
        assertEquals(java.util.Arrays.asList("窗帘", "纱帘"), java.util.Arrays.asList(
                ((TextView) shown.findViewById(R.id.name)).getText().toString(),
                ((TextView) curtains.getChildAt(1).findViewById(R.id.name)).getText().toString()));
        shown.findViewById(R.id.unfoldButton).performClick(); // the tapped page's labels follow
        // A tap on unfold turns that page's unfold label white.
        assertEquals(room.getResources().getColor(R.color.white), ((TextView) shown.findViewById(R.id.unfoldTv)).getCurrentTextColor());
        shown.findViewById(R.id.foldButton).performClick();
        // Fold sends the same curtain frame as MyCurtainPage's close button.
        host.receivedExactly("LAN c9 03 01 [02 01 11 01 02]");
    }
}
