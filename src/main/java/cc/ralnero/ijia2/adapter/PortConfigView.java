/*
 * Builds one editable row per PortItem inside a given LinearLayout and keeps the row texts in step
 * with the items. The constructor inflates each row, wires an enable toggle and three click
 * listeners that all read this object's listener field, appends the row, and maps the item to a
 * holder of its text views. refresh then rewrites every mapped row from its item's current state,
 * and the toggle listener calls refresh after each change.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.PortItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortConfigView {
	
	static final String TAG = PortConfigView.class.getSimpleName();
	
	private Activity activity;
	private List items;
	private Map rowViews;
	
	/**
	 * Package-private so the per-row click listeners can read it; it stays null until setListener
	 * is called, and until then those listeners ignore clicks.
	 */
	PortConfigListener listener;
	
	public PortConfigView(Activity context, LinearLayout layout, List items){
		this.activity = context;
		this.items = items;
		
		this.rowViews = new HashMap();
		
		for (Object o: items){
			PortItem portItem = (PortItem)o;
			View row = context.getLayoutInflater().inflate(R.layout.port_config_item, layout, false);
			
			TextView portNum = (TextView) row.findViewById(R.id.portNumTextView);
			TextView portName = (TextView) row.findViewById(R.id.portNameTextView);
			TextView portArea = (TextView) row.findViewById(R.id.portAreaTextView);
			TextView deviceNum = (TextView) row.findViewById(R.id.deviceNumTextView);
			
			View portAreaRow = row.findViewById(R.id.portAreaRow);
			View deviceNumRow = row.findViewById(R.id.deviceNumRow);
			View portNameRow = row.findViewById(R.id.portNameRow);
			
			ToggleButton enableCheckBox = (ToggleButton)row.findViewById(R.id.enablePortCheckbox);
			// The toggle listener is attached before setChecked, so if the initial state differs
			// from the layout default, the listener already hides or shows the rows.
			enableCheckBox.setOnCheckedChangeListener(new PortEnableListener(this, portItem, portAreaRow, deviceNumRow, portNameRow));
			enableCheckBox.setChecked(!portItem.isDisabled());
			
			portNameRow.setOnClickListener(new PortNameClickListener(this, portItem));
			portAreaRow.setOnClickListener(new PortAreaClickListener(this, portItem));
			deviceNumRow.setOnClickListener(new DeviceNumClickListener(this, portItem));
			
			portNum.setText(context.getString(R.string.switch_config_port) + portItem.getPortId());
			
			PortConfigHolder h = new PortConfigHolder();
			h.nameText = portName;
			h.areaText = portArea;
			h.deviceNumText = deviceNum;
			
			layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Rows are found again by item, so the lookup depends on PortItem's equals and
			// hashCode; two equal items would share one entry.
			rowViews.put(portItem, h);
		}
		refresh();
	}
	
	public void refresh(){
		for (Object o: items){
			PortItem portItem = (PortItem)o;
			PortConfigHolder h = (PortConfigHolder)rowViews.get(portItem);
			// A holder can be missing when refresh runs from the toggle listener during
			// construction, before that item's holder has been stored.
			if (null != h){
				String name = portItem.getName();
				if (null != name){
					h.nameText.setText(name);
				} else {
					h.nameText.setText(R.string.switch_config_input);
				}
				
				if (null == portItem.getArea() || null == portItem.getArea().getDisplayName(this.activity)){
					h.areaText.setText(R.string.switch_config_choose);
				} else {
					h.areaText.setText(portItem.getArea().getDisplayName(this.activity));
				}
				
				// -1 means no device has been chosen yet
				if (portItem.getDeviceId() == -1){
					h.deviceNumText.setText(R.string.switch_config_choose);
				} else {
					// For example, device id 7 is shown as the text 7.
					h.deviceNumText.setText(Integer.toString(portItem.getDeviceId()));
				}
			}
		}
	}
		
	public void setListener(PortConfigListener listener){
		this.listener = listener;
	}
}
