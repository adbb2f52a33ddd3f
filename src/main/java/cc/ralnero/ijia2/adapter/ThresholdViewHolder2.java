/*
 * Holds the text view that shows a threshold row's value.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

public class ThresholdViewHolder2 {

	TextView thresholdText;
}
