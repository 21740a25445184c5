/*
 * Shows the reminder types as a three-column grid and passes a tapped type, with the current
 * bundle, to DiffUIFromDeviceTypeUtil. initData reads the isReminder flag, which decides both
 * whether a back arrow is shown and what goBack does, then refreshes the item list and the
 * adapter. The adapter and its click listener are created once; later calls only ask it to
 * refresh.
 */
package cn.selnorex.common.view.ui.reminder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.ReminderItem;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.ReminderGridAdapter;

import java.util.List;

public class ReminderGridUI extends BaseUI {

    private boolean isReminder;

    private RecyclerView rv_reminder_grid;
    private List<ReminderItem> reminderItems;
    private ReminderGridAdapter adapter;

    public ReminderGridUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_reminder_grid_rv, null);
        rv_reminder_grid = (RecyclerView) middle.findViewById(R.id.rv_reminder_grid);
        rv_reminder_grid.setLayoutManager(new GridLayoutManager(context, 3));
        rv_reminder_grid.setHasFixedSize(true);
    }

    @Override
    public void initData() {
        // A missing bundle counts as false.
        isReminder = (bundle != null && bundle.getBoolean("isReminder"));
        TitleManager.INSTANCE.showBackView(isReminder);
        initReminderList();
        initAdapter();
    }

    private void initReminderList() {
        reminderItems = DiffUIFromDeviceTypeUtil.updateReminderGrid(reminderItems);
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new ReminderGridAdapter(context, reminderItems);
            adapter.setOnRecyclerViewItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The listener reads the current reminderItems field at tap time.
                    ReminderItem reminderItem = reminderItems.get(position);
                    // Taps on null items or items without a positive icon id are ignored.
                    if (reminderItem != null && reminderItem.reminderIconId > 0) {
                        DiffUIFromDeviceTypeUtil.updateReminderGridItem(context, bundle, reminderItem.reminderIconId, pvBluetoothCall);
                    }
                }

            });
            rv_reminder_grid.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void goBack() {
        // With isReminder set, back returns to the reminder list; otherwise ViewUtil.showExitApp
        // is called.
        if (isReminder) {
            UIManager.INSTANCE.changeUI(ReminderUI.class);
        } else {
            ViewUtil.showExitApp((Activity) context);
        }
    }

    @Override
    public String getID() {
        return "REMINDER_NULL";
    }
}
