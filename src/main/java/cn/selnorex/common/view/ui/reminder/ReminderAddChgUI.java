/*
 * Builds the screen for adding a new reminder or changing an existing one, then sends the result
 * to the watch over Bluetooth. initData must run after init: it reads the bundle, clears the
 * weekday toggles, takes the hour, minute and shock either from the current time and device
 * defaults or from the stored ReminderDB, and rebuilds the shock choice lists. The time and shock
 * wheel dialogs edit private copies and write reminderHour, reminderMin, isAm or shockMode back
 * only on OK, followed by a view refresh. goSave checks the cycle, the reminder count and clashes
 * found by checkReminder, then issues addReminder or changeReminder, and onBluetoothSuccess
 * returns to ReminderUI.
 */
package cn.selnorex.common.view.ui.reminder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.EditTextMost;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderAddChgUI extends BaseUI {

    private static final String TAG = "ReminderAddChgUI";

    /**
     * Seven weekday toggles, Monday first and Sunday last; this order is the one handed to
     * ToolUtil both to decode a stored cycle and to encode the selected one.
     */
    private List<ToggleButton> toggleButtons;

    private List<String> hourList;
    private List<String> minList;
    private List<String> apmList;

    private TextView tv_reminder_add_chg_time; //闹钟时间
    private TextView tv_reminder_add_chg_apm; //12小时制时展示上、下午
    private TextView tv_reminder_add_chg_shock; //震动方式
    private TextView tv_reminder_add_chg_shock_desc; //震动方式描述
    private EditTextMost et_personal_reminder; //提醒描述
    private TextView tv_reminder_add_chg_type; //提醒类型
    private LinearLayout ll_reminder_add_chg; //提醒描述布局


    private boolean is24h;
    private boolean isAm;

    /**
     * Hour as shown in 12-hour mode, 1 to 12, derived by updateTimeView; in 24-hour mode it equals
     * reminderHour.
     */
    private int hourHalf12;

    /**
     * True when the bundle opened this screen to add a reminder; false means reminderEdit holds
     * the entry being changed.
     */
    private boolean isAddFlag;
    /**
     * Position from DiffUIFromDeviceTypeUtil.updateReminderType2Index; the value 2 switches the
     * shock default and shock lists, the value 8 enables the description field.
     */
    private int index;
    private ReminderDB reminderEdit;

    /**
     * Always a 24-hour value, 0 to 23, whatever the display format; only the view and the hour
     * wheel convert it.
     */
    private int reminderHour;
    private int reminderMin;
    private int shockMode;

    /**
     * Shock labels shown in the wheel, kept position-aligned with selectModeArray so a label's
     * index gives the mode sent to the watch.
     */
    private List<String> selectList = new ArrayList<>();
    private int shockCenterPos; // 所选振动方式的position
    private String reminderContent = "";
    /**
     * Character limit applied to the description field in initData.
     */
    private int maxLen = 16;
    private int[] selectModeArray; // 所选振动方式所对应的byte类型
    /**
     * Type read from the bundle; used only when goSave builds a new reminder.
     */
    private int reminderTypeFromBundle;
    /**
     * Kept so initData can unregister the previous listener before adding a new one.
     */
    private DrawerLayout.DrawerListener drawerListener;

    public ReminderAddChgUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_reminder_add_chg, null);

        tv_reminder_add_chg_time = (TextView) middle.findViewById(R.id.tv_reminder_add_chg_time);
        tv_reminder_add_chg_apm = (TextView) middle.findViewById(R.id.tv_reminder_add_chg_apm);
        tv_reminder_add_chg_shock = (TextView) middle.findViewById(R.id.tv_reminder_add_chg_shock);
        tv_reminder_add_chg_shock_desc = (TextView) middle.findViewById(R.id.tv_reminder_add_chg_shock_desc);
        et_personal_reminder = (EditTextMost) middle.findViewById(R.id.et_personal_reminder);
        tv_reminder_add_chg_type = (TextView) middle.findViewById(R.id.tv_reminder_add_chg_type);
        ll_reminder_add_chg = (LinearLayout) middle.findViewById(R.id.ll_reminder_add_chg);
        if (toggleButtons == null || toggleButtons.size() == 0) {
            toggleButtons = new ArrayList<>();
        }

        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_monday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_tuesday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_wednesday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_thursday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_friday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_saturday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_sunday));

        setOnClickListener(tv_reminder_add_chg_time, tv_reminder_add_chg_apm, tv_reminder_add_chg_shock);
    }

    @Override
    public void onClick(View v) {
        // onClick only makes sure a bundle exists; neither dialog reads it.
        if (bundle == null) {
            bundle = new Bundle();//生成一个新的键值对
        }

        switch (v.getId()) {
            // Both labels open the same dialog, which holds the hour, AM/PM and minute wheels
            // together.
            case R.id.tv_reminder_add_chg_apm:
            case R.id.tv_reminder_add_chg_time:
                showTimeDialog();
                break;
            case R.id.tv_reminder_add_chg_shock:
                showShockDialog();
                break;
        }
    }


    private void showTimeDialog() {
        // Wheel start positions are zero-based: in 24-hour mode the hour wheel starts at
        // reminderHour, in 12-hour mode at hourHalf12 - 1, so 3 PM gives hourHalf12 3 and position
        // 2. The AM/PM wheel is passed only in 12-hour mode.
        DialogUtil.showWheelCustomDialog(
                (Activity) context,
                hourList,
                is24h ? reminderHour : hourHalf12 - 1,//起始的位置-从0开始的
                is24h ? null : apmList,
                isAm ? 0 : 1,//起始的位置-从0开始的
                minList,
                reminderMin,//起始的位置-从0开始的
                new WheelCustomDialog.OnWheelDialogStatusClickListener() {
                    // Snapshot of the current values; wheel movements change only these copies, so
                    // closing the dialog without OK leaves the fields untouched.
                    private int tempReminderHour = reminderHour;
                    private int tempReminderMin = reminderMin;
                    private boolean tempIsAm = isAm;

                    @Override
                    public void onOkWheelStatusClick() {
                        reminderHour = tempReminderHour;
                        reminderMin = tempReminderMin;
                        isAm = tempIsAm;
                        // updateTimeView also recomputes hourHalf12 and isAm from the committed
                        // hour, keeping them consistent for the next time the dialog opens.
                        updateTimeView();
                    }

                    @Override
                    public void endSelect(View view, int id, String text) {
                        // The view tag identifies the wheel: 0 is hour, 1 is AM/PM, 2 is minute.
                        int tag = (int) view.getTag();
                        switch (tag) {
                            case 0: // 小时
                                // 12-hour text is folded back to 24-hour form with % 12 and the
                                // current AM/PM copy: "12" AM gives 0, "12" PM gives 12, "3" PM
                                // gives 15.
                                tempReminderHour =
                                        is24h ?
                                                Integer.parseInt(text) :
                                                tempIsAm ?
                                                        Integer.parseInt(text) % 12 :
                                                        Integer.parseInt(text) % 12 + 12;
                                break;
                            case 2: // 分钟
                                tempReminderMin = Integer.parseInt(text);
                                break;
                            case 1: // 上午/下午
                                //这里，很变态,12小时制时：
                                //选0-11的时间段是上午，则0代表：上午12，1~11代表，上午1~上午11；
                                //选12-23的时间段是下午，则0代表：下午12（中午12），1~11代表，下午1~下午11；
                                LogUtil.i(TAG, "164-text:" + text + ",id: " + text);
                                // AM is recognised by matching the first apmList entry, so
                                // initList must keep the order AM then PM.
                                tempIsAm = (text.equals(apmList.get(0)));
                                // Switching half keeps the shown hour and moves the stored one by
                                // 12: 15 switched to AM becomes 3, 3 switched to PM becomes 15; an
                                // hour already in the chosen half is left alone.
                                if (tempIsAm && tempReminderHour >= 12) {
                                    //从下午变更为上午，
                                    //则所有时间相应减去12
                                    tempReminderHour -= 12;
                                } else if (!tempIsAm && tempReminderHour < 12) {
                                    //从上午变更为下午，
                                    //则所有时间相应加上12
                                    tempReminderHour += 12;
                                }
                                break;
                        }
                    }
                }
        );
    }

    private void showShockDialog() {
        // Only the middle wheel is used, filled with selectList and starting at shockCenterPos.
        DialogUtil.showWheelCustomDialog(
                (Activity) context,
                null,
                0,
                selectList,
                shockCenterPos,
                null,
                0,
                new WheelCustomDialog.OnWheelDialogStatusClickListener() {

                    // Pending choice, committed only by OK, as in the time dialog.
                    private int mTmpShockMode = shockMode;
                    private int mTmpCenterPos = shockCenterPos;

                    @Override
                    public void onOkWheelStatusClick() {
                        shockMode = mTmpShockMode;
                        shockCenterPos = mTmpCenterPos;
                        updateShockView();
                    }

                    @Override
                    public void endSelect(View view, int id, String text) {
                        // The selected label is looked up by text and its position indexes
                        // selectModeArray; text matching no label leaves the pending values
                        // unchanged.
                        for (int i = 0; i < selectList.size(); i++) {
                            if (text.equals(selectList.get(i))) {
                                mTmpShockMode = selectModeArray[i];
                                mTmpCenterPos = i;
                                LogUtil.i(TAG, "202-text:" + text + ",i: " + i + ",shockMode: " + mTmpShockMode);
                                break;
                            }
                        }

                    }
                }
        );
    }

    /**
     * 根据当前时间状态，刷新时间显示
     */
    private void updateTimeView() {
        //12小时制
        hourHalf12 = is24h ? reminderHour : (reminderHour == 0) ? 12 : (reminderHour > 12) ? (reminderHour - 12) : reminderHour;
        // isAm can only be true in 12-hour mode, for hours 0 to 11. Traces: hour 0 shows 12:mm AM,
        // 12 shows 12:mm PM, 13 shows 01:mm PM; in 24-hour mode the hour shows as is and the AM/PM
        // label is empty.
        isAm = !is24h && reminderHour >= 0 && reminderHour < 12;
        //时间
        tv_reminder_add_chg_time.setText(FormatUtil.addZero(hourHalf12) + ":" + FormatUtil.addZero(reminderMin));
        //上午下午（12小时制）
        tv_reminder_add_chg_apm.setText(is24h ? "" : isAm ? context.getString(R.string.s_am) : context.getString(R.string.s_pm));
        LogUtil.i(TAG, "reminderHour: " + reminderHour + ",hourHalf12: " + hourHalf12 + ",is24h: " + is24h + ",isAm: " + isAm);
    }

    /**
     * 根据震动mode显示内容
     */
    private void updateShockView() {
        //新增震动表，同日历震动
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            // L38U and L28U use shock values 0, 1 and 2; every other device uses the wider value
            // set below.
            case "L38U":
            case "L28U":
                switch (shockMode) {
                    case 0:
                        tv_reminder_add_chg_shock.setText(R.string.s_vibration);
                        break;
                    case 1:
                        tv_reminder_add_chg_shock.setText(R.string.s_vibration_x2);
                        break;
                    case 2:
                        tv_reminder_add_chg_shock.setText(R.string.s_stick_shock);
                        break;
                }
                break;
            default://已有为准
                // Several values share one label, e.g. 2, 6 and 7 all show plain vibration and 12
                // and 13 both show sound with vibration; a value not listed leaves the label text
                // unchanged.
                switch (shockMode) {
                    case 2: {
                        tv_reminder_add_chg_shock.setText(R.string.s_vibration);
                        break;
                    }
                    case 6: {
                        tv_reminder_add_chg_shock.setText(R.string.s_vibration);
                        break;
                    }
                    case 7: {
                        tv_reminder_add_chg_shock.setText(R.string.s_vibration);
                        break;
                    }
                    case 4: {
                        tv_reminder_add_chg_shock.setText(R.string.s_vibration_x2);
                        break;
                    }
                    case 9: {
                        tv_reminder_add_chg_shock.setText(R.string.s_sound);
                        break;
                    }
                    case 11: {
                        tv_reminder_add_chg_shock.setText(R.string.s_sound);
                        break;
                    }
                    case 10: {
                        tv_reminder_add_chg_shock.setText(R.string.s_sound_x2);
                        break;
                    }
                    case 12: {
                        tv_reminder_add_chg_shock.setText(R.string.s_sound_vibration);
                        break;
                    }
                    case 13: {
                        tv_reminder_add_chg_shock.setText(R.string.s_sound_vibration);
                        break;
                    }
                }
        }

    }


    @Override
    public void initData() {
        // Nothing is set up without a bundle, so the screen keeps whatever state it had.
        if (bundle != null) {

            et_personal_reminder.setMaxLen(maxLen);

            // A stored time format of 1 selects 24-hour mode; every other value gives 12-hour
            // mode.
            is24h = pvSpCall.getTimeFormat() == 1;

            DiffUIFromDeviceTypeUtil.updateReminderShockGoneOrVisibility(tv_reminder_add_chg_shock, tv_reminder_add_chg_shock_desc);

            // Lists and toggles are rebuilt before the branch below, so the edit path checks its
            // stored days on freshly cleared buttons.
            initList();
            initToggleButton();

            isAddFlag = bundle.getBoolean("isAddFlag");

            //默认使用当前时间
            Calendar mCal = Calendar.getInstance();
            reminderHour = mCal.get(Calendar.HOUR_OF_DAY);
            reminderMin = mCal.get(Calendar.MINUTE);

            shockMode = DiffUIFromDeviceTypeUtil.getDefaultReminderShockType();

            if (isAddFlag) {
                //从提醒图标页面的bundle过来
                reminderTypeFromBundle = bundle.getInt("reminderType");
                reminderEdit = null;
                et_personal_reminder.setText("");
                et_personal_reminder.setHint(R.string.s_description);
                // index is derived from the type passed in the bundle.
                index = DiffUIFromDeviceTypeUtil.updateReminderType2Index(reminderTypeFromBundle);
                // Index 2 replaces the default shock with the value from updateWakeUpShock.
                if (index == 2) {
                    shockMode = DiffUIFromDeviceTypeUtil.updateWakeUpShock();
                }
            } else {
                //点击提醒列表页面的reminder过来
                reminderEdit = (ReminderDB) bundle.getSerializable("reminderEdit");
                // When reminderEdit is missing, time and shock keep the defaults above and index
                // keeps its previous value.
                if (reminderEdit != null) {
                    index = DiffUIFromDeviceTypeUtil.updateReminderType2Index(reminderEdit.getType());
                    LogUtil.i(TAG, "----------contentId : " + reminderEdit.getContent() + " type : " + reminderEdit.getType());
                    et_personal_reminder.setText(reminderEdit.getContent());
                    reminderHour = reminderEdit.getHour();
                    reminderMin = reminderEdit.getMin();
                    shockMode = reminderEdit.getShock();
                    // Checks the weekday toggles that match the stored cycle, on top of the reset
                    // done by initToggleButton.
                    ToolUtil.setToggleButtons(reminderEdit.getCycle(), toggleButtons);
                    //个人提醒描述
                    LogUtil.i(TAG, "160---reminderEdit.getContent():" + reminderEdit.getContent());
                }
            }

            // Label list and mode array are rebuilt from the same index == 2 flag so they stay
            // aligned for the shock dialog.
            selectList = DiffUIFromDeviceTypeUtil.updateReminderShockType(context, selectList, index == 2);
            selectModeArray = DiffUIFromDeviceTypeUtil.updateReminderShockTypeArray(index == 2);
            // Must follow the array rebuild and the final shockMode choice; a mode absent from the
            // array leaves shockCenterPos at its previous value.
            resetShockPos(); // 重设震动方式的选择item
            LogUtil.i(TAG, "205-shockMode : " + shockMode + ",index:" + index + ",reminderHour: " + reminderHour + "shockCenterPos: " + shockCenterPos);
            //个人提醒且不是L28T和L11时才显示自定义提醒描述
            ll_reminder_add_chg.setVisibility((index == 8 && !ToolUtil.deviceTypeIsL28T() && !DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L11") ? View.VISIBLE : View.GONE));

            DiffUIFromDeviceTypeUtil.updateReminderAddShockTopDesc(tv_reminder_add_chg_type,index);

            // Both refreshes run after all values are final, so the labels show the edited entry
            // or the defaults.
            updateTimeView();
            updateShockView();
            //抽屉滑动时关闭键盘
            if (drawerListener != null) {
                // Removing the earlier listener keeps repeated initData calls from stacking
                // several listeners on the shared drawer.
                PublicVar.INSTANCE.getDrawer().removeDrawerListener(drawerListener);
            }
            // Any drawer slide, open, close or state change hides the keyboard for the description
            // field.
            drawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    AppUtil.closeInputMethod(getContext(), et_personal_reminder);
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    AppUtil.closeInputMethod(getContext(), et_personal_reminder);
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    AppUtil.closeInputMethod(getContext(), et_personal_reminder);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    AppUtil.closeInputMethod(getContext(), et_personal_reminder);
                }
            };
            PublicVar.INSTANCE.getDrawer().addDrawerListener(drawerListener);
        }

    }

    @Override
    public void goBack() {
        AppUtil.closeInputMethod(context, et_personal_reminder);
        UIManager.INSTANCE.changeUI(ReminderUI.class);
    }

    @Override
    public void goSave() {
        LogUtil.i(TAG, "goSave - isAddFlag: " + isAddFlag + ",reminderHour: " + reminderHour + ",reminderMin: " + reminderMin + ",shockMode: " + shockMode);
        AppUtil.closeInputMethod(context, et_personal_reminder);
        // Nothing happens unless ToolUtil.checkWatchStateAll returns true.
        if (ToolUtil.checkWatchStateAll(context, pvBluetoothCall)) {
            int reminderCycle = ToolUtil.getToggleButtons(toggleButtons);
            // The limit of 10 applies only when adding; an edit replaces an entry and is not
            // counted against it.
            if (isAddFlag && pvDbCall.getReminderCount() >= 10) {
                ViewUtil.showToast(context, R.string.s_reminder_toast_max_count);
            } else {
                LogUtil.i(TAG, " reminderCycle : " + reminderCycle);
                // A cycle of 0 from the toggles is rejected before any clash check.
                if (reminderCycle == 0) {
                    ViewUtil.showToast(context, R.string.s_time_must_be_set);
                    return;
                }
                LogUtil.i(TAG, "*******星期检查重复");
                ReminderBT reminderSave;
                //是否重复
                int sameCycle = checkReminder(reminderHour, reminderMin, reminderCycle);
                // A non-zero result means another reminder at the same time clashes; the L28T
                // shows a plain repeated-time toast, other devices name the overlapping weekdays.
                if (sameCycle != 0) {

                    if ("L28T".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                        ViewUtil.showToast(context, getContext().getString(R.string.s_reminder_time_repeated));
                    } else {
                        String sameWeek = ToolUtil.getWeekString(context, sameCycle, ToolUtil.weeks);
                        // A formatting failure is caught and ignored, so no toast appears in that
                        // case.
                        try {
                            String msg = String.format(context.getString(R.string.s_same_reminder), sameWeek);
                            LogUtil.i(TAG, "sameWeek: " + sameWeek);
                            ViewUtil.showToast(context, msg);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    //个人提醒需要填写提醒描述
                    reminderContent = "";
                    // Same condition that made the description field visible in initData, so
                    // content is read only when the field was shown.
                    if (index == 8 && !ToolUtil.deviceTypeIsL28T() && !DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L11")) {
                        // For the personal reminder, blank-only input is rejected after
                        // replaceBlank and trim. Other types send an empty reminderContent.
                        reminderContent = ToolUtil.replaceBlank(et_personal_reminder.getText().toString());
                        if (TextUtils.isEmpty(reminderContent) || TextUtils.isEmpty(reminderContent.trim())) {
                            ViewUtil.showToast(context, R.string.s_personal_reminder_content_empty);
                            return;
                        }

                        LogUtil.i(TAG, "reminderContent: " + reminderContent);
                    }
                    // onBluetoothSuccess closes this loading dialog.
                    DialogUtil.showLoadingDialog(context, true);
                    if (isAddFlag) {

                        // A new entry is sent with id 0 and the type from the bundle; the cycle is
                        // cast to byte, so only its low eight bits reach ReminderBT.
                        reminderSave = new ReminderBT(
                                0,                  // id
                                reminderTypeFromBundle,    // type
                                0,
                                0,
                                0,
                                reminderHour,
                                reminderMin,
                                shockMode,          // shock
                                (byte) reminderCycle,
                                true,
                                reminderContent);

                        pvBluetoothCall.addReminder(pvBluetoothCallback, reminderSave);
                    } else {
                        // An edit keeps the stored id and type, and changeReminder receives both
                        // the old entry converted from ReminderDB and the new values.
                        reminderSave = new ReminderBT(
                                reminderEdit.getId(),                  // id
                                reminderEdit.getType(),                // type
                                0,
                                0,
                                0,
                                reminderHour,
                                reminderMin,
                                shockMode,                            // shock
                                (byte) reminderCycle,
                                true,
                                reminderContent);

                        pvBluetoothCall.changeReminder(
                                pvBluetoothCallback,
                                ModeConvertUtil.reminderDBToReminderBT(reminderEdit),
                                reminderSave);
                    }
                    LogUtil.i(TAG, "reminderSave: " + reminderSave.toString());
                }
            }
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // The loading dialog is closed for every command type, before the switch.
        DialogUtil.closeDialog();
        switch (bluetoothCommandType) {
            case NEW_REMINDER:
            case CHANGE_REMINDER:
                Bundle bundle = new Bundle();
                bundle.putBoolean("hide_dialog", true);
                // Returning to the list passes hide_dialog set to true.
                UIManager.INSTANCE.changeUI(ReminderUI.class, bundle, true);
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case NEW_REMINDER:
            case CHANGE_REMINDER:
            // Failures of these three commands show the generic failure toast.
            case GET_REMINDER_COUNT:
                ViewUtil.showToastFailed(context);
                break;
        }
    }


    @Override
    public String getID() {
        return "REMINDER_ADD_CHG";
    }

    /**
     * 检查提醒列表，相同时间、重复星期
     */
    private int checkReminder(int hour, int minute, int cycle) {
        // Scans every stored reminder; the entry being edited is skipped by id, and editId stays
        // -1 when adding.
        List<ReminderDB> list = pvDbCall.getReminderList();
        LogUtil.i(TAG, "reminderDBList.SIZE = " + list.size());
        List<ReminderDB> targetList = new ArrayList<>();
        int editId = -1;
        if (reminderEdit != null) {
            editId = reminderEdit.getId();
        }
        if (list.size() > 0) {
            for (ReminderDB reminderDB : list) {
                LogUtil.i(TAG, "reminderDB.getId() = " + reminderDB.getId());

                if (editId == reminderDB.getId()) {
                    continue;
                }
                if (reminderDB.getHour() == hour && reminderDB.getMin() == minute) {
                    // On the L28T any other reminder at the same hour and minute counts as a clash
                    // regardless of weekdays, reported as 1.
                    if ("L28T".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                        return 1;
                    }
                    targetList.add(reminderDB);
                }
            }
        }
        LogUtil.i(TAG, "targetList.SIZE = " + targetList.size());
        if (targetList.size() > 0) {
            for (ReminderDB reminderDB : targetList) {
                // For other devices only entries at the same time are compared, and the first
                // non-zero overlap from ToolUtil.checkCycle is returned as is, for goSave to turn
                // into weekday text.
                int sameCycle = ToolUtil.checkCycle(reminderDB.getCycle(), cycle);
                if (sameCycle != 0) {
                    return sameCycle;
                }
            }
        }
        // 0 means no clash.
        return 0;
    }

    private void initList() {
        if (hourList != null && hourList.size() > 0) {
            hourList.clear();
        }
        // The hour list depends on is24h, so initData sets is24h before calling this.
        hourList = ToolUtil.returnHourList(is24h);
        minList = ToolUtil.returnMinuteList();
        // The AM/PM list is built once; entry 0 must be AM because the time dialog compares
        // against it.
        if (apmList == null || apmList.size() == 0) {
            apmList = new ArrayList<>();
            apmList.add(context.getString(R.string.s_am));
            apmList.add(context.getString(R.string.s_pm));
        }
    }

    private void initToggleButton() {
        if (toggleButtons != null && toggleButtons.size() > 0) {
            for (ToggleButton button : toggleButtons) {
                // All days start unchecked; the edit path then checks the stored ones.
                button.setChecked(false);
            }
        }
    }

    /**
     * 定位震动方式中心点
     */
    private void resetShockPos() {
        // Linear search for the first array position holding shockMode, which becomes the starting
        // row of the shock wheel.
        for (int i = 0; i < selectModeArray.length; i++) {
            if (selectModeArray[i] == shockMode) {
                shockCenterPos = i;
                break;
            }
        }
    }

}
