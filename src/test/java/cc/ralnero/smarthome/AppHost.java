package cc.ralnero.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.HomeServer;

/**
 * Test helper: plays the phone's part for the app under Robolectric. It delivers started
 * services to one instance each, runs the main looper in step with the clock, creates the
 * activities the app starts, and starts the server stand-in that the app's setting points at.
 */
final class AppHost {
    static final String PHONE = "13800000000";
    static final String PASSWORD = "123456";

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int startId;
    HomeServer server;
    Activity current;

    /** Starts the server stand-in on a free port and points the app's custom server setting at it. */
    AppHost withServer() throws Exception {
        // A new process on a phone: no page of an earlier test observes the connection, and it is closed.
        ConnectionStateObservable.getInstance().deleteObservers();
        ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
        server = new HomeServer();
        int port = server.start(0);
        Preferences.setIpAddress("127.0.0.1", port);
        Preferences.setIpSelect(2);
        return this;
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
        Activity welcome = launch();
        LoginPage login = await(LoginPage.class);
        type(login, cc.ralnero.app.R.id.usernameEditText, PHONE);
        type(login, cc.ralnero.app.R.id.passwordEditText, PASSWORD);
        login.findViewById(cc.ralnero.app.R.id.button).performClick();
        return await(HomePage.class);
    }

    static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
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
