/*
 * Pages a list of CurtainItem entries two per page in a ViewPager, each row holding a name and
 * open, stop and close buttons. instantiateItem inflates a page and binds items index*2 and
 * index*2+1 through bindCurtainRow, where bindCurtainState highlights the button matching the
 * item's last command. Each button gets a listener that sends ON, STOP or OFF for that curtain.
 * notifyDataSetChanged and getItemPosition share forceRefreshCount so that, after a data change,
 * pages already shown are reported as gone and rebuilt.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.protocol.CommandType;

import java.util.List;

public class CurtainPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List items;

    /**
     * Number of getItemPosition calls that must still answer POSITION_NONE; set by
     * notifyDataSetChanged and counted down to zero.
     */
    private int forceRefreshCount = 0;

    public CurtainPagerAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    private void setLayoutVisibility(RelativeLayout layout, int visibility) {
		layout.setVisibility(visibility);
    }

    private void bindCurtainState(
            TextView name,
            ImageView iconUp,
            TextView textUp,
            ImageView iconStop,
            TextView textStop,
            ImageView iconDown,
            TextView textDown,
            CurtainItem item) {

        name.setText(item.getName());

        // ON selects the open button, OFF the close button, and any other state, null included,
        // the stop button; the selected button's label turns white and the other two turn blue.
        CommandType state = item.getDeviceScene();
        if(state == CommandType.ON) {
        	iconUp.setSelected(true);
        	iconStop.setSelected(false);
        	iconDown.setSelected(false);
        	textUp.setTextColor(activity.getResources().getColor(R.color.white));
        	textStop.setTextColor(activity.getResources().getColor(R.color.blue));
        	textDown.setTextColor(activity.getResources().getColor(R.color.blue));
        } else if(state == CommandType.OFF) {
        	iconDown.setSelected(true);
        	iconUp.setSelected(false);
        	iconStop.setSelected(false);
        	textUp.setTextColor(activity.getResources().getColor(R.color.blue));
        	textStop.setTextColor(activity.getResources().getColor(R.color.blue));
        	textDown.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
           	iconStop.setSelected(true);
        	iconUp.setSelected(false);
        	iconDown.setSelected(false);
        	textUp.setTextColor(activity.getResources().getColor(R.color.blue));
        	textStop.setTextColor(activity.getResources().getColor(R.color.white));
        	textDown.setTextColor(activity.getResources().getColor(R.color.blue));
        }
    }

    /**
     * Binds item index into one row and returns true, or hides the row and returns false when
     * index is past the end of the list.
     */
    private boolean bindCurtainRow(
            int index,
            TextView name,
            ImageView iconUp,
            ImageView iconStop,
            ImageView iconDown,
            TextView textUp,
            TextView textStop,
            TextView textDown,
            RelativeLayout rowLayout) {

        boolean showButtons = false;
        if (index < getItemCount()) {
            CurtainItem item = (CurtainItem)items.get(index);

            bindCurtainState(name, iconUp, textUp, iconStop, textStop, iconDown, textDown, item);
            showButtons = true;

            // The listeners take these in the order deviceId, roomId, channelId, groupId, so they
            // receive the resolved switch id, the device id, the device kind and the resolved room
            // id.
            final int sId      = item.getResolvedRoomId();
            final int switchId = item.getResolvedSwitchId();
            final int roomId   = item.getDeviceId();
            final int m        = item.getDevice().getKind();

            /*
             * Curtain up on clicked
             */
            iconUp.setOnClickListener(new CurtainOpenListener(this, switchId, roomId, m, sId));
            /*
             * Curtain stop on clicked
             */
            iconStop.setOnClickListener(new CurtainStopListener(this, switchId, roomId, m, sId));
            /*
             * Curtain down on clicked
             */
            iconDown.setOnClickListener(new CurtainCloseListener(this, switchId, roomId, m, sId));

        } else {
            // INVISIBLE keeps the empty row's space, so a lone last curtain sits where the first
            // row sits on full pages.
            setLayoutVisibility(rowLayout, View.INVISIBLE);
        }

        return showButtons;
    }

	private int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object)
	{
	    // -2 is PagerAdapter.POSITION_NONE, which makes the pager destroy and re-create the page;
	    // once the counter reaches zero the default answer, POSITION_UNCHANGED, is used.
	    int ret = -2;
	    if (forceRefreshCount > 0) {
	        forceRefreshCount --;
	    } else {
	        ret = super.getItemPosition(object);
	    }
	    return ret;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index)
	{
        LayoutInflater lf = activity.getLayoutInflater();
        View view = lf.inflate(R.layout.curtain_item, container, false);

        RelativeLayout rowlayout1 = (RelativeLayout)view.findViewById(R.id.curtain_group1);
        TextView name1 = (TextView)view.findViewById(R.id.curtain_name1);
        ImageView iconUp1 = (ImageView)view.findViewById(R.id.curtain_open_iv1);
        TextView textUp1 = (TextView)view.findViewById(R.id.open_tv1);
        TextView textStop1 = (TextView)view.findViewById(R.id.stop_tv1);
        TextView textDown1 = (TextView)view.findViewById(R.id.close_tv1);
        ImageView iconDown1 = (ImageView)view.findViewById(R.id.curtain_close_iv1);
        ImageView iconStop1 = (ImageView)view.findViewById(R.id.curtain_stop_iv1);

        RelativeLayout rowlayout2 = (RelativeLayout)view.findViewById(R.id.curtain_group2);
        TextView name2 = (TextView)view.findViewById(R.id.curtain_name2);
        ImageView iconUp2 = (ImageView)view.findViewById(R.id.curtain_open_iv2);
        ImageView iconStop2 = (ImageView)view.findViewById(R.id.curtain_stop_iv2);
        ImageView iconDown2 = (ImageView)view.findViewById(R.id.curtain_close_iv2);
        TextView textUp2 = (TextView)view.findViewById(R.id.open_tv2);
        TextView textStop2 = (TextView)view.findViewById(R.id.stop_tv2);
        TextView textDown2 = (TextView)view.findViewById(R.id.close_tv2);

        // Page 2 binds items 4 and 5; on the last page of an odd-length list the second index is
        // past the end, so that row is hidden.
        int index2 = index*2;
        int index3 = index2+1;

        bindCurtainRow(
                index2, name1,
                iconUp1, iconStop1, iconDown1,
                textUp1, textStop1, textDown1,
                rowlayout1);

        bindCurtainRow(
                index3, name2,
                iconUp2, iconStop2, iconDown2,
                textUp2, textStop2, textDown2,
                rowlayout2);

        // The page view itself is the key object, which isViewFromObject matches by identity and
        // destroyItem removes.
        container.addView(view);
	    return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}

	/**
	 * Does not notify; calling notifyDataSetChanged afterwards re-counts the pages and rebuilds
	 * the ones on screen.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public boolean isViewFromObject(View object, Object item) {
		return object == item;
	}

	@Override
	public int getCount() {
	    if (items == null) {
	        return 0;
	    } else  {
	        // two curtains per page
	        return (getItemCount() + 1) / 2;
	    }
	}

	@Override
	public void notifyDataSetChanged() {
	    // The count is taken before the pager queries positions, giving one POSITION_NONE answer
	    // for each page of the current list.
	    forceRefreshCount = this.getCount();
	    super.notifyDataSetChanged();
	};
}
