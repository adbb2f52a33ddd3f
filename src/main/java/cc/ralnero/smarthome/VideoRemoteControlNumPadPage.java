/*
 * Keeps a map of the keys learned for the socket given in the intent, built from the rooms list in
 * HomeCache. The map is built in onCreate and rebuilt whenever a HomeCache ACTION_NOTIFY broadcast
 * arrives, which createStatusFilter subscribes to. A tap on a learned key sends its stored code,
 * while learning happens on VideoRemoteControlConfigPage, opened with the socket id and key name.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.NumPadAdapter;
import cc.ralnero.ijia2.db.LearnedKey;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.ListItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Number pad for one remote. A tap sends a learned key, and hints when the key has not been learned yet. A long press
 * learns the key, asking for confirmation first if it was already learned.
 */
public class VideoRemoteControlNumPadPage extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private String socketId;
    private List keys;
    /**
     * Key name to LearnedKey, holding only this socket's keys; loadLearnedKeys clears and refills
     * it.
     */
    private Map learnedKeys = new HashMap();

    //find learned infrared key
    private LearnedKey findLearnedKey(String name){
        // Returns null for a name that was never learned for this socket.
        if(learnedKeys == null)
            return null;
        return (LearnedKey)learnedKeys.get(name);
    }
    
    //if a number key is not learnd
    private void showUnsetHint(String key){
        // The hint shows for a null key or an unlearned one; onItemClick only ever passes non-null
        // keys.
        if(key == null || findLearnedKey(key) == null)
            TipToaster.showMessage(this, "未设置过此按键，请长按按键设置");
    }
    
    //relearn a learned key, or learn a new one
    private void onKeyPressed(String key){
        if(key != null){
            LearnedKey learnedKey = findLearnedKey(key);
            if(learnedKey != null){
                confirmRelearn(key);
            }else{
                openLearnPage(key);
            }
        }
    }
    
    //pop dialog confirming relearn a key
    private void confirmRelearn(final String key){
        // The confirm listener gets the key so it can act on the same key; cancel gets only the
        // page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("该按键已学习过，是否继续");
        builder.setPositiveButton("确定", new NumPadConfirmClickListener(this, key));
        builder.setNegativeButton("取消", new NumPadCancelClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Starts the learn page; this page's map changes only on an ACTION_NOTIFY broadcast, not when
     * the learn page returns.
     */
    final void openLearnPage(String key){
        Intent intent = new Intent(this, VideoRemoteControlConfigPage.class);
        intent.putExtra("EXTRA_SOCKET_ID", socketId);
        intent.putExtra("EXTRA_NAME", key);
        this.startActivity(intent);
    }
    
    private void loadLearnedKeys() {
        learnedKeys.clear();
        // The rooms list is read as LearnedKey entries; a null list leaves the map empty.
        ArrayList rooms = HomeCache.getInstance().getRooms();
        if (rooms != null) {
            for (LearnedKey learnedKey : (ArrayList<LearnedKey>) rooms) {
                // Keeps only keys of this socket; when two entries share a name the later one
                // replaces the earlier.
                if (learnedKey.getDeviceId().equals(socketId)) {
                    learnedKeys.put(learnedKey.getName(), learnedKey);
                }
            }
        }
    }
    
    @Override
    protected void onConnectionBroadcast(Context context, Intent intent) {
        super.onConnectionBroadcast(context, intent);
        String action = intent.getAction();
        // Reloads on each notify, so keys saved through HomeCache by another page become usable
        // without reopening this one.
        if (HomeCache.ACTION_NOTIFY.equals(action)) {
            this.loadLearnedKeys();
            LogUtil.log("", "");
        }    
    }
    
    @Override
    protected IntentFilter createStatusFilter() {
        // Adds ACTION_NOTIFY to the base filter so that onConnectionBroadcast receives it.
        IntentFilter filter = super.createStatusFilter();
        filter.addAction(HomeCache.ACTION_NOTIFY);
        return filter;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_remote_control_num_pad_page);
        socketId = getIntent().getStringExtra("EXTRA_SOCKET_ID");
        // Without a socket id no grid is built and the page closes.
        if(socketId == null){
            finish();
        }else{
            //find numbers gridview
            GridView gridview = (GridView)findViewById(R.id.gridView);
            // Grid position i shows keys.get(i), so the order of adding here is the on-screen
            // order, twelve items in total.
            keys = new ArrayList();
            
            ListItem one = new ListItem("1", "predefined_numPad_1");
            keys.add(one);
            
            ListItem two = new ListItem("2", "predefined_numPad_2");
            keys.add(two);
            
            ListItem three = new ListItem("3", "predefined_numPad_3");
            keys.add(three);
            
            ListItem four = new ListItem("4", "predefined_numPad_4");
            keys.add(four);
            
            ListItem five = new ListItem("5", "predefined_numPad_5");
            keys.add(five);
            
            ListItem six = new ListItem("6", "predefined_numPad_6");
            keys.add(six);
            
            ListItem seven = new ListItem("7", "predefined_numPad_7");
            keys.add(seven);
            
            ListItem eight = new ListItem("8", "predefined_numPad_8");
            keys.add(eight);
            
            ListItem nine = new ListItem("9", "predefined_numPad_9");
            keys.add(nine);
            
            ListItem minus = new ListItem("-/--", "predefined_numPad_custom");
            keys.add(minus);
            
            ListItem zero = new ListItem("0", "predefined_numPad_0");
            keys.add(zero);
            
            //back button
            ListItem others = new ListItem("返回", null);
            keys.add(others);
            
            gridview.setAdapter(new NumPadAdapter(this, keys));
            
            gridview.setOnItemClickListener(this);
            gridview.setOnItemLongClickListener(this);
            
            gridview.setSelector(R.drawable.tansparent_selector_bg);
            
            // Runs after the grid is set up; until it fills the map, every key counts as
            // unlearned.
            loadLearnedKeys();
        }
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ListItem item = (ListItem)keys.get(position);
        String key = item.getKey();
        if(key == null){ //the last one ,back key
            finish();
        }else{
            this.showUnsetHint(key);
            // Only a learned key sends its code; an unlearned key shows the hint and sends
            // nothing.
            if(findLearnedKey(key) != null)
                RemoteCommands.controlDeviceButton(socketId, findLearnedKey(key).getCode(), 2, 1, 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        ListItem item = (ListItem)keys.get(position);
        String key = item.getKey();
        if(key == null){ //return button
            finish();
        }else{//call key learn config page
            this.onKeyPressed(key);
        }
        
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }

}
