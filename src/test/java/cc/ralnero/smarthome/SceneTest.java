/*
 * Drives the app under Robolectric as a user would, starting each test from a logged-in Home page
 * provided by the AppHost rule. Each step is checked in two ways: through the request text the
 * host records, matched by a command prefix such as "D4 " or "B1 " plus a JSON fragment, and
 * through host.until waits on the state cache, a toast or a view. Scene tests go through the Home
 * pager and ScenarioConfigPage. Automation tests go through openAutomations, which opens
 * AutoScenePage and expands the "我的场景" group before any automation row can be found. The location
 * tests read the static AppContext.cachedList through cached, so the arrival test empties it
 * before logging in.
 */
package cc.ralnero.smarthome;

import static cc.ralnero.smarthome.AppHost.findText;
import static cc.ralnero.smarthome.AppHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.model.SceneType;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.protocol.CommandType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scenes on the Home pager, the scene editor, automations and location-triggered scenes. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own host for page
     * lookups, waits and sent-request checks.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void tapOnAHomeSceneRunsItsActions() throws Exception {
        HomePage home = host.login();
        // waitForText returns the label, and the clickable scene tile is the label's parent, which
        // is what gets clicked.
        View scene = host.waitForText(home, "回家");

        ((View) scene.getParent()).performClick();
        // The comma after the id keeps scene 1 from also matching ids such as 10 or 12.
        assertTrue(host.received("D4 ").contains("\"scene_id\":1,"));
        // The scene's action shows up as item (1, 1, 2) switching to ON in the state cache; the
        // success toast is checked only after that.
        host.until(() -> StateCache.getInstance().getItem(1, 1, 2) == CommandType.ON);
        host.until(() -> home.getString(R.string.scenario_excute_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressMenuEditsHidesAndDeletesAScene() {
        HomePage home = host.login();
        // The tile, not its label, takes the long press that opens the scene menu.
        View scene = (View) host.waitForText(home, "离家").getParent();

        scene.performLongClick();
        AppHost.latestPopup().getContentView().findViewById(R.id.new_scenario_edit).performClick();
        // Choosing edit first fetches the scene with "D5 "; id 2 belongs to "离家".
        assertTrue(host.received("D5 ").contains("\"scene_id\":2,"));
        ScenarioConfigPage edit = host.await(ScenarioConfigPage.class);
        assertEquals("离家", ((TextView) edit.findViewById(R.id.enviroment_et)).getText().toString());
        // The save is done only after the scene's actions have loaded into the editor.
        host.waitForText(edit, "灯光组1");
        AppHost.type(edit, R.id.enviroment_et, "出门");
        edit.findViewById(R.id.actionbar_right).performClick();
        // An edited scene is saved with "D9 " and the new name, and the editor then finishes.
        assertTrue(host.received("D9 ").contains("\"scene_name\":\"出门\""));
        host.until(edit::isFinishing);

        scene.performLongClick();
        View menu = AppHost.latestPopup().getContentView();
        // The menu view is kept in a local because its hide entry is read again after the request.
        menu.findViewById(R.id.new_scenario_hide).performClick();
        assertTrue(host.received("BC ").contains("\"visible\":0"));
        // Once the scene is hidden, the same entry's label changes to the video_scene_btn_show
        // text.
        host.until(() -> home.getString(R.string.video_scene_btn_show).equals(
                ((TextView) menu.findViewById(R.id.new_scenario_hide)).getText().toString()));

        // The tile is looked up again instead of reusing the earlier reference, since the pager
        // may have redrawn its views after the hide.
        scene = (View) host.waitForText(home, "离家").getParent();
        scene.performLongClick();
        AppHost.latestPopup().getContentView().findViewById(R.id.new_scenario_delete).performClick();
        assertTrue(host.received("D3 ").contains("\"scene_id\":2,"));
        // The delete is confirmed only when no view in the whole window still shows "离家".
        host.until(() -> findText(home.getWindow().getDecorView(), "离家") == null);
        assertNull("the video group's scene stays hidden", findText(home.getWindow().getDecorView(), "回家"));
    }

    @Test
    public void addMenuCreatesASceneThatTheHomePagerShows() {
        HomePage home = host.login();
        host.waitForText(home, "回家");
        home.findViewById(R.id.actionbar_right).performClick();
        // The add menu's overlay is reached by reflection on the adapter's "overlayView" field,
        // and it must be visible after the action bar button is tapped.
        View addMenu = ReflectionHelpers.getField(home.addMenuAdapter, "overlayView"); // the Home page's own
        assertEquals(View.VISIBLE, addMenu.getVisibility());
        // Item 1 of the add menu opens an empty scene editor.
        shadowOf((ListView) addMenu.findViewById(R.id.layout)).performItemClick(1);
        ScenarioConfigPage page = host.await(ScenarioConfigPage.class);
        page.findViewById(R.id.enviroment_iv).performClick();
        View icons = AppHost.latestPopup().getContentView();
        icons.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Picks the play icon from the icon popup for the new scene.
        icons.findViewById(R.id.enviroment_play).performClick();

        shadowOf((ListView) page.findViewById(R.id.categoryListView)).performItemClick(1); // lights
        // The host runs for a while so the device list fragment has rows before row 0 is clicked.
        host.run(100);
        shadowOf((ListView) page.deviceListFragment.getView().findViewById(R.id.listView)).performItemClick(0);
        // The first right-button tap confirms the device choice, and the editor then lists "灯光组1"
        // as an action.
        page.findViewById(R.id.actionbar_right).performClick();
        host.waitForText(page, "灯光组1");

        // This tap comes while the name field is still empty, so the save is refused with the
        // scenario_input_name2 toast.
        page.findViewById(R.id.actionbar_right).performClick();
        assertEquals(page.getString(R.string.scenario_input_name2), ShadowToast.getTextOfLatestToast());
        AppHost.type(page, R.id.enviroment_et, "观影");
        page.findViewById(R.id.actionbar_right).performClick();
        String add = host.received("D2 ");
        // The add request must carry both the new name and the chosen device's id; the message
        // prints the whole request if either is missing.
        assertTrue(add, add.contains("\"scene_name\":\"观影\"") && add.contains("\"00124B0001A2B3011\""));
        host.until(page::isFinishing);
        assertEquals(page.getString(R.string.scenario_add_success), ShadowToast.getTextOfLatestToast());

        // Back on the Home page, the pager has to show the new scene.
        host.returnTo(home);
        host.waitForText(home, "观影");
    }

    @Test
    public void sceneActionOfASetTopBoxMarksTheTappedKey() {
        HomePage home = host.login();
        host.waitForText(home, "回家");
        home.findViewById(R.id.actionbar_right).performClick();
        View addMenu = ReflectionHelpers.getField(home.addMenuAdapter, "overlayView");
        shadowOf((ListView) addMenu.findViewById(R.id.layout)).performItemClick(1);
        ScenarioConfigPage page = host.await(ScenarioConfigPage.class);
        // The category row is picked by the index of SceneType.REMOTE in page.categories rather
        // than by a fixed row.
        shadowOf((ListView) page.findViewById(R.id.categoryListView)).performItemClick(page.categories.indexOf(SceneType.REMOTE));
        host.run(100);
        ListView remotes = (ListView) page.deviceListFragment.getView().findViewById(R.id.listView);
        // The remote's position is taken from the row that shows "客厅机顶盒", so it does not depend on
        // the list's order.
        shadowOf(remotes).performItemClick(remotes.getPositionForView(host.waitForText(page, "客厅机顶盒")));
        final ControllerSTBPage keys = host.await(ControllerSTBPage.class);
        // The keys can only be chosen once the learned keys have loaded, which the test detects
        // through key 24.
        host.until("the learned keys", () -> keys.isStudied(24));
        View menu = keys.findViewById(R.id.menu);
        menu.performClick();
        // In scene mode, tapping a key selects only that key: the silence key stays unselected.
        assertTrue(menu.isSelected());
        assertFalse(keys.findViewById(R.id.silence).isSelected());
    }

    @Test
    public void automationListTogglesAndOpensAnAutomation() {
        AutoScenePage page = openAutomations();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_scene);
        // rowOf finds the list row that holds the found label.
        View row = rowOf(list, host.waitForText(page, "早晨开灯"));
        android.widget.ToggleButton toggle = (android.widget.ToggleButton) row.findViewById(R.id.auto_toggle_button);
        // The automation starts out enabled.
        host.until(toggle::isChecked);

        toggle.performClick();
        // Switching it off sends "D4 " with scene_type 2 and autoScene_state 0.
        assertTrue(host.received("D4 ").contains("\"scene_type\":2,\"autoScene_state\":0"));
        // The row and its toggle are found again on each poll, since the list may redraw its rows
        // after the change.
        host.until(() -> !((android.widget.ToggleButton) rowOf(list, host.waitForText(page, "早晨开灯"))
                .findViewById(R.id.auto_toggle_button)).isChecked());

        row = rowOf(list, host.waitForText(page, "早晨开灯"));
        // A plain tap on the row fetches scene 3 with "D5 " and opens its editor.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(host.received("D5 ").contains("\"scene_id\":3,"));
        host.await(AutoSceneInterpose.class);
    }

    @Test
    public void automationMenuRenamesDeletesAndAddsAnAutomation() {
        AutoScenePage page = openAutomations();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_scene);
        View row = rowOf(list, host.waitForText(page, "早晨开灯"));
        // The long-click listener is called directly with the row and its flat position, and
        // page.sceneSetup is the popup it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        page.sceneSetup.getContentView().findViewById(R.id.renaming).performClick();
        // The host runs so that the rename dialog is showing before it is read.
        host.run(100);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("晨起开灯");
        // The positive button confirms the rename, which is sent with "D9 ".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.received("D9 ").contains("\"scene_name\":\"晨起开灯\""));
        row = rowOf(list, host.waitForText(page, "晨起开灯"));

        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        page.sceneSetup.getContentView().findViewById(R.id.delete).performClick();
        // The automation's row must leave the window, and the delete toast must follow.
        assertTrue(host.received("D3 ").contains("\"scene_id\":3"));
        host.until(() -> findText(page.getWindow().getDecorView(), "晨起开灯") == null);
        assertEquals(page.getString(R.string.scenario_delete_success), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.actionbar_right).performClick();
        View menu = ReflectionHelpers.getField(page.menuAdapter, "overlayView");
        shadowOf((ListView) menu.findViewById(R.id.layout)).performItemClick(0);
        // Item 0 of the action bar menu opens the editor with EXTRA_ACTION 0, and the default of
        // -1 would show up if the extra were missing.
        assertEquals(0, host.await(AutoSceneInterpose.class).getIntent().getIntExtra("EXTRA_ACTION", -1));
    }

    @Test
    public void newAutomationWithDistanceTimeRangeAndActionsIsSaved() {
        AutoScenePage page = openAutomations();
        page.findViewById(R.id.actionbar_right).performClick();
        View menu = ReflectionHelpers.getField(page.menuAdapter, "overlayView");
        shadowOf((ListView) menu.findViewById(R.id.layout)).performItemClick(0);
        AutoSceneInterpose edit = host.await(AutoSceneInterpose.class);

        edit.findViewById(R.id.autoscene_time).performClick();
        AutoSceneTimerPage timer = host.await(AutoSceneTimerPage.class);
        timer.findViewById(R.id.actionbar_right).performClick();
        // deliver hands the timer page's result to the editor, which then shows the time range
        // with "~" between its ends.
        AppHost.deliver(timer, edit);
        assertTrue(((TextView) edit.findViewById(R.id.time_flag)).getText().toString().contains("~"));

        edit.findViewById(R.id.condition_autoscene).performClick();
        AutoSceneCondition condition = host.await(AutoSceneCondition.class);
        condition.findViewById(R.id.kill_select).performClick();
        DistanceSelectPage distance = host.await(DistanceSelectPage.class); // at the home's place
        // The distance picker must open at the latitude stored for the home, 39.915, compared to
        // within 1e-9.
        assertEquals(39.915, distance.getIntent().getDoubleExtra(DistanceSelectPage.LAT_EXTRA, 0), 1e-9);
        distance.findViewById(R.id.actionbar_right).performClick(); // "≤ 0.5" as the pickers start
        // Results pass back along the chain in order: from the distance page to the condition
        // page, then to the editor.
        AppHost.deliver(distance, condition);
        AppHost.deliver(condition, edit);
        String km = edit.getString(R.string.switch_selete_kil);
        // The label joins the switch_home_distance text, "≤0.5" and the km unit with no spaces.
        host.waitForText(edit, edit.getString(R.string.switch_home_distance) + "≤0.5" + km);

        edit.findViewById(R.id.condition_task).performClick();
        ScenarioConfigPage actions = host.await(ScenarioConfigPage.class);
        shadowOf((ListView) actions.findViewById(R.id.categoryListView)).performItemClick(1); // lights
        host.run(100);
        shadowOf((ListView) actions.deviceListFragment.getView().findViewById(R.id.listView)).performItemClick(0);
        actions.findViewById(R.id.actionbar_right).performClick();
        host.waitForText(actions, "灯光组1");
        actions.findViewById(R.id.actionbar_right).performClick();
        AppHost.deliver(actions, edit);
        host.waitForText(edit, "灯光组1");

        edit.findViewById(R.id.actionbar_right).performClick();
        String add = host.received("D2 ");
        // condition_type 9 is the distance condition set above, and the device id is the action
        // chosen in the editor.
        assertTrue(add, add.contains("\"condition_type\":9") && add.contains("\"00124B0001A2B3011\""));
        host.until(edit::isFinishing);
        assertEquals(edit.getString(R.string.scenario_add_success), ShadowToast.getTextOfLatestToast());
        host.until(() -> cached(6) != null); // the distance scenes are fetched again for the location check
        host.returnTo(page);
        // The new automation's name is the distance label without the km unit.
        String name = edit.getString(R.string.switch_home_distance) + "≤0.5";
        host.until(() -> page.groupSceneLists.toString().contains(name)); // the list below the screen's end
    }

    @Test
    public void arrivingAndLeavingHomeRunTheirDistanceScenes() {
        // Because the list is empty here, cached cannot pick up distance scenes left by earlier
        // tests.
        AppContext.cachedList = new java.util.ArrayList<SensorData>(); // a new process
        HomePage home = host.login();
        host.until(() -> cached(4) != null); // fetched by the Home page, which starts LocationSvc

        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER); // the phone's GPS position at home
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Arriving at home runs scene 4 with "B1 " and location_state true.
        String run = host.received("B1 ");
        assertTrue(run, run.contains("\"scene_id\":4") && run.contains("\"location_state\":true"));
        // The arrive scene's action switches item (1, 1, 2) on.
        host.until(() -> StateCache.getInstance().getItem(1, 1, 2) == CommandType.ON);
        host.until(() -> cached(4).getFlag()); // at home now: the next position at home sends nothing

        Location away = new Location(LocationManager.NETWORK_PROVIDER); // 5 km from home
        away.setLatitude(39.96);
        away.setLongitude(116.40);
        away.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(away);
        // Moving away switches the same item off.
        host.until(() -> StateCache.getInstance().getItem(1, 1, 2) == CommandType.OFF); // the leave scene ran
        host.until(() -> !cached(4).getFlag()); // the arrive scene was told the phone left
        host.run(300);
        // After a pause, the item is still OFF, which shows the arrive scene did not run again
        // while the phone was away.
        assertEquals(CommandType.OFF, StateCache.getInstance().getItem(1, 1, 2)); // and it did not run
    }

    // ------------------------------------------------------------------ helpers

    private AutoScenePage openAutomations() {
        // Opens the automation page from the user tab of a freshly logged-in Home page.
        AutoScenePage page = host.openFromUserTab(host.login(), R.id.auto_scane, AutoScenePage.class);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_scene);
        // The group row cannot be found or expanded until the page has its data.
        host.until(() -> page.groupSceneLists != null); // the list has come
        View group = rowOf(list, host.waitForText(page, "我的场景"));
        // Clicking the group expands it, so the automations' child rows exist for rowOf.
        list.performItemClick(group, list.getPositionForView(group), 0);
        return page;
    }

    /** The distance scene the app keeps for the location check. */
    private static SensorData cached(int sceneId) {
        // The list may be null, and then no scene is found.
        if (AppContext.cachedList != null) {
            // The loop runs over a copy, so the app adding or removing entries meanwhile does not
            // break the iteration.
            for (Object o : new java.util.ArrayList<Object>(AppContext.cachedList)) {
                // The scene id is kept in the SensorData's percent field; the first entry with
                // that id is returned, and null is returned if none has it.
                if (((SensorData) o).getPercent() == sceneId) {
                    return (SensorData) o;
                }
            }
        }
        return null;
    }
}
