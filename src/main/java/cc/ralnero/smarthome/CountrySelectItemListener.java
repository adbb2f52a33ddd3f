/*
 * Handles a tap in the country list: it reads the tapped entry and points the server address at a
 * fixed host and port chosen by its country id. It then returns the id and name to the calling
 * activity and closes the page. Three ids have their own host and port, and every other id shares
 * one default.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.model.StringTriple;
import cc.ralnero.ijia2.prefs.Preferences;

class CountrySelectItemListener implements AdapterView.OnItemClickListener {
    final CountrySelectPage countrySelectPage;

    CountrySelectItemListener(CountrySelectPage page) {
        this.countrySelectPage = page;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // The adapter's items are triples whose third part is the country id and whose first part
        // is the name shown.
        StringTriple triple = (StringTriple) this.countrySelectPage.countryAdapter.getItem(pos);
        String countryId = triple.getThird();
        String country = triple.getFirst();
        Intent intent = new Intent();
        intent.putExtra("REQUEST_COUNTRYID", countryId);
        intent.putExtra("REQUEST_COUNTRY", country);
        // The server address depends on the selected country code; a custom address chosen on the
        // setting page stays in force.
        if (Preferences.getIpSelect() == 2) {
        } else if(countryId.equals("888")){
            Preferences.setIpAddress("192.168.1.238",8080);
        }else if (countryId.equals("666")) {
            Preferences.setIpAddress("203.0.113.10",8089);
        } else if (countryId.equals("86")) {
            Preferences.setIpAddress("203.0.113.10",8087);
        } else {
            Preferences.setIpAddress("203.0.113.20",8087);
        }
        // -1 is Activity.RESULT_OK, so the caller receives the intent with both extras.
        this.countrySelectPage.setResult(-1, intent);
        this.countrySelectPage.finish();
    }
}
