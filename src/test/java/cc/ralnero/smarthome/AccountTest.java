package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Sign-up, password reset, password and phone changes, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String NEW_PHONE = "13900000001";
    private AppHost host;
    private LoginPage login;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().withServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void signUpMakesAnAccountThatLogsIn() throws Exception {
        SignUpStepTwoPage two = stepOneToTwo(R.id.register, NEW_PHONE);
        AppHost.type(two, R.id.passwordEditText, "abc123");
        AppHost.type(two, R.id.passwordRepeatedEditText, "abc124");
        two.findViewById(R.id.button).performClick();
        assertEquals(two.getString(R.string.regist_password_diffrent), ShadowToast.getTextOfLatestToast());

        AppHost.type(two, R.id.passwordRepeatedEditText, "abc123");
        two.findViewById(R.id.button).performClick();
        final PopupWindow namePopup = two.loadingPopup;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return namePopup.isShowing();
            }
        });
        ((EditText) namePopup.getContentView().findViewById(R.id.input)).setText("小明");
        namePopup.getContentView().findViewById(R.id.ok).performClick();
        waitFor(finished(two));
        assertEquals(two.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        waitForReceived("B0 ");
        assertEquals("abc123", host.server.getPassword(NEW_PHONE));

        AppHost.type(login, R.id.usernameEditText, NEW_PHONE);
        AppHost.type(login, R.id.passwordEditText, "abc123");
        login.findViewById(R.id.button).performClick();
        assertNotNull(host.await(HomePage.class));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        SignUpStepOnePage one = codeRequested(R.id.register, NEW_PHONE);
        AppHost.type(one, R.id.checkcodeEditText, "000000");
        one.findViewById(R.id.nextStepButton).performClick();
        waitForToast(one.getString(R.string.regist_check_fail));
        assertTrue(!one.isFinishing());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        SignUpStepTwoPage two = stepOneToTwo(R.id.recover, AppHost.PHONE);
        AppHost.type(two, R.id.passwordEditText, "newpass1");
        AppHost.type(two, R.id.passwordRepeatedEditText, "newpass1");
        two.findViewById(R.id.button).performClick();
        waitFor(finished(two));
        assertEquals(two.getString(R.string.forget_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", host.server.getPassword(AppHost.PHONE));
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        HomePage home = host.login();
        ChangePasswordPage page = openFromAccount(home, R.id.changePasswordRow, ChangePasswordPage.class);
        AppHost.type(page, R.id.oldPasswordEditText, AppHost.PASSWORD);
        AppHost.type(page, R.id.newPasswordEditText, "abc12");
        AppHost.type(page, R.id.repeatedNewPasswordEditText, "abc12");
        page.findViewById(R.id.button).performClick();
        assertEquals(page.getString(R.string.password_lenth), ShadowToast.getTextOfLatestToast());

        AppHost.type(page, R.id.oldPasswordEditText, "wrong1");
        AppHost.type(page, R.id.newPasswordEditText, "abc123");
        AppHost.type(page, R.id.repeatedNewPasswordEditText, "abc123");
        page.findViewById(R.id.button).performClick();
        waitForReceived("C5 ");
        host.run(300);
        assertTrue(!page.isFinishing());
        assertEquals(AppHost.PASSWORD, host.server.getPassword(AppHost.PHONE));

        AppHost.type(page, R.id.oldPasswordEditText, AppHost.PASSWORD);
        page.findViewById(R.id.button).performClick();
        waitFor(finished(page));
        assertEquals(page.getString(R.string.password_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", host.server.getPassword(AppHost.PHONE));
    }

    @Test
    public void changePhoneLogsOutToTheNewNumber() throws Exception {
        HomePage home = host.login();
        ChangePhoneNumPage page = openFromAccount(home, R.id.changeRegInfoRow, ChangePhoneNumPage.class);
        AppHost.type(page, R.id.phoneNumEditText, NEW_PHONE);
        page.findViewById(R.id.fetchCodeButton).performClick();
        waitForToast(page.getString(R.string.change_phonenum_abtain_code_success));
        AppHost.type(page, R.id.checkcodeEditText, host.server.getSentCode(NEW_PHONE));
        AppHost.type(page, R.id.passwordEditText, AppHost.PASSWORD);
        page.findViewById(R.id.nextStepButton).performClick();
        host.await(LoginPage.class);
        assertEquals(NEW_PHONE, Preferences.getCurrentUser());
        assertNull(host.server.getPassword(AppHost.PHONE));
        assertEquals(AppHost.PASSWORD, host.server.getPassword(NEW_PHONE));
    }

    @Test
    public void addedFamilyJoinsTheOwnHomes() throws Exception {
        HomePage home = host.login();
        home.findViewById(R.id.userRadioButton).performClick();
        host.run(200);
        home.findViewById(R.id.home_manager).performClick();
        final FamilyPage page = host.await(FamilyPage.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.childSubtitles.size() == 2;
            }
        });
        assertEquals("[我的家]", page.childSubtitles.get(0).toString());

        page.findViewById(R.id.actionbar_right).performClick();
        PopupWindow popup = StartTest.latestPopup();
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText("新家");
        popup.getContentView().findViewById(R.id.ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.childSubtitles.get(0).toString().equals("[我的家, 新家]");
            }
        });
        assertNotNull(host.server.waitForReceived("F9 {\"home_name\":\"新家\"}", 0));
    }

    /** From LoginPage's register or recover link: country, phone, code; returns step two. */
    private SignUpStepTwoPage stepOneToTwo(int link, String phone) throws Exception {
        SignUpStepOnePage one = codeRequested(link, phone);
        AppHost.type(one, R.id.checkcodeEditText, host.server.getSentCode(phone));
        one.findViewById(R.id.nextStepButton).performClick();
        return host.await(SignUpStepTwoPage.class);
    }

    /** A first start (no server chosen yet) to LoginPage, then the custom server setting. */
    private LoginPage firstStartToLogin() {
        Preferences.setIpAddress("", 0);
        host.launch();
        login = host.await(LoginPage.class);
        Preferences.setIpAddress("127.0.0.1", host.server.getPort());
        return login;
    }

    private SignUpStepOnePage codeRequested(int link, String phone) throws Exception {
        firstStartToLogin().findViewById(link).performClick();
        SignUpStepOnePage one = host.open(SignUpStepOnePage.class);
        chooseChina(one);
        AppHost.type(one, R.id.phoneNumEditText, phone);
        one.findViewById(R.id.fetchCodeButton).performClick();
        waitForToast(one.getString(R.string.regist_get_code_success));
        return one;
    }

    private static void chooseChina(Activity page) {
        page.findViewById(R.id.contry_selete).performClick();
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        CountrySelectPage select = Robolectric.buildActivity(CountrySelectPage.class, open).setup().get();
        ((EditText) select.findViewById(R.id.filter_edit)).setText("中国");
        shadowOf((ListView) select.findViewById(R.id.country_lvcountry)).performItemClick(0);
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("86", result.getStringExtra("REQUEST_COUNTRYID"));
        shadowOf(page).receiveResult(open, Activity.RESULT_OK, result);
    }

    private <T extends Activity> T openFromAccount(HomePage home, int row, Class<T> page) {
        home.findViewById(R.id.userRadioButton).performClick();
        host.run(200);
        home.findViewById(R.id.account).performClick();
        AccountSettingPage account = host.await(AccountSettingPage.class);
        account.findViewById(row).performClick();
        return host.await(page);
    }

    private void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void waitForReceived(final String prefix) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return host.server.waitForReceived(prefix, 0) != null;
            }
        });
    }

    private static Callable<Boolean> finished(final Activity page) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        };
    }

    private void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached: " + host.server.getReceived() + " " + ShadowToast.getTextOfLatestToast());
                }
                host.run(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
