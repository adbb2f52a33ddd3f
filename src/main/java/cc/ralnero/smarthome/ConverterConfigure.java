/*
 * Shows and edits one protocol converter in one of two flavours, chosen by the STARTTYPE extra:
 * "0" and "1" work on the Converter2 in converter, while "2" and "3" work on the Converter in
 * airConverter, and "1" and "2" also ask the device for its version. The activity lists the
 * controllers stored under that converter, opens child pages with startActivityForResult and
 * re-reads the list from ControllerDao when they return. Version checks, controller adds and
 * controller deletes go through RemoteCommands, and each returns a mark that is kept in a field.
 * onHandlerMessage matches every successful reply against these marks to decide what to update.
 * selectedPosition, set by a permitted long click, links the popup actions, the delete command and
 * its reply.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.ItemInfo;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.popup.ScenarioEditListener;
import cc.ralnero.ijia2.popup.ScenarioEditPopup;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换器设置页面
 */
public class ConverterConfigure extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ScenarioEditListener, PageActionListener {

    private View converterLayout1, converterLayout2;
    private ListView controllerListView;
    /**
     * protocolText shows the protocol label and nameText the port device name. When nameText holds
     * "无", onCreate and onRestart hide addControllerView.
     */
    private TextView protocolText, nameText;
    private ItemInfo itemInfo;
    private ImageView addControllerView;
    /**
     * Backs the list adapter. Some paths clear and refill this same instance and call
     * notifyDataSetChanged, while others assign a new list and bind a fresh adapter to it.
     */
    private ArrayList<Controller> controllers;
    private ConverterListAdapter adapter;
    private ScenarioEditPopup editPopup;
    /**
     * Index into controllers, recorded by onItemLongClick. onEdit, initBroadcast and the
     * delete-success branch all read it, so they rely on a long click having happened first.
     */
    private int selectedPosition;
    private Intent startIntent;
    /**
     * Set only for start types "0" and "1"; airConverter is set only for "2" and "3", so the one
     * not in use stays null.
     */
    private Converter2 converter;
    /**
     * Read from the STARTTYPE extra and compared as a string everywhere; values outside "0" to "3"
     * leave both converter fields null.
     */
    private String startType;
    /**
     * Marks returned by RemoteCommands for the pending remove and add requests; onHandlerMessage
     * compares incoming replies against them.
     */
    private long deleteMark, addMark;
    /**
     * The controller being added remotely; it waits here until the add reply supplies its device
     * id.
     */
    private Controller newController;
    private long versionMark;// 版本检测任务标记
    /**
     * Shown when the version reply reports a device version that differs from the server version;
     * clicking it opens the settings page.
     */
    private TextView updateTip;
    private Resources resources;
    private Converter airConverter;

    /**
     * Used only in onCreate to choose the port name; remoteType ends up as the remote type of the
     * last controller, or 0 when there are none.
     */
    private int portCount, remoteType;

