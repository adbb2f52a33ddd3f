/*
 * Scrolls the contact list to the first entry of a chosen section, matched by the section's first
 * character. A position of -1 leaves the list where it is.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.view.SectionChangeListener;

class FamilyPhoneSectionListener implements SectionChangeListener {
	final FamilyPhoneList list;
	
	FamilyPhoneSectionListener(FamilyPhoneList list) {
	this.list=list;
	}

	@Override
	public void onSectionChanged(String section) {
		int position = list.contactAdapter.getPositionForSection(section.charAt(0));
		if (position != -1)
			list.contactList.setSelection(position);
	}
}
