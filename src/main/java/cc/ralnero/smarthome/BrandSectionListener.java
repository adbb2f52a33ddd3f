/*
 * Scrolls the country list to the first entry of a section, keyed on the section's first
 * character.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.view.SectionChangeListener;

class BrandSectionListener implements SectionChangeListener {
	final ControllerAirBrand brand;

	BrandSectionListener(ControllerAirBrand brand) {
		this.brand = brand;
	}

	@Override
	public void onSectionChanged(String section) {
		// An empty section string throws at charAt(0).
		int position = this.brand.countryAdapter.getPositionForSection(section
				.charAt(0));
		// A result of -1 means no entry for that letter, so the list stays where it is.
		if (position != -1)
			this.brand.countryList.setSelection(position);
	}
}
