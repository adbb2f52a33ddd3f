/*
 * Runs the second step of registration or password reset. It receives the phone number and ticket
 * from SignUpStepOnePage and collects a password entered twice. onClick checks the password and
 * sends phone, ticket and password through SignUpRequestTask while a loading state is shown.
 * setLoading switches that state on the UI thread through DialogToggleRunnable2. The two result
 * handlers clear it and then either close the page, show a tip or open the name-entry popup built
 * in onCreate. The page closes at once if the phone or ticket extra is missing.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.NameEditPopup;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.regex.Pattern;

public class SignUpStepTwoPage extends BaseActivity implements OnClickListener{
	/** 接收的电话号码 **/
	String phoneNumber;
	/** 接收的ticket **/
	private String ticket;
	/** 设置密码 **/
	String password;
	/** 用户输入的昵称 **/
	String nickName;
	/** 是否是注册 **/
	private boolean isRegister;
	/***************************页面的操作数据**********************************************/
	/** 进行提交操作的button **/
	private Button submitButton;
	/** 设置密码信息重新输入两次 **/
	private EditText passwordEdit, passwordRepeatEdit;
	/** 提示信息框 **/
	NameEditPopup loadingPopup;
	/** 监听 **/
	private NameConfirmListener popupListener = new SignUpStepTwoListener(this);
	
	/**
	 * Shows the phone number and also serves as the anchor view for the popup.
	 */
	private TextView phoneNumText;

	/**
	 * Posts to the UI thread, so it can be called from a worker thread.
	 */
	void setLoading(boolean loading) {
		runOnUiThread(new DialogToggleRunnable2(this, loading));
	}
	
	/**
	 * Clears the loading state first; success shows a tip and closes, failure shows the popup and
	 * a failure tip.
	 */
	void handleRegisterResult(ApiResult result) {
	    this.setLoading(false);
        if (result.code==0) {
            TipToaster.showTip(SignUpStepTwoPage.this, R.string.regist_success);
            finish();
        } else {
        	// Gravity.CENTER places the popup in the middle of the window; phoneNumText only
        	// supplies the window.
        	loadingPopup.showAtLocation(phoneNumText, Gravity.CENTER, 0, 0);
            TipToaster.showTip(SignUpStepTwoPage.this, R.string.regist_check_fail);
        }
	}
	
	void handleResetResult(ApiResult result) {
	    this.setLoading(false);
        if (result.code==0) {
            // In register mode, success opens the name popup instead of closing; in reset mode it
            // shows a tip and closes.
            if(isRegister){
            	loadingPopup.showAtLocation(phoneNumText, Gravity.CENTER, 0, 0);
            }else{
            	TipToaster.showTip(SignUpStepTwoPage.this, R.string.forget_password_success);
            	finish();	           
            }
        } else {
        	TipToaster.showTip(SignUpStepTwoPage.this, R.string.regist_fail);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String password = passwordEdit.getText().toString();
            // Checks run in order and stop at the first failure: empty, length 6 to 16, word
            // characters only, empty repeat, mismatch.
            if(password.length() == 0){
            	TipToaster.showTip(SignUpStepTwoPage.this, R.string.regist_input_password);
            	return;
            }
            
            if(password.length() < 6 || password.length() > 16){
            	TipToaster.showTip(SignUpStepTwoPage.this, R.string.password_lenth);
            	return;
            }
            
            // Java's \w matches only ASCII letters, digits and underscore. For example, "abc_12"
            // passes, while "abc-12" and any password with a space fail.
            Pattern p = Pattern.compile("^\\w+$");
            if(!p.matcher(password).matches()){
            	TipToaster.showTip(SignUpStepTwoPage.this, R.string.password_wrong);
            	return;
            }
            
            String password2 = this.passwordRepeatEdit.getText().toString();
            if(password2.length() == 0){
            	TipToaster.showTip(SignUpStepTwoPage.this, R.string.regist_input_password_again2);
            	return;
            }
            
            if (!password.equals(password2)) {
                TipToaster.showTip(SignUpStepTwoPage.this, R.string.regist_password_diffrent);
            } else {
                // Stored in the field only after every check has passed.
                this.password = password;
                this.setLoading(true);
                // The argument order is phone, ticket, password.
                new SignUpRequestTask(this).execute(new String[]{phoneNumber, ticket, this.password});
            } 
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_step_two_page);
        
        // Uses the key defined by SignUpStepOnePage and defaults to register mode.
        isRegister = this.getIntent().getBooleanExtra(SignUpStepOnePage.REQUEST_FLAG_KEY, true);
        submitButton = (Button)findViewById(R.id.button);
        if(isRegister){
        	  actionBarHolder.setTitle(R.string.regist_regist);
        }else{
        	actionBarHolder.setTitle(R.string.forget_password_title);
        	// Reset mode also changes the submit button label.
        	submitButton.setText(R.string.forget_password_btn);
        }
       
        // One popup is built here and reused by both result handlers.
        loadingPopup = new NameEditPopup(SignUpStepTwoPage.this, popupListener);
        loadingPopup.setTitleText(getResources().getString(R.string.login_uesername));

        phoneNumText = (TextView) findViewById(R.id.phoneNumTextView);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        passwordRepeatEdit = (EditText) findViewById(R.id.passwordRepeatedEditText);

        submitButton.setOnClickListener(this);
        // 加载数据
        phoneNumber = getIntent().getStringExtra("EXTRA_PHONE");
        ticket = getIntent().getStringExtra("EXTRA_TICKET");
        // Both extras are required; if either is missing, the page closes without showing
        // anything.
        if (phoneNumber != null && ticket != null) {
            phoneNumText.setText(phoneNumber);
        } else {
            finish();
        }
    }
    

}
