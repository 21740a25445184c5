/*
 * Edits the watch's inactivity alert: an on/off switch, a reminder interval, a start and end time,
 * and seven weekday toggles. Values come from the bundle's "set_value" bean when present;
 * otherwise they come from stored preferences, and a read from the watch is also requested, whose
 * success re-runs the same load and redraw. Every edit goes into the single InActivityAlertBean,
 * and updateView rebuilds the four-row list and the weekday row from it. goSave checks the bean
 * and sends it over Bluetooth, and a successful send returns to the advanced settings screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.InActivityAlertBean;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.sp.SPDefaultCommonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手表的久坐提醒
 */
public class SettingAdvancedInactivityAlertUI extends BaseUI {
    private final static String TAG = "SettingAdvancedInactivityAlertUI";

    /**
     * Weekday row, shown only while the alert is enabled.
     */
    private LinearLayout ll_repeat;
    /**
     * The seven day buttons in Monday-to-Sunday order, which is the order ToolUtil reads and
     * writes the cycle value in.
     */
    private List<ToggleButton> toggleButtons;
    private RecyclerView rv_setting;
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems = new ArrayList<>();

    /**
     * Working copy that every dialog and toggle edits; it only reaches the watch through goSave.
     */
    private InActivityAlertBean inActivityAlertBean = null;

    /**
     * trackList holds the selectable intervals as numeric strings; minStrList is a one-entry unit
     * label for the interval dialog's last wheel.
     */
    private List<String> trackList, hourList, minList, minStrList;
    /**
     * Index in trackList of the current interval, used as the interval wheel's start position; it
     * stays unchanged when no entry matches.
     */
    private int intervalPos;

    public SettingAdvancedInactivityAlertUI(Context context) {
        super(context);
    }

    /**
     * initData depends on both steps, since updateView touches ll_repeat and initPos reads
     * trackList.
     */
    @Override
    public void init() {
        initView();
        initList();
    }

    @Override
    public void initData() {
        initDataFromSp();
        updateView(false);
        initAdapter();
        // The watch is only queried when the screen was opened without a bundle value.
        if (bundle == null) {
            initDataFromWatch();
        }
        initPos();
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }

