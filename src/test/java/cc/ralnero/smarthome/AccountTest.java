/*
 * Drives the account pages under Robolectric through the AppHost rule, which runs the app against
 * a stub server, host.server, whose stored passwords, homes, sent codes and messages the tests
 * read back. Each test taps views, answers popups and then waits with host.until or host.await
 * instead of sleeping. The private helpers at the end chain together: codeRequested starts the app
 * through firstStartToLogin, picks the country with chooseChina and requests a code, and
 * stepOneToTwo builds on it. The login field is set only by firstStartToLogin, so a test reading
 * it must reach that helper first.
 */
package cc.ralnero.smarthome;

import static cc.ralnero.smarthome.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.MessageItem;
import cc.ralnero.ijia2.prefs.Preferences;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.UpdateServer;

/** Sign-up, password reset, password and phone changes, families, messages, profile, log out and update, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Serves both for sign-up and as the new number in the phone change, so it must have no
     * account on the stub server at the start.
     */
    private static final String NEW_PHONE = "13900000001";
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Stays null in tests that log in through host.login.
     */
    private LoginPage login;

    @Test
    public void signUpMakesAnAccountThatLogsIn() throws Exception {
        SignUpStepTwoPage two = stepOneToTwo(R.id.register, NEW_PHONE);
        AppHost.type(two, R.id.passwordEditText, "abc123");
        // A repeat that differs by one character is refused with a toast and the page stays on
        // step two.
        AppHost.type(two, R.id.passwordRepeatedEditText, "abc124");
        two.findViewById(R.id.button).performClick();
        assertEquals(two.getString(R.string.regist_password_diffrent), ShadowToast.getTextOfLatestToast());

        AppHost.type(two, R.id.passwordRepeatedEditText, "abc123");
        two.findViewById(R.id.button).performClick();
        // Once the passwords match, the page's loadingPopup asks for a nickname, and answering it
        // finishes sign-up.
        final PopupWindow namePopup = two.loadingPopup;
        host.until(() -> namePopup.isShowing());
        AppHost.answer(namePopup, "小明");
        host.until(two::isFinishing);
        assertEquals(two.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        host.received("B0 ");
        assertEquals("abc123", host.server.getPassword(NEW_PHONE));

        // The LoginPage from firstStartToLogin is still alive under the sign-up pages, so the new
        // account logs in there.
        AppHost.type(login, R.id.usernameEditText, NEW_PHONE);
        AppHost.type(login, R.id.passwordEditText, "abc123");
        login.findViewById(R.id.button).performClick();
        assertNotNull(host.await(HomePage.class));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        SignUpStepOnePage one = codeRequested(R.id.register, NEW_PHONE);
        // Any code other than the one the stub server sent is refused and the page stays open.
        AppHost.type(one, R.id.checkcodeEditText, "000000");
        one.findViewById(R.id.nextStepButton).performClick();
        host.awaitToast(one.getString(R.string.regist_check_fail));
        assertTrue(!one.isFinishing());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        // The recover link goes through the same two steps for the existing AppHost.PHONE account.
        SignUpStepTwoPage two = stepOneToTwo(R.id.recover, AppHost.PHONE);
        AppHost.type(two, R.id.passwordEditText, "newpass1");
        AppHost.type(two, R.id.passwordRepeatedEditText, "newpass1");
        two.findViewById(R.id.button).performClick();
        host.until(two::isFinishing);
        assertEquals(two.getString(R.string.forget_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", host.server.getPassword(AppHost.PHONE));
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        HomePage home = host.login();
        ChangePasswordPage page = openFromAccount(home, R.id.changePasswordRow, ChangePasswordPage.class);
        AppHost.type(page, R.id.oldPasswordEditText, AppHost.PASSWORD);
        // A five-character new password is refused for its length; the six-character "abc123"
        // later passes.
        AppHost.type(page, R.id.newPasswordEditText, "abc12");
        AppHost.type(page, R.id.repeatedNewPasswordEditText, "abc12");
        page.findViewById(R.id.button).performClick();
        assertEquals(page.getString(R.string.password_lenth), ShadowToast.getTextOfLatestToast());

        AppHost.type(page, R.id.oldPasswordEditText, "wrong1");
        AppHost.type(page, R.id.newPasswordEditText, "abc123");
        AppHost.type(page, R.id.repeatedNewPasswordEditText, "abc123");
        page.findViewById(R.id.button).performClick();
        // A wrong old password still reaches the server as a C5 request; the short run gives its
        // reply time to arrive before checking that nothing changed.
        host.received("C5 ");
        host.run(300);
        assertTrue(!page.isFinishing());
        assertEquals(AppHost.PASSWORD, host.server.getPassword(AppHost.PHONE));

        // Only the old password is retyped; both new-password fields still hold "abc123".
        AppHost.type(page, R.id.oldPasswordEditText, AppHost.PASSWORD);
        page.findViewById(R.id.button).performClick();
        host.until(page::isFinishing);
        assertEquals(page.getString(R.string.password_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", host.server.getPassword(AppHost.PHONE));
    }

    @Test
    public void changePhoneLogsOutToTheNewNumber() throws Exception {
        HomePage home = host.login();
        ChangePhoneNumPage page = openFromAccount(home, R.id.changeRegInfoRow, ChangePhoneNumPage.class);
        AppHost.type(page, R.id.phoneNumEditText, NEW_PHONE);
        page.findViewById(R.id.fetchCodeButton).performClick();
        host.awaitToast(page.getString(R.string.change_phonenum_abtain_code_success));
        AppHost.type(page, R.id.checkcodeEditText, host.server.getSentCode(NEW_PHONE));
        AppHost.type(page, R.id.passwordEditText, AppHost.PASSWORD);
        page.findViewById(R.id.nextStepButton).performClick();
        // Changing the number logs out, the current user becomes the new number and the stub moves
        // the password to it.
        host.await(LoginPage.class);
        assertEquals(NEW_PHONE, Preferences.getCurrentUser());
        assertNull(host.server.getPassword(AppHost.PHONE));
        assertEquals(AppHost.PASSWORD, host.server.getPassword(NEW_PHONE));
    }

    @Test
    public void addedFamilyJoinsTheOwnHomes() throws Exception {
        final FamilyPage page = openFamilies();
        // Group 0 of childSubtitles lists the user's own homes, group 1 the homes shared with the
        // user.
        assertEquals("[我的家]", page.childSubtitles.get(0).toString());
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_family);
        View shared = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        // Flat position 3, with both groups open, is group 0's header (0), its one child (1),
        // group 1's header (2) and group 1's first child (3).
        list.getOnItemLongClickListener().onItemLongClick(list, shared, 3, 0);
        AppHost.latestPopup().dismiss();

        page.findViewById(R.id.actionbar_right).performClick();
        AppHost.answer(AppHost.latestPopup(), "新家");
        host.until(() -> page.childSubtitles.get(0).toString().equals("[我的家, 新家]"));
        // Adding a home sends an F9 request carrying its name as home_name.
        assertNotNull(host.server.waitForReceived("F9 {\"home_name\":\"新家\"}", 0));
    }

    @Test
    public void familyDetailRenamesAndManagesMembers() throws Exception {
        FamilyPage families = openFamilies();
        ExpandableListView familyList = (ExpandableListView) families.findViewById(R.id.lv_family);
        AppHost.clickChild(familyList, 0, 0);
        final FamilyDetailPage detail = host.await(FamilyDetailPage.class);
        // The member count starts with "2" once the detail has loaded.
        host.until(() -> text(detail, R.id.family_people_tv).startsWith("2"));
        detail.findViewById(R.id.family_name_layout).performClick();
        AppHost.answer(AppHost.latestPopup(), "老家");
        // A rename reports success with the password_modify_success text.
        host.awaitToast(detail.getString(R.string.password_modify_success));
        assertEquals("老家", text(detail, R.id.tv_family_name));

        detail.findViewById(R.id.family_people_layout).performClick();
        FamilyPeoplePage people = host.await(FamilyPeoplePage.class);
        ListView list = (ListView) people.findViewById(R.id.listview);
        // Row 1 is the second member, whose removal must also drop home "1" from that member's
        // homes on the server.
        View member = list.getAdapter().getView(1, null, list);
        assertEquals("小红", ((TextView) member.findViewById(R.id.familyTextView)).getText().toString());
        member.findViewById(R.id.delete).performClick();
        AppHost.latestPopup().getContentView().findViewById(R.id.ok).performClick();
        host.awaitToast(people.getString(R.string.family_delete_success));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(!host.server.getHomeIds("13700000000").contains("1"));

        // Sharing to another number closes the member page and leaves an invitation in that
        // account's messages.
        people.findViewById(R.id.actionbar_right).performClick();
        PopupWindow popup = AppHost.latestPopup();
        ((TextView) popup.getContentView().findViewById(R.id.input)).setText("13900000000");
        popup.getContentView().findViewById(R.id.button).performClick();
        host.until(people::isFinishing);
        assertEquals(people.getString(R.string.family_share_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.getMessages("13900000000").toString().contains("邀请您加入 老家"));

        detail.finish();
        // Back on the family list, the new name only shows once the list has loaded again.
        host.returnTo(families); // the list is loaded again, its group still open
        host.until(() -> AppHost.findText(familyList, "老家") != null);
    }

    @Test
    public void theLastFamilyOneAdministersIsKept() throws Exception {
        // This account starts with two groups on FamilyPage, so she has homes of her own to add
        // and delete.
        host.loginWith("13700000000", AppHost.PASSWORD); // a member of the home she is in
        final FamilyPage page = host.openFromUserTab(host.await(HomePage.class), R.id.home_manager, FamilyPage.class);
        host.until(() -> page.childSubtitles.size() == 2);
        // Adds two homes, so two are administered before one is deleted.
        for (String name : new String[] {"新家", "老家"}) {
            page.findViewById(R.id.actionbar_right).performClick();
            AppHost.answer(AppHost.latestPopup(), name);
            host.until(() -> page.childSubtitles.get(0).toString().contains(name));
        }
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_family);
        View first = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Flat position 1 is group 0's first child, just under its header.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 1, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.delete).performClick();
        PopupWindow code = AppHost.latestPopup();
        // Leaving or deleting asks for the code printed in the same popup's tishi view.
        AppHost.answer(code, ((TextView) code.getContentView().findViewById(R.id.tishi)).getText());
        host.awaitToast(page.getString(R.string.family_caozuo));
        assertEquals("[老家]", page.childSubtitles.get(0).toString());

        View last = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // With one administered home left, a long press shows family_delete_little and opens no
        // delete popup.
        list.getOnItemLongClickListener().onItemLongClick(list, last, 1, 0);
        assertEquals(page.getString(R.string.family_delete_little), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAFamilyNeedsTheShownCode() throws Exception {
        final FamilyPage page = openFamilies();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lv_family);
        View shared = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, shared, 3, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.delete).performClick();
        // A wrong code is refused with a toast and the shared home stays.
        AppHost.answer(AppHost.latestPopup(), "x");
        assertEquals(page.getString(R.string.switch_input_wrong), ShadowToast.getTextOfLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, shared, 3, 0);
        AppHost.latestPopup().getContentView().findViewById(R.id.delete).performClick();
        PopupWindow code = AppHost.latestPopup();
        AppHost.answer(code, ((TextView) code.getContentView().findViewById(R.id.tishi)).getText());
        host.awaitToast(page.getString(R.string.family_caozuo));
        // After leaving, the shared group is empty and the server keeps only home "1" for this
        // account.
        assertEquals("[]", page.childSubtitles.get(1).toString());
        assertEquals("[1]", host.server.getHomeIds(AppHost.PHONE).toString());
    }

    @Test
    public void messagesAreReadAcceptedAndDeleted() throws Exception {
        final MessagePage page = openMessages();
        final ListView list = (ListView) page.listView.getRefreshableView();
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The list has a header row, so list position 2 is row 1 of the wrapped adapter; opening
        // it marks only that row read.
        list.performItemClick(list, 2, 2);
        assertEquals("13900000000 邀请您加入 岳父家",
                ((TextView) AppHost.latestPopup().getContentView().findViewById(R.id.tv)).getText().toString());
        host.until(() -> ((MessageItem) rows.getItem(1)).getReadState() == 1);
        assertEquals(0, ((MessageItem) rows.getItem(0)).getReadState());
        // Opened again once read, the invitation is still only read, not accepted.
        list.performItemClick(list, 2, 2);

        // Position 1 is the first row after the header; deleting it removes one message on the
        // server and joins no home.
        list.getOnItemLongClickListener().onItemLongClick(list, list, 1, 1);
        AppHost.latestPopup().getContentView().findViewById(R.id.delete).performClick();
        host.awaitToast(page.getString(R.string.family_caozuo));
        assertEquals(1, rows.getCount());
        assertEquals(1, host.server.getMessages(AppHost.PHONE).size());
        assertTrue(!host.server.getHomeIds(AppHost.PHONE).contains("3"));

        // Agreeing to the one invitation left sets its agree state and adds home "3" to this
        // account.
        rows.getView(0, null, list).findViewById(R.id.message_agree_button).performClick();
        host.until(() -> ((MessageItem) rows.getItem(0)).getAgreeState() == 1);
        assertTrue(host.server.getHomeIds(AppHost.PHONE).contains("3"));
    }

    @Test
    public void pullingReloadsAndPagesTheMessages() throws Exception {
        MessagePage page = openMessages();
        final ListView list = (ListView) page.listView.getRefreshableView();
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Another account shares its home meanwhile; a pull from the top shows its invitation.
        host.server.share("13900000000", "2", AppHost.PHONE);
        pull(page.listView, 400);
        host.until(() -> ((MessageItem) rows.getItem(0)).getContent().equals("13900000000 邀请您加入 父母家"));
        // Up to the end of the list, then once more to load the next page.
        pull(page.listView, -400);
        // The first pull up scrolls to the last row; only a further pull there loads the next
        // page, which brings the row count to 3.
        host.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        pull(page.listView, -400);
        host.until(() -> rows.getCount() == 3);
        assertEquals("13900000000 邀请您加入 岳父家", ((MessageItem) rows.getItem(2)).getContent());
    }

    @Test
    public void familyAddressIsLocatedGeocodedAndSaved() throws Exception {
        final FamilyDetailPage detail = openFamilyDetail(0, 0);
        host.until(() -> text(detail, R.id.family_people_tv).startsWith("2"));
        detail.findViewById(R.id.family_address_layout).performClick();
        final FamilyAddressPage page = host.await(FamilyAddressPage.class);
        // The address shown comes from the geocoder at the home's stored place.
        host.until(() -> text(page, R.id.speed).equals("北京市东城区东长安街")); // the geocoder's table at the home's place

        page.findViewById(R.id.re_address_btn).performClick();
        BDLocation fix = new BDLocation();
        fix.setLocType(161);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setCity("深圳市");
        fix.setAddrStr("深圳市福田区深南大道");
        // The fix is pushed to the page through LocationClient, and the page shows its address
        // string.
        LocationClient.reportFix(fix);
        host.until(() -> text(page, R.id.speed).equals("深圳市福田区深南大道"));

        BaiduMap map = ((MapView) page.findViewById(R.id.bmapView)).getMap();
        // A drag to a spot the geocoder has no address for shows a not-found toast and keeps the
        // last address.
        map.drag(new LatLng(22.0, 114.5)); // out at sea: no address there
        host.awaitToast("抱歉，未能找到结果");
        map.drag(new LatLng(22.53, 113.95));
        host.until(() -> text(page, R.id.speed).equals("深圳市南山区科技园"));
        page.findViewById(R.id.actionbar_right).performClick();
        // Hands the address page's result to the detail page as its activity result.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(page).getResultIntent());
        host.returnTo(detail);
        host.received("EF ");
        String saved = host.server.waitForReceived("EF ", 0);
        // The saved EF request must carry the dragged place's address and both coordinates.
        assertTrue(saved, saved.contains("\"location\":\"深圳市南山区科技园\"") && saved.contains("\"lat\":22.53")
                && saved.contains("\"lng\":113.95"));
        host.until(() -> text(detail, R.id.family_address).equals("深圳市南山区科技园"));
        // After the reply to the address save, the name is unchanged and no rename success toast
        // has appeared.
        host.run(1000); // the reply to the address
        assertEquals("我的家", text(detail, R.id.tv_family_name));
        assertTrue(!detail.getString(R.string.password_modify_success).equals(ShadowToast.getTextOfLatestToast()));

        // the closed page no longer gets the locator's fixes
        detail.findViewById(R.id.family_address_layout).performClick();
        final FamilyAddressPage again = host.await(FamilyAddressPage.class);
        again.findViewById(R.id.re_address_btn).performClick();
        fix.setAddrStr("深圳市福田区华强北");
        LocationClient.reportFix(fix);
        host.until(() -> text(again, R.id.speed).equals("深圳市福田区华强北"));
        // The first address page keeps its old text, so a fix reaches only the page opened last.
        assertEquals("深圳市南山区科技园", text(page, R.id.speed));
    }

    @Test
    public void profileDetailsAreReadAndSaved() throws Exception {
        host.login();
        // Built straight from its class, after login, instead of through a tab.
        final ChangeMessagePage page = Robolectric.buildActivity(ChangeMessagePage.class).setup().get();
        host.until(() -> text(page, R.id.username_et).equals("测试用户"));
        AppHost.type(page, R.id.qq_et, "10001");
        AppHost.type(page, R.id.address_ed, "深圳");
        page.findViewById(R.id.btn).performClick();
        host.until(page::isFinishing);

        // A second instance reads back what the first one saved.
        final ChangeMessagePage again = Robolectric.buildActivity(ChangeMessagePage.class).setup().get();
        host.until(() -> text(again, R.id.qq_et).equals("10001"));
        assertEquals("深圳", text(again, R.id.address_ed));
        assertEquals("测试用户", text(again, R.id.username_et));
    }

    @Test
    public void logOutClosesThePagesAndForgetsThePassword() throws Exception {
        HomePage home = host.login();
        AccountSettingPage account = host.openFromUserTab(home, R.id.account, AccountSettingPage.class);
        account.findViewById(R.id.logoutRow).performClick();
        // Logging out asks for confirmation in an alert dialog first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(LoginPage.class);
        assertTrue(home.isFinishing() && account.isFinishing());
        // Logging out leaves an empty stored password for the account.
        assertEquals("", Preferences.getPassword(AppHost.PHONE));
    }

    @Test
    public void aboutChecksForUpdatesAndDownloadsTheNewOne() throws Exception {
        byte[] apk = "new apk".getBytes("UTF-8");
        // The local update server offers version 2 whose file, "new apk", is 7 bytes long.
        UpdateServer newer = new UpdateServer(2, apk);
        newer.start();
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "iJia_2.apk");
        shared.getParentFile().mkdirs();
        // "old apk" is also 7 bytes, so a length check alone cannot tell the download from this
        // file; the content check below can.
        java.nio.file.Files.write(shared.toPath(), "old apk".getBytes("UTF-8")); // another app's file of the same size
        try {
            HomePage home = host.login();
            AboutPage about = host.openFromUserTab(home, R.id.about, AboutPage.class);
            assertEquals("iJia V1.0", text(about, R.id.version));

            // AppHost's update site offers the app's own version.
            about.findViewById(R.id.newVersionRow).performClick();
            host.awaitToast(about.getString(R.string.update_already_new));

            // Points the update check at the local server offering version 2.
            System.setProperty("ijia.update.url", newer.getUpdateUrl());
            about.findViewById(R.id.newVersionRow).performClick();
            host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                            && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final File file = new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "iJia_2.apk");
            // The download is written to the app's own downloads directory, not the public one
            // prepared above.
            host.until(() -> file.length() == 7);
            Intent install = shadowOf(about.getApplication()).getNextStartedActivity();
            // The install intent must point at the file just downloaded.
            assertEquals(file.getPath(), install.getData().getPath());
            assertEquals("new apk", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        } finally {
            // Stops the update server even when an assertion fails.
            newer.stop();
        }
    }

    private FamilyPage openFamilies() {
        HomePage home = host.login();
        final FamilyPage page = host.openFromUserTab(home, R.id.home_manager, FamilyPage.class);
        // Both groups, own and shared homes, must be loaded before a test touches the list.
        host.until(() -> page.childSubtitles.size() == 2);
        return page;
    }

    private FamilyDetailPage openFamilyDetail(int group, int child) {
        FamilyPage page = openFamilies();
        AppHost.clickChild((ExpandableListView) page.findViewById(R.id.lv_family), group, child);
        return host.await(FamilyDetailPage.class);
    }

    private MessagePage openMessages() {
        HomePage home = host.login();
        final MessagePage page = host.openFromUserTab(home, R.id.actionbar_right, MessagePage.class);
        final ListView list = (ListView) page.listView.getRefreshableView();
        // Both messages must be loaded before a test touches the rows.
        host.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        return page;
    }

    /** A finger pulls the list down (dy > 0) or up (dy < 0) and lets go. */
    private static void pull(View view, int dy) {
        // Ten moves 10 ms apart, each a tenth of dy further: for dy = 400 the finger goes from y
        // 200 through 240, 280 and so on to 600, and lifts there at 110 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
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
        // An empty address makes the start behave as a first start; once LoginPage is up, the stub
        // server's address is stored for later requests.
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
        // The code request must succeed before a test types the code.
        host.awaitToast(one.getString(R.string.regist_get_code_success));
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
        // Each account page is opened from the account row of the user tab.
        AccountSettingPage account = host.openFromUserTab(home, R.id.account, AccountSettingPage.class);
        account.findViewById(row).performClick();
        return host.await(page);
    }
}
