/*
 * Runs the first step of registration or password reset. The user enters a phone number and picks
 * a country code, asks for an SMS code, then submits that code. onClick checks the input and
 * starts SignUpStepOneTask to request a code or SignUpVerifyTask to check one. The outcomes are
 * handled by handleCodeResult and handleCheckResult. Requesting a code starts a 60-second
 * countdown Timer, and further fetch clicks are ignored while countdownTimer is non-null.
 * initHandler cancels that timer and restores the button text; it runs on a failed request, in
 * finish and in onDestroy. A successful check forwards the phone, ticket, country code and mode
 * flag to SignUpStepTwoPage.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.util.IpUtils;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.service.LocationSvc;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;
import java.util.regex.Pattern;

public class SignUpStepOnePage extends BaseActivity implements OnClickListener,
        PageActionListener {
    
    /**
     * Intent extra key for the register-or-reset flag. It is read in onCreate and forwarded to
     * SignUpStepTwoPage, which reads it back under the same key.
     */
    public static String REQUEST_FLAG_KEY = "request_flag";
    
    /***************************上一页面传过来的数据**********************************************/
    /** 接受注册还是忘记密码 标记 **/
    private boolean isRegister;
    /***************************页面的操作数据**********************************************/
    private EditText phoneEdit; // 输入的手机
    private EditText checkCodeEdit; // 收到的验证码
    private Button nextStepButton; // 下一步按钮
    private TextView countryIdText; // 国家号码
    private TextView countryNameText; // 国家名称
    private String phoneNumber; // 输入的手机号
    /**
     * Stays null until the country picker returns in onActivityResult, and until then both buttons
     * show the country error. Before a code request it is overwritten with the result of
     * IPSettingPage.resolveServerType.
     */
    private String countryId; // 国家区域号码
    /***************************多线程**********************************************/
    private Timer countdownTimer; // 定时器
    /**
     * Set to 60 by initBroadcast each time a code is requested; nothing in this class decrements
     * it.
     */
    int countdownSeconds; // 倒计时秒数
    Button fetchCodeButton; // 倒计时按钮

    @Override
    public void hideNetworkStatus() {
        // Closes the page; the overridden finish also stops any running countdown.
        finish();
    }

    @Override
    public void createObserver() {

    }

    /**
     * 点击空白处，隐藏软件盘
     */
    private void hideKeyboard(IBinder token) {
        // Guards against a view that is not attached to a window, which has no token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断手机号码位数的正确与否
     */
    private boolean isPhoneValid(String phone, String countryId) {
        // Only the code "86" gets a format check: 11 digits, a leading 1, then 3, 5, 8 or 7. For
        // example, "13812345678" passes and "12812345678" fails. Every other country code passes.
        // Callers make sure countryId is non-null and non-empty first.
        return countryId.equals("86") ? Pattern.compile("^[1][3587][0-9]{9}$").matcher(phone).find()
                : true;
    }
    
    /**
     * 处理验证码校验结果
     */
    void handleCheckResult(ApiResult result) {
        // A code of 0 means the server accepted the SMS code.
        if (result.code==0) {
        	// Element 0 is forwarded as the phone number and element 1 as the ticket.
        	String[] data =(String[]) result.data;
            TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_check_success);
            Intent intent = new Intent(SignUpStepOnePage.this, SignUpStepTwoPage.class);
            // Without returned data no second step is started, but the page still closes below.
            if (data!=null && data.length>0) {
                intent.putExtra("EXTRA_PHONE", data[0]);
                intent.putExtra("EXTRA_TICKET", data[1]);
                intent.putExtra("EXTRA_CONTRYID", countryId);
                intent.putExtra(REQUEST_FLAG_KEY, isRegister);
                startActivity(intent);
            }
            // finish also cancels the countdown through initHandler.
            finish();
        } else {
            TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_check_fail);
        }
    }

    /**
     * 处理验证码请求结果
     */
    void handleCodeResult(ApiResult result) {
        if (result.code==0) {
            TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_get_code_success);
        } else {
            // Stops the countdown at once on a failed request, so the fetch button works again
            // without waiting 60 seconds.
            initHandler();
            TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_get_code_fail);
        }
    }
    
    /**
     * 判断是否是空白处
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean result = false;
        // Returns true only when the focused view is an EditText; with no focus or another kind of
        // view, the keyboard is left alone.
        if ((v instanceof EditText) && v != null) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);

            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // Compares the touch against the view's box in window coordinates, using strict bounds
            // so a touch exactly on an edge counts as outside. For example, with left 40 and width
            // 200, x must fall between 40 and 240 exactly.
            result = !(event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom);
        }
        return result;
    }

    /**
     * 启动倒计时定时器
     *
     */
    private void initBroadcast() {
        // A fresh Timer for each request; the task runs immediately and then every 1000 ms at a
        // fixed rate.
        countdownTimer = new Timer();
        countdownSeconds = 60;
        countdownTimer.scheduleAtFixedRate(new SignUpCountdownTask(this), 0, 1000);
    }
    
    /**
     * 停止倒计时并恢复按钮文字
     *
     */
    final void initHandler() {
        // Restores the fetch button label whether or not a countdown was running.
        fetchCodeButton.setText(R.string.regist_get_code);
        // The null check lets this run more than once, for example from finish and again from
        // onDestroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (isTouchOutsideEditText(v, ev)) {
            hideKeyboard(v.getWindowToken());
        }
        // The event is always passed on, so the tapped view still receives the touch after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void finish() {
        initHandler();
        super.finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; any OK result is read as a country choice carrying
        // REQUEST_COUNTRYID and REQUEST_COUNTRY.
        if (resultCode == Activity.RESULT_OK) {
            countryId = data.getStringExtra("REQUEST_COUNTRYID");
            String countryN = data.getStringExtra("REQUEST_COUNTRY");
            countryIdText.setText(countryId);
            countryNameText.setText(countryN);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == fetchCodeButton) {
            // 倒计时期间不重复获取验证码
            if (countdownTimer == null) {
                // Stored in the field so it matches the number sent with the code request.
                phoneNumber = phoneEdit.getText().toString();
                // A general phone-pattern check runs first, then the country-specific one in
                // isPhoneValid.
                if (!Patterns.PHONE.matcher(phoneNumber).matches()) {
                    TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_phone_num_wrong);
                } else if(countryId != null && countryId.length() > 0){
                	if(!isPhoneValid(phoneNumber, countryId)){
                		TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_phonenum_tishi);
                	}else{
                		// The countdown starts before the request is sent, so repeated taps are
                		// blocked from the first tap.
                		this.initBroadcast(); 
                        // The resolved value replaces the field, so later checks and the id
                        // forwarded to step two use it.
                        countryId = IPSettingPage.resolveServerType(countryId, phoneNumber);
                        new SignUpStepOneTask(this).execute(new String[]{phoneNumber,countryId});
                	}
                	
                }else{
                	TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_contry_num_wrong);
                }
            }
        } else if (v == nextStepButton) {
            String phone = phoneEdit.getText().toString();
            if (!Patterns.PHONE.matcher(phone).matches()) {
                TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_phone_num_wrong);
            } else if(countryId != null && countryId.length() > 0){

            	String code = checkCodeEdit.getText().toString();
            	// A code that fails this check is rejected before the phone format is checked
            	// again.
            	if(!IpUtils.isSixDigitCode(code)){
            		TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_code_wrong);
            	}else{
            		if(!isPhoneValid(phone, countryId)){
            			TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_phonenum_tishi);
            		}else if (code.length() == 6) {
                        // Only the phone and code are sent; the country id is passed on only after
                        // verification.
                        new SignUpVerifyTask(this).execute(new String[]{phone, code});
                    } else {
                        TipToaster.showTip(SignUpStepOnePage.this, R.string.tip103);
                    }
            	}

            }else{
            	TipToaster.showTip(SignUpStepOnePage.this, R.string.regist_contry_num_wrong);
            }
        } else if (v == countryNameText) {
            Intent intent = new Intent(SignUpStepOnePage.this, CountrySelectPage.class);
            // Request code 0; the chosen country comes back through onActivityResult.
            this.startActivityForResult(intent, 0);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_step_one_page);

        // 接受是否是忘记密码还是注册请求
    	isRegister = this.getIntent().getBooleanExtra(REQUEST_FLAG_KEY, true);

        // 初始化actionbar
        if (isRegister) {
            // Both modes get the same back button; only the title differs.
            actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
            actionBarHolder.setTitle(R.string.regist_regist);
            } else {
                actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
                actionBarHolder.setTitle(R.string.forget_password_title);
            }
        actionBarHolder.setActionListener(this);

        // 初始化控件
        phoneEdit = (EditText) findViewById(R.id.phoneNumEditText); // 输入的手机号
        countryNameText = (TextView) findViewById(R.id.contry_selete); // 国家名称
        checkCodeEdit = (EditText) findViewById(R.id.checkcodeEditText);    // 输入的验证码
        countryIdText = (TextView) findViewById(R.id.contryIdTV);   // 区域号
        fetchCodeButton = (Button) findViewById(R.id.fetchCodeButton);  // 获取验证码
        
        // 设置按钮事件监听
        countryNameText.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        nextStepButton.setOnClickListener(this);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown again and also stops LocationSvc when the page is destroyed.
		initHandler();
		Intent intent = new Intent(this,LocationSvc.class);
		stopService(intent);
	}

}
