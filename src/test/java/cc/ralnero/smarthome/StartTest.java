/*
 * Drives the start of the app under Robolectric as a user would. Each test builds WelcomePage and
 * idles its main looper until it starts LoginPage. Robolectric only records started activities, so
 * each page is rebuilt from the recorded intent. From login, the tests follow the settings button
 * to the server page and the country field to the country list, and hand that list's result back
 * with receiveResult. Stored server values are checked through Preferences and by building the
 * page again without an intent.
 */
package cc.ralnero.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The app's start, the server setting and the country choice, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * All three tests start here. Idling two seconds lets work that WelcomePage posts with a delay
     * run. The assertion fails the test if the next started activity is not LoginPage.
     */
    static LoginPage startToLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginPage.class, next).setup().get();
    }

    @Test
    public void startOpensLoginWithItsFields() {
        LoginPage login = startToLogin();
        assertTrue(login.findViewById(R.id.usernameEditText) instanceof EditText);
        assertTrue(login.findViewById(R.id.passwordEditText) instanceof EditText);
        assertTrue(login.findViewById(R.id.country_id_select).isShown());
        assertTrue(login.findViewById(R.id.button).isShown());
    }

    @Test
    public void customServerIsStoredAndShownAgain() {
        LoginPage login = startToLogin();
        login.findViewById(R.id.setting).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        IPSettingPage page = Robolectric.buildActivity(IPSettingPage.class, open).setup().get();

        page.findViewById(R.id.custom).performClick();
        View popup = AppHost.latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.ip)).setText("127.0.0.1");
        ((EditText) popup.findViewById(R.id.port)).setText("80a");
        // A port containing a letter must be refused with the port-error toast. The popup stays
        // open, so the same port field can be corrected below.
        popup.findViewById(R.id.ok).performClick();
        assertEquals(page.getString(R.string.ip_setting_port_wrong), ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.port)).setText("9000");
        popup.findViewById(R.id.ok).performClick();
        page.findViewById(R.id.complete).performClick();
        assertTrue(page.isFinishing());
        assertEquals("127.0.0.1", Preferences.getIpAddress());
        assertEquals(9000, Preferences.getIpPort());

        // Built without an intent, this page must read the stored choice by itself, which shows
        // that the custom choice persisted. Choosing inner and completing must then change what a
        // third page shows as selected.
        IPSettingPage again = Robolectric.buildActivity(IPSettingPage.class).setup().get();
        assertTrue(again.findViewById(R.id.custom).isSelected());
        again.findViewById(R.id.inner).performClick();
        again.findViewById(R.id.complete).performClick();
        assertTrue(Robolectric.buildActivity(IPSettingPage.class).setup().get().findViewById(R.id.inner).isSelected());
    }

    @Test
    public void chosenCountryIsShownOnLogin() {
        LoginPage login = startToLogin();
        login.findViewById(R.id.country_id_select).performClick();
        // The country field starts its page for a result, so the intent is taken from the
        // for-result record. That same intent is later passed to receiveResult.
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        CountrySelectPage page = Robolectric.buildActivity(CountrySelectPage.class, open).setup().get();

        ((EditText) page.findViewById(R.id.filter_edit)).setText("日本");
        ListView list = (ListView) page.findViewById(R.id.country_lvcountry);
        // The filter must leave exactly one row, so clicking position 0 picks that country.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent result = shadowOf(page).getResultIntent();
        assertEquals("81", result.getStringExtra("REQUEST_COUNTRYID"));
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(((TextView) login.findViewById(R.id.country_id_select)).getText().toString().endsWith("日本"));
    }
}
