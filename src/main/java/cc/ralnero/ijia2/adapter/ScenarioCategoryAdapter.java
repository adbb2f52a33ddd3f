/*
 * Grid adapter that shows each SceneType as its icon, reusing recycled cells through a
 * ScenarioCategoryHolder stored as the view tag.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.SceneType;

import java.util.List;

public class ScenarioCategoryAdapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = ScenarioCategoryAdapter.class.getSimpleName();

	private Context context;
	private List items; 
	
	public ScenarioCategoryAdapter(Context context, List items){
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
		// The id is the item's list index; with equal items, indexOf returns the first match, so
		// those positions share one id.
		return this.items.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridItemView = convertView;
		LayoutInflater inflater;
	       
		inflater =
		    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
		
		ScenarioCategoryHolder holder;
		
		// With no recycled cell, one is inflated and its image view cached in the tag, so later
		// rebinds skip the lookup.
		if (null == gridItemView) {
			gridItemView = inflater.inflate(R.layout.scenario_category_list_item, parent, false);
			holder = new ScenarioCategoryHolder();
			holder.imageView = (ImageView) gridItemView.findViewById(R.id.imageView);
			gridItemView.setTag(holder);
		} else {
			holder = (ScenarioCategoryHolder) gridItemView.getTag();
		}
    	
		// Every element of items must be a SceneType; its icon resource id replaces whatever the
		// recycled cell showed before.
		SceneType sceneType = (SceneType)this.getItem(position);
		holder.imageView.setImageResource(sceneType.getIconResId());
	    
		return gridItemView;
	}

}
