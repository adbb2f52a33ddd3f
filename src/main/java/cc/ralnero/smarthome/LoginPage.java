/*
 * Login screen that fills in the last user's name, saved password and country from Preferences and
 * starts the message service with the typed credentials. Login results come back as local
 * broadcasts of ACTION_REMOTE_LOGIN_OK or ACTION_LOGIN_FAILED to LoginBroadcastReceiver, and
 * showProgress toggles progressDialog on the UI thread. Other clicks open the IP setting page, the
 * country picker (whose result sets countryId and the label), the sign-up or recovery flow, or the
 * saved-accounts dropdown, which onSelected fills and closes.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.popup.DropdownPopup;
import cc.ralnero.ijia2.popup.DropdownSelectListener;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.ServiceLauncher;
import cc.ralnero.ijia2.view.ProgressDialog2;

public class LoginPage extends Activity implements View.OnClickListener, DropdownSelectListener {

    static final String TAG = LoginPage.class.getSimpleName();
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private LocalBroadcastManager broadcastManager;

    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private TextView registerButton;
    private TextView recoverButton;
    private ImageView settingButton;
    private ImageView loginImage;
    private TextView countryLabel;
    private DropdownPopup accountPopup;

    /**
     * Loaded from Preferences, replaced by the picker's result, then passed through
     * IPSettingPage.resolveServerType on each login before going into the request.
     */
    String countryId;
    /**
     * Set only when the login button is pressed; the onCreate local of the same name leaves it
     * untouched.
     */
    String username;
    /**
     * From the starting intent's gatewayId extra; null when that extra is absent.
     */
    String gatewayId; //网关ID
    ProgressDialog2 progressDialog;

    @Override
    public void onSelected(String text) {
        usernameEditText.setText(text);
        accountPopup.dismiss();
    }

    /**
     * 设置是否显示progressDialog
     * @param show
     */
    public void showProgress(boolean show) {
        // Posted with runOnUiThread so callers on any thread can show or hide the dialog.
        runOnUiThread(new LoginDialogToggle(this, show));
    }

    /**
     * The country picker is the only activity started for a result here, so any RESULT_OK is read
     * as its country id and display name; other result codes leave countryId and the label
     * unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String bundle = data.getStringExtra("REQUEST_COUNTRYID");
            countryId = bundle;
            String bundle2 = data.getStringExtra("REQUEST_COUNTRY");
            countryLabel.setText(getResources().getString(R.string.login_country) + bundle2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == settingButton) { //否则就是调转到设置界面
            Intent intent6 = new Intent(this, IPSettingPage.class);
            startActivity(intent6);
        } else if (v == countryLabel) { //如果点击的是国家选择按钮则跳转到国家选择按钮
            Intent intent = new Intent(this, CountrySelectPage.class);

            startActivityForResult(intent, 0);
        } else if (v == loginButton) { //点击的是登录框
            username = usernameEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            // Order: stop the service, resolve countryId for this username, start it with the
            // resolved value, then show progress.
            ServiceLauncher.stopMessageService();
            countryId = IPSettingPage.resolveServerType(countryId, username);
            // 启动消息服务
            ServiceLauncher.startMessageService(new CredentialRequest(username, password, countryId));
            this.showProgress(true);
        } else if (v == loginImage) {
            // The -5 y offset moves the dropdown 5 pixels up so it overlaps the field's bottom
            // edge.
            accountPopup.showAsDropDown(usernameEditText, 0, -5);
        } else if (v == registerButton) { //如果是注册
            Intent intent2 = new Intent(this, SignUpStepOnePage.class);
            // REQUEST_FLAG_KEY true opens the sign-up flow; the recover branch passes false to the
            // same page.
            intent2.putExtra(SignUpStepOnePage.REQUEST_FLAG_KEY, true);
            startActivity(intent2); //启动注册
        } else if (v == recoverButton) { //如果点击是恢复
            Intent intent3 = new Intent(this, SignUpStepOnePage.class);
            intent3.putExtra(SignUpStepOnePage.REQUEST_FLAG_KEY, false);
            startActivity(intent3);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);

        Intent intent = getIntent();
        gatewayId = intent.getStringExtra("gatewayId");//获得网关ID
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);//用户名
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);//密码
        countryLabel = (TextView) findViewById(R.id.country_id_select);//国家选择按钮
        loginImage = (ImageView) findViewById(R.id.iv_login);
        loginImage.setOnClickListener(this);
        countryLabel.setOnClickListener(this);
        String username = Preferences.getCurrentUser();
        usernameEditText.setText(username);
        // The popup lists every saved user, takes the username field's layout width and reports
        // picks to onSelected.
        accountPopup = new DropdownPopup(this, Preferences.getUsers(), usernameEditText.getLayoutParams().width, this);
        usernameEditText.setOnClickListener(this);

        // Password and country are looked up by the saved current user; an empty password leaves
        // the field blank.
        String password = Preferences.getPassword(username);
        if (!TextUtils.isEmpty(password)) {
            passwordEditText.setText(password);
        }

        // get countryName
        countryId = Preferences.getCountryId(username); //获得国家ID
        // With no stored country the label keeps its layout text and countryId stays as read until
        // the picker returns.
        if (!TextUtils.isEmpty(countryId)) {
            String countryName = CountrySelectPage.findCountryId(countryId);
            CharSequence temp = getResources().getString(R.string.login_country);
            countryLabel.setText(temp + countryName);
        }

        loginButton = (Button) findViewById(R.id.button); //登录按钮
        loginButton.setOnClickListener(this);

        registerButton = (TextView) findViewById(R.id.register); //注册按钮
        registerButton.setOnClickListener(this);

        recoverButton = (TextView) findViewById(R.id.recover);  //恢复按钮
        recoverButton.setOnClickListener(this);

        settingButton = (ImageView) findViewById(R.id.setting); //设置按钮
        settingButton.setOnClickListener(this);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver for login results stays registered from here until onDestroy,
        // including while the page is in the background.
        receiver = new LoginBroadcastReceiver(this);//进行广播接收
        filter = new IntentFilter(IntentConstants.ACTION_REMOTE_LOGIN_OK);
        filter.addAction(IntentConstants.ACTION_LOGIN_FAILED);//添加登录失败的动作
        broadcastManager.registerReceiver(receiver, filter); //进行广播接收
        progressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
        progressDialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);   //终止广播接收的服务
    }
}
