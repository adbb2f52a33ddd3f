/*
 * Gives the area detail page scenario callbacks with empty bodies. Scenario clicks, icon taps and
 * long clicks therefore have no effect.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;

import cc.ralnero.ijia2.adapter.ScenarioActionListener;
import cc.ralnero.ijia2.model.TypedItem;

class AreaListenerAdapter implements ScenarioActionListener {
	final AreaDetailPage page;
	
	AreaListenerAdapter(AreaDetailPage page) {
		this.page = page;
	}

	@Override
	public void onScenarioClick(TypedItem scenario) {

	}

	@Override
	public void onIconClick(ImageView v, TypedItem oldData, int position) {

	}

	@Override
	public void onScenarioLongClick(TypedItem oldData) {

	}

}
