/*
 * Lists the home's switch devices from HomeCache in an expandable list grouped by type, and lets
 * the user send options to a device, remove one, or configure a newly reported switch. onCreate
 * requests configuration authority and keeps its mark in powerMark. Replies in onHandlerMessage
 * are matched by EXTRA_MARK against powerMark, pendingMarks or deleteMark. Removal runs in this
 * order: the confirmation dialog, setSelectedSwitch, handleDeleteResult, deleteSelectedSwitch,
 * then the what 5 reply that drops the row from SwitchDao. A successful authority reply starts a
 * 20-second refresh timer, and a two-minute one-shot timer restarts on every touch.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.SwitchExpListAdapter;
import cc.ralnero.ijia2.adapter.SwitchListener;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.SwitchDao;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's child-click listener, as the SwitchListener whose onChildClick2 starts a
 * removal, and as the action bar's PageActionListener.
 */
public class SwitchListPage extends BaseActivity implements ExpandableListView.OnChildClickListener, SwitchListener, PageActionListener
{

    private static final String TAG = SwitchListPage.class.getSimpleName();

    private ExpandableListView deviceListView;

    /**
     * Maps each group key (h.devices.DeviceType) to that group's device list, and is rebuilt on
     * every loadDevices call, so list positions always index into the latest build.
     */
    private Map deviceMap;

    private SwitchExpListAdapter adapter;

    /**
     * Holds the group order of the list, with only the types whose device list was non-empty.
     */
    private List deviceTypes;

    /**
     * Holds the mark returned by RemoteCommands.removeDevice; a what 5 reply with this mark and
     * error code 0 finishes the removal locally.
     */
    long deleteMark;

    /**
     * Runs SwitchListRefreshTask repeatedly, and is started only after a successful authority
     * reply.
     */
    private Timer refreshTimer;

    /**
     * Runs SwitchListPollTask once, two minutes after it was last restarted.
     */
    private Timer timeoutTimer;

    private Device selectedSwitch;

    /**
     * Holds the mark of the sendConfigAuth(true) request, which handlePowerResult compares against
     * each message.
     */
    private long powerMark;

    /**
     * Holds the marks of removal commands still awaiting a final reply. It is null before the
     * first removal and replaced on each setSelectedSwitch, so only the latest removal is tracked.
     */
    private List pendingMarks;

    /**
     * Is true only between onResume and onPause, and is also cleared after one register request
     * has been handled.
     */
    private boolean resumed = false;


    @Override
    public boolean onChildClick(ExpandableListView rawList, View clickedView, int groupPosition,
            int childPosition, long childId)
    {
        // Finds the tapped device through deviceTypes, then deviceMap, and sends switch options
        // addressed by the clone's id and protocol category; returning true marks the click as
        // handled.
        Device pruneDevice = (Device) ((List) deviceMap.get(deviceTypes.get(groupPosition)))
                .get(childPosition);
        Device device = (Device) pruneDevice.clone();
        int id = device.getDeviceId();
        cc.ralnero.ijia2.protocol.DeviceType type = device.getDeviceKind().getCategory();
        LightCommands.sendSwitchOptions(device.getDeviceId(),
                device.getDeviceKind().getCategory());
        return true;
    }

    /**
     * Fills the groups in the fixed order light, dimmable, curtain, EX sensor, LD sensor, PTL
     * converter, skipping null or empty lists so no group is empty. For example, with only
     * curtains and lights cached, deviceTypes becomes [LIGHT, CURTAIN].
     */
    private void loadDevices()
    {
        List lightList = HomeCache.getInstance().getDevicesOfType(DeviceType.LIGHT);
        List dimList = HomeCache.getInstance().getDevicesOfType(DeviceType.DIMMABLE);
        List curList = HomeCache.getInstance().getDevicesOfType(DeviceType.CURTAIN);
        List exList = HomeCache.getInstance().getDevicesOfType(DeviceType.EX_SENSOR);
        List ldList = HomeCache.getInstance().getDevicesOfType(DeviceType.LD_SENSOR);
        List ptlList = HomeCache.getInstance().getDevicesOfType(DeviceType.PTL_CONVERTER);

        deviceMap = new HashMap();
        deviceTypes = new ArrayList();

        if (lightList != null && !lightList.isEmpty())
        {
            deviceMap.put(DeviceType.LIGHT, lightList);
            deviceTypes.add(DeviceType.LIGHT);
        }

        if (dimList != null && !dimList.isEmpty())
        {
            deviceMap.put(DeviceType.DIMMABLE, dimList);
            deviceTypes.add(DeviceType.DIMMABLE);
        }

        if (curList != null && !curList.isEmpty())
        {
            deviceMap.put(DeviceType.CURTAIN, curList);
            deviceTypes.add(DeviceType.CURTAIN);
        }

        if (exList != null && !exList.isEmpty())
        {
            deviceMap.put(DeviceType.EX_SENSOR, exList);
            deviceTypes.add(DeviceType.EX_SENSOR);
        }

        if (ldList != null && !ldList.isEmpty())
        {
            deviceMap.put(DeviceType.LD_SENSOR, ldList);
            deviceTypes.add(DeviceType.LD_SENSOR);
        }

        if (ptlList != null && !ptlList.isEmpty())
        {
            deviceMap.put(DeviceType.PTL_CONVERTER, ptlList);
            deviceTypes.add(DeviceType.PTL_CONVERTER);
        }

        // Builds a new adapter over the fresh maps on every call, replacing the one set before.
        adapter = new SwitchExpListAdapter(this, deviceTypes, deviceMap);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnChildClickListener(this);
    }

