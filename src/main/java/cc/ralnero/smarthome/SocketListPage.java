/*
 * Lists the home's sockets in a grid taken from HomeCache and keeps their online and on/off state
 * current. onCreate, and leaving edit mode, send two state requests, level 1 and level 2. A
 * single-device update arrives marked 2, and onHandlerMessage routes each reply by comparing its
 * mark with the stored ones. A tap opens the socket's own page, or in edit mode asks for a delete
 * confirmation whose onConfirm sends the removal; a long press toggles an online socket.
 * createObserver switches edit mode, and coming back from a socket page reloads the list from
 * HomeCache.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.adapter.DeviceListAdapter;
import cc.ralnero.ijia2.popup.DeleteDevicePopup;
import cc.ralnero.ijia2.popup.DeleteConfirmListener;
import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketListPage extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DeleteConfirmListener, PageActionListener {
    private final int listMode = 1;
    private GridView gridView;
    private DeviceListAdapter adapter;
    /**
     * Holds SocketItem objects. Grid positions index into it directly, and replies change its
     * items in place before the adapter is told to redraw.
     */
    private List sockets;
    /**
     * A reply is matched to its request only by equality with one of these marks.
     */
    private long deleteMark, stateMark, stateMark2;
    private boolean editMode;
    /**
     * Set by the last tap in edit mode and read by onConfirm.
     */
    private int selectedType;
    private String selectedId;
    private DeleteDevicePopup deletePopup;

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null) {
            switch (msg.what) {
                case 5:
                    int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    long mark = data.getLong("EXTRA_MARK");

                    if (errorCode == 0) {
                        if (deleteMark == mark) {
                            // The deleted device's id is read from the request that was sent, not
                            // from the reply.
                            String sent = data.getString("EXTRAR_REMOTE_SENT");
                            try {
                                JSONObject root = new JSONObject(sent);
                                String deviceId = root.getString("device_id");
                                Iterator itor = sockets.iterator();
                                while (itor.hasNext()) {
                                    SocketItem socket = (SocketItem) itor.next();
                                    // Deletion matches on getId, while the state branches below
                                    // match on getSocketId.
                                    if (socket.getId().equals(deviceId)) {
                                        // The loop breaks right after the remove, since advancing
                                        // the iterator after a direct list removal may throw
                                        // ConcurrentModificationException.
                                        sockets.remove(socket);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // The cache entry is dropped as well, so a later reload from
                                // HomeCache does not bring the socket back.
                                HomeCache.removeSensor(deviceId);
                                TipToaster.showTip(this, R.string.socket_delete_success);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (stateMark == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(received);
                                JSONArray array = root.getJSONArray("state");
                                // Each entry updates only the first socket with that id and
                                // redraws once per entry; three entries mean three redraws.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject status = array.getJSONObject(i);
                                    String deviceId = status.getString("device_id");
                                    Iterator itor = sockets.iterator();
                                    while (itor.hasNext()) {
                                        SocketItem socket = (SocketItem) itor.next();
                                        if (socket.getSocketId().equals(deviceId)) {
                                            // is_on is applied only to online sockets, so an
                                            // offline socket keeps its last on flag.
                                            socket.setOnline(status.getBoolean("is_online"));
                                            if (socket.isOnline()) {
                                                socket.setOn(status.getBoolean("is_on"));
                                            }
                                            break;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (stateMark2 == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject root = new JSONObject(received);
                                JSONArray array = root.getJSONArray("state");
                                // getJSONArray throws rather than returning null for a missing
                                // key, so an absent array goes to the catch. An empty array skips
                                // the loop but still redraws once below.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject status = array.getJSONObject(i);
                                        String deviceId = status.getString("device_id");
                                        Iterator itor = sockets.iterator();
                                        // There is no break here, so every socket with that id is
                                        // updated, unlike the level-1 branch.
                                        while (itor.hasNext()) {
                                            SocketItem socket = (SocketItem) itor.next();
                                            if (socket.getSocketId().equals(deviceId)) {
                                                socket.setOnline(status.getBoolean("is_online"));
                                                if (socket.isOnline()) {
                                                    socket.setOn(status.getBoolean("is_on"));
                                                }
                                            }
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (2 == mark) {
                            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                            try {
                                JSONObject status = new JSONObject(received);
                                String deviceId = status.getString("device_id");
                                Iterator itor = sockets.iterator();
                                while (itor.hasNext()) {
                                    SocketItem socket = (SocketItem) itor.next();
                                    if (socket.getSocketId().equals(deviceId)) {
                                        socket.setOnline(status.getBoolean("is_online"));
                                        if (socket.isOnline()) {
                                            socket.setOn(status.getBoolean("is_on"));
                                        }
                                        adapter.notifyDataSetChanged();

                                        break;
                                    }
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
        this.setContentView(R.layout.socket_list_page);
        actionBarHolder.setActionListener(this);
        actionBarHolder.setTitle(R.string.socket_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(R.string.socket_delete, 0);

        gridView = (GridView) findViewById(R.id.listView);
        sockets = HomeCache.getInstance().getSockets();
        adapter = new DeviceListAdapter(this, sockets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        deletePopup = new DeleteDevicePopup(this, this);
        // Both levels are requested at start, and each reply is told apart by its own mark.
        stateMark = RemoteCommands.getDeviceStateByLevel(1);
        stateMark2 = RemoteCommands.getDeviceStateByLevel(2);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only records the id and type that onConfirm will send, then asks for
        // confirmation.
        if (editMode) {
            SocketItem socket = (SocketItem) sockets.get(position);
            selectedId = socket.getSocketId();
            selectedType = socket.getType();
            deletePopup.showAtLocation(gridView, Gravity.CENTER, 0, 0);
        } else {
            // Type 5 opens SocketPage under EXTRA_SOCKET, and every other type opens
            // WallSocketPage under EXTRA_WALL_SOCKET; request code 101 is what onActivityResult
            // checks.
            SocketItem socket = (SocketItem) sockets.get(position);
            Intent intent;
            if(socket.getType() == 5){
                intent = new Intent(this, SocketPage.class);
                intent.putExtra("EXTRA_SOCKET", socket);
            }else{
                intent = new Intent(this, WallSocketPage.class);
                intent.putExtra("EXTRA_WALL_SOCKET", socket);
            }
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SocketItem socket = (SocketItem) sockets.get(position);
        // Long presses on offline sockets send nothing but are still consumed.
        if (socket.isOnline()) {
            // Sends the opposite of the current flag, so on sends 0 and off sends 1. The item
            // itself is not changed here; its state changes only when a state reply arrives.
            RemoteCommands.controlDeviceImmediate(socket.getSocketId(), 1, socket.isOn() ? 0 : 1);
        }

        // Returning true consumes the long press, so onItemClick does not fire for it as well.
        return true;
    }


    @Override
    public void onConfirm() {
        // Uses the id and type saved by the last edit-mode tap; the reply carrying deleteMark
        // removes the item from the list.
        deleteMark = RemoteCommands.removeDevice(selectedId, selectedType);
        showProgress(true);
    }

    @Override
    public void createObserver() {
        // Each call flips the mode, and the adapter and right button follow it.
        editMode = !editMode;
        adapter.setEditMode(editMode);
        if (editMode) {
            actionBarHolder.setRightButton(R.string.cancel, 0);
            adapter.notifyDataSetChanged();
        } else {
            actionBarHolder.setRightButton(R.string.socket_delete, 0);
            adapter.notifyDataSetChanged();
            // Leaving edit mode asks for fresh states. The new marks replace the old ones, so
            // replies to earlier state requests no longer match.
            stateMark = RemoteCommands.getDeviceStateByLevel(1);
            stateMark2 = RemoteCommands.getDeviceStateByLevel(2);
        }

    }

    @Override
    public void hideNetworkStatus() {
        this.finish();
    }

    @Override
    protected IntentFilter createStatusFilter() {
        IntentFilter filter = super.createStatusFilter();
        // ACTION_NOTIFY is added to the base filter so this page also receives that broadcast.
        filter.addAction(HomeCache.ACTION_NOTIFY);
        return filter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 101, the one used to open socket pages, reloads: the list is fetched again
        // from HomeCache and the grid redrawn.
        if (requestCode == 101) {
            sockets = HomeCache.getInstance().getSockets();
            adapter.notifyDataSetChanged();
        }
    }
}
