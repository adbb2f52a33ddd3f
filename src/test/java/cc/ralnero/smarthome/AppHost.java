package cc.ralnero.smarthome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.HomeServer;
import stubs.server.UpdateServer;

/**
 * Test helper: plays the phone's part for the app under Robolectric. It delivers started
 * services to one instance each, runs the main looper in step with the clock, creates the
 * activities the app starts, and starts the server stand-in that the app's setting points at.
 * A test class holds it as a rule ({@code @Rule public final AppHost host = new AppHost();}): the
 * server starts before each test and the app ends after it. Below: the steps and checks the tests share.
 */
final class AppHost extends ExternalResource {
    static final String PHONE = "13800000000";
    static final String PASSWORD = "123456";
    /** How long the steps below wait for the app, in ms. */
    static final long WAIT = 10000;

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int startId;
    HomeServer server;
    /**
     * The update site on this machine, offering the app's own version (1): a start asks it, as a server address
     * is stored, and so does About → update.
     */
    UpdateServer update;
    Activity current;

    /** Starts the stand-ins on free ports and points the app's custom server setting and update URL at them. */
    @Override
    protected void before() throws Exception {
        // A new process on a phone: no page of an earlier test observes the connection, and it is closed.
        ConnectionStateObservable.getInstance().deleteObservers();
        ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
        server = new HomeServer();
        int port = server.start(0);
        Preferences.setIpAddress("127.0.0.1", port);
        Preferences.setIpSelect(2);
        update = new UpdateServer(1, new byte[0]);
        update.start();
        System.setProperty("ijia.update.url", update.getUpdateUrl());
    }

    @Override
    protected void after() {
        stop();
        update.stop();
    }

