/*
 * Drives a ViewPager of pages, one per Controller, with the layout chosen by remote type: 3 and 6
 * get the air-conditioner layout, 7 the fan layout, others an unbound fan layout. Every button
 * listener is this adapter's onClick, which acts on the controller at currentPosition, so
 * setCurrentPosition must track the visible page. For type 3 a click records a command and key id
 * and hands them to ControlCallback; for 6 and 7 it edits the AirControlState, sends it encoded
 * through a converter found by parent id, and calls notifyDataSetChanged so only the current page
 * is rebuilt. View and animation fields are reassigned on each page build.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.CodeCodec;
import cc.ralnero.ijia2.codec.FrameCodec;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PickerView;
import cc.ralnero.ijia2.view.TimerTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制适配器
 * <p/>
 * 负责控制逻辑，即控制命令的发送
 */
public class AirControllerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Controller objects, one per page; buildPage and onClick cast elements to Controller, and
     * onClick writes the edited controller back at currentPosition.
     */
    private List items;
    /**
     * Index of the page that onClick acts on and that getItemPosition forces to rebuild; changed
     * only through setCurrentPosition.
     */
    private int currentPosition = 0;
    /**
     * Key number, taken from keyMap, of the last button tapped on a type 3 remote; stays -1 until
     * then and is sent in the bundle as EXTRA_KEY_ID.
     */
    protected int selectedKeyId = -1;
    /**
     * Filled in initAirViews in parallel with clickableNames: the view at each index is the button
     * whose keyMap name sits at the same index in the other array.
     */
    protected Object[] clickableViews;
    protected String[] clickableNames;
    /**
     * Button name to key number, rebuilt by buildKeyMap on every air page build; type 3 clicks
     * look their key id up here.
     */
    protected Map keyMap;
    /**
     * Command number of the last click; type 3 sets it for each listed button (values between 1
     * and 12), type 6 only for the temperature, wind and mode-cycle buttons.
     */
    protected int selectedCommand;
    /**
     * Item count cached each time notifyDataSetChanged runs.
     */
    private int itemCount;
    /**
     * Receives the bundle built by openControllerDetail for type 3 remotes.
     */
    private ControlCallback callback;

    // 空调控制
    private ImageView sweepButton;
    private ImageView switchButton;
    private ImageView tempUpButton;
    private ImageView windButton;
    private ImageView modeButton;
    private ImageView tempDownButton;
    private ImageView modeAuto;
    private ImageView modeCool;
    private ImageView modeDry;
    private ImageView modeWarm;
    private ImageView modeWind;
    private TextView temperatureText;
    private ImageView windImage;

    /**
     * Only its length is read, as the number of wind levels the wind button cycles through on a
     * type 6 page.
     */
    private TypedArray windImages;
    /**
     * The five mode icons in the order auto, cool, dry, wind, warm; an icon's index equals the
     * mode number stored in AirControlState, and the length 5 is the modulus of mode cycling.
     */
    private ImageView[] modeIcons;

    private TextView modeNameText;
    /**
     * Mode names from resources, read with the same index as modeIcons.
     */
    private String[] modeNames;

    // 风扇控制
    private TextView windSpeedText; // 详细风速显示
    private TextView windModeText;// 详细风模式显示
    private LinearLayout windSwitchLayout;
    private ImageView windSwitchIcon;
    private LinearLayout windCloseLayout;
    private ImageView windCloseIcon;
    private LinearLayout windModeLayout;
    private ImageView windModeIcon;
    private LinearLayout windLayout;
    private ImageView windIcon; // 风速按钮图标
    private ImageView windCartoon; // 动画
    /**
     * Loaded from the wind_alpha resource and played on the fan page's speed and power layouts
     * when they are tapped.
     */
    private Animation windAnimation;
    private ImageView windWriteFl;
    private ImageView windBlueFl;
    /**
     * Rotation whose duration sets how fast the gear or fan icon spins, shorter being faster; both
     * init methods load a new instance, so it belongs to the last page built.
     */
    private RotateAnimation gearAnimation;// 动画

    /**
     * Shown only when the wind level on an air page cycles back to 0.
     */
    private ImageView windAutoIcon;

    /**
     * Used to inflate pages, load resources and animations, and show tips.
     */
    private Activity activity;


    /**
     * Stores references only; pages are built later through instantiateItem, and the list must
     * hold Controller objects.
     */
    public AirControllerAdapter(Activity activity, List items, ControlCallback callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;

    }

    /**
     * Sends the controller's current state through an air converter, the path used when the parent
     * device type is 41. Nothing is sent for a null converter, a serial port outside 1 to 5, or a
     * port device type other than 1 (long code) or 2 (short code); both codes encode the order
     * number and state and go to the controller's device id.
     */
    private void sendConverterCode(Converter converter, Controller controller) {
        if (converter != null) {
            if (converter.getSerialPort() == 1 || converter.getSerialPort() == 2 || converter.getSerialPort() == 3 || converter.getSerialPort() == 4
                    || converter.getSerialPort() == 5) {

                if (converter.getPortDeviceType() == 1) {
                    String buttonCode = CodeCodec.encodeLongCode(controller.getOrderNum(),
                            controller.getState());
                    RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, buttonCode);
                } else if (converter.getPortDeviceType() == 2) {
                    String buttonCode = CodeCodec.encodeShortCode(controller.getOrderNum(),
                            controller.getState());
                    RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, buttonCode);
                }
            }
        }
    }

    /**
     * Puts an air page into its powered-on look: restores full background alpha, reattaches the
     * listeners resetAirViews removed, starts the gear on the wind image, then shows temperature
     * and mode. Must run after initAirViews, which creates these views and gearAnimation.
     */
    private void bindAirControl(AirControlState state) { // 开机状态下启用遥控器按键

        tempUpButton.getBackground().setAlpha(255);
        windButton.getBackground().setAlpha(255);
        modeButton.getBackground().setAlpha(255);
        tempDownButton.getBackground().setAlpha(255);

        modeAuto.setOnClickListener(this);
        modeCool.setOnClickListener(this);
        modeDry.setOnClickListener(this);
        modeWarm.setOnClickListener(this);
        modeWind.setOnClickListener(this);
        sweepButton.setOnClickListener(this);
        tempUpButton.setOnClickListener(this);
        windButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        tempDownButton.setOnClickListener(this);

        windImage.setAnimation(gearAnimation);
        gearAnimation.startNow();
        // In mode 0 the temperature is forced to 25 in the state itself before display, so a later
        // step starts from 25. Example: mode 1 at 22 shows "22"; mode 0 at 18 shows "25" and
        // stores 25.
        if (state.getCurMode() != 0) {
            temperatureText.setText(String.valueOf(state.getCurTemp()));
        } else {
            state.setCurTemp(25);// 默认25℃
            temperatureText.setText(state.getCurTemp() + "");
        }
        selectMode(state.getCurMode());
        state.getCurSweep();
    }

    /**
     * Sends through a converter whose parent type is not 41. With exactly one port, the port
     * device type picks long (1) or short (2) code and any other type sends nothing; a null
     * converter or any other port count falls to the else branch, which builds a FrameCodec frame
     * from the order number and state alone and sends it.
     */
    private void sendConverter2Code(Converter2 converter2, Controller controller) {
        if (converter2 != null && converter2.getPortCount() == 1) {

            if (converter2.getPortDeviceType() == 1) {
                String buttonCode = CodeCodec.encodeLongCode(controller.getOrderNum(),
                        controller.getState());
                System.out.println("========1=====" + buttonCode);
                RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, buttonCode);
            } else if (converter2.getPortDeviceType() == 2) {

                String buttonCode = CodeCodec.encodeShortCode(controller.getOrderNum(),
                        controller.getState());
                System.out.println("========2=====" + buttonCode);
                RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, buttonCode);
            }
        } else {
            String buttonCode = FrameCodec.buildFrame(controller.getOrderNum(), controller.getState());
            RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, buttonCode);
        }

    }

    /**
     * Sends nothing itself: packs the controller and selectedKeyId, boxed as Integer, under
     * EXTRA_CONTROLLER and EXTRA_KEY_ID and hands the bundle to the callback, so the receiver must
     * read those keys.
     */
    private void openControllerDetail(Controller controller) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_CONTROLLER", controller);
        bundle.putSerializable("EXTRA_KEY_ID", selectedKeyId);
        callback.onControl(bundle);
    }

  
    /**
     * Draws the fan page from state; a null state or any switch value other than 1 is shown as
     * off, cancelling the rotation and deselecting the four icons. When on, the fan cartoon spins
     * and the speed sets text and duration: 0 low at 10000 ms, 1 medium at 5000, 2 high at 2000,
     * anything else auto at 3000, so faster speeds spin faster.
     */
    private void bindWindState(AirControlState state) {
        if (state != null && state.getCurSwitch() == 1) {
            windCartoon.startAnimation(gearAnimation); // 电机转动
            // 模式为全热交换或是通风换气
            if (state.getCurMode() == 0) {
                windModeText.setText("通风换气");
            } else {
                windModeText.setText("全热交换");
            }
            if (state.getCurWind() == 0) { // 详细风速
                windSpeedText.setText("低速");
                gearAnimation.setDuration(10000);
            } else if (state.getCurWind() == 1) {
                windSpeedText.setText("中速");
                gearAnimation.setDuration(5000);
            } else if (state.getCurWind() == 2) {
                windSpeedText.setText("高速");
                gearAnimation.setDuration(2000);
            } else {
                windSpeedText.setText("自动");
                gearAnimation.setDuration(3000);
            }
            // This check decides the mode text finally shown, replacing the one set above: mode 1
            // shows ventilation, and any other value is written back as 0 and shows total heat
            // exchange.
            if (state.getCurMode() == 1) {
                windModeText.setText("通风换气");
            } else {
                state.setCurMode(0);
                windModeText.setText("全热交换");
            }
            windSwitchIcon.setSelected(true);
            windIcon.setSelected(true);
            windCloseIcon.setSelected(true);
            windModeIcon.setSelected(true);
        } else { // 关机状态
            gearAnimation.cancel();
            windIcon.setSelected(false);
            windSwitchIcon.setSelected(false);
            windCloseIcon.setSelected(false);
            windModeIcon.setSelected(false);
        }
    }

    /**
     * Looks up the air controls of a freshly inflated page, loads the gear animation, wind image
     * array and mode names, and attaches listeners; must run before bindAirControl, resetAirViews
     * or selectMode, which use these fields.
     */
    private void initAirViews(View v) {
        gearAnimation = (RotateAnimation) AnimationUtils.loadAnimation(activity, R.anim.running_gear);
        sweepButton = (ImageView) v.findViewById(R.id.sweep_button);
        switchButton = (ImageView) v.findViewById(R.id.switch_button);
        modeAuto = (ImageView) v.findViewById(R.id.mode_auto);
        modeCool = (ImageView) v.findViewById(R.id.mode_cool);
        modeDry = (ImageView) v.findViewById(R.id.mode_dry);
        modeWarm = (ImageView) v.findViewById(R.id.mode_warm);
        modeWind = (ImageView) v.findViewById(R.id.mode_wind);

        // The power button gets its listener only here; resetAirViews and bindAirControl leave it
        // alone, so it keeps working while the unit is off and is the way to switch it back on.
        switchButton.setOnClickListener(this);

        tempUpButton = (ImageView) v.findViewById(R.id.switch_temp_up);
        windButton = (ImageView) v.findViewById(R.id.switch_wind);
        modeButton = (ImageView) v.findViewById(R.id.switch_mode);
        tempDownButton = (ImageView) v.findViewById(R.id.switch_temp_down);
        temperatureText = (TextView) v.findViewById(R.id.temperature);
        windImage = (ImageView) v.findViewById(R.id.wind);

        modeAuto.setOnClickListener(this);
        modeCool.setOnClickListener(this);
        modeDry.setOnClickListener(this);
        modeWarm.setOnClickListener(this);
        modeWind.setOnClickListener(this);
        sweepButton.setOnClickListener(this);
        tempUpButton.setOnClickListener(this);
        windButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        tempDownButton.setOnClickListener(this);

        windImages = activity.getResources().obtainTypedArray(R.array.controller_air_wind_imgs);
        // findViewById returns the same views as the mode fields above, placed in the index order
        // that mode numbers use.
        modeIcons = new ImageView[] { (ImageView) v.findViewById(R.id.mode_auto),
                (ImageView) v.findViewById(R.id.mode_cool), (ImageView) v.findViewById(R.id.mode_dry),
                (ImageView) v.findViewById(R.id.mode_wind), (ImageView) v.findViewById(R.id.mode_warm) };
        windAutoIcon = (ImageView) v.findViewById(R.id.wind_auto);

        modeNameText = (TextView) v.findViewById(R.id.mode_name);
        modeNames = activity.getResources().getStringArray(R.array.controller_air_mode_name);

        clickableViews = new Object[] { sweepButton, switchButton, tempUpButton, windButton, modeButton,
                tempDownButton, modeAuto, modeCool, modeWarm, modeWind, modeDry };
        clickableNames = new String[] { "sweep", "switchTV", "tempUp", "wind2", "mode", "tempDown", "mode_auto",
                "mode_cool", "mode_warm", "mode_wind", "mode_dry" };

    }

    /**
     * Puts an air page into its powered-off look: "--" texts, no mode selected, buttons dimmed to
     * alpha 50 of 255, listeners removed from every control except power, and the rotation
     * cancelled.
     */
    private void resetAirViews() {
        temperatureText.setText("--");
        modeNameText.setText("--");
        // 9 is past the last mode index, so every icon is deselected and selectMode shows "--".
        selectMode(9);

        sweepButton.getBackground().clearColorFilter();
        sweepButton.getBackground().setAlpha(50);
        tempUpButton.getBackground().setAlpha(50);
        windButton.getBackground().setAlpha(50);
        modeButton.getBackground().setAlpha(50);
        tempDownButton.getBackground().setAlpha(50);

        modeAuto.setOnClickListener(null);
        modeCool.setOnClickListener(null);
        modeDry.setOnClickListener(null);
        modeWarm.setOnClickListener(null);
        modeWind.setOnClickListener(null);
        sweepButton.setOnClickListener(null);
        tempUpButton.setOnClickListener(null);
        windButton.setOnClickListener(null);
        modeButton.setOnClickListener(null);
        tempDownButton.setOnClickListener(null);
        gearAnimation.cancel();

    }

    /**
     * Options for the timer picker; cleared at the start of each fan page build so rebuilding does
     * not append a second copy.
     */
    List windValues = new ArrayList();

    /**
     * Looks up the fan page controls and the timer picker and attaches click listeners to the four
     * layouts and the OK button; also loads a new gear rotation repeating 3000 times, replacing
     * any loaded for an air page.
     */
    private void initWindViews(View v) {
        windAnimation = AnimationUtils.loadAnimation(activity, R.anim.wind_alpha);
        windSpeedText = (TextView) v.findViewById(R.id.wind_wind_tv);
        windModeText = (TextView) v.findViewById(R.id.wind_mode_tv);
        windLayout = (LinearLayout) v.findViewById(R.id.wind_wind);
        windLayout.setOnClickListener(this);
        windCloseLayout = (LinearLayout) v.findViewById(R.id.wind_close);
        windCloseLayout.setOnClickListener(this);
        windModeLayout = (LinearLayout) v.findViewById(R.id.wind_mode);
        windModeLayout.setOnClickListener(this);
        windSwitchLayout = (LinearLayout) v.findViewById(R.id.wind_switch);
        windSwitchLayout.setOnClickListener(this);
        windCartoon = (ImageView) v.findViewById(R.id.wind_wind_cartoon);
        windIcon = (ImageView) v.findViewById(R.id.wind_wind_iv);
        windSwitchIcon = (ImageView) v.findViewById(R.id.wind_switch_iv);
        windCloseIcon = (ImageView) v.findViewById(R.id.wind_close_iv);
        windModeIcon = (ImageView) v.findViewById(R.id.wind_mode_iv);
        windWriteFl = (ImageView) v.findViewById(R.id.wind_write_fl);
        windBlueFl = (ImageView) v.findViewById(R.id.wind_blue_fl);
        timeLayout = (LinearLayout) v.findViewById(R.id.timelayout);
        timerText = (TimerTextView) v.findViewById(R.id.wind_timer_textview);
        picker = (PickerView) v.findViewById(R.id.wind_numberPicker);
        // The picker options are 25: "0.5", then "1" to "24". The first is the default
        // selection.
        windValues.clear();
        windValues.add("0.5");
        for (int i = 1; i <= 24; i++) {
            windValues.add(i + "");
        }
        picker.setData(windValues);
        selectedValue = (String) windValues.get(0);
        okButton = (TextView) v.findViewById(R.id.wind_ok);
        okButton.setOnClickListener(this);
        gearAnimation = (RotateAnimation) AnimationUtils.loadAnimation(activity, R.anim.running_gear);
        gearAnimation.setRepeatCount(3000);
    }

    /**
     * Found in onClick by the controller's parent id through ConverterDao when the parent type is
     * not 41: converter for air pages, windConverter for fan pages.
     */
    private Converter2 converter;
    private Converter2 windConverter;
    /**
     * Found through AirConverterDao when the parent device type is 41: airConverter for air pages,
     * windAirConverter for fan pages.
     */
    private Converter airConverter;
    private Converter windAirConverter;
    /**
     * For fan pages, the serial port of an air converter or the port count of a Converter2; the
     * value 1 makes the speed and mode buttons show a tip instead of changing state.
     */
    private int converterType;

    /**
     * Gives each air button name its key number: the six control buttons get 10 to 15 and the
     * modes 1 to 5 (auto 1, cool 2, dry 3, warm 4, wind 5).
     */
    private void buildKeyMap() {
        keyMap = new HashMap();
        keyMap.put("sweep", 10);
        keyMap.put("switchTV", 11);
        keyMap.put("tempUp", 12);
        keyMap.put("wind2", 13);
        keyMap.put("mode", 14);
        keyMap.put("tempDown", 15);
        keyMap.put("mode_auto", 1);
        keyMap.put("mode_cool", 2);
        keyMap.put("mode_wind", 5);
        keyMap.put("mode_warm", 4);
        keyMap.put("mode_dry", 3);
    }

    /**
     * Called by ViewPager for each page after notifyDataSetChanged. Every page from buildPage
     * carries its position as an Integer tag; the page at currentPosition returns POSITION_NONE so
     * it is destroyed and rebuilt from the updated controller, all others stay. Example: with
     * currentPosition 2, the page tagged 2 is rebuilt and the page tagged 1 kept.
     */
    @Override
    public int getItemPosition(Object object) {

        View view = (View) object;
        int index;

        if (view != null) {
            Integer idx = (Integer) view.getTag();
            // 当前页重建，其余页保持不变
            index = currentPosition == idx.intValue() ? POSITION_NONE : POSITION_UNCHANGED;
        } else {
            index = super.getItemPosition(object);
        }

        return index;

    }

    /**
     * buildPage itself adds the page to the pager, and the returned view is also the key
     * isViewFromObject compares.
     */
    @Override
    public Object instantiateItem(View pager, int position) {
        return buildPage(pager, position);
    }

    /**
     * Selects the icon at index and deselects the rest; the name comes from modeNames at the same
     * index when index is below 5, otherwise "--". Needs initAirViews first.
     */
    protected void selectMode(int index) {
        for (int i = 0; i < modeIcons.length; i++) {
            if (i == index) {
                modeIcons[i].setSelected(true);
            } else {
                modeIcons[i].setSelected(false);
            }
        }
        if (modeIcons.length > index) {
            modeNameText.setText(modeNames[index]);
        } else {
            modeNameText.setText("--");
        }
    }

    /**
     * Removes the page view that buildPage added; the view is its own key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Only replaces the list; pages refresh once notifyDataSetChanged is called.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Inflates and binds the page for the controller at position, adds it to the pager and returns
     * it. The first inflate is always replaced by one in the branches below, and each branch tags
     * the view with its position for getItemPosition.
     */
    public View buildPage(View pager, int position) {
        View v;
        LayoutInflater linflater = activity.getLayoutInflater();
        v = linflater.inflate(R.layout.controller_air, (ViewGroup) pager, false);

        final Controller controller = (Controller) items.get(position);

        int remoteType = controller.getRemoteType();

        AirControlState state = controller.getState();
        if (remoteType == 3 || remoteType == 6) {
            v = linflater.inflate(R.layout.controller_air, (ViewGroup) pager, false);
            v.setTag(Integer.valueOf(position));


            initAirViews(v);
            buildKeyMap();

            // A type 3 or 6 controller with no state, or a switch value other than 0 or 1, keeps
            // the layout's default look.
            if (state != null && state.getCurSwitch() == 1) {
                bindAirControl(state);
            } else if (state != null && state.getCurSwitch() == 0) {
                resetAirViews();
            }
        } else if (remoteType == 7) {
            v = linflater.inflate(R.layout.converter_wind_page, (ViewGroup) pager, false);
            v.setTag(Integer.valueOf(position));
            // 设置风机的外观
            initWindViews(v);
            bindWindState(state);
        } else {
            // Other remote types get the fan layout with only its position tag, no lookups or
            // listeners.
            v = LayoutInflater.from(activity).inflate(R.layout.converter_wind_page, (ViewGroup) pager,
                    false);
            v.setTag(Integer.valueOf(position));
        }


        ((ViewGroup) pager).addView(v);
        return v;
    }

    /**
     * Must be called when the visible page changes, since onClick and getItemPosition both rely on
     * it.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void notifyDataSetChanged() {
        // Caches the count; the superclass call then makes ViewPager query getItemPosition for
        // every page.
        itemCount = getCount();
        super.notifyDataSetChanged();
    }

    private LinearLayout timeLayout;
    private TimerTextView timerText; // 定时
    /**
     * The picker, its OK button and the picked value are set up in initWindViews.
     */
    private PickerView picker;
    private TextView okButton;
    private String selectedValue;

    /**
     * Handles every click by the remote type of the controller at currentPosition; ids not listed
     * for that type leave the state as is, yet the steps after the switch still run.
     */
    @Override
    public void onClick(View v) {

        Controller controller = (Controller) items.get(currentPosition);
        int remoteType = controller.getRemoteType();
        // Type 3 only records the command and key id, then always asks the callback to open the
        // detail, even for an unlisted id, which keeps the previous values. Example: mode_warm
        // gives command 11 and key id 4.
        if (remoteType == 3) {
            switch (v.getId()) {
                case R.id.mode_auto:
                    selectedCommand = 7;
                    selectedKeyId = (Integer) keyMap.get("mode_auto");
                    break;
                case R.id.mode_cool:
                    selectedCommand = 8;
                    selectedKeyId = (Integer) keyMap.get("mode_cool");
                    break;
                case R.id.mode_wind:
                    selectedCommand = 9;
                    selectedKeyId = (Integer) keyMap.get("mode_wind");
                    break;
                case R.id.mode_warm:
                    selectedCommand = 11;
                    selectedKeyId = (Integer) keyMap.get("mode_warm");
                    break;
                case R.id.mode_dry:
                    selectedCommand = 12;
                    selectedKeyId = (Integer) keyMap.get("mode_dry");
                    break;
                case R.id.sweep_button:
                    selectedKeyId = (Integer) keyMap.get("sweep");
                    selectedCommand = 1;
                    break;
                case R.id.switch_button:
                    selectedKeyId = (Integer) keyMap.get("switchTV");
                    selectedCommand = 2;
                    break;
                case R.id.switch_temp_up:
                    selectedKeyId = (Integer) keyMap.get("tempUp");
                    selectedCommand = 3;
                    break;
                case R.id.switch_wind:
                    selectedKeyId = (Integer) keyMap.get("wind2");
                    selectedCommand = 4;
                    break;
                case R.id.switch_mode:
                    selectedCommand = 5;
                    selectedKeyId = (Integer) keyMap.get("mode");
                    break;
                case R.id.switch_temp_down:
                    selectedKeyId = (Integer) keyMap.get("tempDown");
                    selectedCommand = 6;
                    break;
            }
            openControllerDetail(controller);
        } else if (remoteType == 6) {
            AirControlState state = controller.getState();
            if (state == null) {
                // 空调初始默认配置
                state = new AirControlState(1, 0, 0, 25, 1, controller.getId());
                controller.setState(state);
            }
            // Type 41 parents are looked up with AirConverterDao and others with ConverterDao; the
            // lookup repeats on every click.
            String path = controller.getParentId();
            int parentDeviceType = controller.getParentDeviceType();
            if (parentDeviceType == 41) {
                airConverter = AirConverterDao.getInstance().findByDeviceId(path);
            } else {
                converter = ConverterDao.getInstance().findByDeviceId(path);
            }
            switch (v.getId()) {
                case R.id.mode_auto:
                    // Auto sets mode 0 with temperature 25, matching what bindAirControl enforces
                    // for mode 0.
                    state.setCurTemp(25);// 默认25℃
                    state.setCurMode(0);
                    state.setCurTemp(25);// 默认25℃
                    break;
                case R.id.mode_cool:
                    state.setCurMode(1);
                    break;
                case R.id.mode_wind:
                    state.setCurMode(3);
                    break;
                case R.id.mode_warm:
                    state.setCurMode(4);
                    break;
                case R.id.mode_dry:
                    state.setCurMode(2);
                    break;
                case R.id.sweep_button:
                    // Toggle: 1 becomes 0 and any other value becomes 1; the power case below
                    // toggles the switch the same way, reusing this local.
                    boolean curSweep = state.getCurSweep() == 1;
                    if (curSweep) {
                        state.setCurSweep(0);
                    } else {
                        state.setCurSweep(1);
                    }
                    break;
                case R.id.switch_button:
                    curSweep = state.getCurSwitch() == 1;
                    if (curSweep) {
                        state.setCurSwitch(0);
                    } else {
                        state.setCurSwitch(1);
                    }
                    break;
                case R.id.switch_temp_up: {
                    // In mode 0 the break leaves only the switch, so the unchanged state is still
                    // sent. Otherwise the temperature rises by one up to 31: 30 becomes 31, 31
                    // stays 31, and the code is sent either way.
                    if (state.getCurMode() == 0) {
                        break;
                    }
                    int curTemp = state.getCurTemp();
                    if (curTemp < 31) {
                        curTemp = curTemp + 1;
                        state.setCurTemp(curTemp);
                    }
                    selectedCommand = 3;
                    break;
                }
                case R.id.switch_wind: {
                    int wind = state.getCurWind();
                    // Cycles the wind level modulo the number of wind images: with n images, level
                    // n-1 wraps to 0, which shows the auto icon. Levels 2, 3 and 0 set durations
                    // of 20000, 8000 and 2000 ms, any other level 3000.
                    int newWind = (wind + 1) % windImages.length();
                    if (newWind == 0) {
                        windAutoIcon.setVisibility(View.VISIBLE);
                    } else {
                        windAutoIcon.setVisibility(View.GONE);
                    }
                    if (newWind == 2) {
                        gearAnimation.setDuration(20000);
                    } else if (newWind == 3) {
                        gearAnimation.setDuration(8000);
                    } else if (newWind == 0) {
                        gearAnimation.setDuration(2000);
                    } else {
                        gearAnimation.setDuration(3000);
                    }
                    state.setCurWind(newWind);
                    selectedCommand = 4;
                    break;
                }
                case R.id.switch_mode: {
                    int mode = state.getCurMode();
                    // Cycles through the five modes: 4 becomes 0, and entering mode 0 resets the
                    // temperature to 25.
                    int newMode = (mode + 1) % modeIcons.length;
                    state.setCurMode(newMode);
                    if (newMode == 0) {
                        state.setCurTemp(25);
                    }
                    selectedCommand = 5;
                    break;
                }
                case R.id.switch_temp_down: {
                    int mode = state.getCurMode();
                    // Mirror of the up button: ignored in mode 0, floor 16, so 17 becomes 16 and
                    // 16 stays 16.
                    if (mode == 0) {
                        break;
                    }
                    int curTemp = state.getCurTemp();
                    if (curTemp > 16) {
                        curTemp = curTemp - 1;
                        state.setCurTemp(curTemp);
                    }
                    selectedCommand = 6;
                    break;
                }
            }
            // The state was changed above, so the code sent encodes the new state, through the
            // converter looked up for this click.
            if (parentDeviceType == 41) {
                sendConverterCode(airConverter, controller);
            } else {
                sendConverter2Code(converter, controller);
            }
            // Writing back and notifying makes getItemPosition rebuild only this page, whose
            // buildPage re-reads the state and redraws it.
            items.set(currentPosition, controller);

            notifyDataSetChanged();
        } else if (remoteType == 7) {
            AirControlState state = controller.getState();
            if (state == null) {
                state = new AirControlState(1, 0, 0, 25, -1, controller.getId());
                controller.setState(state);
            }
            String path = controller.getParentId();
            int parentDeviceType = controller.getParentDeviceType();
            if (parentDeviceType == 41) {
                windAirConverter = AirConverterDao.getInstance().findByDeviceId(path);
                converterType = windAirConverter.getSerialPort();
            } else {
                windConverter = ConverterDao.getInstance().findByDeviceId(path);
                converterType = windConverter.getPortCount();
            }

            switch (v.getId()) {
                case R.id.wind_wind: {
                    // converterType 1 only shows a tip, leaving the state unchanged though the
                    // code is still sent below. When on, speed cycles 0, 1, 2, 3 and back to 0;
                    // when off, the level is set to 3, which bindWindState shows as auto.
                    if (converterType == 1) {
                        TipToaster.showTip(activity, R.string.airbox_kaifa);

                    } else {
                        windLayout.startAnimation(windAnimation);
                        if (state.getCurSwitch() == 1) { // 开机状态

                            int curWind = state.getCurWind();
                            if (state.getCurWind() == 0) { // 低速
                                gearAnimation.setDuration(10000);
                                state.setCurWind(1);
                            } else if (state.getCurWind() == 1) {
                                state.setCurWind(2);
                                gearAnimation.setDuration(5000);
                            } else if (state.getCurWind() == 2) {
                                state.setCurWind(3);
                                gearAnimation.setDuration(2000);
                            } else {
                                state.setCurWind(0);
                                gearAnimation.setDuration(3000);
                            }
                        } else {
                            state.setCurWind(3);
                        }
                    }
                    break;
                }
                case R.id.wind_mode: // 模式（全热交换、通风换气）
                    if (converterType == 1) {
                        TipToaster.showTip(activity, R.string.airbox_kaifa);
                    } else {

                        // Mode toggles only while switched on: 0 becomes 1 (ventilation) and any
                        // other value 0 (total heat exchange), with the text updated at once.
                        if (state.getCurSwitch() == 1) { // 开机状态
                            if (state.getCurMode() == 0) {
                                windModeText.setText("通风换气");
                                state.setCurMode(1);// 通风换气
                            } else {
                                state.setCurMode(0);// 全热交换
                                windModeText.setText("全热交换");
                            }
                        }
                    }
                    break;
                case R.id.wind_switch:
                    windSwitchLayout.startAnimation(windAnimation);
                    // Only 0 turns on; any other value turns off and deselects the four icons at
                    // once, before the rebuilt page redraws them.
                    if (state.getCurSwitch() == 0) {
                        state.setCurSwitch(1);
                    } else {
                        state.setCurSwitch(0);
                        windIcon.setSelected(false);
                        windSwitchIcon.setSelected(false);
                        windCloseIcon.setSelected(false);
                        windModeIcon.setSelected(false);
                    }
                    break;
            }
            controller.setState(state);
            if (parentDeviceType == 41) {
                sendConverterCode(windAirConverter, controller);
            } else {
                sendConverter2Code(windConverter, controller);
            }
            items.set(currentPosition, controller);

            notifyDataSetChanged();
        }

    }


}
