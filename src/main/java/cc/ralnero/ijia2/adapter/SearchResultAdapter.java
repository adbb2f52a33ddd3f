/*
 * List adapter that shows each element of a list as one line of text in a search-result row.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.ArrayList;

public class SearchResultAdapter  extends BaseAdapter{

	private Context context;
	private ArrayList items = new ArrayList();
	
	public SearchResultAdapter(Context context,ArrayList items){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated on every call; convertView is returned only when inflation throws,
		// and it may then be null.
		try {
			row = LayoutInflater.from(this.context).inflate(
					R.layout.location_search_result_item, null);
		} catch (Exception e) {
			return convertView;
		}
		// Elements must be CharSequence; if the cast or the lookup fails, the exception is
		// swallowed and the row is returned without its text.
		try {
			TextView tv = (TextView) row.findViewById(R.id.tv);
			tv.setText((CharSequence)items.get(position));
		}catch (Exception e) {
			
		}
		
		return row;
	}

}
