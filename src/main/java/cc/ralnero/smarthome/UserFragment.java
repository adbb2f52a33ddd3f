/*
 * Fragment that shows the user's avatar, name and phone, with entries that open the account,
 * family, automation scene, about and energy pages. onCreateView inflates the layout, caches the
 * three profile views, fills the phone line from the stored current user and sends the remote
 * request for personal info. showUserInfo and showHeadIconAndName then overwrite those views from
 * the data passed in, so they depend on onCreateView having run first, because the view fields are
 * null before it does. A single onClick serves every entry by switching on the clicked view's id.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView and null until then.
     */
    private ImageView headIconView;
    private TextView nameView;
    private TextView phoneView;

    /**
     * 更新个人信息
     * @param jsonObject 个人信息的JSON文本
     */
    public void showUserInfo(String jsonObject) {
        // All three keys are read before any view changes, so a missing key throws JSONException
        // and leaves every view as it was.
        try {
            JSONObject obj = new JSONObject(jsonObject);
            String name = obj.getString("user_name");
            String phone = obj.getString("phone");
            String headIcon = obj.getString("headIcon");

            // 设置头像
            Bitmap bitmap = ImageUtils.fromBase64(headIcon);
            // The decoded avatar is set as the view's background, not as its image source.
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            headIconView.setBackgroundDrawable(bd);

            // 设置用户名称
            nameView.setText(name);

            // 设置手机号码
            phoneView.setText(phone);

        } catch (JSONException e) {
            // Parse failures are only logged, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 展示用户名称和头像
     */
    public void showHeadIconAndName(String name, String headIcon) {
        // 显示头像
        Bitmap bitmap = ImageUtils.fromBase64(headIcon);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        headIconView.setBackgroundDrawable(bd);
        // 显示名称
        nameView.setText(name);

    }

    /**
     * 界面点击监听
     */
    @Override
    public void onClick(View v) {
        // Ids other than the five listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.account:
                // 显示账号信息
                Intent intent = new Intent(getActivity(), AccountSettingPage.class);
                // Only the account page is started for a result, under request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.home_manager:
                // 显示家庭管理界面
                Intent intent2 = new Intent(getActivity(), FamilyPage.class);
                startActivity(intent2);
                break;
            case R.id.auto_scane:
                // 显示自动化场景配置信息
                Intent intent3 = new Intent(getActivity(), AutoScenePage.class);
                startActivity(intent3);
                break;
            case R.id.about:
                // 显示关于等信息
                Intent intent4 = new Intent(getActivity(), AboutPage.class);
                startActivity(intent4);
                break;
            case R.id.energyButton:
                //用电能管理
                Intent intent1 = new Intent(getActivity(), EnergyManagePage.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass; all view setup happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    /**
     * 页面布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment attaches the view that onCreateView
        // returns.
        View view = inflater.inflate(R.layout.user_fragment, container, false);

        // 个人信息布局
        RelativeLayout accountEntry = (RelativeLayout) view.findViewById(R.id.account);
        accountEntry.setOnClickListener(this);

        //名字
        nameView = (TextView) view.findViewById(R.id.name_mine);
        //电话
        phoneView = (TextView) view.findViewById(R.id.phone_me);
        //头像
        headIconView = (ImageView) view.findViewById(R.id.headicon_iv);

        // 获取用户信息,设置电话
        String username = Preferences.getCurrentUser();
        // The phone line starts with the stored current user value until showUserInfo replaces it.
        phoneView.setText(username);

        // 家庭管理布局
        TextView homeManagerEntry = (TextView) view.findViewById(R.id.home_manager);
        homeManagerEntry.setOnClickListener(this);

        // 自动化场景按钮
        TextView autoSceneEntry = (TextView) view.findViewById(R.id.auto_scane);
        autoSceneEntry.setOnClickListener(this);

        // 关于布局
        TextView aboutEntry = (TextView) view.findViewById(R.id.about);
        aboutEntry.setOnClickListener(this);

        // 用电能管理入口
        TextView energy=(TextView) view.findViewById(R.id.energyButton);
        energy.setOnClickListener(this);

        // 获取个人信息
        RemoteCommands.getMyMessage();

        return view;
    }

}
