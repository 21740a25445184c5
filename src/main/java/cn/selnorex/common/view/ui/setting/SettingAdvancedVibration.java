/*
 * Lets the user pick one of four vibration strengths, weak, standard, strong or off. The choice is
 * held in type as the row index and sent to the watch as a level. The cached level from pvSpCall
 * is turned into a type by returnType, and the rows are drawn. The watch is then asked for its
 * strength if it is connected and the device lacks protocol-set support. goSave converts type back
 * with returnLevel and shows a loading dialog. Success returns to the advanced settings screen,
 * while failure shows a failure toast and redraws the current choice.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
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
 * 描述 : 设置高级设置界面：震动强度
 */
public class SettingAdvancedVibration extends BaseUI {
    private String TAG = "SettingAdvancedVibration";
    private List<ShowItem> showItems;
    private SettingTypeRecyclerAdapter adapter;
    private RecyclerView rv_setting;
    /**
     * Row index 0 to 3, matching the row order in initShowItemList and the cases of returnType and
     * returnLevel.
     */
    private int type;


    public SettingAdvancedVibration(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initShowItemList();
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);

        adapter = new SettingTypeRecyclerAdapter();
        rv_setting.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row positions equal type values, so no mapping is needed until goSave.
                type = position;
                updateShowItemList();
            }

            @Override
            public void onToggleClick(View view, int position) {

            }
        });
    }

    /**
     * 初始化显示内容
     */
    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(context.getString(R.string.s_weak), ToolUtil.returnToggleType(type, 0)));
        showItems.add(new ShowItem(context.getString(R.string.s_standard), ToolUtil.returnToggleType(type, 1)));
        showItems.add(new ShowItem(context.getString(R.string.s_strong), ToolUtil.returnToggleType(type, 2)));
        showItems.add(new ShowItem(context.getString(R.string.s_off), ToolUtil.returnToggleType(type, 3)));
    }

    private void updateShowItemList() {
        initShowItemList();
        // The null check lets this run before initView creates the adapter.
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    @Override
    public void initData() {
        initDataFromSp();
        updateShowItemList();
        initDataFromWatch();
    }

    private void initDataFromWatch() {
        // Only devices without protocol-set support are queried; the others keep the cached level.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                pvBluetoothCall.getShockStrength(pvBluetoothCallback);
            }
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            // For example, type 1 sends level 75; nothing is sent without a connection.
            pvBluetoothCall.setShockStrength(pvBluetoothCallback, returnLevel(type));
            DialogUtil.showLoadingDialog(context, true);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType type) {
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_SHOCK_STRENGTH) {
            ViewUtil.showToastSuccess(context);
            LogUtil.i(TAG, "设置Advanced类型成功 type: " + this.type);
            goBack();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_STRENGTH) {
            // The reply is read back through the cache, so the rows follow whatever level pvSpCall
            // now returns.
            initDataFromSp();
            LogUtil.i(TAG, "获取Advanced类型成功 type: " + this.type);
            updateShowItemList();
        }
    }

    /**
     * Maps a stored level to a row: 55, 75 and 100 give 0, 1 and 2, and any other level, including
     * 0, gives 3, the off row.
     */
    private int returnType(int level) {
        switch (level) {
            case 55:
                return 0;
            case 75:
                return 1;
            case 100:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Inverse of returnType for types 0 to 3; type 3 gives 0, which returnType maps back to 3, and
     * any other type also ends at 0.
     */
    private int returnLevel(int type) {
        int level = 0;
        switch (type) {
            case 0:
                return 55;
            case 1:
                return 75;
            case 2:
                return 100;
            case 3:
                return 0;
        }
        return level;
    }

    private void initDataFromSp() {
        // Runs both at start and after a GET reply, so type tracks the latest cached level at
        // those points.
        int level = pvSpCall.getShockStrength();
        type = returnType(level);
        LogUtil.i(TAG, "63--6f 60: Advanced: " + level);
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType type) {
        // Only a failed set is handled; the rows are redrawn from type as picked, not reset from
        // the cache.
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_SHOCK_STRENGTH) {
            LogUtil.i(TAG, "设置Advanced类型失败");
            ViewUtil.showToastFailed(context);
            updateShowItemList();
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_VIBRATION";
    }
}
