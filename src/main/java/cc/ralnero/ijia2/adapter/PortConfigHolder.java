/*
 * Holds one port row's name, area and device-number text views for PortConfigView.refresh to
 * update.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

public class PortConfigHolder {
	TextView nameText;
	TextView areaText;
	TextView deviceNumText;
}
