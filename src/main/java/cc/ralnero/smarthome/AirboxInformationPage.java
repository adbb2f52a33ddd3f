/*
 * When the page opens it asks whether the air box is updating, and that reply always triggers a
 * version request. The version reply fills deviceVersion and serverVersion, and the refresh click
 * starts an upgrade only when the two differ. Either an accepted upgrade or a box already updating
 * opens the progress popup, restarts a ten-second poll timer and queues a five-minute timeout
 * message on timeoutHandler. A reply reporting upgrade 2 or device_state 0 ends the upgrade
 * through finishUpgrade. pollTimer, the pending message 0 and finishOnDismiss are shared state
 * that onDestroy and finishUpgrade clear.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.popup.UpdateProgressPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The air box twin of SocketInformationPage: shows the air box's name and firmware version, and
 * drives a device upgrade. Replies to remote requests are matched by the mark each request
 * returned. A repeating timer polls progress while the update popup is open.
 */
public class AirboxInformationPage extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, PageActionListener {
    /**
     * Null while nothing polls; every start cancels the old timer first, so at most one poll task
     * repeats.
     */
    Timer pollTimer;
    UpdateProgressPopup upgradeDialog;
    /**
     * Marks returned by the RemoteCommands calls; a reply is handled by the first branch whose
     * mark it carries, checked in the order version, upgrade, state.
     */
    private long upgradeMark, versionMark, stateMark;
    long deviceStateMark;
    AirboxDevice airbox;
    private TextView versionText;
    private TextView refreshButton;
    /**
     * Decides what closing the update popup does: true finishes the page, while false (set by
     * finishUpgrade) keeps the page open once and is then reset to true.
     */
    boolean finishOnDismiss = true;
    /**
     * Both stay null until the version reply arrives; for example "1.2" against "1.3" lets a click
     * start an upgrade, while "1.3" against "1.3" shows the already-latest tip.
     */
    private String deviceVersion;
    private String serverVersion;

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null) {
            // Only what 5 with a zero error code is handled here; other messages reach only the
            // base class.
            switch (msg.what) {
                case 5:
                    int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    long mark = data.getLong("EXTRA_MARK");

                    if (errorCode == 0) {
                        if (versionMark == mark) {
                            String state = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(state);
                                deviceVersion = root.getString("device_version");
                                serverVersion = root.getString("server_version");
                                versionText.setText("V" + deviceVersion);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (upgradeMark == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(received);
                                int upgrade = root.getInt("upgrade");
                                // Values 0 and 1 open the progress popup; any other value leaves
                                // the page unchanged.
                                if (upgrade == 0 || upgrade == 1) {
                                    upgradeDialog.showAtLocation(refreshButton, Gravity.CENTER, 0, 0);
                                    // Cancelling before replacing means a second start reply
                                    // cannot leave two timers polling.
                                    if (pollTimer != null) {
                                        pollTimer.cancel();
                                        pollTimer = null;
                                    }
                                    pollTimer = new Timer();
                                    // The first poll runs 10000 ms after scheduling and then every
                                    // 10000 ms, on the Timer's own thread.
                                    pollTimer.schedule(new PeriodicInfoRefreshTask(this), 10000, 10000);
                                    // Message 0 fires after 5 * 60 * 1000 = 300000 ms unless
                                    // completion or onDestroy removes it first.
                                    timeoutHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (stateMark == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(received);
                                int state = root.getInt("device_state");
                                // A box already updating when the page opens gets the same popup,
                                // timer and timeout as a newly started upgrade.
                                if (state == 1) {
                                    upgradeDialog.showAtLocation(refreshButton, Gravity.CENTER, 0, 0);
                                    if (pollTimer != null) {
                                        pollTimer.cancel();
                                        pollTimer = null;
                                    }
                                    pollTimer = new Timer();
                                    pollTimer.schedule(new InfoRefreshTask(this), 10000, 10000);
                                    timeoutHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent after every state reply, even one whose JSON failed to parse,
                            // so the version is always requested once the state is known; this is
                            // the only place versionMark is set.
                            versionMark = RemoteCommands.getDeviceVersion(airbox.getDeviceId());

                        } else if (3 == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(received);
                                int upgrade = root.getInt("upgrade");
                                if (upgrade == 2) {
                                    finishUpgrade();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (deviceStateMark == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(received);
                                int state = root.getInt("device_state");
                                if (state == 0) {
                                    finishUpgrade();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.socket_information);
        actionBarHolder.setActionListener(this);
        actionBarHolder.setTitle(R.string.socket_info);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        airbox = (AirboxDevice) getIntent().getSerializableExtra("EXTRA_AIRBOX");
        // Without an air box extra the page closes right away, and none of the views or requests
        // below are set up.
        if (airbox == null) {
            this.finish();
        } else {
            TextView airboxName = (TextView) findViewById(R.id.socket_name);
            airboxName.setText(airbox.getName());

            versionText = (TextView) findViewById(R.id.version);
            refreshButton = (TextView) findViewById(R.id.refresh);
            refreshButton.setOnClickListener(this);

            upgradeDialog = new UpdateProgressPopup(this);
            upgradeDialog.setOnDismissListener(this);

            // This is the first request; the version request follows from its reply.
            stateMark = RemoteCommands.getDeviceUpdating(airbox.getDeviceId());


        }

    }


    @Override
    protected void onDestroy() {
        // Stops polling and removes the pending timeout message, so neither runs after the page is
        // gone.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        timeoutHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * A field initializer, so the handler exists before onCreate and before any reply or click
     * uses it.
     */
    private Handler timeoutHandler = new DismissHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Checking for null first means a click made before the version reply only shows
                // the tip.
                if (deviceVersion != null && !deviceVersion.equals(serverVersion)) {
                    upgradeMark = RemoteCommands.updateDevice(airbox.getDeviceId());

                } else {
                    TipToaster.showTip(this, R.string.socket_already_latest);
                }
                break;
        }

    }

    @Override
    public void onDismiss() {
        // Tapping outside or otherwise closing the popup during an upgrade leaves the page, while
        // a dismiss from finishUpgrade keeps it.
        if (finishOnDismiss) {
            this.finish();
        } else {
            finishOnDismiss = true;
        }
    }

    @Override
    public void createObserver() {

    }

    @Override
    public void hideNetworkStatus() {
        this.finish();
    }

    /**
     * Ends a finished upgrade: stops polling, shows the server version the device now runs, and
     * closes the upgrade dialog without finishing the page.
     */
    private void finishUpgrade() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        timeoutHandler.removeMessages(0);
        // The device is taken to run serverVersion now, so a later click finds the versions equal
        // and shows the already-latest tip.
        deviceVersion = serverVersion;
        versionText.setText("V" + deviceVersion);
        // Set before dismiss, because dismiss calls onDismiss, which would otherwise finish the
        // page.
        finishOnDismiss = false;
        upgradeDialog.dismiss();
        TipToaster.showTip(this, R.string.socket_update_complete);
    }
}
