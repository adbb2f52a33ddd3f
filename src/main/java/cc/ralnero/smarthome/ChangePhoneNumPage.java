/*
 * Runs a two-step phone-number change for the signed-in account. The fetch button checks the
 * number against Patterns.PHONE, stores Preferences.getCountryId of it, starts a 60-second Timer
 * countdown and runs VerifyCodeTask. handleCodeResult then stores the returned token or resets the
 * button. The next-step button needs that token, a six-digit code and a non-empty password before
 * it calls RemoteCommands.changePhoneNumber and records the returned mark. onHandlerMessage acts
 * only on replies carrying that mark; on success it stops the message service, broadcasts a logout
 * and opens the login page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.IpUtils;
import cc.ralnero.ijia2.util.ServiceLauncher;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

public class ChangePhoneNumPage extends BaseActivity implements View.OnClickListener, PageActionListener {
    private EditText phoneNumEditText;
    private EditText checkCodeEditText;
    private EditText passwordEditText;
    Button fetchCodeButton;
    private Button nextStepButton;
    /**
     * Stays null until handleCodeResult gets code 0; the next-step click refuses to continue while
     * it is null, and on success it is also handed to Preferences.setCurrentUser.
     */
    private String verifyToken;
    /**
     * Mark returned by changePhoneNumber; onHandlerMessage compares each message's EXTRA_MARK with
     * it so replies to other requests are ignored.
     */
    private long requestMark;
    /**
     * Seconds left on the code button, set to 60 each time initHandler starts a countdown;
     * CountdownTask receives this page.
     */
    int countdown;
    private Timer countdownTimer;
    /**
     * Static, so it is shared by every instance; it holds the value derived from the last number
     * that passed validation and is sent along with changePhoneNumber.
     */
    static String encryptedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_num_page);
        actionBarHolder.setTitle(R.string.change_phonenum_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        phoneNumEditText = (EditText) findViewById(R.id.phoneNumEditText);
        checkCodeEditText = (EditText) findViewById(R.id.checkcodeEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        fetchCodeButton = (Button) findViewById(R.id.fetchCodeButton);
        fetchCodeButton.setOnClickListener(this);

        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        nextStepButton.setOnClickListener(this);
    }
    
	/**
	 * Code 0 means success and data is taken as the token string; any other code cancels the
	 * countdown so the user can ask again at once.
	 */
	void handleCodeResult(ApiResult odata) {
		if (odata.code == 0) {
			verifyToken = (String) odata.data;
			TipToaster.showTip(this,
					R.string.change_phonenum_abtain_code_success);
		} else {
			resetCodeButton();
			TipToaster.showTip(this,
					R.string.change_phonenum_abtain_code_fail);
		}
    }

    /**
     * A fresh Timer each time; delay 0 and period 1000 ms mean the task first runs immediately and
     * then once a second.
     */
    private void initHandler() {
        countdownTimer = new Timer();
		countdown = 60;
		countdownTimer.scheduleAtFixedRate(new CountdownTask(this), 0, 1000);
    }

    /**
     * The null check lets finish and onDestroy both call this, and lets it run when no countdown
     * was ever started.
     */
    final void resetCodeButton() {
		fetchCodeButton.setText(R.string.change_phonenum_abtain_code);
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null) {
            long l = data.getLong("EXTRA_MARK");
            if (requestMark == l) {
                // Only message type 5 with remote error code 0 is handled here; any other error
                // code leaves the page as it is apart from what the superclass does.
                if (msg.what == 5) {
                    int e = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    if (e == 0) {
                        TipToaster.showTip(this, R.string.password_modify_success);
                        // Marks the connection as ended by the user before stopping the message
                        // service, then switches the stored user and broadcasts ACTION_LOGOUT
                        // before opening the login page.
                        ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
                        ServiceLauncher.stopMessageService();
                        Preferences.setCurrentUser(verifyToken);

                        Intent intent = new Intent(IntentConstants.ACTION_LOGOUT);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        ServiceLauncher.startLoginPage(this);
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Cancels the Timer before the activity goes away so CountdownTask stops running against a
        // finished page.
        resetCodeButton();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetCodeButton();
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
		if (v == fetchCodeButton) {
			// A non-null timer means a countdown is running, so clicks during those 60 seconds are
			// ignored.
			if (countdownTimer == null) {
				String phonenum = phoneNumEditText.getText().toString();
				if (!Patterns.PHONE.matcher(phonenum).matches()) {
					TipToaster.showTip(this,
							R.string.change_phonenum_phonenum_wrong);
				} else {
					encryptedPhone = Preferences.getCountryId(phonenum);
					initHandler();
					VerifyCodeTask codeTask = new VerifyCodeTask(this);
					codeTask.execute(new String[]{phonenum});
				}
			}
		} else if (v == nextStepButton) {
			// Checks run in order (token, then six-digit code, then password) and the first
			// failure shows its tip and stops.
			if (verifyToken == null) {
				TipToaster.showTip(this,
						R.string.change_phonenum_abtain_code2);
				return;
			}
			String checkcode = checkCodeEditText.getText().toString();
			if (!IpUtils.isSixDigitCode(checkcode)) {
				TipToaster.showTip(this, R.string.change_phonenum_code_wrong);
			} else {
				String password = passwordEditText.getText().toString();
				if (password.length() == 0) {
					TipToaster
							.showTip(this,
									R.string.change_phonenum_input_password2);
				} else {
					// The progress indicator shown here stays up until something else hides it.
					requestMark = RemoteCommands.changePhoneNumber(verifyToken,
							password, checkcode, encryptedPhone);
					showProgress(true);
				}
			}
		}
    }
}
