/*
 * Lists MessageItem rows, each showing an icon, a title, content text, a day-formatted time and an
 * agree button. getView recycles rows through ProtocolRowHolder tags and sets the icon and button
 * from the item's status, read state and agree state. agreeListener, supplied by the caller, is
 * attached only to rows whose status is 1 and that are not yet agreed.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List messages;
	/**
	 * Rewritten on every getView call, so it only ever holds the holder of the row currently being
	 * bound.
	 */
	private ProtocolRowHolder holder;
	private View.OnClickListener agreeListener;

	public MessageAdapter(Context context, List messages, View.OnClickListener l) {
		this.messages = new ArrayList();
		this.context = context;
		this.messages = messages;
		agreeListener = l;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, parent, false);
			holder = new ProtocolRowHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.message_iv);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.subtitle = (TextView) convertView.findViewById(R.id.detail_tv);
			holder.detail = (TextView) convertView.findViewById(R.id.time_tv);
			holder.button = (Button) convertView.findViewById(R.id.message_agree_button);
			

			convertView.setTag(holder);
		} else {
			holder = (ProtocolRowHolder) convertView.getTag();
		}
		// Set on every bind so that a recycled button carries this row's position rather than the
		// one it showed before.
		holder.button.setTag(position);
		MessageItem item = (MessageItem) getItem(position);
		// Only statuses 2 and 1 are handled below; any other value leaves the icon and button as
		// the recycled row had them.
		int iconType = item.getStatus();
		int agreeState = item.getAgreeState();
		// Only readState 1 counts as read; in the same way, only agreeState 1 counts as agreed
		// further down.
		boolean isRead = (1 == item.getReadState()) ? true : false;
		holder.icon.setTag(iconType);
		if (iconType == 2) {
			if (isRead) {
				holder.icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.message_list_read));
			} else {

				holder.icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.message_list_un));
			}
			
			holder.button.setVisibility(View.GONE);
		} else if (iconType == 1) {
			holder.button.setVisibility(View.VISIBLE);
			
			boolean isAgree = (1 == agreeState) ? true : false;
			if (isAgree) {
				holder.icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.message_list_read));
				// Removing the listener and clearing selected stops an agreed row's button from
				// sending further agree clicks, even when the view is later reused.
				holder.button.setOnClickListener(null);
				holder.button.setSelected(false);
				holder.button.setText("已同意");
			} else if (isRead) {
				holder.icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.message_list_read));
				holder.button.setOnClickListener(agreeListener);
				holder.button.setSelected(true);
				holder.button.setText("同意");
			} else {
				holder.icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.message_list_unage));
				holder.button.setOnClickListener(agreeListener);
				holder.button.setSelected(true);
				holder.button.setText("同意");
			}
		}
		
		
		// The timestamp is a string of seconds. The L suffix makes the product a long, since
		// 2000000000 * 1000 would overflow an int. A non-numeric string, or one outside the int
		// range, throws NumberFormatException.
		long l = Integer.parseInt(item.getTimestamp()) * 1000L;
		String date = DateUtil.formatDay(l);
		holder.detail.setText(date);
		holder.title.setText(item.getTitle());
		holder.subtitle.setText(item.getContent());

		return convertView;
	}

}
