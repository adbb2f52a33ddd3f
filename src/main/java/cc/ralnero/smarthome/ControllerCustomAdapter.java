/*
 * Grid adapter that draws a fixed number of custom remote buttons for a ControllerCustomPage. Each
 * cell asks the page's onDesign for the button at its position and shows a label, an icon from the
 * page's imageArray and a delete badge. Empty slots are hidden but keep their cell. The page's
 * isCustomMode and saveAfterStudy flags decide icon tint and badge visibility, and changes to them
 * show only after the grid redraws.
 */
package cc.ralnero.smarthome;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.ControllerButton;

class ControllerCustomAdapter extends BaseAdapter
{
	final ControllerCustomPage controllerPage;

	ControllerCustomAdapter(final ControllerCustomPage page)
	{
		super();
		controllerPage = page;
	}

	public int getCount()
	{
		// The grid always has DEFAULT_MAX_BUTTONS cells, whether or not each position holds a
		// button.
		return controllerPage.DEFAULT_MAX_BUTTONS;
	}

	public Object getItem(final int i)
	{
		return null;
	}

	public long getItemId(final int i)
	{
		return 0;
	}

	public View getView(final int j, View view, final ViewGroup viewgroup)
	{

		if (view == null)
		{
			// Inflates only when there is no recycled cell to reuse. A reused cell keeps the
			// visibility and colour filter from its previous position.
			view = controllerPage.layoutInflater.inflate(R.layout.controller_custom_add_button_item, null);
		}

		final ControllerButton controllerbutton = controllerPage.onDesign(j);
		final TextView textview = (TextView) view.findViewById(R.id.text);
		final ImageView imageview = (ImageView) view.findViewById(R.id.delete);
		final LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.tv_layout);
		final ImageView imageview1 = (ImageView) view.findViewById(R.id.imageview);
		if (controllerbutton == null)
		{
			// INVISIBLE rather than GONE keeps the empty cell's space in the grid.
			linearlayout.setVisibility(View.INVISIBLE);
			imageview.setVisibility(View.GONE);
		}
		else
		{
			textview.setText(controllerbutton.getText());
			// Image numbers are 1-based: image 1 maps to array index 0, so an image of 0 would
			// index -1.
			imageview1.setBackground(controllerPage.imageArray.getDrawable(controllerbutton.getImage() - 1));
			linearlayout.setVisibility(View.VISIBLE);
			// In custom mode, style 0 applies a multiply colour filter and style 1 removes it. Any
			// other style keeps whatever filter the drawable already has.
			if (controllerPage.isCustomMode && controllerbutton.getStyle() == 0)
			{
				imageview1.getBackground().setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY);
			}
			else if (controllerPage.isCustomMode && controllerbutton.getStyle() == 1)
			{
				imageview1.getBackground().clearColorFilter();
			}
			// The delete badge shows only while saveAfterStudy is set.
			if (controllerPage.saveAfterStudy)
			{
				imageview.setVisibility(View.VISIBLE);
			}
			else
			{
				imageview.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