    /**
     * Acts only on messages with what 5, a bundle and error code 0. Any other code leaves the
     * progress indicator and the list as they are.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == 5) {
                int code = data.getInt("EXTRAR_REMOTE_ERROR_CODE");// 传递过来的错误代码
                long mark = data.getLong("EXTRA_MARK");
                if (code == 0) {
                    // Progress is hidden for every successful reply before the mark is checked,
                    // including replies that match none of the three marks.
                    showProgress(false);
                    // The local row is removed only after the device confirms the delete. The list
                    // is then re-read from the DAO instead of removing one index, so it matches
                    // the store exactly.
                    if (deleteMark == mark) {
                        String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                        ControllerDao.getInstance().deleteByDeviceId(controllers.get(selectedPosition).getId());
                        controllers.clear();
                        String parentId = "";
                        // Picks the parent id by converter flavour; an unknown start type leaves
                        // it empty, so the list is reloaded for an empty parent.
                        if (startType.equals("0") || startType.equals("1")) {
                            parentId = converter.getId();
                        } else if (startType.equals("3") || startType.equals("2")) {
                            parentId = airConverter.getId();
                        }
                        controllers.addAll(ControllerDao.getInstance().listByParent(parentId));
                        adapter.notifyDataSetChanged();
                    } else if (addMark == mark) {
                        String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                        try {
                            // The reply must be JSON with a device_id key. A missing key or bad
                            // JSON throws JSONException, which is only logged, so the controller
                            // is not saved, although progress was already hidden.
                            JSONObject jsonObject = new JSONObject(received);
                            String resultStr = jsonObject.getString("device_id");
                            if (newController != null) {
                                newController.setDeviceId(resultStr);
                                ControllerDao.getInstance().replace(newController);
                                controllers.clear();
                                String parentId = "";
                                if (startType.equals("0") || startType.equals("1")) {
                                    parentId = converter.getId();
                                } else if (startType.equals("3") || startType.equals("2")) {
                                    parentId = airConverter.getId();
                                }
                                controllers.addAll(ControllerDao.getInstance().listByParent(parentId));
                                // A fresh adapter is bound here because onActivityResult for
                                // requests 1 and 101 may have assigned a new controllers list that
                                // the old adapter does not hold.
                                adapter = new ConverterListAdapter(ConverterConfigure.this, ConverterConfigure.this, controllers);
                                controllerListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (versionMark == mark) {
                        String received = data.getString("EXTRAR_REMOTE_RECEIVED");
                        try {
                            JSONObject jsonObject = new JSONObject(received);
                            String version = jsonObject.getString("device_version");
                            String serverversion = jsonObject.getString("server_version");

                            // The tip shows whenever the two strings differ (for example device
                            // "1.0" against server "1.2") and hides when they are equal. A missing
                            // key throws and leaves the tip unchanged.
                            if (version != null && !(version.equals(serverversion))) {
                                updateTip.setVisibility(View.VISIBLE);
                            } else
                                updateTip.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes this page.
     */
    @Override
    public void hideNetworkStatus() {
        finish();
    }

