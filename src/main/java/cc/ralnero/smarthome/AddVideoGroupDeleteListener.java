/*
 * When a delete button is clicked, removes the scene item at the position stored in that button's
 * tag from the owning AddVideoGroup, then calls notifyDataSetChanged on the group's sceneAdapter.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.ImageView;

class AddVideoGroupDeleteListener implements View.OnClickListener{

	private final ImageView imageView;
	final AddVideoGroupAdapter adapter;

	AddVideoGroupDeleteListener(AddVideoGroupAdapter gadapter,ImageView imageView) {
		this.adapter = gadapter;
		this.imageView = imageView;
	}
	
	/**
	 * 当界面某项删除图片被点击后，删除该项。
	 */
	
	@Override
	public void onClick(View view) {
		final int position = (Integer) imageView.getTag();	
		adapter.group.sceneItems.remove(position);
		adapter.group.sceneAdapter.notifyDataSetChanged();
	}

}
