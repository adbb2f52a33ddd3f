/*
 * Full-screen popup for naming and placing a converter of type 29 or 30. The constructor resets
 * the device to floor 1, room 1 and shows area (1, 1) as the default label. setArea, fed by the
 * area page opened through ZigbeeAreaListener with request code 9, updates the floor and areaId
 * fields and the label. OK saves the name and area through ConverterDao and sends a modify request
 * whose id lands in requestId.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.util.TipToaster;

public class ZigbeeAddPopup extends PopupWindow implements View.OnClickListener {
	public long requestId;
	private Activity activity;
	private EditText nameEdit;
	private RelativeLayout areaButton;
	private TextView areaNameView;
	/**
	 * Default placement is floor 1, area 1 until setArea is called.
	 */
	private int floor = 1;
	private int areaId = 1;
	private Converter2 device;
	/**
	 * productType and deviceMac are filled only as a side effect of defaultName, and only for
	 * types 29 and 30.
	 */
	public int productType;
	private int inputFloor;
	private int inputAreaId;
	private String deviceMac;
	
	public ZigbeeAddPopup(Activity activity, Converter2 device) {
		super(activity);
		this.activity = activity;
		
		this.device = device;
		// The passed device must be non-null; its floor and room are reset to 1 before the popup
		// is shown.
		this.device.setFloodId(1);
		this.device.setRoomId(1);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.add_device_progress_popup_for_zigbee, null);
        
        ImageView ok = (ImageView) view.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        
        nameEdit = (EditText) view.findViewById(R.id.name_edit);
        nameEdit.setText(defaultName());
        areaButton =(RelativeLayout) view.findViewById(R.id.area_btn);
        areaNameView = (TextView) view.findViewById(R.id.show_area_name);
        
        // Shows the name of area (1, 1) when ConverterDao's sibling AreaDao has it, otherwise a
        // blank label.
        AreaInfo areaInfo = AreaDao.getInstance().getArea(1, 1);
        if(areaInfo!=null){
        	areaNameView.setText(areaInfo.getName());
        }else{
        	areaNameView.setText("");
        }
        
        areaButton.setOnClickListener(new ZigbeeAreaListener(this, activity));
        
        setContentView(view);
        
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color = activity.getResources().getColor(R.color.transparent3);
        setBackgroundDrawable(new ColorDrawable(color));
        update();
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
	
	/**
	 * Picks the default name string for type 29 or 30 and records that type and the device id. Any
	 * other type returns an empty name and leaves productType 0 and deviceMac null.
	 */
	String defaultName(){
		if(device==null){
			return "";
		}else if(device.getType() == 29){
			productType = 29;
			deviceMac = device.getId();
			return activity.getString(R.string.convertor_zigbee);
		}
		else if(device.getType() == 30) {
			productType = 30;
        	deviceMac = device.getId();
            return activity.getString(R.string.convertor_hasline);
        }
		return "";
	}

	/**
	 * OK refuses an empty name with a tip. Otherwise it reloads the converter by id, so a stored
	 * record keeps its other fields and gets only the new name, floor and room; when no record
	 * exists, a new one is built from deviceMac and productType. The modify request is sent before
	 * saving, and the popup stays open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ok:
        	String deviceName = nameEdit.getText().toString();
        	if(TextUtils.isEmpty(deviceName)) {
        		TipToaster.showTip(activity, R.string.add_device_name_empty);
        		return;
        	}
        	// Replaces the device field with the stored record, or with null when none exists
        	// under that id.
        	device = ConverterDao.getInstance().findByDeviceId(device.getId());
        	if (device == null) {
				device = new Converter2(deviceMac, deviceName, 
						productType, areaId, floor, 0, 1, 3, 0, "");
			} else {
				device.setName(deviceName);
				device.setFloodId(floor);
				device.setRoomId(areaId);
			}
        	requestId = RemoteCommands.modifyDevice(Packet.encodeSubDevice(device));
        	
			ConverterDao.getInstance().save(device);
        	break;
        case R.id.cancel:
        	dismiss();
            break;
		}
	}

	/**
	 * A null area is ignored. Floor 0 is labelled with the area_b1 prefix and the area name; any
	 * other floor shows the floor number, the area_floor string and the area name. For example,
	 * floor 3 gives "3" + area_floor + the name.
	 */
	public void setArea(AreaItem area) {
		if(area!=null){
			device.setFloodId(area.getFloorId());
			device.setRoomId(area.getAreaId());
			if (area != null) {
				floor = area.getFloorId();
				areaId = area.getAreaId();
				if (floor == 0) {
					areaNameView.setText(activity.getString(R.string.area_b1) + area.getAreaName());

				} else {
					areaNameView.setText(floor + activity.getString(R.string.area_floor)
							+ area.getAreaName());
				}
			}
		}
	}

	@Override
	public void dismiss() {
		
		super.dismiss();
	}
}
