/*
 * Full-screen, focusable device-type picker in which each option TextView maps to a fixed integer
 * code. That code is passed to DeviceTypeListener.onDeviceTypeSelected before the popup closes.
 * All option views, the inner panel and the root share this class as their click listener, so
 * onClick is the single dispatch point, keyed on view id. Taps on the inner panel are ignored,
 * while taps on the root or any other view dismiss without a selection.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

public class AddDeviceTypePopup extends PopupWindow implements OnClickListener {

	private DeviceTypeListener listener;

	private TextView smartSwitchWifiView;
	private TextView smartSwitchZigbeeView;
	
	public AddDeviceTypePopup(Activity activity, DeviceTypeListener listener) {
		super(activity);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.add_device_type_popup, null);
		// The root covers the whole screen behind the panel, and its clicks fall to the default
		// branch and close the popup.
		view.setOnClickListener(this);

		this.listener = listener;

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(this);

		TextView gateway = (TextView) view.findViewById(R.id.gateway);
		gateway.setOnClickListener(this);

		TextView airConverter = (TextView) view.findViewById(R.id.air_converter);
		airConverter.setOnClickListener(this);
		
		TextView socket = (TextView) view.findViewById(R.id.socket);
		socket.setOnClickListener(this);

		TextView airbox = (TextView) view.findViewById(R.id.airbox);
		airbox.setOnClickListener(this);

		TextView wallsocket = (TextView) view.findViewById(R.id.wallsocket);
		TextView wallsocket_485 = (TextView) view.findViewById(R.id.wallsocket_485);
		TextView wallsocket_zigbee = (TextView) view.findViewById(R.id.wallsocket_zigbee);
		wallsocket.setOnClickListener(this);
		wallsocket_485.setOnClickListener(this);
		wallsocket_zigbee.setOnClickListener(this);
		
		TextView converter_wifi = (TextView) view.findViewById(R.id.converter_wifi);
		TextView converter_485 = (TextView) view.findViewById(R.id.converter_485);
		TextView converter_zigbee = (TextView) view.findViewById(R.id.converter_zigbee);
		converter_wifi.setOnClickListener(this);
		converter_485.setOnClickListener(this);
		converter_zigbee.setOnClickListener(this);
		
		smartSwitchWifiView = (TextView) view.findViewById(R.id.smart_switch_wifi);
		smartSwitchZigbeeView = (TextView) view.findViewById(R.id.smart_switch_zigbee);
		smartSwitchWifiView.setOnClickListener(this);
		smartSwitchZigbeeView.setOnClickListener(this);
		
		this.setContentView(view);
		// Filling the parent in both directions lets the root cover the screen, so taps outside
		// the panel reach it.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// A colour resource is wrapped as the window background and painted across the whole
		// full-screen window behind the panel.
		int transparent = activity.getResources().getColor(
				R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(transparent);

		this.setBackgroundDrawable(dw);

		this.update();
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Codes run: gateway 1, socket 2, airbox 3, wall sockets 4 to 6 (plain, 485, zigbee),
		// converters 7 to 9 (wifi, 485, zigbee), smart switches 10 and 11 (wifi, zigbee), and air
		// converter 12. The listener is called before dismiss in every case.
		case R.id.gateway:
			listener.onDeviceTypeSelected(1);
			dismiss();
			break;
		case R.id.socket:
			listener.onDeviceTypeSelected(2);
			dismiss();
			break;
		case R.id.airbox:
			listener.onDeviceTypeSelected(3);
			dismiss();
			break;
		case R.id.wallsocket:
			listener.onDeviceTypeSelected(4);
			dismiss();
			break;
		case R.id.wallsocket_485:
			listener.onDeviceTypeSelected(5);
			dismiss();
			break;
		case R.id.wallsocket_zigbee:
			listener.onDeviceTypeSelected(6);
			dismiss();
			break;
		case R.id.converter_wifi:
			listener.onDeviceTypeSelected(7);
			dismiss();
			break;
		case R.id.converter_485:
			listener.onDeviceTypeSelected(8);
			dismiss();
			break;
		case R.id.converter_zigbee:
			listener.onDeviceTypeSelected(9);
			dismiss();
			break;
		case R.id.smart_switch_wifi:
			listener.onDeviceTypeSelected(10);
			dismiss();
			break;
		case R.id.smart_switch_zigbee:
			listener.onDeviceTypeSelected(11);
			dismiss();
			break;
		case R.id.air_converter:
			listener.onDeviceTypeSelected(12);
			dismiss();
			break;
		// Taps inside the panel but off any option are swallowed here, so they don't fall to
		// default and close the picker.
		case R.id.layout:
			break;

		default:
			dismiss();
			break;
		}
	}
}
