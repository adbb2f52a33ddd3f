package cc.ralnero.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import cc.ralnero.ijia2.prefs.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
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
    private int startId;
    HomeServer server;
    Activity current;

    /** Starts the server stand-in on a free port and points the app's custom server setting at it. */
    AppHost withServer() throws Exception {
        server = new HomeServer();
        int port = server.start(0);
        Preferences.setIpAddress("127.0.0.1", port);
        Preferences.setIpSelect(2);
        return this;
    }

    void stop() {
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        services.clear();
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the launcher activity. */
    Activity launch() {
        current = Robolectric.buildActivity(WelcomePage.class).setup().get();
        return current;
    }

    /** Lets the app run for about the given time: services, main looper and network threads. */
    void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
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
                current = Robolectric.buildActivity(page, next).setup().get();
                return page.cast(current);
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
        current = Robolectric.buildActivity(page, next).setup().get();
        return page.cast(current);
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
