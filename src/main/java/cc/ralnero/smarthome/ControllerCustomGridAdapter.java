/*
 * Adapter that lays out the custom controller's buttons in a fixed number of cells. For each
 * position it asks the fragment for the button stored there: empty positions are hidden, and
 * filled ones show the button's text and image.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.ijia2.db.ControllerButton;

class ControllerCustomGridAdapter extends BaseAdapter
{
  final ControllerCustomFragment fragment;

  ControllerCustomGridAdapter(ControllerCustomFragment controllercustomfragment)
  {
    fragment = controllercustomfragment;
  }

  @Override
  public int getCount()
  {
    // The count is fixed, so positions with no button still produce a cell.
    return ControllerCustomFragment.defaultColumnCount;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = fragment.inflater
    		  .inflate(cc.ralnero.app.R.layout.controller_custom_add_button_item, null);
    }
    // A null result means no button is stored at this grid position.
    ControllerButton button = 
    		fragment.findByKey(position);
    TextView title = (TextView)view.findViewById(cc.ralnero.app.R.id.text);
    ImageView delete = (ImageView)view.findViewById(cc.ralnero.app.R.id.delete);
    LinearLayout layout = 
    		(LinearLayout)view.findViewById(cc.ralnero.app.R.id.tv_layout);
    ImageView imageView = 
    		(ImageView)view.findViewById(cc.ralnero.app.R.id.imageview);
    if (button == null) {
      // INVISIBLE keeps the empty cell's space so the remaining buttons stay at their own
      // positions. The delete icon is removed from layout entirely.
      layout.setVisibility(View.INVISIBLE);
      delete.setVisibility(View.GONE);
    } else {
      title.setText(button.getText());
      // Image numbers are 1-based, so image 1 uses drawable 0 of buttonImages.
      imageView.setBackground(fragment.buttonImages.getDrawable(button.getImage() - 1));
      layout.setVisibility(View.VISIBLE);
    }
    return view;
  }
}
