/*
 * Lets the user choose between two unit rows, kilograms or pounds and miles, holding the choice in
 * unitType and the value to compare against in lastUnitType. initData reads the stored unit. It
 * also asks the watch for its unit when the watch is connected, the protocol set is unsupported
 * and the device is not X23P; the GET_UNIT reply resets both fields. goSave sends a changed unit
 * to the server and, except on X23P, to the watch. The screen closes on the matching success
 * callback, while a failure flips unitType back and redraws the list.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Screen for picking one of two unit types. A unitType of 1 is the pounds and miles row; any other value
 * shows as kilograms.
 */
public class SettingUnitTypeUI extends BaseUI {
    private String TAG = SettingUnitTypeUI.class.getSimpleName();

    /**
     * Current selection, where 1 is the pounds and miles row; row clicks change it and the failure
     * callbacks revert it.
     */
    private int unitType;
    /**
     * Baseline read from pvSpCall or the watch; goSave sends nothing unless unitType differs from
     * it.
     */
    private int lastUnitType;

    private List<ShowItem> showItems;
    private SettingTypeRecyclerAdapter adapter;
    private RecyclerView rv_setting;

    public SettingUnitTypeUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Rows are built before the adapter exists, so they use the default unitType of 0 and
        // reach the adapter only when initData calls updateShowItemList.
        initShowItemList();
        initView();
    }

    @Override
    public void initData() {
        // Both fields start equal, so a save with no click goes straight back.
        lastUnitType = unitType = pvSpCall.getUnit();
        updateShowItemList();
        initDataFromWatch();
    }

    private void initDataFromWatch() {
        // The watch is queried only when it is connected and the device lacks protocol-set
        // support; X23P devices skip the query and keep the stored value.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "X23P":
                    break;
                default:
                    pvBluetoothCall.getUnit(pvBluetoothCallback);
                    break;
            }
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class,false);
    }

    @Override
    public void goSave() {
        // Nothing is sent unless the watch is connected and the selection changed; otherwise the
        // else branch just leaves the screen.
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall) && lastUnitType != unitType) {
            DialogUtil.showLoadingDialog(context, true);
            // The loading dialog is shown first, then the new unit is written into the stored user
            // info before it goes to the server.
            UserInfo userInfo = PublicVar.INSTANCE.getUserInfo(pvSpCall);
            userInfo.unit = unitType;
            ToolUtil.saveUserInfoToServer(context, userInfo, pvServerCall, pvServerCallback, false);
            // X23P gets no Bluetooth command, so its save finishes in onServerSuccess; other
            // devices finish in onBluetoothSuccess for SET_UNIT or the combined format command.
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "X23P":
                    break;
                default:
                    pvBluetoothCall.setUnit(pvBluetoothCallback, unitType);
                    break;
            }
            LogUtil.i(TAG, "63--6f 60: currentCaloriesType: " + unitType);
        } else {
            LogUtil.i(TAG, "设置unit类型成功");
            goBack();
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_UNIT || bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW) {
            ViewUtil.showToastSuccess(context);
            LogUtil.i(TAG, "设置unit类型成功");
            goBack();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_UNIT) {
            // Re-reads the unit from pvSpCall after the watch reply and makes it the new baseline,
            // so saving without a click sends nothing.
            initDataFromSp();
            lastUnitType = unitType;
            LogUtil.i(TAG,"获取unit类型成功");
            updateShowItemList();
        }
    }

    private void initDataFromSp() {
        unitType = pvSpCall.getUnit();
        LogUtil.i(TAG, "63--6f 60: currentCaloriesType: " + unitType);
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_UNIT || bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW) {
            LogUtil.i(TAG, "设置unit类型失败");
            ViewUtil.showToastFailed(context);
            // Flips between 0 and 1, so a failed change from 0 to 1 shows 0 again; lastUnitType is
            // untouched, so a following goSave compares against the old baseline.
            unitType = unitType == 1 ? 0 : 1;
            updateShowItemList();
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        switch (requestType) {
            case ACCOUNT_EDIT:
                // Only X23P closes here, because other devices wait for the Bluetooth reply before
                // leaving.
                if ("X23P".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    ViewUtil.showToastSuccess(context);
                    LogUtil.i(TAG, "设置unit类型成功");
                    goBack();
                }
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        switch (requestType) {
            case ACCOUNT_EDIT:
                if ("X23P".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    ViewUtil.showToastFailed(context);
                    // Same revert as onBluetoothFail, limited to X23P, where the server call is
                    // the only save path.
                    unitType = unitType == 1 ? 0 : 1;
                    updateShowItemList();
                }
                break;
        }
    }

    @Override
    public String getID() {
        return "SETTING_UNIT_TYPE";
    }

    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);

        // The second argument is 0, which ticks the row, on the row matching unitType and 1 on the other. Row 0 is
        // pounds and miles, row 1 is kilograms.
        showItems.add(new ShowItem(context.getString(R.string.s_pounds_and_miles), unitType == 1 ? 0 : 1));
        showItems.add(new ShowItem(context.getString(R.string.s_kilograms2), unitType == 1 ? 1 : 0));
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);

        adapter = new SettingTypeRecyclerAdapter();
        rv_setting.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked row decides the value. A click on the row that is already selected
                // keeps it.
                unitType = position == 0 ? 1 : (unitType == 1 ? 0 : unitType);
                updateShowItemList();
            }

            @Override
            public void onToggleClick(View v, int position) {

            }
        });
    }

    private void updateShowItemList() {
        initShowItemList();
        // The guard covers calls made before initView creates the adapter; each call hands the
        // rebuilt rows to addDatas.
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }
}
