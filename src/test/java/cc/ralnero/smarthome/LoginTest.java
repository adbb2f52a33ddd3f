package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        assertEquals(AppHost.PHONE, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(AppHost.PHONE, ((android.widget.EditText) login.findViewById(R.id.usernameEditText)).getText().toString());
        next.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLoginPage() throws Exception {
        LoginPage login = loginWith(AppHost.PHONE, "654321");
        awaitToast(login.getString(R.string.connection_state0));
        assertTrue(host.server.waitForReceived("C3 ", 0).contains("\"password\":\"654321\""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyPhoneOrPasswordGetsTheAppsAnswer() throws Exception {
        LoginPage login = loginWith("", AppHost.PASSWORD);
        awaitToast(login.getString(R.string.connection_state0));
        ShadowToast.reset();
        AppHost.type(login, R.id.usernameEditText, AppHost.PHONE);
        AppHost.type(login, R.id.passwordEditText, "");
        login.findViewById(R.id.button).performClick();
        awaitToast(login.getString(R.string.connection_state0));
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
        until(() -> bar.isShown());
        host.server.clearReceived();
        host.server.start(port);
        home.findViewById(R.id.ntRetry).performClick();
        until(() -> !bar.isShown());
        assertNotNull(host.server.waitForReceived("C3 ", 0));
    }

    /** Opens LoginPage from the launcher, types the phone and password and presses Login. */
    private LoginPage loginWith(String phone, String password) {
        host.launch();
        LoginPage login = host.await(LoginPage.class);
        AppHost.type(login, R.id.usernameEditText, phone);
        AppHost.type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.button).performClick();
        return login;
    }

    private void awaitToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Lets the app run until the condition holds (at most 10 s). */
    private void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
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
