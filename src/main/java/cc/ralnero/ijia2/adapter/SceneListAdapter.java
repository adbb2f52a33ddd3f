/*
 * Lists scenarios, showing each one's icon, name and a one-line summary of its actions. getView
 * builds the summary from the scenario's action type and its actions map. The summary can be a
 * count, an on/off state, a delay, an air-conditioner state or a remote button name. For remote
 * button actions it reads the remote type from ControllerDao and maps the stored key code to a
 * string resource through getButtonName. Row views are cached in a SceneListViewHolder stored as
 * the row tag.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Scenario;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SceneListAdapter extends BaseAdapter {
	
	private final static String TAG = SceneDeviceAdapter.class.getSimpleName();
	
	private Context context;
	
	/**
	 * The backing list; position, item and id all index directly into it.
	 */
	private List<Scenario> items;
	/**
	 * Shared across getView calls and reassigned on each call, so it only refers to the row
	 * currently being bound.
	 */
	private SceneListViewHolder holder;
	/**
	 * The remote type of the last button action bound; getView overwrites it for each such row.
	 */
	private int type;
	
	public SceneListAdapter (Context context,List<Scenario> items) {
		this.context = context;
		this.items = items;
		
	}
	
	/**
	 * Maps a remote type and key code to a button label. For types 1, 2, 3 and 5, each case stores
	 * a string resource id as decimal text, and that text is parsed back at the end. An unmatched
	 * key, or any other remote type, falls back to controller_tv_button_no. For example, type 1
	 * with key 11 resolves to controller_tv_button_volumeplus.
	 */
	private String getButtonName(int remoteType, int key){
		String buttonNameID = R.string.controller_tv_button_no+"";
		if(remoteType == 1){
			switch(key){
				case 10:
					buttonNameID = R.string.controller_tv_button_power+"";	
					break;
				case 11:
					buttonNameID = R.string.controller_tv_button_volumeplus+"";
					break;
				case 12:
					buttonNameID = R.string.controller_tv_button_volumeminus+"";
					break;
				case 13:
					buttonNameID = R.string.controller_tv_button_topimg+"";
					break;
				case 14:
					buttonNameID = R.string.controller_tv_button_leftimg+"";
					break;
				case 15:
					buttonNameID = R.string.controller_tv_button_rightimg+"";
					break;
				case 16:
					buttonNameID = R.string.controller_tv_button_bottomimg+"";
					break;
				case 17:
					buttonNameID = R.string.controller_tv_button_centerimg+"";
					break;
				case 18:
					buttonNameID = R.string.controller_tv_button_menu+"";
					break;
				default:
					buttonNameID = R.string.controller_tv_button_no+"";
					break;
			}
		}else if(remoteType == 2){
			switch(key){
				case 10:
					buttonNameID = R.string.controller_tv_button_volumeplus+"";
					break;
				case 11:
					buttonNameID = R.string.controller_tv_button_volumeminus+"";
					break;
				case 12:
					buttonNameID = R.string.controller_tv_button_power+"";	
					break;
				case 13:
					buttonNameID = R.string.controller_tv_button_channelplus+"";
					break;
				case 14:
					buttonNameID = R.string.controller_tv_button_channelminus+"";
					break;
				case 15:
					buttonNameID = R.string.controller_tv_button_volumeminus+"";
					break;
				case 16:
					buttonNameID = R.string.controller_tv_button_volumeminus+"";
					break;
				case 17:
					buttonNameID = R.string.controller_tv_button_return_tv+"";
					break;
				case 18:
					buttonNameID = R.string.controller_tv_button_silence+"";
					break;
				case 19:
					buttonNameID = R.string.controller_tv_button_topimg+"";
					break;
				case 20:
					buttonNameID = R.string.controller_tv_button_leftimg+"";
					break;
				case 21:
					buttonNameID = R.string.controller_tv_button_rightimg+"";
					break;
				case 22:
					buttonNameID = R.string.controller_tv_button_bottomimg+"";
					break;
				case 23:
					buttonNameID = R.string.controller_tv_button_centerimg+"";
					break;
				case 24:
					buttonNameID = R.string.controller_tv_button_menu+"";
					break;
				case 25:
					buttonNameID = R.string.controller_stb_button_figure1+"";
					break;
				case 26:
					buttonNameID = R.string.controller_stb_button_figure2+"";
					break;
				case 27:
					buttonNameID = R.string.controller_stb_button_figure3+"";
					break;
				case 28:
					buttonNameID = R.string.controller_stb_button_figure4+"";
					break;
				case 29:
					buttonNameID = R.string.controller_stb_button_figure5+"";
					break;
				case 30:
					buttonNameID = R.string.controller_stb_button_figure6+"";
					break;
				case 31:
					buttonNameID = R.string.controller_stb_button_figure7+"";
					break;
				case 32:
					buttonNameID = R.string.controller_stb_button_figure8+"";
					break;
				case 33:
					buttonNameID = R.string.controller_stb_button_figure9+"";
					break;
				case 34:
					buttonNameID = R.string.controller_stb_button_figure10+"";
					break;
				case 35:
					buttonNameID = R.string.controller_stb_button_figure11+"";
					break;
				case 36:
					buttonNameID = R.string.controller_stb_button_figure12+"";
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
					buttonNameID = R.string.controller_stb_button_custom+"";
					break;
				default:
					buttonNameID = R.string.controller_tv_button_no+"";
					break;
			}			
		}else if(remoteType == 3) {
			switch(key){
				case 1:
					buttonNameID = R.string.controller_air_button_mode_auto+"";
					break;
				case 2:
					buttonNameID = R.string.controller_air_button_mode_cool+"";
					break;
				case 3:
					buttonNameID = R.string.controller_air_button_mode_dry+"";
					break;
				case 4:
					buttonNameID = R.string.controller_air_button_mode_warm+"";
					break;
				case 5:
					buttonNameID = R.string.controller_air_button_mode_wind+"";
					break;
				case 10:
					buttonNameID = R.string.controller_air_button_sweep+"";
					break;
				case 11:
					buttonNameID = R.string.controller_air_button_switch+"";
					break;
				case 12:
					buttonNameID = R.string.controller_air_button_temp_up+"";
					break;
				case 13:
					buttonNameID = R.string.controller_air_button_wind+"";
					break;
				case 14:
					buttonNameID = R.string.controller_air_button_mode+"";
					break;
				case 15:
					buttonNameID = R.string.controller_air_button_temp_down+"";
					break;
				default:
					buttonNameID = R.string.controller_tv_button_no+"";
					break;
			}
			
		}else if(remoteType == 5) {
			switch(key){
			case 11:
				buttonNameID = R.string.controller_tv_button_power+"";
				break;
			case 12:
				buttonNameID = R.string.controller_tv_button_topimg+"";
				break;
			case 13:
				buttonNameID = R.string.controller_tv_button_bottomimg+"";
				break;
			case 14:
				buttonNameID = R.string.controller_tv_button_leftimg+"";
				break;
			case 15:
				buttonNameID = R.string.controller_tv_button_rightimg+"";
				break;
			case 16:
				buttonNameID = R.string.controller_tv_button_centerimg+"";
				break;
			case 17:
				buttonNameID = R.string.controller_mi_button_home+"";
				break;
			case 18:
				buttonNameID = R.string.controller_mi_button_back+"";
				break;
			case 19:
				buttonNameID = R.string.controller_mi_button_menu+"";
				break;
			case 20:
				buttonNameID = R.string.controller_tv_button_volumeplus+"";
				break;
			case 21:
				buttonNameID = R.string.controller_tv_button_volumeminus+"";
				break;
			default:
				buttonNameID = R.string.controller_tv_button_no+"";
				break;
			}
		}else if(remoteType == 4){
			 // Type 4 uses the key as a 1-based index into the custom names array, so key 1
			 // returns the first name. This type returns before the resource lookup below.
			 String[] names =  this.context.getResources().getStringArray(R.array.controller_custom_names);
			 return names[key-1];
		}
		
		
		// Parses the stored id text back into an int and loads that string resource.
		return this.context.getResources().getString(Integer.valueOf(buttonNameID));
	}

	public Scenario getSceneInfo(int position) {
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSceneInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf finds the first equal scenario, which is this position unless an equal scenario
		// appears earlier in the list.
		return items.indexOf(getSceneInfo(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.auto_scene_listitem, parent, false);
			holder = new SceneListViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.imageView);
			holder.name = (TextView)convertView.findViewById(R.id.nameTextView);
			holder.areaText = (TextView)convertView.findViewById(R.id.areaTextView);

			holder.layout = (RelativeLayout)convertView.findViewById(R.id.iv_layout);
			// Set only when the row is first inflated, so a recycled row keeps the position it was
			// created for.
			holder.layout.setTag(position);
			convertView.setTag(holder);
		}else{
			holder = (SceneListViewHolder) convertView.getTag();
		}
		
		Scenario sceneInfo = getSceneInfo(position);
		HashMap sceneActions = sceneInfo.getActions();
		int actionType = sceneInfo.getActionType();
		String areaName = null;
		// Type 8 shows the number of actions as a device count.
		if(actionType == 8){
			areaName = "共"+sceneActions.size()+"个设备";
		}else if(actionType == 7 || actionType == 1){
			// An empty actions map leaves the summary null, here and for types 11 and 10.
			if(!sceneActions.isEmpty()){
				// Reads only the first value in the HashMap's iteration order; that value must be
				// an Integer. A value of 0 shows the off text, and anything else shows the on
				// text.
				Integer status = (Integer) sceneActions.get(sceneActions.keySet().iterator().next());
				areaName = status == 0 ? "关" : "开";
			}
		}else if(actionType == 9){
			// The delay in seconds is read from the sceneDelayTime key and concatenated as it is.
			areaName = "延时"+sceneInfo.getActions().get("sceneDelayTime")+"秒";
		}else if(actionType == 11 && !sceneActions.isEmpty()){
			AirControlState airControlState = (AirControlState) sceneActions.get(sceneActions.keySet().iterator().next());
			// A switch value of 0 shows the close text. Otherwise the temperature label is
			// followed by the current temperature, so 24 gives the label then 24.C.
			if(airControlState.getCurSwitch() == 0){
				areaName = context.getResources().getText(R.string.delay_close).toString();
			}else{
				areaName = context.getResources().getText(R.string.mainpage_temp).toString() + airControlState.getCurTemp() + ".C";
			}
		}else if(actionType == 10 && !sceneActions.isEmpty()){
			String controlID = (String) sceneActions.keySet().iterator().next();
			ControllerDao controllerDao = ControllerDao.getInstance();
			String remoteId = null;
			Controller control = new Controller();
			Integer code = 0;
			// The remote type decides how the action value is read. Type 4 stores a Controller
			// whose name is shown; other types store an Integer key code that is passed to
			// getButtonName.
			type = controllerDao.getRemoteType(controlID);//根据父设备id获取遥控类型
			if(type == 4){
				control = (Controller)sceneActions.get(controlID);
				remoteId = control.getName();
			}
			else{
			code = (Integer)sceneActions.get(controlID);
				remoteId = getButtonName(type, code);//根据code获取按键名
			}
			areaName = remoteId + "";
		}else if(actionType == 12){
			Iterator<String> remoteIdIterator = sceneActions.keySet().iterator();
			// Defaults to the no-device text, which is kept when the map is empty.
			areaName = context.getResources().getText(R.string.converter_nodevice).toString();
			
			if(remoteIdIterator.hasNext()){
				String remoteId = remoteIdIterator.next();
				AirControlState airControlState = (AirControlState) sceneActions.get(remoteId);
				if(airControlState.getCurSwitch()==0){
					areaName = context.getResources().getText(R.string.delay_close).toString();

				}else{
					// With the switch on, state 1 shows the temperature, state 3 shows the
					// no-device text, and any other state shows the open text.
					int status = airControlState.getStateCode();
					if(status == 1 ){
						if(airControlState.getCurTemp()==0){
							areaName = context.getResources().getText(R.string.mainpage_temp).toString() + 26+ ".C"; //温度为0时显示默认26度
						}else{
							areaName = context.getResources().getText(R.string.mainpage_temp).toString() + airControlState.getCurTemp() + ".C";
						}
					}else if(status==3){
						areaName = context.getResources().getText(R.string.converter_nodevice).toString();
					}else{ 
						areaName = context.getResources().getText(R.string.delay_open).toString();
					}
				}
			}

		}
		else if(actionType == 15){			
			Iterator<String> remoteIdIterator = sceneActions.keySet().iterator();
			areaName = context.getResources().getText(R.string.converter_nodevice).toString();
			
			if(remoteIdIterator.hasNext()){
				String remoteId = remoteIdIterator.next();
				AirControlState airControlState = (AirControlState) sceneActions.get(remoteId);
				if(airControlState.getCurSwitch()==0){
					areaName = context.getResources().getText(R.string.delay_close).toString();
				}else{			
					int status = airControlState.getStateCode();
					// Follows the same rules as type 12, except that state 0 is also shown as a
					// temperature.
					if(status == 1 || status == 0){
						if(airControlState.getCurTemp()==0){
							areaName = context.getResources().getText(R.string.mainpage_temp).toString() + 26+ ".C"; //温度为0时显示默认26度
						}else{
							areaName = context.getResources().getText(R.string.mainpage_temp).toString() + airControlState.getCurTemp() + ".C";
						}
					}else if(status==3){
						areaName = context.getResources().getText(R.string.converter_nodevice).toString();
					}else{ 
						areaName = context.getResources().getText(R.string.delay_open).toString();
					}
				}			
			}
			
		}
		
		holder.icon.setImageResource(sceneInfo.getIcon()); 
		
		holder.name.setText(sceneInfo.getName());
		// Action types with no branch above, such as 2, also leave the summary null.
		holder.areaText.setText(areaName);
		return convertView;
	}

}
