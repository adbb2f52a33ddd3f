/*
 * Base for the app's screens that ties each page to the shared connection machinery. onCreate
 * builds a progress dialog, a custom action bar, a Handler served by MessageHandlerCallback and a
 * local receiver for service and logout actions. It then registers the handler's Messenger with
 * RemoteMessageDispatcher, and onDestroy undoes both registrations. The ConnectionObserver is
 * attached only between onResume and onPause, and visible is true only between onStart and onStop.
 * setContentView wraps every layout in a RelativeLayout with a network status bar pinned on top,
 * which the observer and runnables show or hide from any thread.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.socket.RemoteMessageDispatcher;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.view.ActionBarHolder;
import cc.ralnero.ijia2.view.ProgressDialog2;

public abstract class BaseActivity extends AppCompatActivity {

    public int currentState = -1;
    protected Messenger messenger;
    protected Handler handler;
    private LocalBroadcastManager broadcastManager;
    protected ProgressDialog2 progressDialog;
    protected ActionBarHolder actionBarHolder;
    private IntentFilter statusFilter;
    private ConnectionObserver connectionObserver;
    /**
     * Null unless setContentView ran with hasNetworkStatusBar true; the hint and hide runnables
     * check for null.
     */
    NetworkStatusBar networkStatusBar;
    private BroadcastReceiver statusReceiver;
    /**
     * Set in onStart and cleared in onStop; MessageHandlerCallback toasts hints only while it is
     * true.
     */
    boolean visible;
    /**
     * Hex text of the last error status, written by ConnectionObserver and read by
     * RetryClickListener.
     */
    String errorCode;
    public BaseActivity() { visible = false; }

    /**
     * Posts to the UI thread so that observer callbacks running on other threads can call it.
     */
    void hideStatusBar() { runOnUiThread(new HideStatusRunnable(this)); }

    private void createObserver() {
        connectionObserver = new ConnectionObserver(this);
    }

    private void initBroadcast() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        statusReceiver = new ConnectionStateReceiver(this);
        statusFilter = createStatusFilter();
    }

    private void initHandler() {
        handler = new Handler(new MessageHandlerCallback(this));
        messenger = new Messenger(handler);
    }

    /**
     * Hook for subclasses, called for every broadcast that matches createStatusFilter before
     * ConnectionStateReceiver does its own handling.
     */
    protected void onConnectionBroadcast(Context context, Intent intent) {
    }

    /**
     * By default any handler message hides the progress dialog; overrides keep that only if they
     * call super.
     */
    protected void onHandlerMessage(Message msg) {
        showProgress(false);
    }

    protected void showHint(String hint) {
        runOnUiThread(new HintTextRunnable(this, hint));
    }

    public void showProgress(boolean show) {
        runOnUiThread(new ProgressRunnable(this, show));
    }

    /**
     * Applies a freshly defaulted Configuration to the resources on every call, so every lookup
     * through this activity sees that default configuration.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Subclasses may override this to add actions; each action matched here reaches
     * onConnectionBroadcast.
     */
    protected IntentFilter createStatusFilter() {
        IntentFilter result = new IntentFilter(IntentConstants.ACTION_MSG_SERVICE_STARTING);
        result.addAction(IntentConstants.ACTION_MSG_SERVICE_READY);
        result.addAction(IntentConstants.ACTION_MSG_SERVICE_QUIT);
        result.addAction(IntentConstants.ACTION_LOGOUT);
        result.addAction(IntentConstants.ACTION_LOCAL_GATEWAY_NOT_FOUND);
        result.addAction(IntentConstants.ACTION_CONNECTION_FAILED);
        return result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
        progressDialog.setCancelable(true);
        // Order matters: the messenger and receiver registered below are created by initHandler
        // and initBroadcast, so registering earlier would pass null.
        initActionBar();
        initHandler();
        createObserver();
        initBroadcast();
        broadcastManager.registerReceiver(statusReceiver, statusFilter);
        RemoteMessageDispatcher.getInstance().registerMessenger(messenger);
    }

    protected void onDestroy() {
        broadcastManager.unregisterReceiver(statusReceiver);
        RemoteMessageDispatcher.getInstance().unregisterMessenger(messenger);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // While paused the page gets no status updates; onResume attaches the observer again.
        ConnectionStateObservable.getInstance().deleteObserver(connectionObserver);
    }

    protected void onRestart() { super.onRestart(); }

    protected void onResume() {
        super.onResume();
        ConnectionStateObservable.getInstance().addObserver(connectionObserver);
    }

    protected void onStart() {
        super.onStart();
        visible = true;
    }

    protected void onStop() {
        super.onStop();
        visible = false;
    }

    /**
     * Every layout goes through this wrapper: the content fills the RelativeLayout, and the status
     * bar, added after it, draws on top.
     */
    public void setContentView(int contentLayoutId) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        View netbar = inflater.inflate(R.layout.network_statusbar, relativeLayout, false);
        View contentView = inflater.inflate(contentLayoutId, null);
        relativeLayout.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if(hasNetworkStatusBar()) {
            networkStatusBar = new NetworkStatusBar(this, netbar);
            // NetworkStatusBar's init makes the bar visible, so it is hidden at once (posted to
            // the UI thread) until a hint arrives.
            networkStatusBar.hide();
            RelativeLayout.LayoutParams netbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10 is RelativeLayout.ALIGN_PARENT_TOP, which pins the bar to the top edge.
            netbarParams.addRule(10);
            relativeLayout.addView(netbar, netbarParams);
        }
        super.setContentView(relativeLayout);
    }

    protected void exitPage() { finish(); }

    protected void initActionBar() {
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
        View header = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        actionBarHolder = new ActionBarHolder(header);
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(header, layoutParams);
        actionbar.setElevation(0.0F);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM; setting it alone clears the other display options,
        // so the custom header is what shows.
        actionbar.setDisplayOptions(16);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.while_drawable));
    }

    /**
     * Subclasses return false to skip the bar, and networkStatusBar then stays null.
     */
    protected boolean hasNetworkStatusBar() { return true; }
}
