/*
 * Keeps a ProtocolItemView's four value text views and the four clickable rows that contain them.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.TextView;

public class ProtocolViewHolder {
	TextView typeText;
	TextView brandText;
	TextView modelText;
	TextView baudRateText;
	
	View typeRow;
	View brandRow;
	View modelRow;
	View baudRateRow;
}
