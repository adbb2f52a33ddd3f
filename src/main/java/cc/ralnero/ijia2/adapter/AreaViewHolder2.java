/*
 * Caches one row's child views so getView skips findViewById on recycled rows.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AreaViewHolder2 {
    ImageView icon;
    TextView name;
    View background;
    TextView temperatureText;
    TextView humidityText;
}