    /**
     * Requires permission level 1. It opens ConverterSettingPage in config mode for start types
     * "0" and "3" and in device mode for "1" and "2", and uses request code 2, which the last
     * branch of onActivityResult handles.
     */
    @Override
    public void createObserver() {
        if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
            if (startType.equals("0") || startType.equals("1")) {
                Intent intent = new Intent(ConverterConfigure.this, ConverterSettingPage.class);
                intent.putExtra("EXTRA_RESULT_STRING", converter);
                intent.putExtra("CON_OR_AIR_SET", "con");
                if (startType.equals("0")) {
                    intent.putExtra("CONFIG_OR_DEVICE", "config");
                } else {
                    intent.putExtra("CONFIG_OR_DEVICE", "device");
                }
                startActivityForResult(intent, 2);
            } else if (startType.equals("3") || startType.equals("2")) {
                Intent intent = new Intent(this, ConverterSettingPage.class);
                intent.putExtra("EXTRA_RESULT_STRING", airConverter);
                intent.putExtra("CON_OR_AIR_SET", "air_con");
                if (startType.equals("3")) {
                    intent.putExtra("CONFIG_OR_DEVICE", "config");
                } else {
                    intent.putExtra("CONFIG_OR_DEVICE", "device");
                }
                startActivityForResult(intent, 2);
            }
        } else {
            TipToaster.showTip(this, R.string.family_permission_out);
        }
    }

    /**
     * Sends the remove command for the controller at selectedPosition and shows progress. The
     * local delete waits for the reply that matches deleteMark.
     */
    @Override
    public void initBroadcast() {
        showProgress(true);
        deleteMark = RemoteCommands.removeDevice(controllers.get(selectedPosition).getId(), controllers.get(selectedPosition).getType());
    }

    @Override
    public void initHandler() {

    }

    /**
     * Branches are tested in order: request 1, request 101, any result code 3, then request 2. A
     * result of 3 with data therefore refreshes the list whatever the request code, which covers
     * requests 0 and 5 from ConverterControlSettingPage. Results without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            // Request 1 comes from the protocol chooser for converter. The item type becomes the
            // port device type and its sort order becomes the port count.
            itemInfo = (ItemInfo) data.getSerializableExtra(ConverterControlPage.TYPE_REQUEST_KEY);// 选中的协议项
            if (itemInfo != null) {
                protocolText.setText(itemInfo.getSubtitle());
                converter.setPortDeviceType(itemInfo.getType());
                converter.setPortCount(itemInfo.getSortOrder());
                if (converter != null) {
                    // The band arrays are indexed by port count minus one, so a port count of 1
                    // picks the first entry. Type 1 uses the air band array and type 2 the wind
                    // band array; other types leave nameText unchanged.
                    if (converter.getPortDeviceType() == 1) {
                        String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                        nameText.setText(AirBand[converter.getPortCount() - 1]);
                    } else if (converter.getPortDeviceType() == 2) {
                        String[] WindBand = resources.getStringArray(R.array.converter_child_wind_band);
                        nameText.setText(WindBand[converter.getPortCount() - 1]);
                    }
                    controllers = ControllerDao.getInstance().listByParent(converter.getId());
                }
                // 类型为3时，自动新建一个默认遥控器
                if (itemInfo.getType() == 3) {
                    // Area (1, 1) supplies the default controller's area name; if it is missing,
                    // an empty name is used rather than failing.
                    AreaInfo areaInfo = AreaDao.getInstance().getArea(1, 1);
                    String areaName = "";
                    if (areaInfo != null) {
                        areaName = areaInfo.getName();
                    }
                    // The new controller starts with an empty id. The add reply, matched by
                    // addMark in onHandlerMessage, fills in the device id and stores it.
                    newController = new Controller("", 7, converter.getId(), "232遥控(默认)", new AreaItem(1, areaName, 1), 8, 0);
                    showProgress(true);
                    addMark = RemoteCommands.addDeviceWithParent(8, 7, newController.getParentId(), newController.getName(), newController.getId(), converter.getType(), newController.getOrderNum(), 1, 1);
                }
                // The new protocol settings are saved at once, before and regardless of the add
                // reply.
                ConverterDao.getInstance().save(converter);
            }
        } else if (requestCode == 101 && data != null) {
            // Request 101 mirrors request 1 for airConverter. Here the sort order is stored as the
            // serial port, and AirConverterDao saves the result.
            itemInfo = (ItemInfo) data.getSerializableExtra(ConverterControlPage.TYPE_REQUEST_KEY);// 选中的协议项
            if (itemInfo != null) {
                protocolText.setText(itemInfo.getSubtitle());
                airConverter.setPortDeviceType(itemInfo.getType());
                airConverter.setSerialPort(itemInfo.getSortOrder());
                if (airConverter != null) {
                    if (airConverter.getPortDeviceType() == 1) {
                        String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                        nameText.setText(AirBand[airConverter.getSerialPort() - 1]);
                    } else if (airConverter.getPortDeviceType() == 2) {
                        String[] WindBand = resources.getStringArray(R.array.converter_child_wind_band);
                        nameText.setText(WindBand[airConverter.getSerialPort() - 1]);
                    }
                    controllers = ControllerDao.getInstance().listByParent(airConverter.getId());
                }
                // 类型为3时，自动新建一个默认遥控器
                if (itemInfo.getType() == 3) {
                    AreaInfo areaInfo = AreaDao.getInstance().getArea(1, 1);
                    String areaName = "";
                    if (areaInfo != null) {
                        areaName = areaInfo.getName();
                    }
                    newController = new Controller("", 7, airConverter.getId(), "232遥控(默认)", new AreaItem(1, areaName, 1), 8, 0);
                    showProgress(true);
                    addMark = RemoteCommands.addDeviceWithParent(8, 7, newController.getParentId(), newController.getName(), newController.getId(), airConverter.getType(), newController.getOrderNum(), 1, 1);
                }
                AirConverterDao.getInstance().saveOrUpdate(airConverter);
            }
        } else if (resultCode == 3 && data != null) {
            // Result code 3 is returned by the controller setting page after it saves a
            // controller.
            String parentId = "";
            if (startType.equals("0") || startType.equals("1")) {
                parentId = converter.getId();
            } else if (startType.equals("3") || startType.equals("2")) {
                parentId = airConverter.getId();
            }
            Controller iControl = (Controller) data.getSerializableExtra("EXTRA_CONTROL");
            // The returned controller is only a signal; the list is re-read from the DAO for the
            // current parent and bound to a fresh adapter.
            if (iControl != null) {
                controllers.clear();
                controllers.addAll(ControllerDao.getInstance().listByParent(parentId));
                adapter = new ConverterListAdapter(ConverterConfigure.this, ConverterConfigure.this, controllers);
                controllerListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2 && data != null) {
            if (startType.equals("0") || startType.equals("1")) {
                // The settings page returns the updated object, which replaces the field and the
                // title. An EXTRA_RESULT_RE of 2 closes this page as well, while the default of 0
                // keeps it open.
                converter = (Converter2) data.getSerializableExtra("EXTRA_RESULT_STRING");
                actionBarHolder.setTitle(converter.getName());
            } else if (startType.equals("3") || startType.equals("2")) {
                airConverter = (Converter) data.getSerializableExtra("EXTRA_RESULT_STRING");
                actionBarHolder.setTitle(airConverter.getName());
            }
            int intExtra = data.getIntExtra("EXTRA_RESULT_RE", 0);
            if (intExtra == 2) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == converterLayout1) {
            // The protocol can be changed only while the converter has no controllers; otherwise a
            // tip is shown. CONVERTER_KEY is "28" for converter and "41" for airConverter, and
            // request codes 1 and 101 route the result back.
            if (controllers.size() == 0) {
                Intent myIntent = new Intent(ConverterConfigure.this, ConverterControlPage.class);// 创建Intent对象
                if (startType.equals("0") || startType.equals("1")) {
                    myIntent.putExtra("EXTRA_RESULT_STRING", converter);// 将数据存入Intent的动态字段
                    myIntent.putExtra(ConverterControlPage.CONVERTER_KEY, "28");
                    startActivityForResult(myIntent, 1);// 打开该Intent所指向的页面
                } else if (startType.equals("3") || startType.equals("2")) {
                    myIntent.putExtra("EXTRA_RESULT_STRING", airConverter);// 将数据存入Intent的动态字段
                    myIntent.putExtra(ConverterControlPage.CONVERTER_KEY, "41");
                    startActivityForResult(myIntent, 101);// 打开该Intent所指向的页面
                }
            } else {
                TipToaster.showTip(this, R.string.converter_tool);
            }
        } else if (v == addControllerView) {
            // Adding needs permission level 1 and a port device type other than 0, meaning a
            // protocol has been chosen. EXTRA_STARTTYPE 0 marks an add, against 1 in onEdit, and
            // request codes 0 and 5 return through the result-code-3 branch.
            if (startType.equals("0") || startType.equals("1")) {
                if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                    if (converter.getPortDeviceType() != 0) {
                        Intent myIntent = new Intent(ConverterConfigure.this, ConverterControlSettingPage.class);
                        myIntent.putExtra("EXTRA_RESULT_STRING", converter);
                        myIntent.putExtra("EXTRA_STARTTYPE", 0);
                        myIntent.putExtra("CONVERTER", "CONVERTER");
                        startActivityForResult(myIntent, 0);
                    } else {
                        TipToaster.showTip(this, R.string.converter_ts);
                    }
                } else {
                    TipToaster.showTip(this, R.string.family_permission_out);
                }
            } else if (startType.equals("3") || startType.equals("2")) {
                if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                    if (airConverter.getPortDeviceType() != 0) {
                        Intent myIntent = new Intent(ConverterConfigure.this, ConverterControlSettingPage.class);
                        myIntent.putExtra("EXTRA_RESULT_STRING", airConverter);// 将数据存入Intent的动态字段
                        myIntent.putExtra("EXTRA_STARTTYPE", 0);
                        myIntent.putExtra("CONVERTER", "AIR_CONVERTER");
                        startActivityForResult(myIntent, 5);
                    } else {
                        TipToaster.showTip(this, R.string.converter_ts);
                    }
                } else {
                    TipToaster.showTip(this, R.string.family_permission_out);
                }
            }
        } else if (v == updateTip) {
            // Opens the settings page in device mode, and hides the tip immediately rather than
            // waiting for the result.
            if (startType.equals("0") || startType.equals("1")) {
                Intent myIntent = new Intent(ConverterConfigure.this, ConverterSettingPage.class);
                myIntent.putExtra("EXTRA_RESULT_STRING", converter);
                myIntent.putExtra("CON_OR_AIR_SET", "con");
                myIntent.putExtra("CONFIG_OR_DEVICE", "device");
                startActivityForResult(myIntent, 2);
            } else if (startType.equals("3") || startType.equals("2")) {
                Intent myIntent = new Intent(this, ConverterSettingPage.class);
                myIntent.putExtra("EXTRA_RESULT_STRING", airConverter);
                myIntent.putExtra("CON_OR_AIR_SET", "air_con");
                myIntent.putExtra("CONFIG_OR_DEVICE", "device");
                startActivityForResult(myIntent, 2);
            }
            updateTip.setVisibility(View.GONE);
        }
    }

    /**
     * Views and listeners are set up first, then the start-type branch loads the converter and its
     * controllers, and the adapter and popup are created last for every start type. The STARTTYPE
     * extra must be present, because startType.equals is called on it directly.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converter_configure);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(R.string.my_setting_title, 0);
        actionBarHolder.setTitle("协议转换器名称");
        actionBarHolder.setActionListener(this);
        startIntent = getIntent();// 动态传参
        converterLayout1 = findViewById(R.id.converter_layout_1);
        converterLayout2 = findViewById(R.id.converter_layout_2);
        protocolText = (TextView) findViewById(R.id.tv_converter_menth);
        nameText = (TextView) findViewById(R.id.tv_converter_name);
        controllerListView = (ListView) findViewById(R.id.converter_listview);
        addControllerView = (ImageView) findViewById(R.id.add_converterControl);
        updateTip = (TextView) findViewById(R.id.update_tip);
        updateTip.setOnClickListener(this);

        resources = getResources();
        converterLayout1.setOnClickListener(this);
        converterLayout2.setOnClickListener(this);
        addControllerView.setOnClickListener(this);
        startType = startIntent.getStringExtra("STARTTYPE");// 启动类型（"0"、"1"为转换器，"2"、"3"为空调转换器）

        // Starts empty; each known start type replaces it with the stored list for its converter.
        controllers = new ArrayList<Controller>();

        if (startType.equals("0")) {
            converter = (Converter2) startIntent.getSerializableExtra("EXTRA_RESULT_STRING");// 获取intent的自定义参数
            controllers = ControllerDao.getInstance().listByParent(converter.getId());
            actionBarHolder.setTitle(converter.getName());
            portCount = converter.getPortCount();
            // Only the last controller's remote type survives this loop. With remote types 6 then
            // 7 the result is 7, so the wind band name is used; 0 leaves both texts as the layout
            // set them.
            for (int i = 0; i < controllers.size(); i++) {
                remoteType = controllers.get(i).getRemoteType();
            }
            if (portCount == 0) {
                nameText.setText("无");
            } else {
                if (remoteType == 0) {

                } else if (remoteType == 6) {
                    protocolText.setText("485");
                    String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                    nameText.setText(AirBand[converter.getPortCount() - 1]);
                } else if (remoteType == 7) {
                    protocolText.setText("485");
                    String[] WindBand = resources.getStringArray(R.array.converter_child_wind_band);
                    nameText.setText(WindBand[converter.getPortCount() - 1]);
                }
            }

            // Hides the add button when no port device is configured.
            if (nameText.getText().toString().equals("无")) {
                addControllerView.setVisibility(View.GONE);
            } else {
                addControllerView.setVisibility(View.VISIBLE);
            }

        } else if (startType.equals("3")) {
            airConverter = (Converter) startIntent.getSerializableExtra("EXTRA_RESULT_STRING");
            controllers = ControllerDao.getInstance().listByParent(airConverter.getId());
            actionBarHolder.setTitle(airConverter.getName());
            portCount = airConverter.getSerialPort();
            for (int i = 0; i < controllers.size(); i++) {
                remoteType = controllers.get(i).getRemoteType();
            }
            if (portCount == 0) {
                nameText.setText("无");
            } else {
                if (remoteType == 0) {

                } else if (remoteType == 6) {
                    protocolText.setText("485");
                    String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                    nameText.setText(AirBand[airConverter.getSerialPort() - 1]);
                } else if (remoteType == 7) {
                    protocolText.setText("485");
                    String[] WindBand = resources.getStringArray(R.array.converter_child_wind_band);
                    nameText.setText(WindBand[airConverter.getSerialPort() - 1]);
                }
            }

            if (nameText.getText().toString().equals("无")) {
                addControllerView.setVisibility(View.GONE);
            } else {
                addControllerView.setVisibility(View.VISIBLE);
            }

        } else if (startType.equals("1")) {
            converter = (Converter2) startIntent.getSerializableExtra("EXTRA_RESULT_STRING");// 获取intent的自定义参数
            controllers = ControllerDao.getInstance().listByParent(converter.getId());
            actionBarHolder.setTitle(converter.getName());

            // Start type "1" also shows progress and requests the device version; the reply
            // matching versionMark hides progress and may show updateTip.
            showProgress(true);
            // 获取设备版本号
            versionMark = RemoteCommands.getDeviceVersion(converter.getId());

            if (converter.getPortCount() != 0) {
                if (converter != null) {
                    // This flavour names the port from portDeviceType rather than from controller
                    // remote types, and any type other than 1 or 2 falls back to the air band
                    // array. Here addControllerView keeps its layout visibility until onRestart.
                    if (converter.getPortDeviceType() == 1) {
                        protocolText.setText("485");
                        String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                        nameText.setText(AirBand[converter.getPortCount() - 1]);
                    } else if (converter.getPortDeviceType() == 2) {
                        protocolText.setText("485");
                        String[] WindBand = resources.getStringArray(R.array.converter_child_wind_band);
                        nameText.setText(WindBand[converter.getPortCount() - 1]);
                    } else {
                        protocolText.setText("485");
                        String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                        nameText.setText(AirBand[converter.getPortCount() - 1]);
                    }
                }
            } else {
                nameText.setText("无");

            }

        } else if (startType.equals("2")) {

            // Start type "2" follows the same steps as "3", and also requests the device version
            // as "1" does.
            airConverter = (Converter) startIntent.getSerializableExtra("EXTRA_RESULT_STRING");
            controllers = ControllerDao.getInstance().listByParent(airConverter.getId());
            actionBarHolder.setTitle(airConverter.getName());

            showProgress(true);
            // 获取设备版本号
            versionMark = RemoteCommands.getDeviceVersion(airConverter.getId());

            if (airConverter != null) {
                portCount = airConverter.getSerialPort();
                for (int i = 0; i < controllers.size(); i++) {
                    remoteType = controllers.get(i).getRemoteType();
                }
                if (portCount == 0) {
                    nameText.setText("无");
                } else {
                    if (remoteType == 0) {

                    } else if (remoteType == 6) {
                        protocolText.setText("485");
                        String[] AirBand = resources.getStringArray(R.array.converter_child_air_band);
                        nameText.setText(AirBand[airConverter.getSerialPort() - 1]);
                    } else if (remoteType == 7) {
                        protocolText.setText("485");
                        String[] WindBand = resources.getStringArray(R.array.converter_child_wind_band);
                        nameText.setText(WindBand[airConverter.getSerialPort() - 1]);
                    }
                }

                if (nameText.getText().toString().equals("无")) {
                    addControllerView.setVisibility(View.GONE);
                } else {
                    addControllerView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Binds whichever list the branch loaded; the same listeners serve both converter
        // flavours.
        adapter = new ConverterListAdapter(this, this, controllers);
        controllerListView.setAdapter(adapter);
        controllerListView.setOnItemLongClickListener(this);
        controllerListView.setOnItemClickListener(this);
        // 初始化弹层
        editPopup = new ScenarioEditPopup(this, this);
        // Lets the popup resize when the soft keyboard opens.
        editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editPopup.setTitle("遥控操作");
    }

    /**
     * Only controllers with remote type 6 or 7 open a page: ControllerAirPage for 6 and
     * ConverterWindPage for 7. Any other type does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Controller controller = controllers.get(position);
            if (controller != null && controller.getRemoteType() == 6) {// 空调
                Intent newIntent = new Intent();// 创建Intent对象
                Intent myIntent = new Intent(this, ControllerAirPage.class);
                // Both pages receive mode false, the converter flag true and the clicked
                // controller, and JUMP_TYPE tells them which converter flavour this is.
                myIntent.putExtra(ControllerPage.modeExtra, false);// 将数据存入Intent的动态字段
                myIntent.putExtra(ControllerPage.converterExtra, true);
                myIntent.putExtra(RemoteControlPage.controllerExtra, (Serializable) controllers.get(position));
                if (startType.equals("0") || startType.equals("1"))
                    myIntent.putExtra("JUMP_TYPE", "contype");
                else if (startType.equals("3") || startType.equals("2"))
                    myIntent.putExtra("JUMP_TYPE", "aircontype");
                startActivity(myIntent);
            } else if (controller != null && controller.getRemoteType() == 7) {// 风机
                Intent newIntent = new Intent();// 创建Intent对象
                Intent myIntent = new Intent(this, ConverterWindPage.class);
                myIntent.putExtra(ControllerPage.modeExtra, false);// 将数据存入Intent的动态字段
                myIntent.putExtra(ControllerPage.converterExtra, true);
                myIntent.putExtra(RemoteControlPage.controllerExtra, (Serializable) controllers.get(position));
                if (startType.equals("0") || startType.equals("1"))
                    myIntent.putExtra("JUMP_TYPE", "contype");
                else if (startType.equals("3") || startType.equals("2"))
                    myIntent.putExtra("JUMP_TYPE", "aircontype");
                startActivity(myIntent);
            }
    }

    /**
     * With permission level 1, it stores the position for the popup actions and returns true,
     * which consumes the long click so onItemClick does not also fire. Otherwise it shows a tip
     * and returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                this.selectedPosition = position;
                editPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                return true;
            } else {
                TipToaster.showTip(this, R.string.family_permission_out);
            }

        return false;
    }

    /**
     * Re-applies the add button rule and re-reads the converter from its DAO by id, so changes
     * that child pages stored are picked up on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (nameText.getText().toString().equals("无")) {
            addControllerView.setVisibility(View.GONE);
        } else {
            addControllerView.setVisibility(View.VISIBLE);
        }
        if (startType.equals("0") || startType.equals("1")) {
            converter = ConverterDao.getInstance().findByDeviceId(converter.getId());
        } else if (startType.equals("3") || startType.equals("2")) {
            airConverter = AirConverterDao.getInstance().findByDeviceId(airConverter.getId());
        }
    }

    /**
     * The popup's insert action has no effect on this page.
     */
    @Override
    public void onInsert() {

    }

    /**
     * Opens the controller setting page for the long-clicked controller, with EXTRA_STARTTYPE 1 to
     * mark an edit. Request code 0 returns through the result-code-3 branch, which refreshes the
     * list.
     */
    @Override
    public void onEdit() {
        Intent myIntent = new Intent(this, ConverterControlSettingPage.class);
        if (startType.equals("0") || startType.equals("1")) {
            myIntent.putExtra("EXTRA_RESULT_STRING", converter);// 将数据存入Intent的动态字段
            myIntent.putExtra("CONVERTER", "CONVERTER");
        } else if (startType.equals("3") || startType.equals("2")) {
            myIntent.putExtra("EXTRA_RESULT_STRING", airConverter);
            myIntent.putExtra("CONVERTER", "AIR_CONVERTER");
        }
        myIntent.putExtra("EXTRA_STARTTYPE", 1);
        myIntent.putExtra("EXTRA_CONTROL", (Serializable) controllers.get(selectedPosition));
        startActivityForResult(myIntent, 0);
    }
}
