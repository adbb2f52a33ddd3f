/*
 * Lists stored scenes that are not yet in the video group and returns the ones the user ticks.
 * onCreate removes the scenes passed in under SCENE_EXTRA, item clicks toggle each scene's
 * selected flag, and createObserver gathers the flagged scenes into the result with code 1 for
 * AddVideoGroup.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.db.SceneDao;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;

public class AddVideoScenePage extends BaseActivity implements AdapterView.OnItemClickListener, PageActionListener
{
  /**
   * Key for both the already-chosen scenes sent in and the picks sent back.
   */
  static String SCENE_EXTRA = "EXTRA_SCENE";
  private GridView sceneGrid;
  LayoutInflater inflater;
  private ArrayList allScenes = new ArrayList();
  /**
   * Assigned the same list as allScenes in onCreate, so removals through either name change both.
   */
  ArrayList availableScenes;
  private ArrayList selectedScenes = new ArrayList();
  private BaseAdapter adapter = new AddVideoSceneAdapter(this);
  
  private void initBroadcast()
  {
    // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)getSystemService("layout_inflater"));
    this.sceneGrid = ((GridView)findViewById(R.id.gridview_scene));
    this.sceneGrid.setOnItemClickListener(this);
    this.sceneGrid.setAdapter(this.adapter);
  }
  
  @Override
  public void hideNetworkStatus()
  {
    finish();
  }
  
  @Override
  public void createObserver()
  {
    // The selection is kept on the scene objects themselves, set by onItemClick.
    for (AutoSceneItem item : (ArrayList<AutoSceneItem>) this.availableScenes) {
      if (item.isSelected()) {
        this.selectedScenes.add(item);
      }
    }
    Intent intent = new Intent();
    intent.putExtra(SCENE_EXTRA, this.selectedScenes);
    // Result code 1 is what AddVideoGroup reads as scene picks.
    setResult(1, intent);
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.add_video_scene_page);
    
    actionBarHolder.setTitle(R.string.add_video_scene_titile);
    actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
    actionBarHolder.setRightButton(R.string.ok, 0);
    actionBarHolder.setActionListener(this);
    
    List initSelected = (List)getIntent().getSerializableExtra(SCENE_EXTRA);
    this.allScenes = SceneDao.getInstance().queryAll();
    this.availableScenes = this.allScenes;
    for (AutoSceneItem item : (List<AutoSceneItem>) initSelected) {
      for (int i = 0; i < this.allScenes.size(); i++) {
        if (((AutoSceneItem)this.allScenes.get(i)).getId().equals(item.getId())) {
          this.availableScenes.remove(i);
        }
      }
    }
    initBroadcast();
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The clicked position is used as an index into availableScenes, the filtered list.
    AutoSceneItem item = (AutoSceneItem)this.availableScenes.get(position);
    ((AutoSceneItem)this.availableScenes.get(position)).setSelected(!item.isSelected());
    this.adapter.notifyDataSetChanged();
  }
}
