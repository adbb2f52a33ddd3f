/*
 * Adapts a list of com.xm.DeviceInfo objects to rows of a camera picker list: getCount and getItem
 * read the list directly, and getView inflates cam_selection_list_item only for rows with nothing
 * to recycle, keeps their views in a ViewHolder set as the row's tag, then writes the device IP.
 */
package cc.ralnero.ijia2.cam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.ralnero.app.R;
import com.xm.DeviceInfo;

import java.util.List;

//摄像机选择列表的Adapter，每项显示设备的IP

public class CamSelectionAdapter extends BaseAdapter {
	/**
	 * Elements of items must be com.xm.DeviceInfo; getView casts each one, so any other type fails there.
	 */
	private static final String TAG = CamSelectionAdapter.class.getSimpleName();

	/**
	 * Used only to get the LayoutInflater in getView.
	 */
	private Context context;
	private List items;    // 元素为com.xm.DeviceInfo设备信息

	public CamSelectionAdapter(Context c, List items) {
		super();
		this.context = c;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();    
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);   
	}

	@Override
	public long getItemId(int arg0) {
		// indexOf finds the first equal element, so duplicate entries share the id of their first
		// occurrence; for distinct items the id equals the position.
		return items.indexOf(getItem(arg0));
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// A null contentView means there is no row to recycle; otherwise its tag already holds the
		// ViewHolder made on first inflate.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.cam_selection_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.ipTextView = (TextView) contentView
					.findViewById(R.id.ipTextView);
			holder.typeTextView = (TextView) contentView
					.findViewById(R.id.typeTextView);
			holder.checkBox = (CheckBox) contentView
					.findViewById(R.id.checkBox);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		DeviceInfo item = (DeviceInfo) getItem(position);
		// The text is set to item.ip, or cleared when item.ip is null.
		if (item.ip != null)
			holder.ipTextView.setText(item.ip);
		else
			holder.ipTextView.setText("");

		return contentView;
	}

}
