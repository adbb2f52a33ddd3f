package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.protocol.CommandType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scenes on the Home pager, the scene editor, automations and location-triggered scenes. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void tapOnAHomeSceneRunsItsActions() throws Exception {
        HomePage home = host.login();
        View scene = waitForText(home, "回家");

        ((View) scene.getParent()).performClick();
        assertTrue(received("D4 ").contains("\"scene_id\":1,"));
        waitFor(() -> StateCache.getInstance().getItem(1, 1, 2) == CommandType.ON);
        waitFor(() -> home.getString(R.string.scenario_excute_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressMenuEditsHidesAndDeletesAScene() {
        HomePage home = host.login();
        View scene = (View) waitForText(home, "离家").getParent();

        scene.performLongClick();
        StartTest.latestPopup().getContentView().findViewById(R.id.new_scenario_edit).performClick();
        assertTrue(received("D5 ").contains("\"scene_id\":2,"));
        ScenarioConfigPage edit = host.await(ScenarioConfigPage.class);
        assertEquals("离家", ((TextView) edit.findViewById(R.id.enviroment_et)).getText().toString());
        waitForText(edit, "灯光组1");
        AppHost.type(edit, R.id.enviroment_et, "出门");
        edit.findViewById(R.id.actionbar_right).performClick();
        assertTrue(received("D9 ").contains("\"scene_name\":\"出门\""));
        waitFor(edit::isFinishing);

        scene.performLongClick();
        View menu = StartTest.latestPopup().getContentView();
        menu.findViewById(R.id.new_scenario_hide).performClick();
        assertTrue(received("BC ").contains("\"visible\":0"));
        waitFor(() -> home.getString(R.string.video_scene_btn_show).equals(
                ((TextView) menu.findViewById(R.id.new_scenario_hide)).getText().toString()));

        scene = (View) waitForText(home, "离家").getParent();
        scene.performLongClick();
        StartTest.latestPopup().getContentView().findViewById(R.id.new_scenario_delete).performClick();
        assertTrue(received("D3 ").contains("\"scene_id\":2,"));
        waitFor(() -> findText(home.getWindow().getDecorView(), "离家") == null);
        assertNotNull(findText(home.getWindow().getDecorView(), "回家"));
    }

    @Test
    public void addMenuCreatesASceneThatTheHomePagerShows() {
        HomePage home = host.login();
        waitForText(home, "回家");
        home.findViewById(R.id.actionbar_right).performClick();
        View addMenu = ReflectionHelpers.getField(home.addMenuAdapter, "overlayView"); // the Home page's own
        assertEquals(View.VISIBLE, addMenu.getVisibility());
        shadowOf((ListView) addMenu.findViewById(R.id.layout)).performItemClick(1);
        ScenarioConfigPage page = host.await(ScenarioConfigPage.class);

        shadowOf((ListView) page.findViewById(R.id.categoryListView)).performItemClick(1); // lights
        host.run(100);
        shadowOf((ListView) page.deviceListFragment.getView().findViewById(R.id.listView)).performItemClick(0);
        page.findViewById(R.id.actionbar_right).performClick();
        waitForText(page, "灯光组1");

        page.findViewById(R.id.actionbar_right).performClick();
        assertEquals(page.getString(R.string.scenario_input_name2), ShadowToast.getTextOfLatestToast());
        AppHost.type(page, R.id.enviroment_et, "观影");
        page.findViewById(R.id.actionbar_right).performClick();
        String add = received("D2 ");
        assertTrue(add, add.contains("\"scene_name\":\"观影\"") && add.contains("\"SW0000011\""));
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.scenario_add_success), ShadowToast.getTextOfLatestToast());

        host.returnTo(home);
        waitForText(home, "观影");
    }

    @Test
    public void automationListTogglesAndOpensAnAutomation() {
        AutoScenePage page = openAutomations();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_scene);
        View row = rowOf(list, waitForText(page, "早晨开灯"));
        android.widget.ToggleButton toggle = (android.widget.ToggleButton) row.findViewById(R.id.auto_toggle_button);
        waitFor(toggle::isChecked);

        toggle.performClick();
        assertTrue(received("D4 ").contains("\"scene_type\":2,\"autoScene_state\":0"));
        waitFor(() -> !((android.widget.ToggleButton) rowOf(list, waitForText(page, "早晨开灯"))
                .findViewById(R.id.auto_toggle_button)).isChecked());

        row = rowOf(list, waitForText(page, "早晨开灯"));
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(received("D5 ").contains("\"scene_id\":3,"));
        host.await(AutoSceneInterpose.class);
    }

    @Test
    public void automationMenuRenamesDeletesAndAddsAnAutomation() {
        AutoScenePage page = openAutomations();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_scene);
        View row = rowOf(list, waitForText(page, "早晨开灯"));
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        page.sceneSetup.getContentView().findViewById(R.id.renaming).performClick();
        host.run(100);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("晨起开灯");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(received("D9 ").contains("\"scene_name\":\"晨起开灯\""));
        row = rowOf(list, waitForText(page, "晨起开灯"));

        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        page.sceneSetup.getContentView().findViewById(R.id.delete).performClick();
        assertTrue(received("D3 ").contains("\"scene_id\":3"));
        waitFor(() -> findText(page.getWindow().getDecorView(), "晨起开灯") == null);
        assertEquals(page.getString(R.string.scenario_delete_success), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.actionbar_right).performClick();
        View menu = ReflectionHelpers.getField(page.menuAdapter, "overlayView");
        shadowOf((ListView) menu.findViewById(R.id.layout)).performItemClick(0);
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
        deliver(timer, edit);
        assertTrue(((TextView) edit.findViewById(R.id.time_flag)).getText().toString().contains("~"));

        edit.findViewById(R.id.condition_autoscene).performClick();
        AutoSceneCondition condition = host.await(AutoSceneCondition.class);
        condition.findViewById(R.id.kill_select).performClick();
        DistanceSelectPage distance = host.await(DistanceSelectPage.class); // at the home's place
        assertEquals(39.915, distance.getIntent().getDoubleExtra(DistanceSelectPage.LAT_EXTRA, 0), 1e-9);
        distance.findViewById(R.id.actionbar_right).performClick(); // "≤ 0.5" as the pickers start
        deliver(distance, condition);
        deliver(condition, edit);
        String km = edit.getString(R.string.switch_selete_kil);
        waitForText(edit, edit.getString(R.string.switch_home_distance) + "≤0.5" + km);

        edit.findViewById(R.id.condition_task).performClick();
        ScenarioConfigPage actions = host.await(ScenarioConfigPage.class);
        shadowOf((ListView) actions.findViewById(R.id.categoryListView)).performItemClick(1); // lights
        host.run(100);
        shadowOf((ListView) actions.deviceListFragment.getView().findViewById(R.id.listView)).performItemClick(0);
        actions.findViewById(R.id.actionbar_right).performClick();
        waitForText(actions, "灯光组1");
        actions.findViewById(R.id.actionbar_right).performClick();
        deliver(actions, edit);
        waitForText(edit, "灯光组1");

        edit.findViewById(R.id.actionbar_right).performClick();
        String add = received("D2 ");
        assertTrue(add, add.contains("\"condition_type\":9") && add.contains("\"SW0000011\""));
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.scenario_add_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> cached(5) != null); // the distance scenes are fetched again for the location check
        host.returnTo(page);
        String name = edit.getString(R.string.switch_home_distance) + "≤0.5";
        waitFor(() -> page.groupSceneLists.toString().contains(name)); // the list below the screen's end
    }

    @Test
    public void arrivingHomeRunsTheDistanceScene() {
        AppContext.cachedList = new java.util.ArrayList<SensorData>(); // a new process
        HomePage home = host.login();
        waitFor(() -> cached(4) != null); // fetched by the Home page, which starts LocationSvc

        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER); // the phone's GPS position at home
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        String run = received("B1 ");
        assertTrue(run, run.contains("\"scene_id\":4") && run.contains("\"location_state\":true"));
        waitFor(() -> StateCache.getInstance().getItem(1, 1, 2) == CommandType.ON);
        waitFor(() -> cached(4).getFlag()); // at home now: the next position at home sends nothing
    }

    // ------------------------------------------------------------------ helpers

    private AutoScenePage openAutomations() {
        HomePage home = host.login();
        home.findViewById(R.id.userRadioButton).performClick();
        host.run(200);
        home.findViewById(R.id.auto_scane).performClick();
        AutoScenePage page = host.await(AutoScenePage.class);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_scene);
        waitFor(() -> page.groupSceneLists != null); // the list has come
        View group = rowOf(list, waitForText(page, "我的场景"));
        list.performItemClick(group, list.getPositionForView(group), 0);
        return page;
    }

    /** Hands a finished page's result to the page that started it, as Android does. */
    private static void deliver(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The distance scene the app keeps for the location check. */
    private static SensorData cached(int sceneId) {
        if (AppContext.cachedList != null) {
            for (Object o : new java.util.ArrayList<Object>(AppContext.cachedList)) {
                if (((SensorData) o).getPercent() == sceneId) {
                    return (SensorData) o;
                }
            }
        }
        return null;
    }

    /** Runs the app until a visible view of the activity shows the text (at most 10 s). */
    private View waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            View v = findText(activity.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            host.run(50);
        }
        throw new AssertionError("\"" + text + "\" not shown: " + Screen.texts(activity));
    }

    /** The list row that holds the view. */
    private static View rowOf(View list, View v) {
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app until the server received a request starting with prefix; returns it. */
    private String received(String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            for (String r : host.server.getReceived()) {
                if (r.startsWith(prefix)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    interface Condition {
        boolean holds();
    }

    private void waitFor(Condition c) {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            host.run(50);
        }
    }
}
