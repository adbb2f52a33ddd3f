/*
 * Confirms the light-limit dialog by storing the raw seek bar progress into the protocol item and
 * refreshing the page adapter picked by the list index.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;
import android.widget.SeekBar;

import cc.ralnero.ijia2.protocol.ProtocolItem;

class LightLimitConfirmListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
    private final ProtocolItem model;
    private final SeekBar bar;
    private final int index;
    LightLimitConfirmListener(SwitchConfigPage switchConfigPage, ProtocolItem protocolItem, SeekBar seekBar, int listIndex) {
        this.page = switchConfigPage;
        this.model = protocolItem;
        this.bar = seekBar;
        this.index = listIndex;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value is set before the index check, so an index other than 0, 1 or 2 still updates
        // the model but refreshes no list.
        this.model.setValue(this.bar.getProgress());
        // Index 0 refreshes the threshold list, 1 the single-threshold list and 2 the converter
        // list.
        if (this.index == 0) {
            this.page.thresholdListAdapter.refresh();
        } else if (this.index == 1) {
            this.page.singleThresholdAdapter.refresh();
        } else if (this.index == 2) {
            this.page.ptlConverterAdapter.refresh();
        }
    }
}
