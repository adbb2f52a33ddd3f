/*
 * Each message, whatever its content, flips the selected state of the page's image on the
 * handler's looper thread.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class SelectToggleHandler extends Handler
{
	final AddConverter485GateWayPage page;
	
	SelectToggleHandler(AddConverter485GateWayPage page)
	{
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
        page.image.setSelected(!page.image.isSelected());
	}
}
