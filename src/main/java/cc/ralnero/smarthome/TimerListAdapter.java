/*
 * Fills the timer list from TimerItem objects using the view-holder pattern. Each row shows the
 * repeat text, the open and close times and an on/off image. One shared click listener serves the
 * images, and a position tag tells it which row was tapped.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.List;

public class TimerListAdapter extends BaseAdapter {

	private static final String TAG = TimerListAdapter.class.getSimpleName();
	private Context context;
	private List items;
	private View.OnClickListener clickListener;
	private boolean selectionMode = false;
	
	public TimerListAdapter(Context context, List items, View.OnClickListener listener) {
		
		this.context = context;
		this.items = items;
		this.clickListener = listener;
		
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first matching position, so the same item placed twice gets the
		// lower position as its id.
		return this.items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		TimerItemHolder holder;

		if(convertView == null) {

			convertView = inflater.inflate(R.layout.timer_list_item, parent, false);
			holder = new TimerItemHolder();
			holder.dayText = (TextView) convertView.findViewById(R.id.dayTextView);
			holder.openTimeText = (TextView) convertView.findViewById(R.id.open_time);
			holder.closeTimeText = (TextView) convertView.findViewById(R.id.close_time);
			holder.switchImage = (ImageView) convertView.findViewById(R.id.onoffImageView);
			// The listener is attached only when a row is first inflated; recycled rows keep it.
			holder.switchImage.setOnClickListener(clickListener);
			convertView.setTag(holder);

		} else {

			holder = (TimerItemHolder) convertView.getTag();

		}


		TimerItem timer = (TimerItem) getItem(position);

		holder.dayText.setText(timer.getRepeatText(context));
		
		// The adapter checks for an open or close action itself and uses a padded " --:-- "
		// placeholder, not TimerItem's getOpenTime or getCloseTime.
		if(timer.getTimer().isOpenAction() == true) {
			
			holder.openTimeText.setText(timer.getOpenTimeText());
			
		} else {
			
			holder.openTimeText.setText(" --:-- ");
			
		}
		
		if(timer.getTimer().isCloseAction() == true) {
			
			holder.closeTimeText.setText(timer.getCloseTimeText());
			
		} else {
			
			holder.closeTimeText.setText(" --:-- ");
			
		}
		// The selected state mirrors whether the timer is enabled.
		holder.switchImage.setSelected(timer.getTimer().isEnabled());
		
		// The tag is reset on every bind, because a recycled row can move to a new position and
		// the shared listener reads the row from it.
		holder.switchImage.setTag(Integer.valueOf(position));

		return convertView;
	}
}
