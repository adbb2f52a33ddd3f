/*
 * Checks the old, new and repeated passwords locally and sends a change request only when every
 * check passes. A reply with the matching mark and error code 0 shows a success tip and closes the
 * page.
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

import java.util.regex.Pattern;

public class ChangePasswordPage extends BaseActivity implements View.OnClickListener, PageActionListener {
	private static final String TAG = ChangePasswordPage.class.getSimpleName();
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;
	private Button submitButton;
	private long changeMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_page);
		actionBarHolder.setTitle(R.string.password_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		oldPasswordEdit = (EditText) findViewById(R.id.oldPasswordEditText);
		newPasswordEdit = (EditText) findViewById(R.id.newPasswordEditText);
		repeatPasswordEdit = (EditText) findViewById(R.id.repeatedNewPasswordEditText);
		submitButton = (Button) findViewById(R.id.button);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own tip. The old password
	 * must be non-empty. The new one must be non-empty, 6 to 16 characters long, and match ^\w+$
	 * (ASCII letters, digits and underscore only). The repeat must be non-empty and equal to the
	 * new one. For example, "abc12" fails the length check and "abc-123" fails the pattern.
	 */
	private void submitPasswordChange() {
		String oldPassword = oldPasswordEdit.getText().toString();
		if (oldPassword.length() == 0) {
			TipToaster.showTip(ChangePasswordPage.this, R.string.password_input_old);
		} else {
			String newPassword = newPasswordEdit.getText().toString();
			if (newPassword.length() == 0) {
				TipToaster.showTip(ChangePasswordPage.this, R.string.password_input_new);
			} else if (newPassword.length() < 6 || newPassword.length() > 16) {
				TipToaster.showTip(ChangePasswordPage.this, R.string.password_lenth);
			} else {
				Pattern pattern = Pattern.compile("^\\w+$");
				boolean isMatch = pattern.matcher(newPassword).matches();
				if (!isMatch) {
					TipToaster.showTip(ChangePasswordPage.this, R.string.password_wrong);
				} else {
					String repeatPassword = repeatPasswordEdit.getText().toString();
					if (repeatPassword.length() == 0) {
						TipToaster.showTip(ChangePasswordPage.this, R.string.password_input_new_again);
					} else if (!newPassword.equals(repeatPassword)) {
						TipToaster.showTip(ChangePasswordPage.this, R.string.password_diffrent);
					} else {
						changeMark = RemoteCommands.changePassword(oldPassword, newPassword);
						// The progress dialog appears after the request has been sent.
						showProgress(true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			submitPasswordChange();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null) {
			long mark = data.getLong("EXTRA_MARK");
			// Handles only a what == 5 reply with the matching mark and error code 0; failed
			// replies are not handled here.
			if (changeMark == mark && msg.what == 5 && data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
				TipToaster.showTip(ChangePasswordPage.this, R.string.password_modify_success);
				finish();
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
}
