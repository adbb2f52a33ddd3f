// Stand-in for the JPush Android client's cn.jpush.android.api.JPushInterface, because the
// JPush Android SDK is not served by any Maven repository and needs JPush's push servers and its
// native device service. This one does no networking: it keeps no connection, and it answers
// setAliasAndTags at once with success so the app's own flow runs. Only the members the app uses.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    // Broadcast actions as the app's manifest entry for JPushReceiver names them (RICHPUSH_CALLBACK, not
    // named there, is a key of this stand-in's own), and the keys of their extras.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "message";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_TITLE = "title";
    public static final String EXTRA_EXTRA = "extra";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "richpush_callback";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_CONNECTION_CHANGE = "connected";

    /** This stand-in logs nothing. */
    public static void setDebugMode(boolean enable) {
    }

    /** There is no push server to reach: nothing to start. */
    public static void init(Context context) {
    }

    /** Called on each activity's pause and resume; nothing to keep here. */
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /**
     * A push arrives: the action with the push's extras is broadcast to the app's receiver, addressed by the
     * app's package as category (as its manifest entry takes it). A run hands it the push.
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
