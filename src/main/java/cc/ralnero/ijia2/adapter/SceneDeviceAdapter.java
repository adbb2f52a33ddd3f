/*
 * Lists the devices in a scene, one row per item, and lets the user switch each selected device on
 * or off. getView binds rows through a ViewHolder2 kept in the view tag. It attaches
 * ItemClickListener3 for toggling, and LightClickListener2 for brightness on lights of type 31 or
 * 32 that are switched on. Rows of type 8 with no area show a parent name, which lookupValue finds
 * in the sockets and remotes loaded from HomeCache when a row is first inflated.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.DeviceSelectListener;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.DeviceItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.BrightnessListener;
import cc.ralnero.ijia2.popup.BrightnessPopup;

import java.util.Iterator;
import java.util.List;

public class SceneDeviceAdapter extends BaseAdapter implements BrightnessListener
{
	private static final String TAG = SceneDeviceAdapter.class.getSimpleName();
	private Context context;
	private List items;
	private Activity activity;
	/**
	 * Created in the constructor with this adapter as its BrightnessListener.
	 */
	private BrightnessPopup helper;
	private ViewHolder2 holder;
	/**
	 * Sockets and remotes from HomeCache, reloaded only when getView inflates a new row;
	 * lookupValue reads them.
	 */
	private List scenes;
	private List devices;
	private Object currentItem;
	private int deviceType;
	/**
	 * The light most recently bound by getView while switched on with type 31 or 32;
	 * LightClickListener2 passes it to lightListener.
	 */
	LightItem currentDevice;
	OnLightClickListener lightListener;
    DeviceSelectListener controller;

    public SceneDeviceAdapter(Context context, Activity activity, List items, DeviceSelectListener controller)
    {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.controller = controller;
        helper = new BrightnessPopup(activity, this);
    }

    /**
     * Returns the name of the first socket, then of the first remote, whose id equals
     * controllerId, or an empty string if neither matches. scenes and devices must first have been
     * loaded by getView.
     */
    private String lookupValue(String controllerId) {
        for (Iterator iterator = scenes.iterator(); iterator.hasNext();) {
			SocketItem sItem = (SocketItem) iterator.next();
			if (sItem.getSocketId().equals(controllerId)) {
				return sItem.getName();
			}
		}
        for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
			AirboxDevice aDevice = (AirboxDevice) iterator.next();
			if (aDevice.getDeviceId().equals(controllerId)) {
				return aDevice.getName();
			}
		}

		return "";
	}

    @Override
    public void onBrightnessChosen(int index, LightItem lightItem, int level)
    {
    }
    
    public void setLightClickListener(OnLightClickListener l) {
    	lightListener = l;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the index of the first element equal to this item, so equal items share the
        // lowest index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	holder = null;
    	
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row reuses its holder and skips the cache reload, so the sockets and remotes
		// are refreshed only as new rows are inflated.
		if (convertView == null) {
			scenes = HomeCache.getInstance().getSockets();
			devices = HomeCache.getInstance().getRemotes();
			
			convertView = inflater.inflate(
					R.layout.scenario_device_selection_list_item, parent, false);

			holder = new ViewHolder2();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nameTextView);
			holder.areaText = (TextView) convertView
					.findViewById(R.id.areaTextView);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.check);
			holder.openText = (TextView) convertView
					.findViewById(R.id.open_tv);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.iv_layout);
			
			holder.lightLayout=(RelativeLayout) convertView
					.findViewById(R.id.scene_light);
			holder.lightNumText=(TextView) convertView
					.findViewById(R.id.scene_light_num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		currentItem  = items.get(position);
		
		// The brightness area is hidden first and shown again only for LightItem rows of device
		// type 31 or 32, so a recycled row does not keep it from a previous light.
		holder.lightLayout.setVisibility(View.GONE);
		if (currentItem instanceof LightItem) {
			deviceType = ((LightItem)currentItem).getDevice().getType();
			
			if (deviceType==31 || deviceType==32) {
				holder.lightLayout.setVisibility(View.VISIBLE);
			}
		}
		
		Object item = getItem(position);
		// ItemClickListener3 reads this tag back to find which item was tapped.
		holder.itemLayout.setTag(Integer.valueOf(position));

		if (item instanceof DeviceItem) {
			int type = ((DeviceItem) item).getType();
			DeviceItem ditem = (DeviceItem) item;

			if (type == 8) {
				holder.openText.setVisibility(View.GONE);
			} else {
				holder.openText.setVisibility(View.VISIBLE);
			}

			holder.itemLayout.setOnClickListener(new ItemClickListener3(this));
			
			if (((DeviceItem) item).isDeviceState() == true) {
				holder.openText.setBackground(context.getResources().getDrawable(R.drawable.scene_solid_bg));
				holder.openText.setText("开");
				
				if (deviceType==31 || deviceType==32) {
					if (currentItem instanceof LightItem) {
						currentDevice = (LightItem)currentItem;
						
						// 亮度为0时显示100
						int brightness = currentDevice.getLevel();
						// A stored level of 0 is shown as 100; a level of 60 is shown as 60.
						if (brightness==0) {
							holder.lightNumText.setText("100");
						}else {
							holder.lightNumText.setText(brightness+"");
						}
					}
					
					holder.lightLayout.setOnClickListener(new LightClickListener2(this, position));
				}
			} else {
				holder.openText.setBackground(context.getResources().getDrawable(R.drawable.scene_solid_unbg));
				holder.openText.setText("关");
			}

			// The icon background must be a GradientDrawable. It is mutated before the tint below
			// so that the color does not spread to other views sharing the same drawable state.
			holder.icon.setImageResource(ditem.getIconResId());
			holder.nameText.setText(ditem.getName());

			// With no area, the text is empty unless the type is 8. Then the item, cast to
			// Controller, gives a parent id, and the matching socket or remote name is shown. When
			// an area exists, its display name is shown.
			if (ditem.getArea() == null && type != 8) {
				holder.areaText.setText("");
			} else if (type == 8
					&& ditem.getArea() == null) {
				String parentId = ((Controller) item).getParentId();

				String parentName = lookupValue(parentId);
				
				holder.areaText.setText(parentName);
			} else {
				holder.areaText.setText(ditem.getArea()
						.getDisplayName(context));
			}

			((GradientDrawable) holder.icon.getBackground().mutate()).setColor(ditem
					.getColor());
			holder.checkIcon.setSelected(((DeviceItem) item).isSelected());
		} 
		return convertView;
	}
}
