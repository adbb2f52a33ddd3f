package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.db.ControllerButtonDao;
import cc.ralnero.ijia2.db.LearnedKey;
import cc.ralnero.ijia2.db.RemoteControlDao;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IR remotes and video groups, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the home grid's item at position (6 remotes, 4 video groups). */
    private void openGrid(HomePage home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        shadowOf(grid).performItemClick(position);
    }

    /** The menu list (id layout) that is shown, in a page's views. */
    private static ListView shownMenu(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && view.getId() == R.id.layout) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = shownMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app until the server has received a frame starting with prefix and holding part (at most 5 s). */
    private String received(String prefix, String part) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String s : host.server.getReceived()) {
                if (s.startsWith(prefix) && s.contains(part)) {
                    return s;
                }
            }
            host.run(50);
        }
        throw new AssertionError("not received: " + prefix + part + " in " + host.server.getReceived());
    }

    @Test
    public void remoteListShowsEachTabAndOpensTheRemote() throws Exception {
        HomePage home = host.login();
        host.run(1500);
        openGrid(home, 6);
        ControllerListPage list = host.await(ControllerListPage.class);
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(Screen.texts(list).contains("客厅电视"));
        list.findViewById(R.id.type_mi).performClick();
        host.run(100);
        assertTrue(Screen.texts(list).toString(), Screen.texts(list).contains("小米盒子"));
        shadowOf(grid).performItemClick(0);
        ControllerMiPage mi = host.await(ControllerMiPage.class);
        mi.findViewById(R.id.power).performClick();
        String sent = received("CE ", "RC000003");
        assertTrue(sent, sent.contains("\"remote_button_id\":11") && sent.contains("\"action_type\":2"));
    }

    @Test
    public void learnedKeyIsStoredAndThenSentByItsKey() throws Exception {
        HomePage home = host.login();
        host.run(1500);
        openGrid(home, 6);
        ControllerListPage list = host.await(ControllerListPage.class);
        shadowOf((GridView) list.findViewById(R.id.gridview)).performItemClick(0);
        ControllerTVPage tv = host.await(ControllerTVPage.class);
        tv.findViewById(R.id.power).performClick();
        assertEquals(tv.getString(R.string.controller_tv_not_study), ShadowToast.getTextOfLatestToast());

        tv.findViewById(R.id.actionbar_right).performClick();
        shadowOf(shownMenu(tv.getWindow().getDecorView())).performItemClick(1);
        assertTrue(Screen.texts(tv).contains("客厅电视（学习）"));
        tv.findViewById(R.id.power).performClick();
        received("CE ", "\"action_type\":3");
        long end = System.currentTimeMillis() + 5000;
        while (ControllerButtonDao.getInstance().listByDevice("RC000001").isEmpty() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        ControllerButton learned = (ControllerButton) ControllerButtonDao.getInstance().listByDevice("RC000001").get(0);
        assertEquals(10, learned.getButtonId());
        assertEquals(1, learned.isStudy());

        tv.findViewById(R.id.actionbar_right).performClick();
        assertTrue(Screen.texts(tv).contains("客厅电视"));
        host.server.clearReceived();
        tv.findViewById(R.id.power).performClick();
        String sent = received("CE ", "\"action_type\":2");
        assertTrue(sent, sent.contains("\"remote_button_id\":10"));
    }

    @Test
    public void learnedKeyPadLearnsAndStoresAKey() throws Exception {
        host.login();
        host.run(1500);
        RemoteControlListPage list = Robolectric.buildActivity(RemoteControlListPage.class).setup().get();
        shadowOf((GridView) list.findViewById(R.id.listView)).performItemClick(0);
        VideoRemoteControlPage pad = host.await(VideoRemoteControlPage.class);
        pad.findViewById(R.id.powerButton).performLongClick();
        VideoRemoteControlConfigPage learn = host.await(VideoRemoteControlConfigPage.class);
        received("CE ", "\"remote_id\":\"SK0000011\"");
        long end = System.currentTimeMillis() + 5000;
        while (!learn.isFinishing() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertEquals("学习成功", ShadowToast.getTextOfLatestToast());
        LearnedKey key = (LearnedKey) RemoteControlDao.getInstance().queryAll().get(0);
        assertEquals("SK000001", key.getDeviceId());
        assertEquals("predefined_power", key.getName());
        assertEquals(1, key.getCode());
    }

    @Test
    public void addedRemoteOpensInLearningMode() throws Exception {
        HomePage home = host.login();
        host.run(1500);
        home.findViewById(R.id.actionbar_right).performClick();
        shadowOf(shownMenu(home.getWindow().getDecorView())).performItemClick(2);
        AddControllerPage add = host.await(AddControllerPage.class);
        assertTrue(Screen.texts(add).contains("卧室插座"));
        add.findViewById(R.id.stb).performClick();
        ControllerSTBPage stb = host.await(ControllerSTBPage.class);
        assertTrue(Screen.texts(stb).toString(), Screen.texts(stb).contains("机顶盒（学习）"));
        String sent = received("DB ", "SK000001");
        assertTrue(sent, sent.contains("\"parent_device_id\":\"SK000001\"") && sent.contains("\"remote_type\":2"));
    }
}
