/*
 * Lets the user choose the server address from two presets or a custom one, saving the choice in
 * Preferences as a selection index (0, 1 or 2) plus an address and port. Button clicks only mark
 * the choice; the complete button writes the address and closes the page. onCreate restores the
 * selection from what was saved, and resolveServerType sets the address for a country id while
 * keeping a custom choice.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.StringUtil;
import cc.ralnero.ijia2.popup.IpCustomPopup;
import cc.ralnero.ijia2.popup.IpSubmitListener;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.TipToaster;

public class IPSettingPage extends BaseActivity
	implements View.OnClickListener, IpSubmitListener{
    
    // FIELDS
    
	private TextView innerButton;
	private TextView outerButton;
	private TextView customButton;
	
	/**
	 * Collects a custom address; its submit comes back through onAddressSubmit.
	 */
	private IpCustomPopup customPopup;
	private String customAddress;
	private int customPort;

    
    // OVERRIDES

	@Override
	public void onAddressSubmit(String address, int port) {
		// Kept only in memory until the complete button writes it to Preferences.
		customAddress = address;
		customPort = port;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inner:
			innerButton.setSelected(true);
			outerButton.setSelected(false);
			customButton.setSelected(false);
			Preferences.setIpSelect(0);
			break;
		case R.id.outter:
			innerButton.setSelected(false);
			outerButton.setSelected(true);
			customButton.setSelected(false);
			Preferences.setIpSelect(1);
			break;
		case R.id.custom:
			innerButton.setSelected(false);
			outerButton.setSelected(false);
			customButton.setSelected(true);
			// Selection index 2 is saved only once a custom address exists; the popup opens either
			// way, prefilled when there is one.
			if(customAddress != null) {
				customPopup.setAddress(customAddress, customPort);
				Preferences.setIpSelect(2);
			}
			customPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.complete:
			// finish() runs after every branch, including the case where the custom choice has no
			// address and only the tip is shown.
			if(innerButton.isSelected()) {
				Preferences.setIpAddress("203.0.113.10", 8087);
			} else if(outerButton.isSelected()) {
				Preferences.setIpAddress("203.0.113.20", 8087);
			} else {
				if(customAddress == null) {
					TipToaster.showTip(this, R.string.ip_setting_address_empty);
				} else {
					Preferences.setIpAddress(customAddress, customPort);
					Preferences.setIpSelect(2);
				}
			}
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.ip_setting_page);
        actionBarHolder.setTitle(R.string.ip_setting_title);
        innerButton = (TextView) findViewById(R.id.inner);
        innerButton.setOnClickListener(this);
        outerButton = (TextView) findViewById(R.id.outter);
        outerButton.setOnClickListener(this);
        customButton = (TextView) findViewById(R.id.custom);
        customButton.setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        customPopup = new IpCustomPopup(this, this);
        int i = Preferences.getIpSelect();
    	String str = Preferences.getIpAddress();
    	int j = Preferences.getIpPort();
        // An empty saved address selects no button. A preset button is selected only when the
        // address, port 8087 and index all match; anything else, such as the first preset with
        // port 8089, shows as custom with the saved values.
        if(!str.equals("")) {
	        if (str.equals("203.0.113.10") && j == 8087 && i == 0) {
				innerButton.setSelected(true);
	
	        } else if (str.equals("203.0.113.20") && j == 8087 && i == 1) {
	    		outerButton.setSelected(true);
	
	        } else {
	    		customButton.setSelected(true);
	    		customAddress = str;
	    		customPort = j;
	        }
        }
	}
	
	@Override
	protected boolean hasNetworkStatusBar() {
		return false;
	}
	
	
	// UTIL METHODS
	
    public static String resolveServerType(String countryId, String userName) {
        // Returns "86" unless the country id is set and is not 86, 666 or 888, in which case the
        // id itself is returned. For example, "44" stores the foreign preset and returns "44",
        // while "666" returns "86"; null or empty ids take the default branch.
        String result = "86";
        // A custom address chosen on the setting page stays in force for every server type.
        String customAddress = Preferences.getIpSelect() == 2 ? Preferences.getIpAddress() : null;
        int customPort = Preferences.getIpPort();
        if (!StringUtil.isNullOrEmpty(countryId) && !countryId.equals("86")) {
            if (countryId.equals("666")) {
                Preferences.setCountryId(userName, countryId);
                Preferences.setIpAddress("203.0.113.10", 8089);
            } else if (countryId.equals("888")) {
                // for local server
                Preferences.setCountryId(userName, countryId);
                Preferences.setIpAddress("192.168.1.238", 8080);
            } else {
                // for foreign server
                Preferences.setCountryId(userName, countryId);
                Preferences.setIpAddress("203.0.113.20", 8087);
                result = countryId;
            }
        } else {
            Preferences.setCountryId(userName, countryId);
            Preferences.setIpAddress("203.0.113.10", 8087);
        }
        // The custom address, read before the presets were written, replaces whichever preset was
        // just stored.
        if (customAddress != null) {
            Preferences.setIpAddress(customAddress, customPort);
        }
        return result;
    }

}
