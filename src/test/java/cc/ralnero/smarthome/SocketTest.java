package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.ralnero.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Sockets and wall sockets, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Home grid -> socket list. */
    private SocketListPage openSocketList() {
        HomePage home = host.login();
        host.run(300);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid, 2, 2);
        return host.await(SocketListPage.class);
    }

    /** The list's cell of the socket with this name. */
    private static TextView cell(SocketListPage list, String name) {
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
        return shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static int position(SocketListPage list, String name) {
        GridView grid = (GridView) list.findViewById(R.id.listView);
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
        grid.performItemClick(grid.getChildAt(p), p, p);
        return host.await(page);
    }

    private void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            host.run(50);
        }
    }

    private static void rightButton(Activity page) {
        page.findViewById(R.id.actionbar_right).performClick();
    }

    @Test
    public void socketListShowsStatesAndLongPressToggles() throws Exception {
        final SocketListPage list = openSocketList();
        until(() -> icon(cell(list, "客厅墙插")) == R.drawable.relay_state16_1);
        assertEquals(R.drawable.device_item_off, icon(cell(list, "卧室插座")));

        GridView grid = (GridView) list.findViewById(R.id.listView);
        int p = position(list, "卧室插座");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(p), p, p);
        until(() -> icon(cell(list, "卧室插座")) == R.drawable.device_item_on);
        assertNotNull(host.server.waitForReceived("CE {\"device_id\":\"SK000001\"", 1000));
    }

    @Test
    public void socketPageTogglesAndListsItsTimers() throws Exception {
        final SocketPage page = tap(openSocketList(), "卧室插座", SocketPage.class);
        final ListView timers = (ListView) page.findViewById(R.id.listView);
        until(() -> timers.getAdapter().getCount() == 1);
        page.findViewById(R.id.toggleButton).performClick();
        until(() -> host.server.getReceived().toString().contains("CE {\"device_id\":\"SK000001\",\"action\":{\"action_type\":1,\"action_code\":1"));
        until(() -> shadowOf(page.findViewById(R.id.toggleButton).getBackground()).getCreatedFromResId()
                == R.drawable.socket_ic_checked);
    }

    @Test
    public void timerAddedOnTheSocketPageShowsAfterReload() throws Exception {
        SocketPage socket = tap(openSocketList(), "卧室插座", SocketPage.class);
        final ListView timers = (ListView) socket.findViewById(R.id.listView);
        until(() -> timers.getAdapter().getCount() == 1);
        socket.findViewById(R.id.timerButton).performClick();
        TimerSettingPage setting = host.await(TimerSettingPage.class);
        setting.findViewById(R.id.openRow).performClick();
        ((NumberPicker) setting.findViewById(R.id.hourPicker)).setValue(6);
        ((NumberPicker) setting.findViewById(R.id.minutePicker)).setValue(45);
        setting.findViewById(R.id.ok).performClick();
        rightButton(setting);
        until(setting::isFinishing);
        String sent = host.server.waitForReceived("CE {\"device_id\":\"SK000001\",\"action\":{\"timer_id\":2", 1000);
        assertTrue(sent, sent.contains("\"open_time\":\"6:45\""));

        host.current = socket;
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(socket);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(socket);
        until(() -> timers.getAdapter().getCount() == 2);
    }

    @Test
    public void delayCountsDownOnTheSocketPageAndCancels() throws Exception {
        final SocketPage socket = tap(openSocketList(), "卧室插座", SocketPage.class);
        host.run(1000);
        socket.findViewById(R.id.delayButton).performClick();
        DelayerSettingPage delay = host.await(DelayerSettingPage.class);
        ((NumberPicker) delay.findViewById(R.id.minutePicker)).setValue(30);
        rightButton(delay);
        until(delay::isFinishing);
        assertNotNull(host.server.waitForReceived("CE {\"device_id\":\"SK000001\",\"action\":{\"action_type\":5", 1000));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(socket);
        until(() -> Screen.texts(socket).toString().contains("00:29:5"));
        socket.findViewById(R.id.delayButton).performClick();
        until(() -> host.server.getReceived().toString().contains(
                "CE {\"device_id\":\"SK000001\",\"action\":{\"action_type\":5,\"delay_time\":0,\"action_code\":0"));
        assertEquals(socket.getString(R.string.socket_delay),
                ((TextView) socket.findViewById(R.id.delayButton)).getText().toString());
    }

    @Test
    public void wallSocketShowsPowerAndIlluminationIsSaved() throws Exception {
        final WallSocketPage wall = tap(openSocketList(), "客厅墙插", WallSocketPage.class);
        until(() -> Screen.texts(wall).contains("800 w"));
        wall.findViewById(R.id.illuminationButton).performClick();
        WallSocketIlluminationPage light = host.await(WallSocketIlluminationPage.class);
        final android.widget.SeekBar bar = (android.widget.SeekBar) light.findViewById(R.id.sb_detail_play_progress);
        until(() -> bar.getProgress() == 48);
        light.findViewById(R.id.wallsocket_return_btn).performClick();
        until(() -> light.getString(R.string.wallsocket_illumination_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(host.server.waitForReceived("E6 {", 1000));
    }
}
