/*
 * Updates the light-limit dialog's label with the seek bar's raw progress whenever it moves, with
 * no offset added.
 */
package cc.ralnero.smarthome;

import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnero.app.R;

class LightLimitSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SwitchConfigPage page;
    private final TextView textView;
    LightLimitSeekListener(SwitchConfigPage switchConfigPage, TextView textView) {
        this.page = switchConfigPage;
        this.textView = textView;
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The number shown is the plain progress, which is exactly what LightLimitConfirmListener
        // later stores.
        this.textView.setText(new StringBuilder(String.valueOf(this.page.getString(R.string.switch_config_light_limit2))).append(seekBar.getProgress()).toString());
    }
}
