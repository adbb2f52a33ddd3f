/*
 * Adapter for the grid where the user picks an icon for a new custom button. Each cell shows the
 * name and drawable at the same index in the page's nameArray and iconArray. The cell at the
 * page's selected icon is drawn as selected.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;

class ControllerCustomAddButtonAdapter extends BaseAdapter
{
  final ControllerCustomAddButtonPage page;

  ControllerCustomAddButtonAdapter(ControllerCustomAddButtonPage controllercustomaddbuttonpage)
  {
    page = controllercustomaddbuttonpage;
  }

  @Override
  public int getCount()
  {
    // The cell count follows nameArray alone, so iconArray must hold at least as many drawables as
    // nameArray has names.
    return page.nameArray.length;
  }

  @Override
  public Object getItem(int paramInt) {
    return null;
  }

  @Override
  public long getItemId(int paramInt) {
    return 0L;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    // A recycled view is reused, so every visible field it shows must be set again below.
    if (paramView == null) {
      paramView = page.inflater
    		  .inflate(R.layout.controller_custom_add_button_item, null);
    }
    TextView localTextView = (TextView)paramView.findViewById(R.id.text);
    ImageView localImageView = (ImageView)paramView
      .findViewById(R.id.imageview);
    if (page.mode == 0) {
      localTextView.setText(page.nameArray[paramInt]);
      localImageView.setBackground(page.iconArray
        .getDrawable(paramInt));
      // selectedIcon is 1-based while paramInt is 0-based. For example, selectedIcon 3 selects the
      // cell at position 2, and 0 selects none.
      if (paramInt == page.selectedIcon - 1)
        localImageView.setSelected(true);
      else
        localImageView.setSelected(false);
    }
    else if (page.mode == 1) {
      localTextView.setText(page.nameArray[paramInt]);
      localImageView.setBackground(page.iconArray
        .getDrawable(paramInt));
      if (paramInt == page.selectedIcon - 1)
        localImageView.setSelected(true);
      else
        localImageView.setSelected(false);
    }
    return paramView;
  }
}
