/*
 * Builds pager pages for lights or for curtains, chosen by the mode fixed at construction. In
 * LIGHT mode each page shows four lamp cells taken from the list in order, and taps, long presses
 * and dimming-button taps go to the ScenarioActionListener. In CURTAIN mode each page shows one
 * curtain with open, stop and close buttons whose listeners send commands and recolor the labels
 * held in the shared unfoldText, closeText and stopText fields. Since getItemPosition always
 * answers POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.TypedItem;

import java.util.List;

public class ScenarioPagerAdapter3 extends PagerAdapter {
    private static final String TAG = ScenarioPagerAdapter3.class.getSimpleName();

    /**
     * Package-private so the curtain listeners can reach the resources for label colors.
     */
    Activity activity;
    private List items;
    /**
     * Read by the light-cell listeners at tap time; while it is null those taps do nothing.
     */
    ScenarioActionListener scenarioListener;
    /**
     * Only LIGHT and CURTAIN build a page; for any other value instantiateItem adds no view.
     */
    private DeviceType mode;
    /**
     * Set each time a curtain page is instantiated and again when a page becomes the shown one, so
     * the curtain click listeners recolor the texts of the page that was clicked.
     */
    TextView unfoldText;
    TextView closeText;
    TextView stopText;

    public ScenarioPagerAdapter3(Activity activity, DeviceType mode, List items) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
    }

    private static void setViewsVisibility(ImageView imageView, TextView nameText, int visibility) {
        imageView.setVisibility(visibility);
        nameText.setVisibility(visibility);
    }

    /**
     * The item must be a LightItem, and the lamp icon follows isTurnOn(). Only device types 31 and
     * 32 touch the dimming button; for other types it keeps the visibility the layout gives it.
     */
    private void bindLight(ImageView imageView, TextView nameText, ImageView dimmableView, PortItem it) {
        int res = ((LightItem) it).isTurnOn() ? R.drawable.lamp_open : R.drawable.lamp_close;
        imageView.setBackgroundResource(res);
        nameText.setText(it.getName());
        int type = it.getDevice().getType();
        if (type == 31 || type == 32) {
            // dimmable device types show the dimming button
            dimmableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the item at an absolute index to one cell with three listeners and returns whether the
     * index held an item.
     */
    private boolean bindLightItem(int index, ImageView imageView, TextView nameText, ImageView dimmableView, View groupView) {
        if (index < getScenarioCount()) {
            TypedItem it = (TypedItem) items.get(index);
            bindLight(imageView, nameText, dimmableView, (PortItem) it);
            groupView.setOnClickListener(new ScenarioClickListener2(this, it));
            groupView.setOnLongClickListener(new ScenarioLongClickListener2(this, it));
            // The dimming button gets a listener even when bindLight left it at its layout
            // visibility.
            dimmableView.setOnClickListener(new ScenarioIconClickListener(this, dimmableView, it, index));
            return true;
        } else {
            // An empty cell loses its group listeners and hides its icon and name; its dimming
            // button is left as inflated.
            groupView.setOnClickListener(null);
            groupView.setOnLongClickListener(null);
            setViewsVisibility(imageView, nameText, View.INVISIBLE);
            return false;
        }
    }

    private int getScenarioCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every live page is destroyed and rebuilt on notifyDataSetChanged, so lamp and curtain
        // states are redrawn from the list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        if (mode == DeviceType.LIGHT) {
            v = activity.getLayoutInflater().inflate(R.layout.scenario_list_item, container, false);
            int p = position;

            // group 1
            int id = R.id.group1;
            View group1 = v.findViewById(id);
            id = R.id.imageView1;
            ImageView imageView1 = (ImageView) v.findViewById(id);
            id = R.id.textView1;
            TextView nameText1 = (TextView) v.findViewById(id);
            id = R.id.area_dimmable_1;
            ImageView dimmableView1 = (ImageView) v.findViewById(id);

            p *= 4; // only 4 scenarios on each page!
            // With four per page, page 2 covers items 8 to 11.
            bindLightItem(p, imageView1, nameText1, dimmableView1, group1);

            // group 2
            id = R.id.group2;
            View group2 = v.findViewById(id);
            id = R.id.imageView2;
            ImageView imageView2 = (ImageView) v.findViewById(id);
            id = R.id.textView2;
            TextView nameText2 = (TextView) v.findViewById(id);
            id = R.id.area_dimmable_2;
            ImageView dimmableView2 = (ImageView) v.findViewById(id);

            p += 1;
            bindLightItem(p, imageView2, nameText2, dimmableView2, group2);

            // group 3
            id = R.id.group3;
            View group3 = v.findViewById(id);
            id = R.id.imageView3;
            ImageView imageView3 = (ImageView) v.findViewById(id);
            id = R.id.textView3;
            TextView nameText3 = (TextView) v.findViewById(id);
            id = R.id.area_dimmable_3;
            ImageView dimmableView3 = (ImageView) v.findViewById(id);

            p += 1;
            bindLightItem(p, imageView3, nameText3, dimmableView3, group3);

            // group 4
            id = R.id.group4;
            View group4 = v.findViewById(id);
            id = R.id.imageView4;
            ImageView imageView4 = (ImageView) v.findViewById(id);
            id = R.id.textView4;
            TextView nameText4 = (TextView) v.findViewById(id);
            id = R.id.area_dimmable_4;
            ImageView dimmableView4 = (ImageView) v.findViewById(id);
            p += 1;
            bindLightItem(p, imageView4, nameText4, dimmableView4, group4);

            // The page view is both added and returned as its key, matched by identity in
            // isViewFromObject.
            container.addView(v);
        } else if (mode == DeviceType.CURTAIN) {
            v = activity.getLayoutInflater().inflate(R.layout.area_device_child_item_curtain_new, container, false);
            ImageView image = (ImageView) v.findViewById(R.id.icon);
            TextView name = (TextView) v.findViewById(R.id.name);
            // Here the page position indexes the list directly, one curtain per page, and the item
            // must be a CurtainItem.
            CurtainItem curtainItem = (CurtainItem) items.get(position);
            // A discarded read of the state (as in CurtainPagerAdapter); it is read again below.
            curtainItem.getDeviceScene();
            // These values pass unchanged into each listener and on to
            // LightCommands.controlDevice: position gets the resolved switch id, subIndex and
            // deviceId both get getDeviceId(), and groupId gets the device's kind.
            int deviceId = curtainItem.getDeviceId();
            int itemPosition = curtainItem.getResolvedSwitchId();
            int subIndex = curtainItem.getDeviceId();
            int groupId = curtainItem.getDevice().getKind();
            name.setText(curtainItem.getName());

            // Points the shared label fields at this page; the state colors below and later clicks
            // recolor through them.
            unfoldText = (TextView) v.findViewById(R.id.unfoldTv);
            closeText = (TextView) v.findViewById(R.id.closeTv);
            stopText = (TextView) v.findViewById(R.id.stopTv);

            // Each listener takes its own button first and the other two after it, in the order
            // its constructor expects.
            final ImageView stopButton = (ImageView) v.findViewById(R.id.stopButton);
            final ImageView foldButton = (ImageView) v.findViewById(R.id.foldButton);
            final ImageView unfoldButton = (ImageView) v.findViewById(R.id.unfoldButton);

            //openImageButton
            unfoldButton.setOnClickListener(new CurtainOpenClickListener(this, unfoldButton, stopButton, foldButton, itemPosition, subIndex, groupId, deviceId));

            //stopButton
            stopButton.setOnClickListener(new CurtainStopClickListener2(this, stopButton, unfoldButton, foldButton, itemPosition, subIndex, groupId, deviceId));

            //foldButton
            foldButton.setOnClickListener(new CurtainCloseClickListener(this, foldButton, unfoldButton, stopButton, itemPosition, subIndex, groupId, deviceId));

            // ON selects open, OFF selects close, and any other value, null included, selects
            // stop; the chosen label turns white and the others blue.
            CommandType curtainItemState = curtainItem.getDeviceScene();
            if (curtainItemState == CommandType.ON) {
                unfoldButton.setSelected(true);
                stopButton.setSelected(false);
                foldButton.setSelected(false);
                unfoldText.setTextColor(activity.getResources().getColor(R.color.white));
                stopText.setTextColor(activity.getResources().getColor(R.color.blue));
                closeText.setTextColor(activity.getResources().getColor(R.color.blue));
            } else if (curtainItemState == CommandType.OFF) {
                foldButton.setSelected(true);
                stopButton.setSelected(false);
                unfoldButton.setSelected(false);
                unfoldText.setTextColor(activity.getResources().getColor(R.color.blue));
                stopText.setTextColor(activity.getResources().getColor(R.color.blue));
                closeText.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                stopButton.setSelected(true);
                unfoldButton.setSelected(false);
                foldButton.setSelected(false);
                unfoldText.setTextColor(activity.getResources().getColor(R.color.blue));
                stopText.setTextColor(activity.getResources().getColor(R.color.white));
                closeText.setTextColor(activity.getResources().getColor(R.color.blue));
            }
            // As in LIGHT mode, the curtain page view is added and returned as its own key.
            container.addView(v);
        }
        return v;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager also builds neighbouring pages, which overwrite the shared label fields, so
        // they are pointed back at the page now shown.
        if (mode == DeviceType.CURTAIN) {
            View v = (View) object;
            unfoldText = (TextView) v.findViewById(R.id.unfoldTv);
            closeText = (TextView) v.findViewById(R.id.closeTv);
            stopText = (TextView) v.findViewById(R.id.stopTv);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    public void setScenarioListener(ScenarioActionListener listener) {
        this.scenarioListener = listener;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // In LIGHT mode, 9 items give (9 + 3) / 4 = 3 pages. In other modes there is one page per
        // item.
        if (mode == DeviceType.LIGHT) {
            return (getScenarioCount() + 3) / 4;
        } else {
            return items.size();
        }
    }
}
