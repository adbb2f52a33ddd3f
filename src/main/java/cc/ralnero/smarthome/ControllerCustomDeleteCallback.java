/*
 * Delete confirmation for ControllerCustomPage: removes from customButtons the first button whose
 * id matches deviceListener's, then redraws the grid.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.db.ControllerButton;

class ControllerCustomDeleteCallback implements cc.ralnero.ijia2.popup.DeleteConfirmListener
{
	final ControllerCustomPage controllerPage;

	ControllerCustomDeleteCallback(final ControllerCustomPage page)
	{
		super();
		controllerPage = page;
	}

	public void onConfirm()
	{
		for (final ControllerButton button : controllerPage.customButtons)
		{
			if (button.getButtonId() == controllerPage.deviceListener.getButtonId())
			{
                controllerPage.customButtons.remove(button);
				// Leaving the loop right after remove avoids iterating on over the list just
				// modified.
				break;
			}
		}
        controllerPage.gridAdapter.notifyDataSetChanged();
	}
}
