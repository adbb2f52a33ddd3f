package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.prefs.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void loginOpensHomeAndKeepsTheAccount() {
        HomePage home = host.login();
        assertNotNull(home);
        assertEquals(AppHost.PHONE, Preferences.getCurrentUser());
        assertEquals(AppHost.PASSWORD, Preferences.getPassword(AppHost.PHONE));
    }

    @Test
    public void savedAccountIsOfferedInTheDropdownNextTime() {
        host.login();
        ActivityController<LoginPage> next = Robolectric.buildActivity(LoginPage.class).setup();
        LoginPage login = next.get();
        AppHost.type(login, R.id.usernameEditText, "");
        login.findViewById(R.id.iv_login).performClick();
        ListView list = (ListView) AppHost.latestPopup().getContentView().findViewById(R.id.lv);
        assertEquals(AppHost.PHONE, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(AppHost.PHONE, ((android.widget.EditText) login.findViewById(R.id.usernameEditText)).getText().toString());
        next.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLoginPage() throws Exception {
        LoginPage login = host.loginWith(AppHost.PHONE, "654321");
        host.awaitToast(login.getString(R.string.connection_state0));
        assertTrue(host.server.waitForReceived("C3 ", 0).contains("\"password\":\"654321\""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyPhoneOrPasswordGetsTheAppsAnswer() throws Exception {
        LoginPage login = host.loginWith("", AppHost.PASSWORD);
        host.awaitToast(login.getString(R.string.connection_state0));
        ShadowToast.reset();
        AppHost.type(login, R.id.usernameEditText, AppHost.PHONE);
        AppHost.type(login, R.id.passwordEditText, "");
        login.findViewById(R.id.button).performClick();
        host.awaitToast(login.getString(R.string.connection_state0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedAccountLogsInAutomaticallyFromWelcomePage() throws Exception {
        Preferences.setCurrentUser(AppHost.PHONE);
        Preferences.setPassword(AppHost.PHONE, AppHost.PASSWORD);
        Preferences.setCountryId(AppHost.PHONE, "86");
        host.launch();
        Intent next = nextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertTrue(host.server.waitForReceived("C3 ", 0).contains("\"password\":\"" + AppHost.PASSWORD + "\""));
    }

    @Test
    public void lostConnectionShowsTheStatusBarAndItsRetryLogsInAgain() throws Exception {
        HomePage home = host.login();
        int port = host.server.getPort();
        host.server.stop();
        final View bar = home.findViewById(R.id.ntHint);
        host.until(() -> bar.isShown());
        host.server.clearReceived();
        host.server.start(port);
        home.findViewById(R.id.ntRetry).performClick();
        host.until(() -> !bar.isShown());
        assertNotNull(host.server.waitForReceived("C3 ", 0));
    }

    @Test
    public void repliesNoRequestWaitsForLeaveTheConnectionWorking() throws Exception {
        HomePage home = host.login();
        host.run(300);
        host.server.sendUnaskedReply(0xC3, "{\"errcode\":0,\"client_id\":1,\"config_id\":0}"); // a repeated login reply
        host.server.sendUnaskedReply(0xD8, "{\"errcode\":0}"); // a late city-weather reply
        host.run(300);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid, 2, 2);
        final GridView sockets = (GridView) host.await(SocketListPage.class).findViewById(R.id.listView);
        host.until(() -> sockets.getChildCount() > 0);
        int p = 0;
        while (!"卧室插座".equals(((SocketItem) sockets.getAdapter().getItem(p)).getName())) {
            p++;
        }
        final SocketItem socket = (SocketItem) sockets.getAdapter().getItem(p);
        host.until(socket::isOnline);
        sockets.getOnItemLongClickListener().onItemLongClick(sockets, sockets.getChildAt(p), p, p);
        final TextView cell = (TextView) sockets.getChildAt(p).findViewById(R.id.name);
        host.until(() -> shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.device_item_on);
    }

    private Intent nextStartedActivity() {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertNotNull("no activity started", next);
        return next;
    }
}
