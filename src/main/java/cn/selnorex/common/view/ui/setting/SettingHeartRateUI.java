/*
 * Lets the user view and edit heart-rate settings as a list of rows and send them to the watch:
 * automatic tracking with its interval in minutes, and a range alert with low and high limits.
 * initData fills a HeartRateSettingBean from the bundle or from stored preferences, asking the
 * watch for its current values in some cases. It then builds the wheel lists, the row list and the
 * adapter, in that order. Row clicks open wheel dialogs that write into the bean on OK, toggles
 * flip bean flags, and updateShowItems copies the bean back into the matching ShowItem. goSave
 * sends the bean to the watch, and a successful threshold write returns to the settings screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.HeartRateSettingBean;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.DialogUtil;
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

public class SettingHeartRateUI extends BaseUI {

    private static final String TAG = "SettingHeartRateUI";

    /**
     * Holds the edited values; rows are rebuilt from it and goSave reads from it.
     */
    private HeartRateSettingBean heartRateSettingBean;
    private List<ShowItem> showItems;

    private RecyclerView rv_setting;
    /**
     * Row indices into showItems. They must match the order in which initShowItemList adds rows
     * and the positions the adapter reports on click; reordering the adds breaks both the click
     * switch and updateShowItems.
     */
    private static final int HEARTRATE_AUTOTRACK = 0;
    private static final int HEARTRATE_FREQUENCY = 1;
    private static final int HEARTRATE_RANGEALERT = 2;
    private static final int HEARTRATE_LOWLIMIT = 3;
    private static final int HEARTRATE_HIGHTLIMIT = 4;
    private static final int HEARTRATE_VARIABLITY = 5;

    private SettingTypeRecyclerAdapter adapter;
    private List<String> trackList;
    private List<String> minLis;
    private List<String> bpmList;
    /**
     * Wheel values "40" to "220" inclusive, 181 entries, so a heart rate r sits at index r - 40.
     */
    private List<String> heartList;
    /**
     * Index of the current frequency in trackList, used as the initial wheel selection; it keeps
     * its previous value (0 at first) when no entry matches.
     */
    private int selectPos;
    /**
     * Which limit was last committed: -1 for the low limit, 1 for the high limit. It decides which
     * side is reverted when min would not stay below max.
     */
    private int updatePos;

    public SettingHeartRateUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
    }

    @Override
    public void initData() {
        // No bundle means a fresh open, so values come from stored preferences. The watch is
        // queried only when the device lacks protocol-set support and the watch is connected.
        if (bundle == null) {
            if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
                if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                    pvBluetoothCall.getAutoHeartRateFrequency(pvBluetoothCallback);
                    pvBluetoothCall.getHeartRateAlarmThreshold(pvBluetoothCallback);
                }
            }
            if (heartRateSettingBean == null) {
                heartRateSettingBean = new HeartRateSettingBean();
            }
            getSpValue();
        } else {
            // With a bundle, the bean is taken as passed under "set_value" and preferences are not
            // read.
            heartRateSettingBean = (HeartRateSettingBean) bundle.getSerializable("set_value");
        }
        LogUtil.i(TAG, "heart: " + heartRateSettingBean.toString());
        // Order matters: initList needs the bean's frequency for getSelectPos, and
        // initShowItemList must run before initAdapter, which hands showItems to the adapter.
        initList();
        initShowItemList();
        initAdapter();

    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            DialogUtil.showLoadingDialog(context, false);
            // Auto tracking off is sent as a frequency of 0. The alert switch is sent as 1 or 0
            // together with both limits, so the limits are sent even when the alert is off.
            pvBluetoothCall.setAutoHeartRateFrequency(pvBluetoothCallback, heartRateSettingBean.autoTrack ? heartRateSettingBean.frequency : 0);
            pvBluetoothCall.setHeartRateAlarmThreshold(pvBluetoothCallback, heartRateSettingBean.alert ? 1 : 0, heartRateSettingBean.min, heartRateSettingBean.max);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Only the threshold reply triggers a reread of preferences and a row rebuild; the
        // frequency reply alone changes nothing on screen here.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_HEART_RATE_ALARM_THRESHOLD) {
            getSpValue();
            getSelectPos();
            initShowItemList();
        }
        // Only the threshold write closes the screen; success of the frequency write shows no
        // toast in this handler.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_HEART_RATE_ALARM_THRESHOLD) {
            ViewUtil.showToastSuccess(context);
            UIManager.INSTANCE.changeUI(SettingUI.class);
        }
    }

    private void getSpValue() {
        heartRateSettingBean.autoTrack = pvSpCall.getHeartRateAutoTrackSwitch();
        heartRateSettingBean.frequency = pvSpCall.getHeartRateFrequency();
        heartRateSettingBean.alert = pvSpCall.getHeartRateRangeAlertSwitch();
        // Stored limits below the floor fall back to defaults: a stored min of 0 becomes
        // DEFAULT_HEART_RATE_MIN, and a stored max of 40 becomes DEFAULT_HEART_RATE_MAX.
        heartRateSettingBean.min = pvSpCall.getHeartRateMin() < 40 ? SPDefaultCommonValue.DEFAULT_HEART_RATE_MIN : pvSpCall.getHeartRateMin();
        heartRateSettingBean.max = pvSpCall.getHeartRateMax() < 41 ? SPDefaultCommonValue.DEFAULT_HEART_RATE_MAX : pvSpCall.getHeartRateMax();
        LogUtil.i(TAG, heartRateSettingBean.toString());
        // A zero or negative interval is shown and sent as 5 minutes.
        if (heartRateSettingBean.frequency <= 0) {
            heartRateSettingBean.frequency = 5;
        }
    }

    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);
        // Toggle rows encode on as 0 and off as 1; the constants here only supply those two
        // numbers.
        showItems.add(new ShowItem(R.string.s_auto_track, heartRateSettingBean.autoTrack ? HEARTRATE_AUTOTRACK : HEARTRATE_FREQUENCY));
        // The last argument makes the frequency row visible only while auto tracking is on; the
        // limit rows below follow the alert switch the same way.
        showItems.add(new ShowItem(R.string.s_frequency, String.valueOf(heartRateSettingBean.frequency), context.getString(R.string.s_min_lower), -1, heartRateSettingBean.autoTrack));

        showItems.add(new ShowItem(R.string.s_heart_rate_range_alert, !heartRateSettingBean.alert ? 1 : 0));
        showItems.add(new ShowItem(R.string.s_low_heart_rate_limit, String.valueOf(heartRateSettingBean.min), context.getString(R.string.s_activity_detail_unit_bpm), -1, heartRateSettingBean.alert));
        showItems.add(new ShowItem(R.string.s_high_heart_rate_limit, String.valueOf(heartRateSettingBean.max), context.getString(R.string.s_activity_detail_unit_bpm), -1, heartRateSettingBean.alert));
        // The variability row is appended last, at index 5, only when the device config enables
        // it.
        if(DeviceConfig.INSTANCE.uiHeartRateVariability){
            showItems.add(new ShowItem(-1, R.string.s_heart_variability, "", ""));
        }
        // On the first call from initData the adapter does not exist yet. Later calls, such as
        // after the threshold reply, push the rebuilt list into it.
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        ViewUtil.showToastFailed(context);
    }

    @Override
    public String getID() {
        return "SETTING_HEART_RATE";
    }

    private void initAdapter() {
        adapter = new SettingTypeRecyclerAdapter();
        adapter.addDatas(showItems);
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtil.i(TAG, "158-position:" + position);
                switch (position) {
                    case HEARTRATE_FREQUENCY:
                        showHeartFrequency();
                        break;
                    case HEARTRATE_LOWLIMIT:
                        // Passing min - 40 as the start index selects the current value; for
                        // example, min 60 gives index 20. The third argument, 40 or 220, only
                        // tells showHeartValue which limit is being edited.
                        showHeartValue(heartList, heartRateSettingBean.min - 40, 40);
                        break;
                    case HEARTRATE_HIGHTLIMIT:
                        showHeartValue(heartList, heartRateSettingBean.max - 40, 220);
                        break;
                    case HEARTRATE_VARIABLITY:
                        UIManager.INSTANCE.changeUI(SettingHeartRateVariabilityUI.class);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onToggleClick(View v, int position) {
                // Toggle clicks reuse updateShowItems. Only the auto-track and range-alert rows
                // flip a flag; other positions merely refresh their row.
                updateShowItems(position);
            }
        });
    }

    private void initList() {
        trackList = ToolUtil.returnTrackList();
        getSelectPos();
        // Each list is built only when null or empty, so repeated calls keep the existing lists.
        if (minLis == null || minLis.size() == 0) {
            minLis = new ArrayList<>();
            minLis.add(context.getResources().getString(R.string.s_min_lower));
        }
        if (bpmList == null || bpmList.size() == 0) {
            bpmList = new ArrayList<>();
            bpmList.add("bpm");
        }
        if (heartList == null || heartList.size() == 0) {
            heartList = new ArrayList<>();
            for (int i = 40; i <= 220; i++) {
                heartList.add(String.valueOf(i));
            }
        }
    }

    private void getSelectPos() {
        for (int i = 0; i < trackList.size(); i++) {
            // Entries of trackList are parsed as integers, so every entry must be numeric.
            if (Integer.parseInt(trackList.get(i)) == heartRateSettingBean.frequency) {
                selectPos = i;
                break;
            }
        }
    }

    /**
     * show auto-track frequency
     */
    private void showHeartFrequency() {
        DialogUtil.showWheelCustomDialog((Activity) context, trackList, selectPos, null, 0, minLis, 0,
                new WheelCustomDialog.OnWheelDialogStatusClickListener() {
                    // Dialog edits go to a copy taken when the dialog opens, so closing without OK
                    // leaves the bean unchanged.
                    private int tempFrequency = heartRateSettingBean.frequency;

                    @Override
                    public void onOkWheelStatusClick() {
                        heartRateSettingBean.frequency = tempFrequency;
                        getSelectPos();
                        updateShowItems(HEARTRATE_FREQUENCY);
                    }

                    @Override
                    public void endSelect(View v, int id, String text) {
                        // Tag 0 marks the first wheel, the number column; selections on the unit
                        // column are ignored.
                        if (((Integer) v.getTag()).intValue() == 0) {
                            tempFrequency = Integer.parseInt(text);
                            getSelectPos();
                        }
                    }
                });
    }

    /**
     * The selectPos parameter is the initial wheel index and hides the field of the same name.
     */
    private void showHeartValue(List<String> heartValueList, int selectPos, int type) {
        DialogUtil.showWheelCustomDialog((Activity) context, heartValueList, selectPos, null, 0, bpmList, 0,
                new WheelCustomDialog.OnWheelDialogStatusClickListener() {
                    // Copies of the bean limits and updatePos are committed only on OK, so a
                    // dismissed dialog leaves state untouched.
                    private int tempUpdatePos = updatePos;
                    private int tempMin = heartRateSettingBean.min;
                    private int tempMax = heartRateSettingBean.max;

                    @Override
                    public void onOkWheelStatusClick() {
                        updatePos = tempUpdatePos;
                        heartRateSettingBean.min = tempMin;
                        heartRateSettingBean.max = tempMax;
                        // Keeps min below max. For example, with min 60 and max 100, if the user
                        // commits a low limit of 120, updatePos is -1, so min reverts to the
                        // stored value (or the default) and the low-limit toast shows. Committing
                        // a high limit of 50 instead reverts max.
                        if (heartRateSettingBean.min >= heartRateSettingBean.max) {
                            // If OK is pressed without scrolling, tempUpdatePos still holds the
                            // previous updatePos, so the side that is reverted follows the last
                            // committed edit.
                            if (updatePos < 0) {
                                heartRateSettingBean.min = pvSpCall.getHeartRateMin() < 40 ? SPDefaultCommonValue.DEFAULT_HEART_RATE_MIN : pvSpCall.getHeartRateMin();
                            } else {
                                heartRateSettingBean.max = pvSpCall.getHeartRateMax() < 41 ? SPDefaultCommonValue.DEFAULT_HEART_RATE_MAX : pvSpCall.getHeartRateMax();
                            }
                            ViewUtil.showToast(context, updatePos < 0 ? R.string.s_heart_rate_min_must_less_max
                                    : R.string.s_setting_heart_rate_min_over_max);
                        }
                        updateShowItems(type == 40 ? HEARTRATE_LOWLIMIT : HEARTRATE_HIGHTLIMIT);
                    }

                    @Override
                    public void endSelect(View v, int id, String text) {
                        if (type == 40) {
                            if (((Integer) v.getTag()).intValue() == 0) {
                                tempUpdatePos = -1;
                                tempMin = Integer.parseInt(text);
                            }
                        } else {
                            if (((Integer) v.getTag()).intValue() == 0) {
                                tempUpdatePos = 1;
                                tempMax = Integer.parseInt(text);
                            }
                        }

                    }
                });
    }

    private void updateShowItems(int position) {
        // position must be below showItems.size(). Position 5, the variability row, matches no
        // case and only triggers the refresh.
        ShowItem item = showItems.get(position);
        switch (position) {
            case HEARTRATE_AUTOTRACK:
                // Flipping a switch cascades to its dependent rows, so their visibility follows
                // the new flag.
                heartRateSettingBean.autoTrack = !heartRateSettingBean.autoTrack;
                item.toggleType = !heartRateSettingBean.autoTrack ? 1 : 0;
                updateShowItems(HEARTRATE_FREQUENCY);
                break;

            case HEARTRATE_FREQUENCY:
                item.showView = heartRateSettingBean.autoTrack;
                item.value = String.valueOf(heartRateSettingBean.frequency);
                break;

            case HEARTRATE_RANGEALERT:
                heartRateSettingBean.alert = !heartRateSettingBean.alert;
                item.toggleType = !heartRateSettingBean.alert ? 1 : 0;
                updateShowItems(HEARTRATE_LOWLIMIT);
                updateShowItems(HEARTRATE_HIGHTLIMIT);
                break;
            case HEARTRATE_LOWLIMIT:
                item.showView = heartRateSettingBean.alert;
                item.value = String.valueOf(heartRateSettingBean.min);
                break;
            case HEARTRATE_HIGHTLIMIT:
                item.showView = heartRateSettingBean.alert;
                item.value = String.valueOf(heartRateSettingBean.max);
                break;

        }

        if (adapter != null) {
            // A full refresh redraws every row, which covers the rows changed by cascaded calls.
            adapter.notifyDataSetChanged();
        }
    }


}
