/*
 * Robolectric tests that sign in through the AppHost rule before each test, then drive HomePage's
 * four tab buttons and check what each tab fragment shows and what a tap starts or sends. A tab's
 * view is found by scanning the support fragment manager for a fragment of the wanted class. Its
 * texts are read with Screen.texts, so tab() fails with an AssertionError whenever that fragment
 * is not attached. Most checks go through host.until first, because the home data comes from the
 * server's replies. The assertions after such a wait rely on that condition having held.
 */
package cc.ralnero.smarthome;

import static cc.ralnero.smarthome.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.model.ValueSlot;
import cc.ralnero.ijia2.socket.MessageService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HomePage and its four tabs after login, with the data the server stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One AppHost per test; login, the server, host.run and host.until are all reached through it.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set anew in setUp, so each test starts from the page a fresh login returns.
     */
    private HomePage home;

    @Before
    public void setUp() {
        // Logging in here means every test body starts on the HomePage that login returns.
        home = host.login();
    }

    @Test
    public void homeTabShowsTheHomeWeatherFunctionsAndScenes() {
        // The title and a scene name can arrive separately, so both are required before the tab is
        // read. The lines after it then expect 回家 and the 20°C weather in the same snapshot.
        host.until(() -> "我的家".equals(text(home, R.id.actionbar_left)) && tab(HomeFragment.class).contains("离家"));
        List<String> shown = tab(HomeFragment.class);
        assertTrue(shown.contains("回家"));
        assertEquals("大连市", text(home, R.id.cityTextView));
        assertTrue(shown.contains("20°C"));

        // The function grid is looked up inside the home fragment's own view. The test expects it
        // to hold 8 tiles.
        GridView grid = (GridView) tabView(HomeFragment.class).findViewById(R.id.gridView);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 7 is the last of the 8 tiles, and tapping it is expected to show the
        // R.string.airbox_kaifa toast.
        grid.performItemClick(null, 7, 7);
        assertEquals(home.getString(R.string.airbox_kaifa), ShadowToast.getTextOfLatestToast());
        // back from another tab, the home's name is still the title
        home.findViewById(R.id.userRadioButton).performClick();
        home.findViewById(R.id.homeRadioButton).performClick();
        assertEquals("我的家", text(home, R.id.actionbar_left));
    }

    @Test
    public void aCityTheServerKnowsShowsItsWeatherAnUnknownOneChangesNothing() {
        // The first city's 20°C weather must be on screen before another city is asked for. That
        // way the later 28°C check cannot be met by the first reply.
        host.until(() -> tab(HomeFragment.class).contains("20°C"));
        askCity("深圳市");
        host.until(() -> "深圳市".equals(text(home, R.id.cityTextView)) && tab(HomeFragment.class).contains("28°C"));

        // The server holds no weather for this city. The test waits for a "D8 " message carrying
        // the name, then gives host.run(300) time for any reply before checking that city and
        // temperature are unchanged.
        askCity("火星");
        host.until(() -> host.serverGot("D8 ", "火星"));
        host.run(300);
        assertEquals("深圳市", text(home, R.id.cityTextView));
        assertTrue(tab(HomeFragment.class).contains("28°C"));
    }

    /** Taps the home tab's city and types a city into its dialog. */
    private void askCity(String city) {
        // The dialog is fetched as the latest AlertDialog, so host.run(100) must let this click
        // show it first. The city goes into its R.id.editText, and the positive button sends the
        // choice.
        home.findViewById(R.id.cityTextView).performClick();
        host.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(city);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchingHomeChangesTitleScenesAndAreas() {
        host.until(() -> "我的家".equals(text(home, R.id.actionbar_left)) && tab(HomeFragment.class).contains("回家"));
        // Tapping the title opens the left panel R.id.content_view_left, whose list R.id.layout
        // must hold two homes.
        home.findViewById(R.id.actionbar_left).performClick();
        View panel = home.findViewById(R.id.content_view_left);
        assertTrue(panel.isShown());
        ListView homes = (ListView) panel.findViewById(R.id.layout);
        assertEquals(2, homes.getAdapter().getCount());
        // Position 1 picks the second home.
        homes.performItemClick(null, 1, 1);

        // After the switch, the title and the scenes belong to the second home, and the server
        // must have received the "ED " message with home_id 2.
        host.until(() -> "父母家".equals(text(home, R.id.actionbar_left)) && tab(HomeFragment.class).contains("起床"));
        assertTrue(host.server.getReceived().contains("ED {\"home_id\":\"2\"}"));
        assertFalse(tab(HomeFragment.class).contains("回家"));
        // The areas follow the chosen home: 书房 appears, and the first home's 客厅 does not.
        home.findViewById(R.id.areaRadioButton).performClick();
        host.until(() -> tab(AreaListFragment.class).contains("书房"));
        assertFalse(tab(AreaListFragment.class).contains("客厅"));

        home.findViewById(R.id.deviceRadioButton).performClick();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.deviceExpList);
        host.until(() -> list.getExpandableListAdapter().getGroupCount() == 2); // the new home's light and air box
        // getChildView is called directly for group 1, child 0, so the air box row is rendered and
        // its name and area texts are read without scrolling the list.
        View airbox = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals(Arrays.asList("客房空气盒子", "1层客房"), Screen.texts(airbox));
    }

    @Test
    public void areasTabShowsTheFloorsAreasWithHumTempAndFilters() {
        home.findViewById(R.id.areaRadioButton).performClick();
        // Before any filter is picked, the area tab's title is the R.string.area_you label.
        assertEquals(home.getString(R.string.area_you), text(home, R.id.actionbar_left));
        host.until(() -> tab(AreaListFragment.class).contains("25.5°C"));
        List<String> shown = tab(AreaListFragment.class);
        assertTrue(shown.contains("1楼"));
        assertTrue(shown.contains("60%"));
        assertTrue(shown.containsAll(Arrays.asList("客厅", "卧室")));

        pickArea(2); // without devices: both areas have devices
        // Picking menu position 2 sets the title to R.string.area_wu and, once applied, hides 客厅.
        assertEquals(home.getString(R.string.area_wu), text(home, R.id.actionbar_left));
        host.until(() -> !tab(AreaListFragment.class).contains("客厅"));
        pickArea(0); // all
        host.until(() -> tab(AreaListFragment.class).containsAll(Arrays.asList("客厅", "卧室")));
    }

    @Test
    public void devicesTabGroupsTheDevicesByTypeAndOpensOne() {
        // Group names are read from the adapter's DeviceGroup objects rather than from row views,
        // so the check does not depend on which rows are laid out.
        home.findViewById(R.id.deviceRadioButton).performClick();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.deviceExpList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            groups.add(((DeviceGroup) adapter.getGroup(g)).getName());
        }
        assertTrue(groups.containsAll(Arrays.asList(home.getString(R.string.mainpage_light), home.getString(R.string.mainpage_curtain),
                home.getString(R.string.mainpage_socket), home.getString(R.string.mainpage_controller),
                home.getString(R.string.mainpage_airbox))));
        // Group positions are looked up by name because the test does not assert their order. Only
        // the first child of the curtain and socket groups is checked.
        int curtains = groups.indexOf(home.getString(R.string.mainpage_curtain));
        assertEquals("客厅窗帘开关", ((ValueSlot) adapter.getChild(curtains, 0)).getName());

        int sockets = groups.indexOf(home.getString(R.string.mainpage_socket));
        assertEquals("卧室插座", ((ValueSlot) adapter.getChild(sockets, 0)).getName());
        // Tapping the first socket must start SocketPage with the socket as the serializable
        // EXTRA_SOCKET extra. The intent is taken from the activity's shadow.
        AppHost.clickChild(list, sockets, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SocketPage.class.getName(), open.getComponent().getClassName());
        assertNotNull(open.getSerializableExtra("EXTRA_SOCKET"));
    }

    @Test
    public void userTabShowsTheAccountAndOpensItsRows() {
        home.findViewById(R.id.userRadioButton).performClick();
        // The user's name arrives with a server reply, so the test waits for it. The phone must be
        // the logged-in AppHost.PHONE.
        host.until(() -> "测试用户".equals(text(home, R.id.name_mine)));
        assertEquals(AppHost.PHONE, text(home, R.id.phone_me));
        // one unread message on the server: the new-message icon on the right button
        host.until(() -> shadowOf(((TextView) home.findViewById(R.id.actionbar_right)).getCompoundDrawables()[0])
                .getCreatedFromResId() == R.drawable.mainpage_message_new);

        // rows and pages are parallel arrays: a click on rows[i] must start pages[i]. Each
        // getNextStartedActivity call takes one started intent, so the two arrays must stay in the
        // same order and length.
        int[] rows = {R.id.account, R.id.home_manager, R.id.auto_scane, R.id.about, R.id.energyButton};
        Class<?>[] pages = {AccountSettingPage.class, FamilyPage.class, AutoScenePage.class, AboutPage.class,
                EnergyManagePage.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceLeavesTheAppAndStopsTheMessageService() {
        // The first back press only shows R.string.click_again_to_exit and keeps the page open.
        // The second finishes it, stops MessageService, and leaves the shared
        // ConnectionStateObservable at END_BY_USER.
        home.onBackPressed();
        assertEquals(home.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MessageService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(ConnectionStatus.END_BY_USER, ConnectionStateObservable.getInstance().getState());
    }

    /**
     * Opens the left menu from the title and taps an area filter by its list position. What each
     * position means is given at the call sites.
     */
    private void pickArea(int position) {
        home.findViewById(R.id.actionbar_left).performClick();
        ListView menu = (ListView) home.findViewById(R.id.content_view_left).findViewById(R.id.layout);
        menu.performItemClick(null, position, position);
    }

    /**
     * Returns the view of the first attached fragment of the given class. If none is attached, it
     * throws an AssertionError naming the class, which fails the test.
     */
    private View tabView(Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The texts Screen.texts collects from that tab's view. Tests only check membership, never
     * order.
     */
    private List<String> tab(Class<? extends Fragment> type) {
        return Screen.texts(tabView(type));
    }
}
