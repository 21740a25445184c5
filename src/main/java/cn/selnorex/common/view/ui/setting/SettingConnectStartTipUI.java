/*
 * Lets the user pick a device type before pairing and then moves on to the Bluetooth tip screen.
 * The CustomConfig custom type, compared once in init against "ALLVIEW", chooses one of two flows.
 * In that mode a three-row SettingTypeRecyclerAdapter list tracks the tapped row in selectPos, and
 * the next button stores the matching device type. Otherwise a three-cell ReminderGridAdapter grid
 * is shown with the next button hidden, and each tap stores its type at once and navigates. Both
 * flows write the chosen string to DeviceConfig.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.selnorex.common.R;
import cn.selnorex.common.device.CustomConfig;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.ReminderItem;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.adapter.ReminderGridAdapter;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingConnectStartTipUI extends BaseUI {
    private static final String TAG = "SettingConnectStartTipUI";
    private RecyclerView rv_select_device;
    private List<ShowItem> showItems;
    private List<ReminderItem> reminderItems;

    private int selectPos;
    private boolean isAllView;
    private SettingTypeRecyclerAdapter adapter;
    private ReminderGridAdapter gridAdapter;

    public SettingConnectStartTipUI(Context context) {
        super(context);
    }

    public void init() {
        // Computed first because the list building, the adapter choice and the next button's
        // visibility below all depend on it.
        isAllView = CustomConfig.INSTANCE.customType.equals("ALLVIEW");

        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_watch_type, null);
        Button btn_next = (Button) middle.findViewById(R.id.btn_next);
        // The recycler view must be found before initAdapter, which uses it as the footer's parent
        // and attaches the chosen adapter to it.
        rv_select_device = ViewUtil.returnRecyclerView(context, middle);

        setOnClickListener(btn_next);
        // Lists are built before the adapters that consume them; selectPos is still its field
        // default of 0 on a first call.
        initShowItemList();
        initAdapter();
        btn_next.setVisibility(isAllView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                saveDeviceTypeUI();
                UIManager.INSTANCE.changeUI(SettingConnectOpenBluetoothTipUI.class, false);
                break;
        }
    }

    /**
     * Maps the selected row to a device type string: 0 gives "P01A", 1 "W007C", 2 "L42B"; any
     * other position leaves the initial empty value, which is still written to DeviceConfig.
     */
    private void saveDeviceTypeUI() {
        String deviceType = "";
        switch (selectPos) {
            case 0:
                deviceType = "P01A";
                break;
            case 1:
                deviceType = "W007C";
                break;
            case 2:
                deviceType = "L42B";
                break;
        }
        DeviceConfig.INSTANCE.setConfig(deviceType);
    }

    @Override
    public void initData() {
        // Resets only the index; the already built rows keep the toggle state they were created
        // with until setDeviceType4Position rebuilds them.
        selectPos = 0;
    }

    @Override
    public void goBack() {
        // Returns to ActivityUI only when UIManager recorded it as the previous screen by simple
        // class name; an empty or any other lastUI falls back to SettingUI.
        Class uiClass = (!TextUtils.isEmpty(UIManager.INSTANCE.lastUI)
                && UIManager.INSTANCE.lastUI.equals(ActivityUI.class.getSimpleName())) ?
                ActivityUI.class : SettingUI.class;
        UIManager.INSTANCE.changeUI(uiClass);
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_START_TIP";
    }

    private void initShowItemList() {
        // Each row's toggle state is computed from selectPos against that row's index, so calling
        // this again after a selection change refreshes which row appears chosen.
        if (isAllView) {
            showItems = ToolUtil.initList(showItems);
            showItems.add(new ShowItem(R.mipmap.pair_device_allview, context.getString(R.string.s_device_type_allview_Hybrid_T), ToolUtil.returnToggleType(selectPos, 0)));
            showItems.add(new ShowItem(R.mipmap.pair_device_allview, context.getString(R.string.s_device_type_allview_Hybrid_S), ToolUtil.returnToggleType(selectPos, 1)));
            showItems.add(new ShowItem(R.mipmap.pair_device_12_l42b, context.getString(R.string.s_device_type_allview_Allwatch_V), ToolUtil.returnToggleType(selectPos, 2)));
        }

        // The grid's cells hold no selection state, so they are built only once and reused when
        // the screen is shown again.
        if (!isAllView && reminderItems == null) {
            reminderItems = new ArrayList<>();
            reminderItems.add(new ReminderItem(R.mipmap.pair_watchtype_smartband, R.string.s_energi_elite));
            reminderItems.add(new ReminderItem(R.mipmap.pair_watchtype_smartwatch, R.string.s_energi_vibe));
            reminderItems.add(new ReminderItem(R.mipmap.l28t, R.string.s_energi_lite));
        }
    }

    private void initAdapter() {
        // Each adapter is created at most once per instance, and only the one matching the current
        // mode.
        if (gridAdapter == null && !isAllView) {
            gridAdapter = new ReminderGridAdapter(context, reminderItems, 1);
            gridAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The grid has no next button, so a tap both saves the type (position 0
                    // "L38I_Energi", 1 "L42A_Energi", 2 "L28T") to DeviceConfig and pvSpCall and
                    // navigates straight on.
                    String deviceType = "";
                    switch (position) {
                        case 0:
                            deviceType = "L38I_Energi";
                            break;
                        case 1:
                            deviceType = "L42A_Energi";
                            break;
                        case 2:
                            deviceType = "L28T";
                            break;
                    }
                    DeviceConfig.INSTANCE.setConfig(deviceType);
                    pvSpCall.setDeviceType(deviceType);
                    UIManager.INSTANCE.changeUI(SettingConnectOpenBluetoothTipUI.class, false);
                }
            });
        }
        if (adapter == null && isAllView) {
            adapter = new SettingTypeRecyclerAdapter(1);
            adapter.setFooter(LayoutInflater.from(context).inflate(R.layout.item_team_member_footer_max, rv_select_device, false));
            adapter.addDatas(showItems);
            adapter.setOnItemClickListener(new OnMemberItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Only records the selection; nothing is saved until the next button is
                    // pressed.
                    setDeviceType4Position(position);
                }

                @Override
                public void onToggleClick(View v, int position) {

                }
            });
        }
        rv_select_device.setAdapter(isAllView ? adapter : gridAdapter);
    }

    /**
     * Stores the tapped index, rebuilds the rows so their toggles follow it, and pushes them to
     * the list adapter; in grid mode adapter stays null and only selectPos changes.
     */
    public void setDeviceType4Position(int position) {
        selectPos = position;
        initShowItemList();
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }
}
