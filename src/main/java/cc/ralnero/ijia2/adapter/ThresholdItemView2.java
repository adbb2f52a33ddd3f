/*
 * Inflates one row showing a ProtocolItem's value into a given LinearLayout, sends taps on it to
 * the hosting activity, and redraws the value on refresh. The activity itself is taken as the
 * ThresholdListener2.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.ProtocolItem;

public class ThresholdItemView2 {

	private static final String TAG = ThresholdItemView2.class.getSimpleName();

	private Activity activity;
	final ProtocolItem threshold;

	private ThresholdViewHolder2 v;

	ThresholdListener2 listener;

	public ThresholdItemView2(Activity activity, LinearLayout layout, ProtocolItem threshold){
		this.activity = activity;
		this.threshold = threshold;

		// the hosting activity has to implement the listener
		try{
			// An activity that does not implement ThresholdListener2 makes construction fail with
			// ClassCastException before the row is inflated.
			this.listener = (ThresholdListener2)activity;
		} catch (ClassCastException e){
			throw new ClassCastException("");
		}

		final View row = this.activity.getLayoutInflater().inflate(R.layout.ptlconverter_threshold_item, layout, false);
		this.v = new ThresholdViewHolder2();

		this.v.thresholdText = (TextView) row.findViewById(R.id.thresholdValue);

		View thresholdValueRow = row.findViewById(R.id.thresholdValueRow);
		thresholdValueRow.setOnClickListener(new ThresholdClickListener(this));

		layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.refresh();
	}

	public void refresh() {
		// With a null item refresh does nothing, so the inflated row keeps its layout text;
		// otherwise the value is shown through string concatenation.
		if (null == this.threshold || null == this.v) return;

		this.v.thresholdText.setText(threshold.getValue() + "");
	}
}
