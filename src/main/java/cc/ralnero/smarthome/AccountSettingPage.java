/*
 * Account settings screen for the current user. It shows the phone number, country code, weather
 * city, chosen airbox, user name and head icon. onCreate sends a user-info request and keeps the
 * returned mark. onHandlerMessage compares each reply's EXTRA_MARK with the stored marks to decide
 * which view to update. For a new head icon, onBack opens the album (request 2) and initBroadcast
 * opens the camera, which writes to the static photoFile (request 1). onActivityResult passes
 * either image to PhotoPicker.crop, and the crop result (request 3) goes to handleCropResult,
 * which uploads it. Preferences holds the city, country and airbox for each user, keyed by the
 * current user's phone number.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.popup.NameEditPopup;
import cc.ralnero.ijia2.popup.PopupCallback;
import cc.ralnero.ijia2.popup.UpdateIconPopup;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.ImageUtils;
import cc.ralnero.ijia2.util.PhotoPicker;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置界面
 */
public class AccountSettingPage extends BaseActivity implements View.OnClickListener, PopupCallback, PageActionListener {

	/** 修改密码行 */
	private RelativeLayout changePasswordRow;

	/** 修改注册信息行 */
	private RelativeLayout changeRegInfoRow;

	/** 城市显示 */
	 private TextView cityText;

	/** 退出行 */
	private RelativeLayout logoutRow;

	/** 名称修改回调 */
	private NameConfirmListener photoCallback = new AccountSettingListener(this);

	/** 头像选择提示框 */
	private UpdateIconPopup headIconPopup;
	/**
	 * Edits the user name: onClick fills it with userNameText's current text before showing it,
	 * and its confirm callback is photoCallback.
	 */
	NameEditPopup cityPopup;

	

	private TextView countryText;

	private RelativeLayout cityRow;
	private RelativeLayout airboxRow;

	private RelativeLayout penRow;

	// 头像
	private ImageView headIcon;

	private TextView userNameText;
	
	long passwordMark;

	/**
	 * Cropped image kept from the upload in handleCropResult until the headIconMark reply, when
	 * onHandlerMessage displays it as the head icon.
	 */
	private Bitmap cropBitmap;

	/**
	 * Marks returned by RemoteCommands requests; a reply is routed by comparing its EXTRA_MARK
	 * with these.
	 */
	private long userInfoMark;
	private long headIconMark;	
	TextView airboxText;

	String userPhone;
	/**
	 * Position of the preselected airbox in the choice dialog; showAirboxDialog resets it to 0 on
	 * each call.
	 */
	int selectedAirboxIndex;
	/**
	 * Remotes from HomeCache; each element is cast to AirboxDevice when read.
	 */
	List airboxList;
	/**
	 * Static, so one file name is fixed when the class loads, and every photo taken during that
	 * process overwrites the same file in external storage.
	 */
	public static  File photoFile ;
	
	     static
	{
		    // Runs once per class load; the name comes from createPhotoFileName with the time at
		    // that moment.
		    photoFile= new File(Environment
			.getExternalStorageDirectory(),
			createPhotoFileName());
	}
		

	/**
	 * 保存天气城市并刷新显示
	 * 
	 * @param cityName
	 *            城市名
	 */
	private void saveCity(String cityName) {
		// The city is stored under the current user's phone number; initHandler then reads it back
		// from Preferences to refresh the labels.
		String phoneNum = Preferences.getCurrentUser();
		Preferences.setCurrentCity(phoneNum, cityName);
		initHandler();
	}

	/**
	 * 处理裁切完成返回
	 * @param data 响应内容
	 */
	private void handleCropResult(Intent data) {
	
		// The crop result carries its bitmap under the "data" extra. With no extras, nothing is
		// uploaded and headIconMark keeps its old value.
		Bundle extras = data.getExtras();
		if (extras != null) {
		 cropBitmap = extras.getParcelable("data");
		  // The bitmap is scaled to 100x100 and Base64-encoded, then sent as the only non-empty
		  // profile field. The returned mark identifies the reply later.
		  headIconMark = RemoteCommands.updateUserProfile("", ImageUtils.toBase64(ImageUtils.scale(cropBitmap, 100, 100)), "", "", "", "");
		}
	}

	/**
	 * 初始化
	 */
	private void initHandler() {
		String phoneNum = Preferences.getCurrentUser();
		String cityName = Preferences.getCurrentCity(phoneNum);
		String countryId = Preferences.getCountryId(phoneNum);
		// When a preference is absent, the label keeps whatever text the layout gave it.
		if (null != cityName) {
			cityText.setText(cityName);
		}
		if (null != countryId) {
			// A stored country id such as "86" is shown as "+86".
			countryText.setText("+" + countryId);
		}
	}

