/*
 * Lists the device's phone contacts sorted by the pinyin of their names, with a letter side bar
 * and a text filter. initHandler reads every row of the contacts phone table once and must run
 * before initViews, which builds the list from that data. Each contact moves from a
 * PhoneContactHolder, through a two-column name/number array, into a StringTriple holding the
 * name, a section letter and the number, which the SortedListAdapter shows. The filter watcher,
 * side bar and item click handlers are separate classes given this page, and the watcher calls
 * back through onFilterTextChanged.
 */
package cc.ralnero.smarthome;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.SortedListAdapter;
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

public class FamilyPhoneList extends BaseActivity implements PageActionListener{


	private ClearEditText filterEdit;

	ListView contactList;

	SortedListAdapter contactAdapter;
	private CharacterParser pinyinHelper;
	private TextView dialogText;
	private SideBar sideBar;

	private List allContacts;
	private List phoneData;
	private PinyinComparator pinyinComparator;

	private void initHandler(){
		// Fills phoneData, which initViews needs before it can build the adapter.
		phoneData=	initBroadcast();
	}

	private void initViews(){
		pinyinHelper = CharacterParser.getInstance();

		actionBarHolder.setTitle(getString(R.string.family_phone));
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);

		sideBar.setOnTouchingLetterChangedListener(new FamilyPhoneSectionListener(this)  );


		contactList = (ListView) findViewById(R.id.country_lvcountry);
		// handle taps on list items
		contactList.setOnItemClickListener(new FamilyPhoneItemClickListener(this));

		// bundle up our data and give to the adapter
		String [][] data = new String[phoneData.size()][2];
		int i = 0;
		for(Iterator iterator = phoneData.iterator();iterator.hasNext();i++ ) {
			PhoneContactHolder phoneContactHolder = (PhoneContactHolder) iterator.next();
			// The holder's fields are filled crosswise in initBroadcast: getId returns the display
			// name and getLetter returns the number.
			String name = phoneContactHolder.getId();
			String telephone= phoneContactHolder.getLetter();
			data[i][0] = name;
			// String concatenation turns a null number into the text "null" rather than leaving
			// null.
			data[i][1] = telephone +"";
		}


		allContacts = buildContacts(data);
		// The master list is sorted once here; filterData sorts each filtered result again.
		Collections.sort(allContacts, pinyinComparator);

		contactAdapter = new SortedListAdapter(this, allContacts);
		contactList.setAdapter(contactAdapter);
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new FamilyPhoneFilterWatcher( this));

	}



	private List buildContacts(String[][] data) {

		List result = new ArrayList();

		for (int i = 0; i < data.length; i++) {

			StringTriple contact = new StringTriple();
			contact.setFirst(data[i][0]);

			// The section letter comes from the first character of the name's pinyin, not the raw
			// name.
			String pinyin = pinyinHelper.toPinyin(data[i][0]);
			String telephone = data[i][0+1];
			// toPinyin must return at least one character, since substring(0, 1) throws on an
			// empty string.
			String firstLetter = pinyin.substring(0, 1).toUpperCase();
			contact.setThird(telephone);


			// Any first character outside A–Z puts the contact under "#"; for example, pinyin
			// starting with "3" gives the section "#".
			if (firstLetter.matches("[A-Z]")) {
				contact.setSecond(firstLetter.toUpperCase());
			} else {
				contact.setSecond("#");
			}

			result.add(contact);
		}

		return result;
	}

	// Entry point for the filter text watcher.
	static void onFilterTextChanged(FamilyPhoneList page, String filterText) {
		page.filterData(filterText);
	}

	// Filters the contacts by name or by the pinyin of the name.
	private void filterData(String filterText) {
		List filtered = new ArrayList();
		// A null or empty filter shows every contact.
		if (!TextUtils.isEmpty(filterText)) {
			filtered.clear();
			for (Object item : allContacts) {
				StringTriple contact = (StringTriple) item;
				String name = contact.getFirst();
				// A contact is kept if the name contains the text anywhere or its pinyin starts
				// with it; both tests are case-sensitive.
				if (name.indexOf(filterText.toString()) == -1 && !pinyinHelper.toPinyin(name).startsWith(filterText.toString())) {
					continue;
				}
				filtered.add(contact);
			}
		} else {
			// Here filtered is the master list itself, so the sort below reorders allContacts in
			// place.
			filtered = allContacts;
		}
		Collections.sort(filtered, pinyinComparator);
		contactAdapter.setItems(filtered);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_controller_air_brand);

		initHandler();
		initViews();
	}


	public List initBroadcast(){

		List result = new ArrayList();

		ContentResolver cr = this.getContentResolver();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Queries every column of every phone row; each row is a number, so a contact with two
		// numbers appears twice.
		Cursor cs = cr.query(uri, null, null, null, null);
		while (cs.moveToNext()) {
			PhoneContactHolder contact = new PhoneContactHolder(this);
			String id = cs.getString(cs.getColumnIndex(Phone._ID));
			String name = cs.getString(cs.getColumnIndex(Phone.DISPLAY_NAME));
			String letter = cs.getString(cs.getColumnIndex(Phone.NUMBER));
			// Row id goes into the name field and display name into the id field, which is why
			// initViews reads the name through getId.
			contact.setName(id);
			contact.setId(name);
			contact.setLetter(letter);

			result.add(contact);
		}
		// Closed only after the loop finishes reading all rows.
		cs.close();

		return result;
	}


	@Override
	public void hideNetworkStatus() {
		// PageActionListener callback registered with the action bar; it closes the page.
		finish();
	}

	@Override
	public void createObserver() {

	}


}
