/*
 * Edits the outage settings of one wall socket: an enable switch, a power threshold and a delay.
 * onCreate sends two requests, one for the current power and one for the stored settings.
 * onHandlerMessage tells the replies apart by the mark each request returned. Saving validates the
 * inputs, sends them with setWallSocketSetting and closes the page once the reply with the save
 * mark succeeds.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WallSocketoutage
        extends BaseActivity
        implements PageActionListener
{
    private ToggleButton outageSwitch;
    private SocketItem wallSocket;
    private EditText powerEdit;
    private TextView powerText;
    private EditText timeEdit;
    /**
     * Three marks identify which request a reply belongs to: queryMark for current power, saveMark
     * for the save, settingMark for the stored settings.
     */
    private long queryMark;
    private long saveMark;

    private long settingMark;

    @Override
    protected void onHandlerMessage(Message message)
    {
        super.onHandlerMessage(message);
        Bundle data = message.getData();
        if (data != null)
            if (message.what == 5)
            {
                int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                if (errorCode == 0)
                {
                    long mark = data.getLong("EXTRA_MARK");
                    if (this.queryMark == mark)
                    {
                        // The reply body is shown as is, followed by " w".
                        String content = data.getString("EXTRAR_REMOTE_RECEIVED");
                        this.powerText.setText(content + " w");
                    }
                    else if (this.saveMark == mark)
                    {
                        TipToaster.showTip(this, R.string.wallsocket_outage_setting_success);
                        finish();
                    }
                    else if (this.settingMark == mark)
                    {
                        String content = data.getString("EXTRAR_REMOTE_RECEIVED");
                        try
                        {
                            // The stored settings apply only when the reply's device_id matches
                            // this socket, so a reply for another device leaves the fields
                            // untouched. A state of 1 turns the switch on, and any other value
                            // turns it off.
                            JSONObject setting = new JSONObject(content).getJSONObject("setting");
                            if (setting.getString("device_id").equals(this.wallSocket.getId()))
                            {
                                String power = setting.getString("outage_power");
                                String time = setting.getString("delay_time");
                                int state = setting.getInt("state");
                                outageSwitch.setChecked(state == 1);
                                this.powerEdit.setText(power);
                                this.timeEdit.setText(time);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
    }

    @Override
    public void hideNetworkStatus()
    {
        finish();
    }

    @Override
    public void createObserver()
    {
        String powerStr = this.powerEdit.getText().toString().trim();
        String timeStr = this.timeEdit.getText().toString().trim();
        // Blank fields give the "power null" tip and nothing is sent.
        if ((powerStr != null) && (timeStr != null) && (powerStr.length() > 0) && (timeStr.length() > 0))
        {
            // Text that is not a decimal integer makes parseInt throw NumberFormatException.
            int power = Integer.parseInt(powerStr);
            // Power must be 3 to 3520 inclusive and the delay 1 to 60 inclusive. For example,
            // power 2 gives the "power out" tip, and power 100 with delay 0 gives the "time out"
            // tip.
            if ((power <= 3520) && (power >= 3))
            {
                int time = Integer.parseInt(timeStr);
                if ((time <= 60) && (time > 0))
                {
                    int state = this.outageSwitch.isChecked() ? 1 : 0;
                    // The delay is passed as the trimmed text, not the parsed number, and the
                    // state is 1 when the switch is on, else 0.
                    DeviceData data = new DeviceData(1, state, power, timeStr, this.wallSocket.getId());
                    this.saveMark = RemoteCommands.setWallSocketSetting(this.wallSocket.getId(), this.wallSocket.getType(), data);
                    return;
                }
                TipToaster.showTip(this, R.string.wallsocket_outage_time_out);
                return;
            }
            TipToaster.showTip(this, R.string.wallsocket_outage_power_out);
            return;
        }
        TipToaster.showTip(this, R.string.wallsocket_outage_power_null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_socket_out_age);
        actionBarHolder.setTitle(R.string.wallsocket_outage);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(0, R.drawable.save);
        actionBarHolder.setActionListener(this);
        this.wallSocket = ((SocketItem)getIntent().getSerializableExtra("EXTRA_WALL_SOCKET"));
        // Both lookups start before the views are found. Their replies are handled in
        // onHandlerMessage, which writes to those views.
        this.queryMark = RemoteCommands.getPowerNow(this.wallSocket.getSocketId());
        this.settingMark = RemoteCommands.getDeviceInformation(this.wallSocket.getId(), this.wallSocket.getType() + "", "1");
        this.powerText = ((TextView)findViewById(R.id.tv_power));
        this.powerEdit = ((EditText)findViewById(R.id.outpage_power_edit));
        this.timeEdit = ((EditText)findViewById(R.id.outpage_time_edit));
        this.outageSwitch = ((ToggleButton)findViewById(R.id.switch_outage_list));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
