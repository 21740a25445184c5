/*
 * Lets the user pick one of eight night-mode faces, shown as four cards with a left and a right
 * image each, and sends the choice to the watch. A selection is one index from 0 to 7: even picks
 * a card's left image and odd its right, so index 5 is the right image of card 2. Stored
 * preferences are mapped to that index on load and a watch read is requested. A tap maps the index
 * back to a mode and a side, sends them, and goes back on success.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.WatchScale;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.WatchScaleRecyclerAdapter;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingAdvancedNightModeUI extends BaseUI {
    private static final String TAG = "SettingAdvancedNightMod";

    private RecyclerView rlv_watch_face_default;

    private List<WatchScale> watchScales;
    /**
     * Number of cards, set in initData before any index is computed.
     */
    private int size;
    private WatchScaleRecyclerAdapter adapter = null;
    private boolean is24h;
    /**
     * Selected index, kept in 0 to size*2-1.
     */
    private int curIndex = -1;
    /**
     * Indices up to 5 are sent as left-side modes through index2Mode, and higher ones as their
     * offset past 5.
     */
    private int pointIndex = 5;
    /**
     * mode2Index and index2Mode are inverses for modes 1 to 6: mode 4 maps to index 1, and index 1
     * maps back to mode 4.
     */
    private int[] mode2Index = {0, 2, 4, 1, 3, 5};
    private int[] index2Mode = {1, 4, 2, 5, 3, 6};

    public SettingAdvancedNightModeUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initList();

        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rlv_watch_face_default = ViewUtil.returnRecyclerView(context, middle);
    }

    private void initList() {
        // Built once; later calls keep the existing list.
        if (watchScales == null || watchScales.size() <= 0) {
            // Time format 1 counts as 24-hour and picks the fourth card's non-AM images.
            is24h = pvSpCall.getTimeFormat() == 1 ? true : false;
            watchScales = new ArrayList<>();
            watchScales.add(new WatchScale(R.mipmap.setting_night_mode_allview0, false, R.mipmap.setting_night_mode_allview4, false));
            watchScales.add(new WatchScale(R.mipmap.setting_night_mode_allview2, false, R.mipmap.setting_night_mode_allview6, false));
            watchScales.add(new WatchScale(R.mipmap.setting_night_mode_allview3, false, R.mipmap.setting_night_mode_allview7, false));
            watchScales.add(new WatchScale(is24h ? R.mipmap.setting_night_mode_allview1 : R.mipmap.setting_night_mode_allview1_am,
                    false, is24h ? R.mipmap.setting_night_mode_allview5 : R.mipmap.setting_night_mode_allview5_am, false));
        }
    }

    @Override
    public void initData() {
        // size must be set before initDataFromSp clamps and marks the selection.
        size = watchScales.size();
        initAdapter();
        initDataFromSp();
        initDataFromWatch();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new WatchScaleRecyclerAdapter(watchScales);
            adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                        isUpdateLeftOrRight(position);
                        showDialog(position);
                    }
                }
            });
            rlv_watch_face_default.setAdapter(adapter);
        }
    }

    private void initDataFromSp() {
        int modeType = pvSpCall.getAnalogModeType();
        boolean analogModeScale = pvSpCall.getAnalogModeScale();
        // Without scale the index is 5 plus the mode, so mode 2 gives 7, the right image of card
        // 3; with scale the mode goes through mode2Index, so mode 3 gives 4.
        if (!analogModeScale) {
            curIndex = pointIndex + modeType;
        } else {
            curIndex = mode2Index[modeType - 1];
        }
        // Out-of-range results fall back to index 0; with four cards, mode 3 without scale gives 8
        // and becomes 0.
        if (curIndex < 0 || curIndex >= size * 2) curIndex = 0;
        isUpdateLeftOrRight(curIndex);
    }

    private void initDataFromWatch() {
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            // The loading dialog is shown only when the read is actually sent, and both Bluetooth
            // callbacks close it.
            if (ToolUtil.checkWatchStateAll(context, pvBluetoothCall)) {
                DialogUtil.showLoadingDialog(context, true);
                pvBluetoothCall.getAnalogMode(pvBluetoothCallback);
            }
        }
    }

    private void isUpdateLeftOrRight(int position) {
        curIndex = position;
        for (int i = 0; i < size; i++) {
            WatchScale watchScale = watchScales.get(i);
            // Only one flag in the list ends up true; for position 3, that is card 1's right flag.
            watchScale.isSelectLeft = position % 2 == 0 && i == (position / 2);
            watchScale.isSelectRight = position % 2 != 0 && i == (position / 2);
            watchScales.set(i, watchScale);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void showDialog(int position) {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            curIndex = position;
            isUpdateLeftOrRight(curIndex);

            // Mirrors initDataFromSp: index 3 sends mode 5 with isLeftSide true, while index 6
            // sends 1 and index 7 sends 2 with isLeftSide false.
            boolean isLeftSide = curIndex <= pointIndex ? true : false;
            DialogUtil.showLoadingDialog(context, true);
            int pos = curIndex - pointIndex;
            if (isLeftSide && curIndex >= 0 && curIndex <= pointIndex) {
                pos = index2Mode[curIndex];
            }
            pvBluetoothCall.setAnalogMode(pvBluetoothCallback, pos, isLeftSide);
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class, false);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_ANALOG_MODE) {
            LogUtil.i(TAG, "获取夜间模式成功");
            // Re-reading preferences after the watch reply redraws the selection.
            DialogUtil.closeDialog();
            initDataFromSp();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_ANALOG_MODE) {
            LogUtil.i(TAG, "设置夜间模式成功");
            ViewUtil.showToastSuccess(context);
            goBack();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // The dialog is closed for any failure, a failed read included.
        DialogUtil.closeDialog();
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_ANALOG_MODE) {
            LogUtil.i(TAG, "设置夜间模式失败");
            ViewUtil.showToastFailed(context);
            // A failed save reloads the selection from preferences, undoing the tapped choice
            // shown on screen.
            initDataFromSp();
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_ANALOG_MODE";
    }
}
