/*
 * Edits the watch's automatic sleep window: an on/off switch plus bed and awake times, held in one
 * PresetSleepSettingBean. initData fills the bean from the passed bundle or from stored
 * preferences, builds the three list rows, then asks the watch for its current values. The list
 * adapter and wheel dialog change the bean in place and rebuild the rows. goSave sends the bean to
 * the watch, and the Bluetooth callbacks either reload the rows from storage or, after a
 * successful save, store the switch and go back.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.PresetSleepSettingBean;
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

import java.util.List;

/**
 * Screen for the preset sleep setting; every edit goes into presetSleepSettingBean and is shown
 * again through initShowItemList.
 */
public class SettingAdvancedPresetSleepUI extends BaseUI
{
    private static final String TAG = "SettingAdvancedPresetSleepUI";
    private List<ShowItem> showItems;
    private PresetSleepSettingBean presetSleepSettingBean;
    private RecyclerView rv_setting;
    /**
     * Wheel entries for the time dialog; the chosen text is parsed back to an int, so each entry
     * must be a numeric string.
     */
    private List<String> hourList;
    private List<String> minList;
    private SettingTypeRecyclerAdapter adapter;

    public SettingAdvancedPresetSleepUI(Context context)
    {
        super(context);
    }

    @Override
    public void init ()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        initList();
        initAdapter();
    }

    @Override
    public void initData ()
    {
        // A bundle carrying "set_value" takes priority; with no bundle the stored preferences are
        // used.
        if (bundle == null)
        {
            initDataFromSp();
        }
        else
        {
            presetSleepSettingBean = (PresetSleepSettingBean) bundle.getSerializable("set_value");
        }
        // The rows are built before the watch query, so stored or passed values show until a reply
        // arrives.
        initShowItemList();
        initDataFromWatch();
    }

    /**
     * Copies the stored auto sleep settings into the bean, creating it only if it is still null. A
     * stored 00:00 to 00:00 counts as "never set" and is replaced by 23:00 to 07:00; in that case
     * enable is left as it was rather than read from storage.
     */
    private void initDataFromSp ()
    {
        if (presetSleepSettingBean == null)
        {
            presetSleepSettingBean = new PresetSleepSettingBean();
        }
        if (pvSpCall.getBedtimeHour() == 0 && pvSpCall.getBedTimeMin() == 0 && pvSpCall.getAwakeTimeHour() == 0 && pvSpCall.getAwakeTimeMin() == 0)
        {
            presetSleepSettingBean.bedHour = 23;
            presetSleepSettingBean.bedMin = 0;
            presetSleepSettingBean.awakeHour = 7;
            presetSleepSettingBean.awakeMin = 0;
        }
        else
        {
            presetSleepSettingBean.enable = pvSpCall.getAutoSleepSwitch();
            presetSleepSettingBean.bedHour = pvSpCall.getBedtimeHour();
            presetSleepSettingBean.bedMin = pvSpCall.getBedTimeMin();
            presetSleepSettingBean.awakeHour = pvSpCall.getAwakeTimeHour();
            presetSleepSettingBean.awakeMin = pvSpCall.getAwakeTimeMin();
        }
    }

    private void initDataFromWatch ()
    {
        // Only queries when the protocol-set flag is off and the watch is connected; otherwise the
        // screen keeps the values from initData.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall))
        {
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType())
            {
                // L28T and L11 skip the switch query; every other device type asks for it first.
                // The auto sleep times are requested for all types.
                case "L28T":
                case "L11":
                    break;
                default:
                    pvBluetoothCall.getSwitchSetting(pvBluetoothCallback);
                    break;
            }
            pvBluetoothCall.getAutoSleep(pvBluetoothCallback);
        }
    }


    @Override
    public void goBack ()
    {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }


    @Override
    public void goSave ()
    {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall))
        {
            // Equal bed and awake times are rejected before anything is sent, e.g. 23:00 to 23:00
            // only shows a toast.
            if (presetSleepSettingBean.bedHour == presetSleepSettingBean.awakeHour && presetSleepSettingBean.bedMin == presetSleepSettingBean.awakeMin)
            {
                ViewUtil.showToast(context, R.string.s_start_not_same_end);
            }
            else
            {
                DialogUtil.showLoadingDialog(context, true);
                // Times are copied into locals so the L28T/L11 zeroing below changes only what is
                // sent, not the bean shown on screen.
                int bedHour = presetSleepSettingBean.bedHour;
                int bedMin = presetSleepSettingBean.bedMin;
                int awakeHour = presetSleepSettingBean.awakeHour;
                int awakeMin = presetSleepSettingBean.awakeMin;
                switch (DiffUIFromDeviceTypeUtil.returnDeviceType())
                {
                    case "L28T":
                    case "L11":
                        // these devices have no separate switch: a disabled auto sleep is sent as all-zero times
                        if (!presetSleepSettingBean.enable)
                        {
                            bedHour = bedMin = awakeHour = awakeMin = 0;
                        }
                        break;
                    default:
                        // Other device types send the switch as its own command before the times,
                        // so both SET_SWITCH and SET_AUTO_SLEEP replies follow, each with its own
                        // toast.
                        pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, 3, presetSleepSettingBean.enable);
                        break;
                }
                pvBluetoothCall.setAutoSleep(pvBluetoothCallback, bedHour, bedMin, awakeHour, awakeMin, 127);
            }
        }
    }

    @Override
    public void onBluetoothSuccess (PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        super.onBluetoothSuccess(bluetoothCommandType);
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_AUTO_SLEEP)
        {
            LogUtil.i(TAG, "获取自动睡眠时间成功");
            // Rebuilds the bean from stored preferences rather than from the callback, so this
            // replaces any bundle values and any unsaved edits.
            initDataFromSp();
            initShowItemList();
        }
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_AUTO_SLEEP)
        {
            ViewUtil.showToastSuccess(context);
            // Only the switch is written to storage here; the times are not stored by this method.
            pvSpCall.setAutoSleepSwitch(presetSleepSettingBean.enable);
            goBack();
        }
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH)
        {
            ViewUtil.showToastSuccess(context);
        }
    }

    @Override
    public void onBluetoothFail (PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        super.onBluetoothFail(bluetoothCommandType);
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_AUTO_SLEEP)
        {
            ViewUtil.showToastFailed(context);
        }
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH)
        {
            ViewUtil.showToastFailed(context);
        }
    }

    @Override
    public String getID ()
    {
        return "SETTING_ADVANCED_SETTING_PRESET_SLEEP";
    }


    private void initList ()
    {
        hourList = ToolUtil.returnHourList(true);
        minList = ToolUtil.returnMinuteList();
    }

    private void initAdapter ()
    {
        if (adapter == null)
        {
            adapter = new SettingTypeRecyclerAdapter();
        }
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener()
        {
            @Override
            public void onItemClick (View v, int position)
            {
                // Row 1 is bed time; any other clicked row opens the dialog for awake time.
                showTimeDialog(1 == position);
            }

            @Override
            public void onToggleClick (View v, int position)
            {
                // The toggle only flips the bean; nothing is sent until goSave.
                presetSleepSettingBean.enable = !presetSleepSettingBean.enable;
                initShowItemList();
            }
        });
    }

    /**
     * Opens the hour and minute wheels preset to the bed time when isStart is true, otherwise to
     * the awake time.
     */
    private void showTimeDialog (final boolean isStart)
    {
        DialogUtil.showWheelCustomDialog((Activity) context, hourList, isStart ? presetSleepSettingBean.bedHour : presetSleepSettingBean.awakeHour, null, 0, minList, isStart ? presetSleepSettingBean.bedMin : presetSleepSettingBean.awakeMin,
                new WheelCustomDialog.OnWheelDialogStatusClickListener()
                {
                    // Working copies are taken when the dialog opens, so wheel changes reach the
                    // bean only on OK and are dropped if the dialog is closed another way.
                    private int tempBedHour = presetSleepSettingBean.bedHour;
                    private int tempAwakeHour = presetSleepSettingBean.awakeHour;
                    private int tempBedMin = presetSleepSettingBean.bedMin;
                    private int tempAwakeMin = presetSleepSettingBean.awakeMin;

                    @Override
                    public void onOkWheelStatusClick ()
                    {
                        // All four values are written back, even though only one pair can have
                        // changed in this dialog.
                        presetSleepSettingBean.bedHour = tempBedHour;
                        presetSleepSettingBean.awakeHour = tempAwakeHour;
                        presetSleepSettingBean.bedMin = tempBedMin;
                        presetSleepSettingBean.awakeMin = tempAwakeMin;
                        initShowItemList();
                    }

                    @Override
                    public void endSelect (View v, int id, String text)
                    {
                        // the tag identifies the wheel: 0 = hour, 2 = minute
                        int tag = (int) v.getTag();
                        switch (tag)
                        {
                            case 0:
                                if (isStart)
                                {
                                    // For example, picking "07" on the hour wheel with isStart
                                    // true sets tempBedHour to 7.
                                    tempBedHour = Integer.parseInt(text);
                                }
                                else
                                {
                                    tempAwakeHour = Integer.parseInt(text);
                                }
                                break;
                            case 2:
                                if (isStart)
                                {
                                    tempBedMin = Integer.parseInt(text);
                                }
                                else
                                {
                                    tempAwakeMin = Integer.parseInt(text);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Rebuilds the three rows: the switch (0 when enabled, 1 when disabled), then bed time and
     * awake time. Each time shows hour and minute through FormatUtil.addZero, joined by " : ".
     * Both time rows also carry the enable flag.
     */
    private void initShowItemList ()
    {
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(R.string.s_auto_sleep, presetSleepSettingBean.enable ? 0 : 1));
        showItems.add(new ShowItem(R.string.s_bed_time, FormatUtil.addZero(presetSleepSettingBean.bedHour) + " : " + FormatUtil.addZero(presetSleepSettingBean.bedMin), "", -1, presetSleepSettingBean.enable));
        showItems.add(new ShowItem(R.string.s_awake_time, FormatUtil.addZero(presetSleepSettingBean.awakeHour) + " : " + FormatUtil.addZero(presetSleepSettingBean.awakeMin), "", -1, presetSleepSettingBean.enable));
        // The adapter check lets this run before initAdapter has created the adapter.
        if (adapter != null)
        {
            adapter.addDatas(showItems);
        }
    }
}
