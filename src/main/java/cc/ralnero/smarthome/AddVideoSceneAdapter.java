/*
 * Supplies one grid cell per scene in the page's availableScenes list, showing the scene's name
 * and icon. Every lookup reads that list directly, so the list must not change between getCount
 * and getView without a notifyDataSetChanged.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;

class AddVideoSceneAdapter extends BaseAdapter {
    final AddVideoScenePage page;

    AddVideoSceneAdapter(final AddVideoScenePage page){
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.availableScenes.size();
    }

    @Override
    public Object getItem(int position) {
        return page.availableScenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and text, icon and selection are reset below on every
        // call so old values never carry over.
        if (convertView == null) {
            convertView = this.page.inflater.inflate(R.layout.controller_custom_add_button_item, null);
        }
        TextView text = (TextView)convertView.findViewById(R.id.text);
        ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);

        convertView.findViewById(R.id.delete);
        text.setText(((AutoSceneItem)page.availableScenes.get(position)).getName());
        imageview.setBackground(this.page.getResources().getDrawable(((AutoSceneItem) this.page.availableScenes.get(position)).getIconResId()));
        // The image's selected state is set to the opposite of the scene's isSelected flag, and
        // its drawable state list reacts to that.
        if (((AutoSceneItem)page.availableScenes.get(position)).isSelected()) {
            imageview.setSelected(false);
        } else {
            imageview.setSelected(true);
        }
        return convertView;
    }
}