    @Override
    protected void onConnectionBroadcast(Context context, Intent intent)
    {
        super.onConnectionBroadcast(context, intent);
        String action = intent.getAction();

        if (IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST.equals(action))
        {
            // Opens the config page only while this page is in the foreground; clearing the flag
            // lets just one request through until onResume sets it again.
            if (resumed)
            {
                resumed = false;
                SwitchOptions options = (SwitchOptions) intent
                        .getSerializableExtra(IntentConstants.EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO);
                Intent switchtConfigIntent = new Intent(this, SwitchConfigPage.class);
                switchtConfigIntent.setAction("ACTION_CREATE");
                switchtConfigIntent.putExtra("EXTRA_SWTICH", options);
                startActivity(switchtConfigIntent);
                LogUtil.log(TAG, "");
            }
        }
        else if (HomeCache.ACTION_NOTIFY.equals(action))
        {
            // Rebuilds all groups from HomeCache whenever the cache announces a change.
            loadDevices();
        }
        else if (IntentConstants.ACTION_ABNORMAL_SWITCH_CONNECTION.equals(action))
        {
            // Reads a map from protocol category to a set of device ids, as updateDeviceStates
            // expects.
            HashMap aMap = (HashMap) intent
                    .getSerializableExtra(IntentConstants.EXTRA_LOCAL_ABNORMAL_SWITCH_CONNECTION);
            updateDeviceStates(aMap);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg)
    {
        super.onHandlerMessage(msg);

        Bundle data = msg.getData();
        // A what 5 message with error code 0 and a mark equal to deleteMark completes a removal.
        // Any nonzero code shows a tip instead.
        if ((data != null) && (msg.what == 5))
        {
            int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
            if (errorCode == 0)
            {
                long mark = data.getLong("EXTRA_MARK");
                if (deleteMark == mark)
                {
                    // Parses the command that was sent back as JSON to recover the device_id to
                    // drop from SwitchDao; a parse failure only prints the stack trace and still
                    // returns.
                    String sent = data.getString("EXTRAR_REMOTE_SENT");
                    try
                    {
                        JSONObject obj = new JSONObject(sent);
                        String deviceId = obj.getString("device_id");
                        SwitchDao.getInstance().removeByDeviceId(deviceId);
                        loadDevices();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Returning here skips the power and delete handlers for this message; every
                    // other message, including failed what 5 replies after their tip, falls
                    // through to both.
                    return;
                }
            }
            else
            {
                TipToaster.handleTipCode(this, errorCode);
            }
        }

        handlePowerResult(msg);

        handleDeleteResult(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // deviceListView must be found before loadDevices, because loadDevices sets its adapter
        // and click listener.
        setContentView(R.layout.switch_list_page);
        actionBarHolder.setTitle(R.string.switch_config_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        deviceListView = (ExpandableListView) findViewById(R.id.deviceExpList);

        loadDevices();

        Button backButton = (Button) findViewById(R.id.backupButton);
        backButton.setOnClickListener(new SwitchListClickListener(this));

        // Requests the abnormal-switch list when the page opens; handleDeleteResult repeats this
        // request for each removal reply.
        LightCommands.queryAbnormalSwitch();

        initBroadcast();

        startTimeoutTimer();
    }

    @Override
    protected IntentFilter createStatusFilter()
    {
        // Adds the three actions handled in onConnectionBroadcast to the base filter.
        IntentFilter filter = super.createStatusFilter();
        filter.addAction(IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST);
        filter.addAction(HomeCache.ACTION_NOTIFY);
        filter.addAction(IntentConstants.ACTION_ABNORMAL_SWITCH_CONNECTION);
        return filter;
    }

    final void initBroadcast()
    {
        // Sends the configuration authority request and keeps its mark, so handlePowerResult can
        // pick out the replies to it.
        powerMark = LightCommands.sendConfigAuth(true);
    }

    /**
     * Ignores messages without data or whose EXTRA_MARK differs from powerMark. what 1 shows
     * progress, 3 cancels it and shows the timeout dialog, and 2 cancels it and reads
     * EXTRA_RESULT. SUCCESS starts the refresh timer; any other value, including a missing result,
     * shows the failure dialog.
     */
    private void handlePowerResult(Message msg)
    {
        Bundle data = msg.getData();
        if (data == null)
        {
            return;
        }
        long mark = data.getLong("EXTRA_MARK");
        if (powerMark != mark)
        {
            return;
        }

        if (msg.what == 1)
        {
            progressDialog.show();
        }
        else if (msg.what == 3)
        {
            progressDialog.cancel();
            String message = getString(R.string.switch_power_timeout);
            showErrorDialog(message);
        }
        else if (msg.what == 2)
        {
            progressDialog.cancel();
            Serializable serializable = data
                    .getSerializable("EXTRA_RESULT");
            ResultCode retCode = (ResultCode) serializable;

            if (retCode == ResultCode.SUCCESS)
            {
                initHandler();
            }
            else
            {
                String message = getString(R.string.switch_power_fail);
                showErrorDialog(message);
            }
        }
    }

    /**
     * Acts only on marks listed in pendingMarks, and re-queries abnormal switches for each such
     * message, whatever its what. what 1 and 3 only show or cancel progress; a what 2 reply
     * removes its mark, and once none remain EXTRA_RESULT decides. SUCCESS runs
     * deleteSelectedSwitch, while NO_AUTH and every other code show two different failure tips.
     */
    private void handleDeleteResult(Message msg)
    {
        Bundle data = msg.getData();
        if (data == null)
        {
            return;
        }
        long mark = data.getLong("EXTRA_MARK");
        if (pendingMarks == null || !pendingMarks.contains(mark))
        {
            return;
        }

        LightCommands.queryAbnormalSwitch();

        if (msg.what == 1)
        {
            progressDialog.show();
        }
        else if (msg.what == 3)
        {
            progressDialog.cancel();
        }
        else if (msg.what == 2)
        {
            progressDialog.cancel();
            // mark is boxed to Long here, so this removes by value rather than by index.
            pendingMarks.remove(mark);
            // setSelectedSwitch adds a single mark, so the first what 2 reply empties the list.
            if (pendingMarks.isEmpty())
            {
                Serializable serializable = data
                        .getSerializable("EXTRA_RESULT");
                ResultCode retCode = (ResultCode) serializable;

                if (retCode == ResultCode.SUCCESS)
                {
                    deleteSelectedSwitch();
                }
                else if (retCode == ResultCode.NO_AUTH)
                {
                    TipToaster.showTip(this, R.string.switch_delete_fail);
                }
                else
                {
                    TipToaster.showTip(this, R.string.switch_delete_fail2);
                }
            }
        }
    }

    /**
     * Sets each listed device online exactly when its protocol category's id set contains its id.
     * For example, with {LIGHT category: {3, 7}}, a light with id 7 goes online and one with id 5
     * goes offline, as does every device whose category has no set.
     */
    private void updateDeviceStates(HashMap aMap)
    {
        if (aMap == null || deviceMap == null)
        {
            return;
        }

        for (Map.Entry<DeviceType, List<Device>> sME : ((Set<Map.Entry<DeviceType, List<Device>>>) deviceMap
                .entrySet()))
        {
            List<Device> filter = sME.getValue();
            if (filter != null)
            {
                for (Device dvc : filter)
                {
                    int id = dvc.getDeviceId();
                    DeviceType type = dvc.getDeviceKind();
                    // Devices without a kind keep their current online flag.
                    if (type != null)
                    {
                        cc.ralnero.ijia2.protocol.DeviceType topType = type.getCategory();
                        if (aMap.get(topType) != null
                                && ((HashSet) aMap.get(topType)).contains(id))
                        {
                            dvc.setOnline(true);
                        }
                        else
                        {
                            dvc.setOnline(false);
                        }
                    }
                }
            }
        }

        // Redraws the rows so the new online flags show.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels both timers and withdraws configuration authority with sendConfigAuth(false)
        // when the page is destroyed.
        stopRefreshTimer();
        cancelTimeoutTimer();
        LightCommands.sendConfigAuth(false);
    }

    @Override
    public void hideNetworkStatus()
    {
        // Closes the page instead of hiding a status view.
        finish();
    }

    @Override
    public void createObserver()
    {
    }

    /**
     * Cancels any earlier refresh timer first, so at most one runs. The new daemon timer runs its
     * task first after 1000 ms, then every 20000 ms.
     */
    private void initHandler()
    {
        TimerTask refrshTask = new SwitchListRefreshTask(this);

        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer(true);
        refreshTimer.schedule(refrshTask, 1000, 20 * 1000);
    }

    /**
     * Cancels the timer and purges its queue but keeps the reference; a later initHandler replaces
     * it.
     */
    final void stopRefreshTimer()
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
    }

    /**
     * Replaces any pending timeout with a new daemon one-shot timer firing after 120000 ms (2 × 60
     * × 1000). Since every touch calls this, the task runs only after two minutes without touches.
     */
    private void startTimeoutTimer()
    {
        TimerTask pollTask = new SwitchListPollTask(this);

        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(pollTask, 2 * 60 * 1000);
    }

    private void cancelTimeoutTimer()
    {
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
    }

    @Override
    public void onChildClick2(final Device device)
    {
        // Every removal starts with the confirmation dialog.
        showDeleteDialog(device);
    }

    /**
     * Shows four random digits, each 0 to 9, such as "0472", with leading zeros kept because the
     * code is built as a string. Both buttons get null listeners here; the
     * SwitchRenameDialogListener attached on show receives the dialog, the input field, the
     * expected code and the device.
     */
    private void showDeleteDialog(final Device device)
    {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_removing_switch, null);
        TextView hintView = (TextView) dialogView.findViewById(R.id.hintTextView);
        TextView codeView = (TextView) dialogView.findViewById(R.id.codeTextView);
        final EditText codeEdit = (EditText) dialogView.findViewById(R.id.codeEditText);

        // four random digits the user has to type to confirm the removal
        String prefixCode = "";
        for (int i = 0; i < 4; i++)
        {
            Random rn = new Random();
            int answer = rn.nextInt(10);
            String charToADD = Integer.toString(answer);
            prefixCode += charToADD;
        }
        hintView.setText(R.string.switch_delete_tip);
        codeView.setText(prefixCode);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.switch_delete).setView(dialogView);

        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);

        final AlertDialog dialogToShow = builder.create();
        dialogToShow.setOnShowListener(new SwitchRenameDialogListener(this, dialogToShow,
                codeEdit, prefixCode, device));

        dialogToShow.show();
    }