	/**
	 * 获取当前日期的字符串
	 * 
	 * @return 当前日期的字符串
	 */
	private static String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG a literal, so names take the form IMG_yyyyMMdd_HHmmss.jpg, formatted
		// with the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void showAirboxDialog() {
		// airboxNames runs parallel to airboxList. The dialog preselects the entry whose id
		// matches the stored airbox, the last one if several match, and falls back to index 0 when
		// none match.
		String[] airboxNames = new String[airboxList.size()];
		String airboxId = Preferences.getAirbox(Preferences.getCurrentUser());
		selectedAirboxIndex = 0;
		for (int i = 0; i < airboxList.size(); i++) {
			airboxNames[i] = ((AirboxDevice) airboxList.get(i)).getName();
			if (((AirboxDevice) airboxList.get(i)).getDeviceId().equals(airboxId)) {
				selectedAirboxIndex = i;
			}
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.account_setting_airbox_list_title);
		// Item taps and the OK button go to separate listener classes, each given this page.
		b.setSingleChoiceItems(airboxNames, selectedAirboxIndex, new AccountTypeListener(this));
		b.setPositiveButton(R.string.ok, new AccountDialogListener(this));
		b.create().show();
	}
	
	/**
	 * 提示是否退出登陆
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(R.string.account_setting_if_logout);
		build.setPositiveButton(R.string.ok, new AccountLogoutListener(this));
		build.setNegativeButton(R.string.cancel, new AccountSettingClickListener(this));
		build.create().show();
	}


	private void showWeatherCityDialog() {

		// The dialog body is an inflated layout whose EditText collects the city name.
		View layout = getLayoutInflater().inflate(R.layout.weather_city_dialog, null);
		EditText et = (EditText) layout.findViewById(R.id.editText);
		et.setHint(R.string.account_setting_input_city);
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(R.string.account_setting_weather).setView(layout);
		// OK and Cancel get no listener here. dlg and the EditText are handed to
		// AccountDialogShowListener, which runs once the dialog is shown and its buttons exist.
		b.setPositiveButton(R.string.ok, null);
		b.setNegativeButton(R.string.cancel, null);

		AlertDialog dlg = b.create();
		dlg.setOnShowListener(new AccountDialogShowListener(this, dlg, et));
		dlg.show();
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle bundle = msg.getData();
		if (bundle != null) {
			// The mark is read only after checking the bundle; a bundle without EXTRA_MARK yields
			// 0.
			long mark = bundle.getLong("EXTRA_MARK");
			// A reply with mark 7 is handled as the city save. Only msg.what 5 is considered:
			// error code 0 shows success and saves the city, and any other code shows the
			// not-supported tip.
			if (7 == mark) {
				if (msg.what == 5) {
					int code = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");
					if (code == 0) {
						TipToaster.showTip(AccountSettingPage.this, R.string.account_setting_save_success);
						String sent = bundle.getString("EXTRAR_REMOTE_SENT");
						JSONObject jsonObj;
						try {
							// The saved city comes from the JSON that was sent, not from the
							// server's reply. A parse failure is only logged, after the success
							// tip has already been shown.
							jsonObj = new JSONObject(sent);
							String city = jsonObj.getString("city");
							saveCity(city);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					} else {
						TipToaster.showTip(AccountSettingPage.this, R.string.account_setting_not_support);
					}
				}
			}  else if (headIconMark == mark) {
				TipToaster.showTip(AccountSettingPage.this, R.string.headicon_add);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(cropBitmap);
				headIcon.setBackgroundDrawable(bitmapDrawable);
					
			} else if (passwordMark == mark) {
				TipToaster.showTip(AccountSettingPage.this, R.string.password_modify_success);
				userNameText.setText(userPhone);
			} else if (userInfoMark == mark) {
				// The user-info reply is JSON with "user_name" and a Base64 "headIcon". getString
				// throws when a key is missing, and the catch then skips every update below it.
				String json = bundle.getString("EXTRAR_REMOTE_RECEIVED");
				try {
					JSONObject obj = new JSONObject(json);
					String userName = obj.getString("user_name");
					String headIcon64 = obj.getString("headIcon");
					// An empty headIcon string leaves the current icon in place.
					if (headIcon64 != null && headIcon64.length() > 0) {
						 Bitmap bitmap = ImageUtils.fromBase64(headIcon64);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
							headIcon.setBackgroundDrawable(bitmapDrawable);
					}
				  
					userNameText.setText(userName);
					
					// The name and icon are returned with RESULT_OK for a caller that started this
					// page for a result.
					Intent intent=new Intent();
					intent.putExtra("name", userName);
					intent.putExtra("icon",headIcon64);
					setResult(RESULT_OK,intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onBack() {
		// Opens the image picker for external images with request code 2; the picked Uri is
		// cropped in onActivityResult.
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,null);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		 openAlbumIntent.putExtra("outputX", 600);
	        openAlbumIntent.putExtra("outputY", 300);
		startActivityForResult(openAlbumIntent,2);
		
	}

	@Override
	public void hideNetworkStatus() {
		// The action bar callback simply closes the page.
		finish();
	}

	@Override
	public void createObserver() {

	}
	

    

	
	@Override
	public void initBroadcast() {
		
		// 拍照并保存到临时文件
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to photoFile, so case 1 in onActivityResult reads the
		// file instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		// 头像大小
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 300);
		startActivityForResult(intent, 1);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the camera photo, 2 is the album pick, 3 is the crop result. Cases 2
		// and 3 act only when data is non-null; case 1 needs no data because the photo is in a
		// file, and acts only when the capture returned RESULT_OK.
		switch (requestCode) {
		case 1://takephoto
			if (resultCode == RESULT_OK) {
				PhotoPicker.crop(Uri.fromFile(photoFile), 150, this);
			}
			break;
		case 2://getphoto
			if (data != null) {
				Uri uri = data.getData();
				PhotoPicker.crop(uri, 150, this);
			}
			break;
		case 3:
			if (data != null) {
				handleCropResult(data);
			}
			break;

		}
	        // The base class sees every result after this page's own handling.
	        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. Both the user name text and the pen row open the name
		// editor, pre-filled with the current name.
		if (changePasswordRow == v) {
			startActivity(new Intent(AccountSettingPage.this, ChangePasswordPage.class));
		} else if (changeRegInfoRow == v) {
			startActivity(new Intent(AccountSettingPage.this, ChangePhoneNumPage.class));
		} 
		else if (headIcon == v) {
			headIconPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else if (logoutRow == v) {
			showLogoutDialog();
		} else if (cityRow == v) {
			showWeatherCityDialog();
		} else if (airboxRow == v) {
			showAirboxDialog();
		} else if(userNameText==v||penRow==v){
			cityPopup.setInputText(userNameText.getText().toString());
			cityPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

		}
	

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_page);
		actionBarHolder.setTitle(R.string.account_setting_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);

		// The user-info request is sent first; its reply is matched by userInfoMark.
		userInfoMark = RemoteCommands.getMyMessage();
		
		changePasswordRow = (RelativeLayout) findViewById(R.id.changePasswordRow);
		cityRow = (RelativeLayout) findViewById(R.id.city_tv);
		 cityText = (TextView) findViewById(R.id.city_modify);
		userNameText = (TextView) findViewById(R.id.userName_tv_mine);
		penRow = (RelativeLayout) findViewById(R.id.iv_pen);
		penRow.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		cityRow.setOnClickListener(this);
		changePasswordRow.setOnClickListener(this);
		cityPopup = new NameEditPopup(this, photoCallback);
		changeRegInfoRow = (RelativeLayout) findViewById(R.id.changeRegInfoRow);
		countryText = (TextView) findViewById(R.id.usercounrty);
		headIcon = (ImageView) findViewById(R.id.headicon);
		headIcon.setOnClickListener(this);
		changeRegInfoRow.setOnClickListener(this);
		headIconPopup = new UpdateIconPopup(this, this);
		String phoneNum = Preferences.getCurrentUser();
		// This local TextView shadows the userPhone field, which this method leaves unchanged.
		TextView userPhone = (TextView) findViewById(R.id.userphone);
		userPhone.setText(phoneNum);
		logoutRow = (RelativeLayout) findViewById(R.id.logoutRow);
		logoutRow.setOnClickListener(this);

	// The stored airbox id is looked up among the cached remotes. When nothing matches, the airbox
	// label keeps its layout text.
	airboxList = HomeCache.getInstance().getRemotes();
		// 获取当前选中
		String airboxId = Preferences.getAirbox(Preferences.getCurrentUser());
		AirboxDevice airbox = null;

		for (Object obj : airboxList) {
			AirboxDevice item = (AirboxDevice) obj;
			if (item.getDeviceId().equals(airboxId)) {
				airbox = item;
				break;
			}
		}
		
		airboxRow = (RelativeLayout) findViewById(R.id.airboxRow);
		airboxRow.setOnClickListener(this);
	airboxText = (TextView) findViewById(R.id.airbox);

		if (airbox != null) {
			airboxText.setText(airbox.getName());
		}
		// Progress stays visible while the user-info request is pending.
		showProgress(true);

		
		// Fills the city and country labels from Preferences; it needs cityText and countryText,
		// which are assigned above.
		initHandler();
	}

}
