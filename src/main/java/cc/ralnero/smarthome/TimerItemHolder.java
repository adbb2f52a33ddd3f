/*
 * Caches the row views of one timer list item, so a recycled row is rebound without calling
 * findViewById again.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

class TimerItemHolder {
    TextView dayText;
    TextView openTimeText;
    TextView closeTimeText;
    ImageView switchImage;
}
