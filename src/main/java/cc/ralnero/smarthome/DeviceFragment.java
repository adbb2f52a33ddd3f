/*
 * Shows every device known to the shared HomeCache in an expandable list, one group per device
 * kind, and opens a detail page when a child row is tapped. onCreateView builds the ordered groups
 * list and the childrenByGroup map, wraps them in a ProductListAdapter and registers a
 * DeviceReceiver. That receiver rebuilds the same structures whenever the cache broadcasts
 * ACTION_NOTIFY, and onDestroyView unregisters it. onChildClick takes the tapped group's type
 * number and the row's unit, then searches the matching cache list for the item with that id and
 * hands it to the page. DeviceHandler and DeviceReceiver read and replace the package-private
 * fields, so those fields are state shared by all three classes.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ProductListAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.model.ValueSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备列表页，按类型分组显示设备
 *
 */
public class DeviceFragment  extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Message code that DeviceHandler answers by calling notifyDataSetChanged on the adapter.
     */
    private final  int refreshWhat = 1 ;
	/**
	 * Handler bound to this fragment; a message 1 dereferences adapter, so it must only arrive
	 * after onCreateView has set one.
	 */
	private Handler handler = new DeviceHandler(this) ;
	ExpandableListView listView;
    /**
     * Maps each DeviceGroup in groups to its List of ValueSlot rows; the keys are the same objects
     * added to groups, so a group fetched by position finds its children.
     */
    Map childrenByGroup;
    /**
     * Ordered DeviceGroup list; an index here is the group position the ExpandableListView reports
     * on a child click.
     */
    List groups;
    ProductListAdapter adapter;
    /**
     * Hosting activity, set in onAttach; DeviceReceiver builds a new adapter only while this is
     * non-null.
     */
    HomePage   homePage ;

	private DeviceReceiver receiver ;
	private IntentFilter intentFilter ;
	private LocalBroadcastManager broadcastManager ;
	/**
	 * Listens on the local broadcast manager for HomeCache.ACTION_NOTIFY only; it must be balanced
	 * by the unregister in onDestroyView, or the registered receiver keeps pointing at this
	 * fragment after its view is gone.
	 */
	private void registerReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity()) ;
		receiver = new DeviceReceiver(this) ;
		intentFilter = new IntentFilter() ;
		intentFilter.addAction(HomeCache.ACTION_NOTIFY) ;
		broadcastManager.registerReceiver(receiver, intentFilter) ;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a HomePage, so this
		// fragment can only be attached to one.
		homePage = (HomePage) activity ;
	}
	
    /**
     * arg2 is the group position and arg3 the child position; the group's type number picks the
     * branch, and the row's unit is compared with item ids in HomeCache. For example, tapping the
     * second row of the socket group (type 5) takes child index 1, reads its unit and scans
     * getSockets for the first item with that id. The method returns false whichever branch ran.
     */
    @Override
      public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,
              int arg3, long arg4) {
          DeviceGroup group = (DeviceGroup) groups.get(arg2);
          // Relies on childrenByGroup holding a list for every group in groups, which both
          // builders keep by adding each group to the list and the map together.
          ValueSlot slot = (ValueSlot) ((List) childrenByGroup.get(group)).get(arg3) ;
          String address = slot.getUnit() ;

          HomeCache   cache = HomeCache.getInstance() ;
          switch (group.getType()) {
          // Lights and curtains open their list pages without passing the tapped device.
          case 1:
			    Intent intent = new Intent(this.getActivity(), MyLightPage.class);
			    this.getActivity().startActivity(intent);
          	break ;
          case 2:
        	   Intent intentCurtain = new Intent(this.getActivity(), MyCurtainPage.class);
           	   this.getActivity().startActivity(intentCurtain);
          	break ;
          case 6:
        	// The inner break leaves only the for loop and the outer break leaves the switch, so
        	// just the first airbox whose device id matches is opened; no match opens nothing.
        	List<AirboxDevice> remotes = cache.getRemotes() ;
        	for (AirboxDevice model : remotes) {
        		if (model.getDeviceId().equals(address)) {
        			Intent intent20 = new Intent(this.getActivity(), AirBoxMainPage.class);
        			intent20.putExtra("EXTRA_AIRBOX", model) ;
                    startActivity(intent20);
        			break ;
        		}
        	} 
          	break;
          case 5:
              List<SocketItem> modules = cache.getSockets();
              // A socket of type 5 with the matching id opens SocketPage, and any other socket
              // with that id opens WallSocketPage. Both checks compare the same id, so a socket
              // with a different id skips both, and the loop stops at the first id match.
              for (SocketItem model : modules) {
                  if (model.getType() == 5 && model.getId().equals(address)) {
                      Intent conf = new Intent(this.getActivity(), SocketPage.class);
          			  conf.putExtra("EXTRA_SOCKET", model) ;
                      startActivity(conf);
                    break ;
                  }
                  
                  if(model.getId().equals(address)){

                	  Intent conf = new Intent(this.getActivity(), WallSocketPage.class);
          			  conf.putExtra("EXTRA_WALL_SOCKET", model) ;
                      startActivity(conf);
                	  break;
                  }
              }
          	break;
          case 8:
        	  // Controllers are found and routed by their own type in setController.
        	  setController(cache , address) ;

          	break;
          // Every socket with this address opens WallSocketPage.
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
              List<SocketItem> wallSockets = cache.getSockets();
              for (SocketItem model : wallSockets) {
                  if (model.getId().equals(address)) {
                      Intent conf = new Intent(this.getActivity(), WallSocketPage.class);
          			  conf.putExtra("EXTRA_WALL_SOCKET", model) ;
                      startActivity(conf);
                      break;
                  }
              }
          	break;
          case 28:
          	 Converter2 converter = null; 
        	 // Scenes and alarms both open ConverterConfigure; the STARTTYPE extra distinguishes
        	 // them, "1" here and "2" in the alarm branch below.
        	 Iterator<Converter2> scenes = cache.getScenes().iterator() ;
     	 	 while (scenes.hasNext()) {
     	 		 converter = scenes.next() ;  
     	 		 if (converter.getId().equals(address)) {
     	 			 Intent pintent = new Intent(this.getActivity(),ConverterConfigure.class);
                     pintent.putExtra("EXTRA_RESULT_STRING", converter);
                     pintent.putExtra("STARTTYPE", "1"+"");
                     startActivity(pintent);
                      break;
     	 		 }
     	 	 } 
          	break;
          case 41:
        	  Converter alarm = null ;
        	  Iterator<Converter> alarmIt = cache.getAlarms().iterator() ;
       	 	 while (alarmIt.hasNext()) {
    	 		 alarm = alarmIt.next() ;  
    	 		 if (alarm.getId().equals(address)) {
    	 			 Intent pintent = new Intent(this.getActivity(),ConverterConfigure.class);
                    pintent.putExtra("EXTRA_RESULT_STRING", alarm);
                    pintent.putExtra("STARTTYPE", "2"+"");
                    startActivity(pintent);
                      break;
    	 		 }
    	 	 }

        	  break ;
          default:
          	break;
          }
  
          return false;
     }
    /**
     * Finds the first sensor in the cache whose id equals address and starts the page for its
     * type: 1 ControllerTVPage, 2 ControllerSTBPage, 3 ControllerAirPage, 4 ControllerCustomPage,
     * 5 ControllerMiPage. Any other type starts nothing. Each page gets modeExtra set to false
     * plus the controller object, and if no id matches nothing happens.
     */
    private void setController(HomeCache cache, String address) {
		Controller controller = null ;
		Iterator<Controller> controllers = cache.getSensors().iterator() ;
	 	 while (controllers.hasNext()) {
	 		 controller = controllers.next() ;  
	 		 if (controller.getId().equals(address)) {
	 			Intent  intent = new Intent() ;
				switch(controller.getType()) {
				case 3:
					intent  = new Intent(getActivity(), ControllerAirPage.class);
					intent.putExtra(RemoteControlPage.modeExtra, false);
					intent.putExtra(RemoteControlPage.controllerExtra, controller) ;
					startActivity(intent);
					break ;
				case 5:
					intent  = new Intent(getActivity(), ControllerMiPage.class);
					intent.putExtra(RemoteControlPage.modeExtra, false);
					intent.putExtra(RemoteControlPage.controllerExtra, controller) ;
					startActivity(intent);
					break ;
				case 2:
					intent  = new Intent(getActivity(), ControllerSTBPage.class);
					intent.putExtra(RemoteControlPage.modeExtra, false);
					intent.putExtra(RemoteControlPage.controllerExtra, controller) ;
					startActivity(intent);
					break ;
				case 1:
					intent  = new Intent(getActivity(), ControllerTVPage.class);
					intent.putExtra(RemoteControlPage.modeExtra, false);
					intent.putExtra(RemoteControlPage.controllerExtra, controller) ;
					startActivity(intent);
					break ;
				case 4:
					intent  = new Intent(getActivity(), ControllerCustomPage.class);
					intent.putExtra(RemoteControlPage.modeExtra, false);
					intent.putExtra(RemoteControlPage.controllerExtra, controller) ;
					startActivity(intent);
					break ;
                default : 
                	break ;
				}
	 			// Ends the scan at the first id match, even when the controller's type has no
	 			// page.
	 			break ;
	 		 }
	 	} 
    	
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default :
			break;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Skips unregistering if onCreateView never registered; nulling receiver makes a second
        // call skip it too.
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver) ;
            receiver = null ;
        }
        super.onDestroyView();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_fragment, container,  false);
		((TextView)view.findViewById(R.id.light)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.curtain)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.socket)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.airbox)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.camera)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.aircleaner)).setOnClickListener(this);
		listView = (ExpandableListView) view.findViewById(R.id.deviceExpList);
        // New collections are created on every view creation, so rows from an earlier view are not
        // carried over.
        childrenByGroup = new HashMap();
        groups = new ArrayList();
        
        // Groups are added in a fixed order: lights 1, curtains 2, sockets 5, controllers 8,
        // airboxes 6, converters 28, air converters 41. The last DeviceGroup argument is the type
        // onChildClick switches on, and each group appears only when the cache reports that kind
        // exists.
        HomeCache cache = HomeCache.getInstance() ;
        if (cache.hasLights()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_light), R.drawable.device_list_type_light, 1) ;
        	groups.add(deviceG);

    		List<Device> lights = cache.getDevicesOfType(DeviceType.LIGHT) ;
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (Device device : lights) {
    			// The fifth argument identifies the row (device code here, item id in the later
    			// groups), and onChildClick matches the slot's unit against these ids.
    			vs = new ValueSlot(device.getName() , R.drawable.device_list_light_on , R.drawable.device_list_light_off, R.drawable.device_list_light_offline, device.getCode(), device.getArea()) ;
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products);
        }
   
        if (cache.hasCurtains()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_curtain), R.drawable.device_list_type_curtain, 2) ;
        	groups.add(deviceG);
    		List<Device> curtains = cache.getDevicesOfType(DeviceType.CURTAIN) ;
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (Device device : curtains) {
    			vs = new ValueSlot(device.getName() , R.drawable.device_list_curtain_on , R.drawable.device_list_curtain_off, R.drawable.device_list_curtain_offline, device.getCode(), device.getArea()) ;
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products) ;	
        }
    	
        if (cache.hasSockets()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_socket), R.drawable.device_list_type_socket, 5) ;
        	groups.add(deviceG);
    		List<SocketItem> modules = cache.getSockets() ;  // 获取模块
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (SocketItem module : modules) {
    			vs = new ValueSlot(module.getName() , R.drawable.device_list_socket_on , R.drawable.device_list_socket_off, R.drawable.device_list_socket_offline, module.getId(), module.getArea()) ;
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products) ;	
        }

        if (cache.hasSensors()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_controller), R.drawable.device_list_type_controller, 8) ;
        	groups.add(deviceG);
    		List<Controller> controllers = cache.getSensors() ;  // 获取模块
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (Controller model : controllers) {
    			// Only controllers of type 6 or 7 carry an area; every other controller row gets a
    			// null area.
    			if (model.getType() == 6 || model.getType() == 7) {
        			vs = new ValueSlot(model.getName() , R.drawable.device_list_controller_on , R.drawable.device_list_controller_off, R.drawable.device_list_controller_offline, model.getId(), model.getArea()) ;
    			} else {
        			vs = new ValueSlot(model.getName() , R.drawable.device_list_controller_on , R.drawable.device_list_controller_off, R.drawable.device_list_controller_offline, model.getId(), null) ;
    			}
    			
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products) ;	
        }

        if (cache.hasRemotes()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_airbox), R.drawable.device_list_type_airbox, 6) ;
        	groups.add(deviceG);
    		List<AirboxDevice> remotes = cache.getRemotes() ;  // 获取模块
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (AirboxDevice model : remotes) {
    			// Airboxes hold room and floor ids rather than an area, so the area is looked up
    			// in the cache from that pair.
    			int id = model.getRoomId() ;
    			int floodId = model.getFloorId() ;
    			AreaItem parent = HomeCache.getInstance().findAddress(id, floodId);
    			vs = new ValueSlot(model.getName() , R.drawable.device_list_airbox_on , R.drawable.device_list_airbox_off, R.drawable.device_list_airbox_offline, model.getDeviceId(), parent) ;
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products) ;	
        }
       
        if (cache.hasScenes()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_converter), R.drawable.converter_485_icon, 28) ;
        	groups.add(deviceG);
    		List<Converter2> models = cache.getScenes() ;  // 获取模块
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (Converter2 model : models) {
    			
    			vs = new ValueSlot(model.getName() , R.drawable.converter_485_icon , R.drawable.converter_485_icon, R.drawable.converter_485_icon, model.getId(), model.getArea()) ;
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products) ;	
        }
        
        if (cache.hasAlarms()) {
        	DeviceGroup deviceG = new DeviceGroup(getString(R.string.mainpage_air_converter), R.drawable.device_air_converter_img, 41) ;
        	groups.add(deviceG);
    		List<Converter> models = cache.getAlarms() ;  // 获取模块
    		List<ValueSlot>  products = new ArrayList<ValueSlot>();
    		ValueSlot vs ;
    		for (Converter model : models) {
    			
    			vs = new ValueSlot(model.getName() , R.drawable.converter_485_icon , R.drawable.converter_485_icon, R.drawable.converter_485_icon, model.getId(), model.getArea()) ;
    			products.add(vs) ;
    		}
    		childrenByGroup.put(deviceG, products) ;	
        }

        // Built only after every group and child list has been added; DeviceReceiver later
        // replaces this adapter with a new one.
        adapter = new ProductListAdapter(getActivity(), groups, childrenByGroup) ;
        
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        
        // Registered on each view creation and undone in onDestroyView, so notifications are
        // received only while the view exists.
        registerReceiver() ;
		return view;
	}


}
