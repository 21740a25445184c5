/*
 * Developer settings page where the user switches on either the last or the newest algorithm
 * group, each with six per-module sub-switches, plus a history-data download switch. Switch states
 * live in int fields where 0 means on and 1 means off. Taps on a group header or the download row
 * rewrite these fields, rebuild the row list in initShowItemList and hand it to the adapter. The
 * two groups exclude each other, so at most one group's sub-rows are shown, and tap positions are
 * decoded by which group is open. goSave copies the states into DevelopUtil's static flags and can
 * start a download through EventBus.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.DevelopUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 各版本选择页面
 */

public class SettingDevelopTypeUI extends BaseUI {

    private static final String TAG = "SettingDevelopTypeUI";
    /**
     * All switch fields use 0 for on and 1 for off; resetToggleValue turns each 0 into a true
     * DevelopUtil flag, and initData puts every field back to 1 on each visit.
     */
    private int lastVersionToggle = 1;// 最后算法版本是否打开,此属性代表的是最后算法项,包含的其他算法属于该项下的子项
    private int newVersionToggle = 1;// 最新算法版本是否打开,此属性代表的是最新算法项,包含的其他算法属于该项下的子项
    private int startDownloadData = 1;// 是否开始下载历史数据

    /**
     * 数组下角标所代表的子项
     * 最后算法或最新算法的数组的0代表picture,1代表apollo,2代表心率,3代表触摸,4代表Nordic,5代表体脂
     */
    private int[] lastItemVersion = new int[]{1, 1, 1, 1, 1, 1};
    /**
     * Index k of either array is shown as the (k+1)-th sub-row under its group header and is
     * copied to the matching DevelopUtil flag in resetToggleValue.
     */
    private int[] newItemVersion = new int[]{1, 1, 1, 1, 1, 1};

    private RecyclerView rv_setting;
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems;

