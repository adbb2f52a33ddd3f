/*
 * Closes the soft keyboard each time the country list's scroll state changes, using the list's
 * window token; position updates during a scroll are ignored.
 */
package cc.ralnero.smarthome;

import android.widget.AbsListView;

class ListScrollKeyboardHider implements AbsListView.OnScrollListener {

	final CountrySelectPage page;
	
	ListScrollKeyboardHider(CountrySelectPage page){
		this.page = page;
	}
	
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		this.page.inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);		
	}

}
