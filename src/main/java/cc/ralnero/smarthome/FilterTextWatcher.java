/*
 * Passes the whole search text to CountrySelectPage.filterCountries after every edit, so the list
 * follows each keystroke; the other two callbacks do nothing.
 */
package cc.ralnero.smarthome;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the country list as the search text changes.
 */
class FilterTextWatcher implements TextWatcher {
	final CountrySelectPage page;

	FilterTextWatcher(CountrySelectPage page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.page.filterCountries(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
