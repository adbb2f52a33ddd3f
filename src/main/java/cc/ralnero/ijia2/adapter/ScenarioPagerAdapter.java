/*
 * Pages a flat list of AutoSceneItem objects into a pager, four scenes per page. instantiateItem
 * inflates one page, and bindSlot fills each of its four slots, or blanks a slot once the list
 * runs out. bindSlot also wires the click and long-press listeners that route events to the one
 * ScenarioPagerListener given to setListener. getItemPosition reports every page as changed, so
 * notifyDataSetChanged rebuilds all pages from the current list.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;

import java.util.List;

public class ScenarioPagerAdapter extends PagerAdapter
{
	private static final String TAG = ScenarioPagerAdapter.class.getSimpleName();
    private Activity activity;
    private List items;
    ScenarioPagerListener listener;

    public ScenarioPagerAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Applies one visibility constant to both the icon and the label of a slot.
     */
    private static void setItemVisibility(ImageView imageView, TextView textView, int colorResId) {
        imageView.setVisibility(colorResId);
        textView.setVisibility(colorResId);
    }

    private static void bindItem(ImageView imageView, TextView textView, ImageView iv_rights,
    		AutoSceneItem item) {
    	imageView.setBackgroundResource(item.getIconResId());
        textView.setText(item.getName());
        // Scenes with mode 2 hide the rights marker; every other mode shows it.
        if (item.getMode() == 2) {
        	iv_rights.setVisibility(View.GONE);
		}else {
			iv_rights.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Fills the slot for an absolute item index and returns whether it held a scene. Each call
     * replaces the page layout's long-press listener, so the fourth slot decides which one stays.
     * A full page keeps LayoutLongClickListener; a page whose last slot is empty keeps
     * EmptySlotLongClickListener.
     */
    private boolean bindSlot(int position, ImageView imageView, TextView textView, ImageView iv_rights,
    		View view, LinearLayout layout) {
        final boolean haveItem;
        if (position < getItemCount()) {
        	final AutoSceneItem item = (AutoSceneItem)items.get(position);
            bindItem(imageView, textView, iv_rights, item);
            view.setOnClickListener(new ScenarioClickListener(this, item));
            view.setOnLongClickListener(new ScenarioLongClickListener(this, item, layout));
            layout.setOnLongClickListener(new LayoutLongClickListener(this, layout));
            haveItem = true;
        } else {
        	// An empty slot gets no tap or long-press handling. Its icon and label are made
        	// INVISIBLE, so the slot still takes up its space and the rights marker is left as
        	// inflated.
        	view.setOnClickListener(null);
        	view.setOnLongClickListener(null);
        	layout.setOnLongClickListener(new EmptySlotLongClickListener(this, layout));
            setItemVisibility(imageView, textView, View.INVISIBLE);
            haveItem = false;
        }
        return haveItem;
    }

    private int getItemCount() {
        return items.size();
    }
    
    @Override
    public int getItemPosition(Object object)
    {
      // Returning POSITION_NONE makes the pager destroy and rebuild every page on
      // notifyDataSetChanged, so removed or reordered scenes show up.
      return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.scenario_list_item, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_all);
        
        View group1 = view.findViewById(R.id.group1);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        ImageView userRights1 = (ImageView) view.findViewById(R.id.userRights1);
        
        View group2 = view.findViewById(R.id.group2);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        ImageView userRights2 = (ImageView) view.findViewById(R.id.userRights2);
        
        View group3 = view.findViewById(R.id.group3);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        ImageView userRights3 = (ImageView) view.findViewById(R.id.userRights3);
        
        View group4 = view.findViewById(R.id.group4);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        TextView textView4 = (TextView) view.findViewById(R.id.textView4);
        ImageView userRights4 = (ImageView) view.findViewById(R.id.userRights4);

        // 每页四个场景
        position *= 4;

        // Page 2 starts at index 8, so its slots bind items 8, 9, 10 and 11.
        bindSlot(position++, imageView1, textView1, userRights1, group1, layout);
        bindSlot(position++, imageView2, textView2, userRights2, group2, layout);
        bindSlot(position++, imageView3, textView3, userRights3, group3, layout);
        bindSlot(position++, imageView4, textView4, userRights4, group4, layout);

        // The page is added here and removed in destroyItem; isViewFromObject depends on the
        // returned key being this same view.
        container.addView(view);

        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView((View) object);
    }
    
    
    public void setListener(ScenarioPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Rounds up, but at least 1 page: 0 items give 1 empty page (its long press still reaches
        // the listener), 4 give 1, and 9 give 3.
        return Math.max(1, (getItemCount() + 3) / 4);
    }
}
