/*
 * Shows three sync settings as a recycler list: a sport-monitor toggle, a reporting-frequency row
 * and a weather-push toggle. Each change is read from and written straight to NBSharedDataService.
 * The values read when the list loads are kept so that a failed or ended save can write them back.
 * Saving posts the integer 72 on the EventBus. Replies 73, 74 and 75 arrive in handleEventBusMsg
 * on the main thread while the screen is registered, from initData until onPause.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.easyiotservice.service.NBSharedDataService;
import cn.selnorex.presenter.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingNBDataSyncUI extends BaseUI{
    private static final String TAG = "SettingNBDataSyncUI";
    private RecyclerView rv_setting;
    private List<ShowItem> showItems;
    /**
     * Set from the clicked view in onToggleClick; its checked state is the source of the
     * sport-monitor value.
     */
    private ToggleButton mCurrSelectButtonFirst;
    private NBSharedDataService mSharedDataService;
    private SettingTypeRecyclerAdapter adapter;
    /**
     * Values read in loadSettingList and written back by recoveryOldData when a save fails or ends
     * with event 75.
     */
    private boolean mOldSportMonitor, mOldWeatherPush;
    /**
     * Frequency picked on the wheel; it reaches the service only when the dialog's OK is pressed.
     */
    private int mComFrq;
    private int mOldComFrq;
    /**
     * Wheel index for the current frequency, set to frequency minus one, e.g. frequency 3 gives
     * index 2.
     */
    private int mSelectFrqPosition;

    /**
     * Left wheel entries; the selected index is frequency minus one, so frequency 5 sits at index
     * 4.
     */
    List<String> leftList = Arrays.asList("1", "2", "3", "4", "5","1", "2", "3", "4", "5");
    List<String> rightList;

    public SettingNBDataSyncUI(Context context) {
        super(context);
        mSharedDataService = NBSharedDataService.getInstance(context);
    }

    @Override
    public void init() {
        initView();
        // One entry, the unit label shown in the right wheel beside the numbers.
        rightList = Arrays.asList(new String(context.getString(R.string.s_nb_second)));
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
    }

    @Override
    public void initData() {
        setEventBus(true);
        reloadSettingList();
    }

    @Override
    public void onPause() {
        setEventBus(false);
        super.onPause();
    }

    /**
     * Rebuilds the rows from the service and hands them to the adapter; used at start and after a
     * failed save to show the restored values.
     */
    private void reloadSettingList() {
        loadSettingList();
        initRecycler();
    }

    private void loadSettingList() {
        // The same list instance is cleared and refilled on each reload, so the click handlers'
        // fixed indexes 0, 1 and 2 keep pointing at sport monitor, frequency and weather.
        if (showItems == null) showItems = new ArrayList<>();
        showItems.clear();

        mOldSportMonitor = mSharedDataService.isSportMonitor();
        // toggleType 0 marks a switched-on row and 1 a switched-off one.
        showItems.add(new ShowItem(R.string.s_sport_monitor, mOldSportMonitor ? 0 : 1));

        mOldComFrq = mSharedDataService.getCurrComFrq();
        // A stored frequency below 1 is raised to 1, e.g. 0 becomes 1 and the wheel starts at
        // index 0.
        mOldComFrq = mOldComFrq < 1 ? 1 : mOldComFrq;
        mComFrq = mOldComFrq;
        mSelectFrqPosition = mComFrq - 1;
        // The last argument makes the frequency row visible only while sport monitoring is on.
        showItems.add(new ShowItem(0, R.string.s_com_frq, "" + mOldComFrq,getContext().getString(R.string.s_nb_second), mOldSportMonitor ));

        mOldWeatherPush = mSharedDataService.isWeatherPush();
        showItems.add(new ShowItem(R.string.s_weather_update, mOldWeatherPush ? 0 : 1));
    }

    private void initRecycler() {
        // The adapter and its click listener are created once; later reloads only pass the
        // refilled list through addDatas.
        if (adapter == null){
            adapter = new SettingTypeRecyclerAdapter();
            adapter.setFooter(LayoutInflater.from(context).inflate(R.layout.item_team_member_footer, rv_setting, false));
            rv_setting.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnMemberItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Only the frequency row opens a dialog; taps on other rows are ignored.
                    if (position == 1) {
                        showFrqDialog();
                    }
                }

                @Override
                public void onToggleClick(View v, int position) {
                    if (position == 0) {
                        // Sport monitor: the button's new checked state sets the row's toggleType,
                        // shows or hides the frequency row, and is written to the service at once.
                        mCurrSelectButtonFirst = (ToggleButton) v;
                        showItems.get(0).toggleType = mCurrSelectButtonFirst.isChecked() ? 0 : 1;
                        showItems.get(1).showView = mCurrSelectButtonFirst.isChecked();
                        mSharedDataService.setSportMonitor(mCurrSelectButtonFirst.isChecked());
                    } else {
                        // Any other toggle is treated as weather push: its toggleType is flipped
                        // in the model rather than read from the button, then saved as on when it
                        // becomes 0.
                        showItems.get(2).toggleType = showItems.get(2).toggleType == 0 ? 1 : 0;
                        mSharedDataService.setWeatherPush(showItems.get(2).toggleType == 0);
                    }
                    // Redraws all rows, so the frequency row appears or disappears right after the
                    // sport toggle.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        adapter.addDatas(showItems);
    }

    private void showFrqDialog() {
        WheelCustomDialog dialog = DialogUtil.initWheelCustomDialog(new WheelCustomDialog.OnWheelDialogStatusClickListener() {
            @Override
            public void onOkWheelStatusClick() {
                // Commits the wheel choice: the next dialog opens at this frequency, the row shows
                // it and the service stores it.
                mSelectFrqPosition = mComFrq - 1;
                showItems.get(1).value = String.valueOf(mComFrq);
                mSharedDataService.setComFrq(mComFrq);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void endSelect(View view, int viewType, String tempSelectData) {
                // view 的 tag 代表第几组 view
                if ((int) view.getTag() == 0) {
                    // Only the number wheel updates the pending frequency, parsed from the chosen
                    // entry text such as "4".
                    mComFrq = Integer.parseInt(tempSelectData);
                }
            }
        });

        dialog.setSelectedFont(2, 20);
        // The left wheel starts at the current frequency index, the middle wheel is absent, and
        // the unit wheel has its single entry selected.
        dialog.setData(leftList, mSelectFrqPosition, null, 0, rightList, 0);
        dialog.show((Activity) context);
    }


    @Override
    public void goBack() {
        UIManager.INSTANCE.deleteUI(getClass());
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public void goSave() {
        if (!CommonUtil.checkNetWork(getContext())){
            ViewUtil.showToast(context, R.string.s_net_unconnect);
        } else {
            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false,false,false);
            EventBus.getDefault().post(72);
        }
    }

    @Override
    public String getID() {
        return "NB_SETTING_DATA_SYNC";
    }

    /**
     * Writes back the values from the last loadSettingList, undoing changes the user made since
     * then.
     */
    private void recoveryOldData() {
        mSharedDataService.setSportMonitor(mOldSportMonitor);
        mSharedDataService.setComFrq(mOldComFrq);
        mSharedDataService.setWeatherPush(mOldWeatherPush);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(Integer key) {
        switch (key) {
            // 73: success toast, then leave the screen.
            case 73: {
                ViewUtil.showToastSuccess(context);
                goBack();
                break;
            }

            // 74: restore the old values, redraw the list from them and report failure.
            case 74: {
                recoveryOldData();
                reloadSettingList();
                ViewUtil.showToastFailed(context);
                break;
            }

            // 75: close the progress dialog, restore and redraw the old values and show a message.
            case 75: {
                DialogUtil.closeDialog();
                recoveryOldData();
                reloadSettingList();
                ViewUtil.showToast(context, R.string.s_nb_command_over);
                break;
            }

            default:
                break;
        }
    }

}
