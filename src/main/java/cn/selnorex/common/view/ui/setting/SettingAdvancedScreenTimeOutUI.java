/*
 * Lets the user pick the watch's screen-on timeout from a fixed set of durations and sends it to
 * the watch. mSelectIndex points into mTimeOutArray; it is filled from the stored timeout, changed
 * by row taps, and sent by goSave. The rows themselves are built by DiffUIFromDeviceTypeUtil from
 * the selected index. Watch replies reload the selection from storage, or go back after a
 * successful save.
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

public class SettingAdvancedScreenTimeOutUI extends BaseUI
{
    private List<ShowItem> showItems;
    private SettingTypeRecyclerAdapter adapter;
    private RecyclerView rv_setting;
    /**
     * Timeout choices in seconds; a row position is used as an index into this array.
     */
    private int[] mTimeOutArray = new int[]{5, 10, 15, 30, 60, 300};
    // default value 15s
    private int mSelectIndex = 2;

    private static final String TAG = "SettingAdvancedScreenTimeOutUI";

    public SettingAdvancedScreenTimeOutUI(Context context)
    {
        super(context);
    }


    @Override
    public void init ()
    {
        initShowItemList();
        initView();
    }

    private void initShowItemList ()
    {
        // Row building depends on the device type and is delegated entirely; only the selected
        // index is passed in.
        showItems = DiffUIFromDeviceTypeUtil.updateScreenTimeOutList(context, showItems, mSelectIndex);
    }

    private void initView ()
    {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        adapter = new SettingTypeRecyclerAdapter();
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener()
        {
            @Override
            public void onItemClick (View v, int position)
            {
                mSelectIndex = position;
                updateShowItemList();
            }

            @Override
            public void onToggleClick (View v, int position)
            {
            }
        });
    }

    private void updateShowItemList ()
    {
        initShowItemList();
        if (adapter != null)
        {
            adapter.addDatas(showItems);
        }
    }

    @Override
    public void initData ()
    {
        initDataFromSp();
        updateShowItemList();
        initDataFromWatch();
    }

    /**
     * Finds the stored time in mTimeOutArray, e.g. a stored 30 gives index 3. A value not in the
     * array, such as 20, leaves mSelectIndex unchanged.
     */
    private void initDataFromSp ()
    {
        int time = pvSpCall.getBrightScreenTime();
        for (int i = 0; i < mTimeOutArray.length; i++)
        {
            if (time == mTimeOutArray[i])
            {
                mSelectIndex = i;
                break;
            }
        }
    }

    private void initDataFromWatch ()
    {
        // Only queries the watch when the protocol-set flag is off and the watch is connected.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall))
        {
            pvBluetoothCall.getBrightScreenTimeEx(pvBluetoothCallback);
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
        // With no connection or an index outside the array, nothing is sent and the screen stays
        // open. For example, index 4 sends 60.
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall) && (mSelectIndex >= 0 && mSelectIndex < mTimeOutArray.length))
        {
            DialogUtil.showLoadingDialog(context, true);
            LogUtil.i(TAG, "set time:" + mTimeOutArray[mSelectIndex]);
            pvBluetoothCall.setBrightScreenTimeEx(pvBluetoothCallback, mTimeOutArray[mSelectIndex]);
        }

    }

    @Override
    public void onBluetoothSuccess (PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_BRIGHT_SCREEN_TIME)
        {
            // Closes the open dialog before the reloaded value is shown.
            DialogUtil.closeDialog();
            LogUtil.i(TAG, "get_bright_screen_time success,time:" + pvSpCall.getBrightScreenTime());
            initDataFromSp();
            updateShowItemList();

        }
        else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_BRIGHT_SCREEN_TIME)
        {
            LogUtil.i(TAG, "set_bright_screen_time success");
            ViewUtil.showToastSuccess(context);
            goBack();
        }
    }

    @Override
    public void onBluetoothFail (PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_BRIGHT_SCREEN_TIME)
        {
            LogUtil.i(TAG, "set_bright_screen_time failed");
            ViewUtil.showToastFailed(context);
            // On failure the selection falls back to the stored value, so the user's unsaved pick
            // is lost.
            initDataFromSp();
            updateShowItemList();
        }
    }

    @Override
    public String getID ()
    {
        return "SETTING_ADVANCED_SETTING_SCREEN_TIME_OUT";
    }
}
