/*
 * Robolectric tests that walk through IR remotes and video groups. They cover opening remotes from
 * the list, learning and sending keys, and adding, copying, deleting and redesigning remotes. They
 * also cover the air remote's brand and code set choice, editing custom remote buttons, and
 * creating, editing and deleting video groups. Each test logs in through the AppHost rule, reaches
 * a page from the home grid or home menu by position, and waits for each next activity with
 * host.await. Sent commands are checked with host.received, given a message prefix and a text the
 * message must contain; the returned string is then searched for fields such as remote_button_id
 * or action_type. Pages that hand a result back to their caller are joined with AppHost.deliver.
 */
package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.db.ControllerButtonDao;
import cc.ralnero.ijia2.db.LearnedKey;
import cc.ralnero.ijia2.db.RemoteControlDao;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IR remotes and video groups, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /**
     * Each test gets its own AppHost. The home field further down is set only by openVideoGroups.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void remoteListShowsEachTabAndOpensTheRemote() throws Exception {
        ControllerListPage list = openRemoteList();
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // The list opens on a tab holding one remote, 客厅电视. R.id.type_mi switches to another tab,
        // whose first grid item opens ControllerMiPage.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(Screen.texts(list).contains("客厅电视"));
        list.findViewById(R.id.type_mi).performClick();
        host.run(100);
        assertTrue(Screen.texts(list).toString(), Screen.texts(list).contains("小米盒子"));
        shadowOf(grid).performItemClick(0);
        ControllerMiPage mi = host.await(ControllerMiPage.class);
        mi.findViewById(R.id.power).performClick();
        // The power key goes out as a "CE " message naming RC000003, with remote_button_id 11 and
        // action_type 2.
        String sent = host.received("CE ", "RC000003");
        assertTrue(sent, sent.contains("\"remote_button_id\":11") && sent.contains("\"action_type\":2"));
    }

    @Test
    public void learnedKeyIsStoredAndThenSentByItsKey() throws Exception {
        ControllerListPage list = openRemoteList();
        shadowOf((GridView) list.findViewById(R.id.gridview)).performItemClick(0);
        ControllerTVPage tv = host.await(ControllerTVPage.class);
        tv.findViewById(R.id.power).performClick();
        // Before any learning, pressing power only yields the R.string.controller_tv_not_study
        // toast.
        assertEquals(tv.getString(R.string.controller_tv_not_study), ShadowToast.getTextOfLatestToast());

        // The right action bar button shows a menu, and item 1 puts the page into learning mode,
        // shown by the （学习） title.
        tv.findViewById(R.id.actionbar_right).performClick();
        shadowOf(AppHost.shownMenu(tv.getWindow().getDecorView())).performItemClick(1);
        assertTrue(Screen.texts(tv).contains("客厅电视（学习）"));
        tv.findViewById(R.id.power).performClick();
        // In learning mode the same key sends action_type 3. After the reply, ControllerButtonDao
        // holds a row for RC000001 with button id 10 and study flag 1.
        host.received("CE ", "\"action_type\":3");
        host.until(() -> !ControllerButtonDao.getInstance().listByDevice("RC000001").isEmpty());
        ControllerButton learned = (ControllerButton) ControllerButtonDao.getInstance().listByDevice("RC000001").get(0);
        assertEquals(10, learned.getButtonId());
        assertEquals(1, learned.isStudy());

        // Pressing the right button again leaves learning mode, and the log is cleared. The next
        // "CE " match is therefore the real send, with action_type 2 and the learned button id 10.
        tv.findViewById(R.id.actionbar_right).performClick();
        assertTrue(Screen.texts(tv).contains("客厅电视"));
        host.server.clearReceived();
        tv.findViewById(R.id.power).performClick();
        String sent = host.received("CE ", "\"action_type\":2");
        assertTrue(sent, sent.contains("\"remote_button_id\":10"));
    }

    @Test
    public void learnedKeyPadLearnsStoresAndSendsAKey() throws Exception {
        host.login();
        // host.run(1500) gives the home data time to arrive before RemoteControlListPage is built
        // directly with Robolectric.
        host.run(1500);
        RemoteControlListPage list = Robolectric.buildActivity(RemoteControlListPage.class).setup().get();
        shadowOf((GridView) list.findViewById(R.id.listView)).performItemClick(0);
        VideoRemoteControlPage pad = host.await(VideoRemoteControlPage.class);
        // A long press on power opens VideoRemoteControlConfigPage. That page sends a "CE "
        // request naming SK0000011 and finishes itself with the 学习成功 toast.
        pad.findViewById(R.id.powerButton).performLongClick();
        VideoRemoteControlConfigPage learn = host.await(VideoRemoteControlConfigPage.class);
        host.received("CE ", "\"remote_id\":\"SK0000011\"");
        host.until(learn::isFinishing);
        assertEquals("学习成功", ShadowToast.getTextOfLatestToast());
        // The stored LearnedKey records device SK000001, the name predefined_power and code 1. A
        // later short press sends these as device_id and remote_button_id.
        LearnedKey key = (LearnedKey) RemoteControlDao.getInstance().queryAll().get(0);
        assertEquals("SK000001", key.getDeviceId());
        assertEquals("predefined_power", key.getName());
        assertEquals(1, key.getCode());

        host.server.clearReceived();
        pad.findViewById(R.id.powerButton).performClick();
        String sent = host.received("CE ", "\"action_type\":2");
        assertTrue(sent, sent.contains("\"device_id\":\"SK000001\"") && sent.contains("\"remote_button_id\":1"));
    }

    @Test
    public void addedRemoteOpensInLearningMode() throws Exception {
        HomePage home = host.login();
        host.run(1500);
        // Home menu item 2 opens AddControllerPage, which offers 卧室插座 as a host. R.id.stb then
        // opens a set-top box remote in learning mode, and a "DB " message is sent with parent
        // SK000001 and remote_type 2.
        AppHost.menu(home, 2);
        AddControllerPage add = host.await(AddControllerPage.class);
        assertTrue(Screen.texts(add).contains("卧室插座"));
        add.findViewById(R.id.stb).performClick();
        ControllerSTBPage stb = host.await(ControllerSTBPage.class);
        assertTrue(Screen.texts(stb).toString(), Screen.texts(stb).contains("机顶盒（学习）"));
        String sent = host.received("DB ", "SK000001");
        assertTrue(sent, sent.contains("\"parent_device_id\":\"SK000001\"") && sent.contains("\"remote_type\":2"));
    }

    @Test
    public void remoteMenuCopiesAndDeletesARemote() throws Exception {
        ControllerListPage list = openRemoteList();
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // The long-click listener is called directly with child 0 and position 0. This shows the
        // popup holding the copy, delete and design actions.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.custom_copy).performClick();
        // Copy sends "BE " naming RC000001. The >= wait followed by an exact check of 2 fails if
        // more than one copy shows up.
        host.received("BE ", "RC000001");
        host.until(() -> grid.getAdapter().getCount() >= 2);
        assertEquals(2, grid.getAdapter().getCount());

        // Deleting the second item also needs the confirm dialog's positive button. The "CC "
        // match only has to contain RC0, because the test does not know the copy's id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.custom_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.received("CC ", "RC0");
        host.until(() -> grid.getAdapter().getCount() <= 1);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void remoteDesignRenamesAndMovesItToAnotherHost() throws Exception {
        ControllerListPage list = openRemoteList();
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.custom_design).performClick();
        CustomDesignPage design = host.await(CustomDesignPage.class);
        // The design page starts with 卧室插座 as host. AppHost.answer fills the name popup with 卧室电视.
        assertTrue(Screen.texts(design).toString(), Screen.texts(design).contains("卧室插座"));
        design.findViewById(R.id.custom_device_name_layout).performClick();
        AppHost.answer(AppHost.latestPopup(), "卧室电视");
        design.findViewById(R.id.custom_parent_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView hosts = dialog.getListView();
        // Scans the host dialog's list and keeps the last index whose item is not 卧室插座.
        int other = -1;
        for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
            if (!"卧室插座".equals(hosts.getAdapter().getItem(i))) {
                other = i;
            }
        }
        String otherName = (String) hosts.getAdapter().getItem(other);
        shadowOf(hosts).performItemClick(other);
        assertTrue(Screen.texts(design).contains(otherName));
        // The name is entered again after the move, so the saved message carries 卧室电视.
        design.findViewById(R.id.custom_device_name_layout).performClick(); // renamed once more after the move
        AppHost.answer(AppHost.latestPopup(), "卧室电视");
        design.findViewById(R.id.actionbar_right).performClick();
        // Saving sends "CB " for RC000001 with the new name and without SK000001 as parent. The
        // page then finishes.
        String sent = host.received("CB ", "RC000001");
        assertTrue(sent, sent.contains("卧室电视") && !sent.contains("\"parent_device_id\":\"SK000001\""));
        host.until(design::isFinishing);
    }

    @Test
    public void airRemoteWithSeveralCodeSetsPicksOneOnAirStudyPage() throws Exception {
        HomePage home = host.login();
        host.run(1500);
        AppHost.menu(home, 2);
        AddControllerPage add = host.await(AddControllerPage.class);
        add.findViewById(R.id.air).performClick();
        ControllerAirBrand brands = host.await(ControllerAirBrand.class);
        ListView brandList = (ListView) brands.findViewById(R.id.country_lvcountry);
        // Brand rows are rendered one at a time through getView until one shows 格力. The brand must
        // be in the list for the loop to stop.
        int gree = 0;
        while (!Screen.texts(brandList.getAdapter().getView(gree, null, brandList)).contains("格力")) {
            gree++;
        }
        shadowOf(brandList).performItemClick(gree);
        ControllerAirPage air = host.await(ControllerAirPage.class);
        // The switch on this brand sends a learning request with brand_id 1, remote_button_id 0
        // and action_type 3, then AirStudyPage opens with two code sets.
        air.findViewById(R.id.switch_button).performClick();
        String learn = host.received("CE ", "\"brand_id\":1");
        assertTrue(learn, learn.contains("\"remote_button_id\":0") && learn.contains("\"action_type\":3"));

        AirStudyPage study = host.await(AirStudyPage.class);
        ListView codes = (ListView) study.findViewById(R.id.listView);
        assertEquals(2, codes.getAdapter().getCount());
        // Picking the second set sends "E6 " containing 格力 2, and the page finishes with
        // R.string.controller_airok. No "CE " message with action_code 0 may have reached the
        // server.
        shadowOf(codes).performItemClick(1);
        host.received("E6 ", "格力 2");
        host.until(study::isFinishing);
        assertEquals(study.getString(R.string.controller_airok), ShadowToast.getTextOfLatestToast());
        assertFalse("no cancel of the finished learning", host.serverGot("CE ", "\"action_code\":0"));
    }

    @Test
    public void airRemoteSendsTheKeyOfTheTappedMode() throws Exception {
        ControllerListPage list = openRemoteList();
        list.findViewById(R.id.type_air).performClick();
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // The air tab's first remote is 卧室空调, RC000007. Its warm mode key must be sent as
        // remote_button_id 4.
        assertTrue(Screen.texts(grid.getAdapter().getView(0, null, grid)).contains("卧室空调"));
        shadowOf(grid).performItemClick(0);
        ControllerAirPage page = host.await(ControllerAirPage.class);
        page.findViewById(R.id.mode_warm).performClick();
        String sent = host.received("CE ", "RC000007");
        assertTrue(sent, sent.contains("\"remote_button_id\":4"));
    }

    /** Logs in, lets the home's remotes come and opens the remote list from the home grid. */
    private ControllerListPage openRemoteList() {
        HomePage home = host.login();
        // host.run(1500) lets the home's remotes arrive before grid tile 6 opens
        // ControllerListPage.
        host.run(1500);
        AppHost.openGrid(home, 6);
        return host.await(ControllerListPage.class);
    }

    /** Opens the custom remote from the remote list and waits for its buttons. */
    private ControllerCustomPage openCustomRemote() {
        ControllerListPage list = openRemoteList();
        // Switches to the custom tab and opens its first remote. Waiting for 开关 means the buttons
        // have loaded before 音量 is checked.
        list.findViewById(R.id.type_custom).performClick();
        shadowOf((GridView) list.findViewById(R.id.gridview)).performItemClick(0);
        ControllerCustomPage custom = host.await(ControllerCustomPage.class);
        host.until(() -> Screen.texts(custom).contains("开关"));
        assertTrue(Screen.texts(custom).toString(), Screen.texts(custom).contains("音量"));
        return custom;
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer MotionEvent with down and event times of 0 and metaState 0, and
        // feeds it straight to the view's dispatchTouchEvent.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void customRemoteAddsADragsAButtonAndSaves() throws Exception {
        ControllerCustomPage custom = openCustomRemote();
        // Menu item 1 and then item 0 lead to ControllerCustomAddButtonPage. There the first icon
        // and the name 静音 are picked, and the result is delivered back to the custom page.
        AppHost.menu(custom, 1);
        AppHost.menu(custom, 0);
        ControllerCustomAddButtonPage add = host.await(ControllerCustomAddButtonPage.class);
        shadowOf((GridView) add.findViewById(R.id.gridview)).performItemClick(0);
        AppHost.type(add, R.id.edit, "静音");
        add.findViewById(R.id.actionbar_right).performClick();
        AppHost.deliver(add, custom);
        GridView grid = (GridView) custom.findViewById(R.id.gridview);
        // The new button is expected at adapter position 27.
        assertTrue(Screen.texts(grid.getAdapter().getView(27, null, grid)).contains("静音"));

        // Drags child 0 onto child 2. It presses 5 px inside the first cell, lets host.run(800)
        // pass, then moves and releases 5 px inside the third cell. Afterwards design slot 2 holds
        // 开关 and slot 0 is null.
        View from = grid.getChildAt(0), to = grid.getChildAt(2);
        touch(grid, android.view.MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5);
        host.run(800);
        touch(grid, android.view.MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5);
        touch(grid, android.view.MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5);
        assertEquals("开关", custom.onDesign(2).getText());
        assertEquals(null, custom.onDesign(0));

        // Menu item 3 saves. The "F5 " message containing 静音 must carry 开关 with icon_id 1 at
        // layout 2, matching the drag, followed by the save-success toast.
        AppHost.menu(custom, 3);
        String sent = host.received("F5 ", "静音");
        assertTrue(sent, sent.contains("\"name\":\"开关\",\"icon_id\":1,\"layout\":2"));
        host.awaitToast(custom.getString(R.string.account_setting_save_success));
    }

    @Test
    public void customRemoteEditsAButton() throws Exception {
        ControllerCustomPage custom = openCustomRemote();
        // Menu item 1 twice, then a tap on position 1, opens the editor on 音量. It is renamed 声音,
        // and the right button sends it as remote_button_id 2.
        AppHost.menu(custom, 1);
        AppHost.menu(custom, 1);
        shadowOf((GridView) custom.findViewById(R.id.gridview)).performItemClick(1);
        ControllerCustomAddButtonPage edit = host.await(ControllerCustomAddButtonPage.class);
        assertEquals("音量", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
        AppHost.type(edit, R.id.edit, "声音");
        edit.findViewById(R.id.actionbar_right).performClick();
        AppHost.deliver(edit, custom);
        custom.findViewById(R.id.actionbar_right).performClick();
        String sent = host.received("F5 ", "声音");
        assertTrue(sent, sent.contains("\"remote_button_id\":2,\"name\":\"声音\""));
    }

    @Test
    public void customRemoteLearnsAndResetsAKey() throws Exception {
        ControllerCustomPage custom = openCustomRemote();
        // After menu item 2, tapping position 0 sends a learning request (action_type 3) for
        // remote_button_id 1 with action_code 1. isStudied(1) then becomes true.
        AppHost.menu(custom, 2);
        GridView grid = (GridView) custom.findViewById(R.id.gridview);
        shadowOf(grid).performItemClick(0);
        String learn = host.received("CE ", "\"action_type\":3");
        assertTrue(learn, learn.contains("\"remote_button_id\":1,\"action_code\":1"));
        host.until(() -> custom.isStudied(1));

        // Tapping the learned button again shows a popup. study_delete and then ok reset the key,
        // which sends action_code 2 for remote_button_id 1.
        shadowOf(grid).performItemClick(0);
        AppHost.latestPopup().getContentView().findViewById(R.id.study_delete).performClick();
        AppHost.latestPopup().getContentView().findViewById(R.id.ok).performClick();
        String sent = host.received("CE ", "\"action_code\":2");
        assertTrue(sent, sent.contains("\"remote_button_id\":1"));
    }

    /**
     * Set only by openVideoGroups. deletedVideoGroupLeavesTheTileToAddOne returns to it after the
     * group page closes.
     */
    private HomePage home;

    /** Opens the home grid's video group tile on the group page, once the home's scenes and groups are stored. */
    private VideoGroupPage openVideoGroups() {
        home = host.login();
        // Grid tile 4 is opened only once VideoDao and SceneDao both hold rows, so the group page
        // has a group and scenes to show.
        host.until(() -> !cc.ralnero.ijia2.db.VideoDao.getInstance().findAll().isEmpty()
                && !cc.ralnero.ijia2.db.SceneDao.getInstance().queryAll().isEmpty());
        AppHost.openGrid(home, 4);
        return host.await(VideoGroupPage.class);
    }

    /** The views of the pager's first page. */
    private static View firstPage(android.support.v4.view.ViewPager pager) {
        // Takes child 0 as the first page, which relies on the pager's child order.
        return pager.getChildAt(0);
    }

    @Test
    public void videoGroupRunsItsSceneAndUsesItsRemotes() throws Exception {
        VideoGroupPage page = openVideoGroups();
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).contains("客厅影音"));
        View scenes = firstPage(page.sceneViewPager);
        assertTrue(Screen.texts(scenes).contains("回家"));
        // R.id.group1 on the first scene page runs scene 1 ("D4 " with scene_id 1) and must end
        // with the scenario success toast.
        scenes.findViewById(R.id.group1).performClick();
        String run = host.received("D4 ", "\"scene_id\":1");
        host.awaitToast(page.getString(R.string.scenario_excute_success));

        // The control area starts on RemoteControlFragment. group3 swaps in ControllerMiFragment,
        // whose power key sends button 11 for RC000003. group4 brings a grid whose item 1, 音量,
        // sends button 2 for RC000004.
        assertTrue(page.controlFragment instanceof RemoteControlFragment);
        View remotes = firstPage(page.controlViewPager);
        remotes.findViewById(R.id.group3).performClick();
        host.run(100);
        assertTrue(page.controlFragment instanceof ControllerMiFragment);
        page.controlFragment.getView().findViewById(R.id.power).performClick();
        String sent = host.received("CE ", "RC000003");
        assertTrue(sent, sent.contains("\"remote_button_id\":11"));

        remotes.findViewById(R.id.group4).performClick();
        host.run(100);
        GridView buttons = (GridView) page.controlFragment.getView().findViewById(R.id.gridview);
        host.until(() -> Screen.texts(buttons.getAdapter().getView(1, null, buttons)).contains("音量"));
        shadowOf(buttons).performItemClick(1);
        sent = host.received("CE ", "RC000004");
        assertTrue(sent, sent.contains("\"remote_button_id\":2"));
    }

    @Test
    public void newVideoGroupGetsAPickedSceneAndRemoteAndIsSwitchedTo() throws Exception {
        VideoGroupPage page = openVideoGroups();
        // Menu item 0 opens AddVideoGroup. Its scene and control tiles each open a picker whose
        // choice is delivered back before the group is named and saved.
        AppHost.menu(page, 0);
        AddVideoGroup add = host.await(AddVideoGroup.class);
        shadowOf((GridView) add.findViewById(R.id.gridview_scene)).performItemClick(0);
        AddVideoScenePage scenes = host.await(AddVideoScenePage.class);
        GridView sceneGrid = (GridView) scenes.findViewById(R.id.gridview_scene);
        int leave = 0;
        // Scene tiles are scanned for 离家 one by one, so that scene must exist.
        while (!Screen.texts(sceneGrid.getAdapter().getView(leave, null, sceneGrid)).contains("离家")) {
            leave++;
        }
        shadowOf(sceneGrid).performItemClick(leave);
        scenes.findViewById(R.id.actionbar_right).performClick();
        AppHost.deliver(scenes, add);

        shadowOf((GridView) add.findViewById(R.id.gridview_controll)).performItemClick(0);
        AddVideoControlPage controls = host.await(AddVideoControlPage.class);
        android.widget.ExpandableListView types = (android.widget.ExpandableListView) controls.findViewById(R.id.deviceExpList);
        // Expandable group 2, child 0 is rendered directly to reach the set-top box row's grid,
        // whose first item is 客厅机顶盒.
        View stbRow = types.getExpandableListAdapter().getChildView(2, 0, true, null, types);
        GridView stbGrid = (GridView) stbRow.findViewById(R.id.gridview_scene);
        assertTrue(Screen.texts(stbGrid.getAdapter().getView(0, null, stbGrid)).contains("客厅机顶盒"));
        shadowOf(stbGrid).performItemClick(0);
        controls.findViewById(R.id.actionbar_right).performClick();
        AppHost.deliver(controls, add);

        AppHost.type(add, R.id.edit, "卧室影音");
        add.findViewById(R.id.actionbar_right).performClick();
        // The "DB " message for 卧室影音 carries device_type 180, scene device_id 2 and remote
        // RC000002.
        String sent = host.received("DB ", "卧室影音");
        assertTrue(sent, sent.contains("\"device_type\":180") && sent.contains("\"scenes\":[{\"device_id\":\"2\"}]")
                && sent.contains("\"remotes\":[{\"device_id\":\"RC000002\"}]"));
        host.until(add::isFinishing);
        host.returnTo(page);

        // Once AddVideoGroup has finished, the title menu lists two groups. Choosing the second
        // shows 卧室影音 with 离家 and a ControllerStbFragment.
        page.findViewById(R.id.actionbar_title).performClick();
        ListView groups = AppHost.shownMenu(page.getWindow().getDecorView());
        assertEquals(2, groups.getAdapter().getCount());
        shadowOf(groups).performItemClick(1);
        host.run(100);
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).contains("卧室影音"));
        assertTrue(Screen.texts(firstPage(page.sceneViewPager)).contains("离家"));
        assertTrue(page.controlFragment instanceof ControllerStbFragment);
    }

    @Test
    public void editedVideoGroupLosesARemoteAndIsRenamed() throws Exception {
        VideoGroupPage page = openVideoGroups();
        AppHost.menu(page, 1);
        AddVideoGroup edit = host.await(AddVideoGroup.class);
        assertEquals("客厅影音", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
        GridView controls = (GridView) edit.findViewById(R.id.gridview_controll);
        // The edit page starts with six control tiles. After the tap on position 5, the delete
        // button of child 0 removes one remote, so RC000002 to RC000004 remain in the "CB "
        // message.
        assertEquals(6, controls.getAdapter().getCount());
        shadowOf(controls).performItemClick(5);
        host.run(100);
        controls.getChildAt(0).findViewById(R.id.delete).performClick();
        AppHost.type(edit, R.id.edit, "影音厅");
        edit.findViewById(R.id.actionbar_right).performClick();
        String sent = host.received("CB ", "影音厅");
        assertTrue(sent, sent.contains("\"remotes\":[{\"device_id\":\"RC000002\"},{\"device_id\":\"RC000003\"},{\"device_id\":\"RC000004\"}]"));
        host.until(edit::isFinishing);
        // Delivering the result back to the group page shows ControllerStbFragment. VideoDao's
        // first group is then named 影音厅 and has three controls.
        AppHost.deliver(edit, page);
        host.run(100);
        assertTrue(page.controlFragment instanceof ControllerStbFragment);
        cc.ralnero.ijia2.model.VideoGroup saved =
                (cc.ralnero.ijia2.model.VideoGroup) cc.ralnero.ijia2.db.VideoDao.getInstance().findAll().get(0);
        assertEquals("影音厅", saved.getName());
        assertEquals(3, saved.getControlList().size());
    }

    @Test
    public void deletedVideoGroupLeavesTheTileToAddOne() throws Exception {
        VideoGroupPage page = openVideoGroups();
        // Menu item 2 deletes the group after confirmation ("CC " naming VG000001), and the page
        // finishes. Tile 4 on home then opens AddVideoGroup.
        AppHost.menu(page, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.received("CC ", "VG000001");
        host.until(page::isFinishing);
        host.returnTo(home);
        AppHost.openGrid(home, 4);
        AddVideoGroup add = host.await(AddVideoGroup.class);

        // Saving with nothing picked shows R.string.video_ts. With a scene picked but an empty
        // name, a toast asks for a name.
        add.findViewById(R.id.actionbar_right).performClick();
        assertEquals(add.getString(R.string.video_ts), ShadowToast.getTextOfLatestToast());
        shadowOf((GridView) add.findViewById(R.id.gridview_scene)).performItemClick(0);
        AddVideoScenePage scenes = host.await(AddVideoScenePage.class);
        shadowOf((GridView) scenes.findViewById(R.id.gridview_scene)).performItemClick(0);
        scenes.findViewById(R.id.actionbar_right).performClick();
        AppHost.deliver(scenes, add);
        add.findViewById(R.id.actionbar_right).performClick();
        assertEquals("请输入名称，名称不能为空", ShadowToast.getTextOfLatestToast());
    }
}
