/*
 * Lets the user pick one watch screen brightness level from a single-choice list and sends it to
 * the watch. The level is an index: the tapped row position is stored as screenBrightness, and
 * that same value selects the highlighted row. lastScreenBrightness records the value last read
 * from storage, so goSave can skip sending when nothing changed. Watch replies either reload from
 * storage or close the screen.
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

import java.util.List;

/**
 * @description 手表亮度设置
 */
public class SettingAdvancedScreenBrightnessUI extends BaseUI
{
    private List<ShowItem> showItems;
    private String TAG = "SettingAdvancedScreenBrightnessUI";
    /**
     * 手表亮度集合话适配器
     */
    private SettingTypeRecyclerAdapter adapter;
    /**
     * 当前亮度
     */
    private int screenBrightness;
    /**
     * 上次设置的亮度
     */
    private int lastScreenBrightness;

    public SettingAdvancedScreenBrightnessUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        initShowItemList();
        initView();
    }

    @Override
    public void initData()
    {
        updateView();
        initDataFromWatch();
    }

    private void initDataFromWatch()
    {
        // Only asks the watch when it is connected; a GET_SCREEN_BRIGHTNESS reply then reloads
        // through updateView.
        if (ToolUtil.checkWatchBluetoothConn(this.context, this.pvBluetoothCall))
        {
            this.pvBluetoothCall.getScreenBrightness(this.pvBluetoothCallback);
        }
    }

    /**
     * 更新UI
     */
    private void updateView()
    {
        // Reading storage also resets the baseline, so a later watch reply discards any unsaved
        // selection.
        screenBrightness = pvSpCall.getScreenBrightness();
        lastScreenBrightness = screenBrightness;
        updateShowItemList();
    }

    @Override
    public void goBack()
    {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class, false);
    }

    @Override
    public void goSave()
    {
        // An unchanged level or a disconnected watch leaves at once without sending anything.
        if (!ToolUtil.checkWatchBluetoothConn(this.context, this.pvBluetoothCall) || lastScreenBrightness == screenBrightness)
        {
            goBack();
        } else
        {
            DialogUtil.showLoadingDialog(this.context, true);
            this.pvBluetoothCall.setScreenBrightness(this.pvBluetoothCallback, this.screenBrightness);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SCREEN_BRIGHTNESS)
        {
            ViewUtil.showToastSuccess(this.context);
            goBack();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_SCREEN_BRIGHTNESS)
        {
            updateView();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SCREEN_BRIGHTNESS)
        {
            ViewUtil.showToastFailed(this.context);
            // After a failed set, the list is redrawn with the user's selection kept, so saving
            // can be retried.
            updateShowItemList();
        }
    }

    @Override
    public String getID()
    {
        return "SETTING_ADVANCED_SETTING_SCREEN_BRIGHTNESS";
    }

    /**
     * L28T devices offer five brightness levels, the others three.
     */
    private void initShowItemList()
    {
        showItems = ToolUtil.initList(showItems);
        if ("L28T".equals(DeviceConfig.INSTANCE.deviceType))
        {
            // A row gets 0 when its index equals the current level and 1 otherwise. For example,
            // on an L28T with level 3, only the "bright" row is marked 0.
            showItems.add(new ShowItem(this.context.getString(R.string.s_darkest), (this.screenBrightness == 0) ? 0 : 1));
            showItems.add(new ShowItem(this.context.getString(R.string.s_dark), (this.screenBrightness == 1) ? 0 : 1));
            showItems.add(new ShowItem(this.context.getString(R.string.s_medium), (this.screenBrightness == 2) ? 0 : 1));
            showItems.add(new ShowItem(this.context.getString(R.string.s_bright), (this.screenBrightness == 3) ? 0 : 1));
            showItems.add(new ShowItem(this.context.getString(R.string.s_brightest), (this.screenBrightness == 4) ? 0 : 1));
        } else
        {
            showItems.add(new ShowItem(this.context.getString(R.string.s_weakest), (this.screenBrightness == 0) ? 0 : 1));
            showItems.add(new ShowItem(this.context.getString(R.string.s_medium), (this.screenBrightness == 1) ? 0 : 1));
            showItems.add(new ShowItem(this.context.getString(R.string.s_maximum), (this.screenBrightness == 2) ? 0 : 1));
        }
    }

    /**
     * 初始化UI
     */
    private void initView()
    {
        // The adapter is created here, after init has already built the rows once, so nothing is
        // shown until updateShowItemList pushes the list.
        middle = (ViewGroup) View.inflate(this.context, R.layout.ui_setting_custom, null);
        RecyclerView rv_setting = ViewUtil.returnRecyclerView(this.context, middle);
        adapter = new SettingTypeRecyclerAdapter();
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener()
        {

            @Override
            public void onItemClick(View v, int position)
            {
                // Row position becomes the level directly, e.g. tapping the first row sets level
                // 0.
                screenBrightness = position;
                updateShowItemList();
            }

            @Override
            public void onToggleClick(View v, int position)
            {

            }
        });
    }

    /**
     * 更新UI
     */
    private void updateShowItemList()
    {
        this.initShowItemList();
        if (this.adapter != null)
        {
            this.adapter.addDatas(this.showItems);
        }

    }
}
