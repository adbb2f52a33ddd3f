// Stand-in for the JPush Android client's cn.jpush.android.api.JPushInterface, because the
// JPush Android SDK is not served by any Maven repository and needs JPush's push servers and its
// native device service. This one does no networking: it keeps no connection, and it answers
// setAliasAndTags at once with success so the app's own flow runs. Only the members the app uses.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    // Intent actions and extras of the broadcasts JPush sends to the app's receiver (JPushReceiver).
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Turns on the real client's own logging; this stand-in logs nothing. */
    public static void setDebugMode(boolean enable) {
    }

    /** The real client starts its push service here; there is no push server to reach. */
    public static void init(Context context) {
    }

    /** Activity pause/resume bookkeeping of the real client (statistics); nothing to keep here. */
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /**
     * What the real client does when a push arrives from JPush's servers: it broadcasts the action with the
     * push's extras to the app's receiver, addressed by the app's package as category. A run hands it the push.
     */
    public static void deliver(Context context, String action, android.os.Bundle extras) {
        android.content.Intent intent = new android.content.Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /** The alias and tags are accepted as they are: the callback gets code 0 (success). */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
