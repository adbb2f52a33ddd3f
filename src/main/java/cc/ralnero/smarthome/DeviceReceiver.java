/*
 * Rebuilds DeviceFragment's device list each time HomeCache.ACTION_NOTIFY is broadcast locally. It
 * clears the fragment's groups and childrenByGroup and refills them in the same order and with the
 * same group type numbers as onCreateView. It then installs a new ProductListAdapter on the list.
 * Unlike onCreateView, converter and air converter rows are listed from ConverterDao and
 * AirConverterDao, their areas are looked up from room and floor ids, and air converter rows use
 * their own icon. Group titles are read through the AppContext application context instead of the
 * fragment.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ProductListAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.model.ValueSlot;

import java.util.ArrayList;
import java.util.List;

class DeviceReceiver extends BroadcastReceiver {
	/**
	 * Fragment whose package-private fields are rewritten on each notification.
	 */
	final DeviceFragment fragment;
	DeviceReceiver(DeviceFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Any other action is ignored; the filter set up in registerReceiver passes only this one.
		if (HomeCache.ACTION_NOTIFY.equals(action)) {
			// Both collections are cleared together, so every group added afterwards has its child
			// list in the map.
			fragment.childrenByGroup.clear();
			fragment.groups.clear();
	        HomeCache cache = HomeCache.getInstance() ;
	        // Group order and type numbers must match onCreateView and the cases in onChildClick,
	        // because a tap maps its group position to a type through groups.
	        if (cache.hasLights()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_light), R.drawable.device_list_type_light, 1) ;
	        	fragment.groups.add(deviceG);
	    		List<Device> lights = cache.getDevicesOfType(DeviceType.LIGHT) ;
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (Device device : lights) {
	    			vs = new ValueSlot(device.getName() , R.drawable.device_list_light_on , R.drawable.device_list_light_off, R.drawable.device_list_light_offline, device.getCode(), device.getArea()) ;
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products);
	        }
	   
	        if (cache.hasCurtains()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_curtain), R.drawable.device_list_type_curtain, 2) ;
	        	fragment.groups.add(deviceG);
	    		List<Device> curtains = cache.getDevicesOfType(DeviceType.CURTAIN) ;
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (Device device : curtains) {
	    			vs = new ValueSlot(device.getName() , R.drawable.device_list_curtain_on , R.drawable.device_list_curtain_off, R.drawable.device_list_curtain_offline, device.getCode(), device.getArea()) ;
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products) ;	
	        }
	    	
	        if (cache.hasSockets()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_socket), R.drawable.device_list_type_socket, 5) ;
	        	fragment.groups.add(deviceG);
	    		List<SocketItem> modules = cache.getSockets() ;  // 获取模块
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (SocketItem module : modules) {
	    			vs = new ValueSlot(module.getName() , R.drawable.device_list_socket_on , R.drawable.device_list_socket_off, R.drawable.device_list_socket_offline, module.getId(), module.getArea()) ;
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products) ;	
	        }

	        if (cache.hasSensors()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_controller), R.drawable.device_list_type_controller, 8) ;
	        	fragment.groups.add(deviceG);
	    		List<Controller> controllers = cache.getSensors() ;  // 获取模块
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (Controller model : controllers) {
	    			// Only types 6 and 7 keep an area; other controllers are shown with a null
	    			// area, as in onCreateView.
	    			if (model.getType() == 6 || model.getType() == 7) {
	        			vs = new ValueSlot(model.getName() , R.drawable.device_list_controller_on , R.drawable.device_list_controller_off, R.drawable.device_list_controller_offline, model.getId(), model.getArea()) ;
	    			} else {
	        			vs = new ValueSlot(model.getName() , R.drawable.device_list_controller_on , R.drawable.device_list_controller_off, R.drawable.device_list_controller_offline, model.getId(), null) ;
	    			}
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products) ;	
	        }

	        if (cache.hasRemotes()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_airbox), R.drawable.device_list_type_airbox, 6) ;
	        	fragment.groups.add(deviceG);
	    		List<AirboxDevice> remotes = cache.getRemotes() ;  // 获取模块
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (AirboxDevice model : remotes) {
	    			int id = model.getRoomId() ;
	    			int floodId = model.getFloorId() ;
	    			// The area comes from the room and floor id pair, as for airboxes in
	    			// onCreateView.
	    			AreaItem parent = HomeCache.getInstance().findAddress(id, floodId);
	    			vs = new ValueSlot(model.getName() , R.drawable.device_list_airbox_on , R.drawable.device_list_airbox_off, R.drawable.device_list_airbox_offline, model.getDeviceId(), parent) ;
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products) ;	
	        }

	        if (cache.hasScenes()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_converter), R.drawable.converter_485_icon, 28) ;
	        	fragment.groups.add(deviceG);
	    		// hasScenes from the cache decides whether the group appears, while the rows are
	    		// listed from ConverterDao and each area is looked up from room and floor ids.
	    		List<Converter2> models = ConverterDao.getInstance().listAll() ;  // 获取模块
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (Converter2 model : models) {
	    			int id = model.getRoomId() ;
	    			int floodId = model.getFloodId() ;
	    			AreaItem parent = HomeCache.getInstance().findAddress(id, floodId);

	    			vs = new ValueSlot(model.getName() , R.drawable.converter_485_icon , R.drawable.converter_485_icon, R.drawable.converter_485_icon, model.getId(), parent) ;
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products) ;	
	        }
	        
	        if (cache.hasAlarms()) {
	        	DeviceGroup deviceG = new DeviceGroup(AppContext.getInstance().getApplicationContext().getString(R.string.mainpage_air_converter), R.drawable.device_air_converter_img, 41) ;
	        	fragment.groups.add(deviceG);
	    		// Rows come from AirConverterDao and use device_air_converter_img for all three
	    		// states, where onCreateView uses converter_485_icon.
	    		List<Converter> models = AirConverterDao.getInstance().findAll() ;  // 获取模块
	    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
	    		ValueSlot vs ;
	    		for (Converter model : models) {
	    			int id = model.getRoomId() ;
	    			int floodId = model.getFloodId() ;
	    			AreaItem parent = HomeCache.getInstance().findAddress(id, floodId);

	    			vs = new ValueSlot(model.getName() , R.drawable.device_air_converter_img , R.drawable.device_air_converter_img, R.drawable.device_air_converter_img, model.getId(), parent) ;
	    			products.add(vs) ;
	    		}
	    		fragment.childrenByGroup.put(deviceG, products) ;	
	        }

	        // Without a host activity no adapter is built, although groups and the map already
	        // hold the new rows; listView is checked separately and the adapter is set only when
	        // it exists.
	        if (fragment.homePage != null) {
	            // A new adapter is created rather than notifying the old one, and the fragment's
	            // adapter field is replaced so that DeviceHandler refreshes the current one.
	            fragment.adapter = new ProductListAdapter(
	            		fragment.homePage, fragment.groups, fragment.childrenByGroup) ;
	            if(fragment.listView!=null){
		            fragment.listView.setAdapter(fragment.adapter);
	            }

	        }
		}
	}
}
