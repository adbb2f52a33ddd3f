/*
 * Opens the picker that matches the tapped button on the scene condition page. The seven sensor
 * buttons each create a new ConditionPickerPopup at the bottom of the screen. All of them share
 * the page's pickerClickListener and differ only in the number they pass. The new popup is stored
 * in page.conditionHelper, which AutoSceneConditionClickListener reads when the user confirms. The
 * time button reuses the page's existing scenePicker, and the kill button starts a remote request
 * for the current home.
 */
package cc.ralnero.smarthome;

import android.view.Gravity;
import android.view.View;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.ConditionPickerPopup;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;

class AutoSceneConditionButtonListener implements View.OnClickListener {

    AutoSceneConditionButtonListener(AutoSceneCondition page) {
        this.page = page;
    }

    final AutoSceneCondition page;

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.temp_btn:
                // Each sensor button replaces conditionHelper with a fresh popup, so only the most
                // recently opened picker's choice is read back on confirm.
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    1);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.hum_btn:
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    2);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.pm_btn:
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    5);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.voc_btn:
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    4);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.illumination_btn:
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    3);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.co2_btn:
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    6);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.o2_btn:
                page.conditionHelper = new ConditionPickerPopup(page, page.pickerClickListener,
                    7);
                page.conditionHelper.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.opentime_tv:
                // Unlike the sensor pickers, scenePicker is not recreated here, so it must already
                // exist on the page.
                page.scenePicker.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.kill_select:
                // The progress indicator is shown before the request is sent; the mark returned by
                // getFamilyNow is kept in requestMark for the page.
                page.showProgress(true);
                page.requestMark = RemoteCommands.getFamilyNow(Preferences
                    .getHomeId(Preferences.getCurrentUser()));

                break;
            default:
                break;
        }
    }
}
