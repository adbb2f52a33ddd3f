/*
 * Pages a list of areas into screens of three, each cell showing an area's name, icon and latest
 * temperature and humidity. instantiateItem maps page n to items 3n through 3n+2 and highlights
 * the cell whose index equals selectedPosition, which EnvironmentClickListener updates before
 * calling notifyDataSetChanged. That override arms a countdown so getItemPosition answers
 * POSITION_NONE while the refresh runs, forcing every page to be rebuilt; at other times pages
 * stay in place.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.HumTemp;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;

import java.util.List;

public class EnvironmentPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List items;

    /**
     * These fields hold views of the page instantiated most recently; each new page overwrites
     * them.
     */
    private ImageView areaIcon1;
    private TextView tempText1;
    private TextView humText1;
    private TextView nameText1;
    private TextView tempText2;
    private TextView humText2;
    private TextView tempText3;
    private TextView humText3;
    EnvironmentAreaListener environmentListener;
    /**
     * Absolute index of the highlighted area; it starts at 0, so the first area is highlighted
     * until another is chosen.
     */
    int selectedPosition;
    /**
     * Countdown read by getItemPosition; it is nonzero only while notifyDataSetChanged runs.
     */
    private int pendingRefreshCount = 0;

    public EnvironmentPagerAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Without a sensor reading both values show N/A. When getId() is true the icon comes from
     * IconResolver by internal image index; otherwise a bitmap is loaded by getName(), and if that
     * returns null the layout's own image stays.
     */
    private void bindArea(ImageView areaIcon, TextView nameText, AreaItem it, TextView tempText, TextView humText) {
        nameText.setText(it.getAreaName());

        HumTemp sr = it.getSensorReading();
        if (sr != null) {
            tempText.setText(sr.formatTemp());
            humText.setText(sr.formatHum());
        } else {
            tempText.setText("N/A");
            humText.setText("N/A");
        }

        if (it.getId()) {
            int res = IconResolver.getAreaIcon(it.getInternalImageIndex());
            areaIcon.setImageResource(res);
        } else {
            Bitmap b = BitmapLoader.loadBitmap(it.getName());
            if (b != null) {
                areaIcon.setImageBitmap(b);
            }
        }
    }

    /**
     * Binds one cell and returns whether the index held an area. Past the end the cell loses its
     * listener and the whole group is hidden, so with 4 areas page 1 shows index 3 and hides slots
     * 4 and 5.
     */
    private boolean bindAreaItem(int index, ImageView areaIcon, TextView nameText, View group, TextView tempText, TextView humText) {
        if (index < getAreaCount()) {
            AreaItem it = (AreaItem) items.get(index);
            bindArea(areaIcon, nameText, it, tempText, humText);
            group.setOnClickListener(new EnvironmentClickListener(this, it, index));
            // Only the matching cell is marked selected; every other cell keeps the state it was
            // inflated with.
            if (selectedPosition == index) {
                group.setSelected(true);
            }
            return true;
        } else {
            group.setOnClickListener(null);
            setViewVisibility(group, View.INVISIBLE);
            return false;
        }
    }

    private static void setViewVisibility(View group, int visibility) {
        group.setVisibility(visibility);
    }

    private int getAreaCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each query during a refresh consumes one count and drops that page; starting at
        // Integer.MAX_VALUE, the count cannot run out within a refresh.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        } else {
            // Outside a refresh the base answer, POSITION_UNCHANGED, leaves existing pages as they
            // are.
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View v = activity.getLayoutInflater().inflate(R.layout.enviroment_area_viewpager, (ViewGroup) container, false);
        int p = position;

        // Area 1
        int id = R.id.areagroup1;
        View group1 = v.findViewById(id);
        id = R.id.area1;
        areaIcon1 = (ImageView) v.findViewById(id);
        id = R.id.tempTextView1;
        tempText1 = (TextView) v.findViewById(id);
        id = R.id.humTextView1;
        humText1 = (TextView) v.findViewById(id);
        id = R.id.textView1;
        nameText1 = (TextView) v.findViewById(id);

        p *= 3; // only 3 areas on each page!
        // p is the absolute index of the page's first area, so page 2 starts at 6.
        bindAreaItem(p, areaIcon1, nameText1, group1, tempText1, humText1);

        // Area 2
        id = R.id.areagroup2;
        View group2 = v.findViewById(id);
        id = R.id.area2;
        ImageView areaIcon2 = (ImageView) v.findViewById(id);
        id = R.id.textView2;
        TextView nameText2 = (TextView) v.findViewById(id);
        id = R.id.tempTextView2;
        tempText2 = (TextView) v.findViewById(id);
        id = R.id.humTextView2;
        humText2 = (TextView) v.findViewById(id);

        p += 1;
        bindAreaItem(p, areaIcon2, nameText2, group2, tempText2, humText2);

        // Area 3
        id = R.id.areagroup3;
        View group3 = v.findViewById(id);
        id = R.id.area3;
        ImageView areaIcon3 = (ImageView) v.findViewById(id);
        id = R.id.textView3;
        TextView nameText3 = (TextView) v.findViewById(id);
        id = R.id.tempTextView3;
        tempText3 = (TextView) v.findViewById(id);
        id = R.id.humTextView3;
        humText3 = (TextView) v.findViewById(id);

        p += 1;
        bindAreaItem(p, areaIcon3, nameText3, group3, tempText3, humText3);

        ((ViewGroup) container).addView(v);
        // The page view is its own key, matched by identity in isViewFromObject.
        return v;
    }

    /**
     * Setting this alone redraws nothing; a page uses it only when it is next instantiated.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setEnvironmentListener(EnvironmentAreaListener listener) {
        this.environmentListener = listener;
    }

    /**
     * Only the reference is replaced; page count and contents follow once notifyDataSetChanged is
     * called.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // A null list gives no pages. Otherwise 7 items give (7 + 2) / 3 = 3 pages.
        if (items != null) {
            return (getAreaCount() + 2) / 3;
        }
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms POSITION_NONE for every live page before the base call queries getItemPosition
        // for them, and disarms it afterwards.
        pendingRefreshCount = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
        pendingRefreshCount = 0;
    }

}