    /**
     * Remembers the switch for deleteSelectedSwitch, starts a fresh pendingMarks list, and sends
     * the remove command by protocol category and id. As a result, handleDeleteResult reacts only
     * to replies to this command.
     */
    void setSelectedSwitch(Device device)
    {
        selectedSwitch = device;
        pendingMarks = new ArrayList();
        long id = LightCommands.sendRemoveSwitch(device.getDeviceKind().getCategory(), device
                .getDeviceId());
        pendingMarks.add(id);
    }

    /**
     * A switch with no code is skipped, with no tip. Otherwise it is removed from HomeCache by
     * code, and lights (argument 3) or curtains (argument 4) also get a remote removal whose mark
     * goes to deleteMark. Other kinds keep the old deleteMark, yet the success tip shows for all.
     */
    private void deleteSelectedSwitch()
    {
        String addressCode = selectedSwitch.getCode();
        if (addressCode == null)
        {
            return;
        }

        HomeCache.removeDevices(addressCode);
        if (selectedSwitch.getDeviceKind() == DeviceType.LIGHT)
        {
            deleteMark = RemoteCommands.removeDevice(selectedSwitch.getCode(), 3);
        }
        else if (selectedSwitch.getDeviceKind() == DeviceType.CURTAIN)
        {
            deleteMark = RemoteCommands.removeDevice(selectedSwitch.getCode(), 4);
        }

        TipToaster.showTip(this, R.string.switch_delete_success);
    }

    /**
     * Creates a dialog that cannot be cancelled, so the user must pick retry
     * (SwitchListReloadListener) or exit (SwitchListDismissListener).
     */
    private void showErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(message);

        builder.setPositiveButton(R.string.retry, new SwitchListReloadListener(this));

        builder.setNegativeButton(R.string.exit, new SwitchListDismissListener(this));

        Dialog dialog = builder.create();
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch passes through here before any view consumes it.
        startTimeoutTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Runs for touches that no view consumed; dispatchTouchEvent has already restarted the
        // timer for these, so this restarts it once more.
        startTimeoutTimer();
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops register requests from opening the config page while the page is not in the
        // foreground.
        resumed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Lets the next register request open the config page.
        resumed = true;
    }
}
