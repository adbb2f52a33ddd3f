/*
 * Keeps the delay dialog's label in step with its seek bar by rebuilding the text on every
 * progress change; start and stop of a drag need no work.
 */
package cc.ralnero.smarthome;

import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.LevelMessage;

class DelayTimeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SwitchConfigPage page;
    private final TextView textView;
    DelayTimeSeekListener(SwitchConfigPage switchConfigPage, TextView textView) {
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
        // The label is the delay prefix, then progress plus DEFAULT_VALUE, then the minute unit,
        // matching the level DelayTimeConfirmListener stores on confirm.
        this.textView.setText(new StringBuilder(String.valueOf(this.page.getString(R.string.switch_delay_time))).append(seekBar.getProgress() + LevelMessage.DEFAULT_VALUE).append(this.page.getString(R.string.switch_minute)).toString());
    }
}
