/*
 * Confirms the delay-time dialog by writing the seek bar's position into the given level message
 * and asking the page to show the new delay.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;
import android.widget.SeekBar;

import cc.ralnero.ijia2.protocol.LevelMessage;

class DelayTimeConfirmListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
    private final LevelMessage setting;
    private final SeekBar bar;
    DelayTimeConfirmListener(SwitchConfigPage switchConfigPage, LevelMessage levelMessage, SeekBar seekBar) {
        this.page = switchConfigPage;
        this.setting = levelMessage;
        this.bar = seekBar;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Adds DEFAULT_VALUE to the progress, the same offset the delay label uses, so the stored
        // level matches the minutes the user saw; progress 10 stores DEFAULT_VALUE + 10.
        this.setting.setLevel(LevelMessage.DEFAULT_VALUE + this.bar.getProgress());
        this.page.showDelayText(this.setting);
    }
}
