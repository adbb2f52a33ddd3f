/*
 * Inflates one row showing a SerialConfig's settings into a given LinearLayout, routes taps on its
 * four sub-rows to the hosting activity, and redraws the values on refresh. The activity itself is
 * taken as the ProtocolActionListener, and each click listener reads this object's protocol and
 * listener fields.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.SerialConfig;

public class ProtocolItemView {
	
	private static final String TAG = ProtocolItemView.class.getSimpleName();
	
	private Activity activity;
	final SerialConfig protocol;
	
	private ProtocolViewHolder v;
	
	ProtocolActionListener listener;
	
	public ProtocolItemView(Activity activity, LinearLayout layout, SerialConfig protocol){
		this.activity = activity;
		this.protocol = protocol;
		
		// the hosting activity has to implement the listener
		try{
			// An activity that does not implement ProtocolActionListener makes construction fail
			// with ClassCastException before anything is inflated.
			this.listener = (ProtocolActionListener)activity;
		} catch (ClassCastException e){
			throw new ClassCastException("");
		}
		
		final View row = this.activity.getLayoutInflater().inflate(R.layout.protocol_adapter_list_item, layout, false);
		this.v = new ProtocolViewHolder();
		
		this.v.typeText = (TextView) row.findViewById(R.id.typeTextView);
		this.v.brandText = (TextView) row.findViewById(R.id.brandTextView);
		this.v.modelText = (TextView) row.findViewById(R.id.modelTextView);
		this.v.baudRateText = (TextView) row.findViewById(R.id.baudRateTextView);
		
		this.v.typeRow = row.findViewById(R.id.typeRow);
		this.v.typeRow.setOnClickListener(new ProtocolTypeClickListener(this));
		this.v.brandRow = row.findViewById(R.id.brandRow);
		this.v.brandRow.setOnClickListener(new ProtocolBrandClickListener(this));
		this.v.modelRow = row.findViewById(R.id.modelRow);
		this.v.modelRow.setOnClickListener(new ProtocolModelClickListener(this));
		this.v.baudRateRow = row.findViewById(R.id.baudRateRow);
		this.v.baudRateRow.setOnClickListener(new ProtocolBaudRateClickListener(this));
		
		layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.refresh();
	}

	public void refresh() {
		// After construction the holder is always set, so refresh returns early only when a null
		// config was passed; the row then keeps its inflated text.
		if (null == this.protocol || null == this.v) return;
		
		// The four text views are filled in this order from interval, timeout, retry count and
		// baud rate, each turned into text by string concatenation.
		this.v.typeText.setText(protocol.getInterval() + "");
		this.v.brandText.setText(protocol.getTimeout() + "");
		this.v.modelText.setText(protocol.getRetryCount() + "");
		this.v.baudRateText.setText(protocol.getBaudRate().toString() + "");
	}
}
