/*
 * Shows the watch face scale choices for the current device in a list and records which one is
 * picked. Each WatchScale item carries two choices, so the single index curIndex covers both sides
 * of every item, and isUpdateLeftOrRight sets the flags and refreshes the adapter. initData
 * selects index 0. goBack acts as the confirm step, storing curIndex in the bundle and in
 * preferences before opening SettingWatchFacesAddChgWidgetUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.WatchScale;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.WatchScaleRecyclerAdapter;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public class SettingWatchFacesAddChgScaleUI extends BaseUI {
    private static final String TAG = "SettingWatchFacesAddChgScaleUI";
    private RecyclerView rlv_watch_face_scale;
    /**
     * Choice index across all items; it is -1 until initData sets it to 0.
     */
    private int curIndex = -1;
    private List<WatchScale> watchScales = null;
    private WatchScaleRecyclerAdapter adaper = null;

    public SettingWatchFacesAddChgScaleUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rlv_watch_face_scale = ViewUtil.returnRecyclerView(context, middle);
    }

    @Override
    public void initData() {
        watchScales = DiffUIFromDeviceTypeUtil.updateWatchFaceScale(watchScales);
        // The adapter and its click listener are created only on the first initData; later calls
        // only notify it.
        if (adaper == null) {
            adaper = new WatchScaleRecyclerAdapter(watchScales);
            rlv_watch_face_scale.setAdapter(adaper);
            adaper.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    isUpdateLeftOrRight(position);
                }
            });
        }
        adaper.notifyDataSetChanged();
        // Every initData resets the selection to the first choice, the left side of item 0, rather
        // than to a saved index.
        curIndex = 0;
        isUpdateLeftOrRight(curIndex);
    }

    /**
     * Each item holds two choices: an even position selects the left one of item position / 2,
     * an odd position the right one.
     *
     * @param position selected choice index
     */
    private void isUpdateLeftOrRight(int position) {
        curIndex = position;
        for (int i = 0; i < watchScales.size(); i++) {
            WatchScale watchScale = watchScales.get(i);
            // For example, position 3 gives 3 % 2 = 1 and 3 / 2 = 1, so only item 1 gets
            // isSelectRight; position 4 selects the left of item 2, and every other item has both
            // flags cleared.
            watchScale.isSelectLeft = position % 2 == 0 && i == (position / 2);
            watchScale.isSelectRight = position % 2 != 0 && i == (position / 2);
            watchScales.set(i,watchScale);
        }
        adaper.notifyDataSetChanged();
    }

    @Override
    public void goBack() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The index goes into the bundle for the next screen and is also saved under
        // watch_face_scale_index.
        bundle.putInt("watchFaceScaleIndex", curIndex);
        LogUtil.i(TAG, "---curIndex : " + curIndex);
        pvSpCall.setSPValue("watch_face_scale_index", curIndex);
        UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgWidgetUI.class, bundle, false);
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_ADD_CHG_SCALE";
    }
}
