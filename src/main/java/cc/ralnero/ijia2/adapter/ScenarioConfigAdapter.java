/*
 * Backs a list of Scenario items and draws each one as a row with its name, a one-line summary of
 * its action and a colored icon. getView picks the summary from the scenario's action type,
 * reading an actions map whose keys and value types depend on that type. For controller-button
 * actions it asks ControllerDao for the remote type, then getButtonText maps the button code to a
 * label. Rows alternate between a left and a right layout by position.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Scenario;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScenarioConfigAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = ScenarioConfigAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Set by getView's cases 10 and 11 to the remote type of the row being bound, so it holds the
	 * last bound row's value.
	 */
	private int deviceType;
	private List items;
	private String itemName;

	/**
	 * The list is kept by reference. A null list gives zero rows in getCount, but getItem would
	 * throw on it.
	 */
	public ScenarioConfigAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Maps a remote type (1, 2, 3 or 5) and a button code to a string resource. An unknown type or
	 * code falls back to controller_tv_button_no. The same code means different buttons per type:
	 * (1, 12) gives volume minus, but (2, 12) gives power.
	 */
	private String getButtonText(int deviceType, int buttonCode) {

		int stringId;

		switch (deviceType) {

			case 1:// TV
				switch (buttonCode) {
					case 10:
						stringId = R.string.controller_tv_button_power;
						break;
					case 11:
						stringId = R.string.controller_tv_button_volumeplus;
						break;
					case 12:
						stringId = R.string.controller_tv_button_volumeminus;
						break;
					case 13:
						stringId = R.string.controller_tv_button_topimg;
						break;
					case 14:
						stringId = R.string.controller_tv_button_leftimg;
						break;
					case 15:
						stringId = R.string.controller_tv_button_rightimg;
						break;
					case 16:
						stringId = R.string.controller_tv_button_bottomimg;
						break;
					case 17:
						stringId = R.string.controller_tv_button_centerimg;
						break;
					case 18:
						stringId = R.string.controller_tv_button_menu;
						break;
					default:
						stringId = R.string.controller_tv_button_no;
						break;
					}
				break;

			// In this table, codes 37 through 45 all share the custom-button label.
			case 2: // stb
				switch (buttonCode) {
					case 12:
						stringId = R.string.controller_tv_button_power;
						break;
					case 10:
						stringId = R.string.controller_tv_button_volumeplus;
						break;
					case 11:
					case 15:
					case 16:
						stringId = R.string.controller_tv_button_volumeminus;
						break;
					case 13:
						stringId = R.string.controller_tv_button_channelplus;
						break;
					case 14:
						stringId = R.string.controller_tv_button_channelminus;
						break;
					case 18:
						stringId = R.string.controller_tv_button_silence;
						break;
					case 17:
						stringId = R.string.controller_tv_button_return_tv;
						break;
					case 19:
						stringId = R.string.controller_tv_button_topimg;
						break;
					case 20:
						stringId = R.string.controller_tv_button_leftimg;
						break;
					case 21:
						stringId = R.string.controller_tv_button_rightimg;
						break;
					case 22:
						stringId = R.string.controller_tv_button_bottomimg;
						break;
					case 23:
						stringId = R.string.controller_tv_button_centerimg;
						break;
					case 24:
						stringId = R.string.controller_tv_button_menu;
						break;
					case 25:
						stringId = R.string.controller_stb_button_figure1;
						break;
					case 26:
						stringId = R.string.controller_stb_button_figure2;
						break;
					case 27:
						stringId = R.string.controller_stb_button_figure3;
						break;
					case 28:
						stringId = R.string.controller_stb_button_figure4;
						break;
					case 29:
						stringId = R.string.controller_stb_button_figure5;
						break;
					case 30:
						stringId = R.string.controller_stb_button_figure6;
						break;
					case 31:
						stringId = R.string.controller_stb_button_figure7;
						break;
					case 32:
						stringId = R.string.controller_stb_button_figure8;
						break;
					case 33:
						stringId = R.string.controller_stb_button_figure9;
						break;
					case 34:
						stringId = R.string.controller_stb_button_figure10;
						break;
					case 35:
						stringId = R.string.controller_stb_button_figure11;
						break;
					case 36:
						stringId = R.string.controller_stb_button_figure12;
						break;
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
						stringId = R.string.controller_stb_button_custom;
						break;
					default:
						stringId = R.string.controller_tv_button_no;
						break;
					}
				break;

			// Codes 1 to 5 are single modes, while 14 is the mode button itself.
			case 3: // air conditioner
				switch (buttonCode) {

					case 14:
						stringId = R.string.controller_air_button_mode;
						break;
					case 1:
						stringId = R.string.controller_air_button_mode_auto;
						break;
					case 2:
						stringId = R.string.controller_air_button_mode_cool;
						break;
					case 4:
						stringId = R.string.controller_air_button_mode_warm;
						break;
					case 5:
						stringId = R.string.controller_air_button_mode_wind;
						break;
					case 3:
						stringId = R.string.controller_air_button_mode_dry;
						break;
					case 13:
						stringId = R.string.controller_air_button_wind;
						break;
					case 10:
						stringId = R.string.controller_air_button_sweep;
						break;
					case 15:
						stringId = R.string.controller_air_button_temp_down;
						break;
					case 12:
						stringId = R.string.controller_air_button_temp_up;
						break;
					case 11:
						stringId = R.string.controller_air_button_switch;
						break;
					default:
						stringId = R.string.controller_tv_button_no;
						break;

					}
				break;

			case 4: // custom controller, names come from a string array
				// The label is read at index buttonCode - 1, so code 1 reads element 0. Code 0, or
				// a code past the array's length, throws ArrayIndexOutOfBoundsException.
				return context.getResources().getStringArray(R.array.controller_custom_names)[buttonCode - 1];

			// Type 5 has its own code table, which adds home, back and menu.
			case 5:

				switch (buttonCode) {
				
					case 11:
						stringId = R.string.controller_tv_button_power;
						break;
					case 20:
						stringId = R.string.controller_tv_button_volumeplus;
						break;
					case 21:
						stringId = R.string.controller_tv_button_volumeminus;
						break;
					case 12:
						stringId = R.string.controller_tv_button_topimg;
						break;
					case 14:
						stringId = R.string.controller_tv_button_leftimg;
						break;
					case 15:
						stringId = R.string.controller_tv_button_rightimg;
						break;
					case 13:
						stringId = R.string.controller_tv_button_bottomimg;
						break;
					case 16:
						stringId = R.string.controller_tv_button_centerimg;
						break;
				    case 17:
						stringId = R.string.controller_mi_button_home;
						break;
				    case 18:
						stringId = R.string.controller_mi_button_back;
						break;
				    case 19:
						stringId = R.string.controller_mi_button_menu;
						break;
				    default:
						stringId = R.string.controller_tv_button_no;
						break;
					
					}
				break;
			default:
				stringId = R.string.controller_tv_button_no;
				break;

			}

		// Every branch except type 4 ends at this single resource lookup.
		return context.getResources().getString(stringId);
	}

	/**
	 * True applies the app color and false applies a fixed constant. The only caller passes true.
	 */
	private static void setDrawableColor(GradientDrawable drawable,
			boolean state, int appColor) {
		if (state)
			drawable.setColor(appColor);
		else
			drawable.setColor(0xffe2e2e2);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so duplicates share an id: for [a, b, a],
		// position 2 gets id 0.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater itemInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ItemHolder holder;
		// This is the holder pattern: views are looked up once per inflated row and then read back
		// from the tag when the row is recycled.
		if (convertView == null) {
			convertView = itemInflater.inflate(
					R.layout.scenario_config_list_item, parent, false);
			holder = new ItemHolder();
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.deviceNameLeftLayout);
			holder.leftNameText = (TextView) convertView
					.findViewById(R.id.deviceNameLeftTextView);
			holder.leftPlaceText = (TextView) convertView
					.findViewById(R.id.devicePlaceLeftTextView);
			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.deviceNameRightLayout);
			holder.rightNameText = (TextView) convertView
					.findViewById(R.id.deviceNameRightTextView);
			holder.rightPlaceText = (TextView) convertView
					.findViewById(R.id.devicePlaceRightTextView);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.deviceImageView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Every item must be a Scenario, or this cast throws.
		Scenario s = (Scenario) getItem(position);
		s.getDeviceType();

		// A raw map whose key and value types depend on the action type; the casts below throw if
		// they differ.
		HashMap scenarioMap = s.getActions();
		String deviceState = null;
		Iterator it;
		Integer i;
		itemName = s.getName();
		int actionType = s.getActionType();

		// Action types with no case here, except 8 and 13, leave deviceState null.
		switch (actionType) {
		
			// Only the first key is read, and its value must be an Integer, or unboxing throws. An
			// empty map leaves deviceState null. Value 0 gives the off label and any other value
			// gives the on label.
			case 1:
			case 7:
				// on/off state of a single device
				if (scenarioMap.isEmpty()) {
					break;
				}
				i = (Integer) scenarioMap.get((String) scenarioMap.keySet()
						.iterator().next());
				
				if (i == 0) {
					deviceState = "关";
				} else {
					deviceState = "开";
				}
				break;
			case 9:

				// The value under "sceneDelayTime" is added to the text as it is, and a missing
				// key appears as "null".
				deviceState = "延时"+s.getActions().get("sceneDelayTime")+"秒";
				break;
			case 10:
				// remote controller button
				it = scenarioMap.keySet().iterator();

				// Only the first key, a controller address, is used. An empty map leaves
				// deviceState null.
				if (!it.hasNext()) {
					break;
				}
				String macAddress = (String) it.next();
				Controller controller = new Controller();
				i = Integer.valueOf(0);

				ControllerDao controllerDao = ControllerDao.getInstance();
				// The remote type decides what the map value holds.
				deviceType = controllerDao.getRemoteType(macAddress);
				String label;
				// Type 4 stores a Controller and shows its name. Other types store an Integer
				// button code, and a null value throws when unboxed for getButtonText.
				if (deviceType == 4) {
					Controller c = (Controller) scenarioMap
							.get(macAddress);
					label = c.getName();

				} else {
					i = (Integer) scenarioMap.get(macAddress);
					label = getButtonText(deviceType, i);
				}
				// A null controller name becomes the text "null".
				deviceState = String.valueOf(label);

				break;

			case 11:

				it = scenarioMap.keySet().iterator();
				if (!it.hasNext()) {
					break;
				}
				String macAir = (String)it.next();
				ControllerDao airDao = ControllerDao.getInstance();
				deviceType = airDao.getRemoteType(macAir);
				AirControlState settledState = (AirControlState)scenarioMap.get(macAir);
				if (settledState.getCurSwitch() == 0) {
					deviceState = context.getResources().getText(R.string.delay_close).toString();
				} else {
					deviceState = new StringBuilder(context.getResources().getText(R.string.mainpage_temp).toString()).append(settledState.getCurTemp()).append(".C").toString();
				}

				break;
			
			case 12:

				it = scenarioMap.keySet().iterator();
				deviceState = context.getResources().getText(R.string.converter_nodevice).toString();			
				AirControlState settledState1;
				
				if (it.hasNext()) {
					settledState1 = (AirControlState)scenarioMap.get((String) it.next());
					if (settledState1.getCurSwitch() == 0) {
						deviceState = context.getResources().getText(R.string.delay_close).toString();
					} else {
						int mode = settledState1.getCurMode();
						if (mode==0){
							deviceState = new StringBuilder(context.getResources().getText(R.string.mainpage_temp).toString()).append(settledState1.getCurTemp()).append(".C").toString();
						}else if(mode==3){
							deviceState = context.getResources().getText(R.string.converter_nodevice).toString();
						}
						else{
							deviceState = context.getResources().getText(R.string.delay_open).toString();
						}
					}
				} 
				

				break;
			case 15:

				it = scenarioMap.keySet().iterator();
				deviceState = context.getResources().getText(R.string.converter_nodevice).toString();			
				AirControlState ailHeat;
				
				if (it.hasNext()) {
					ailHeat = (AirControlState)scenarioMap.get((String) it.next());
					if (ailHeat.getCurSwitch() == 0) {
						deviceState = context.getResources().getText(R.string.delay_close).toString();
					} else {
						int mode = ailHeat.getCurMode();
						if (mode==1|| mode==0){
							deviceState = new StringBuilder(context.getResources().getText(R.string.mainpage_temp).toString()).append(ailHeat.getCurTemp()).append(".C").toString();
						}else if(mode==3){
							deviceState = context.getResources().getText(R.string.converter_nodevice).toString();
						}
						else{
							deviceState = context.getResources().getText(R.string.delay_open).toString();
						}
					}
				} 		
				break;
		
		}
		
		// Types 8 and 13 show the number of map entries instead, so 3 entries give "共3个设备".
		if(actionType == 8){
			deviceState = "共"+scenarioMap.size()+"个设备";
		}
		if(actionType == 13){
			deviceState = "共"+scenarioMap.size()+"个设备";
		}

		// Position 4 uses the left layout and position 5 the right one. Both visibilities are set
		// on every bind, because a recycled row may have either side showing.
		if (position % 2 == 0) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftNameText.setText(s.getName());
			holder.leftPlaceText.setText(deviceState);
		} else {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.rightNameText.setText(s.getName());
			holder.rightPlaceText.setText(deviceState);
		}

		// mutate() gives this view its own drawable state, so setting its color does not change
		// other views that share the background resource.
		setDrawableColor((GradientDrawable) holder.iconView.getBackground().mutate(),
				true, s.getColor());
		holder.iconView.setImageResource(s.getIcon());

		return convertView;
	}

}
