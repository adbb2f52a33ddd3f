package cc.ralnero.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.UpdateServer;


/**
 * The README's start command: starts the launcher activity, follows the activities it starts until
 * the app settles, and prints the screen the user lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The update site on this machine (offering the app's own version): About → update asks it, and a
        // start does once a server address is stored.
        UpdateServer update = new UpdateServer(1, new byte[0]);
        update.start();
        System.setProperty("ijia.update.url", update.getUpdateUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cc.ralnero.app", WelcomePage.class.getName());
        Activity activity = Robolectric.buildActivity(WelcomePage.class, launch).setup().get();
        for (Intent next; (next = settle(activity)) != null; ) {
            activity = start(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : Screen.texts(activity)) {
            System.out.println("  " + text);
        }
        update.stop();
    }

    private static Intent settle(Activity activity) {
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
