/*
 * Grid adapter that shows each ListItem's label in a number-pad button cell, reusing recycled
 * cells through a NumPadHolder stored as the view tag.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.ListItem;

import java.util.List;

public class NumPadAdapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = NumPadAdapter.class.getSimpleName();

	private Context context;
	private List items; 
	
	public NumPadAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's index in the list; with equal items in the list, indexOf yields the
		// first match, so those positions share one id.
		return this.items.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridItemView = convertView;
		LayoutInflater inflater;
	       
		inflater =
		    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
		
		NumPadHolder numpadHolder;
		
		// A null convertView means there is no recycled cell, so one is inflated and its label
		// view cached in a holder tag; recycled cells then skip findViewById.
		if (null == gridItemView) {
			gridItemView = inflater.inflate(R.layout.video_remote_control_num_pad_grid_item, parent, false);
			numpadHolder = new NumPadHolder();
			numpadHolder.label = (TextView) gridItemView.findViewById(R.id.button);
			gridItemView.setTag(numpadHolder);
		} else {
			numpadHolder = (NumPadHolder) gridItemView.getTag();
		}
    	
		// Every element of items must be a ListItem, or this cast throws ClassCastException.
		ListItem item = (ListItem)this.getItem(position);
		numpadHolder.label.setText(item.getLabel());
	    
		return gridItemView;
	}

}
