/*
 * Shows and controls one wall socket: it reads a SocketItem from its launch intent, asks
 * RemoteCommands for the device state, and draws power, delay, protection and update status from
 * the replies. Requests whose replies need their own parsing store the returned mark in a field.
 * onHandlerMessage matches each reply's mark against those fields, and against the fixed marks 2
 * and 6, to pick a parser. The state reply sent from initHandler triggers the follow-up requests
 * for the timer list, the delay config and the device version. A delayed refresh task on
 * refreshHandler and a one-second java.util.Timer run while the page lives, and onDestroy stops
 * both.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.service.ProtectService;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for three interfaces: View.OnClickListener for the page buttons,
 * ModifyNameListener for the rename popup, and PageActionListener, whose callbacks
 * hideNetworkStatus and createObserver arrive through setActionListener(this) in initViews.
 */
public class WallSocketPage extends BaseActivity implements View.OnClickListener,
        ModifyNameListener, PageActionListener
{

    private ImageView toggleButton;
    private ImageView infraredIcon;

    private TextView versionText;
    private TextView powerText;
    TextView timerText;
    TextView openText;
    TextView deferredText;
    private TextView outageText;
    private TextView energyText;

    LinearLayout timerButton;
    private LinearLayout delayButton;
    private LinearLayout energyButton;
    private LinearLayout outageButton;
    private LinearLayout illuminationButton;
    private LinearLayout protectButton;

    /**
     * Drives the delay countdown; startTimer replaces it each time because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer timer;

    
    /**
     * The device shown on this page. onCreate reads it from the EXTRA_WALL_SOCKET extra, and a
     * WallSocketConfigure result replaces it. It is passed as an extra to each child screen.
     */
    public SocketItem socket;

    private BroadcastReceiver powerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter receiverFilter;


    /**
     * Marks of outstanding requests. onHandlerMessage compares each reply's EXTRA_MARK with these
     * to choose a parser, so a mark is reassigned whenever its request is sent again. configMark
     * is set only after a state reply, and versionMark only on the first one.
     */
    private long statusMark;
    private long versionMark;
    private long configMark;
    private long viewMark;
    private long renameMark;
    private long protectMark;

    private boolean enabled = true;
    /**
     * True when the last state reply had is_overcharge other than 1. The protect button uses it to
     * choose between startProtectService and startProtect.
     */
    private Boolean protectEnabled = true;


    /**
     * Cleared at the end of the first state reply. Until then, replies that match none of the
     * earlier marks are dropped, and while it is true the version request is sent.
     */
    private boolean firstLoad = true;

    private AdapterView.OnItemClickListener menuClickListener = new WallSocketMenuItemClickListener(this);
    private Boolean hasInfrared = false;

    /**
     * Rating label and the on and off switch drawables chosen by initHandler from the socket type.
     * For a type the switch does not list they keep their earlier values, which are null and 0 on
     * the first call.
     */
    private String ratingText;
    private int switchNormalRes;
    private int switchSelectRes;

    Handler refreshHandler = new Handler();
    /**
     * Posted with a 300000 ms delay by initHandler and again by each state reply that reports the
     * socket on. It is removed when the socket reports off or offline, and in onDestroy.
     */
    Runnable refreshTask = new WallSocketStatusRefresher(this);

    TextView updateTip;
    ProgressDialog2 pageProgressDialog;

    /**
     * Last relay state reported by the device. Only replies set it, never the toggle tap itself.
     * updateSwitchIcon, the toggle button and the protect button read it.
     */
    boolean powerOn;

    String timerStateText;
    String defaultTime = "24:00";
    float progress = 0;
    /**
     * Delay length from the delay config reply. A non-zero value means a delay is active, so a
     * delayButton tap cancels it instead of opening the setting screen.
     */
    int delayTime;

    ArrayList titleItems;


    ArrayList listX;
    ArrayList listY;
    ModifyNamePopup menuHelper;
    MenuOverlay menuAdapter;
    /**
     * Built by initMenu. Index 1 is the info entry, and its showRightImage badge marks a pending
     * firmware update.
     */
    List menuItems;

    /**
     * Name sent with the last rename request. It is copied into socket only when the renameMark
     * reply arrives, so a reply with an error code keeps the old name.
     */
    private String pendingName;


    /**
     * Mirrors a delay config on the delay button. delayT 0 clears the selection on the button and
     * its first child and sets timer_off, leaving the countdown as it is. Any other value selects
     * both views and restarts the countdown; the text is timer_on only when state is 1. For
     * example (600, 1) gives timer_on, while (600, 0) also starts the countdown but gives
     * timer_off.
     */
    private void applyDelayState(int delayT, int state) {
        delayTime = delayT;
        if (delayT == 0) {
            delayButton.setSelected(false);
            delayButton.getChildAt(0).setSelected(false);
            timerStateText = getString(R.string.timer_off);
            return;
        }
        delayButton.setSelected(true);
        delayButton.getChildAt(0).setSelected(true);
        startTimer();
        if (state == 1) {
            timerStateText = getString(R.string.timer_on);
        } else {
            timerStateText = getString(R.string.timer_off);
        }
    }

    // Formats a duration in milliseconds as HH:mm:ss
    static String formatDuration(int millis) {
        // Integer division drops any sub-second remainder. For 3725000 ms: seconds is 3725, hours
        // 1, minutes 62 - 60 = 2, and remaining seconds 3725 - 3600 - 120 = 5, giving 01:02:05.
        // One hundred hours or more print as three digits, because padding only fills single
        // digits.
        int seconds = millis / 1000;

        int hours = (seconds / 60) / 60;
        String hoursX = padTwoDigits(hours);
        int minutes = (seconds / 60) - (hours * 60);
        String minutesX = padTwoDigits(minutes);
        int seconds2 = seconds - (hours * 3600) - (minutes * 60);
        String secondsX = padTwoDigits(seconds2);

        return hoursX + ":" + minutesX + ":" + secondsX;
    }

    /**
     * Goes through runOnUiThread so the dialog can be toggled from any thread, including reply
     * callbacks.
     */
    void showLoading(boolean toggle) {
        runOnUiThread(new WallSocketPageDialogToggle(this, toggle));
    }

    /**
     * Adds a zero only when the decimal string has one character, so 7 becomes 07 while 12 and 120
     * come back unchanged.
     */
    private static String padTwoDigits(int number) {
        String x = Integer.toString(number);
        if (x.length() == 1) {
            x = "0" + x;
        }
        return x;
    }


    /**
     * Registers WallSocketPageReceiver for three actions with the process-local
     * LocalBroadcastManager, so it only receives intents sent through that manager. onDestroy
     * unregisters it.
     */
    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        powerReceiver = new WallSocketPageReceiver(this);
        receiverFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        receiverFilter.addAction(IntentConstants.ACTION_TIMER_LIST);
        receiverFilter.addAction("ACTION_REMOTE_WALLSOCKET_SETTING");
        localBroadcastManager.registerReceiver(powerReceiver, receiverFilter);
    }

    private void initHandler() {
        // With no socket no request can be built, so the activity finishes before anything is
        // posted or sent.
        if (socket == null) {
            finish();
            return;
        }

        // schedule a status refresh in five minutes
        refreshHandler.postDelayed(refreshTask, 300000);

        // Starts the reply chain. onHandlerMessage handles the reply carrying statusMark and from
        // it requests the timer list, the delay config and, on first load, the version.
        statusMark = RemoteCommands.getDeviceState(socket.getSocketId());

        // Maps the device type code to the rating label, the switch drawables and the infrared
        // flag. Codes come in pairs that give the same result, such as 33 with 20 and 34 with 21.
        // hasInfrared is only ever set to true here, so later calls never clear it.
        switch (socket.getType()) {
            case 33:
            case 20:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                break;
            case 34:
            case 21:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                break;
            case 35:
            case 22:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                hasInfrared = true;
                break;
            case 36:
            case 23:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                hasInfrared = true;
                break;
            case 37:
            case 24:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                break;
            case 38:
            case 25:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                break;
            case 39:
            case 26:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                hasInfrared = true;
                break;
            case 40:
            case 27:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                hasInfrared = true;
                break;
            case 16:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                break;
            case 17:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                break;
            case 18:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                hasInfrared = true;
                break;
            case 19:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                hasInfrared = true;
                break;
            case 12:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                break;
            case 13:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                break;
            case 14:
                ratingText = "16A";
                switchSelectRes = R.drawable.wallsocket_switch16_select;
                switchNormalRes = R.drawable.wallsocket_switch16_normal;
                hasInfrared = true;
                break;
            case 15:
                ratingText = "10A";
                switchSelectRes = R.drawable.wallsocket_switch10_select;
                switchNormalRes = R.drawable.wallsocket_switch10_normal;
                hasInfrared = true;
                break;

        }

        // Set on every call, so a socket returned from WallSocketConfigure shows its new name.
        actionBarHolder.setTitle(socket.getName());

    }

    /**
     * Binds views and listeners. It reads ratingText and hasInfrared, so it has to run after
     * initHandler has set them.
     */
    private void initViews() {

        // The first handler message of any kind closes this dialog, because onHandlerMessage calls
        // showLoading(false) before it filters anything.
        showLoading(true);

        titleItems = new ArrayList();

        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);

        // Only homes with permission level 1 get the settings button on the right; the version
        // request in onHandlerMessage checks the same condition.
        if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
            actionBarHolder.setRightButton(0, R.drawable.wallsocekt_setting_icon);
        }

        actionBarHolder.setActionListener(this);

        // Passing this activity as the listener routes a confirmed name to onNameConfirmed.
        menuHelper = new ModifyNamePopup(this, this);

        this.versionText = (TextView) this.findViewById(R.id.version_tv);
        versionText.setText(ratingText);


        this.powerText = (TextView) this.findViewById(R.id.now_prower_tv);
        this.timerText = (TextView) this.findViewById(R.id.timer_tv);
        this.openText = (TextView) this.findViewById(R.id.open_tv);
        this.deferredText = (TextView) this.findViewById(R.id.deferred_tv);

        this.toggleButton = (ImageView) this.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(this);

        updateTip = (TextView) this.findViewById(R.id.update_tip);
        updateTip.setOnClickListener(this);


        this.timerButton = (LinearLayout) this.findViewById(R.id.timerButton);
        this.delayButton = (LinearLayout) this.findViewById(R.id.delayButton);
        this.energyButton = (LinearLayout) this.findViewById(R.id.energyButton);
        this.outageButton = (LinearLayout) this.findViewById(R.id.outageButton);
        this.infraredIcon = (ImageView) this.findViewById(R.id.hongwai_iv);
        this.illuminationButton = (LinearLayout) this.findViewById(R.id.illuminationButton);
        this.protectButton = (LinearLayout) this.findViewById(R.id.protectButton);

        timerButton.setOnClickListener(this);
        delayButton.setOnClickListener(this);
        energyButton.setOnClickListener(this);
        outageButton.setOnClickListener(this);
        illuminationButton.setOnClickListener(this);
        protectButton.setOnClickListener(this);


        // Otherwise the icon keeps the visibility set in the layout.
        if (hasInfrared) {
            infraredIcon.setVisibility(View.VISIBLE);
        }

        int type = socket.getType();

        // these models have no outage and energy functions
        if (type == 24 || type == 17 || type == 25 || type == 27 || type == 16 || type == 18 || type == 19 || type == 26) {
            // With the listeners cleared, onClick never receives these two ids for the listed
            // types. The buttons stay on screen, with the no-function backgrounds and white labels
            // set below.
            outageButton.setOnClickListener(null);
            energyButton.setOnClickListener(null);

            this.outageText = (TextView) this.findViewById(R.id.outageButton_tv);
            energyText = (TextView) this.findViewById(R.id.energyButton_tv);

            outageText.setTextColor(Color.WHITE);
            energyText.setTextColor(Color.WHITE);

            outageButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.wallsocket_outageno_btn));
            energyButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.wallsocket_energyno_btn));
            return;
        }

    }

    /**
     * Starts ProtectService with EXTRA_TYPE 0 and also sends a wall-socket setting built from
     * fixed DeviceData values, storing its mark in protectMark. The protect button calls it when
     * protectEnabled is false.
     */
    private void startProtect() {
        Intent intent2 = new Intent(this, ProtectService.class);
        intent2.putExtra("EXTRA_REMOTE_DEVICE_ID", socket.getId());
        intent2.putExtra("EXTRA_REMOTE_DEVICE_TYPE", socket.getType());
        intent2.putExtra("EXTRA_TYPE", 0);
        startService(intent2);

        DeviceData data = new DeviceData(3, 0, 2, 8000, socket.getId());
        protectMark = RemoteCommands.setWallSocketSetting(socket.getId(), socket.getType(), data);

    }

    /**
     * Starts ProtectService with EXTRA_TYPE 1 and sends no command. State replies call it when
     * is_overcharge is 1, and the protect button calls it when protection is enabled and the
     * socket is on.
     */
    private void startProtectService() {
        Intent intent2 = new Intent(this, ProtectService.class);
        intent2.putExtra("EXTRA_REMOTE_DEVICE_ID", socket.getId());
        intent2.putExtra("EXTRA_REMOTE_DEVICE_TYPE", socket.getType());
        intent2.putExtra("EXTRA_TYPE", 1);
        startService(intent2);

    }

    /**
     * Builds the two menu entries in a fixed order, because the version and update-tip code
     * fetches the info entry by position 1. Clicks go to WallSocketMenuItemClickListener.
     */
    private void initMenu() {
        this.menuItems = new ArrayList();

        MenuItem2 itemX = new MenuItem2();
        itemX.iconRes = R.drawable.more_edit;
        itemX.textRes = R.string.socket_rename;
        menuItems.add(itemX);

        MenuItem2 item2 = new MenuItem2();
        item2.iconRes = R.drawable.more_info;
        item2.textRes = R.string.socket_info;
        menuItems.add(item2);

        menuAdapter = new MenuOverlay(this, menuClickListener, menuItems);

    }


    /**
     * Picks the select or normal drawable chosen in initHandler according to powerOn; the null
     * check skips the update while the button is not bound yet.
     */
    private void updateSwitchIcon() {
        if (toggleButton != null) {
            if (powerOn) {
                toggleButton.setBackgroundResource(switchSelectRes);
            } else {
                toggleButton.setBackgroundResource(switchNormalRes);
            }
        }
    }


    /**
     * Leaves the field on the cancelled Timer. java.util.Timer.cancel may be called again with no
     * effect, so repeated calls from resetDelay, startTimer and onDestroy are fine.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops the countdown, shows the empty placeholder and clears the button selection. onClick
     * calls it after sending the delay cancel command.
     */
    final void resetDelay() {
        cancelTimer();
        this.deferredText.setText("-- : --");
        delayButton.setSelected(false);


    }

    /**
     * The task runs once at once and then every 1000 ms at a fixed rate, on the Timer's own thread
     * rather than the UI thread.
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new CountdownTimerTask(this), 0, 1000);
    }

    /**
     * Routes remote replies. Only messages with what 5 and a data bundle are read, and a non-zero
     * EXTRAR_REMOTE_ERROR_CODE drops the reply. Branches are tried in order: delay config, state
     * query, the fixed mark 2 state, rename, viewMark, the fixed mark 6 power reading, then, after
     * the first state reply, the version or a fallback that decodes the sent command.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        // Stays false; the viewMark branch uses it as the value that clears the protect selection.
        boolean fallback = false;

        super.onHandlerMessage(msg);

        Bundle data = msg.getData();
        // Runs before any filtering, so every message closes the loading dialog, including ones
        // that are then ignored.
        this.showLoading(false);
        if (data != null && msg.what == 5) {
            int errCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");

            if (errCode != 0) {
                return;
            }
            long mark = data.getLong("EXTRA_MARK");

            if (this.configMark == mark) {

                // Delay config reply. An action_code of 0 directly under delay_config means no
                // delay; otherwise delay_time and the nested action's action_code go to
                // applyDelayState. A malformed payload returns before the delay state changes.
                RemoteCommands.getTimerList(this.socket.getSocketId());
                String receivedData = data.getString("EXTRAR_REMOTE_RECEIVED");
                int state = 0;
                try {
                    JSONObject jsonObject = new JSONObject(receivedData);
                    state = jsonObject.getJSONObject("delay_config").getInt("action_code");

                    if (state == 0) {
                        applyDelayState(0, state);
                    } else {
                        delayTime = jsonObject.getJSONObject("delay_config").getInt("delay_time");
                        int actionCode = jsonObject.getJSONObject("delay_config").getJSONObject("action").getInt("action_code");
                        applyDelayState(delayTime, actionCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                return;

            } else if (this.statusMark == mark) {
                // Answer to getDeviceState from initHandler. A reply for a different device id
                // changes nothing, but firstLoad is still cleared below.
                String receivedData = data.getString("EXTRAR_REMOTE_RECEIVED");
                try {
                    JSONObject jsonObject = new JSONObject(receivedData);
                    JSONObject state = jsonObject.getJSONObject("state");
                    String id = state.getString("device_id");
                    if (this.socket.getId().equals(id)) {
                        boolean isOnline = state.getBoolean("is_online");
                        if (!isOnline) {
                            // An offline socket stops the periodic refresh; only a later
                            // initHandler call posts it again.
                            this.refreshHandler.removeCallbacks(this.refreshTask);
                            TipToaster.showTip(this, R.string.socket_offline2);
                            this.showLoading(false);
                        } else {
                            powerOn = state.getBoolean("is_on");
                            // Current power is requested and the refresh rescheduled only while
                            // the socket is on.
                            if (powerOn) {
                                RemoteCommands.getPowerNow(this.socket.getId());
                                this.refreshHandler.postDelayed(this.refreshTask, 300000);
                            } else {
                                this.refreshHandler.removeCallbacks(this.refreshTask);
                            }
                            int isOvercharge = state.getInt("is_overcharge");
                            int isSmartPowerOff = state.getInt("is_smartPowerOff");
                            if (isSmartPowerOff == 1) {
                                this.outageButton.setSelected(true);
                            } else {
                                this.outageButton.setSelected(false);
                            }
                            // is_overcharge 1 selects the protect button, starts ProtectService
                            // with type 1 and disables protectEnabled. Any other value clears the
                            // selection, enables protectEnabled and starts the service with type
                            // 0.
                            if (isOvercharge == 1) {
                                protectButton.setSelected(true);
                                startProtectService();
                                protectEnabled = false;
                            } else {
                                protectEnabled = true;
                                protectButton.setSelected(false);
                                Intent intent16 = new Intent(this, ProtectService.class);
                                intent16.putExtra("EXTRA_REMOTE_DEVICE_ID", this.socket.getId());
                                intent16.putExtra("EXTRA_REMOTE_DEVICE_TYPE", this.socket.getType());
                                intent16.putExtra("EXTRA_TYPE", 0);
                                startService(intent16);
                            }


                            updateSwitchIcon();
                            // Follow-up requests: the timer list, the delay config (its reply is
                            // routed by configMark) and, only on first load for permission level
                            // 1, the device version.
                            RemoteCommands.getTimerList(this.socket.getSocketId());
                            configMark = RemoteCommands.queryDelay(this.socket.getSocketId());
                            if (firstLoad && AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                                versionMark = RemoteCommands.getDeviceVersion(this.socket.getSocketId());
                            }
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // Also cleared after a parse error or a foreign device id, which opens the version
                // and fallback branches below.
                firstLoad = false;
                return;
            } else if (2 == mark) {
                // A reply under fixed mark 2 carries a flat state object. Unlike the query reply,
                // it compares device_id with getSocketId, and it neither requests power nor
                // touches the refresh task.
                String receivedData = data.getString("EXTRAR_REMOTE_RECEIVED");
                try {
                    JSONObject jsonObject = new JSONObject(receivedData);
                    String deviceId = jsonObject.getString("device_id");
                    if (!deviceId.equals(this.socket.getSocketId())) {
                        return;
                    }
                    boolean isOnline = jsonObject.getBoolean("is_online");
                    if (!isOnline) {
                        TipToaster.showTip(this, R.string.socket_offline2);
                    } else {
                        powerOn = jsonObject.getBoolean("is_on");
                        updateSwitchIcon();
                        int isOvercharge = jsonObject.getInt("is_overcharge");
                        int isSmartPowerOff = jsonObject.getInt("is_smartPowerOff");
                        if (isSmartPowerOff == 1) {
                            this.outageButton.setSelected(true);
                        } else {
                            this.outageButton.setSelected(false);
                        }
                        if (isOvercharge == 1) {
                            protectButton.setSelected(true);
                            startProtectService();
                            protectEnabled = false;
                        } else {
                            protectEnabled = true;
                            protectButton.setSelected(false);
                            Intent intent17 = new Intent(this, ProtectService.class);
                            intent17.putExtra("EXTRA_REMOTE_DEVICE_ID", this.socket.getId());
                            intent17.putExtra("EXTRA_REMOTE_DEVICE_TYPE", this.socket.getType());
                            intent17.putExtra("EXTRA_TYPE", 0);
                            startService(intent17);
                        }
                    }
                    // Runs whether the device reported online or offline.
                    RemoteCommands.getTimerList(this.socket.getSocketId());
                    return;
                } catch (JSONException e4) {
                    e4.printStackTrace();
                    return;
                }
            } else if (this.renameMark == mark) {
                // The new name is committed only now, then shown in the title and saved through
                // SocketDao together with the socket's other stored fields.
                this.socket.setName(pendingName);
                actionBarHolder.setTitle(socket.getName());
                SocketDao.getInstance().updateOrInsert(this.socket.getSocketId(), this.socket.getName(), this.socket.getFloorId(), this.socket.getRoomId(), this.socket.getType(), this.socket.getLabel(), this.socket.getBrightness());
                return;
            } else if (this.viewMark == mark) {
                // Because fallback is always false, this flips the selection: unselected becomes
                // selected, and selected becomes unselected.
                protectButton.setSelected(!protectButton.isSelected() ? true : fallback);
                return;
            } else if (6 == mark) {
                // Mark 6 carries the power reading as text and shows it with a trailing w, so 35
                // is shown as 35 w.
                String nowpower = data.getString("EXTRAR_REMOTE_RECEIVED");
                powerText.setText(nowpower + " w");
                return;
            } else if (!this.firstLoad) {

                // The version reply gets past the firstLoad check because firstLoad is cleared in
                // the same state reply that sent the request.
                if (this.versionMark == mark) {
                    String receivedData = data.getString("EXTRAR_REMOTE_RECEIVED");
                    try {
                        JSONObject jsonObject = new JSONObject(receivedData);
                        String deviceVersion = jsonObject.getString("device_version");
                        String serverVersion = jsonObject.getString("server_version");
                        // A plain string comparison, so any difference from server_version shows
                        // the update markers: the action bar button, the badge on menu entry 1 and
                        // updateTip.
                        if (deviceVersion != null && !deviceVersion.equals(serverVersion)) {

                            MenuItem2 menuItem = (MenuItem2) this.menuItems.get(1);
                            actionBarHolder.setRightVisibility(View.VISIBLE);

                            menuItem.showRightImage = true;

                            this.updateTip.setVisibility(View.VISIBLE);

                            return;
                        }
                        return;
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                        return;
                    }
                } else {

                    // Other replies are decoded from the command that was sent, not the data
                    // received. action_type 1 reads action_code 0 as off and any other code as on.
                    // action_type 6 with action_code 2 refreshes the timer list. Other commands
                    // and unparsable payloads are ignored.
                    String receivedData = data.getString("EXTRAR_REMOTE_SENT");
                    try {
                        JSONObject jsonObject = new JSONObject(receivedData);
                        int actionType = jsonObject.getJSONObject("action").getInt("action_type");
                        if (actionType == 1) {
                            int actionCode = jsonObject.getJSONObject("action").getInt("action_code");
                            if (actionCode == 0) {
                                this.powerOn = false;
                            } else {
                                this.powerOn = true;
                            }
                            updateSwitchIcon();
                            return;
                        } else if (actionType != 6 || jsonObject.getJSONObject("action").getInt("action_code") != 2) {
                            return;
                        } else {
                            RemoteCommands.getTimerList(this.socket.getSocketId());
                            return;
                        }
                    } catch (Exception e6) {
                        e6.printStackTrace();
                        return;
                    }
                }


            } else {
                return;
            }
        }
    }


    @Override
    public void onNameConfirmed(String newItemName) {
        // Encodes a copy of the socket carrying the new name for the modify request; socket itself
        // keeps the old name until the renameMark reply succeeds.
        SocketItem item = new SocketItem(socket.getSocketId(), newItemName, null, 0, this.socket.getFloorId(), this.socket.getRoomId(), this.socket.getType());
        this.pendingName = newItemName;

        renameMark = RemoteCommands.modifyDevice(Packet.encodeGatewayDevice(item));
        this.showLoading(true);
    }

    @Override
    public void hideNetworkStatus() {
        // Hands the socket, with any confirmed rename, back to the caller under modifySocket with
        // RESULT_OK, then closes the page.
        Intent it = new Intent();
        it.putExtra("modifySocket", socket);
        this.setResult(RESULT_OK, it);
        this.finish();
    }


    @Override
    public void createObserver() {
        // Started with request code 2 so that onActivityResult can read the updated socket back.
        Intent intent = new Intent(this, WallSocketConfigure.class);
        intent.putExtra("STARTTYPE", "1");
        intent.putExtra("EXTRA_RESULT_STRING", socket);
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reply is taken, whatever the request code. The returned intent must carry
        // a SocketItem under socket, and initHandler runs again to refresh the title and state.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.socket = (SocketItem) data.getSerializableExtra("socket");
            this.initHandler();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_tip:
                // Unlike createObserver, this opens the configure screen without waiting for a
                // result, and it clears all three update markers at once.
                Intent intent3 = new Intent(this, WallSocketConfigure.class);
                intent3.putExtra("STARTTYPE", "1");
                intent3.putExtra("EXTRA_RESULT_STRING", socket);
                startActivity(intent3);
                actionBarHolder.setRightVisibility(View.GONE);

                MenuItem2 menuItem = (MenuItem2) this.menuItems.get(1);
                menuItem.showRightImage = false;

                updateTip.setVisibility(View.GONE);
                break;
            case R.id.toggleButton:
                // Sends the opposite of the last reported state. powerOn and the icon change only
                // when onHandlerMessage decodes the sent command, so without a reply the icon
                // stays as it was.
                if (powerOn) {
                    RemoteCommands.controlDeviceImmediate(this.socket.getSocketId(), 1, 0);
                } else {
                    RemoteCommands.controlDeviceImmediate(this.socket.getSocketId(), 1, 1);
                }
                break;
            case R.id.timerButton:
                Intent intent = new Intent(this, WallSocketTimeList.class);
                intent.putExtra("EXTRA_WALL_SOCKET", socket);
                startActivity(intent);
                break;
            case R.id.delayButton:
                // An active delay is cancelled here with an all-zero delay command and a countdown
                // reset; only when no delay is set does the tap open DelayerSettingPage.
                if (this.delayTime != 0) {
                    delayButton.setSelected(false);
                    delayButton.getChildAt(0).setSelected(false);
                    delayTime = 0;
                    RemoteCommands.controlDeviceDelay(this.socket.getSocketId(), 0, 0, 0);
                    resetDelay();
                    return;
                }
                Intent intent2 = new Intent(this, DelayerSettingPage.class);
                intent2.putExtra("EXTRA_DEVICE_ID", socket);
                this.startActivity(intent2);
                break;
            case R.id.energyButton:
                Intent intent5 = new Intent(this, WallSocketEnergy.class);
                intent5.putExtra("EXTRA_WALL_SOCKET", socket);
                this.startActivity(intent5);
                break;
            case R.id.outageButton:
                Intent intent4 = new Intent(this, WallSocketoutage.class);
                intent4.putExtra("EXTRA_WALL_SOCKET", socket);
                startActivity(intent4);
                break;
            case R.id.illuminationButton:
                Intent intent6 = new Intent(this, WallSocketIlluminationPage.class);
                intent6.putExtra("EXTRA_WALL_SOCKET", socket);
                this.startActivity(intent6);
                break;
            case R.id.protectButton:
                // While protection is enabled, an on socket starts ProtectService with type 1 and
                // an off socket only shows a tip. While protection is disabled, startProtect sends
                // the setting.
                if (protectEnabled) {
                    if (powerOn) {
                        startProtectService();
                    } else {
                        TipToaster.showTip(getApplicationContext(), R.string.wallsocket_protect_unopen);
                    }
                } else {
                    startProtect();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_socket_page);
        // Shown by showLoading; being cancelable lets the user dismiss it before a reply arrives.
        this.pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
        this.pageProgressDialog.setCancelable(true);
        socket = (SocketItem) getIntent().getSerializableExtra("EXTRA_WALL_SOCKET");
        initBroadcast();
        initMenu();
        // Order matters: socket is read before initHandler uses it, initMenu builds the entries
        // before a version reply can index them, and initHandler sets ratingText and hasInfrared
        // before initViews shows them.
        initHandler();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Undoes initBroadcast. The refresh task and the countdown are stopped as well, so neither
        // runs for a destroyed activity.
        localBroadcastManager.unregisterReceiver(powerReceiver);

        refreshHandler.removeCallbacks(refreshTask);
        cancelTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests fresh state each time the page returns to the foreground, such as after a child
        // setting screen closes; each call also posts the refresh task again.
        initHandler();
    }


}
