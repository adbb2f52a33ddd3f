/*
 * Lists StringTriple entries as country rows: the first string is the name, the third is shown
 * after a plus sign, and the second sorts rows into sections by its upper-cased first character. A
 * row shows a section header only when it is the first row of its section, so entries of one
 * section are expected to sit together in the list.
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

public class CountryListAdapter extends BaseAdapter implements
        SectionIndexer {
    private List items = null;

    private Context context;

    public CountryListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the backing list and redraws the attached list at once.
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
        // Linear scan for the first row whose upper-cased first character equals section; each
        // row's second string must be non-empty because charAt(0) is read.
        for (int i = 0; i < getCount(); i++) {
            String l = ((StringTriple) items.get(i)).getSecond();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 when no row starts with that character.
        return -1;
    }

    /**
     * Returns the upper-cased first char of getSecond() as an int, as the lookup above expects.
     */
    @Override
    public int getSectionForPosition(int position) {
        return ((StringTriple) items.get(position)).getSecond().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; only the character-based lookups are used, by getView.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StringTriple mContent = (StringTriple)items.get(position);
        CountryViewHolder holder;
        if (convertView == null) {
            holder = new CountryViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.country_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.countryCode = (TextView) convertView.findViewById(R.id.country_id_tv);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        int section = getSectionForPosition(position);

        // For seconds "Asia", "Africa", "Europe" at positions 0 to 2, positions 0 and 2 show a
        // header and position 1 hides it; the header text is the whole second string, not just its
        // first letter.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(mContent.getSecond());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }

        holder.title.setText(((StringTriple) items.get(position)).getFirst());
        holder.countryCode.setText("+" + ((StringTriple) items.get(position)).getThird());
        return convertView;
    }

}
