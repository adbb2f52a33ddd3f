/*
 * Holds one auto scene row's title, icon, status and arrow views so they need no repeated lookups.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

class AutoSceneViewHolder {    
    AutoSceneViewHolder(AutoScenePage page) {
        this.page = page;
    }
    final AutoScenePage page;
    public TextView title;
    public ImageView icon;
    public ImageView statusIcon;
    public ImageView arrowIcon;
}
