/*
 * Binds InfoItem objects to rows of info_list_item, one message text and one timestamp per row.
 * Recycled rows keep their InfoViewHolder as the view tag, so findViewById runs only when a row is
 * first inflated.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.InfoItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InfoListAdapter extends BaseAdapter {
	private final static String TAG = InfoListAdapter.class.getSimpleName();
	private Context context;
	private List items;

	public InfoListAdapter(Context ctx, List items ){
		this.context = ctx;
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
		// indexOf returns the first equal element, so two equal items share the lower index as
		// their id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		InfoViewHolder holder;
		if(convertView == null) {
			// Inflating with parent and false takes layout params from the list without attaching
			// the row. The list attaches the returned view itself.
			convertView = inflater.inflate(R.layout.info_list_item, parent,false);
			holder = new InfoViewHolder();
			holder.contentView = (TextView)convertView.findViewById(R.id.content);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (InfoViewHolder)convertView.getTag();
		}
		InfoItem item = (InfoItem) getItem(position);
		String content = item.getContent();
		// When content is null the text is left unchanged, so a recycled row can still show the
		// previous item's message.
		if(content != null){
			holder.contentView.setText(content);
		}
		long time = item.getTime();
		// getTime() is treated as milliseconds since the epoch. A value of 0 formats as 1970-01-01
		// 00:00:00 in UTC, and other zones shift the hour.
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		holder.timeView.setText(dateFormat.format(date));
		return convertView;
	}

}
