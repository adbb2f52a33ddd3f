/*
 * Supplies one grid cell per entry of a SparseArray of AreaItem values, mapping each position to
 * the array's key-ordered index, and shows the item's area name with an icon. The icon is either a
 * bundled drawable that IconResolver picks from the item's internal image index, or a bitmap that
 * BitmapLoader loads by the item's name. In both cases ImageUtils turns it grayscale when
 * getType() is false. Cell views are recycled through ViewHolder tags, so every bind must
 * overwrite both the icon and the name.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.util.ImageUtils;

public class AreaGridAdapter extends BaseAdapter {

    private static final String TAG = AreaGridAdapter.class.getSimpleName();

    private Context context;
    /**
     * Values must be AreaItem instances, because getItemId and getView cast them.
     */
    private SparseArray items;

    public AreaGridAdapter(Context context, SparseArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions follow the array's ascending key order: with keys {3, 7, 12}, position 1 reads
        // key 7.
        int key = items.keyAt(position);
        return this.items.get(key);
    }

    @Override
    public long getItemId(int position) {
        // indexOfValue compares by reference, so this returns the position itself as long as each
        // item object is stored under one key only.
        return this.items.indexOfValue((AreaItem)this.getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // A new cell is inflated only when there is no recycled view; its holder is kept in the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AreaItem item = (AreaItem) getItem(position);

        if (item.getId()) { // internal image
            int res = IconResolver.getAreaIcon(item.getInternalImageIndex());
            if (!item.getType()) {
                Bitmap bt = ImageUtils.drawableToBitmap(context.getResources().getDrawable(res));
                bt = ImageUtils.toGrayscale(bt);
                holder.icon.setImageBitmap(bt);
            } else {
                holder.icon.setImageResource(res);
            }
        } else {
            // If no bitmap loads, the icon is cleared.
            Bitmap bt = BitmapLoader.loadBitmap(item.getName());
            if (null != bt) {
                if (!item.getType()) {
                    bt = ImageUtils.toGrayscale(bt);
                    holder.icon.setImageBitmap(bt);
                } else {
                    holder.icon.setImageBitmap(bt);
                }
            } else {
                // Clearing matters for recycled cells, which would otherwise keep the icon of the
                // row they last showed.
                holder.icon.setImageDrawable(null);
            }
        }

        holder.name.setText(item.getAreaName());

        return convertView;
    }
}
