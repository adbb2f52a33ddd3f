/*
 * Lists PortChannel entries as rows, each with a port label and a checkbox bound to the channel's
 * enabled flag through ThresholdCheckListener.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.PortChannel;

import java.util.List;

public class ThresholdPortAdapter extends BaseAdapter {

	private static final String TAG = ThresholdPortAdapter.class
			.getSimpleName();

	private Context context;
	private List ports;

	public ThresholdPortAdapter(Context context, List ports) {
		this.context = context;
		this.ports = ports;
	}

	@Override
	public int getCount() {
		return ports.size();
	}

	@Override
	public Object getItem(int position) {
		return ports.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal channels share the lower position as
		// their id.
		return ports.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		PortChannel pc = (PortChannel) getItem(position);
		// A new row is inflated on each call, so the checkbox never holds another channel's
		// listener when setChecked runs.
		View view = inflater.inflate(
				R.layout.threshold_port_selection_list_item, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(context.getString(R.string.switch_config_port)
				+ pc.toString());
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
		cb.setOnCheckedChangeListener(new ThresholdCheckListener(this, pc));
		// The listener is attached first, so if this call changes the checkbox, the callback just
		// stores the same value back into pc.
		cb.setChecked(pc.isEnabled());
		return view;
	}

}
