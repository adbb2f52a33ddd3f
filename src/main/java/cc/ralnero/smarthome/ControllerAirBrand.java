/*
 * Lists seven fixed air-conditioner brands for the Controller passed in the intent, sorted and
 * sectioned by pinyin initial. onCreate must call initBroadcast before initHandler, because the
 * second reads the controller name and the brand list that the first sets up. Each brand becomes a
 * StringTriple of name, section letter and code as text, shown through SortedListAdapter. The
 * SideBar, list clicks and the filter field are handled by listener objects built with this page,
 * and filterCountries gives the adapter a new list from a filter string.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.SortedListAdapter;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AirController;
import cc.ralnero.ijia2.model.StringTriple;
import cc.ralnero.ijia2.view.CharacterParser;
import cc.ralnero.ijia2.view.ClearEditText;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.PinyinComparator;
import cc.ralnero.ijia2.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ControllerAirBrand extends BaseActivity implements PageActionListener {

	private ClearEditText filterEdit;
	ListView countryList;
	SortedListAdapter countryAdapter;
	private List countries;
	private CharacterParser pinyin;
	private SideBar sideBar;
	private TextView dialogText;
	private PinyinComparator pinyinComparator;
	Controller brand;
	private List brandItems = new ArrayList();

	/**
	 * Example: a name whose pinyin starts with "g" gets section "G"; a first character outside A–Z
	 * gets "#". An empty pinyin string would make substring throw.
	 */
	private List buildCountryList(String[][] countries) {
		List localList = new ArrayList();
		for (int i = 0; i < countries.length; i++) {
			StringTriple country = new StringTriple();
			country.setFirst(countries[i][0]);
			String str = pinyin.toPinyin(countries[i][0]);
			String id = countries[i][1];
			// The first pinyin character is upper-cased so the section check and the sidebar
			// letters use capitals only.
			String title = str.substring(0, 1).toUpperCase();
			country.setThird(id);
			if (title.matches("[A-Z]")) {
				country.setSecond(title.toUpperCase());
			} else {
				country.setSecond("#");
			}
			localList.add(country);
		}
		return localList;
	}

	/**
	 * An empty filter shows the full list object, sorted in place; otherwise it keeps names that
	 * contain the filter or whose pinyin starts with it, both case-sensitive.
	 */
	void filterCountries(String countryFilter) {
		List filterDateList = new ArrayList();
		if (TextUtils.isEmpty(countryFilter)) {
			filterDateList = countries;
		} else {
			filterDateList.clear();
			for (Iterator localIterator = countries.iterator(); localIterator
					.hasNext();) {
				StringTriple blah = (StringTriple) localIterator.next();
				String name = blah.getFirst();
				if ((name.indexOf(countryFilter.toString()) != -1)
						|| (pinyin.toPinyin(name).startsWith(
								countryFilter.toString()))) {
					filterDateList.add(blah);
				}
			}
		}
		// Sorted again before handing it over, so a filtered list keeps the same pinyin order as
		// the full one.
		Collections.sort(filterDateList, pinyinComparator);
		countryAdapter.setItems(filterDateList);
	}

	private void initBroadcast() {
		// The Controller is only read for its name in the title; if it is missing, getName in
		// initHandler fails.
		brand = (Controller) getIntent().getSerializableExtra(
				ControllerPage.controllerExtra);
		
		// The numbers 1 to 7 become each row's third field as text, carried next to the brand
		// name.
		AirController a1 = new AirController("格力", 1);
		AirController a2 = new AirController("海尔", 2);
		AirController a3 = new AirController("美的", 3);
		AirController a4 = new AirController("三菱", 4);
		AirController a5 = new AirController("奥克斯", 5);
		AirController a6 = new AirController("大金", 6);
		AirController a7 = new AirController("东芝", 7);
		brandItems.add(a1);
		brandItems.add(a2);
		brandItems.add(a3);
		brandItems.add(a4);
		brandItems.add(a5);
		brandItems.add(a6);
		brandItems.add(a7);
	}

	private void initHandler() {
		pinyin = CharacterParser.getInstance();
		actionBarHolder.setTitle(brand.getName() + this.getString(R.string.controller_tv_study));
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new BrandSectionListener(
				this));

		countryList = (ListView) findViewById(R.id.country_lvcountry);
		countryList.setOnItemClickListener(new BrandItemClickListener(this));

		// One row of name and code text per brand, filled in brandItems order before sorting.
		int listSize = brandItems.size();
		String[][] countryArray = new String[listSize][2];
		int i = 0;
		for (Iterator iter = brandItems.iterator(); iter.hasNext();) {
			AirController brandItem = (AirController) iter.next();
			String name = brandItem.getName();
			Integer id = brandItem.getCode();
			countryArray[i][0] = name;
			countryArray[i][1] = "" + id;
			i++;
		}
		countries = buildCountryList(countryArray);
		Collections.sort(countries, pinyinComparator);
		countryAdapter = new SortedListAdapter(this, countries);
		countryList.setAdapter(countryAdapter);

		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new BrandFilterWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savePagerState) {
		super.onCreate(savePagerState);
		setContentView(R.layout.activity_controller_air_brand);

		// Order matters: initHandler needs brand and brandItems from initBroadcast.
		initBroadcast();
		initHandler();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	}

}
