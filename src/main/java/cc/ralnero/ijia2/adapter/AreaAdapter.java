/*
 * Binds area items held in a SparseArray to list or grid cells, reading the array by index so
 * position n shows the value stored under the n-th key in ascending key order. Each new cell is
 * inflated from one of two layouts chosen by the type string. Its views are cached in an
 * AreaViewHolder set as the view tag, so recycled cells skip the lookups. The icon comes either
 * from a bundled resource or from a bitmap loaded by the item's name.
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
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.AreaItem;

public class AreaAdapter extends BaseAdapter{
	
	private final static String TAG = AreaAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Values are cast to AreaItem when read, so every value stored here must be an AreaItem.
	 */
	private SparseArray items;
	/**
	 * The string "0" selects the area page layout with its own background; null or any other value
	 * selects the grid layout.
	 */
	private String type;
	
	public AreaAdapter(Context context, SparseArray items,String type){
		this.context = context;
		this.items = items;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(items.keyAt(position));
	}

	@Override
	public long getItemId(int position) {
		// Scans the values by reference for this item, so with distinct items the id equals the
		// position.
		return items.indexOfValue((AreaItem)getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AreaViewHolder holder = null;
		if(convertView == null){
			// The background and the hidden layout are set only at inflation, because a recycled
			// cell keeps them.
			if(type != null&&type.equals("0")){
				convertView = inflater.inflate(R.layout.area_page_area_item_n, parent, false);
				holder = new AreaViewHolder();
				convertView.findViewById(R.id.area_background).setBackgroundResource(R.drawable.area_background);
				convertView.findViewById(R.id.layout).setVisibility(View.GONE);
				holder.background = convertView.findViewById(R.id.area_background);

			}else{
				convertView = inflater.inflate(R.layout.area_grid_item, parent, false);
				holder = new AreaViewHolder();			
			}
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (AreaViewHolder) convertView.getTag();
		}
		final AreaItem item = (AreaItem) getItem(position);
		// A true getId means the icon is a bundled resource found by its internal image index.
		// False loads a bitmap by name and clears the icon when none loads, so a recycled cell
		// does not keep the previous image.
		if(item.getId()){
			int iconResId = IconResolver.getAreaIcon(item.getInternalImageIndex());
			holder.icon.setImageResource(iconResId);
		}else{
			Bitmap iconBitmap = BitmapLoader.loadBitmap(item.getName());
			if(iconBitmap != null){
				holder.icon.setImageBitmap(iconBitmap);
			}else{
				holder.icon.setImageDrawable(null);
			}
		}
		
		holder.name.setText(item.getAreaName());
		return convertView;
	}

}
