/*
 * Learns one infrared key for a socket. onCreate reads the socket id and key name from the intent,
 * sends a learn action and keeps the mark it returns. When a successful reply with that mark
 * arrives, the remote id is taken from the sent request and the button id from the response, a
 * LearnedKey with the key name is stored through HomeCache and the page closes. Failed or
 * unparsable replies show a failure message and leave the page open.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.LearnedKey;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRemoteControlConfigPage extends BaseActivity implements View.OnClickListener {
    private String socketId;
    private ImageButton backButton;
    private String keyName;
    private TextView hintText;
    /**
     * Mark of the learn request; replies carrying any other mark are ignored.
     */
    private long learnMark;


    //learn infrared
    @Override
    protected void onHandlerMessage(Message msg){
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if(data != null){
            // The mark is checked before what, so replies to unrelated requests never reach the
            // switch.
            long mark = data.getLong("EXTRA_MARK");
            if(learnMark == mark){
                switch(msg.what){
                case 5:
                    int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    if(errorCode == 0){
                        String sent = data.getString("EXTRAR_REMOTE_SENT");
                        String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                        try {
                            JSONObject sentJson = new JSONObject(sent);
                            JSONObject action = sentJson.getJSONObject("action");
                            String remoteInnerId = action.getString("remote_id");
                            // Drops the last character of remote_id, e.g. "abc1" becomes "abc"; an
                            // empty remote_id would make substring throw.
                            String remoteId = remoteInnerId.substring(0, remoteInnerId.length() - 1);
                            JSONObject receivedJson = new JSONObject(received);
                            int buttonId = receivedJson.getInt("remote_button_id");
                            //save new learned key
                            HomeCache.addRoom(new LearnedKey(remoteId,keyName,buttonId));
                            // Success is shown before the page closes, so the message outlives the
                            // page.
                            TipToaster.showMessage(this, "学习成功");
                            this.finish();
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TipToaster.showMessage(this, "学习失败");
                        }
                        
                    }else{
                        TipToaster.showMessage(this, "学习失败");
                    }
                    
                    break;
                default:
                    break;
            }
        }
    }

    }
    @Override
    public void onClick(View v) {
        if(v == this.backButton){
            this.finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_remote_control_config_page);
        
        socketId = this.getIntent().getStringExtra("EXTRA_SOCKET_ID");
        keyName = this.getIntent().getStringExtra("EXTRA_NAME");
        // With either extra missing the page closes at once and no learn action is sent.
        if(socketId == null || keyName == null){
            finish();
        }else{
            hintText = (TextView)findViewById(R.id.hintTextView);
            hintText.setText("请在1分钟内按真实遥控器按键");
            backButton = (ImageButton)findViewById(R.id.button);
            backButton.setOnClickListener(this);
            
            // The returned mark is what onHandlerMessage later matches against each reply.
            learnMark = RemoteCommands.controlDeviceAction(socketId, 1);
        }
    }

}
