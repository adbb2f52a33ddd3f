/*
 * Pages a list of lights for a ViewPager, four lights to a page. instantiateItem turns a page
 * number into item indexes 4p to 4p+3 and fills each of the four slots through bindPosition.
 * bindPosition shows a light, or a placeholder once the index runs past the list. When the list is
 * null or clicks are off, a single no-click page is shown instead. notifyDataSetChanged and
 * getItemPosition work together so that existing pages are rebuilt after the data changes.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.LightItem;

import java.util.List;

public class LightPagerAdapter extends PagerAdapter{
	
	private Activity activity;
	private List<LightItem> items;
	/**
	 * Holds the most recently inflated page. instantiateItem returns it as the page object, and
	 * isViewFromObject matches it by identity.
	 */
	private View lightView;
	/**
	 * Package-visible, as is pageListener, so other classes in this package can read them.
	 */
	ImageBinder clickListener;
	OnDeviceClickListener pageListener;
	/**
	 * An index into the whole item list, not a page or slot number; the light at this index is
	 * drawn selected.
	 */
	int selectedIndex;
	/**
	 * The number of getItemPosition calls still to be answered with POSITION_NONE;
	 * notifyDataSetChanged sets it.
	 */
	private int pendingRefreshCount = 0;
	private boolean clickable;
	private int pageCursor = 0;
	public LightPagerAdapter(Activity activity, List<LightItem> items,boolean clickable){
		this.activity = activity;
		this.items = items;
		this.clickable = clickable;
	}
	
	private void bindLight(ImageView lightImageView, ImageView brigImageView, TextView textView,TextView biewangshan, LightItem item){
		String name = item.getName();
		int deviceType = item.getDeviceType();
		// Only device types 0x1F and 0x20 show the brightness control.
		if(deviceType == 0x1F || deviceType == 0x20){
			brigImageView.setVisibility(View.VISIBLE);
		}else{
			brigImageView.setVisibility(View.GONE);
		}
		textView.setText(name);
		if(item.isTurnOn()){
			lightImageView.setBackgroundResource(R.drawable.lamp_open);
		}else{
			lightImageView.setBackgroundResource(R.drawable.lamp_close);
		}
	}
	
	private void setPlaceholder(ImageView lightImageView, TextView textView,ImageView bright,int id){
		// Hides both the brightness control and the name, so only the placeholder image remains.
		lightImageView.setBackgroundResource(id);
		bright.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}
	
	private boolean bindPosition(int position, ImageView lightImageView, ImageView brigImageView, TextView textView, View view,TextView biewangshan){
		boolean valid = false;
		// Returns true only when the index holds an item. An index past the end gets the
		// placeholder, and its click listeners are removed.
		if(position < this.getItemCount()){
			LightItem item = this.items.get(position);
			bindLight(lightImageView, brigImageView, textView,biewangshan, item);	
			valid = true;
			
			// Both listeners are built with this adapter, the item and its index in the whole
			// list.
			brigImageView.setOnClickListener(new SelectionClickListener(this, item, position, brigImageView));
			lightImageView.setOnClickListener(new ItemClickListener(this, item, position));
			if(selectedIndex == position){
				lightImageView.setSelected(true);
				brigImageView.setSelected(true);
			}
		}else{
			lightImageView.setOnClickListener(null);
			brigImageView.setOnClickListener(null);
			setPlaceholder(lightImageView, textView,brigImageView, R.drawable.lamp_zhanwei);

		}
		return valid;
	}
	
	private int getItemCount(){
		return items.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		int position = super.getItemPosition(object);
		//数据变化后让已有页面重新创建
		if (0 < pendingRefreshCount) {
			// -2 is PagerAdapter.POSITION_NONE, which makes the ViewPager destroy the page and
			// call instantiateItem again. For example, 9 lights give 3 pages, so after
			// notifyDataSetChanged the next 3 calls answer -2 and later calls return the default.
			position = -2;
			--pendingRefreshCount;
		}
		return position;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
	// The full four-slot page needs a non-empty list and clicks enabled.
	if(items != null && items.size() > 0&&clickable){
			
			lightView = activity.getLayoutInflater().inflate(R.layout.light_up, container, false);
			View group1 = lightView.findViewById(R.id.light_group1);
			ImageView lightImageView1 = (ImageView)lightView.findViewById(R.id.light_iv1);
			ImageView brigImageView1 = (ImageView)lightView.findViewById(R.id.bright_iv1);
			TextView textView1 = (TextView)lightView.findViewById(R.id.light_name1);
			TextView biewangshan1 = (TextView)lightView.findViewById(R.id.biewangshan1);

			View group2 = lightView.findViewById(R.id.light_group2);
			ImageView lightImageView2 = (ImageView)lightView.findViewById(R.id.light_iv2);	
			ImageView brigImageView2 = (ImageView)lightView.findViewById(R.id.bright_iv2);
			TextView textView2 = (TextView)lightView.findViewById(R.id.light_name2);
			TextView biewangshan2 = (TextView)lightView.findViewById(R.id.biewangshan2);
			
			View group3 = lightView.findViewById(R.id.light_group3);
			ImageView lightImageView3 = (ImageView)lightView.findViewById(R.id.light_iv3);
			ImageView brigImageView3 = (ImageView)lightView.findViewById(R.id.bright_iv3);
			TextView textView3 = (TextView)lightView.findViewById(R.id.light_name3);
			TextView biewangshan3 = (TextView)lightView.findViewById(R.id.biewangshan3);
			
			View group4 = lightView.findViewById(R.id.light_group4);
			ImageView lightImageView4 = (ImageView)lightView.findViewById(R.id.light_iv4);	
			ImageView brigImageView4 = (ImageView)lightView.findViewById(R.id.bright_iv4);
			TextView textView4 = (TextView)lightView.findViewById(R.id.light_name4);
			TextView biewangshan4 = (TextView)lightView.findViewById(R.id.biewangshan4);
			// Page p covers item indexes 4p to 4p+3. For page 2 with 9 lights, the first slot
			// shows index 8 and the other three slots show placeholders.
			position *= 4;
			bindPosition(position++, lightImageView1, brigImageView1, textView1,group1,biewangshan1);
			bindPosition(position++, lightImageView2, brigImageView2, textView2,group2,biewangshan2);
			bindPosition(position++, lightImageView3, brigImageView3, textView3,group3,biewangshan3);
			bindPosition(position++, lightImageView4, brigImageView4, textView4,group4,biewangshan4);
			container.addView(lightView);
		}else if(items == null || !clickable){
			lightView = activity.getLayoutInflater().inflate(R.layout.light_no_click, container, false);
            container.addView(lightView);
    	}
		return lightView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		// The page object is the inflated view itself, so it can be removed directly.
		container.removeView((View) object);
	}
	
	public void setOnLightClickListener(ImageBinder listener){
		clickListener = listener;
	}
	
	public void setOnLightListener(OnDeviceClickListener listener){
		pageListener = listener;
	}

	public void setData(List<LightItem> items) {
		// Only swaps the list; the page count and the existing pages refresh after
		// notifyDataSetChanged is called.
		this.items = items;
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Ceiling of the item count divided by 4: 8 lights give 2 pages, 9 lights give 3, and a
		// null list gives 0.
		return items != null ? (getItemCount() % 4 == 0 ? getItemCount() / 4 : getItemCount() / 4 + 1) : 0;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Must be set before the super call, because the ViewPager asks getItemPosition about each
		// existing page while handling that call.
		pendingRefreshCount = getCount();
		super.notifyDataSetChanged();
	}
}
