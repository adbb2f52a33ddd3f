/*
 * Pages a flat list of AreaItem into a ViewPager as fixed grids of 4, 6, 9 or 12 cells, with the
 * grid chosen by layoutType. getCount divides the item count by the page size, instantiateItem
 * inflates a new grid for a page and fills each cell through bindCell and bindItem, and
 * destroyItem removes it again. Tapping a cell's button goes through LightClickListener, which
 * calls the LightSelectListener and sets selectedIndex, the shared state that bindCell reads to
 * mark the chosen cell. Changes only appear once pages are rebuilt, which notifyDataSetChanged
 * forces by making getItemPosition report every page as gone.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.AreaItem;

import java.util.List;

public class LightPagerAdapter2 extends PagerAdapter {
    /**
     * AreaItem values in display order. Item i lands on page i / pageSize in cell i % pageSize;
     * for example, with 9 per page, item 20 is the third cell of page 2.
     */
    private List items;
    /**
     * Values 1 to 4 select the grid. The default 0 gives a page size of 0, and therefore no pages,
     * until setLayoutType is called.
     */
    private int layoutType;

    /**
     * While this is positive, getItemPosition answers POSITION_NONE and counts down. Only
     * notifyDataSetChanged makes it positive.
     */
    private int pendingRefresh = 0;
    /**
     * An absolute item index, not a cell index, whose cell is drawn selected. It is written by
     * LightClickListener and setSelectedIndex.
     */
    int selectedIndex;
    /**
     * Package-visible so LightClickListener can call it. It may be null, in which case taps are
     * ignored.
     */
    LightSelectListener listener;

    /**
     * Supplies the layout inflater for every page.
     */
    private Activity activity;
    public LightPagerAdapter2(Activity activity, List items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    /**
     * Binds one cell to an absolute index into items. Cells past the end of the list, as on a
     * partly filled last page, lose their click handler and become INVISIBLE, which keeps their
     * space so the remaining cells stay in their grid places. Returns whether an item was bound.
     */
    private boolean bindCell(int position, ImageView iconView, TextView nameView, ImageButton btn, View container) {
        boolean ret = false;
        if(position < getItemCount()) {
            ret = true;
            final AreaItem item = (AreaItem) items.get(position);
            bindItem(iconView, nameView, item);
            btn.setOnClickListener(new LightClickListener(this, item, position));
            // Selection is only ever set to true here. Pages are freshly inflated on every
            // instantiateItem, so cells start unselected, and a changed selection shows after a
            // rebuild.
            if(selectedIndex == position) {
                container.setSelected(true);
            }
        } else {
            container.setOnClickListener(null);
            setViewVisibility(container, View.INVISIBLE);
        }
        return ret;
    }
    private void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Builds a new page view each time, with no view reuse, adds it to the pager container and
     * returns the view itself as the page key, which isViewFromObject and destroyItem rely on.
     * Each case looks up its cell views by id and binds them to consecutive items starting at
     * position times the page size.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (layoutType) {
            case 1: { // 2_2
                view = (View) activity.getLayoutInflater().inflate(R.layout.light_two_two, container, false);
                View container1 = view.findViewById(R.id.lightgroup1);
                ImageView iconView1 = (ImageView) view.findViewById(R.id.lightArea1);
                TextView nameView1 = (TextView) view.findViewById(R.id.lightAreaname1);
                ImageButton btn1 = (ImageButton) view.findViewById(R.id.view1);
                View container2 = view.findViewById(R.id.lightgroup2);
                ImageView iconView2 = (ImageView) view.findViewById(R.id.lightArea2);
                TextView nameView2 = (TextView) view.findViewById(R.id.lightAreaname2);
                ImageButton btn2 = (ImageButton) view.findViewById(R.id.view2);
                View container3 = view.findViewById(R.id.lightgroup3);
                ImageView iconView3 = (ImageView) view.findViewById(R.id.lightArea3);
                TextView nameView3 = (TextView) view.findViewById(R.id.lightAreaname3);
                ImageButton btn3 = (ImageButton) view.findViewById(R.id.view3);
                View container4 = view.findViewById(R.id.lightgroup4);
                ImageView iconView4 = (ImageView) view.findViewById(R.id.lightArea4);
                TextView nameView4 = (TextView) view.findViewById(R.id.lightAreaname4);
                ImageButton btn4 = (ImageButton) view.findViewById(R.id.view4);

                // This is the first item of the page. For example, page 3 of the 2x2 grid starts
                // at item 12 and covers items 12 to 15.
                int itemIndex = position * 4;
                bindCell(itemIndex++, iconView1, nameView1, btn1, container1);
                bindCell(itemIndex++, iconView2, nameView2, btn2, container2);
                bindCell(itemIndex++, iconView3, nameView3, btn3, container3);
                bindCell(itemIndex++, iconView4, nameView4, btn4, container4);

                container.addView(view);
                break;
            }
            case 2: { // 2_3
                view = (View) activity.getLayoutInflater().inflate(R.layout.twothree, container, false);
                View container1 = view.findViewById(R.id.light_six_group1);
                ImageView iconView1 = (ImageView) view.findViewById(R.id.two_three_iv1);
                TextView nameView1 = (TextView) view.findViewById(R.id.two_three_tv1);
                ImageButton btn1 = (ImageButton) view.findViewById(R.id.imgBtn1);
                View container2 = view.findViewById(R.id.light_six_group2);
                ImageView iconView2 = (ImageView) view.findViewById(R.id.two_three_iv2);
                TextView nameView2 = (TextView) view.findViewById(R.id.two_three_tv2);
                ImageButton btn2 = (ImageButton) view.findViewById(R.id.imgBtn2);
                View container3 = view.findViewById(R.id.light_six_group3);
                ImageView iconView3 = (ImageView) view.findViewById(R.id.two_three_iv3);
                TextView nameView3 = (TextView) view.findViewById(R.id.two_three_tv3);
                ImageButton btn3 = (ImageButton) view.findViewById(R.id.imgBtn3);
                View container4 = view.findViewById(R.id.light_six_group4);
                ImageView iconView4 = (ImageView) view.findViewById(R.id.two_three_iv4);
                TextView nameView4 = (TextView) view.findViewById(R.id.two_three_tv4);
                ImageButton btn4 = (ImageButton) view.findViewById(R.id.imgBtn4);
                View container5 = view.findViewById(R.id.light_six_group5);
                ImageView iconView5 = (ImageView) view.findViewById(R.id.two_three_iv5);
                TextView nameView5 = (TextView) view.findViewById(R.id.two_three_tv5);
                ImageButton btn5 = (ImageButton) view.findViewById(R.id.imgBtn5);
                View container6 = view.findViewById(R.id.light_six_group6);
                ImageView iconView6 = (ImageView) view.findViewById(R.id.two_three_iv6);
                TextView nameView6 = (TextView) view.findViewById(R.id.two_three_tv6);
                ImageButton btn6 = (ImageButton) view.findViewById(R.id.imgBtn6);

                // Page 1 of the 2x3 grid covers items 6 to 11. With only 10 items, cells 5 and 6
                // get indices 10 and 11 and are hidden.
                int itemIndex = position * 6;
                bindCell(itemIndex++, iconView1, nameView1, btn1, container1);
                bindCell(itemIndex++, iconView2, nameView2, btn2, container2);
                bindCell(itemIndex++, iconView3, nameView3, btn3, container3);
                bindCell(itemIndex++, iconView4, nameView4, btn4, container4);
                bindCell(itemIndex++, iconView5, nameView5, btn5, container5);
                bindCell(itemIndex++, iconView6, nameView6, btn6, container6);

                container.addView(view);
                break;
            }
            case 3: { // 3_3
                view = (View) activity.getLayoutInflater().inflate(R.layout.three_three, container, false);
                View container1 = view.findViewById(R.id.ninegroup1);
                ImageView iconView1 = (ImageView) view.findViewById(R.id.nineIv1);
                TextView nameView1 = (TextView) view.findViewById(R.id.nineTv1);
                ImageButton btn1 = (ImageButton) view.findViewById(R.id.nineImgBtn1);
                View container2 = view.findViewById(R.id.ninegroup2);
                ImageView iconView2 = (ImageView) view.findViewById(R.id.nineIv2);
                TextView nameView2 = (TextView) view.findViewById(R.id.nineTv2);
                ImageButton btn2 = (ImageButton) view.findViewById(R.id.nineImgBtn2);
                View container3 = view.findViewById(R.id.ninegroup3);
                ImageView iconView3 = (ImageView) view.findViewById(R.id.nineIv3);
                TextView nameView3 = (TextView) view.findViewById(R.id.nineTv3);
                ImageButton btn3 = (ImageButton) view.findViewById(R.id.nineImgBtn3);
                View container4 = view.findViewById(R.id.ninegroup4);
                ImageView iconView4 = (ImageView) view.findViewById(R.id.nineIv4);
                TextView nameView4 = (TextView) view.findViewById(R.id.nineTv4);
                ImageButton btn4 = (ImageButton) view.findViewById(R.id.nineImgBtn4);
                View container5 = view.findViewById(R.id.ninegroup5);
                ImageView iconView5 = (ImageView) view.findViewById(R.id.nineIv5);
                TextView nameView5 = (TextView) view.findViewById(R.id.nineTv5);
                ImageButton btn5 = (ImageButton) view.findViewById(R.id.nineImgBtn5);
                View container6 = view.findViewById(R.id.ninegroup6);
                ImageView iconView6 = (ImageView) view.findViewById(R.id.nineIv6);
                TextView nameView6 = (TextView) view.findViewById(R.id.nineTv6);
                ImageButton btn6 = (ImageButton) view.findViewById(R.id.nineImgBtn6);
                View container7 = view.findViewById(R.id.ninegroup7);
                ImageView iconView7 = (ImageView) view.findViewById(R.id.nineIv7);
                TextView nameView7 = (TextView) view.findViewById(R.id.nineTv7);
                ImageButton btn7 = (ImageButton) view.findViewById(R.id.nineImgBtn7);
                View container8 = view.findViewById(R.id.ninegroup8);
                ImageView iconView8 = (ImageView) view.findViewById(R.id.nineIv8);
                TextView nameView8 = (TextView) view.findViewById(R.id.nineTv8);
                ImageButton btn8 = (ImageButton) view.findViewById(R.id.nineImgBtn8);
                View container9 = view.findViewById(R.id.ninegroup9);
                ImageView iconView9 = (ImageView) view.findViewById(R.id.nineIv9);
                TextView nameView9 = (TextView) view.findViewById(R.id.nineTv9);
                ImageButton btn9 = (ImageButton) view.findViewById(R.id.nineImgBtn9);

                // For example, page 2 of the 3x3 grid starts at item 18.
                int itemIndex = position * 9;
                bindCell(itemIndex++, iconView1, nameView1, btn1, container1);
                bindCell(itemIndex++, iconView2, nameView2, btn2, container2);
                bindCell(itemIndex++, iconView3, nameView3, btn3, container3);
                bindCell(itemIndex++, iconView4, nameView4, btn4, container4);
                bindCell(itemIndex++, iconView5, nameView5, btn5, container5);
                bindCell(itemIndex++, iconView6, nameView6, btn6, container6);
                bindCell(itemIndex++, iconView7, nameView7, btn7, container7);
                bindCell(itemIndex++, iconView8, nameView8, btn8, container8);
                bindCell(itemIndex++, iconView9, nameView9, btn9, container9);

                container.addView(view);
                break;
            }
            case 4: { // 3_4
                view = (View) activity.getLayoutInflater().inflate(R.layout.three_four, container, false);
                View container1 = view.findViewById(R.id.twelvegroup1);
                ImageView iconView1 = (ImageView) view.findViewById(R.id.twelveIv1);
                TextView nameView1 = (TextView) view.findViewById(R.id.twelveTv1);
                ImageButton btn1 = (ImageButton) view.findViewById(R.id.twelveImgBtn1);
                View container2 = view.findViewById(R.id.twelvegroup2);
                ImageView iconView2 = (ImageView) view.findViewById(R.id.twelveIv2);
                TextView nameView2 = (TextView) view.findViewById(R.id.twelveTv2);
                ImageButton btn2 = (ImageButton) view.findViewById(R.id.twelveImgBtn2);
                View container3 = view.findViewById(R.id.twelvegroup3);
                ImageView iconView3 = (ImageView) view.findViewById(R.id.twelveIv3);
                TextView nameView3 = (TextView) view.findViewById(R.id.twelveTv3);
                ImageButton btn3 = (ImageButton) view.findViewById(R.id.twelveImgBtn3);
                View container4 = view.findViewById(R.id.twelvegroup4);
                ImageView iconView4 = (ImageView) view.findViewById(R.id.twelveIv4);
                TextView nameView4 = (TextView) view.findViewById(R.id.twelveTv4);
                ImageButton btn4 = (ImageButton) view.findViewById(R.id.twelveImgBtn4);
                View container5 = view.findViewById(R.id.twelvegroup5);
                ImageView iconView5 = (ImageView) view.findViewById(R.id.twelveIv5);
                TextView nameView5 = (TextView) view.findViewById(R.id.twelveTv5);
                ImageButton btn5 = (ImageButton) view.findViewById(R.id.twelveImgBtn5);
                View container6 = view.findViewById(R.id.twelvegroup6);
                ImageView iconView6 = (ImageView) view.findViewById(R.id.twelveIv6);
                TextView nameView6 = (TextView) view.findViewById(R.id.twelveTv6);
                ImageButton btn6 = (ImageButton) view.findViewById(R.id.twelveImgBtn6);
                View container7 = view.findViewById(R.id.twelvegroup7);
                ImageView iconView7 = (ImageView) view.findViewById(R.id.twelveIv7);
                TextView nameView7 = (TextView) view.findViewById(R.id.twelveTv7);
                ImageButton btn7 = (ImageButton) view.findViewById(R.id.twelveImgBtn7);
                View container8 = view.findViewById(R.id.twelvegroup8);
                ImageView iconView8 = (ImageView) view.findViewById(R.id.twelveIv8);
                TextView nameView8 = (TextView) view.findViewById(R.id.twelveTv8);
                ImageButton btn8 = (ImageButton) view.findViewById(R.id.twelveImgBtn8);
                View container9 = view.findViewById(R.id.twelvegroup9);
                ImageView iconView9 = (ImageView) view.findViewById(R.id.twelveIv9);
                TextView nameView9 = (TextView) view.findViewById(R.id.twelveTv9);
                ImageButton btn9 = (ImageButton) view.findViewById(R.id.twelveImgBtn9);
                View container10 = view.findViewById(R.id.twelvegroup10);
                ImageView iconView10 = (ImageView) view.findViewById(R.id.twelveIv10);
                TextView nameView10 = (TextView) view.findViewById(R.id.twelveTv10);
                ImageButton btn10 = (ImageButton) view.findViewById(R.id.twelveImgBtn10);
                View container11 = view.findViewById(R.id.twelvegroup11);
                ImageView iconView11 = (ImageView) view.findViewById(R.id.twelveIv11);
                TextView nameView11 = (TextView) view.findViewById(R.id.twelveTv11);
                ImageButton btn11 = (ImageButton) view.findViewById(R.id.twelveImgBtn11);
                View container12 = view.findViewById(R.id.twelvegroup12);
                ImageView iconView12 = (ImageView) view.findViewById(R.id.twelveIv12);
                TextView nameView12 = (TextView) view.findViewById(R.id.twelveTv12);
                ImageButton btn12 = (ImageButton) view.findViewById(R.id.twelveImgBtn12);

                // For example, page 1 of the 3x4 grid covers items 12 to 23.
                int itemIndex = position * 12;
                bindCell(itemIndex++, iconView1, nameView1, btn1, container1);
                bindCell(itemIndex++, iconView2, nameView2, btn2, container2);
                bindCell(itemIndex++, iconView3, nameView3, btn3, container3);
                bindCell(itemIndex++, iconView4, nameView4, btn4, container4);
                bindCell(itemIndex++, iconView5, nameView5, btn5, container5);
                bindCell(itemIndex++, iconView6, nameView6, btn6, container6);
                bindCell(itemIndex++, iconView7, nameView7, btn7, container7);
                bindCell(itemIndex++, iconView8, nameView8, btn8, container8);
                bindCell(itemIndex++, iconView9, nameView9, btn9, container9);
                bindCell(itemIndex++, iconView10, nameView10, btn10, container10);
                bindCell(itemIndex++, iconView11, nameView11, btn11, container11);
                bindCell(itemIndex++, iconView12, nameView12, btn12, container12);

                container.addView(view);
                break;
            }
        }
        // For a layoutType outside 1 to 4 this is null, but getCount then reports 0 pages, so the
        // pager never asks for one.
        return view;
    }

    /**
     * Writes the item's area name, then picks the icon source from item.getId(). When it is true,
     * IconResolver turns getInternalImageIndex() into a built-in drawable; when it is false, a
     * bitmap is loaded from the path returned by getName(). A null bitmap leaves the image view
     * with whatever the layout gave it.
     */
    private void bindItem(ImageView iconView, TextView nameView, AreaItem item) {
        final String name1 = item.getAreaName();
        nameView.setText(name1);
        if(item.getId()) {
            int iconImgs = item.getInternalImageIndex();
            iconView.setImageResource(IconResolver.getAreaIcon(iconImgs));
        } else {
            final String iconPath = item.getName();
            final Bitmap icon = BitmapLoader.loadBitmap(iconPath);
            if(icon != null) {
                iconView.setImageBitmap(icon);
            }
        }
    }

    /**
     * Takes effect on the next getCount and instantiateItem. Pages already built keep their old
     * grid until notifyDataSetChanged rebuilds them.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check, which matches instantiateItem returning the page view as its key.
        return view == object;
    }

    public void setListener(LightSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the pager. Call notifyDataSetChanged afterwards so that the page count and
     * page contents follow the new list.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every current page has to be rebuilt once after a change
        pendingRefresh = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
        // Reset straight after, so position queries outside a refresh fall back to the default
        // answer and pages are not rebuilt on other pager updates.
        pendingRefresh = 0;
    }

    @Override
    public int getItemPosition(Object object) {
        int ret;
        // ViewPager calls this for each live page while it handles the data-set change.
        // POSITION_NONE tells it the page is gone, so it calls destroyItem and then
        // instantiateItem for that position.
        if(pendingRefresh > 0) {
            pendingRefresh--;
            ret = PagerAdapter.POSITION_NONE;
        } else {
            // PagerAdapter's default answer, POSITION_UNCHANGED, keeps the existing page view.
            ret = super.getItemPosition(object);
        }
        return ret;
    }

    @Override
    public int getCount() {
        int count = 0;
        if(items != null) {
            int pageSize = getPageSize();
            // Rounds up. For example, 10 items with 4 per page gives (10 + 3) / 4 = 3 pages, the
            // last holding items 8 and 9; an empty list gives 0 pages.
            count = pageSize > 0 ? (getItemCount() + pageSize - 1) / pageSize : 0;
        }
        return count;
    }

    private int getItemCount() {
        // Assumes items is non-null, which getCount checks before calling.
        return items.size();
    }

    private int getPageSize() {
        // The number of cells per page for each layoutType, matching how many cells
        // instantiateItem binds in the same case.
        switch (layoutType) {
            case 1: return 4;
            case 2: return 6;
            case 3: return 9;
            case 4: return 12;
            default: return 0;
        }
    }

    /**
     * Stores an absolute item index. Like setItems, it does not rebuild pages, so the highlight
     * moves only on the next instantiateItem or notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
