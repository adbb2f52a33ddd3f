/*
 * List adapter over ItemPickerPopup's items array; the row count always equals items.length.
 */
package cc.ralnero.ijia2.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;

class ItemPickerAdapter extends BaseAdapter {
    final ItemPickerPopup popup;

    ItemPickerAdapter(ItemPickerPopup popup) {
            this.popup = popup;
        }
    
    @Override
    public int getCount() {
            return popup.items.length;
        }

    @Override
    public Object getItem(int position) {
            return null;
        }

    @Override
    public long getItemId(int position) {
            return 0;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a row is inflated only when no convertView is passed in.
        if (convertView == null) {
            convertView = popup.inflater.inflate(R.layout.airbox_popup_item, null);
        }
        TextView itemView = (TextView)convertView.findViewById(R.id.text);
        itemView.setText(popup.items[position]);
        // The row is marked selected only when its position equals the popup's selectedIndex.
        itemView.setSelected(popup.selectedIndex == position);
        return convertView;
    }
}
