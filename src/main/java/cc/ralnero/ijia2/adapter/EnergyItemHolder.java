/*
 * Caches the views of one energy row so they are looked up once and reused through the view tag.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class EnergyItemHolder {
    public LinearLayout powerLayout;
    public TextView deviceName;
    public TextView powerText;
    public TextView priceText;
    public TextView proportionImage;
    public TextView proportionText;

    EnergyItemHolder() {
    }
}
