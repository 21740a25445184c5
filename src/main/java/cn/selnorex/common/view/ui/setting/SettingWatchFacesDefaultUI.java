/*
 * Lists the default watch faces two per row and sends the chosen one to the watch over Bluetooth.
 * initData rebuilds the list, creates the adapter once, and then either asks the watch for its
 * current face or falls back to the stored background style. The selected position is tracked in
 * curIndex and drawn by setting the left and right flags on each row. When the watch confirms a
 * setting, "watch_face_current_show" is cleared so the main watch face screen shows the default
 * face instead of a custom photo.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.WatchScale;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.WatchScaleRecyclerAdapter;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

/**
 * 默认显示样式
 */
public class SettingWatchFacesDefaultUI extends BaseUI {
    private static final String TAG = "SettingWatchFacesDefaultUI";
    /**
     * 默认显示样式RecyclerView
     */
    private RecyclerView rlv_watch_face_default;
    private List<WatchScale> watchScales = null;
    private WatchScaleRecyclerAdapter adapter = null;
    /**
     * 当前选中的表盘位置
     */
    private int curIndex = -1;

    public SettingWatchFacesDefaultUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rlv_watch_face_default = ViewUtil.returnRecyclerView(context, middle);
    }

    @Override
    public void initData() {
        initList();
        if (adapter == null) {
            adapter = new WatchScaleRecyclerAdapter(watchScales);
            adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Without a Bluetooth connection the tap is ignored and the selection is left
                    // unchanged.
                    if (!ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                        return;
                    }
                    isUpdateLeftOrRight(position);
                    showDialog(position);
                }
            });
            rlv_watch_face_default.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // When the watch can answer, the dialog stays open until the get-setting reply arrives.
        // Otherwise the stored style is shown straight away.
        if (ToolUtil.checkWatchStateAll(context, pvBluetoothCall)) {
            DialogUtil.showLoadingDialog(context, true);
            pvBluetoothCall.getTimeSurfaceSetting(pvBluetoothCallback);
        } else {
            initCircle();
        }
    }

    private void initList() {
        boolean isChinese = ToolUtil.isChinese();
        // A time format value of 1 is passed as a flag, so the list can differ between the two
        // time formats and between Chinese and other languages.
        watchScales = DiffUIFromDeviceTypeUtil.updateDefaultWatchFace(watchScales, isChinese, pvSpCall.getTimeFormat() == 1);
    }

    /**
     * 点击RecyclerView某个item，更新每行左右两侧的选中状态
     */
    private void isUpdateLeftOrRight(int position) {
        curIndex = position;
        WatchScale sacle;
        // Exactly one flag ends up true across all rows. For example, position 5 selects the right
        // side of row 2, and position 4 selects the left side of row 2. A position of -1 or one
        // past the end clears every flag.
        for (int i = 0; i < watchScales.size(); i++) {
            sacle = watchScales.get(i);
            sacle.isSelectLeft = ((position % 2 == 0) && i == position / 2);
            sacle.isSelectRight = position % 2 != 0 && i == position / 2;
            watchScales.set(i, sacle);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示加载框并发送表盘设置指令
     */
    private void showDialog(int position) {
        DialogUtil.showLoadingDialog(context, true);
        DiffNotUIFromDeviceTypeUtil.updateDefaultWatchFaceSettingOrder(position, pvSpCall, pvBluetoothCall, pvBluetoothCallback);
    }

    /**
     * 按保存的背景样式初始化选中状态
     */
    private void initCircle() {
        // The value is the position stored in preferences, which uses the same flat numbering as
        // the adapter.
        curIndex = pvSpCall.getBackgroundStyle();
        LogUtil.i(TAG, "102---curIndex: " + curIndex);
        isUpdateLeftOrRight(curIndex);
    }

    @Override
    public void goBack() {
        DiffUIFromDeviceTypeUtil.updateWatchFaceDefaultBackUI();
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING) {
            // An empty value makes SettingWatchFacesUI show this default face instead of a custom
            // photo.
            pvSpCall.setSPValue("watch_face_current_show", "");
            ViewUtil.showToastSuccess(context);
            goBack();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING) {
            DialogUtil.closeDialog();
            initCircle();
            // With n rows there are 2n faces, so valid indexes are 0 to 2n−1. Only a stored style
            // in that range clears the custom photo path.
            if (curIndex >= 0 && curIndex < watchScales.size() * 2) {
                pvSpCall.setSPValue("watch_face_current_show", "");
            }
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING) {
            ViewUtil.showToastFailed(context);
            // After a failed set, the selection goes back to the stored style, so the screen no
            // longer shows the face that was tapped.
            initCircle();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING) {
            DialogUtil.closeDialog();
            initCircle();
        }
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_STABLE";
    }
}
