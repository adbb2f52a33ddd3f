/*
 * Handles a tap in the brand screen's country list. It opens ControllerAirPage in modify mode for
 * the chosen entry, then closes the brand screen.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.model.StringTriple;

class BrandItemClickListener implements AdapterView.OnItemClickListener {
	final ControllerAirBrand brand;

	BrandItemClickListener(ControllerAirBrand brand) {
		this.brand = brand;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StringTriple triple = (StringTriple) this.brand.countryAdapter.getItem(position);
		String countryCode = triple.getThird();
		Intent intent = new Intent(this.brand, ControllerAirPage.class);
		intent.putExtra(ControllerPage.modeExtra, true);
		// The triple's third string is parsed as the brand id; a non-numeric value throws
		// NumberFormatException.
		intent.putExtra(ControllerPage.brandIdExtra, Integer.parseInt(countryCode));
		intent.putExtra(ControllerCustomPage.MODIFY_MODE_EXTRA, true);
		intent.putExtra(ControllerPage.controllerExtra, this.brand.brand);
		this.brand.startActivity(intent);
		// Finishing the brand screen means back from the new page does not return to it.
		this.brand.finish();
	}
}
