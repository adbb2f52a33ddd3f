/*
 * Builds one threshold row inside a parent LinearLayout and keeps it in step with a ProtocolItem.
 * The constructor inflates ld_threshold_item and links both clickable rows to listeners that call
 * the activity's ThresholdCallback. It then adds the row at full width and calls refresh. refresh
 * writes the value and picks the intro text from the ChannelMask state for the model's sub id.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.ChannelMask;
import cc.ralnero.ijia2.protocol.ProtocolItem;

public class ThresholdItemView {
	private final static String TAG = ThresholdItemView.class.getSimpleName();
	private Activity activity;
	private ThresholdViewHolder holder;
	final ProtocolItem model;
	ThresholdCallback callback;
	// Tells whether the threshold's channel is on.
	private ChannelMask thresholdChecker;
	
	public ThresholdItemView(Activity activity, LinearLayout parent, ProtocolItem model, ChannelMask checker) {
		this.activity = activity;
		this.model = model;
		this.thresholdChecker = checker;
		
		try {
			// The activity must implement ThresholdCallback, or construction fails with a
			// ClassCastException.
			this.callback = (ThresholdCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("");
		}
		
		
		
		// Inflated with attachToRoot set to false, because addView below attaches it with explicit
		// width and height params.
		View view = activity.getLayoutInflater().inflate(R.layout.ld_threshold_item, parent, false);
		this.holder = new ThresholdViewHolder();
		
		holder.valueView = (TextView) view.findViewById(R.id.thresholdValue);
		holder.introView = (TextView) view.findViewById(R.id.introSceneTextView);

		View thresholdValueRow = view.findViewById(R.id.thresholdValueRow);
		// The value row and the scene row each route to a different callback method through their
		// own listener.
		thresholdValueRow.setOnClickListener(new ThresholdValueClickListener2(this));
		holder.introRow = view.findViewById(R.id.introSceneRow);
		holder.introRow.setOnClickListener(new IntroSceneClickListener(this));
  
		parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// refresh runs once the holder views exist, so the row shows data as soon as it is added.
		this.refresh();
	}


	/**
	 * Refresh this view with current threshold data.
	 * If you change model's value, you must refresh it manually.
	 */
	public void refresh() {
		if (this.model == null || this.holder == null) {
			return;
		}
		
		holder.valueView.setText(model.getValue() + "");
		
		String done = activity.getString(R.string.switch_config_done);
		String clicktodo = activity.getString(R.string.switch_config_click);
		
		// The ChannelMask is asked for the sub id's channel state each time, so a refresh picks up
		// changes to the mask. On shows the switch_config_done string, and off shows
		// switch_config_click.
		boolean on = thresholdChecker.isChannelOn(model.getSubId());
		if (on) {
			holder.introView.setText(done);
		} else {
			holder.introView.setText(clicktodo);
		}
	}
	

}