    /**
     * Ends the run like Android ends the app: destroys the activities and services (so their
     * receivers and observers leave the app's singletons), stops the server, and waits until the
     * connection thread has ended, so that the next test starts from a closed connection.
     */
    void stop() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            destroy(activities.get(i));
        }
        activities.clear();
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        services.clear();
        if (server != null) {
            server.stop();
        }
        long end = System.currentTimeMillis() + 5000;
        while (connected() && System.currentTimeMillis() < end) {
            sleep(20);
        }
    }

    private static boolean connected() {
        ConnectionStatus s = ConnectionStateObservable.getInstance().getState();
        return s == ConnectionStatus.STARTING || s == ConnectionStatus.SOCKET_CONNECTED
                || s == ConnectionStatus.LOGIN_OK || s == ConnectionStatus.CONFIG_COUNTER_NOT_MATCHED;
    }

    private <T extends Activity> T create(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        activities.add(controller);
        current = controller.get();
        return controller.get();
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already paused or destroyed by the app
        }
    }

    /** Destroys the activities that finished, as Android does. */
    private void destroyFinished() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                destroy(activities.remove(i));
            }
        }
    }

    /**
     * Brings a page back to the front as Android does when the pages started over it have
     * finished: it was stopped while covered, so it restarts and resumes.
     */
    void returnTo(Activity page) {
        destroyFinished();
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == page) {
                c.pause().stop().restart().resume();
                current = page;
                return;
            }
        }
        throw new AssertionError(page + " is not open");
    }

    /** Starts the launcher activity. */
    Activity launch() {
        return create(WelcomePage.class, null);
    }

    /** Lets the app run for about the given time: services, main looper and network threads. */
    void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            destroyFinished();
            deliverServices();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep(20);
        } while (System.currentTimeMillis() < end);
        deliverServices();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the app until it starts an activity of the given type (at most 10 s), then creates it. */
    <T extends Activity> T await(Class<T> page) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent next = app().getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(page.getName())) {
                return create(page, next);
            }
            run(50);
        }
        throw new AssertionError(page.getSimpleName() + " was not started");
    }

    /** Creates the activity that was started last, if it is of the given type. */
    <T extends Activity> T open(Class<T> page) {
        Intent next = app().getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(page.getName())) {
            throw new AssertionError(page.getSimpleName() + " was not started: " + next);
        }
        return create(page, next);
    }

    /** Logs in from the launcher with the stand-in's account and returns the home page. */
    HomePage login() {
        loginWith(PHONE, PASSWORD);
        return await(HomePage.class);
    }

    /** Logs in and lets the home's device list (CD) come and settle; returns the home page. */
    HomePage loginWithDevices() {
        HomePage home = login();
        received("CD");
        run(1000);
        return home;
    }

    /** Opens LoginPage from the launcher, types the phone and password and presses Login. */
    LoginPage loginWith(String phone, String password) {
        launch();
        LoginPage login = await(LoginPage.class);
        type(login, R.id.usernameEditText, phone);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.button).performClick();
        return login;
    }

    /** Opens the user tab of the home page and the page behind one of its rows (or its action-bar button). */
    <T extends Activity> T openFromUserTab(HomePage home, int row, Class<T> page) {
        home.findViewById(R.id.userRadioButton).performClick();
        run(200);
        home.findViewById(row).performClick();
        return await(page);
    }

    // ------------------------------------------------------------------ waiting

    /** Runs the app until the condition holds (fails after 10 s). */
    void until(Callable<Boolean> condition) {
        until("condition", WAIT, condition);
    }

    /** Runs the app until the condition, told as what, holds (fails after 10 s). */
    void until(String what, Callable<Boolean> condition) {
        until(what, WAIT, condition);
    }

    /** Runs the app until the condition holds; fails after millis, telling what the server got and the last toast. */
    void until(String what, long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(what + " not reached; server got " + server.getReceived()
                            + "; last toast " + ShadowToast.getTextOfLatestToast());
                }
                run(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app until the server has received a frame starting with prefix (at most 10 s); returns it. */
    String received(String prefix) {
        return received(prefix, "");
    }

    /** Runs the app until the server has received a frame starting with prefix and holding part (at most 10 s); returns it. */
    String received(String prefix, String part) {
        until("a frame " + prefix + "..." + part, () -> serverGot(prefix, part));
        return frame(prefix, part);
    }

    /** Whether the server has received a frame starting with prefix and holding part (now, without waiting). */
    boolean serverGot(String prefix, String part) {
        return frame(prefix, part) != null;
    }

    private String frame(String prefix, String part) {
        for (String s : server.getReceived()) {
            if (s.startsWith(prefix) && s.contains(part)) {
                return s;
            }
        }
        return null;
    }

    /** Runs the app until the server has received exactly this frame (at most 10 s). */
    void receivedExactly(String frame) {
        until("the frame " + frame, () -> server.getReceived().contains(frame));
    }

    /** Runs the app until the latest toast shows the text (at most 10 s). */
    void awaitToast(String text) {
        until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the app until a shown view of the activity has the text (at most 10 s); returns it. */
    TextView waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        try {
            until("\"" + text + "\" shown", () -> findText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown: " + Screen.texts(activity), e);
        }
        return findText(root, text);
    }

    // ------------------------------------------------------------------ views

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a page's TextView. */
    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The shown TextView with this text under root, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row or cell of a list or grid that holds the view. */
    static View rowOf(View list, View v) {
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the group of an expandable list and taps its child. */
    static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Taps the home grid's entry at position (0 lights, 2 sockets, 3 air boxes, 4 video groups, 6 remotes...). */
    static void openGrid(HomePage home, int position) {
        shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(position);
    }

    static PopupWindow latestPopup() {
        return app().getLatestPopupWindow();
    }

    /** Types the input into a popup's input field and confirms it with its OK button. */
    static void answer(PopupWindow popup, CharSequence input) {
        ((TextView) popup.getContentView().findViewById(R.id.input)).setText(input);
        popup.getContentView().findViewById(R.id.ok).performClick();
    }

    /** Taps the page's action-bar right button and the item at position of the menu it shows. */
    static void menu(Activity page, int position) {
        page.findViewById(R.id.actionbar_right).performClick();
        shadowOf(shownMenu(page.getWindow().getDecorView())).performItemClick(position);
    }

    /** The shown menu list (id layout) in a page's views, or null. */
    static ListView shownMenu(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && view.getId() == R.id.layout) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = shownMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** HomePage "+" → add device (its row's view: the menu shows the picker at it) → the device type picker's option. */
    static void pick(HomePage home, int option) {
        home.findViewById(R.id.actionbar_right).performClick();
        ListView menu = shownMenu(home.getWindow().getDecorView());
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        latestPopup().getContentView().findViewById(option).performClick();
    }

    /** Hands a finished page's result to the page that started it, as Android does. */
    static void deliver(Activity from, Activity to) {
        assertTrue(from + " has not finished", from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private void deliverServices() {
        ShadowApplication app = app();
        Intent stopped;
        while ((stopped = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = services.remove(stopped.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) {
                try {
                    s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, s);
            }
            s.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
