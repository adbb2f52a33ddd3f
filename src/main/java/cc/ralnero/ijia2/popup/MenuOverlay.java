/*
 * Drop-down menu built on a view already in the activity's layout, not on a PopupWindow. show and
 * hide toggle that view's visibility, the ListView inside uses MenuAdapter, and the caller's
 * OnItemClickListener receives row taps.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cc.ralnero.app.R;

import java.util.List;

public class MenuOverlay implements OnClickListener{
	
	/**
	 * Package-visible so MenuAdapter can read it. Rows must be MenuItem2 instances.
	 */
	List items;
	
	private View overlayView;
	
	/**
	 * Created before the constructor body assigns items. This is harmless because the adapter
	 * reads the list only when the ListView asks for rows.
	 */
	private BaseAdapter adapter = new MenuAdapter(this);

	LayoutInflater inflater;

	public MenuOverlay(Activity c, OnItemClickListener listener, List items) {
		this.items = items;
		inflater = LayoutInflater.from(c);
		
		// Requires that the activity's content view already contain R.id.content_view holding a
		// ListView with id R.id.layout; otherwise this throws.
		overlayView = c.findViewById(R.id.content_view);
		ListView lv = (ListView) overlayView.findViewById(R.id.layout);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		// A tap on the overlay background outside the list hides the menu.
		overlayView.setOnClickListener(this);
	}
	
	public void show(){
		overlayView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces the shared list and refreshes the rows. The caller's listener still receives
	 * positions into the new list.
	 */
	public void setItems(List items){
		this.items = items;
		adapter.notifyDataSetChanged();
	}
	
	public void hide(){
		overlayView.setVisibility(View.GONE);
	}
	
	public boolean isShowing(){
		return overlayView.getVisibility()==View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		hide();
	}

}
