/*
 * Shows the list of watch models within one watch family and saves the chosen model as the device
 * type. The family arrives as the "watch_type" bundle int; DiffUIFromDeviceTypeUtil builds rows
 * for that family, marking the selected index. Tapping a row only updates selectPos and refreshes
 * the rows; pressing next maps the family and index to a device type string, stores it in
 * DeviceConfig and opens the Bluetooth tip screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;

import java.util.List;

public class SettingConnectWatchTypeUI extends BaseUI {
    private RecyclerView rv_setting;
    private List<ShowItem> showItems;
    private int selectPos;
    private SettingTypeRecyclerAdapter adapter;
    private int watchType;

    public SettingConnectWatchTypeUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_watch_type, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);

        // The list is not filled here; rows and the adapter are set up in initData, which must run
        // after init because it needs rv_setting.
        setOnClickListener(middle.findViewById(R.id.btn_next));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                saveDeviceTypeUI();
                UIManager.INSTANCE.changeUI(SettingConnectOpenBluetoothTipUI.class, false);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Without a bundle the family is unknown, so the list and adapter are left as they were.
        if (bundle != null) {
            selectPos = 0;
            watchType = bundle.getInt("watch_type");
            initShowItemList();
            initAdapter();
        }
    }

    private void initShowItemList() {
        showItems = DiffUIFromDeviceTypeUtil.updatePairWatchTypeList(context, showItems, watchType, selectPos);
    }

    private void initAdapter() {
        // The adapter and its footer are attached only once; later calls just replace the data
        // through addDatas.
        if (adapter == null) {
            adapter = new SettingTypeRecyclerAdapter(1);
            adapter.setFooter(LayoutInflater.from(context).inflate(R.layout.item_team_member_footer_max, rv_setting, false));
            rv_setting.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnMemberItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    setDeviceType4Position(position);
                }

                @Override
                public void onToggleClick(View v, int position) {

                }
            });
        }
        adapter.addDatas(showItems);
    }

    /**
     * Each tap rebuilds the rows with the new index so the row list reflects the new selection;
     * the saved type is decided only when next is pressed.
     */
    public void setDeviceType4Position(int position) {
        selectPos = position;
        initShowItemList();
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingConnectStartTipUI.class);
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_WATCH_TYPE";
    }

    /**
     * Only index 0 distinguishes all three families (2, 1, any other); indexes 1 to 3 split family
     * 2 from the rest, and 4 and 5 ignore the family. For example selectPos 1 gives "L53C" when
     * watchType is 2 and "L42B" otherwise.
     */
    private void saveDeviceTypeUI() {
        String deviceType = "";
        switch (selectPos) {
            case 0:
                if (watchType == 2) {
                    deviceType = "L38I_OEM1_Portronics";
                } else if (watchType == 1) {
                    deviceType = "L42A_Energi";
                } else {
                    deviceType = "X23P";
                }
                break;
            case 1:
                if (watchType == 2) {
                    deviceType = "L53C";
                } else {
                    deviceType = "L42B";
                }
                break;
            case 2:
                if (watchType == 2) {
                    deviceType = "L11";
                } else {
                    deviceType = "L42C";
                }
                break;
            case 3:
                if (watchType == 2) {
                    deviceType = "L38U";
                } else {
                    deviceType = "S23";
                }
                break;
            case 4:
                deviceType = "L28U";
                break;
            case 5:
                deviceType = "L28T";
                break;
        }
        // An index outside 0 to 5 reaches here with the initial empty string.
        DeviceConfig.INSTANCE.setConfig(deviceType);
    }
}
