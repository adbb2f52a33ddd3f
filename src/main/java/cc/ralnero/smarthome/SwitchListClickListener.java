package cc.ralnero.smarthome;

import android.view.View;

/**
 * A simple click listener - yup it does nothing!
 */
class SwitchListClickListener implements View.OnClickListener {
    final SwitchListPage page;
    SwitchListClickListener(SwitchListPage switchListPage) {
        this.page = switchListPage;
    }
    /**
     * The body is empty, so row clicks have no effect.
     */
    public void onClick(View view) {
    }
}
