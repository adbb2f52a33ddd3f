/*
 * Lists the timers of one wall socket and lets the user add, edit, delete and toggle them. The
 * socket comes in as EXTRA_WALL_SOCKET, and the list is requested from the remote side on create
 * and on every restart. TimeListReceiver, registered for ACTION_TIMER_LIST, receives the replies.
 * A toggle reply arrives through onHandlerMessage and is matched by the mark field. Adding and
 * editing open TimerSettingPage with a TimerItem and the socket.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WallSocketTimeList extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PageActionListener {
    private ListView timeListView;

    TimerListAdapter adapter;

    SocketItem wallSocket;

    private Intent intent;

    /**
     * Mark of the pending enable toggle request. A reply whose mark differs is ignored.
     */
    long mark;

    /**
     * Holds TimerItem elements and is the same list the adapter shows, so it must be changed in
     * place, not replaced.
     */
    ArrayList timers;

    /**
     * Timer whose enabled flag is flipped once the reply with the matching mark succeeds.
     */
    TimerItem socket;

    ProgressDialog2 pageProgressDialog;

    private IntentFilter receiverFilter;

    private TimeListReceiver receiver;

    private LocalBroadcastManager broadcastManager;
    private View.OnClickListener itemClickListener = new TimeItemClickListener(this);

    private void showDeleteDialog(final TimerSetting timerSetting) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        List list = new ArrayList<String>();
        list.add(getString(R.string.delete));
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        // The dialog's only entry is "delete", and TimeListDeleteListener receives the chosen
        // timer's setting.
        dialog.setAdapter(adapter, new TimeListDeleteListener(this, timerSetting));
        dialog.create().show();
    }

    void setLoading(boolean show) {
        // Posted to the UI thread, so helpers running on other threads can call it.
        runOnUiThread(new DialogShowRunnable(this, show));
    }

    private void initBroadcast() {
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.receiver = new TimeListReceiver(this);
        // The receiver is registered before any list request is sent, so a fast reply is not lost.
        // onDestroy unregisters it.
        this.receiverFilter = new IntentFilter(IntentConstants.ACTION_TIMER_LIST);
        this.broadcastManager.registerReceiver(this.receiver, this.receiverFilter);
    }

    @Override
    protected void onHandlerMessage(Message message) {
        super.onHandlerMessage(message);
        Bundle data = message.getData();
        if (data != null)
            if (message.what == 5) {
                int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                if (errorCode == 0) {
                    long mark = data.getLong("EXTRA_MARK");
                    if (this.mark == mark) {
                        this.socket.getTimer().setEnabled(this.socket.getTimer().isEnabled() ? false : true);
                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
    }

    @Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
        // Six is the cap. At six or more timers the user only sees the "timer full" tip.
        if (timers.size() < 6) {
            // pick the lowest timer id not yet in use
            int timerId = 1;
            // Finds the lowest id from 1 to 6 not used by any timer. The labeled continue restarts
            // the scan for each new candidate. For example, ids {1, 2, 4} give 3 after candidates
            // 1 and 2 match.
            nextId:
            while (timerId <= 6) {
                for (TimerItem item : (ArrayList<TimerItem>) timers) {
                    if (timerId == item.getTimer().getTimerId()) {
                        timerId++;
                        continue nextId;
                    }
                }
                break;
            }
            // The default start is two minutes from now and the end five minutes after that. At
            // 10:58 this gives a start of 11:00 and an end of 11:05, including across the hour.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 2);
            Date start = calendar.getTime();
            calendar.add(Calendar.MINUTE, 5);
            Date end = calendar.getTime();

            TimerItem timerItem = new TimerItem(new TimerSetting(timerId, start.getHours(), start.getMinutes(), true,end.getHours(), end.getMinutes(),true,0, true));
            Intent intent = new Intent(this, TimerSettingPage.class);
            intent.putExtra("EXTRA_SOCKET", timerItem);
            intent.putExtra("EXTRA_DEVICE_ID", wallSocket);
            startActivity(intent);
        } else {
            TipToaster.showTip(this, R.string.socket_timer_full);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.wall_socket_time_list);
        this.intent = getIntent();
        actionBarHolder.setTitle(getResources().getString(R.string.timer_title));
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(0, R.drawable.mainpage_add);
        actionBarHolder.setActionListener(this);

        // The receiver, adapter and backing list are all set up before getTimerList is sent, so
        // the reply has a list to fill.
        initBroadcast();
        this.pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
        this.pageProgressDialog.setCancelable(true);
        setLoading(true);
        // A missing EXTRA_WALL_SOCKET leaves wallSocket null, and the getSocketId call at the end
        // of onCreate then throws.
        wallSocket = (SocketItem) getIntent().getSerializableExtra("EXTRA_WALL_SOCKET");
        timeListView = ((ListView) findViewById(R.id.wall_time_list));
        timeListView.setOnItemLongClickListener(this);
        timers = new ArrayList<>();
        adapter = new TimerListAdapter(this, timers, this.itemClickListener);
        timeListView.setAdapter(adapter);
        timeListView.setOnItemClickListener(this);
        RemoteCommands.getTimerList(wallSocket.getSocketId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.broadcastManager.unregisterReceiver(this.receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Intent intent = new Intent(this,TimerSettingPage.class);
        intent.putExtra("EXTRA_SOCKET",  (Serializable) timers.get(index));
        intent.putExtra("EXTRA_DEVICE_ID", wallSocket);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        TimerItem timerItem = (TimerItem) timers.get(position);
        showDeleteDialog(timerItem.getTimer());
        return true;
    }

    @Override
    protected void onRestart() {
        // Reloads the list on return, for example from TimerSettingPage, so added or edited timers
        // show up.
        super.onRestart();
        setLoading(true);
        RemoteCommands.getTimerList(wallSocket.getSocketId());
    }
}
