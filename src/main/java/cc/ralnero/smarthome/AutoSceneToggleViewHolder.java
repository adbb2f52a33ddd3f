/*
 * Holds the title, icon and toggle views of one auto scene list row so they are looked up only
 * once.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class AutoSceneToggleViewHolder {

    public AutoSceneToggleViewHolder(AutoScenePage page) {
        this.page = page;
    }

    final AutoScenePage page;
    public TextView title;
    public ImageView icon;
    public ToggleButton toggle;
}
