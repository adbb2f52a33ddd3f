/*
 * Caches one device row's icon and label views, so a recycled row is rebound without looking them
 * up again.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

 class DeviceViewHolder {
	 ImageView icon;
	 TextView label;
}
