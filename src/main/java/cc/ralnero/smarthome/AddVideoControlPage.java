/*
 * Lets the user pick remote controllers that are not already in a video group and returns the
 * picks. onCreate loads all controllers, drops those passed in under CONTROL_EXTRA, and groups the
 * rest by remote type into an expandable list; addSelected and removeSelected track the picks.
 * createObserver returns them with result code 2, which AddVideoGroup inserts into its control
 * grid.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.AddVideoSceneAdapter;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.h.devices.ControllerType;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddVideoControlPage
  extends BaseActivity
  implements PageActionListener
{
  /**
   * Key used both for the controllers already chosen (input) and for the newly picked ones
   * (result).
   */
  public static String CONTROL_EXTRA = "EXTRA_CONTROL";
  private ExpandableListView deviceList;
  private AddVideoSceneAdapter adapter;
  private List availableDevices = new ArrayList();
  /**
   * Picks returned by createObserver; the list is sent as a Serializable extra.
   */
  private ArrayList selectedDevices = new ArrayList();
  
  /**
   * Each add or remove refreshes the adapter so the selection state is redrawn.
   */
  public void addSelected(Controller control)
  {
    this.selectedDevices.add(control);
    this.adapter.notifyDataSetChanged();
  }
  
  public void removeSelected(Controller control)
  {
    this.selectedDevices.remove(control);
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public void hideNetworkStatus()
  {
    finish();
  }
  
  @Override
  public void createObserver()
  {
    Intent intent = new Intent();
    intent.putExtra(CONTROL_EXTRA, this.selectedDevices);
    // Result code 2 is the value AddVideoGroup.onActivityResult reads as controller picks.
    setResult(2, intent);
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.add_video_control_page);
    List controllers = ControllerDao.getInstance().listAll();
    List targetControllers = (List)getIntent().getSerializableExtra(CONTROL_EXTRA);
    // availableDevices is the same list object as controllers, so removals here also drop the
    // already-chosen controllers from the groups built below.
    this.availableDevices = controllers;
    for (Controller c : (List<Controller>) targetControllers) {
      for (int i = 0; i < controllers.size(); i++) {
        if (((Controller)controllers.get(i)).getId().equals(c.getId())) {
          this.availableDevices.remove(i);
        }
      }
    }
    actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
    actionBarHolder.setRightButton(R.string.save, 0);
    actionBarHolder.setActionListener(this);
    
    this.deviceList = ((ExpandableListView)findViewById(R.id.deviceExpList));
    HashMap expMap = new HashMap();
    for (Controller controller : (List<Controller>) controllers){
      // Types 1, 2, 4 and 5 map to TV, STB, CUSTION and MI; controllers of any other type are not
      // shown.
      switch (controller.getRemoteType())
      {
      case 1: 
        // Each group's list is created with its first controller, so a type with no controllers
        // has no map entry.
        if (expMap.get(ControllerType.TV) != null) {
          ((List)expMap.get(ControllerType.TV)).add(controller);
        } else {
          ArrayList<Controller> tmpList = new ArrayList();
          tmpList.add(controller);
          expMap.put(ControllerType.TV, tmpList);
        }
        break;
      case 2: 
        if (expMap.get(ControllerType.STB) != null) {
          ((List)expMap.get(ControllerType.STB)).add(controller);
        } else {
          ArrayList<Controller> tmpList = new ArrayList();
          tmpList.add(controller);
          expMap.put(ControllerType.STB, tmpList);
        }
        break;
      case 4: 
        if (expMap.get(ControllerType.CUSTION) != null) {
          ((List)expMap.get(ControllerType.CUSTION)).add(controller);
        } else {
          ArrayList<Controller> tmpList = new ArrayList();
          tmpList.add(controller);
          expMap.put(ControllerType.CUSTION, tmpList);
        }
        break;
      case 5: 
        if (expMap.get(ControllerType.MI) != null) {
          ((List)expMap.get(ControllerType.MI)).add(controller);
        } else {
          ArrayList<Controller> tmpList = new ArrayList();
          tmpList.add(controller);
          expMap.put(ControllerType.MI, tmpList);
        }
        break;
      }
    }
    // This list sets the group display order, TV, CUSTION, STB, MI, regardless of the order of the
    // switch cases.
    List groupList = new ArrayList();
    groupList.add(ControllerType.TV);
    groupList.add(ControllerType.CUSTION);
    groupList.add(ControllerType.STB);
    groupList.add(ControllerType.MI);
    this.adapter = new AddVideoSceneAdapter(this, expMap, groupList);
    this.deviceList.setAdapter(this.adapter);
  }
}
