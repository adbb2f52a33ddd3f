/*
 * Caches a threshold row's value text, scene row and scene text.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.TextView;

public class ThresholdViewHolder {
	TextView valueView;
	View introRow;
	TextView introView;
}
