/*
 * Hands the whole search text to FamilyPhoneList.onFilterTextChanged, with the page as its first
 * argument, after every edit; the before and after callbacks do nothing.
 */
package cc.ralnero.smarthome;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contact list as the search text changes.
 */
class FamilyPhoneFilterWatcher implements TextWatcher {
	final FamilyPhoneList page;

	FamilyPhoneFilterWatcher(FamilyPhoneList page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		FamilyPhoneList.onFilterTextChanged(this.page, s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
