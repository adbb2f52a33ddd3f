/*
 * Caches a number-pad cell's label view so a recycled cell is rebound without a lookup.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

class NumPadHolder {
	TextView label;
}
