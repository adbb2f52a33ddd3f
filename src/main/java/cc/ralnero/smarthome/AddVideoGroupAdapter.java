/*
 * Shows the scene items of an AddVideoGroup, each with a name, an icon and a delete button. The
 * rows are read directly from the group's sceneItems. The delete button is shown only while
 * sceneDirty is true and the item's id is neither "0" nor "-1". Its tag holds the row position,
 * which AddVideoGroupDeleteListener reads to remove that entry.
 */
package cc.ralnero.smarthome;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;

class AddVideoGroupAdapter extends BaseAdapter
{
	final AddVideoGroup group;
	AddVideoGroupAdapter(AddVideoGroup g){
		this.group = g;
	}

	public int getCount() {
		return group.sceneItems.size();
	}

	public Object getItem(int position) {
		// Returns null for every position; rows are taken straight from group.sceneItems instead.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = group.inflater.inflate(R.layout.videogroup_add_scene_adapter, null);
		}
		
		final AutoSceneItem item = (AutoSceneItem) group.sceneItems.get(position);
		TextView textView = (TextView)convertView.findViewById(R.id.text);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageview);
		ImageView deleteView = (ImageView)convertView.findViewById(R.id.delete);
		textView.setText(item.getName());
		
		// The item supplies a drawable resource id, which is used as the icon background.
		Drawable background= group.getResources().getDrawable(item.getIconResId());
		imageView.setBackground(background);
		
		//点击删除，删除一个设备
		deleteView.setTag(position);
		if(group.sceneDirty==true)
		{
			if(!item.getId().equals("0")&&!item.getId().equals("-1")){
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setOnClickListener(new AddVideoGroupDeleteListener(this,deleteView));
					
			}else
				deleteView.setVisibility(View.GONE);
		}else{
			deleteView.setVisibility(View.GONE);
		}
		
		return convertView;
		
	}
}
