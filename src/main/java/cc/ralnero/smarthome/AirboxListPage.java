/*
 * Keeps the grid in step with the device cache. The list shown is the cache's own remotes list,
 * and remote replies, cache broadcasts and returns from AirBoxMainPage all end by sending message
 * 1 to refreshHandler. On creation it asks for the devices' online state, and that reply marks
 * each matching air box online or offline. A delete reply removes the air box from both the list
 * and the cache. Replies are acted on only when their error code is 0, and deleteMark and
 * stateMark tell them apart.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.SocketListAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the cached air boxes. A tap opens AirBoxMainPage; in edit mode a tap asks to delete the
 * air box (ConfirmClickListener sends removeDevice and keeps the mark in deleteMark).
 */
public class AirboxListPage extends BaseActivity implements AdapterView.OnItemClickListener, PageActionListener {
    private GridView gridView;
    BaseAdapter airboxAdapter;
    private List airboxes;
    long deleteMark;
    private long stateMark;
    private boolean editMode;
    /**
     * Every redraw path sends message 1 here instead of notifying the adapter directly.
     */
    private Handler refreshHandler = new ListRefreshHandler(this);

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null && msg.what == 5) {
            int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
            long mark = data.getLong("EXTRA_MARK");
            if (errorCode == 0) {
                if (deleteMark == mark) {
                    // The device id is read from the request that was sent, not from the reply.
                    String sent = data.getString("EXTRAR_REMOTE_SENT");
                    try {
                        // If the id is not in the list the loop removes nothing. The cache entry
                        // is still removed and the success tip is still shown.
                        String deviceId = new JSONObject(sent).getString("device_id");
                        Iterator itor = airboxes.iterator();
                        while (itor.hasNext()) {
                            AirboxDevice airbox = (AirboxDevice) itor.next();
                            if (airbox.getDeviceId().equals(deviceId)) {
                                // The loop breaks right after the removal, so the iterator is
                                // never advanced over the changed list.
                                airboxes.remove(airbox);
                                break;
                            }
                        }
                        HomeCache.removeRemote(deviceId);
                        refreshHandler.sendEmptyMessage(1);
                        TipToaster.showTip(this, R.string.socket_delete_success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (stateMark == mark) {
                    String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                    try {
                        // Each entry carries device_id and is_online. Entries whose id matches no
                        // air box are ignored, and every air box with a matching id is updated,
                        // not just the first.
                        JSONArray array = new JSONObject(received).getJSONArray("state");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject status = array.getJSONObject(i);
                            String deviceId = status.getString("device_id");
                            Iterator itor = airboxes.iterator();
                            while (itor.hasNext()) {
                                AirboxDevice airbox = (AirboxDevice) itor.next();
                                if (airbox.getDeviceId().equals(deviceId)) {
                                    airbox.setOnline(status.getBoolean("is_online"));
                                }
                            }
                        }
                        // One refresh after all entries rather than one per entry. A parse error
                        // part way through leaves earlier updates in place but skips the refresh.
                        refreshHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.socket_list_page);
        actionBarHolder.setActionListener(this);
        actionBarHolder.setTitle(R.string.airbox_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(R.string.socket_delete, 0);

        gridView = (GridView) findViewById(R.id.listView);
        // The cached list itself, so removals here show in the cache too.
        airboxes = HomeCache.getInstance().getRemotes();
        airboxAdapter = new SocketListAdapter(this, airboxes);
        gridView.setAdapter(airboxAdapter);
        gridView.setOnItemClickListener(this);
        // The 1 is passed as it stands. The reply is recognised by stateMark in onHandlerMessage.
        stateMark = RemoteCommands.getDeviceStateByLevel(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter draws, so the tapped cell and the air box
        // agree.
        AirboxDevice airbox = (AirboxDevice) airboxes.get(position);
        if (editMode) {
            showDeleteDialog(airbox);
        } else {
            Intent intent = new Intent(this, AirBoxMainPage.class);
            intent.putExtra("EXTRA_AIRBOX", airbox);
            // onActivityResult checks request 101 to redraw on return, whatever the result code.
            startActivityForResult(intent, 101);
        }
    }

    private void showDeleteDialog(AirboxDevice airbox) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List textList = new ArrayList();
        textList.add(getString(R.string.airbox_delete));
        ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, (List<String>) textList);
        // The dialog has a single row. Tapping it hands the air box's id and type to
        // ConfirmClickListener.
        builder.setAdapter(adapter, new ConfirmClickListener(this, airbox.getDeviceId(), airbox.getType()));
        builder.create().show();
    }

    @Override
    public void createObserver() {
        // The right button toggles edit mode; its label shows the action that leaves the mode.
        editMode = !editMode;
        ((SocketListAdapter) airboxAdapter).setEditable(editMode);
        actionBarHolder.setRightButton(editMode ? R.string.cancel : R.string.socket_delete, 0);
        airboxAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideNetworkStatus() {
        this.finish();
    }

    /**
     * Adds the cache's notify action to the base filter, so onConnectionBroadcast also hears cache
     * changes.
     */
    @Override
    protected IntentFilter createStatusFilter() {
        IntentFilter filter = super.createStatusFilter();
        filter.addAction(HomeCache.ACTION_NOTIFY);
        return filter;
    }

    @Override
    protected void onConnectionBroadcast(Context context, Intent intent) {
        super.onConnectionBroadcast(context, intent);
        if (HomeCache.ACTION_NOTIFY.equals(intent.getAction())) {
            // Any cache change redraws the grid from the shared list.
            refreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AirBoxMainPage may rename or delete the air box.
        if (requestCode == 101) {
            refreshHandler.sendEmptyMessage(1);
        }
    }
}
