/*
 * Builds one row per threshold in a panel and routes row taps to the hosting activity, which must
 * implement ThresholdListener. Each row has four clickable parts (value, ports, intro scene, outro
 * scene), each with its own small listener holding the threshold. Holders are kept by threshold in
 * itemViews. refresh rewrites each row's title, value, port list and scene state text from the
 * thresholds and the channel mask.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.ChannelMask;
import cc.ralnero.ijia2.protocol.PortChannel;
import cc.ralnero.ijia2.protocol.ProtocolItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThresholdListController {
	private Activity activity;
	private List thresholds;
	/**
	 * Port list passed on to the listener whenever a row's port part is tapped.
	 */
	final List ports;
	
	private ChannelMask rules;
	private Map itemViews;

	ThresholdListener listener;
	private static final String TAG = ThresholdListController.class.getSimpleName();
	
	public ThresholdListController(Activity activity, LinearLayout panel,
			List optionList, List ports, ChannelMask rules) {
		this.activity = activity;
		this.thresholds = optionList;
		this.ports = ports;
		this.rules = rules;
		// An activity that does not implement ThresholdListener fails here with a
		// ClassCastException, before any row is built.
		try {
			this.listener = ((ThresholdListener) activity);
		} catch (ClassCastException localClassCastException) {
			throw new ClassCastException("");
		}
		this.itemViews = new HashMap();

		Iterator threshIter = this.thresholds.iterator();
		for (;threshIter.hasNext();) {
			ProtocolItem th = (ProtocolItem) threshIter.next();
			
			// Load the template view
			View templateView = activity.getLayoutInflater().inflate(
					R.layout.ex_threshold_item, panel, false);
			
			// Init holders
			ThresholdRowHolder itemHolder = new ThresholdRowHolder();
			itemHolder.thresholdTitle = (TextView) templateView.findViewById(R.id.thresholdTitleTextView);
			itemHolder.thresholdValue = (TextView) templateView.findViewById(R.id.thresholdValue);
			itemHolder.portText = (TextView) templateView.findViewById(R.id.portTextView);
			itemHolder.introSceneText = (TextView) templateView.findViewById(R.id.introSceneTextView);
			itemHolder.outroSceneText = (TextView) templateView.findViewById(R.id.outroSceneTextView);
			
			// Bind on click event
			itemHolder.thresholdValueRow = templateView.findViewById(R.id.thresholdValueRow);
			itemHolder.thresholdValueRow.setOnClickListener(new ThresholdValueClickListener(this, th));
			itemHolder.portRow = templateView.findViewById(R.id.portRow);
			itemHolder.portRow .setOnClickListener(new ThresholdPortClickListener(this, th));
			itemHolder.introSceneRow = templateView.findViewById(R.id.introSceneRow);
			itemHolder.introSceneRow.setOnClickListener(new ThresholdIntroClickListener(this, th));
			itemHolder.outroSceneRow = templateView.findViewById(R.id.outroSceneRow);
			itemHolder.outroSceneRow.setOnClickListener(new ThresholdOutroClickListener(this, th));

			panel.addView(templateView , new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Register
			this.itemViews.put(th, itemHolder);
		}
		refresh();
	}
	
	public void refresh() {
		Iterator threshIter = thresholds.iterator();
		while (threshIter.hasNext()) {
			ProtocolItem threshold = (ProtocolItem) threshIter.next();
			ThresholdRowHolder holder = (ThresholdRowHolder) itemViews
					.get(threshold);
			// A threshold with no holder, such as one added to the list after construction, is
			// skipped.
			if (holder != null) {
				String titleStr = activity
						.getString(R.string.switch_config_limit)
						+ threshold.getId();

				holder.thresholdTitle.setText(titleStr);
				holder.thresholdValue.setText(threshold.getValue() + "");
				// Ports show as the none text, as one prefixed port, or as prefixed ports joined
				// by a separator.
				int portNum = threshold.getItems().size();
				if (portNum == 0) {
					holder.portText.setText(activity
							.getString(R.string.none));
				} else if (portNum == 1) {
					String portStr = activity.getString(R.string.switch_config_port) + threshold.getItems().get(0).toString();
					holder.portText.setText(portStr);
				} else {
					Iterator portIter = threshold.getItems().iterator();
					// Stringify it
					String portRct = "";
					while (portIter.hasNext()) {
						PortChannel p = ((PortChannel) portIter.next());
						portRct += activity
							.getString(R.string.switch_config_port)
							+ p.toString() + "、";
					}
					// Each port adds the prefix, the port text and a one-character separator, so
					// cutting the last character drops only the trailing separator. For example,
					// ports 1 and 2 give prefix1、prefix2.
					String portStr = portRct.substring(0, portRct.length() - 1);
					holder.portText.setText(portStr);
				}
				
				// Scene text
				String donestr = (activity
						.getString(R.string.switch_config_done));
				String clickstr = (activity
						.getString(R.string.switch_config_click));
				// The intro text checks the sub id's channel and the outro text checks the extra
				// value's channel, the same ids their click listeners send. An on channel shows
				// the done text and any other channel shows the click text.
				if (rules.isChannelOn(threshold.getSubId())) {
					holder.introSceneText.setText(donestr);
				} else {
					holder.introSceneText.setText(clickstr);
				}
				if (rules.isChannelOn(threshold.getExtra())) {
					holder.outroSceneText.setText(donestr);
				} else {
					holder.outroSceneText.setText(clickstr);
				}
			}
		}
	}
}
