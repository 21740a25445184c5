/*
 * Shows a two-row picker for 12 or 24 hour time, keeps the choice in is12h, and sends it to the
 * watch on save. initData first fills is12h from the cached setting in pvSpCall and draws the
 * rows. Then, if the watch is connected and the device lacks protocol-set support, it asks the
 * watch for its current setting, and the reply makes the screen re-read the cache and redraw.
 * goSave passes is12h to the device helper and shows a loading dialog. A successful set returns to
 * the advanced settings screen, and a failed set closes the dialog and restores the cached value.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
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

/**
 * 描述 : 设置高级设置界面：时间格式
 */
public class SettingAdvancedTimeFormatUI extends BaseUI {
    private static final String TAG = "SettingAdvancedTimeFormatUI";
    private List<ShowItem> showItems;
    private SettingTypeRecyclerAdapter adapter;
    private RecyclerView rv_setting;
    /**
     * Holds the value given to the 12 h row; the 24 h row gets the opposite, 0 for any positive
     * value and 1 otherwise.
     */
    private int is12h;


    public SettingAdvancedTimeFormatUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The rows are built from is12h as it stands here, which is 0 until initData reads the
        // cache.
        initShowItemList();
        initView();
    }

    /**
     * 初始化显示内容
     */
    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);

        showItems.add(new ShowItem("12 " + context.getString(R.string.s_h), is12h));
        // With is12h 1 the rows get 1 and 0; with 0 they get 0 and 1, so exactly one row carries
        // 1.
        showItems.add(new ShowItem("24 " + context.getString(R.string.s_h), is12h > 0 ? 0 : 1));
    }

    /**
     * 初始化View
     */
    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        // middle is inherited from BaseUI and holds this screen's inflated layout, inside which
        // ViewUtil finds the list.
        rv_setting = ViewUtil.returnRecyclerView(context, middle);

        adapter = new SettingTypeRecyclerAdapter();
        rv_setting.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row is ticked: the 12 h row at 0, the 24 h row at 1.
                is12h = position == 0 ? 0 : 1;
                // Rebuilds both rows from the new is12h and hands them to the adapter; nothing
                // reaches the watch until goSave.
                updateView();
            }

            @Override
            public void onToggleClick(View view, int position) {

            }
        });
    }

    private void updateView() {
        initShowItemList();
        // The null check lets this run before initView has created the adapter.
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    @Override
    public void initData() {
        initDataFromSp();
        // The cached value is shown at once, before any watch reply arrives.
        updateView();
        initDataFromWatch();
    }

    /**
     * 获取缓存数据
     */
    private void initDataFromSp() {
        is12h = ToolUtil.returnIs12h(pvSpCall);
        LogUtil.i(TAG, "pvSpCall.getTimeFormat(): " + pvSpCall.getTimeFormat() + ",is12h: " + is12h);
    }

    /**
     * 从手表获取数据
     */
    private void initDataFromWatch() {
        // Only devices without protocol-set support are queried here; the others keep the cached
        // value.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                // The L28T model is sent a different query, and onBluetoothSuccess handles both
                // replies as GET types.
                if ("L28T".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    pvBluetoothCall.getTimeUnitFormat(pvBluetoothCallback);
                } else {
                    pvBluetoothCall.getTimeSurfaceSetting(pvBluetoothCallback);
                }
            }
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }

    @Override
    public void goSave() {
        // When checkWatchBluetoothConn reports no connection, nothing is sent and no dialog shows.
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            DiffNotUIFromDeviceTypeUtil.updateTimeSurfaceSettingOrder(is12h, pvSpCall, pvBluetoothCall, pvBluetoothCallback);
            DialogUtil.showLoadingDialog(context, true);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType type) {
        // Any of these three set commands counts as a saved time format, after which the screen
        // closes.
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING
                || type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW
                || type == PVBluetoothCallback.BluetoothCommandType.SET_DATE_TIME) {
            LogUtil.i(TAG, "设置时间格式成功");
            ViewUtil.showToastSuccess(context);
            goBack();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING
                || type == PVBluetoothCallback.BluetoothCommandType.GET_TIME_UNIT_FORMAT) {
            // The callback carries only the command type, so the new value is read back through
            // pvSpCall.
            initDataFromSp();
            updateView();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType type) {
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING
                || type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_FORMAT_UNIT_DATE_FORMAT_BATTERY_SHOW) {
            LogUtil.i(TAG, "设置时间格式失败");
            DialogUtil.closeDialog();
            // Reverting to the stored value drops the unsaved tap, so the rows match what the
            // cache holds.
            initDataFromSp();
            updateView();
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_TIME_FORMAT";
    }
}
