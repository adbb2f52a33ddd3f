/*
 * Holds the icon, three text views and button of one protocol row for rebinding.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ProtocolRowHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
	TextView detail;
	
	Button button;
}
