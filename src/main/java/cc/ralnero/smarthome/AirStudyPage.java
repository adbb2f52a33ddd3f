/*
 * One list of code strings backs the adapter. It is filled either at creation from the intent or
 * later from a code-list reply. A tap sends the chosen code and waits for the reply to that write.
 * Replies are told apart by the mark each RemoteCommands call returns: codesMark for the code list
 * and sendMark for the write.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the air-conditioner codes an IR controller may use and writes the one the user picks, as
 * ControllerPage does for a single learned code. The codes come from ControllerPage's learn reply
 * ("data"), or, when started from RemoteStudyPopup's "no controller" buttons, from the brand's
 * code list (findAllControllerTypes).
 */
public class AirStudyPage extends BaseActivity implements AdapterView.OnItemClickListener, PageActionListener {
    private String deviceId;
    private int brandId;
    private ArrayList codes;
    private ArrayAdapter<String> adapter;
    private long codesMark, sendMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_study_page);
        actionBarHolder.setTitle(R.string.controller_tv_menu_study);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        // A non-null "data" extra means the learn path. Its device and brand extras use different
        // keys from the popup path below.
        codes = getIntent().getStringArrayListExtra("data");
        if (codes != null) {
            deviceId = getIntent().getStringExtra("airDeviceId");
            brandId = getIntent().getIntExtra("brandId", 0);
        } else {
            deviceId = getIntent().getStringExtra("deviceIdPop");
            brandId = getIntent().getIntExtra("brandIdpop", 0);
            // The adapter wraps this same list object, so rows added by the code-list reply appear
            // once notifyDataSetChanged runs.
            codes = new ArrayList();
            codesMark = RemoteCommands.findAllControllerTypes(deviceId, brandId);
            showProgress(true);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, (ArrayList<String>) codes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data == null || msg.what != 5) {
            return;
        }
        int code = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
        long mark = data.getLong("EXTRA_MARK");
        // On the learn path codesMark keeps its default 0 because no code-list request is sent.
        if (codesMark == mark) {
            if (code == 0) {
                try {
                    // Each string in the reply's information array becomes one row, in reply
                    // order. A parse error skips notifyDataSetChanged, though rows already added
                    // stay in the list.
                    JSONArray array = new JSONObject(data.getString("EXTRAR_REMOTE_RECEIVED")).getJSONArray("information");
                    for (int i = 0; i < array.length(); i++) {
                        codes.add(array.getString(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                TipToaster.handleTipCode(this, code);
            }
        } else if (sendMark == mark) {
            if (code == 0) {
                TipToaster.showTip(this, R.string.controller_airok);
                // Success closes the page. On failure the page stays open, so another code can be
                // picked.
                finish();
            } else {
                TipToaster.showTip(this, R.string.controller_airno);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceData data = new DeviceData(deviceId, 6, 3, (String) codes.get(position));
        // Each tap overwrites sendMark, so only the reply to the latest write is acted on.
        sendMark = RemoteCommands.setWallSocketSetting(deviceId, 8, data);
        showProgress(true);
    }

    @Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
    }
}
