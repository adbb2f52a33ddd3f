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

import org.junit.After;
import org.junit.Before;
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
    private AppHost host;
    private GatewayStandIn gateway;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
        gateway = new GatewayStandIn();
        System.setProperty("gateway.address", "127.0.0.1:" + gateway.start(0));
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        joinWifi("MyHome");
        List<ScanResult> scan = new ArrayList<>();
        for (String ssid : new String[]{"MyHome", "ijia"}) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            scan.add(r);
        }
        shadowOf(wifi).setScanResults(scan);
    }

    @After
    public void tearDown() {
        host.stop();
        gateway.stop();
        System.clearProperty("gateway.address");
    }

    /** The phone's Wi-Fi joins a network and tells the app. */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** One step of the phone's Wi-Fi: a scan finishes, and a network the app enabled is joined. */
    private void phoneWifi() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        if (enabled != null) {
            WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(enabled.first);
            if (config != null && !config.SSID.equals(wifi.getConnectionInfo().getSSID())) {
                joinWifi(config.SSID.replace("\"", ""));
            }
        }
    }

    /** HomePage "+" → add device → the device type picker's option. */
    private void pick(HomePage home, int option) {
        home.findViewById(R.id.actionbar_right).performClick();
        ListView menu = addMenu(home.getWindow().getDecorView());
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    /** The add menu: the list in home_page's own content_view (a tab's layout has a content_view too). */
    private static ListView addMenu(android.view.View v) {
        if (v.getId() == R.id.layout && v instanceof ListView && ((ListView) v).getAdapter() != null
                && ((android.view.View) v.getParent()).getId() == R.id.content_view) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = addMenu(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> fragment(page, GatewayConfigFragment.class) != null);
        final GatewayConfigFragment settings = fragment(page, GatewayConfigFragment.class);
        until(() -> settings.wifiList.size() > 1);
        return settings;
    }

    @Test
    public void configuringAGatewayLogsOutAndAddsItToTheHomeAfterLogin() throws Exception {
        pick(host.login(), R.id.gateway);
        GatewayConfigPage page = host.await(GatewayConfigPage.class);
        GatewayConfigFragment settings = openSettings(page);
        assertEquals("\"ijia\"", wifi.getConnectionInfo().getSSID());
        assertTrue(gateway.getReceived().contains("LAN 4e [ff]"));

        Spinner ssid = (Spinner) page.findViewById(R.id.ssidSpinner);
        ssid.setSelection(settings.wifiList.indexOf("MyHome"));
        ((Spinner) page.findViewById(R.id.secSpinner)).setSelection(7);
        AppHost.type(page, R.id.passEditText, "home-pass");
        shadowOf(page).clickMenuItem(R.id.next);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && page.getString(R.string.gateway_config_complete).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        String form = gateway.getReceived().get(gateway.getReceived().size() - 1);
        assertTrue(form, form.startsWith("POST /goform/ser2netconfigAT "));
        assertTrue(form, form.contains("wifi_conf=MyHome,") && form.contains("home-pass")
                && form.contains("mode=client") && form.contains("remoteip=127.0.0.1&remoteport=" + host.server.getPort()));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginPage login = host.await(LoginPage.class);
        assertEquals(gateway.getId(), login.gatewayId);
        AppHost.type(login, R.id.usernameEditText, AppHost.PHONE);
        AppHost.type(login, R.id.passwordEditText, AppHost.PASSWORD);
        login.findViewById(R.id.button).performClick();
        host.await(HomePage.class);
        until(() -> host.server.waitForReceived("DB ", 0) != null);
        String added = host.server.waitForReceived("DB ", 0);
        assertTrue(added, added.contains("\"device_id\":\"" + gateway.getId() + "\"") && added.contains("\"device_type\":7"));
    }

    @Test
    public void eachDeviceTypeOfThePickerOpensItsPage() {
        HomePage home = host.login();
        int[] options = {R.id.gateway, R.id.socket, R.id.airbox, R.id.wallsocket, R.id.wallsocket_485,
                R.id.wallsocket_zigbee, R.id.converter_wifi, R.id.converter_485, R.id.converter_zigbee,
                R.id.smart_switch_wifi, R.id.smart_switch_zigbee, R.id.air_converter};
        Class<?>[] pages = {GatewayConfigPage.class, AddDeviceGuidePage.class, AddDeviceGuidePage.class,
                AddDeviceGuidePage.class, AddWallSocketPage.class, AddWallZigbeeFirstPage.class,
                AddDeviceGuidePage.class, AddDeviceGuidePage.class, AddDeviceGuidePage.class,
                SmartSwitchConfigPage.class, SmartSwitchConfigZigbee.class, AddDeviceGuidePage.class};
        int[] guides = {-1, 0, 1, 2, -1, -1, 3, 5, 4, -1, -1, 12};
        for (int i = 0; i < options.length; i++) {
            pick(home, options[i]);
            Activity page = host.await(pages[i].asSubclass(Activity.class));
            if (guides[i] >= 0) {
                assertEquals(guides[i], page.getIntent().getIntExtra(AddDeviceGuidePage.TYPE_KEY, -1));
            }
        }
    }

    @Test
    public void onTheGatewaysWifiTheAppOpensSetupAndAnEmptyPasswordOrASilentGatewayGetsItsAnswer() {
        joinWifi("ijia");
        host.run(50);
        host.launch();
        GatewayConfigPage page = host.await(GatewayConfigPage.class);
        page.findViewById(R.id.next).performClick();
        until(() -> fragment(page, GatewayConfigFragment.class) != null);
        final GatewayConfigFragment settings = fragment(page, GatewayConfigFragment.class);
        until(() -> settings.wifiList.size() > 1);
        ((Spinner) page.findViewById(R.id.ssidSpinner)).setSelection(settings.wifiList.indexOf("MyHome"));
        ((Spinner) page.findViewById(R.id.secSpinner)).setSelection(7);
        shadowOf(page).clickMenuItem(R.id.next);
        assertEquals(page.getString(R.string.gateway_config_password) + page.getString(R.string.gateway_config_empty),
                ShadowToast.getTextOfLatestToast());

        gateway.stop();
        AppHost.type(page, R.id.passEditText, "home-pass");
        shadowOf(page).clickMenuItem(R.id.next);
        until(() -> page.getString(R.string.gateway_config_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fragment(page, GatewayConfigFragment.class) != null && !page.isFinishing());
    }

    @Test
    public void whenTheGatewaysWifiIsNotFoundTheSearchStepFindsItOnceJoinedAndGoesOnToTheSettings() {
        pick(host.login(), R.id.gateway);
        GatewayConfigPage page = host.await(GatewayConfigPage.class);
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        page.findViewById(R.id.next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> fragment(page, GatewaySearchFragment.class) != null);

        joinWifi("ijia");
        shadowOf(page).clickMenuItem(R.id.next);
        until(() -> fragment(page, GatewayConfigFragment.class) != null);
        assertTrue(gateway.getReceived().contains("LAN 4e [ff]"));
    }

    @Test
    public void aZigbeeWallSocketTheGatewayReportsIsNamedPlacedAndAdded() throws Exception {
        HomePage home = host.login();
        pick(home, R.id.wallsocket_485);
        host.await(AddWallSocketPage.class);
        host.server.reportNewDevice("1", "GW000001", "WS000009", 20);
        WallSocketConfigure page = host.await(WallSocketConfigure.class);

        page.findViewById(R.id.device_name_layout).performClick();
        ((EditText) page.devicePopup.getContentView().findViewById(R.id.input)).setText("厨房插座");
        page.devicePopup.getContentView().findViewById(R.id.ok).performClick();
        page.findViewById(R.id.area_layout).performClick();
        AreaSelectionPage_N areas = host.await(AreaSelectionPage_N.class);
        host.run(100);
        shadowOf((GridView) areas.findViewById(R.id.gridView)).performItemClick(1);
        shadowOf(page).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        page.findViewById(R.id.actionbar_right).performClick();
        until(page::isFinishing);
        String added = host.server.waitForReceived("DB ", 0);
        assertTrue(added, added.contains("\"device_id\":\"WS000009\"") && added.contains("厨房插座")
                && added.contains("GW000001") && added.contains("\"room_id\":2"));
    }

    @Test
    public void aWifiDeviceThatConnectsBackGetsTheServerAndAnUnreadableAnswerGetsTheLinkFailTip() throws Exception {
        pick(host.login(), R.id.socket);
        AddDeviceGuidePage guide = host.await(AddDeviceGuidePage.class);
        guide.findViewById(R.id.next).performClick();
        AddDeviceWifiPage page = host.await(AddDeviceWifiPage.class);
        assertEquals("MyHome", ((EditText) page.findViewById(R.id.ssid)).getText().toString());
        AppHost.type(page, R.id.password, "home-pass");
        page.findViewById(R.id.config).performClick();
        assertTrue(page.smartConfigDialog.isShowing());

        // The device joined the Wi-Fi and posts what it is to the phone.
        String answer;
        try (Socket device = new Socket("127.0.0.1", 8000)) {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            device.getOutputStream().write(("POST / HTTP/1.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            device.getOutputStream().write(body);
            java.util.concurrent.Future<String> reply = java.util.concurrent.Executors.newSingleThreadExecutor().submit(
                    () -> new java.util.Scanner(device.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            until(reply::isDone);
            answer = reply.get();
        }
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK") && answer.contains("\"SPP Server Port\":\"" + host.server.getPort() + "\""));
        assertEquals(page.getString(R.string.add_device_link_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.smartConfigDialog.isShowing());
    }

    @Test
    public void aPushedCallIsStoredWithItsAreaAndOpeningANotificationOpensTheHomePage() {
        host.login();
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"push_type\":\"call\",\"room_id\":18,\"current_time_millis\":\"1735689600000\"}");
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
        host.run(50);
        InfoItem info = (InfoItem) InfoDao.getInstance().queryAll().get(0);
        assertTrue(info.getContent(), info.getContent().endsWith("卧室" + RuntimeEnvironment.getApplication().getString(R.string.push_call_request)));
        assertEquals(1735689600000L, info.getTime());

        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        host.await(HomePage.class);
    }

    /** Lets the app and the phone's Wi-Fi run until the condition holds (at most 30 s). */
    private void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                phoneWifi();
                host.run(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
