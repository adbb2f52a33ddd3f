/*
 * Shows StringTriple entries as rows titled by the first string and grouped into sections by the
 * upper-cased first character of the second string, with a header over the first row of each
 * section.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.StringTriple;

import java.util.List;

public class SortedListAdapter extends BaseAdapter implements
		SectionIndexer {
	private List items = null;

	private Context context;

	public SortedListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list and triggers a redraw of the attached list view.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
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
	public int getPositionForSection(int section) {
		// Returns the first position whose second string, upper-cased, starts with the section
		// character, or -1 when none does; every second string must be non-empty.
		for (int i = 0; i < getCount(); i++) {
			String l = ((StringTriple) items.get(i)).getSecond();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section is the upper-cased first char of getSecond() as an int.
	 */
	@Override
	public int getSectionForPosition(int position) {

		return ((StringTriple) items.get(position)).getSecond()
				.toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final StringTriple mContent = (StringTriple) items
				.get(position);
		ItemViewHolder holder;
		// Rows are inflated once, without a parent, and later reuse the holder stored in the tag.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.catalog = (TextView) convertView
					.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);

		// A row heads its section only if the lookup finds it first; for seconds "b", "B", "c" the
		// header shows at positions 0 and 2, with the texts "b" and "c".
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(mContent.getSecond());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		holder.title
				.setText(((StringTriple) items.get(position))
						.getFirst());
		return convertView;
	}

}
