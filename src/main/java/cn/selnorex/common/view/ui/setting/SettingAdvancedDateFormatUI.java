/*
 * Lets the user pick one of three date formats, held as the protocol code curDataFormat (2, 3 or
 * 7), and either sends it to the watch or hands it back to the watch-face screen. initData loads
 * the stored code and asks the watch for its current value, and read replies redraw from the
 * preferences. When the previous screen was SettingBandFaceL11UI, tapping a row writes the code
 * into the shared bundle under "date_format" and returns at once with no bluetooth write.
 * Otherwise goSave sends it through setTimeSurfaceSetting, and goBack returns to whichever screen
 * this one came from, passing the bundle along.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public class SettingAdvancedDateFormatUI extends BaseUI {
    private static final String TAG = "SettingAdvancedDateFormatUI";
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems;
    /**
     * Set in initData from UIManager.lastUI; it decides both whether a tap returns immediately and
     * which screen goBack opens.
     */
    private boolean isLastUIEqualL11;
    /**
     * TimeSurfaceSetting命令里的byDateFormat
     */
    private int curDataFormat;

    public SettingAdvancedDateFormatUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initShowItemList();
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        RecyclerView rv_setting = ViewUtil.returnRecyclerView(context, middle);
        // An existing adapter is reused, so a repeated init keeps the same adapter and only
        // replaces its click listener.
        if (adapter == null) {
            adapter = new SettingTypeRecyclerAdapter();
        }
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View view, int item) {
                // Row index maps to the format code: 0 to 2, 1 to 3, 2 to 7, and any other index
                // leaves the code unchanged. For example, tapping row 1 sets 3, and the rebuilt
                // rows then give row 1 the value 0 and the other two rows 1.
                switch (item) {
                    case 0:
                        curDataFormat = 2;
                        break;
                    case 1:
                        curDataFormat = 3;
                        break;
                    case 2:
                        curDataFormat = 7;
                        break;
                    default:
                        break;
                }

                updateView();
                // Coming from the watch-face screen, the choice is returned through the bundle
                // instead of being written to the watch; if the bundle is null the code is dropped
                // but the screen still goes back.
                if (isLastUIEqualL11) {
                    if (bundle != null) {
                        bundle.putInt("date_format", curDataFormat);
                    }
                    goBack();
                }
            }

            @Override
            public void onToggleClick(View view, int pointer) {

            }
        });

    }

    @Override
    public void initData() {
        // Nothing is loaded when no bundle was passed, so curDataFormat keeps its previous value
        // and no watch query is made.
        if (bundle != null) {
            // The comparison uses the simple class name, so lastUI must hold names in that form
            // for the match to succeed.
            isLastUIEqualL11 = UIManager.INSTANCE.lastUI != null && UIManager.INSTANCE.lastUI.equals(SettingBandFaceL11UI.class.getSimpleName());
            initDataFromSp();
            LogUtil.i(TAG, "curDataFormat: " + curDataFormat);
            updateView();
            initDataFromWatch();
        }


    }

    @Override
    public void goBack() {
        Class clzz = isLastUIEqualL11 ? SettingBandFaceL11UI.class : SettingAdvancedSettingUI.class;
        UIManager.INSTANCE.changeUI(clzz, bundle,false);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            // 255 leaves the corresponding setting unchanged
            int byDateFormat = curDataFormat;
            // The time format is resent as stored in the preferences, so only the date format
            // changes; the remaining arguments all use 255.
            int byTimeFormat = pvSpCall.getTimeFormat();
            int byUnit = 255;
            int byTemperature_Format = 255;
            int byTemperatureUnit = 255;
            int byBloodUnit = 255;
            int byBodyFatMeasure = 255;
            int byGuide = 255;

            pvBluetoothCall.setTimeSurfaceSetting(pvBluetoothCallback, byDateFormat, byTimeFormat, byUnit, byTemperature_Format, byTemperatureUnit, byBloodUnit, byBodyFatMeasure, byGuide);

            DialogUtil.showLoadingDialog(context, true);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType commandType) {
        // Any of these three command types counts as a successful write and leads to the toast and
        // back navigation.
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING
                || commandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW
                || commandType == PVBluetoothCallback.BluetoothCommandType.SET_DATE_TIME
                ) {
            LogUtil.i(TAG, "设置日期格式成功");
            ViewUtil.showToastSuccess(context);
            goBack();
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING
                || commandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_UNIT_FORMAT) {
            initDataFromSp();
            updateView();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType commandType) {
        // On a failed write the dialog is closed and the rows revert to the stored code,
        // discarding the local choice.
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING
                || commandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW) {
            LogUtil.i(TAG, "设置日期格式失败");
            DialogUtil.closeDialog();
            initDataFromSp();
            updateView();
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_DATE_FORMAT";
    }

    private void initDataFromSp() {
        curDataFormat = pvSpCall.getDateFormat();
    }

    private void initDataFromWatch() {

        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                // L28T devices use getTimeUnitFormat and all others use getTimeSurfaceSetting;
                // onBluetoothSuccess accepts both replies and redraws from the preferences.
                if ("L28T".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    pvBluetoothCall.getTimeUnitFormat(pvBluetoothCallback);
                } else {
                    pvBluetoothCall.getTimeSurfaceSetting(pvBluetoothCallback);
                }
            }
        }
    }

    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);
        // Only the row matching curDataFormat gets 0 and the others get 1; a stored code other
        // than 2, 3 or 7 leaves all three rows at 1.
        showItems.add(new ShowItem(context.getString(R.string.s_date_format_dmy), curDataFormat == 2 ? 0 : 1));
        showItems.add(new ShowItem(context.getString(R.string.s_date_format_mdy), curDataFormat == 3 ? 0 : 1));
        showItems.add(new ShowItem(context.getString(R.string.s_date_format_ydm), curDataFormat == 7 ? 0 : 1));
    }

    private void updateView() {
        initShowItemList();
        if (adapter != null)
            adapter.addDatas(showItems);
    }
}
