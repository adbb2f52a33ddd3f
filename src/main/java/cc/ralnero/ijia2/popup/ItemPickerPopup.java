/*
 * Full-screen popup that lists a string-array resource through ItemPickerAdapter. Item taps go to
 * the caller's listener, and a tap on the background dismisses the popup through
 * DismissOnClickListener.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.MyListView;

public class ItemPickerPopup extends PopupWindow {
	private BaseAdapter adapter = new ItemPickerAdapter(this);
	String[] items;
	LayoutInflater inflater;
	int selectedIndex;
	
	public ItemPickerPopup(Activity activity, AdapterView.OnItemClickListener listener) {
		super(activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.airbox_time_popup, null);
        // Any tap on the root view outside the list closes the popup.
        view.setOnClickListener(new DismissOnClickListener(this));
        // Rows come from this array; the adapter reads it and the inflater straight from these
        // package-visible fields.
        items = activity.getResources().getStringArray(R.array.aibox_popup_item);
        
        MyListView list = (MyListView) view.findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        
        setContentView(view);
        
        // Focusable full-screen window on a translucent background, with the same resize mode as
        // the other popups here.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color = activity.getResources().getColor(R.color.transparent3);
        setBackgroundDrawable(new ColorDrawable(color));
        update();
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Only stores the index, with no adapter refresh, so the highlight changes when rows are next
	 * bound by getView.
	 */
	public void setSelectedIndex(int position) {
		selectedIndex = position;
	}
	
}
