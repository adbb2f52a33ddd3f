/*
 * Feeds a list of areas from a SparseArray of AreaItem values, addressed by position rather than
 * by key. getView inflates a row or recycles one, keeping its child views in an AreaViewHolder2
 * stored as the view tag. It then fills the icon, the area name and a temperature and humidity
 * reading looked up in ItemStore by floor id and area id. The SparseArray is kept by reference,
 * not copied.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.ItemStore;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.protocol.HumTemp;

public class AreaListAdapter extends BaseAdapter {
	private static final String TAG=AreaListAdapter.class.getSimpleName();
	private SparseArray areas;
	private Context context;
	public AreaListAdapter(Context context,SparseArray areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		// A position maps to the key at that index, so items come in the SparseArray's ascending
		// key order.
		return areas.get(areas.keyAt(position));
	}

	@Override
	public long getItemId(int position) {
		AreaItem areaItem = (AreaItem) getItem(position);
		// indexOfValue compares values with ==, so the id equals the position unless the same
		// AreaItem object sits under more than one key; in that case the first matching index is
		// returned.
		return areas.indexOfValue(areaItem);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AreaViewHolder2 holder = null;
		// Only a freshly inflated row builds a holder. A recycled view must already carry one in
		// its tag, which this branch sets.
		if (v == null) {
			v = inflater.inflate(R.layout.area_page_area_item_n, parent, false);
			holder = new AreaViewHolder2();
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.background = v.findViewById(R.id.area_background);
			holder.temperatureText = (TextView) v
					.findViewById(R.id.tempTextView);
			holder.humidityText = (TextView) v.findViewById(R.id.humTextView);
			v.setTag(holder);
		} else {
			holder = (AreaViewHolder2) v
					.getTag();
		}
		final AreaItem areaItem = (AreaItem) this.getItem(position);
		// getId() is true for areas with a built-in icon, which is picked by internal image index;
		// otherwise a bitmap is loaded by the external image name.
		if (areaItem.getId()) {
			int resId = IconResolver
					.getAreaIcon(areaItem.getInternalImageIndex());
			holder.icon.setImageResource(resId);
		} else {
			Bitmap icon = BitmapLoader.loadBitmap(areaItem.getName());
			if (icon != null) {
				holder.icon.setImageBitmap(icon);
			} else {
				// Clearing the drawable keeps a recycled row from showing the previous area's
				// icon.
				holder.icon.setImageDrawable(null);
			}
		}
		holder.name.setText(areaItem.getAreaName());
		HumTemp reading = areaItem.getSensorReading();
		// The reading shown comes from ItemStore, keyed by floor id and area id.
		reading =ItemStore.getInstance ().getHumTemp(areaItem.getFloorId(), areaItem.getAreaId());
		if (reading != null) {
			holder.temperatureText.setText(reading.formatTemp());
			holder.humidityText.setText(reading.formatHum());
		} else {
			// With no reading both fields show "N/A", which also resets the values left in a
			// recycled row.
			holder.temperatureText.setText("N/A");
			holder.humidityText.setText("N/A");
		}
		return v;
	}

}
