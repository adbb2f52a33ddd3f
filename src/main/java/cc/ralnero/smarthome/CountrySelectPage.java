/*
 * Shows a searchable, letter-indexed country list built from a string-array resource.
 * loadCountryData must run before initViews, which turns the split rows into StringTriple items
 * (name, index letter, id), sorts them with PinyinComparator and gives them to CountryListAdapter.
 * filterCountries rebuilds the shown list from the full source list, and the static findCountryId
 * maps an id back to a name without an activity.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.CountryListAdapter;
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

public class CountrySelectPage extends AppCompatActivity implements
		PageActionListener {

	/**
	 * The full sorted item list; filterCountries searches it and shows it directly for empty
	 * input.
	 */
	private List sourceList;
	private ClearEditText filterEdit;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	ListView countryList;
	InputMethodManager inputMethodManager;

	private String[][] countryData;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	private List filteredList = new ArrayList();

	private TextView dialogText;

	private SideBar sideBar;

	CountryListAdapter countryAdapter;

	/**
	 * Row 0 of dataArray holds the names and row 1 the ids in the same columns; the item count
	 * comes from row 0. The index letter is the upper-cased first pinyin character, so pinyin
	 * starting with "z" gives "Z", and a digit or other sign gives "#".
	 */
	private List buildCountryItems(String[][] dataArray) {
		List list = new ArrayList();
		for (int i = 0; i < dataArray[0].length; i++) {
			StringTriple triple = new StringTriple();
			triple.setFirst(dataArray[0][i]);
			String pinyin = characterParser.toPinyin(dataArray[0][i]);
			String id = dataArray[1][i];
			// substring(0, 1) requires the pinyin to be non-empty.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			triple.setThird(id);

			if (sortString.matches("[A-Z]")) {
				triple.setSecond(sortString.toUpperCase());
			} else {
				triple.setSecond("#");
			}
			list.add(triple);
		}

		return list;
	}

	/**
	 * Entry i is split on commas into row i, so {"A,B", "1,2"} gives rows {A,B} and {1,2}. The
	 * first entry fixes the row width: a later entry with more segments throws
	 * ArrayIndexOutOfBoundsException, and one with fewer leaves nulls. An empty array returns
	 * null.
	 */
	private static String[][] splitCountryData(String[] countryArray) {
		String[][] result = null;
		for (int i = 0; i < countryArray.length; i++) {
			String country = countryArray[i];
			String[] segment = country.split(",");
			if (result == null) {
				result = new String[countryArray.length][segment.length];
			}
			for (int j = 0; j < segment.length; j++) {
				String seg = segment[j];
				result[i][j] = seg;
			}
		}
		return result;
	}

	/**
	 * Looks for an exact match in the id row and returns the name in the same column, or "" when
	 * no id matches; the resource needs at least two entries.
	 */
	public static String findCountryId(String countryData) {
		AppContext context = AppContext.getInstance();
		String[] countryArray = context.getResources().getStringArray(
				R.array.contry_id_array);
		String[][] result = splitCountryData(countryArray);
		for (int i = 0; i < result[1].length; i++) {
			String cty = result[1][i];
			if (cty.equals(countryData)) {
				return result[0][i];
			}
		}
		return "";
	}

	/**
	 * 根据输入内容过滤列表
	 */
	final void filterCountries(String filterStr) {
		// Spaces are removed first. Empty input shows the whole list, "666"/"+666" and
		// "888"/"+888" each show one fixed server entry, and any other text keeps items whose name
		// or id contains it or whose pinyin starts with it.
		List filteredList = new ArrayList();
		String trimStr = filterStr.replace(" ", "");
		if (TextUtils.isEmpty(trimStr)) {
			// This is the same list object, so the sort below reorders sourceList itself.
			filteredList = sourceList;
		} else {
			filteredList.clear();
			if (!(trimStr.equals("+666") || trimStr.equals("666"))) {
				if (trimStr.equals("+888") || trimStr.equals("888")) {
					StringTriple triple = new StringTriple();
					triple.setFirst("本地服务器");
					triple.setThird("888");
					triple.setSecond("B");
					filteredList.add(triple);
				} else {
					Iterator iter = sourceList.iterator();
					while (iter.hasNext()) {
						StringTriple sortModel = (StringTriple) iter.next();
						String name = sortModel.getFirst();
						String id = sortModel.getThird();
						if (name.indexOf(trimStr.toString()) != -1
								|| characterParser.toPinyin(name).startsWith(
										trimStr.toString())
								|| id.indexOf(trimStr.toString()) != -1
								|| characterParser.toPinyin(id).startsWith(
										trimStr.toString())) {
							filteredList.add(sortModel);
						}
					}
				}
			} else {
				StringTriple triple = new StringTriple();
				triple.setFirst("云测试服务器");
				triple.setSecond("Y");
				triple.setThird("666");
				filteredList.add(triple);
			}
		}

		// 根据a-z进行排序
		Collections.sort(filteredList, pinyinComparator);
		countryAdapter.setItems(filteredList);
	}

	private void loadCountryData() {
		countryData = splitCountryData(getResources().getStringArray(
				R.array.contry_id_array));
	}

	private void initViews() {
		// characterParser must be set before buildCountryItems uses it further down.
		characterParser = CharacterParser.getInstance();
		getSupportActionBar().setTitle(R.string.login_input_country);

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SectionScrollListener(
				this));

		countryList = (ListView) findViewById(R.id.country_lvcountry);
		countryList.setOnScrollListener(new ListScrollKeyboardHider(this));
		countryList.setOnItemClickListener(new CountrySelectItemListener(this));

		sourceList = buildCountryItems(countryData);
		Collections.sort(sourceList, pinyinComparator);
		countryAdapter = new CountryListAdapter(this, sourceList);
		countryList.setAdapter(countryAdapter);

		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new FilterTextWatcher(this));
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contry_select_page);
		// Must run before initViews, which builds its items from countryData.
		loadCountryData();
		initViews();
	}

}
