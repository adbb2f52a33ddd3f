/*
 * Scrolls the country list to the first row of a section when the section index changes, using
 * only the section's first character; -1 means no row.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.view.SectionChangeListener;

class SectionScrollListener implements SectionChangeListener {

	final CountrySelectPage page;
	
	SectionScrollListener(CountrySelectPage page){
		this.page = page;
	}
	
	@Override
	public void onSectionChanged(String section) {
		int position = this.page.countryAdapter.getPositionForSection((section.charAt(0)));
		if (position != -1) {
			this.page.countryList.setSelection(position);
		}
		
	}

}
