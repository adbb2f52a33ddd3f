/*
 * Builds a fixed set of gesture rows in a panel under a header row, one row per entry of a
 * gesture-to-action map. Each row's text views are kept by gesture in itemViews, and refresh
 * rewrites their text from the map's current actions. Row taps go to the listener given to
 * setListener.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.protocol.ActionKind;
import cc.ralnero.ijia2.protocol.Gesture;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GestureListController {
	private Activity activity;
	private Map gestures;
	private Map itemViews;
	private DeviceType deviceType;
	
	private static final String TAG = GestureListController.class.getSimpleName();
	GestureListener listener;

	public GestureListController(Activity activity, LinearLayout panel,
			Map opts, DeviceType d) {
		this.activity = activity;
		this.gestures = opts;
		this.deviceType = d;

		// Header line
		View headerView = activity.getLayoutInflater().inflate(
				R.layout.gesture_list_header, panel, false);
		panel.addView(headerView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Holders are keyed by the gesture object, so refresh finds each row by the same keys it
		// iterates.
		this.itemViews = new HashMap();
	
		for (Iterator i = gestures.entrySet().iterator(); i.hasNext();) {
			Map.Entry opt = (Map.Entry) i.next();
	
			// Entity information
			Gesture gestureHand = (Gesture) opt.getKey();
			ActionKind action = (ActionKind) opt.getValue();
	
			// Load the template view
			View templateView = activity.getLayoutInflater().inflate(
					R.layout.gesture_list_item, panel, false);
	
			TextView gestureName = (TextView) templateView.findViewById(R.id.gestureName);
			TextView gestureAction = (TextView) templateView.findViewById(R.id.gestureAction);

			// Bind on click event
			View gr = templateView.findViewById(R.id.gestureRow);
			// The click listener reads the controller's listener at tap time, so setListener may
			// be called after construction.
			gr.setOnClickListener(new GestureClickListener(this, gestureHand));
			

			GestureItemHolder gih = new GestureItemHolder();
			gih.gestureName = gestureName;
			gih.gestureAction = gestureAction;

			panel.addView(templateView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
	
			// Register
			this.itemViews.put(gestureHand, gih);
			
		}
		// Fills in the text once all rows are in the panel.
		refresh();
	}
	
	
	/**
	 * Only gestures present at construction have holders, so a key added to the map later leaves h
	 * null and throws.
	 */
	public void refresh() {
		for (Iterator i = gestures.entrySet().iterator(); i.hasNext();) {
			Map.Entry opt = (Map.Entry) i.next();
			
			// Entity information
			Gesture gestureHand = (Gesture) opt.getKey();
			ActionKind action = (ActionKind) opt.getValue();
			
			
			GestureItemHolder h = (GestureItemHolder) itemViews.get(gestureHand);
			h.gestureName.setText(gestureHand.getTitleResId());
			// Curtain devices use a separate action title resource.
			if (deviceType.equals(DeviceType.CURTAIN)) {
				h.gestureAction.setText(action.getCurtainTitleResId());
			} else {
				h.gestureAction.setText(action.getTitleResId());
			}
		}
	}
	
	public void setListener(GestureListener checker) {
		listener = checker;
	}
	
}
