/*
 * Takes the app through gateway setup, the device-type picker, several add-device wizards, a push
 * notification and a home switch, with the AppHost rule hosting the app and its server. A
 * GatewayStandIn runs on a free port, and its address reaches the app through the gateway.address
 * system property. Wi-Fi is driven through Robolectric's WifiManager shadow: setUp joins MyHome
 * and offers MyHome and ijia in scans. Each failed poll in until calls phoneWifi, which sends scan
 * results and joins any network the app enabled. Tests check what was added or named by reading
 * the lines the app's server received, such as "DB " and "CB ".
 */
package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.InfoDao;
import cc.ralnero.ijia2.db.InfoItem;
import cn.jpush.android.api.JPushInterface;
import com.config.link.LinkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.GatewayStandIn;

/** Gateway setup and adding devices, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    /**
     * Supplies login, page waiting, run, until and the app's server (host.server) the tests read
     * from.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * A new gateway per test, started in setUp and stopped in tearDown.
     */
    private GatewayStandIn gateway;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayStandIn();
        // start(0) lets the system pick the port, and its return value becomes the port in the
        // address.
        System.setProperty("gateway.address", "127.0.0.1:" + gateway.start(0));
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The phone starts on the home network, so the gateway's network ijia is only joined when
        // the app asks for it.
        joinWifi("MyHome");
        List<ScanResult> scan = new ArrayList<>();
        for (String ssid : new String[]{"MyHome", "ijia"}) {
            // Only the SSID is set; the scan lists both networks in this order.
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            scan.add(r);
        }
        shadowOf(wifi).setScanResults(scan);
    }

    @After
    public void tearDown() {
        gateway.stop();
        // Cleared so the address does not leak into later tests.
        System.clearProperty("gateway.address");
    }

    /** The phone's Wi-Fi joins a network and tells the app. */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // setSSID takes the bare name; getSSID then returns it quoted, as the "\"ijia\"" assertion
        // below shows.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // The broadcast tells the app the connection changed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** One step of the phone's Wi-Fi: a scan finishes, and a network the app enabled is joined. */
    private void phoneWifi() {
        // Sent on every call, as if a scan finished each time.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The network the app last enabled, or null if it has enabled none.
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        if (enabled != null) {
            WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(enabled.first);
            // Both SSIDs are quoted here, e.g. "\"ijia\"" on each side; joining only on a mismatch
            // stops the same network being rejoined on every poll.
            if (config != null && !config.SSID.equals(wifi.getConnectionInfo().getSSID())) {
                // Quotes are stripped because joinWifi takes the bare name.
                joinWifi(config.SSID.replace("\"", ""));
            }
        }
    }

    /**
     * Returns the first attached fragment of that type, or null while it is not yet added, which
     * callers poll on.
     */
    private static <T extends Fragment> T fragment(GatewayConfigPage page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** From HomePage to the gateway's settings form, the phone joined to the gateway's access point. */
    private GatewayConfigFragment openSettings(GatewayConfigPage page) {
        page.findViewById(R.id.next).performClick();
        // The confirm dialog's positive button starts the switch to the gateway's network.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> fragment(page, GatewayConfigFragment.class) != null);
        final GatewayConfigFragment settings = fragment(page, GatewayConfigFragment.class);
        // More than one entry means the network list has loaded.
        until(() -> settings.wifiList.size() > 1);
        return settings;
    }

    @Test
    public void configuringAGatewayLogsOutAndAddsItToTheHomeAfterLogin() throws Exception {
        AppHost.pick(host.login(), R.id.gateway);
        GatewayConfigPage page = host.await(GatewayConfigPage.class);
        GatewayConfigFragment settings = openSettings(page);
        // phoneWifi, called from until, joined the network the app enabled.
        assertEquals("\"ijia\"", wifi.getConnectionInfo().getSSID());
        // The gateway received this line before the settings form was shown.
        assertTrue(gateway.getReceived().contains("LAN 4e [ff]"));

        Spinner ssid = (Spinner) page.findViewById(R.id.ssidSpinner);
        // Selected by its index in the fragment's list rather than by a fixed position.
        ssid.setSelection(settings.wifiList.indexOf("MyHome"));
        ((Spinner) page.findViewById(R.id.secSpinner)).setSelection(7);
        AppHost.type(page, R.id.passEditText, "home-pass");
        shadowOf(page).clickMenuItem(R.id.next);
        // The completion dialog appears only after the gateway answers, so its title is polled.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && page.getString(R.string.gateway_config_complete).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The last request the gateway received is the submitted form.
        String form = gateway.getReceived().get(gateway.getReceived().size() - 1);
        assertTrue(form, form.startsWith("POST /goform/ser2netconfigAT "));
        // remoteport must be the app server's port, so the gateway points at that server.
        assertTrue(form, form.contains("wifi_conf=MyHome,") && form.contains("home-pass")
                && form.contains("mode=client") && form.contains("remoteip=127.0.0.1&remoteport=" + host.server.getPort()));

        // Confirming leads to the login page, which already holds the configured gateway's ID.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginPage login = host.await(LoginPage.class);
        assertEquals(gateway.getId(), login.gatewayId);
        AppHost.type(login, R.id.usernameEditText, AppHost.PHONE);
        AppHost.type(login, R.id.passwordEditText, AppHost.PASSWORD);
        login.findViewById(R.id.button).performClick();
        host.await(HomePage.class);
        // The add request reaches the server after login, so it is polled before being read.
        until(() -> host.server.waitForReceived("DB ", 0) != null);
        String added = host.server.waitForReceived("DB ", 0);
        assertTrue(added, added.contains("\"device_id\":\"" + gateway.getId() + "\"") && added.contains("\"device_type\":7"));
    }

    @Test
    public void eachDeviceTypeOfThePickerOpensItsPage() {
        HomePage home = host.login();
        // options, pages and guides are parallel arrays; entry i of each describes one picker
        // option.
        int[] options = {R.id.gateway, R.id.socket, R.id.airbox, R.id.wallsocket, R.id.wallsocket_485,
                R.id.wallsocket_zigbee, R.id.converter_wifi, R.id.converter_485, R.id.converter_zigbee,
                R.id.smart_switch_wifi, R.id.smart_switch_zigbee, R.id.air_converter};
        Class<?>[] pages = {GatewayConfigPage.class, AddDeviceGuidePage.class, AddDeviceGuidePage.class,
                AddDeviceGuidePage.class, AddWallSocketPage.class, AddWallZigbeeFirstPage.class,
                AddDeviceGuidePage.class, AddDeviceGuidePage.class, AddDeviceGuidePage.class,
                SmartSwitchConfigPage.class, SmartSwitchConfigZigbee.class, AddDeviceGuidePage.class};
        // -1 marks pages that carry no guide type, so no extra is checked for them.
        int[] guides = {-1, 0, 1, 2, -1, -1, 3, 5, 4, -1, -1, 12};
        for (int i = 0; i < options.length; i++) {
            // Every option is picked from the same home page in turn.
            AppHost.pick(home, options[i]);
            Activity page = host.await(pages[i].asSubclass(Activity.class));
            if (guides[i] >= 0) {
                assertEquals(guides[i], page.getIntent().getIntExtra(AddDeviceGuidePage.TYPE_KEY, -1));
            }
        }
    }

    @Test
    public void onTheGatewaysWifiTheAppOpensSetupAndAnEmptyPasswordOrASilentGatewayGetsItsAnswer() {
        // Joining ijia before launch makes the app open gateway setup on its own; run(50) lets it
        // see the change first.
        joinWifi("ijia");
        host.run(50);
        host.launch();
        GatewayConfigPage page = host.await(GatewayConfigPage.class);
        // Unlike openSettings, no confirm dialog comes up, since the phone is already on the
        // gateway's network.
        page.findViewById(R.id.next).performClick();
        until(() -> fragment(page, GatewayConfigFragment.class) != null);
        final GatewayConfigFragment settings = fragment(page, GatewayConfigFragment.class);
        until(() -> settings.wifiList.size() > 1);
        ((Spinner) page.findViewById(R.id.ssidSpinner)).setSelection(settings.wifiList.indexOf("MyHome"));
        ((Spinner) page.findViewById(R.id.secSpinner)).setSelection(7);
        shadowOf(page).clickMenuItem(R.id.next);
        // The empty-password toast is the two strings joined.
        assertEquals(page.getString(R.string.gateway_config_password) + page.getString(R.string.gateway_config_empty),
                ShadowToast.getTextOfLatestToast());

        // With the gateway stopped, the submission gets no answer, so the fail toast appears and
        // the form stays open.
        gateway.stop();
        AppHost.type(page, R.id.passEditText, "home-pass");
        shadowOf(page).clickMenuItem(R.id.next);
        until(() -> page.getString(R.string.gateway_config_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fragment(page, GatewayConfigFragment.class) != null && !page.isFinishing());
    }

    @Test
    public void whenTheGatewaysWifiIsNotFoundTheSearchStepFindsItOnceJoinedAndGoesOnToTheSettings() {
        AppHost.pick(host.login(), R.id.gateway);
        GatewayConfigPage page = host.await(GatewayConfigPage.class);
        // An empty scan makes the app show the search step instead of the settings.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        page.findViewById(R.id.next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> fragment(page, GatewaySearchFragment.class) != null);

        joinWifi("ijia");
        // After joining by hand, next finds the gateway and moves on to the settings.
        shadowOf(page).clickMenuItem(R.id.next);
        until(() -> fragment(page, GatewayConfigFragment.class) != null);
        assertTrue(gateway.getReceived().contains("LAN 4e [ff]"));
    }

    @Test
    public void aZigbeeWallSocketTheGatewayReportsIsNamedPlacedAndAdded() throws Exception {
        HomePage home = host.login();
        AppHost.pick(home, R.id.wallsocket_485);
        host.await(AddWallSocketPage.class);
        // The server reports a new device, and the app opens its configure page.
        host.server.reportNewDevice("1", "GW000001", "WS000009", 20);
        WallSocketConfigure page = host.await(WallSocketConfigure.class);

        page.findViewById(R.id.device_name_layout).performClick();
        // The name is typed into the name popup.
        AppHost.answer(page.devicePopup, "厨房插座");
        page.findViewById(R.id.area_layout).performClick();
        AreaSelectionPage_N areas = host.await(AreaSelectionPage_N.class);
        // run(100) lets the areas load before the grid item is clicked.
        host.run(100);
        shadowOf((GridView) areas.findViewById(R.id.gridView)).performItemClick(1);
        // Hands the area page's result back to the configure page.
        AppHost.deliver(areas, page);
        page.findViewById(R.id.actionbar_right).performClick();
        until(page::isFinishing);
        String added = host.server.waitForReceived("DB ", 0);
        // Grid position 1 is saved as room_id 2, under the reported gateway.
        assertTrue(added, added.contains("\"device_id\":\"WS000009\"") && added.contains("厨房插座")
                && added.contains("GW000001") && added.contains("\"room_id\":2"));
    }

    @Test
    public void aWifiDeviceThatConnectsBackGetsTheServerAndAnUnreadableAnswerGetsTheLinkFailTip() throws Exception {
        AppHost.pick(host.login(), R.id.socket);
        AddDeviceGuidePage guide = host.await(AddDeviceGuidePage.class);
        guide.findViewById(R.id.next).performClick();
        AddDeviceWifiPage page = host.await(AddDeviceWifiPage.class);
        assertEquals("MyHome", ((EditText) page.findViewById(R.id.ssid)).getText().toString());
        AppHost.type(page, R.id.password, "home-pass");
        page.findViewById(R.id.config).performClick();
        // The config dialog stays showing while the app waits for the device.
        assertTrue(page.smartConfigDialog.isShowing());

        // The device joined the Wi-Fi and posts what it is to the phone.
        String answer;
        // Connects to LinkClient's port as the device would.
        try (Socket device = new Socket("127.0.0.1", LinkClient.getInstance().getPort())) {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            // Content-Length is the body's byte length, 2 for "{}".
            device.getOutputStream().write(("POST / HTTP/1.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            device.getOutputStream().write(body);
            // Reading blocks until the stream ends ("\\A" takes the whole input), so it runs on
            // its own thread while until keeps the main looper going.
            java.util.concurrent.Future<String> reply = java.util.concurrent.Executors.newSingleThreadExecutor().submit(
                    () -> new java.util.Scanner(device.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            until(reply::isDone);
            answer = reply.get();
        }
        // The reply tells the device the app server's port.
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK") && answer.contains("\"SPP Server Port\":\"" + host.server.getPort() + "\""));
        // The empty body gets the link-fail toast, and the dialog is closed.
        assertEquals(page.getString(R.string.add_device_link_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.smartConfigDialog.isShowing());
    }

    @Test
    public void aPushedCallIsStoredWithItsAreaAndOpeningANotificationOpensTheHomePage() {
        host.login();
        Bundle extras = new Bundle();
        // Extras shaped like a call push, with room 18 and the time as a string.
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"push_type\":\"call\",\"room_id\":18,\"current_time_millis\":\"1735689600000\"}");
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
        host.run(50);
        // The first stored item is the pushed call.
        InfoItem info = (InfoItem) InfoDao.getInstance().queryAll().get(0);
        // The content ends with room 18's name followed by the call-request text.
        assertTrue(info.getContent(), info.getContent().endsWith("卧室" + RuntimeEnvironment.getApplication().getString(R.string.push_call_request)));
        // The time stored is the pushed string read as a long.
        assertEquals(1735689600000L, info.getTime());

        // Opening the notification brings up the home page.
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        host.await(HomePage.class);
    }

    @Test
    public void theZigbeeWallSocketWizardLeadsToTheNewSocketsConfigurationOrItsFailurePage() throws Exception {
        AppHost.pick(host.login(), R.id.wallsocket_zigbee);
        AddWallZigbeeFirstPage first = host.await(AddWallZigbeeFirstPage.class);
        first.findViewById(R.id.next).performClick();
        host.await(AddwallZigbeeSecondPage.class).findViewById(R.id.smart_zigbee_two_next).performClick();
        AddWallZigbeeThirdPage third = host.await(AddWallZigbeeThirdPage.class);
        // nonet opens the failure page while the third page stays open, so its next button can
        // still be clicked.
        third.findViewById(R.id.nonet).performClick();
        host.await(ConfigFailure.class);
        third.findViewById(R.id.smart_zigbee_two_next).performClick();
        host.await(AddwallZigbeeLastPage.class);
        // Once the last page waits, the reported device opens its configure page.
        host.server.reportNewDevice("1", "GW000001", "WS00000A", 33);
        WallSocketConfigure page = host.await(WallSocketConfigure.class);

        page.findViewById(R.id.area_layout).performClick();
        AreaSelectionPage_N areas = host.await(AreaSelectionPage_N.class);
        host.run(100);
        shadowOf((GridView) areas.findViewById(R.id.gridView)).performItemClick(1);
        AppHost.deliver(areas, page);
        page.findViewById(R.id.actionbar_right).performClick();
        until(page::isFinishing);
        String added = host.server.waitForReceived("DB ", 0);
        // The device type sent is the one the gateway reported, 33.
        assertTrue(added, added.contains("\"device_id\":\"WS00000A\"") && added.contains("\"device_type\":33"));

        first.findViewById(R.id.jump).performClick(); // "jump" goes straight to the last step
        host.await(AddwallZigbeeLastPage.class);
    }

    @Test
    public void aZigbeeConverterTheGatewayReportsIsAddedNamedInItsPopupAndOpensItsConfiguration() throws Exception {
        AppHost.pick(host.login(), R.id.converter_zigbee);
        AddDeviceGuidePage guide = host.await(AddDeviceGuidePage.class);
        // Waits until the blinking guide image is in its selected state.
        until(guide.guideImage::isSelected); // the guide image blinks
        guide.findViewById(R.id.next).performClick();
        AddConverterScePage page = host.await(AddConverterScePage.class);
        host.server.reportNewDevice("1", "GW000001", "CV000009", 30);
        // The app adds the reported device on its own, then shows the add popup.
        until(() -> AppHost.latestPopup() instanceof cc.ralnero.ijia2.popup.ZigbeeAddPopup);
        String added = host.server.waitForReceived("DB ", 0);
        assertTrue(added, added.contains("\"device_id\":\"CV000009\"") && added.contains("\"device_type\":30"));
        android.widget.PopupWindow popup = AppHost.latestPopup();
        // shown over the page's own window (a phone refuses a popup without one)
        assertNotNull(page.getWindow().getDecorView().getWindowToken());
        // The popup's root must carry the page's window token.
        assertEquals(page.getWindow().getDecorView().getWindowToken(),
                ((android.view.WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);

        // With no area picked, the popup shows the default area name.
        assertEquals("客厅", ((android.widget.TextView) popup.getContentView().findViewById(R.id.show_area_name)).getText().toString());
        ((EditText) popup.getContentView().findViewById(R.id.name_edit)).setText("客厅转换器");
        // OK opens the converter's configuration with the reported converter as its extra.
        popup.getContentView().findViewById(R.id.ok).performClick();
        ConverterConfigure config = host.await(ConverterConfigure.class);
        assertEquals("CV000009", ((cc.ralnero.ijia2.model.Converter2) config.getIntent().getSerializableExtra("EXTRA_RESULT_STRING")).getId());
        // The name change goes to the server as a "CB " line.
        String named = host.server.waitForReceived("CB ", 0);
        // the name, in the area the popup shows (floor 1, room 1) when none is picked
        assertTrue(named, named.contains("\"name\":\"客厅转换器\"") && named.contains("\"floor_id\":1,\"room_id\":1"));
    }

    @Test
    public void the485ConverterPageGoesOnToWaitForTheGatewaysConverter() throws Exception {
        AppHost.pick(host.login(), R.id.converter_485);
        host.await(AddDeviceGuidePage.class).findViewById(R.id.next).performClick();
        host.await(AddConverter485GateWayPage.class).findViewById(R.id.next).performClick();
        AddConverterScePage page = host.await(AddConverterScePage.class);
        // The 485 path passes "1" as EXTRATYPE to the waiting page.
        assertEquals("1", page.getIntent().getStringExtra("EXTRATYPE"));
        host.server.reportNewDevice("1", "GW000001", "CV00000A", 29);
        // The reported converter is added without any popup step.
        until(() -> host.server.waitForReceived("DB ", 0) != null);
        assertTrue(host.server.waitForReceived("DB ", 0).contains("\"device_id\":\"CV00000A\""));
    }

    @Test
    public void afterSwitchingToAHomeWithoutAGatewayAddingASwitchGetsTheNoGatewayAnswer() {
        // This account has two homes; the first has a gateway and the second has none.
        host.loginWith("13900000000", AppHost.PASSWORD);
        HomePage home = host.await(HomePage.class);
        ListView homes = (ListView) home.findViewById(R.id.content_view_left).findViewById(R.id.layout);
        // Waits for the gateways to be stored and both homes to be listed.
        until(() -> !cc.ralnero.ijia2.db.GatewayDao.getInstance().queryAll().isEmpty() && homes.getAdapter().getCount() == 2);
        // Opens the left panel, then picks the second home in the list.
        home.findViewById(R.id.actionbar_left).performClick();
        homes.performItemClick(null, 1, 1);
        // Switching home changes the title and empties the stored gateways; run(200) lets the
        // switch settle.
        until(() -> "岳父家".equals(((android.widget.TextView) home.findViewById(R.id.actionbar_left)).getText().toString())
                && cc.ralnero.ijia2.db.GatewayDao.getInstance().queryAll().isEmpty());
        host.run(200);

        AppHost.pick(home, R.id.smart_switch_wifi);
        // With no gateway stored, picking a switch gives this toast.
        assertEquals(home.getString(R.string.there_is_no_gateway_can_not_add_device), ShadowToast.getTextOfLatestToast());
    }

    /** Lets the app and the phone's Wi-Fi run until the condition holds (at most 30 s). */
    private void until(Callable<Boolean> condition) {
        // host.until polls the condition for at most 30 000 ms.
        host.until("condition", 30000, () -> {
            if (condition.call()) {
                return true;
            }
            // Each unmet poll runs one step of the phone's Wi-Fi, so networks the app enables get
            // joined while it waits.
            phoneWifi();
            return false;
        });
    }
}
