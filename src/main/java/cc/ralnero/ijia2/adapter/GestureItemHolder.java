/*
 * Holds the name and action text views of one gesture row.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

public class GestureItemHolder {
	TextView gestureName;
	TextView gestureAction;
}
