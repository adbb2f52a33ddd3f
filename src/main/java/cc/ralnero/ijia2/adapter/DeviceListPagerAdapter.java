/*
 * Pages a flat device list into screens of eight cells, so page n shows items 8n through 8n+7. For
 * each cell, bindDeviceItem picks an icon and label from the item's numeric type and state and
 * wires tap and long-press listeners that hand the item to the DeviceActionListener given to
 * setDeviceListener. Cells past the end of the list are hidden and unwired. Because
 * getItemPosition always answers POSITION_NONE, each notifyDataSetChanged makes the pager rebuild
 * every page from the list as it then stands.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.model.TypedItem;

import java.util.List;

public class DeviceListPagerAdapter extends PagerAdapter {

    private static final String TAG = DeviceListPagerAdapter.class.getSimpleName();

    private Activity activity;
    /**
     * List of TypedItem objects, kept as the caller's reference; pages reflect its contents only
     * when they are next built.
     */
    private List devices;

    /**
     * Package-private so the click listeners can read it at tap time; null means taps and long
     * presses report nothing.
     */
    DeviceActionListener deviceListener;

    public DeviceListPagerAdapter(Activity activity, List devices) {
        this.activity = activity;
        this.devices = devices;
    }

    private static void setViewsVisibility(ImageView icon, TextView nameText, int visibility) {
        icon.setVisibility(visibility);
        nameText.setVisibility(visibility);
    }

    /**
     * Chooses the icon from the item's type and state and the label from its name or city. Types
     * 6, 9, 10 and 11 must be AirboxDevice, 5 and both relay groups SocketItem, and 8 Controller,
     * or the cast throws ClassCastException.
     */
    private static void bindDevice(ImageView icon, TextView text, TypedItem it) {
        int res;
        String name = null;
        switch (it.getType()) {
        case 6:
        case 9:
        case 10:
        case 11:
            // An airbox shows its city as the label, with an on or off icon taken from isOnline().
            AirboxDevice ab = (AirboxDevice) it;
            res = ab.isOnline() ? R.drawable.airbox_on : R.drawable.airbox_off;
            name = ab.getCity();
            break;
        case 12:
        case 14:
        case 16:
        case 18:
        case 20:
        case 22:
        case 24:
        case 26:
        case 33:
        case 35:
        case 37:
        case 39: {
            SocketItem si = (SocketItem) it;
            // Offline takes precedence: an offline socket shows the third icon whatever isOn()
            // reports.
            if (si.isOnline()) {
                res = si.isOn() ? R.drawable.relay_state16_1 : R.drawable.relay_state16_2;
            } else {
                res = R.drawable.relay_state16_3;
            }
            name = si.getName();
            }
            break;
        case 13:
        case 15:
        case 17:
        case 19:
        case 21:
        case 23:
        case 25:
        case 27:
        case 34:
        case 36:
        case 38:
        case 40: {
            // Same logic as the group above, drawn with the other relay icon set.
            SocketItem si = (SocketItem) it;
            if (si.isOnline()) {
                res = si.isOn() ? R.drawable.relay_state10_1 : R.drawable.relay_state10_2;
            } else {
                res = R.drawable.relay_state10_3;
            }
            name = si.getName();
            }
            break;
        case 5:
            SocketItem si = (SocketItem) it;
            if (si.isOnline()) {
                res = si.isOn() ? R.drawable.device_item_on : R.drawable.device_item_off;
            } else {
                res = R.drawable.device_item_offline;
            }
            name = si.getName();
            break;
        case 8:
            Controller ctrl = (Controller) it;
            ctrl.getParentDeviceType();
            // remote type 6 uses the wind icons
            if (ctrl.getRemoteType() == 6) {
                // In both icon pairs it is the controller's selected flag, not its online state,
                // that picks the variant.
                if (ctrl.isSelected()) {
                    res = R.drawable.converter_wind_icon3;
                }else {
                    res = R.drawable.converter_wind_icon4;
                }
            }else {
                if (ctrl.isSelected()) {
                    res = R.drawable.converter_icon_new_2;
                } else {
                    res = R.drawable.converter_no_select;
                }
            }
            name = ctrl.getName();
            break;
        default:
            // Unknown types get a fixed socket icon and leave name null, which blanks the label.
            res = R.drawable.device_list_socket_off;
        }
        icon.setBackgroundResource(res);
        text.setText(name);
    }

    /**
     * Binds the item at an absolute index to one cell and returns whether the cell was filled.
     * With 10 items, page 1 fills indexes 8 and 9 and blanks the six cells for 10 to 15.
     */
    private boolean bindDeviceItem(int index, ImageView icon, TextView nameText, View deviceView) {
        if (index < getDeviceCount()) {
            TypedItem it = (TypedItem) devices.get(index);
            bindDevice(icon, nameText, it);
            deviceView.setOnClickListener(new DeviceClickListener(this, it));
            deviceView.setOnLongClickListener(new DeviceLongClickListener(this, it));
            return true;
        } else {
            // Clearing both listeners keeps a blank cell from reporting any device.
            deviceView.setOnClickListener(null);
            deviceView.setOnLongClickListener(null);
            // Only the icon and label are hidden; the cell's group view keeps its visibility.
            setViewsVisibility(icon, nameText, View.INVISIBLE);
            return false;
        }
    }

    private int getDeviceCount() {
        return devices.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // No page keeps its place, so notifyDataSetChanged destroys and re-instantiates every live
        // page instead of showing stale cells.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated anew, and its eight cells are found by the fixed ids group1 to
        // group8, imageView1 to imageView8 and textView1 to textView8.
        View v = activity.getLayoutInflater().inflate(R.layout.area_device_explist_child_item_device, container, false);
        int p = position;

        // group 1
        int id = R.id.group1;
        View group1 = v.findViewById(id);
        id = R.id.imageView1;
        ImageView icon1 = (ImageView) v.findViewById(id);
        id = R.id.textView1;
        TextView nameText1 = (TextView) v.findViewById(id);

        p *= 8; // only 8 devices on each page!
        // p then steps by one before each later cell, so page 2 covers indexes 16 to 23.
        bindDeviceItem(p, icon1, nameText1, group1);

        // group 2
        id = R.id.group2;
        View group2 = v.findViewById(id);
        id = R.id.imageView2;
        ImageView icon2 = (ImageView) v.findViewById(id);
        id = R.id.textView2;
        TextView nameText2 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon2, nameText2, group2);

        // group 3
        id = R.id.group3;
        View group3 = v.findViewById(id);
        id = R.id.imageView3;
        ImageView icon3 = (ImageView) v.findViewById(id);
        id = R.id.textView3;
        TextView nameText3 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon3, nameText3, group3);

        // group 4
        id = R.id.group4;
        View group4 = v.findViewById(id);
        id = R.id.imageView4;
        ImageView icon4 = (ImageView) v.findViewById(id);
        id = R.id.textView4;
        TextView nameText4 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon4, nameText4, group4);

        // group 5
        id = R.id.group5;
        View group5 = v.findViewById(id);
        id = R.id.imageView5;
        ImageView icon5 = (ImageView) v.findViewById(id);
        id = R.id.textView5;
        TextView nameText5 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon5, nameText5, group5);

        // group 6
        id = R.id.group6;
        View group6 = v.findViewById(id);
        id = R.id.imageView6;
        ImageView icon6 = (ImageView) v.findViewById(id);
        id = R.id.textView6;
        TextView nameText6 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon6, nameText6, group6);

        // group 7
        id = R.id.group7;
        View group7 = v.findViewById(id);
        id = R.id.imageView7;
        ImageView icon7 = (ImageView) v.findViewById(id);
        id = R.id.textView7;
        TextView nameText7 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon7, nameText7, group7);

        // group 8
        id = R.id.group8;
        View group8 = v.findViewById(id);
        id = R.id.imageView8;
        ImageView icon8 = (ImageView) v.findViewById(id);
        id = R.id.textView8;
        TextView nameText8 = (TextView) v.findViewById(id);

        p += 1;
        bindDeviceItem(p, icon8, nameText8, group8);

        // The page view is added to the container and returned as its own key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    public void setDeviceListener(DeviceActionListener listener) {
        this.deviceListener = listener;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // 10 devices give (10 + 7) / 8 = 2 pages.
        return (getDeviceCount() + 7) / 8;
    }

}
