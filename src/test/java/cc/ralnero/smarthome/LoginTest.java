/*
 * Robolectric tests of signing in, each with its own AppHost rule. A good login stores the account
 * in Preferences, and the saved phone is offered in the dropdown next time. A wrong password keeps
 * the user on LoginPage, stored credentials log in from the welcome page, and a dropped connection
 * shows a bar whose retry logs in again. The server's received messages are searched for the "C3 "
 * message and its password field. nextStartedActivity polls the application shadow for a started
 * intent and gives up after ten seconds of wall time.
 */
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void loginOpensHomeAndKeepsTheAccount() {
        HomePage home = host.login();
        assertNotNull(home);
        // A login stores both the current user and that user's password, keyed by the phone
        // number.
        assertEquals(AppHost.PHONE, Preferences.getCurrentUser());
        assertEquals(AppHost.PASSWORD, Preferences.getPassword(AppHost.PHONE));
    }

    @Test
    public void savedAccountIsOfferedInTheDropdownNextTime() {
        host.login();
        // A second LoginPage is built on its own controller after the first login, to see what a
        // new launch offers. It is torn down at the end of the test.
        ActivityController<LoginPage> next = Robolectric.buildActivity(LoginPage.class).setup();
        LoginPage login = next.get();
        // The username is cleared before R.id.iv_login is tapped. The popup's R.id.lv list must
        // then start with the saved phone, and tapping that item fills the field with it.
        AppHost.type(login, R.id.usernameEditText, "");
        login.findViewById(R.id.iv_login).performClick();
        ListView list = (ListView) AppHost.latestPopup().getContentView().findViewById(R.id.lv);
        assertEquals(AppHost.PHONE, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(AppHost.PHONE, ((android.widget.EditText) login.findViewById(R.id.usernameEditText)).getText().toString());
        // Ends the extra page's lifecycle within this test.
        next.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLoginPage() throws Exception {
        // 654321 is not AppHost.PASSWORD. The page must show the R.string.connection_state0 toast,
        // and the server must still receive the attempt with that password. No activity is
        // started, and the page stays open.
        LoginPage login = host.loginWith(AppHost.PHONE, "654321");
        host.awaitToast(login.getString(R.string.connection_state0));
        assertTrue(host.server.waitForReceived("C3 ", 0).contains("\"password\":\"654321\""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void storedAccountLogsInAutomaticallyFromWelcomePage() throws Exception {
        // The user, the password and country id 86 are stored before launch, so the welcome page
        // can sign in without typing. HomePage must then be the next activity started.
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
        // The port is kept so the server can be started again on the same port after stop.
        int port = host.server.getPort();
        host.server.stop();
        final View bar = home.findViewById(R.id.ntHint);
        host.until(() -> bar.isShown());
        // Clearing the received log before the restart means the later "C3 " match shows a new
        // login, not the first one.
        host.server.clearReceived();
        host.server.start(port);
        // The retry button on the R.id.ntHint bar must log in again, and the bar must hide once
        // that succeeds.
        home.findViewById(R.id.ntRetry).performClick();
        host.until(() -> !bar.isShown());
        assertNotNull(host.server.waitForReceived("C3 ", 0));
    }

    private Intent nextStartedActivity() {
        // Runs host.run(50) in a loop until a started activity shows up or 10000 ms of wall clock
        // pass. getNextStartedActivity consumes the intent it returns, so each start is seen once.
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
