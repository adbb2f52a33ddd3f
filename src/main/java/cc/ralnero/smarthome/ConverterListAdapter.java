/*
 * Fills a list view with Controller entries, one row each, showing the name, a floor-and-area line
 * and an icon chosen by remote type and row position. Recycled rows are reused, so each call
 * rewrites the name and area text.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;

import java.util.ArrayList;

class ConverterListAdapter extends BaseAdapter {
	
	final ConverterConfigure owner;
	/**
	 * Raw list whose entries getView casts to Controller, so any other element type fails there.
	 */
	private ArrayList items;
	private Context context;
	
	public ConverterListAdapter(final ConverterConfigure owner, final Context context, final ArrayList items) {
		super();
		this.owner = owner;
		this.items = items;
		this.context = context;
	}
	
	public int getCount() {
		return this.items.size();
	}
	
	public Object getItem(int index) {
		return this.items.get(index);
	}
	
	/**
	 * The position doubles as the id, so ids shift when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// A new row is inflated only when no recycled view is passed in.
		if (convertView == null) {
			view = inflater.inflate(R.layout.converter_list_item, parent, false);
		}
		else {
			view = convertView;
		}

		TextView nameText = (TextView) view.findViewById(R.id.controll_tv);
		TextView area = (TextView) view.findViewById(R.id.controll_area_tv);
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon_iv);
		
		Controller con = (Controller) getItem(position);
		nameText.setText(con.getName());
		// floor 0 is shown as basement level B1
		if (con.getArea().getFloorId() == 0){
			area.setText("B1层"+con.getArea().getAreaName());
		}else{
			// Other floors print the number directly: floor 3 with area name X gives "3层X".
			area.setText(con.getArea().getFloorId()+"层"+con.getArea().getAreaName());	
		}
		
		int controlType = con.getRemoteType();
		
		// Types 6 and 7 each cycle through three icons by row: position 0 gives remainder 1 and
		// converter_wind_icon2, position 2 gives remainder 0 and converter_wind_icon1. The final
		// else is never reached. Other types keep whatever icon the reused row had.
		if (controlType == 6) {
			if ((position+1) % 3 == 0){
				iconImage.setImageResource(R.drawable.converter_wind_icon1);
			} else if ((position+1) % 3 == 1) {
				iconImage.setImageResource(R.drawable.converter_wind_icon2);
			} else if ((position+1) % 3 == 2) {
				iconImage.setImageResource(R.drawable.converter_wind_icon3);
			} else {
				iconImage.setImageResource(R.drawable.converter_wind_icon1);
			}
		} else if (controlType == 7) {
			if ((position+1) % 3 == 0){
				iconImage.setImageResource(R.drawable.converter_icon_new_2);
			} else if ((position+1) % 3 == 1) {
				iconImage.setImageResource(R.drawable.converter_icon_new_3);
			} else if ((position+1) % 3 == 2) {
				iconImage.setImageResource(R.drawable.converter_icon_new_4);
			} else {
				iconImage.setImageResource(R.drawable.converter_icon_new_2);
			}
			
			
		}
		
		
		return view;
	}
}
