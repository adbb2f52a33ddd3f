/*
 * Shows a list of time values (Integers) as rows on an EnergyManagePage, where the page's
 * energyType picks one of three row layouts. getItemViewType and getView both read
 * page.energyType, so recycled rows match the current mode. lastMode records which mode rows were
 * last inflated for, and getView drops the recycled view when the mode has changed. The selected
 * row is drawn blue and every other row is drawn in while1. The row whose value is 1 can also show
 * a year or month label.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.smarthome.EnergyManagePage;

import java.util.ArrayList;

public class EnergyTimeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * -1 marks that no row is selected, because list positions start at 0.
	 */
	private int selectedPosition = -1; 
	private EnergyManagePage page;
	/**
	 * The mode that rows were last inflated for. getView compares it with page.energyType to see
	 * when the layout must change.
	 */
	private int lastMode ;
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public EnergyTimeAdapter(Context mContext, ArrayList items) {
		this.context = mContext;
		this.items = items;
		// The context must be an EnergyManagePage, or this cast throws ClassCastException. Layout
		// choices read energyType from it on every call.
		this.page = (EnergyManagePage)mContext;
		lastMode = page.energyType;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// One view type per row layout, so recycled rows always match the current mode.
		if (page.energyType == 2) {
			return 0;
		} else if (page.energyType == 1) {
			return 1;
		}
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// After a mode change the first getView call ignores convertView so that a fresh row is
		// inflated with the new layout. Later calls find the modes equal and reuse views again.
		if(page.energyType != lastMode){
			lastMode = page.energyType;
			v = null;
		}else{
			v = convertView;
		}
		
		EnergyTimeViewHolder holder;
		if (v == null) {
			holder = new EnergyTimeViewHolder();
			// Mode 2 uses the plain layout, mode 1 the month layout, any other the year layout.
			if (lastMode == 2) {
				v = inflater.inflate(R.layout.energy_list_item, null);
			}else if(lastMode == 1 ){
				v = inflater.inflate(R.layout.energy_list_item_month, null);
			}else {
				v = inflater.inflate(R.layout.energy_list_item_year, null);
			}
			
			 
			holder.timeView = (TextView) v.findViewById(R.id.time_item);
			holder.monthView = (TextView) v.findViewById(R.id.time_item_month);

			v.setTag(holder);
		} else {
			holder = (EnergyTimeViewHolder) v.getTag();
		}

		// Both branches set selection and colour on every bind, because a recycled row may still
		// carry the other state.
		if(position == selectedPosition){ 
			holder.timeView.setSelected(true); 
			holder.timeView.setTextColor(v.getResources().getColor(R.color.blue));
    	}	else {
    		holder.timeView.setSelected(false);
    		holder.timeView.setTextColor(v.getResources().getColor(R.color.while1));
    	}
		int size = items.size();
		// Entries must be Integers, or the cast throws. For the value 1, a list of 12 entries
		// shows the current year followed by 年. A list of 30 entries shows the month plus one: if
		// DateUtil.currentMonth() returns 4, the label is 5月.
		if ((Integer)items.get(position) == 1) {
			// For any other list size, the row for value 1 keeps whatever label visibility the
			// recycled view already had.
			if (size == 12) {
				int year = DateUtil.currentYear();
				holder.monthView.setText(year+"年");
				holder.monthView.setVisibility(View.VISIBLE);	
			}else if (size == 30) {
				int month = DateUtil.currentMonth();
				holder.monthView.setText((month+1)+"月");
				holder.monthView.setVisibility(View.VISIBLE);	
			}
		} else {
			holder.monthView.setVisibility(View.GONE);	
		}
		// Concatenating with "" turns the Integer into its decimal text, such as "12".
		holder.timeView.setText(items.get(position) + "");

		return v;
	}
}
