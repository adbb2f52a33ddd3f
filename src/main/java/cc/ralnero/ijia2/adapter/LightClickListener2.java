/*
 * Passes a tap on a light's brightness area to the adapter's light listener, with the adapter's
 * current light and this row's position, and then redraws the list; without a listener the tap
 * does nothing.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class LightClickListener2 implements View.OnClickListener{
	final SceneDeviceAdapter adapter;
    private final int position;

	LightClickListener2(SceneDeviceAdapter adapter,int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
	@Override
	public void onClick(View v) {
		
		if (adapter.lightListener != null) {
			adapter.lightListener.onLightClick(adapter.currentDevice, position);
			adapter.notifyDataSetChanged();
		}
	}
	

}
