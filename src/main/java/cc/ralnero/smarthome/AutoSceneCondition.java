package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.ConditionPickerPopup;
import cc.ralnero.ijia2.popup.TimerSettingPopup;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the trigger of an automation for AutoSceneInterpose: a sensor condition (result 1, from
 * ConditionPickerPopup), a time (result 8, from TimerSettingPopup) or the distance from home
 * (result 4: the home's place comes from getFamilyNow, the distance from DistanceSelectPage).
 */
public class AutoSceneCondition extends BaseActivity implements PageActionListener {

    /**
     * The sensor popup last opened; AutoSceneConditionClickListener reads its picks.
     */
    ConditionPickerPopup conditionHelper;
    /**
     * The time popup, made once so it keeps its last selection.
     */
    TimerSettingPopup scenePicker;
    View.OnClickListener pickerClickListener;
    /**
     * Mark of the getFamilyNow request sent for the distance condition.
     */
    long requestMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_scene_condition);
        actionBarHolder.setTitle(R.string.switch_scenario_mainname);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        pickerClickListener = new AutoSceneConditionClickListener(this);
        scenePicker = new TimerSettingPopup(this, pickerClickListener);

        View.OnClickListener buttonListener = new AutoSceneConditionButtonListener(this);
        findViewById(R.id.temp_btn).setOnClickListener(buttonListener);
        findViewById(R.id.hum_btn).setOnClickListener(buttonListener);
        findViewById(R.id.illumination_btn).setOnClickListener(buttonListener);
        findViewById(R.id.voc_btn).setOnClickListener(buttonListener);
        findViewById(R.id.pm_btn).setOnClickListener(buttonListener);
        findViewById(R.id.co2_btn).setOnClickListener(buttonListener);
        findViewById(R.id.o2_btn).setOnClickListener(buttonListener);
        findViewById(R.id.opentime_tv).setOnClickListener(buttonListener);
        findViewById(R.id.kill_select).setOnClickListener(buttonListener);
    }

    /**
     * The getFamilyNow reply gives the home's place, which DistanceSelectPage centres on.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null && msg.what == 5 && data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0
                && requestMark == data.getLong("EXTRA_MARK")) {
            try {
                JSONObject home = new JSONObject(data.getString("EXTRAR_REMOTE_RECEIVED"));
                Intent intent = new Intent(this, DistanceSelectPage.class);
                intent.putExtra(DistanceSelectPage.LAT_EXTRA, home.getDouble("lat"));
                intent.putExtra(DistanceSelectPage.LNG_EXTRA, home.getDouble("lng"));
                intent.putExtra("EXTRA_ADDRESS", home.getString("location"));
                startActivityForResult(intent, 4);
            } catch (JSONException e) {
                e.printStackTrace();
                TipToaster.showTip(this, R.string.tip1);
            }
        }
    }

    /**
     * DistanceSelectPage answers RESULT_OK; AutoSceneInterpose reads a distance condition as result
     * 4, with the repeat flag of this page's time popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, AutoSceneInterpose.class);
            intent.putExtra("EXTRA_CONDITION", data.getStringExtra("EXTRA_CONDITION"));
            intent.putExtra("EXTRA_CONDITIONVALUE", data.getStringExtra("EXTRA_CONDITIONVALUE"));
            intent.putExtra("EXTRA_REPEAT_FLAG", scenePicker.getRepeatMask());
            setResult(4, intent);
            finish();
        }
    }

    @Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
    }
}
