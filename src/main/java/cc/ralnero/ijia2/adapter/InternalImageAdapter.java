/*
 * Shows each ScreenSize in the list as one image cell from internal_image_item. The holder is
 * stored as the view tag so recycled cells skip findViewById. The image shown is picked by a
 * number read from the item itself.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.ScreenSize;

import java.util.List;

public class InternalImageAdapter extends BaseAdapter {
	private final static String TAG = InternalImageAdapter.class.getSimpleName();
	private Context context;
	private List items;
	
	public InternalImageAdapter(Context mContext, List items){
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
		// indexOf gives the first equal element's index, so equal items get the same id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		InternalImageViewHolder holder;
		if(convertView == null) {
			// Inflated with a null parent, so the layout's own root params are not applied until
			// the grid adds the view.
			convertView = inflater.inflate(R.layout.internal_image_item, null);
			holder = new InternalImageViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}else{
			holder = (InternalImageViewHolder)convertView.getTag();
		}
		// Items must be ScreenSize objects, or the cast throws.
		ScreenSize item = (ScreenSize) getItem(position);
		
		// The item's getHeight() value is passed to setImageResource as the drawable resource id.
		holder.imageView.setImageResource(item.getHeight());
		return convertView;
	}
}
