/*
 * Edits one socket timer passed in by the intent and sends it to the remote service. onCreate
 * loads the TimerItem and either a SocketItem or a Controller, then fills the open and close
 * times, both action switches and the weekday flags from the timer. A tap on the open or close row
 * shows one shared hour/minute panel, and OK writes the picked values back into whichever side
 * opened it. Repeat modes and custom days are picked in dialogs whose listener classes are built
 * with this page. Saving packs the flagged weekdays, sends the command, keeps its mark and starts
 * a five-second timeout. A successful reply carrying the same mark closes the page.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Weekday;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;

public class TimerSettingPage extends BaseActivity implements View.OnClickListener, PageActionListener {

    /**
     * The timer being edited, taken from the intent; every row reads from and writes to its
     * getTimer(), and nothing is sent until saveTimer runs.
     */
    private TimerItem mSocket;

    private TextView mOpenTimeText;
    private TextView mCloseTimeText;
    private TextView mRepeatText;

    private ImageView mOpenSwitch;
    private ImageView mCloseSwitch;

    private View mOpenRow;
    private View mCloseRow;
    private View mModeRow;

    private View mTimeLayout;
    private TextView mCancelButton;
    private TextView mOkButton;
    private TextView mTimerSetTitle;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;

    /**
     * Set by the row that opened the picker panel; on OK it decides whether the picked values go
     * to the open fields or the close fields.
     */
    private boolean mIsOpenTime;

    private Controller mDevice;//一种封装了多种可以被控制的对象；
    private SocketItem mSocketItem;  //封装了socket，用于数据封装


    /**
     * One flag per entry of mWeekdays at the same index; saveTimer turns the set flags into the
     * timer's day list.
     */
    boolean[] mMultiSelectedStatus;
    CharSequence[] mWeekDayNames;
    /**
     * Replaced in onCreate by the mode derived from the timer's stored days.
     */
    TimerRepeat mRepeat = TimerRepeat.ONE_TIME;

    /**
     * Mark returned by the last controlDeviceTimer call; onHandlerMessage closes the page only for
     * a reply carrying this same mark.
     */
    private long mMark;

    private List<Weekday> mWeekdays;


    /**
     * Runs the save timeout; what 0 is the only message posted to it here.
     */
    private Handler mTimeoutHandler = new TimerSettingHandler(this);


    /**
     * 显示自定义日期选择对话框
     */
    void showCustomDaysDialog(final CharSequence[] displayNames, boolean[] selectedStatus) {
        // The listener and setMultiChoiceItems get the same selectedStatus array, so its current
        // values decide which days start checked.
        DialogInterface.OnMultiChoiceClickListener onChooseListener = new TimerDayCheckListener(this, selectedStatus);

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.timer_custom).setMultiChoiceItems(
                displayNames, selectedStatus, onChooseListener).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = builder.create();
        // The show listener gets the dialog object, which exists only after create(), so it is
        // attached between create() and show().
        dialog.setOnShowListener(new TimerSettingDialogListener(this, dialog));

        dialog.show();
    }



    /**
     * A null mRepeat leaves the label showing its previous text.
     */
    final void updateRepeatText() {
        if (mRepeat != null) {
            mRepeatText.setText(mRepeat.getLabelRes());
        }
    }

    private void showRepeatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // repeats and names are filled in the same order, so a clicked row index points at the
        // same position in repeats, which the choice listener receives; keep the two lists aligned
        // when adding a mode.
        List<TimerRepeat> repeats = new ArrayList<TimerRepeat>();
        repeats.add(TimerRepeat.ONE_TIME);
        repeats.add(TimerRepeat.EVERYDAY);
        repeats.add(TimerRepeat.WEEKDAY);
        repeats.add(TimerRepeat.WEEKEND);
        repeats.add(TimerRepeat.CUSTOM);

        List<String> names = new ArrayList<String>();
        names.add(getString(TimerRepeat.ONE_TIME.getLabelRes()));
        names.add(getString(TimerRepeat.EVERYDAY.getLabelRes()));
        names.add(getString(TimerRepeat.WEEKDAY.getLabelRes()));
        names.add(getString(TimerRepeat.WEEKEND.getLabelRes()));
        names.add(getString(TimerRepeat.CUSTOM.getLabelRes()));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);

        DialogInterface.OnClickListener listener = new TimerRepeatChoiceListener(this, repeats);

        builder.setTitle(R.string.timer_choose_repeat).setAdapter(adapter, listener);
        AlertDialog dialog = builder.create();

        // Tapping outside or pressing back closes the list without a choice, so mRepeat is left as
        // it was.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 保存定时参数
     */
    private void saveTimer() {
        // Turns the flags into days by index, e.g. flags true at 0 and 4 give [MONDAY, FRIDAY];
        // all false gives an empty list.
        List<Weekday> repeat = new ArrayList<Weekday>();
        for (int i = 0; i < mMultiSelectedStatus.length; i++) {
            if (mMultiSelectedStatus[i]) {
                repeat.add(mWeekdays.get(i));
            }
        }

        mSocket.getTimer().setDays(repeat);
        // A SocketItem takes precedence over a Controller when both are present; with neither, no
        // command is sent and mMark keeps its previous value, while the progress and timeout below
        // still start.
        if (mSocketItem != null) {
            mMark = RemoteCommands.controlDeviceTimer(mSocketItem.getSocketId(), mSocket.getTimer(), 1);
        } else if (mDevice != null) {
            mMark = RemoteCommands.controlDeviceTimer(mDevice.getDeviceIdText(), mSocket.getTimer(), 1);
        }

        showProgress(true);
        // Removing any pending timeout first makes a repeated save restart the five-second window
        // rather than add a second one.
        mTimeoutHandler.removeMessages(0);
        mTimeoutHandler.sendEmptyMessageDelayed(0, 5000);

    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);

        // Any incoming message cancels the pending timeout, including replies whose mark does not
        // match.
        mTimeoutHandler.removeMessages(0);
        Bundle data = msg.getData();

        if (data == null) {
            return;
        }

        // what 5 carries the remote reply; only error code 0 together with a mark equal to mMark
        // closes the page, otherwise the page stays open.
        switch (msg.what) {
            case 5: {
                if (data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
                    long mark = data.getLong("EXTRA_MARK");
                    if (mMark == mark) {
                        finish();
                    }
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
        saveTimer();
    }

    @Override
    public void onClick(View v) {
        if (v == mModeRow) {//一次性，每天重复。。。
            showRepeatDialog();
        } else if (v == mOpenRow) {
            mIsOpenTime = true;
            // The panel is shared by the open and close rows; mIsOpenTime, set just above, records
            // which one it is serving.
            mTimeLayout.setVisibility(View.VISIBLE);

            mTimerSetTitle.setText(R.string.timer_open_time);
            // set hour and minute value;
            mHourPicker.setValue(mSocket.getTimer().getOpenHour());
            mMinutePicker.setValue(mSocket.getTimer().getOpenMinute());
        } else if (v == mCloseRow) {
            mIsOpenTime = false;
            mTimeLayout.setVisibility(View.VISIBLE);

            mTimerSetTitle.setText(R.string.timer_close_time);
            // set hour and minute value;
            mHourPicker.setValue(mSocket.getTimer().getCloseHour());
            mMinutePicker.setValue(mSocket.getTimer().getCloseMinute());
        } else if (v == mCancelButton) {
            // Cancel only hides the panel; picker values are dropped because only OK copies them
            // into the timer.
            mTimeLayout.setVisibility(View.GONE);
        } else if (v == mOkButton) {
            mTimeLayout.setVisibility(View.GONE);

            // Picker ranges set in onCreate keep stored hours in 0..23 and minutes in 0..59.
            if (mIsOpenTime) {
                mSocket.getTimer().setOpenHour(mHourPicker.getValue());
                mSocket.getTimer().setOpenMinute(mMinutePicker.getValue());

                // The summary text is wrapped in parentheses, the same way onCreate first shows
                // it.
                mOpenTimeText.setText("(" + mSocket.getOpenTimeText() + ")");
            } else {
                mSocket.getTimer().setCloseHour(mHourPicker.getValue());
                mSocket.getTimer().setCloseMinute(mMinutePicker.getValue());

                mCloseTimeText.setText("(" + mSocket.getCloseTimeText() + ")");
            }
        } else if (v == mOpenSwitch) {
            // The view's selected state is read and its inverse written to the timer, then the
            // view is set back from the timer so both match.
            mSocket.getTimer().setOpenAction(!mOpenSwitch.isSelected());
            mOpenSwitch.setSelected(mSocket.getTimer().isOpenAction());
        } else if (v == mCloseSwitch) {
            mSocket.getTimer().setCloseAction(!mCloseSwitch.isSelected());
            mCloseSwitch.setSelected(mSocket.getTimer().isCloseAction());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timer_setting_page);

        Intent intent = getIntent();
        // The extra named EXTRA_DEVICE_ID holds a SocketItem; either this or the Controller may be
        // missing, and saveTimer uses whichever is non-null.
        mSocketItem = (SocketItem) intent.getSerializableExtra("EXTRA_DEVICE_ID");
        mDevice = (Controller) getIntent().getSerializableExtra("EXTRA_CONTROLLER");

        actionBarHolder.setActionListener(this);
        actionBarHolder.setTitle(R.string.timer_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(R.string.save, 0);

        // Must be present: the rows below dereference it and its timer without a null check.
        mSocket = (TimerItem) getIntent().getSerializableExtra("EXTRA_SOCKET");

        mModeRow = findViewById(R.id.modeRow);
        mModeRow.setOnClickListener(this);
        mRepeatText = (TextView) findViewById(R.id.repeat_text);


        mOpenTimeText = (TextView) findViewById(R.id.open_time);
        mOpenTimeText.setText("(" + mSocket.getOpenTimeText() + ")");
        mOpenSwitch = (ImageView) findViewById(R.id.open_switch);
        mOpenSwitch.setSelected(mSocket.getTimer().isOpenAction());

        mOpenSwitch.setOnClickListener(this);

        mOpenRow = findViewById(R.id.openRow);
        mOpenRow.setOnClickListener(this);

        mCloseTimeText = (TextView) findViewById(R.id.close_time);
        mCloseTimeText.setText("(" + mSocket.getCloseTimeText() + ")");

        mCloseSwitch = (ImageView) findViewById(R.id.close_switch);
        mCloseSwitch.setSelected(mSocket.getTimer().isCloseAction());

        mCloseSwitch.setOnClickListener(this);

        mCloseRow = findViewById(R.id.closeRow);
        mCloseRow.setOnClickListener(this);

        mTimeLayout = findViewById(R.id.timelayout);
        mCancelButton = (TextView) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(this);

        mOkButton = (TextView) findViewById(R.id.ok);
        mOkButton.setOnClickListener(this);

        mTimerSetTitle = (TextView) findViewById(R.id.timer_set_title);
        mHourPicker = (NumberPicker) findViewById(R.id.hourPicker);
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);

        mMinutePicker = (NumberPicker) findViewById(R.id.minutePicker);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setMinValue(0);

        // This order fixes what each index of mMultiSelectedStatus and mWeekDayNames means, Monday
        // at 0 through Sunday at 6.
        mWeekdays = new ArrayList<Weekday>();
        mWeekdays.add(Weekday.MONDAY);
        mWeekdays.add(Weekday.TUESDAY);
        mWeekdays.add(Weekday.WEDNESDAY);
        mWeekdays.add(Weekday.THURSDAY);
        mWeekdays.add(Weekday.FRIDAY);
        mWeekdays.add(Weekday.SATURDAY);
        mWeekdays.add(Weekday.SUNDAY);

        mWeekDayNames = new CharSequence[mWeekdays.size()];
        mMultiSelectedStatus = new boolean[mWeekdays.size()];

        int i = 0;
        for (Weekday weekday : mWeekdays) {
            mWeekDayNames[i] = getString(weekday.getNameRes());
            i++;
        }

        // Each stored day's getSortIndex is used directly as the flag index, so it has to equal
        // that day's position in mWeekdays, range 0 to 6.
        for (Weekday weekday : (List<Weekday>) mSocket.getTimer().getDays()) {
            mMultiSelectedStatus[weekday.getSortIndex()] = true;
        }

        // The repeat mode is derived from the same stored day list, so the label and the flags
        // start out consistent.
        mRepeat = TimerRepeat.fromDays(mSocket.getTimer().getDays());

        updateRepeatText();
    }


}
