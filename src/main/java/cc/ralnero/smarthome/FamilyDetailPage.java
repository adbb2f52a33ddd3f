/*
 * Shows one family's details (name, admin, address and member count) and lets a member whose
 * permission is "1" rename it or change its address. The family arrives as the serializable extra
 * EXTRA_FAMILY. onCreate and onRestart request its current state with RemoteCommands.getFamilyNow
 * and keep the returned mark in infoNow. onHandlerMessage compares each successful reply's
 * EXTRA_MARK against infoNow or modifyMark to tell a refresh from a rename confirmation. Address
 * changes go through FamilyAddressPage; the result is written to the family, stored as the app's
 * current home, and sent with RemoteCommands.reviseFamily.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.EmptyRecord;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.TextBundle;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDetailPage extends BaseActivity implements View.OnClickListener, PageActionListener {
	
	private LinearLayout nameLayout;
	private LinearLayout adminLayout;
	private LinearLayout addressLayout;
	private LinearLayout areaLayout;
	private LinearLayout peopleLayout;
	
	private TextView adminView,nameView,addressView,areaView, peopleCountView;
	
    protected ModifyNamePopup namePopup;
    private ModifyNameListener nameListener = new FamilyDetailNameListener(FamilyDetailPage.this);
	/**
	 * Mark of the pending rename request, compared against EXTRA_MARK in onHandlerMessage.
	 */
	long modifyMark;
	HomeFamily family;
	
	/**
	 * The current user's permission string, taken from the member whose account equals
	 * Preferences.getCurrentUser(). It is null until the first refresh arrives, so "1".equals
	 * fails and the name and address rows do nothing until then.
	 */
	private String myPermission;
	
	ProgressDialog2 pageProgressDialog;
	
	/**
	 * Posts to the UI thread so the dialog can be shown or hidden from any calling thread.
	 */
	void showLoading(final boolean show)
	  {
	    runOnUiThread(new Runnable()
	    {
	      public void run() {
	    	  
	        if (show)
	        {
	        	pageProgressDialog.show();
	        }
	        else {
	        	pageProgressDialog.dismiss();
	        }
	      }
	    });
	  }
	
	String newName;
	private long infoNow;
	
	private void initBroadcast() {
		showLoading(true);
		family = (HomeFamily) getIntent().getSerializableExtra(
				"EXTRA_FAMILY");
		// The returned mark identifies the reply; a reply carrying any other mark is not treated
		// as this refresh.
		infoNow = RemoteCommands.getFamilyNow(family.getHomeId());
	}
	
	private void updateViews() {
		adminView.setText(family.getAdmin());
		nameView.setText(family.getHomeName());
		areaView.setText(" ");
		addressView.setText(family.getLocation());
		// Shows the member count followed by a localized suffix; for example, 3 members give "3"
		// plus the family_my_people text.
		peopleCountView.setText(family.getList().size()
				+ getResources().getString(R.string.family_my_people));
	}
	
	@Override
	protected void onHandlerMessage(Message message)
	  {
	    super.onHandlerMessage(message);
	    Bundle data = message.getData();
	    if (data != null)
	    {
	    	// Every message that carries data hides the loading dialog, including failed or
	    	// unrelated replies.
	    	showLoading(false);
	    	// Only message type 5 with error code 0 is processed; any other reply just ends the
	    	// loading state.
	    	if (message.what == 5 && data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0)
	    	{
	    		long mark = data.getLong("EXTRA_MARK");
	    		// After onRestart sends a new request, infoNow holds the new mark, so a reply to
	    		// the earlier request no longer matches.
	    		if (infoNow == mark) {
	    			showProgress(false);
	    			String remoteJSON = data.getString("EXTRAR_REMOTE_RECEIVED");
	    			try
	    			{
	    				JSONObject jsonObj = new JSONObject(remoteJSON);
	    				String homeId = jsonObj.getString("home_id");
	    				String homeName = jsonObj.getString("home_name");
	    				String city = jsonObj.getString("city");
	    				String countryId = jsonObj.getString("country");
	    				String adminName = jsonObj.getString("admin_name");
	    				String address = jsonObj.getString("location");
	    				// The value is discarded, but getString still throws JSONException when
	    				// "area" is missing, and that skips the whole update.
	    				jsonObj.getString("area");
	    				double lng=jsonObj.getDouble("lng");
	    				double lat=jsonObj.getDouble("lat");
	    				JSONArray memberArray = jsonObj.getJSONArray("members");
	    				List textBundleList = new ArrayList();
						// Each member becomes a TextBundle holding user_name as first text,
						// account as second, country_id as third and permissions as fourth.
						for (int i = 0; i < memberArray.length(); i++) {
							TextBundle textBundle = new TextBundle();
							JSONObject itemObject = memberArray
									.getJSONObject(i);
							String id = itemObject.getString("user_name");
							String loginAccount = Preferences
									.getCurrentUser();
							String permission = itemObject
									.getString("permissions");
							String jobNumber = itemObject
									.getString("country_id");
							String account = itemObject.getString("account");
							if (account.equals(loginAccount)) {
								myPermission = permission;
							}
							textBundle.setThirdText(jobNumber);
							textBundle.setFirstText(id);
							textBundle.setFourthText(permission);
							textBundle.setSecondText(account);
							textBundleList.add(textBundle);
						}
	    				// Nothing is written to family until every field and member has parsed, so
	    				// a JSON error leaves the previous data on screen.
	    				family.setHomeId(homeId);
	    				family.setHomeName(homeName);
	    				family.setCountryId(countryId);
	    				family.setCity(city);
	    				family.setAdmin(adminName);
	    				family.setLocation(address);
	    				// parseInt needs myPermission to hold a numeric string, which the loop
	    				// above sets when the signed-in account is among the members.
	    				family.setPermissions(Integer.parseInt(myPermission));
	    				family.setLat(lat);
	    				family.setLng(lng);
	    				family.setList(textBundleList);
	    				updateViews();
	    			}
	    			catch (JSONException e)
	    			{
	    				e.printStackTrace();
	    			}
	    		} else if (modifyMark == mark) {
	    			showProgress(false);
					// A confirmed rename closes the popup and applies newName locally instead of
					// refetching the family; it also requests the scene distance list.
					namePopup.dismiss();
					family.setHomeName(newName);
					nameView.setText(newName);
					RemoteCommands.getSceneDistanceList();
					TipToaster
							.showTip(this, R.string.password_modify_success);
				}
	    	}
	    }
	  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, because FamilyAddressPage is the only activity started for a
		// result here; missing coordinates default to 0.0.
		if (resultCode == RESULT_OK) {
			String address = data
					.getStringExtra("REQUEST_ADDRESS");
			String city = data
					.getStringExtra("REQUEST_CITY");
			double lng = data.getDoubleExtra(
					"REQUEST_LNG", 0.0F);
			double lat = data.getDoubleExtra(
					"REQUEST_LAT", 0.0F);
			addressView.setText(address);
			family.setLng(lng);
			family.setLat(lat);
			family.setCity(city);
			family.setLocation(address);
			showLoading(true);
			// The family becomes the app's current home before reviseFamily is sent. The update's
			// reply is not tracked by a mark here, so the local change stands whatever the server
			// answers.
			AppContext.getInstance().setCurrentHome(family);
			RemoteCommands.reviseFamily("",
					family.getHomeId(),"", family.getCity(), family.getLocation(),
					family.getLng(), family.getLat(), new EmptyRecord());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.family_name_layout:
			// Only permission "1" opens the rename popup; other members get no response to the
			// tap.
			if ("1".equals(myPermission)) {
				namePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.family_address_layout:
			if ("1".equals(myPermission)) {
				Intent addressIntent = new Intent(FamilyDetailPage.this,
						FamilyAddressPage.class);
				// A family without stored coordinates passes 0.0 and 0.0, which makes
				// FamilyAddressPage locate the device instead.
				addressIntent.putExtra("REQUEST_LAT",
						family.getLat());
				addressIntent.putExtra("REQUEST_LNG",
						family.getLng());
				startActivityForResult(addressIntent, 0);
			}
			break;
		case R.id.family_people_layout:
			// Unlike the two rows above, this row checks the int permission stored on family and
			// shows a tip when it is not 1.
			if (family.getPermissions()==1) {
				Intent peopleIntent = new Intent(FamilyDetailPage.this,
						FamilyPeoplePage.class);
				peopleIntent.putExtra("REQUEST_PEOPLE_LIST",
						family);
				startActivity(peopleIntent);
			}else{
				TipToaster.showTip(FamilyDetailPage.this, R.string.family_permission_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_detail_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		
		pageProgressDialog=new ProgressDialog2(FamilyDetailPage.this, R.drawable.style_progress_dialog);
		pageProgressDialog.setCancelable(true);
		
		nameLayout = (LinearLayout) findViewById(R.id.family_name_layout);
		adminLayout = (LinearLayout) findViewById(R.id.family_admin_layout);
		addressLayout = (LinearLayout) findViewById(R.id.family_address_layout);
		areaLayout = (LinearLayout) findViewById(R.id.family_area_layout);
		peopleLayout = (LinearLayout) findViewById(R.id.family_people_layout);

		nameView = (TextView) findViewById(R.id.tv_family_name);
		adminView = (TextView) findViewById(R.id.tv_admin_name);
		addressView = (TextView) findViewById(R.id.family_address);
		areaView = (TextView) findViewById(R.id.family_area);
		peopleCountView = (TextView) findViewById(R.id.family_people_tv);
		
		namePopup=new ModifyNamePopup(FamilyDetailPage.this, nameListener);
		
		nameLayout.setOnClickListener(this);
		actionBarHolder.setActionListener(this);
		adminLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		peopleLayout.setOnClickListener(this);

		initBroadcast();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches the family each time the user returns to this page. The new mark replaces
		// infoNow, so only the latest reply is applied.
		showLoading(true);
		infoNow = RemoteCommands.getFamilyNow(family.getHomeId());
	}
	
	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	}
}