    /**
     * A cycle of 0 from the toggles means no weekday is selected, which is rejected while enabled,
     * as is a start time equal to the end time. When disabled, the send uses fixed values whatever
     * the bean holds: switch 0, cycle 0, interval 15 and all times 0.
     */
    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            int cycle = ToolUtil.getToggleButtons(toggleButtons);
            if (cycle == 0 && inActivityAlertBean.enable) {
                // The no-day toast shows at most once per 2000 ms; taps at 0 ms and 1500 ms give
                // one toast, and a tap at 2500 ms gives a second.
                if (System.currentTimeMillis() - toastTime > 2000) {
                    toastTime = System.currentTimeMillis();
                    ViewUtil.showToast(context, R.string.s_inactivity_alert_no_select_cycle_tip);
                }
            } else if (inActivityAlertBean.enable && inActivityAlertBean.startHour == inActivityAlertBean.endHour && inActivityAlertBean.startMin == inActivityAlertBean.endMin) {
                ViewUtil.showToast(context, R.string.s_start_not_same_end);
            } else {
                // The loading dialog stays up until the result arrives in onBluetoothSuccess or
                // onBluetoothFail.
                DialogUtil.showLoadingDialog(context, true);
                pvBluetoothCall.setInactivityAlert(pvBluetoothCallback,
                        inActivityAlertBean.enable ? 1 : 0,
                        inActivityAlertBean.enable ? cycle : 0,
                        inActivityAlertBean.enable ? inActivityAlertBean.interval : 15,
                        inActivityAlertBean.enable ? inActivityAlertBean.startHour : 0,
                        inActivityAlertBean.enable ? inActivityAlertBean.startMin : 0,
                        inActivityAlertBean.enable ? inActivityAlertBean.endHour : 0,
                        inActivityAlertBean.enable ? inActivityAlertBean.endMin : 0);

            }
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_INACTIVITY_ALERT) {
            LogUtil.i(TAG, "设置久坐提醒成功");
            ViewUtil.showToastSuccess(context);
            goBack();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_INACTIVITY_ALERT) {
            LogUtil.i(TAG, "获取久坐提醒成功");
            initDataFromSp();
            updateView(false);
            initPos();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Only failed saves are handled; updateView(true) redraws from the unsent bean and keeps
        // the day toggles as they are.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_INACTIVITY_ALERT) {
            LogUtil.i(TAG, "设置久坐提醒失败");
            ViewUtil.showToastFailed(context);
            updateView(true);
        }
    }

    @Override
    public String getID() {
        return "SETTING_INACTIVITY_ALERT";
    }

    private void initDataFromSp() {
        // With a bundle, the bean is the serialized object under "set_value"; otherwise a new bean
        // is built from the seven stored alert preferences. Either way the current bean is
        // replaced and unsaved edits are dropped.
        inActivityAlertBean = bundle != null ? (InActivityAlertBean) bundle.getSerializable("set_value") : new InActivityAlertBean(
                pvSpCall.getInactivityAlertSwitch(),
                pvSpCall.getInactivityAlertInterval(),
                pvSpCall.getInactivityAlertStartHour(),
                pvSpCall.getInactivityAlertStartMin(),
                pvSpCall.getInactivityAlertEndHour(),
                pvSpCall.getInactivityAlertEndMin(),
                pvSpCall.getInactivityAlertCycle());
    }

    /**
     * When the alert is off, the times and interval are reset to the SPDefaultCommonValue defaults
     * and intervalPos is recomputed. isUpdate true means the toggles hold the user's current day
     * choice: it is copied into cycle before the toggles are redrawn, otherwise the redraw would
     * overwrite it with the older cycle.
     */
    private void updateView(boolean isUpdate) {
        if (!inActivityAlertBean.enable) {
            inActivityAlertBean.startHour = SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_START_HOUR;
            inActivityAlertBean.startMin = SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_START_MIN;
            inActivityAlertBean.endHour = SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_END_HOUR;
            inActivityAlertBean.endMin = SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_END_MIN;
            inActivityAlertBean.interval = SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_INTERVAL;
            initPos();
        }
        initShowItemList();

        if (adapter != null) {
            adapter.addDatas(showItems);
        }

        ll_repeat.setVisibility(inActivityAlertBean.enable ? View.VISIBLE : View.GONE);
        if (isUpdate) {
            inActivityAlertBean.cycle = ToolUtil.getToggleButtons(toggleButtons);
        }
        // While disabled the toggles are drawn as 0 regardless of cycle; while enabled, a day
        // switched on just before an interval edit is first captured into cycle on the line above
        // and then drawn again.
        ToolUtil.setToggleButtons(inActivityAlertBean.enable ? inActivityAlertBean.cycle : 0, toggleButtons);
    }

    /**
     * initView always creates the adapter, so the null check only matters if this runs before
     * init.
     */
    private void initAdapter() {
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    /**
     * Time of the last no-day toast, used by the 2000 ms throttle in goSave.
     */
    private long toastTime = 0;

    /**
     * Reads from the watch only when the device config lacks isSupportProtocolSet and the watch is
     * connected; the reply arrives in onBluetoothSuccess as GET_INACTIVITY_ALERT.
     */
    private void initDataFromWatch() {
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                pvBluetoothCall.getInactivityAlert(pvBluetoothCallback);
            }
        }
    }

    /**
     * Linear search that parses each entry as an integer and compares it with the bean's interval;
     * with a trackList of "15","30","45" and an interval of 30 the result is 1. With no match
     * intervalPos keeps its old value, and a non-numeric entry would throw NumberFormatException.
     */
    private void initPos() {
        LogUtil.i(TAG, "164--inActivityAlertBean.interval: " + inActivityAlertBean.interval);
        LogUtil.i(TAG, "inActivityAlertBean.interval: " + inActivityAlertBean.interval);
        for (int i = 0; i < trackList.size(); i++) {
            if (Integer.valueOf(trackList.get(i)) == inActivityAlertBean.interval) {
                intervalPos = i;
                break;
            }
        }
    }

    /**
     * Row order fixes the positions the click listener switches on: 0 switch, 1 interval, 2 start,
     * 3 end. The switch row carries 0 when enabled and 1 when disabled, while the other three rows
     * take enable as their last argument. Times are FormatUtil.addZero of hour and minute joined
     * by " : ".
     */
    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);

        showItems.add(new ShowItem(R.string.s_inactivity_alert, inActivityAlertBean.enable ? 0 : 1));
        LogUtil.i(TAG, "176---inActivityAlertBean.interval: " + inActivityAlertBean.interval);
        showItems.add(new ShowItem(R.string.s_after, String.valueOf(inActivityAlertBean.interval), context.getString(R.string.s_min_lower), -1, inActivityAlertBean.enable));
        showItems.add(new ShowItem(R.string.s_start, FormatUtil.addZero(inActivityAlertBean.startHour) + " : " + FormatUtil.addZero(inActivityAlertBean.startMin), "", -1, inActivityAlertBean.enable));
        showItems.add(new ShowItem(R.string.s_end, FormatUtil.addZero(inActivityAlertBean.endHour) + " : " + FormatUtil.addZero(inActivityAlertBean.endMin), "", -1, inActivityAlertBean.enable));
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_advanced_setting_inactivity, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        ll_repeat = (LinearLayout) middle.findViewById(R.id.ll_setting_advanced_inactivity_alert_repeat);

        adapter = new SettingTypeRecyclerAdapter();
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 0 does nothing here because the switch is handled by onToggleClick;
                // every position above 1 opens the time dialog, start for 2 and end for the rest.
                switch (position) {
                    case 0://inactivity
                        break;
                    case 1://Interval
                        showInterval();
                        break;
                    default://Start Time (2) or End Time
                        showTimeDialog(position == 2 ? true : false);
                        break;
                }
            }

            @Override
            public void onToggleClick(View v, int position) {
                // Redrawing with isUpdate true also shows or hides the weekday row and captures
                // the days toggled at that moment.
                inActivityAlertBean.enable = !inActivityAlertBean.enable;
                updateView(true);
            }
        });
        rv_setting.setAdapter(adapter);

        //toggle
        if (toggleButtons == null || toggleButtons.size() == 0)
            toggleButtons = new ArrayList<>();

        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_monday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_tuesday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_wednesday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_thursday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_friday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_saturday));
        toggleButtons.add((ToggleButton) findViewById(R.id.tb_reminder_add_chg_sunday));
    }

    private void initList() {
        // hourList and minList go to the time dialog, with the hour and minute values passed as
        // their start positions.
        trackList = ToolUtil.returnTrackList();
        hourList = ToolUtil.returnHourList(true);
        minList = ToolUtil.returnMinuteList();

        if (minStrList == null || minStrList.size() == 0) {
            minStrList = new ArrayList<>();
            // Single unit label shown beside the interval wheel.
            minStrList.add(context.getResources().getString(R.string.s_min_lower));
        }
    }

    private void showInterval() {
        // Opens with trackList at intervalPos, no middle wheel, and the unit label. The choice is
        // held in tempInterval and only written to the bean on OK, so closing without OK leaves
        // the bean unchanged.
        DialogUtil.showWheelCustomDialog((Activity) context, trackList, intervalPos, null, 0, minStrList, 0, new WheelCustomDialog.OnWheelDialogStatusClickListener() {
            private int tempInterval = inActivityAlertBean.interval;

            @Override
            public void onOkWheelStatusClick() {
                // intervalPos is recomputed from the new interval so the next dialog opens on it.
                inActivityAlertBean.interval = tempInterval;
                initPos();
                updateView(true);
            }

            @Override
            public void endSelect(View v, int id, String text) {
                // Tag 0 is the interval wheel; changes on the label wheel are ignored.
                switch ((int) v.getTag()) {
                    case 0://interval
                        tempInterval = Integer.parseInt(text);
                        initPos();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showTimeDialog(boolean isStart) {
        // The hour and minute values themselves are passed as the wheels' start positions.
        DialogUtil.showWheelCustomDialog((Activity) context,
                hourList,
                isStart ? inActivityAlertBean.startHour : inActivityAlertBean.endHour,
                null, 0,
                minList,
                isStart ? inActivityAlertBean.startMin : inActivityAlertBean.endMin,
                new WheelCustomDialog.OnWheelDialogStatusClickListener() {
                    // All four fields are copied, so OK writes back both pairs while only the pair
                    // chosen by isStart can change.
                    private int tempStartHour = inActivityAlertBean.startHour;
                    private int tempStartMin = inActivityAlertBean.startMin;
                    private int tempEndHour = inActivityAlertBean.endHour;
                    private int tempEndMin = inActivityAlertBean.endMin;

                    @Override
                    public void onOkWheelStatusClick() {
                        inActivityAlertBean.startHour = tempStartHour;
                        inActivityAlertBean.startMin = tempStartMin;
                        inActivityAlertBean.endHour = tempEndHour;
                        inActivityAlertBean.endMin = tempEndMin;
                        updateView(true);
                    }

                    @Override
                    public void endSelect(View v, int id, String text) {
                        // Tag 0 is the hour wheel and tag 2 the minute wheel; other tags are
                        // ignored.
                        switch ((int) v.getTag()) {
                            case 0://hour
                                if (isStart) {
                                    tempStartHour = Integer.parseInt(text);
                                } else {
                                    tempEndHour = Integer.parseInt(text);
                                }
                                break;
                            case 2://min
                                if (isStart) {
                                    tempStartMin = Integer.parseInt(text);
                                } else {
                                    tempEndMin = Integer.parseInt(text);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
