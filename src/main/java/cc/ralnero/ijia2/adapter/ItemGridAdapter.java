/*
 * Shows LightItem objects as grid cells, each with a rounded icon and a name. Each bind refreshes
 * the item, fills the name and picks the icon from the device id. An off item's icon is turned
 * into a grayscale bitmap. Tapping the icon triggers an ItemToggleListener, which sends an on or
 * off command for that item.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.util.ImageUtils;

import com.makeramen.RoundedImageView;

import java.util.List;

public class ItemGridAdapter extends BaseAdapter {
	private final static String TAG = ItemGridAdapter.class.getSimpleName();
	private Context context;
	private List items;
	
	public ItemGridAdapter(Context mContext, List items){
		this.context = mContext;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GridItemViewHolder holder;
		if(convertView == null) {
			// Passing parent with false gives the cell grid layout params without attaching it
			// here.
			convertView = inflater.inflate(R.layout.light_grid_item, parent,false);
			
			holder = new GridItemViewHolder();
			holder.imageView = (RoundedImageView)convertView.findViewById(R.id.button);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			
			convertView.getWidth();
			convertView.getMeasuredWidth();
			holder.imageView.getMeasuredWidth();
			holder.imageView.getWidth();
			
			convertView.setTag(holder);
		}else{
			holder = (GridItemViewHolder) convertView.getTag();
		}
		
		LightItem item = (LightItem) getItem(position);
		// refresh() is called on every bind, before the name and on/off state are read.
		item.refresh();
		
		// A new listener is set on each bind, so a recycled cell controls the item it now shows,
		// not the item it was first built for.
		holder.imageView.setOnClickListener(new ItemToggleListener(this, item));
		
		String name = item.getName();
		// A null name leaves the recycled cell's old text in place.
		if(name != null){
			holder.nameView.setText(name);
		}
		// When the item is on, the icon resource is used as is. When it is off, the drawable is
		// converted to a bitmap and then to grayscale, and this runs on every bind of that item.
		int iconId = IconResolver.getLightIcon(item.getDeviceId());
		if (item.isTurnOn()) {
			holder.imageView.setImageResource(iconId);
		} else {
			Drawable drawable = context.getResources().getDrawable(iconId);
			Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
			Bitmap grayscaleBitmap = ImageUtils.toGrayscale(bitmap);
			
			holder.imageView.setImageBitmap(grayscaleBitmap);
		}

		return convertView;
	}
}
