/*
 * Lists reminders for editing, and each row switches between two modes by ReminderItem.toggleType:
 * a negative value shows a delete mark and an arrow, and anything else shows an on/off toggle.
 * onCreate points the row container, the delete mark and the toggle at the adapter itself. onBind
 * refreshes the views and writes the row position into their tags. onClick turns a tap into one of
 * the three OnReminderEditClickListener calls, chosen by the tapped view's id, and nothing is
 * called until setOnReminderRecyclerClickListener supplies a listener.
 */
package cn.selnorex.common.view.ui.adapter;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.model.ReminderItem;

/**
 * 控件 提醒列表编辑 列表适配器
 */
public class ReminderRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * Receives detail, delete and toggle taps; while it is null, every tap is ignored.
     */
    private OnReminderEditClickListener onClickListener;

    @Override
    public void onClick(View v) {
        // The tag holds the bound row position, or -1 on the toggle of a row in delete mode, so
        // the check below drops taps that carry -1.
        int position = (int) v.getTag();
        if (position >= 0 && onClickListener != null) {
            // Routing is by view id, so these ids must match the views given this listener in
            // onCreate; a tap on any other id falls through with no callback.
            switch (v.getId()) {
                //跳转到详情页面
                case R.id.ll_item_recycler_edit:
                    onClickListener.onGoDetailClick(v, position);
                    break;
                //删除 提醒
                case R.id.iv_item_recycler_edit_del:
                    onClickListener.onDeleteClick(v, position);
                    break;
                //打开 or 关闭 提醒
                case R.id.tb_item_recycler_edit:
                    onClickListener.onToggleClick(v, position);
                    break;
            }
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        if (holder instanceof ReminderViewHolder) {
            ReminderViewHolder viewholder = (ReminderViewHolder) holder;
            ReminderItem reminderItem = (ReminderItem) data;
            //隐藏 或 显示 item
            viewholder.tb_item_recycler_edit.setVisibility(reminderItem.toggleType < 0 ? View.GONE : View.VISIBLE);
            viewholder.iv_item_recycler_edit_del.setVisibility(reminderItem.toggleType < 0 ? View.VISIBLE : View.GONE);
            viewholder.iv_item_recycler_edit_arr.setVisibility(reminderItem.toggleType < 0 ? View.VISIBLE : View.GONE);
            //设置当前的状态
            viewholder.tb_item_recycler_edit.setChecked(reminderItem.toggleType == 0);
            // 设置 图标
            viewholder.iv_item_recycler_edit_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), reminderItem.reminderIconId));
            // 设置 时间
            viewholder.tv_item_recycler_edit_time.setText(reminderItem.time);
            // 设置 apm
            viewholder.tv_item_recycler_edit_apm.setText(reminderItem.apm);
            // 设置 周
            viewholder.tv_item_recycler_edit_week.setText(reminderItem.week);
            // In either mode, the container and the delete mark carry the plain row position, so
            // detail and delete taps report the row.
            viewholder.ll_item_recycler_edit.setTag(reminderItem.toggleType < 0 ? position : position);
            viewholder.iv_item_recycler_edit_del.setTag(reminderItem.toggleType < 0 ? position : position);
            // 传递这个 图标的状态 （Y or N）
            viewholder.tb_item_recycler_edit.setTag(reminderItem.toggleType < 0 ? -1 : position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Listeners are attached once per created holder, not per bind, because all three route
        // through onClick and take the position from tags that onBind refreshes.
        ReminderViewHolder viewHolder = new ReminderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reminder_recycler_edit, parent, false));
        //添加 Item 的 点击事件
        viewHolder.ll_item_recycler_edit.setOnClickListener(this);
        //添加 X 号的 点击事件
        viewHolder.iv_item_recycler_edit_del.setOnClickListener(this);
        //添加 开关 点击事件
        viewHolder.tb_item_recycler_edit.setOnClickListener(this);
        viewHolder.tb_item_recycler_edit.isChecked();
        return viewHolder;
    }

    /**
     * 添加监听器
     */
    public void setOnReminderRecyclerClickListener(OnReminderEditClickListener listener) {
        // Replaces any earlier listener; passing null turns every callback off.
        onClickListener = listener;
    }

    /****************************** ViewHolder **********************************/
    class ReminderViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        LinearLayout ll_item_recycler_edit;
        ImageView iv_item_recycler_edit_del;
        ImageView iv_item_recycler_edit_icon;
        TextView tv_item_recycler_edit_time;
        TextView tv_item_recycler_edit_apm;
        TextView tv_item_recycler_edit_week;
        ImageView iv_item_recycler_edit_arr;
        ToggleButton tb_item_recycler_edit;

        ReminderViewHolder(View itemView) {
            super(itemView);
            // 每个 Item 的总布局
            ll_item_recycler_edit = itemView.findViewById(R.id.ll_item_recycler_edit);
            // 每个 Item 的 X
            iv_item_recycler_edit_del = itemView.findViewById(R.id.iv_item_recycler_edit_del);
            // 每个 Item 的 图标
            iv_item_recycler_edit_icon = itemView.findViewById(R.id.iv_item_recycler_edit_icon);
            // 每个 Item 的 时间
            tv_item_recycler_edit_time = itemView.findViewById(R.id.tv_item_recycler_edit_time);
            // 每个 Item 的 apm
            tv_item_recycler_edit_apm = itemView.findViewById(R.id.tv_item_recycler_edit_apm);
            // 每个 Item 的 周
            tv_item_recycler_edit_week = itemView.findViewById(R.id.tv_item_recycler_edit_week);
            // 每个 Item 的 Arrow
            iv_item_recycler_edit_arr = itemView.findViewById(R.id.iv_item_recycler_edit_arr);
            // 每个 Item 的 图片开关
            tb_item_recycler_edit = itemView.findViewById(R.id.tb_item_recycler_edit);
        }
    }

    /******************************* 暴露给外部的回调接口 ************************************/
    public interface OnReminderEditClickListener {
        // 点击进入某一个提醒的详情
        void onGoDetailClick(View view, int position);

        // 点击删除某一个提醒
        void onDeleteClick(View view, int position);

        // 打开或者关闭某一个提醒
        void onToggleClick(View view, int position);
    }
}