    public SettingDevelopTypeUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
    }

    @Override
    public void initData() {
        // Registering lets onCallBackHandle receive the download-completion message; the fields
        // are then reset so each visit starts with every switch off.
        setEventBus(true);
        lastItemVersion = new int[]{1, 1, 1, 1, 1, 1};// 数组内的元素意义详见上述成员变量注释
        newItemVersion = new int[]{1, 1, 1, 1, 1, 1};
        startDownloadData = 1;// 初始化历史数据都未开始下载
        newVersionToggle =1;
        lastVersionToggle =1;
        LogUtil.i(TAG, "init-- newItemVersion: " + Arrays.toString(newItemVersion));
        // 展示的item列表
        initShowItemList();

        // The adapter, its footer and the click listener are created only on the first initData;
        // later visits reuse them and only push a freshly built row list.
        if (adapter == null) {
            adapter = new SettingTypeRecyclerAdapter();
            View footView = LayoutInflater.from(context).inflate(R.layout.item_team_member_footer, rv_setting, false);
            adapter.setFooter(footView);
            rv_setting.setAdapter(adapter);
            // item点击事件
            adapter.setOnItemClickListener(new OnMemberItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                }

                @Override
                public void onToggleClick(View v, int position) {
                    // Positions depend on which group is open: both collapsed gives 0 last header,
                    // 1 new header, 2 download; last open gives 0 header, 1-6 its sub-switches, 7
                    // new header, 8 download; new open gives 0 last header, 1 new header, 2-7 its
                    // sub-switches, 8 download. Each case checks the last group first, then the
                    // new group, to map the row back to a field.
                    switch (position) {
                        case 0:
                            initLastVersion();
                            break;
                        case 1:
                            if (lastVersionToggle == 0) {
                                // Sub-switch taps only flip the array entry; unlike header and
                                // download taps, they neither rebuild showItems nor call addDatas.
                                lastItemVersion[0] = lastItemVersion[0] == 0 ? 1 : 0;
                            } else {
                                initNewVersion();
                            }
                            break;
                        case 2:
                            if (lastVersionToggle == 0) {
                                lastItemVersion[1] = lastItemVersion[1] == 0 ? 1 : 0;
                            } else if (newVersionToggle == 0) {
                                newItemVersion[0] = newItemVersion[0] == 0 ? 1 : 0;
                            } else {
                                // With both groups collapsed, position 2 is the download row.
                                initStartDownload();
                            }
                            break;
                        // With both groups collapsed only three rows exist, so positions 3 to 6
                        // change nothing in that state.
                        case 3:
                            if (lastVersionToggle == 0) {
                                lastItemVersion[2] = lastItemVersion[2] == 0 ? 1 : 0;
                            } else if (newVersionToggle == 0) {
                                newItemVersion[1] = newItemVersion[1] == 0 ? 1 : 0;

                            }
                            break;
                        case 4:
                            if (lastVersionToggle == 0) {
                                lastItemVersion[3] = lastItemVersion[3] == 0 ? 1 : 0;
                            } else if (newVersionToggle == 0) {
                                newItemVersion[2] = newItemVersion[2] == 0 ? 1 : 0;
                            }
                            break;
                        case 5:
                            if (lastVersionToggle == 0) {
                                lastItemVersion[4] = lastItemVersion[4] == 0 ? 1 : 0;
                            } else if (newVersionToggle == 0) {
                                newItemVersion[3] = newItemVersion[3] == 0 ? 1 : 0;
                            }
                            break;
                        case 6:
                            if (lastVersionToggle == 0) {
                                lastItemVersion[5] = lastItemVersion[5] == 0 ? 1 : 0;
                            } else if (newVersionToggle == 0) {
                                newItemVersion[4] = newItemVersion[4] == 0 ? 1 : 0;
                            }
                            break;
                        case 7:
                            if (lastVersionToggle == 0) {
                                // With the last group open, position 7 is the new-group header,
                                // and opening that group collapses the last group.
                                initNewVersion();
                            } else if (newVersionToggle == 0) {
                                newItemVersion[5] = newItemVersion[5] == 0 ? 1 : 0;
                            }
                            break;
                        case 8:// 某一算法项展开时,下载开关位于最后一项
                            initStartDownload();
                            break;
                    }
                }
            });
        }

        adapter.addDatas(showItems);
    }

    /**
     * 初始化展示的item列表
     */
    private void initShowItemList() {
        showItems = ToolUtil.initList(showItems);

        // Rows are appended in display order: last header, its six sub-rows only while
        // lastVersionToggle is 0, new header, its six sub-rows only while newVersionToggle is 0,
        // then the download row; onToggleClick's position mapping depends on this exact order.
        showItems.add(new ShowItem(R.string.s_last_version, ToolUtil.returnToggleType(lastVersionToggle, 0)));

        if (lastVersionToggle == 0) {
            showItems.add(new ShowItem(R.string.s_picture_version, ToolUtil.returnToggleType(lastItemVersion[0], 0)));
            showItems.add(new ShowItem(R.string.s_apollo_version, ToolUtil.returnToggleType(lastItemVersion[1], 0)));
            showItems.add(new ShowItem(R.string.s_heart_rate_version, ToolUtil.returnToggleType(lastItemVersion[2], 0)));
            showItems.add(new ShowItem(R.string.s_touch_version, ToolUtil.returnToggleType(lastItemVersion[3], 0)));
            showItems.add(new ShowItem(R.string.s_nordic_version, ToolUtil.returnToggleType(lastItemVersion[4], 0)));
            showItems.add(new ShowItem(R.string.s_free_scale_version, ToolUtil.returnToggleType(lastItemVersion[5], 0)));
        }

        showItems.add(new ShowItem(R.string.s_new_version, ToolUtil.returnToggleType(newVersionToggle, 0)));

        if (newVersionToggle == 0) {
            showItems.add(new ShowItem(R.string.s_picture_version, ToolUtil.returnToggleType(newItemVersion[0], 0)));
            showItems.add(new ShowItem(R.string.s_apollo_version, ToolUtil.returnToggleType(newItemVersion[1], 0)));
            showItems.add(new ShowItem(R.string.s_heart_rate_version, ToolUtil.returnToggleType(newItemVersion[2], 0)));
            showItems.add(new ShowItem(R.string.s_touch_version, ToolUtil.returnToggleType(newItemVersion[3], 0)));
            showItems.add(new ShowItem(R.string.s_nordic_version, ToolUtil.returnToggleType(newItemVersion[4], 0)));
            showItems.add(new ShowItem(R.string.s_free_scale_version, ToolUtil.returnToggleType(newItemVersion[5], 0)));
        }

        showItems.add(new ShowItem(R.string.s_start_download_data, ToolUtil.returnToggleType(startDownloadData, 0)));
    }

    /**
     * 该项点击事件,既改变标志,又改变该项下子项的标志位
     */
    private void initLastVersion() {
        // Example: with the new group open, tapping this header sets lastVersionToggle to 0,
        // newVersionToggle to 1 and every newItemVersion entry to 1; the list stays at 9 rows, but
        // the sub-rows move under the last header.
        lastVersionToggle = lastVersionToggle == 0 ? 1 : 0;
        int index = 0;
        if (lastVersionToggle == 1) {// 关闭最后算法项时重置其子项;开启时关闭最新算法项并重置最新算法项的子项
            for (int toggle : lastItemVersion) {
                // The loop variable is only a copy; the write through index is what sets each
                // array entry to 1.
                toggle = 1;
                lastItemVersion[index] = toggle;
                index++;
            }
        } else {
            newVersionToggle = 1;
            for (int toggle : newItemVersion) {
                toggle = 1;
                newItemVersion[index] = toggle;
                index++;
            }
        }
        // Rebuilding after the flags change keeps row positions in line with the new expanded
        // state.
        initShowItemList();
        adapter.addDatas(showItems);
    }

    private void initNewVersion() {
        // Same as initLastVersion with the roles swapped: closing resets newItemVersion, while
        // opening closes the last group and resets lastItemVersion.
        newVersionToggle = newVersionToggle == 0 ? 1 : 0;
        int index = 0;// 最新算法项  的子项Logger的值修改
        if (newVersionToggle == 1) {
            for (int toggle : newItemVersion) {
                toggle = 1;
                newItemVersion[index] = toggle;
                index++;
            }
        } else {
            lastVersionToggle = 1;// 最后算法项  的子项Logger的值修改
            for (int toggle : lastItemVersion) {
                toggle = 1;
                lastItemVersion[index] = toggle;
                index++;
            }
        }
        initShowItemList();
        adapter.addDatas(showItems);
    }

    /**
     * 设置历史数据下载开关
     */
    private void initStartDownload() {
        // Only flips the flag; the download itself starts in goSave.
        startDownloadData = startDownloadData == 0 ? 1 : 0;
        initShowItemList();
        adapter.addDatas(showItems);
    }

    /**
     * 注销EventBus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setEventBus(false);
    }

    @Override
    public void goBack() {
        // 返回上一级页面
        if (pvSpCall.getStartDownloadData()) {// 退出界面时停止数据下载
            pvSpCall.setStartDownloadData(false);
        }
        UIManager.INSTANCE.changeUI(SettingInfoUI.class);
    }

    @Override
    public void goSave() {
        // 保存包含以下内容 1.保存后退出此界面. 2.保存各个开关的状态.3.若点击了下载开关则开始下载历史数据.
        if ((lastVersionToggle == 0) || (newVersionToggle == 0)) {// 有版本开启,方做后续操作
            resetToggleValue();// 重置各开发版本的标志位
            ViewUtil.showToastSuccess(context, false);// 保存后提示信息显示,并退出此界面
            // Runs only after the new flags have been written to DevelopUtil.
            DiffUIFromCustomTypeUtil.isUpdateOTACheckNow();
            // The page is left only when the download switch is off, because leaving the page
            // stops the download.
            if (startDownloadData != 0) {
                goBack();
            }
        }

        // This does not depend on the group check, so a download can start with both groups off.
        // Because goBack was skipped above in this case, the stored flag set here stays true while
        // the page remains.
        if (startDownloadData == 0) {// 下载开关打开,则开始下载历史数据
            pvSpCall.setStartDownloadData(true);

            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_DOWNLOAD_DATA"));
            ViewUtil.showToast(context, "数据下载即将开始,请保持此界面,退出界面则下载终止");
        }

        // Only the newest-group flags are logged here.
        LogUtil.i(TAG, " isUpdateNewVersion: " + DevelopUtil.isUpdateNewVersion
                + ",\nisUpdateNewApolloVersion: " + DevelopUtil.isUpdateNewApolloVersion
                + ",isUpdateNewPictureVersion: " + DevelopUtil.isUpdateNewPictureVersion
                + ",\nisUpdateNewTouchVersion: " + DevelopUtil.isUpdateNewTouchVersion
                + ",isUpdateNewHeartRateVersion: " + DevelopUtil.isUpdateNewHeartRateVersion
                + ",\nisUpdateNewNordicVersion: " + DevelopUtil.isUpdateNewNordicVersion
                + ",isUpdateNewFreeScaleVersion: " + DevelopUtil.isUpdateNewFreeScaleVersion);

        LogUtil.i(TAG, " newItemVersion: " + Arrays.toString(newItemVersion));
    }

    /**
     * 将各开关的状态同步到DevelopUtil的标志位
     */
    private void resetToggleValue() {
        // Each flag is true exactly when its field is 0; all fourteen are rewritten on every save,
        // so switches left off clear earlier true values.
        DevelopUtil.isUpdateLastVersion = lastVersionToggle == 0;
        DevelopUtil.isUpdateLastPictureVersion = lastItemVersion[0] == 0;
        DevelopUtil.isUpdateLastApolloVersion = lastItemVersion[1] == 0;
        DevelopUtil.isUpdateLastHeartRateVersion = lastItemVersion[2] == 0;
        DevelopUtil.isUpdateLastTouchVersion = lastItemVersion[3] == 0;
        DevelopUtil.isUpdateLastNordicVersion = lastItemVersion[4] == 0;
        DevelopUtil.isUpdateLastFreeScaleVersion = lastItemVersion[5] == 0;


        DevelopUtil.isUpdateNewVersion = newVersionToggle == 0;
        DevelopUtil.isUpdateNewPictureVersion = newItemVersion[0] == 0;
        DevelopUtil.isUpdateNewApolloVersion = newItemVersion[1] == 0;
        DevelopUtil.isUpdateNewHeartRateVersion = newItemVersion[2] == 0;
        DevelopUtil.isUpdateNewTouchVersion = newItemVersion[3] == 0;
        DevelopUtil.isUpdateNewNordicVersion = newItemVersion[4] == 0;
        DevelopUtil.isUpdateNewFreeScaleVersion = newItemVersion[5] == 0;
    }

    @Override
    public String getID() {
        return "SETTING_DEVELOP_TYPE";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo event) {
        // Delivered on the main thread, so the toast below can be shown directly; events without a
        // msgType and any other message type are ignored.
        if (event == null || TextUtils.isEmpty(event.msgType)) {
            return;
        }

        switch (event.msgType) {
            case "MSG_PERMIT_START_DOWNLOAD_DATA":// 全部数据下载完成
                ViewUtil.showToast(context,"全部下载已完成,请回至主界面查看具体的数据信息");
                LogUtil.i(TAG,"全部下载已完成");
                break;
        }
    }

}
