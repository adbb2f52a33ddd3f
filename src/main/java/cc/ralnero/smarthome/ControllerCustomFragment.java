/*
 * Fragment showing a fixed grid of custom remote buttons for one controller. onCreateView reads
 * the controller from the arguments, loads the button images, builds two menu lists and wires the
 * grid to ControllerCustomGridAdapter and ControllerCustomItemClickListener. It then asks the
 * server for the controller's button info and stores the request mark in the host VideoGroupPage,
 * so the host can match the reply. Button records arrive through setItems, and findByKey maps each
 * grid position to the record placed there. The adapter and the click listener read inflater,
 * buttonImages, vibrator and controller from this fragment, so onCreateView must set them before
 * the grid draws or takes taps.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.DragGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerCustomFragment extends Fragment
{
  public static String modifyModeExtra = "modify_mode";
  /**
   * The grid adapter reports this many cells whatever the number of buttons, so the grid always
   * has 24 slots and unused slots are left empty.
   */
  public static int defaultColumnCount = 24;
  private DragGridView gridView;
  private List modifyItems;
  private List addItems;
  LayoutInflater inflater;
  /**
   * The host activity is cast in onAttach, so this fragment can only be attached to a
   * VideoGroupPage; any other host throws ClassCastException.
   */
  private VideoGroupPage activity;
  /**
   * Button images are indexed by a button's 1-based image number minus one in the grid adapter.
   */
  TypedArray buttonImages;
  Vibrator vibrator;
  /**
   * Holds the records shown in the grid. setItems replaces its contents, and findByKey searches it
   * by grid position.
   */
  private ArrayList buttons = new ArrayList();
  Controller controller;
  private AdapterView.OnItemClickListener itemClickListener = new ControllerCustomItemClickListener(this);
  private BaseAdapter gridAdapter = new ControllerCustomGridAdapter(this);

  private void loadControllerConfig() {
    // The mark returned by the request is kept on the host activity, which matches it against
    // incoming replies.
    this.activity.buttonsMark = RemoteCommands.getControlButtonInfo(this.controller.getId());
  }

  /**
   * Returns the first button whose stored position equals the grid index, or null when none does.
   * The grid treats null as an empty slot.
   */
  public ControllerButton findByKey(int position) {
    if (this.buttons.size() < 0) {
      return null;
    }
    Iterator iterator = this.buttons.iterator();
    while (iterator.hasNext()) {
      ControllerButton button = (ControllerButton)iterator.next();
      if (button.getPosition() == position)
        return button;
    }
    return null;
  }

  public void setItems(ArrayList list)
  {
    // The incoming list is copied into this fragment's own list, so later changes to the caller's
    // list do not show until setItems is called again.
    this.buttons.clear();
    this.buttons.addAll(list);
    // Makes the grid redraw every cell, which calls findByKey again for each position.
    this.gridAdapter.notifyDataSetChanged();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = ((VideoGroupPage)activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(cc.ralnero.app.R.layout.controller_custom, container, false);
    // The grid adapter uses this inflater to build cells, so it must be set before the grid is
    // attached to the adapter below.
    this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    // On a second onCreateView the earlier TypedArray is recycled before a new one replaces it.
    if (this.buttonImages != null) {
      this.buttonImages.recycle();
    }
    this.buttonImages = getResources().obtainTypedArray(cc.ralnero.app.R.array.controller_custom_imgs);
    this.vibrator = ((Vibrator)getActivity().getSystemService("vibrator"));
    // The controller comes from the fragment arguments under "EXTRA_VIDEO". The click listener and
    // loadControllerConfig both need it.
    this.controller = ((Controller)getArguments().getSerializable("EXTRA_VIDEO"));
    this.modifyItems = new ArrayList();
    MenuItem2 item = new MenuItem2();
    item.iconRes = cc.ralnero.app.R.drawable.more_edit;
    item.textRes = cc.ralnero.app.R.string.controller_tv_menu_modify;
    this.modifyItems.add(item);

    MenuItem2 item2 = new MenuItem2();
    item2.iconRes = cc.ralnero.app.R.drawable.controller_edit;
    item2.textRes = cc.ralnero.app.R.string.controller_custom_menu_modify;
    this.modifyItems.add(item2);

    MenuItem2 item3 = new MenuItem2();
    item3.iconRes = cc.ralnero.app.R.drawable.controller_study;
    item3.textRes = cc.ralnero.app.R.string.controller_tv_menu_study;
    this.modifyItems.add(item3);

    MenuItem2 item4 = new MenuItem2();
    item4.iconRes = cc.ralnero.app.R.drawable.more_delete;
    item4.textRes = cc.ralnero.app.R.string.controller_tv_menu_delete;
    this.modifyItems.add(item4);

    this.addItems = new ArrayList();
    MenuItem2 item5 = new MenuItem2();
    item5.iconRes = cc.ralnero.app.R.drawable.add_device;
    item5.textRes = cc.ralnero.app.R.string.controller_custom_menu_add;
    this.addItems.add(item5);

    MenuItem2 item6 = new MenuItem2();
    item6.iconRes = cc.ralnero.app.R.drawable.more_delete;
    item6.textRes = cc.ralnero.app.R.string.delete;
    this.addItems.add(item6);

    MenuItem2 item7 = new MenuItem2();
    item7.iconRes = cc.ralnero.app.R.drawable.controller_save;
    item7.textRes = cc.ralnero.app.R.string.save;
    this.addItems.add(item7);

    this.gridView = ((DragGridView)view.findViewById(cc.ralnero.app.R.id.gridview));
    // The adapter and click listener were created as field initialisers and are attached only now,
    // after every field they read has been set.
    this.gridView.setAdapter(this.gridAdapter);
    this.gridView.setOnItemClickListener(this.itemClickListener);
    // This runs last because it needs both the controller and the attached activity.
    loadControllerConfig();
    return view;
  }
}
