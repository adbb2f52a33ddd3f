/*
 * Grid click handler for ControllerCustomPage whose behaviour depends on the page's clickMode and
 * isCustomMode. In mode 0 outside custom mode, a tap on a button either opens the delete dialog or
 * fires the button through onButtonClick. In custom mode it selects a studied button and returns
 * the previous selection to style 0. In mode 1 it opens ControllerCustomAddButtonPage to edit the
 * tapped button, with request code 2.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.util.TipToaster;

class ControllerCustomItemClickListener2 implements android.widget.AdapterView.OnItemClickListener
{
	final ControllerCustomPage controllerPage;
	/**
	 * Grid position of the button selected in custom mode; -1 means nothing has been selected yet.
	 */
	private int selectedPosition;

	ControllerCustomItemClickListener2(final ControllerCustomPage page)
	{
		super();
		controllerPage = page;
		selectedPosition = -1;
	}

	public void onItemClick(final android.widget.AdapterView adapterview, final View view, final int j, final long l)
	{
		final ControllerButton controllerbutton = controllerPage.onDesign(j);
		if (controllerPage.clickMode == 0)
		{
			if (!controllerPage.isCustomMode)
			{
				if (controllerbutton != null)
				{
					if (controllerPage.saveAfterStudy)
					{
						// ControllerCustomDeleteCallback removes this button from customButtons if the
						// user confirms.
						controllerPage.deviceListener = controllerbutton;
						controllerPage.studyDeleteDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
					else if (!controllerPage.modifyMode)
					{
						if (controllerPage.isCustomMode)
						{
							view.getBackground().clearColorFilter();
						}
						else
						{
							controllerPage.selectedKeyId = controllerbutton.getButtonId();
							controllerPage.customName = controllerbutton.getText();
							controllerPage.onButtonClick();
						}
					}
				}
				return;
			}
			// In custom mode, a tap on an empty slot does nothing.
			if (controllerbutton == null)
			{
				return;
			}
			if (controllerPage.isStudied(controllerbutton.getButtonId()))
			{
				controllerbutton.setStyle(1);
				controllerPage.selectedKeyId = controllerbutton.getButtonId();
				controllerPage.customName = controllerbutton.getText();
				// Returns the earlier selection to style 0, so only the newest selection keeps
				// style 1. Tapping the same cell again leaves it selected.
				if (selectedPosition != -1 && j != selectedPosition)
				{
					controllerPage.onDesign(selectedPosition).setStyle(0);
				}
				if (j != selectedPosition)
				{
					selectedPosition = j;
				}
			}
			else
			{
				// An unstudied button is not selected: selectedKeyId is set to 999 and a tip is
				// shown instead.
				controllerPage.selectedKeyId = 999;
				TipToaster.showTip(controllerPage, R.string.controller_tv_not_study);
			}
			// The redraw applies the style changes through the adapter's colour filters.
			controllerPage.gridAdapter.notifyDataSetChanged();
		}
		else if (controllerPage.clickMode == 1)
		{
            controllerPage.selectedButton = controllerbutton;
			final Intent intent = new Intent(controllerPage, ControllerCustomAddButtonPage.class);
			// Passing the button as an extra requires ControllerButton to be Serializable or
			// Parcelable.
			intent.putExtra(ControllerCustomPage.CHANGE_EXTRA, controllerbutton);
			intent.putExtra("clickEdit", controllerPage.clickMode);
			controllerPage.startActivityForResult(intent, 2);
		}
	}
}
