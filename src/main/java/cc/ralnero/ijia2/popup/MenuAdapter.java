/*
 * Adapter that renders MenuOverlay's item list. It reads the overlay's shared list and inflater on
 * every call, so replacing the list in the overlay takes effect after notifyDataSetChanged.
 */
package cc.ralnero.ijia2.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;

class MenuAdapter extends BaseAdapter{
	final MenuOverlay owner;

	MenuAdapter(MenuOverlay owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// The count comes straight from the owner's list, so an empty list shows no rows and a
		// null list throws.
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0. Click listeners therefore get no item
		// object, and only the position identifies the row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row view is reused; a new one is inflated only when none is supplied.
		if(v==null){
			v = owner.inflater.inflate(R.layout.menu_item, null);
		}
		MenuItem2 item = (MenuItem2) owner.items.get(position);
		TextView textView = (TextView) v.findViewById(R.id.text);
		textView.setText(item.textRes);
		// The icon goes on the left side of the text.
		textView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
		ImageView rightImageView = (ImageView) v.findViewById(R.id.rightimg);
		// Both branches set visibility because a recycled row may still carry the previous row's
		// state.
		if(item.showRightImage){
			rightImageView.setVisibility(View.VISIBLE);
		}else{
			rightImageView.setVisibility(View.GONE);
		}
		return v;
	}
}
