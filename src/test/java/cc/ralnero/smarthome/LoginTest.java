package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cc.ralnero.ijia2.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
