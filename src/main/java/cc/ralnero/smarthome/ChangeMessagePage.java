/*
 * Loads the user's profile into five edit fields and sends the edited values back. The load
 * request's mark is kept in loadMark, and the reply fills the fields. A tap on the button sends
 * the update and keeps its mark in saveMark. A save reply with code 0 shows a tip and closes the
 * page; any other code goes to handleTipCode.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMessagePage extends BaseActivity implements View.OnClickListener, PageActionListener {
	private EditText usernameEdit;
	private EditText nameEdit;
	private EditText addressEdit;
	private EditText qqEdit;
	private EditText wechatEdit;
	private Button submitButton;
	private long loadMark;
	private long saveMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_message_page);
		actionBarHolder.setTitle(R.string.account_setting_modify_message);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		// The profile request is sent when the page is created, so its reply can fill the fields
		// declared below.
		loadMark = RemoteCommands.getMyMessage();
		usernameEdit = (EditText) findViewById(R.id.username_et);
		nameEdit = (EditText) findViewById(R.id.name_et);
		addressEdit = (EditText) findViewById(R.id.address_ed);
		qqEdit = (EditText) findViewById(R.id.qq_et);
		wechatEdit = (EditText) findViewById(R.id.wetchat_et);
		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null) {
			long mark = data.getLong("EXTRA_MARK");
			if (loadMark == mark) {
				// The load reply's error code is not checked. All seven keys must be present, or
				// the JSONException skips filling every field.
				String result = data.getString("EXTRAR_REMOTE_RECEIVED");
				try {
					JSONObject json = new JSONObject(result);
					String user_name = json.getString("user_name");
					String country = json.getString("country");
					String phone = json.getString("phone");
					String name = json.getString("name");
					String address = json.getString("address");
					String qq = json.getString("qq");
					String weixin_id = json.getString("weixin_id");
					usernameEdit.setText(user_name);
					nameEdit.setText(name);
					qqEdit.setText(qq);
					wechatEdit.setText(weixin_id);
					addressEdit.setText(address);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (saveMark == mark) {
				// Only the save reply looks at the error code.
				int code = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
				if (code == 0) {
					TipToaster.showTip(ChangeMessagePage.this, R.string.family_caozuo);
					finish();
				} else {
					TipToaster.handleTipCode(ChangeMessagePage.this, code);
				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
		
	}

	@Override
	public void onClick(View v) {
		String username = usernameEdit.getText().toString();
		String name = nameEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String qq = qqEdit.getText().toString();
		String wechat = wechatEdit.getText().toString();
		// Sends the five fields as typed, with no checks, and a single space as the second
		// argument. Each tap sends a new request and overwrites saveMark.
		saveMark = RemoteCommands.updateUserProfile(username, " ", name, address, qq, wechat);
	}
}
