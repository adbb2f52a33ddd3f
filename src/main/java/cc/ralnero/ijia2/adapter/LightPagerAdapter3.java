/*
 * Pages a flat list of AreaItem values through a ViewPager, where each page is a fixed grid of 4,
 * 6, 9 or 12 cells chosen by layoutType. instantiateItem inflates the grid for that type and calls
 * bindPosition once per cell with the absolute list index, which is the page number times the
 * cells per page plus the cell number. bindPosition fills in the name, icon and click handler, or
 * hides the cell when the index is past the end of the list. A click goes through
 * ItemClickListener2, which sets selected and selectedPosition and calls notifyDataSetChanged;
 * that override makes every page report POSITION_NONE, so all pages are rebuilt with the new
 * selection. setLayoutType must be called before the pager asks for pages, because layoutType
 * starts at 0.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.util.BitmapLoader;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.util.ImageUtils;

import java.util.List;

public class LightPagerAdapter3 extends android.support.v4.view.PagerAdapter {

    private Activity activity;
    private List items;
    /**
     * Reassigned for each four-cell page that is built, so these always point at the cells of the
     * most recently instantiated page.
     */
    private ImageView firstImage;
    private TextView firstName;
    /**
     * ItemClickListener2 writes this directly, and it only shows on screen once the next
     * notifyDataSetChanged rebuilds the pages.
     */
    boolean selected = false;
    /**
     * ItemClickListener2 notifies this on each click; while it is null, clicks flip selected but
     * trigger no refresh.
     */
    SelectionListener listener;

    /**
     * Sets the cells per page: 1 gives 4, 2 gives 6, 3 gives 9 and 4 gives 12. getCount treats any
     * other value as 9, but instantiateItem builds nothing for it.
     */
    private int layoutType;

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * The number of getItemPosition calls still to be answered with POSITION_NONE; it is nonzero
     * only while notifyDataSetChanged runs.
     */
    private int pendingResets = 0;

    /**
     * items must hold AreaItem values, because bindPosition casts each one.
     */
    public LightPagerAdapter3(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Leaves items null, so setItems has to run before getCount is called or any page is built.
     */
    public LightPagerAdapter3() {
    }

    /**
     * Fills one cell from ai. The name is always set; the icon comes from a bundled drawable when
     * getId() is true and from a bitmap loaded by name otherwise, and it is grayscaled when
     * getType() is false.
     */
    private void bindItem(ImageView iv, TextView tv, AreaItem ai, List aiList, ImageButton ib) {
        tv.setText(ai.getAreaName());
        // In style 1 every cell except the selected one gets the white background. indexOf finds
        // ai's absolute index through equals, which matches the index that ItemClickListener2
        // stores. Skipped cells keep the background of the freshly inflated layout.
        if (style == 1 && !(selected && items.indexOf(ai) == selectedPosition)) {
            ib.setBackgroundResource(R.drawable.drawable_twelve_white);
        }
        if (ai.getId()) {
            ai.getInternalImageIndex();
            int resId = IconResolver.getAreaIcon(ai.getInternalImageIndex());
            if (ai.getType()) {
                iv.setImageResource(resId);
            } else {
                Bitmap bt = ImageUtils.drawableToBitmap(activity.getResources().getDrawable(resId));
                bt = ImageUtils.toGrayscale(bt);
                iv.setImageBitmap(bt);
            }
        } else {
            Bitmap bt = BitmapLoader.loadBitmap(ai.getName());
            // When no bitmap loads, the image view stays as inflated; every page is built from a
            // new layout, so no old icon can linger.
            if (null != bt) {
                if (!ai.getType()) {
                    bt = ImageUtils.toGrayscale(bt);
                    iv.setImageBitmap(bt);
                } else {
                    iv.setImageBitmap(bt);
                }
            }
        }
    }

    /**
     * Returns false and hides the cell when position is past the end of items, which happens on a
     * partly filled last page. Example: with 10 items and 4 per page, page 2 binds indices 8 and 9
     * and hides the cells for 10 and 11.
     */
    private boolean bindPosition(int position, ImageView iv, TextView tv, ImageButton imgBtn, View viewGroup) {

        boolean validItem = true;

        if (position < getItemCount()) {
            AreaItem ai = (AreaItem) items.get(position);

            List aiList
                    = HomeCache.getInstance().getLightsAtAddress(ai.getAreaId(),
                    ai.getFloorId());

            bindItem(iv, tv, ai, aiList, imgBtn);

            // Each cell gets its own listener that captures the absolute index; that index becomes
            // selectedPosition when the cell is clicked.
            imgBtn.setOnClickListener(new ItemClickListener2(this, ai,
                    position, imgBtn));

            //选中状态更新
            if (selectedPosition == position)
                viewGroup.setSelected(selected);

        } else {

            // A hidden cell gets no click handler. INVISIBLE rather than GONE keeps its space, so
            // the page's grid keeps its shape.
            imgBtn.setOnClickListener(null);
            setViewVisibility(viewGroup, View.INVISIBLE);

            validItem = false;
        }

        return validItem;
    }

    private void setViewVisibility(View layout, int visibility) {

        layout.setVisibility(visibility);
    }

    /**
     * Returns the size of the flat item list, whereas getCount counts pages.
     */
    private int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Counts down only during notifyDataSetChanged. Outside it the counter is 0, so the
        // PagerAdapter default of POSITION_UNCHANGED applies and pages are kept.
        if (pendingResets > 0) {
            pendingResets--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Arms POSITION_NONE for every loaded page during this refresh. This must be set before super,
     * because super triggers the getItemPosition calls.
     */
    @Override
    public void notifyDataSetChanged() {
        pendingResets = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
        // Reset so that getItemPosition calls made outside a refresh keep the existing pages.
        pendingResets = 0;
    }

    /**
     * Returns the inflated layout itself as the page key, which isViewFromObject relies on. A
     * layoutType without a case adds nothing and returns null.
     */
    @Override
    public Object instantiateItem(View container, int position) {

		/*
		 * Inflate the grid layout for the current layout type and bind its cells
		 */

        View layout = null;
        switch (layoutType) {

            case 1: {

                layout = this.activity.getLayoutInflater().inflate(
                        R.layout.light_two_two, (ViewGroup) container,
                        false);

                View inflydatekg = layout.findViewById(R.id.lightgroup1);
                firstImage = (ImageView) layout.findViewById(R.id.lightArea1);
                int Height = this.firstImage.getWidth();
                ImageButton inflyBtnkg = (ImageButton) layout.findViewById(R.id.view1);
                firstName = (TextView) layout.findViewById(R.id.lightAreaname1);
                View inflydatekg2 = layout.findViewById(R.id.lightgroup2);
                secondImage = (ImageView) layout.findViewById(R.id.lightArea2);
                secondName = (TextView) layout.findViewById(R.id.lightAreaname2);
                ImageButton inflyBtnkg2 = (ImageButton) layout.findViewById(R.id.view2);
                View inflydatekg3 = layout.findViewById(R.id.lightgroup3);
                thirdImage = (ImageView) layout.findViewById(R.id.lightArea3);
                thirdName = (TextView) layout
                        .findViewById(R.id.lightAreaname3);
                ImageButton inflyBtnkg3 = (ImageButton) layout.findViewById(R.id.view3);
                View inflydatekg4 = layout.findViewById(R.id.lightgroup4);
                fourthImage = (ImageView) layout.findViewById(R.id.lightArea4);
                fourthName = (TextView) layout
                        .findViewById(R.id.lightAreaname4);
                ImageButton inflyBtnkg4 = (ImageButton) layout.findViewById(R.id.view4);

                // Converts the page index to its first absolute item index, so page 2 starts at
                // item 8; position++ then walks the four cells in order.
                position *= 4;
                bindPosition(position++, firstImage, firstName, inflyBtnkg, inflydatekg);
                bindPosition(position++, secondImage, secondName, inflyBtnkg2, inflydatekg2);
                bindPosition(position++, thirdImage, thirdName, inflyBtnkg3, inflydatekg3);
                bindPosition(position++, fourthImage, fourthName, inflyBtnkg4, inflydatekg4);
                ((ViewGroup) container).addView(layout);
                break;
            }

            case 2: {

                layout = this.activity.getLayoutInflater().inflate(
                        R.layout.twothree, (ViewGroup) container,
                        false);

                View inflydatekg1 = layout.findViewById(R.id.light_six_group1);
                ImageView iv1 = (ImageView) layout.findViewById(R.id.two_three_iv1);
                TextView tv1 = (TextView) layout.findViewById(R.id.two_three_tv1);
                ImageButton imageButton = (ImageButton) layout.findViewById(R.id.imgBtn1);

                View inflydatekg2 = layout.findViewById(R.id.light_six_group2);
                ImageView iv2 = (ImageView) layout.findViewById(R.id.two_three_iv2);
                TextView tv2 = (TextView) layout.findViewById(R.id.two_three_tv2);
                ImageButton imageButton1 = (ImageButton) layout.findViewById(R.id.imgBtn2);

                View inflydatekg3 = layout.findViewById(R.id.light_six_group3);
                ImageView iv3 = (ImageView) layout.findViewById(R.id.two_three_iv3);
                TextView tv3 = (TextView) layout.findViewById(R.id.two_three_tv3);
                ImageButton imageButton2 = (ImageButton) layout.findViewById(R.id.imgBtn3);

                View inflydatekg4 = layout.findViewById(R.id.light_six_group4);
                ImageView iv4 = (ImageView) layout.findViewById(R.id.two_three_iv4);
                TextView tv4 = (TextView) layout.findViewById(R.id.two_three_tv4);
                ImageButton imageButton3 = (ImageButton) layout.findViewById(R.id.imgBtn4);

                View inflydatekg5 = layout.findViewById(R.id.light_six_group5);
                ImageView iv5 = (ImageView) layout.findViewById(R.id.two_three_iv5);
                TextView tv5 = (TextView) layout.findViewById(R.id.two_three_tv5);
                ImageButton imageButton4 = (ImageButton) layout.findViewById(R.id.imgBtn5);

                View inflydatekg6 = layout.findViewById(R.id.light_six_group6);
                ImageView iv6 = (ImageView) layout.findViewById(R.id.two_three_iv6);
                TextView tv6 = (TextView) layout.findViewById(R.id.two_three_tv6);
                ImageButton imageButton5 = (ImageButton) layout.findViewById(R.id.imgBtn6);

                // Six cells per page, so page 1 covers items 6 to 11.
                position *= 6;
                bindPosition(position++, iv1, tv1, imageButton, inflydatekg1);
                bindPosition(position++, iv2, tv2, imageButton1, inflydatekg2);
                bindPosition(position++, iv3, tv3, imageButton2, inflydatekg3);
                bindPosition(position++, iv4, tv4, imageButton3, inflydatekg4);
                bindPosition(position++, iv5, tv5, imageButton4, inflydatekg5);
                bindPosition(position++, iv6, tv6, imageButton5, inflydatekg6);
                ((ViewGroup) container).addView(layout);
                break;
            }
            case 3: {

                layout = this.activity.getLayoutInflater().inflate(
                        R.layout.three_three, (ViewGroup) container,
                        false);


                // The local names count down while the view ids count up. Because imageView9 is
                // bound first, nineIv1 receives the page's first item.
                View inflydatekg9 = layout.findViewById(R.id.ninegroup1);
                ImageView imageView9 = (ImageView) layout.findViewById(R.id.nineIv1);
                TextView textView9 = (TextView) layout.findViewById(R.id.nineTv1);
                ImageButton ib9 = (ImageButton) layout.findViewById(R.id.nineImgBtn1);

                View inflydatekg8 = layout.findViewById(R.id.ninegroup2);
                ImageView imageView8 = (ImageView) layout.findViewById(R.id.nineIv2);
                TextView textView8 = (TextView) layout.findViewById(R.id.nineTv2);
                ImageButton ib8 = (ImageButton) layout.findViewById(R.id.nineImgBtn2);

                View inflydatekg7 = layout.findViewById(R.id.ninegroup3);
                ImageView imageView7 = (ImageView) layout.findViewById(R.id.nineIv3);
                TextView textView7 = (TextView) layout.findViewById(R.id.nineTv3);
                ImageButton ib7 = (ImageButton) layout.findViewById(R.id.nineImgBtn3);

                View inflydatekg6 = layout.findViewById(R.id.ninegroup4);
                ImageView imageView6 = (ImageView) layout.findViewById(R.id.nineIv4);
                TextView textView6 = (TextView) layout.findViewById(R.id.nineTv4);
                ImageButton ib6 = (ImageButton) layout.findViewById(R.id.nineImgBtn4);

                View inflydatekg5 = layout.findViewById(R.id.ninegroup5);
                ImageView imageView5 = (ImageView) layout.findViewById(R.id.nineIv5);
                TextView textView5 = (TextView) layout.findViewById(R.id.nineTv5);
                ImageButton ib5 = (ImageButton) layout.findViewById(R.id.nineImgBtn5);

                View inflydatekg4 = layout.findViewById(R.id.ninegroup6);
                ImageView imageView4 = (ImageView) layout.findViewById(R.id.nineIv6);
                TextView textView4 = (TextView) layout.findViewById(R.id.nineTv6);
                ImageButton ib4 = (ImageButton) layout.findViewById(R.id.nineImgBtn6);

                View inflydatekg3 = layout.findViewById(R.id.ninegroup7);
                ImageView imageView3 = (ImageView) layout.findViewById(R.id.nineIv7);
                TextView textView3 = (TextView) layout.findViewById(R.id.nineTv7);
                ImageButton ib3 = (ImageButton) layout.findViewById(R.id.nineImgBtn7);

                View inflydatekg2 = layout.findViewById(R.id.ninegroup8);
                ImageView imageView2 = (ImageView) layout.findViewById(R.id.nineIv8);
                TextView textView2 = (TextView) layout.findViewById(R.id.nineTv8);
                ImageButton ib2 = (ImageButton) layout.findViewById(R.id.nineImgBtn8);

                View inflydatekg1 = layout.findViewById(R.id.ninegroup9);
                ImageView imageView1 = (ImageView) layout.findViewById(R.id.nineIv9);
                TextView textView1 = (TextView) layout.findViewById(R.id.nineTv9);
                ImageButton ib1 = (ImageButton) layout.findViewById(R.id.nineImgBtn9);

                // Nine cells per page, so page 3 covers items 27 to 35.
                position *= 9;
                bindPosition(position++, imageView9, textView9, ib9, inflydatekg9);
                bindPosition(position++, imageView8, textView8, ib8, inflydatekg8);
                bindPosition(position++, imageView7, textView7, ib7, inflydatekg7);
                bindPosition(position++, imageView6, textView6, ib6, inflydatekg6);
                bindPosition(position++, imageView5, textView5, ib5, inflydatekg5);
                bindPosition(position++, imageView4, textView4, ib4, inflydatekg4);
                bindPosition(position++, imageView3, textView3, ib3, inflydatekg3);
                bindPosition(position++, imageView2, textView2, ib2, inflydatekg2);
                bindPosition(position++, imageView1, textView1, ib1, inflydatekg1);

                ((ViewGroup) container).addView(layout);
                break;
            }

            case 4: {

                layout = this.activity.getLayoutInflater().inflate(
                        R.layout.three_four, (ViewGroup) container,
                        false);

                View inflydatekg12 = layout.findViewById(R.id.twelvegroup1);
                ImageView twelveIv12 = (ImageView) layout.findViewById(R.id.twelveIv1);
                TextView twelveTv12 = (TextView) layout.findViewById(R.id.twelveTv1);
                ImageButton ib12 = (ImageButton) layout.findViewById(R.id.twelveImgBtn1);

                View inflydatekg11 = layout.findViewById(R.id.twelvegroup2);
                ImageView twelveIv11 = (ImageView) layout.findViewById(R.id.twelveIv2);
                TextView twelveTv11 = (TextView) layout.findViewById(R.id.twelveTv2);
                ImageButton ib11 = (ImageButton) layout.findViewById(R.id.twelveImgBtn2);

                View inflydatekg10 = layout.findViewById(R.id.twelvegroup3);
                ImageView twelveIv10 = (ImageView) layout.findViewById(R.id.twelveIv3);
                TextView twelveTv10 = (TextView) layout.findViewById(R.id.twelveTv3);
                ImageButton ib10 = (ImageButton) layout.findViewById(R.id.twelveImgBtn3);

                View inflydatekg9 = layout.findViewById(R.id.twelvegroup4);
                ImageView twelveIv9 = (ImageView) layout.findViewById(R.id.twelveIv4);
                TextView twelveTv9 = (TextView) layout.findViewById(R.id.twelveTv4);
                ImageButton ib9 = (ImageButton) layout.findViewById(R.id.twelveImgBtn4);

                View inflydatekg8 = layout.findViewById(R.id.twelvegroup5);
                ImageView twelveIv8 = (ImageView) layout.findViewById(R.id.twelveIv5);
                TextView twelveTv8 = (TextView) layout.findViewById(R.id.twelveTv5);
                ImageButton ib8 = (ImageButton) layout.findViewById(R.id.twelveImgBtn5);

                View inflydatekg7= layout.findViewById(R.id.twelvegroup6);
                ImageView twelveIv7 = (ImageView) layout.findViewById(R.id.twelveIv6);
                TextView twelveTv7 = (TextView) layout.findViewById(R.id.twelveTv6);
                ImageButton ib7 = (ImageButton) layout.findViewById(R.id.twelveImgBtn6);

                View inflydatekg6 = layout.findViewById(R.id.twelvegroup7);
                ImageView twelveIv6 = (ImageView) layout.findViewById(R.id.twelveIv7);
                TextView twelveTv6 = (TextView) layout.findViewById(R.id.twelveTv7);
                ImageButton ib6 = (ImageButton) layout.findViewById(R.id.twelveImgBtn7);

                View inflydatekg5= layout.findViewById(R.id.twelvegroup8);
                ImageView twelveIv5 = (ImageView) layout.findViewById(R.id.twelveIv8);
                TextView twelveTv5 = (TextView) layout.findViewById(R.id.twelveTv8);
                ImageButton ib5 = (ImageButton) layout.findViewById(R.id.twelveImgBtn8);

                View inflydatekg4 = layout.findViewById(R.id.twelvegroup9);
                ImageView twelveIv4 = (ImageView) layout.findViewById(R.id.twelveIv9);
                TextView twelveTv4 = (TextView) layout.findViewById(R.id.twelveTv9);
                ImageButton ib4 = (ImageButton) layout.findViewById(R.id.twelveImgBtn9);

                View inflydatekg3 = layout.findViewById(R.id.twelvegroup10);
                ImageView twelveIv3 = (ImageView) layout.findViewById(R.id.twelveIv10);
                TextView twelveTv3 = (TextView) layout.findViewById(R.id.twelveTv10);
                ImageButton ib3 = (ImageButton) layout.findViewById(R.id.twelveImgBtn10);

                View inflydatekg2 = layout.findViewById(R.id.twelvegroup11);
                ImageView twelveIv2 = (ImageView) layout.findViewById(R.id.twelveIv11);
                TextView twelveTv2 = (TextView) layout.findViewById(R.id.twelveTv11);
                ImageButton ib2 = (ImageButton) layout.findViewById(R.id.twelveImgBtn11);
                View inflydatekg1 = layout.findViewById(R.id.twelvegroup12);
                ImageView twelveIv1 = (ImageView) layout.findViewById(R.id.twelveIv12);
                TextView twelveTv1 = (TextView) layout.findViewById(R.id.twelveTv12);
                ImageButton ib1= (ImageButton) layout.findViewById(R.id.twelveImgBtn12);
                // Twelve cells per page, so page 1 binds items 12 to 23. Passing the locals named
                // 12 first puts item 12 in twelveIv1.
                position *= 12;
                bindPosition(position++, twelveIv12, twelveTv12, ib12, inflydatekg12);
                bindPosition(position++, twelveIv11, twelveTv11, ib11, inflydatekg11);
                bindPosition(position++, twelveIv10, twelveTv10, ib10, inflydatekg10);
                bindPosition(position++, twelveIv9, twelveTv9, ib9, inflydatekg9);
                bindPosition(position++, twelveIv8, twelveTv8, ib8, inflydatekg8);
                bindPosition(position++, twelveIv7, twelveTv7, ib7, inflydatekg7);
                bindPosition(position++, twelveIv6, twelveTv6, ib6, inflydatekg6);
                bindPosition(position++, twelveIv5, twelveTv5, ib5, inflydatekg5);
                bindPosition(position++, twelveIv4, twelveTv4, ib4, inflydatekg4);
                bindPosition(position++, twelveIv3, twelveTv3, ib3, inflydatekg3);
                bindPosition(position++, twelveIv2, twelveTv2, ib2, inflydatekg2);
                bindPosition(position++, twelveIv1, twelveTv1, ib1, inflydatekg1);

                ((ViewGroup) container).addView(layout);
                break;
            }

            // Other layoutType values inflate no grid, and instantiateItem returns null for them.
            default:
                break;
        }


        return layout;
    }

    /**
     * object is the layout that instantiateItem returned, so removing it undoes that page's
     * addView.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify anything; call notifyDataSetChanged afterwards so the ViewPager sees the new
     * page count and rebinds every page.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Takes effect on screen only after the next notifyDataSetChanged.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // A reference comparison is enough because instantiateItem returns the view itself as its
        // key.
        return view == object;
    }

    @Override
    public int getCount() {
        // The page count is the item count divided by the cells per page, rounded up. For example,
        // 10 items with layoutType 2 give 10 % 6 = 4, so 10 / 6 + 1 = 2 pages; 12 items with
        // layoutType 1 give exactly 3; an empty list gives 0.
        return (layoutType == 1) ? (getItemCount() % 4 == 0 ? getItemCount() / 4
                : getItemCount() / 4 + 1)
                : (layoutType == 2) ? (getItemCount() % 6 == 0 ? getItemCount() / 6
                : getItemCount() / 6 + 1)
                : (layoutType == 3) ? (getItemCount() % 9 == 0 ? getItemCount() / 9
                : getItemCount() / 9 + 1)
                : (layoutType == 4) ? (getItemCount() % 12 == 0 ? getItemCount() / 12
                : getItemCount() / 12 + 1)
                : (getItemCount() % 9 == 0 ? getItemCount() / 9
                : getItemCount() / 9 + 1);
    }

    /**
     * Cells of the most recently built four-cell page, overwritten in the same way as firstImage.
     */
    private ImageView secondImage, thirdImage, fourthImage;
    private TextView secondName, thirdName, fourthName;
    /**
     * An absolute index into items, not a page index. It starts at 0 while selected is false, so
     * cell 0 is set unselected until the first click.
     */
    int selectedPosition;
    /**
     * Only the value 1 changes binding, by giving unselected cells the white button background.
     */
    private int style = 0;

    public void setStyle(int style) {
        this.style = style;
    }
}
