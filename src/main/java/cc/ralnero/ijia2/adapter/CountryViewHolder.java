/*
 * Caches a country row's three text views, stored as the row view's tag.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

final class CountryViewHolder {
	TextView catalog;
	TextView title;
	TextView countryCode;
}
