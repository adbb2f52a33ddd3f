/*
 * Runs the camera setup wizard and the live view under Robolectric with native graphics. Pages are
 * built through open, so tearDown can take them down again. setUp gives each test a new user and
 * broadcasts the database change synchronously, so cached data reloads from an empty database.
 * Camera search, login and decoding run off the main thread, so until polls the main looper in 10
 * ms steps of real time; awaitToast and searchAndChooseTheCamera are built on it. Login and logout
 * are read back from NetSdkLibrary.isLoggedIn under SERIAL.
 */
package cc.ralnero.smarthome;

import static cc.ralnero.smarthome.AppHost.text;
import static cc.ralnero.smarthome.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cam.CamConfigPage;
import cc.ralnero.ijia2.cam.CamDevice;
import cc.ralnero.ijia2.cam.CamLivePage;
import cc.ralnero.ijia2.db.CamDeviceDao;
import cc.ralnero.ijia2.db.DatabaseHelper;
import cc.ralnero.ijia2.prefs.Preferences;

import com.xm.video.MySurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.cam.NetSdkLibrary;

/**
 * The camera pages, started directly as the host starts them (nothing in the app opens them yet),
 * against the camera stand-in on 127.0.0.1:34567 (serial 0a1b2c3d4e5f6071, admin, no password).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * The 16-character ID the setup form must accept, and the key NetSdkLibrary reports login
     * under; the saved CamDevice's uid must equal it.
     */
    private static final String SERIAL = "0a1b2c3d4e5f6071";

    /**
     * Every controller opened, in opening order; tearDown walks it backwards so later pages close
     * before earlier ones.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        // A phone of its own for each test: its own database, so no camera saved by another test,
        // and the app's cache (kept across tests) reloads from it as after a database change.
        Preferences.setCurrentUser("cam" + System.nanoTime());
        // The synchronous send delivers before setUp returns, so the reload is done before the
        // first page is built without running the looper.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent(DatabaseHelper.actionDbChanged));
    }

    @After
    public void tearDown() {
        // Newest page first, e.g. the second CamConfigPage of the first test closes before the
        // first one.
        for (int i = pages.size() - 1; i >= 0; i--) {
            try {
                // A page that has already gone through destroy, such as one the test took down
                // itself, throws here; the catch lets the rest still close.
                pages.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
    }

    @Test
    public void setUpCameraFindsItLogsInAndSavesItUnderItsName() {
        // A null intent starts the wizard at its first step, checked by the hint.
        CamConfigPage page = open(CamConfigPage.class, null);
        assertEquals(page.getString(R.string.cam_config_first_step), text(page, R.id.hint));
        searchAndChooseTheCamera(page);

        // After choosing the camera, the hint moves on to the login step.
        assertEquals(page.getString(R.string.cam_config_second_step), text(page, R.id.hint));
        type(page, R.id.devIdEditText, SERIAL);
        type(page, R.id.usernameEditText, "admin");
        type(page, R.id.passEditText, "");
        // next idles the main looper, but the login check answers on another thread, so the
        // success toast is awaited.
        next(page);
        awaitToast(page.getString(R.string.cam_config_check_success));

        // The third step appears only after the check, so it is polled; the type and IP fields are
        // filled from the camera found.
        until(() -> page.getString(R.string.cam_config_third_step).equals(text(page, R.id.hint)));
        assertEquals(page.getString(R.string.cam_config_camera), text(page, R.id.typeContentTextView));
        assertEquals("127.0.0.1", text(page, R.id.ipContentTextView));
        type(page, R.id.nameEditText, "门口");
        next(page);
        // Saving needs no waiting: the toast and finishing are checked right after next.
        assertEquals(page.getString(R.string.cam_config_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        List<?> saved = CamDeviceDao.getInstance().loadAll();
        // Exactly one row, because setUp gave this test its own database.
        assertEquals(1, saved.size());
        assertEquals(SERIAL, ((CamDevice) saved.get(0)).getUid());
        assertEquals("127.0.0.1", ((CamDevice) saved.get(0)).getAddress());

        // Set up again: the camera already saved is left out of the search.
        CamConfigPage again = open(CamConfigPage.class, null);
        // Clicked directly rather than through searchAndChooseTheCamera, which asserts that one
        // camera is found.
        again.findViewById(R.id.search_btn).performClick();
        awaitToast(again.getString(R.string.cam_config_not_found));
        // The not-found toast comes with an empty list.
        assertEquals(0, ((ListView) again.findViewById(R.id.deviveListView)).getCount());
    }

    @Test
    public void setUpRefusesAShortIdNoUserAWrongPasswordAndAnEmptyName() {
        CamConfigPage page = open(CamConfigPage.class, null);
        searchAndChooseTheCamera(page);

        // Eight characters where SERIAL has 16; the form refuses it at once, so the toast is read
        // without waiting.
        type(page, R.id.devIdEditText, "0a1b2c3d");
        type(page, R.id.usernameEditText, "admin");
        next(page);
        assertEquals(page.getString(R.string.cam_config_input_error), ShadowToast.getTextOfLatestToast());

        type(page, R.id.devIdEditText, SERIAL);
        // An empty user name gets a different toast from the short ID.
        type(page, R.id.usernameEditText, "");
        next(page);
        assertEquals(page.getString(R.string.cam_config_input_error2), ShadowToast.getTextOfLatestToast());

        type(page, R.id.usernameEditText, "admin");
        // A wrong password reaches the camera, so its failure toast is awaited.
        type(page, R.id.passEditText, "wrong");
        next(page);
        awaitToast(page.getString(R.string.cam_config_check_fail2));

        // Logs in, but the camera's serial is not the ID typed.
        type(page, R.id.devIdEditText, "ffffffffffffffff");
        // The empty password logs in again, leaving only the serial mismatch, which keeps the page
        // on step two.
        type(page, R.id.passEditText, "");
        next(page);
        awaitToast(page.getString(R.string.cam_config_check_fail));
        assertEquals(page.getString(R.string.cam_config_second_step), text(page, R.id.hint));

        type(page, R.id.devIdEditText, SERIAL);
        next(page);
        until(() -> page.getString(R.string.cam_config_third_step).equals(text(page, R.id.hint)));
        // The name field is left untouched here, so saving is refused, the page stays open and
        // nothing is stored.
        next(page);
        assertEquals(page.getString(R.string.cam_config_input), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(CamDeviceDao.getInstance().loadAll().isEmpty());
    }

    @Test
    public void liveViewLogsInDecodesTheStreamIntoTheViewAndLogsOutOnExit() {
        // An empty password matches the camera's admin account.
        CamLivePage page = openLive(liveIntent(""));
        MySurfaceView view = (MySurfaceView) page.findViewById(R.id.vv1);
        AtomicInteger chunks = new AtomicInteger();
        // Each playback-position callback is counted as one chunk.
        view.setOnPlayBackPosListener(position -> chunks.incrementAndGet());
        assertEquals("门口", page.getSupportActionBar().getTitle());

        awaitToast(page.getString(R.string.login_success));
        // Login is checked both by the toast and by the library's own state.
        assertTrue(NetSdkLibrary.isLoggedIn(SERIAL));
        // A chunk's last picture is decoded when the next chunk arrives.
        until(() -> chunks.get() >= 2);
        // The decoded frame has the camera's 320 by 240 size.
        Bitmap frame = view.getFrameBitmap();
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        // The camera's picture: a grey ramp, dark on the left, light on the right.
        assertTrue(Color.red(frame.getPixel(300, 10)) > Color.red(frame.getPixel(10, 10)) + 64);

        // This page is the only one opened, so index 0 is removed; tearDown then does not try to
        // close it a second time.
        pages.remove(0).pause().stop().destroy();
        // After destroy the view's state field reads 0, and the library shows the serial logged
        // out.
        assertEquals(0, view.state);
        assertFalse(NetSdkLibrary.isLoggedIn(SERIAL));
    }

    @Test
    public void liveViewWithAWrongPasswordOffersRetryAndExit() {
        // The password "wrong" makes the login fail.
        CamLivePage page = openLive(liveIntent("wrong"));
        // The login's progress dialog is an AlertDialog too: wait for the one with the failure.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && page.getString(R.string.login_fail)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // until has already checked that the latest dialog carries the failure title.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button exits; idling the main looper runs the finish before it is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertFalse(NetSdkLibrary.isLoggedIn(SERIAL));
    }

    @Test
    public void swipesOnTheLiveViewGiveTheirDirectionCodes() {
        CamLivePage page = openLive(liveIntent(""));
        awaitToast(page.getString(R.string.login_success));
        MySurfaceView view = (MySurfaceView) page.findViewById(R.id.vv1);
        List<Integer> codes = new ArrayList<>();
        // Touch type 1 is set before the listeners are attached.
        view.setWndTouchType(1);
        view.setOnPTZScrollListener(codes::add);
        // Stop codes get 100 added, so scroll and stop codes can be told apart in one list.
        view.setOnPTZStopListener(direction -> codes.add(100 + direction));

        // Each swipe is one down, one move and one up, 10 ms apart.
        swipe(view, 100, 100, 300, 110);   // right
        swipe(view, 200, 300, 190, 100);   // up
        swipe(view, 300, 100, 200, 200);   // down-left
        swipe(view, 100, 100, 130, 120);   // too short: no move, lift gives the last one
        // Trace: right gives scroll 3 then stop 103; up gives 0 and 100; down-left gives 5 and
        // 105; the short swipe gives no scroll, and its lift repeats the last stop, 105.
        assertEquals(java.util.Arrays.asList(3, 103, 0, 100, 5, 105, 105), codes);
    }

    /**
     * Opens the live page as a phone shows it: the camera answers the login (on the page's own
     * thread) only once the page is up, as over a network.
     */
    private CamLivePage openLive(Intent intent) {
        // The NetSdkLibrary class lock is held for the whole setup of the page.
        synchronized (NetSdkLibrary.class) {
            return open(CamLivePage.class, intent);
        }
    }

    /**
     * Carries every extra the live page reads; "name" becomes the action bar title.
     */
    private static Intent liveIntent(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CamLivePage.class);
        intent.putExtra("serialNumber", SERIAL);
        intent.putExtra("ip", "127.0.0.1");
        intent.putExtra("port", 34567);
        intent.putExtra("username", "admin");
        intent.putExtra("password", password);
        intent.putExtra("channelId", 0);
        intent.putExtra("name", "门口");
        return intent;
    }

    /** Step one: search, pick the camera at 127.0.0.1, and go on to step two. */
    private void searchAndChooseTheCamera(CamConfigPage page) {
        // Search answers off the main thread, so the list count is polled; exactly one camera must
        // appear.
        page.findViewById(R.id.search_btn).performClick();
        ListView list = (ListView) page.findViewById(R.id.deviveListView);
        until(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        // populateItems makes the row views exist, so getChildAt(0) returns the camera's row.
        shadowOf(list).populateItems();
        assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.ipTextView)).getText().toString());
        // Clicking the row ticks its checkbox, which is checked before going on.
        shadowOf(list).performItemClick(0);
        assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        next(page);
        // Step two is ready once its ID field is in the layout.
        until(() -> page.findViewById(R.id.devIdEditText) != null);
    }

    private static void swipe(MySurfaceView view, float x0, float y0, float x1, float y1) {
        // All three events share this down time, so the view reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        // setup takes the page through create, start, resume and becoming visible.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        // Registered so tearDown closes it even when an assertion fails.
        pages.add(controller);
        return controller.get();
    }

    private static void next(Activity page) {
        // Fires the options menu item, then idles so the work it posts has run before the caller
        // asserts.
        shadowOf(page).clickMenuItem(R.id.next);
        ShadowLooper.idleMainLooper();
    }

    private static void awaitToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the main looper in short steps with real time (the tasks and the frame executor run on
     * their own threads) until the condition holds, at most 10 s.
     */
    private static void until(BooleanSupplier condition) {
        // A 10 000 ms deadline in wall-clock time, since the awaited work runs on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The sleep gives those threads time between looper steps.
            AppHost.sleep(10);
        }
        // Checked once more after the loop, so a condition met at the deadline passes and a
        // timeout fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
