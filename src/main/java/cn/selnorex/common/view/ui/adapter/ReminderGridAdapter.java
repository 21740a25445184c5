/*
 * Shows ReminderItem entries as an icon and a text label, in one of two layouts chosen once at
 * construction by switchType. Every row container uses the adapter itself as its click listener.
 * onBindViewHolder stores the row's position in the container's tag, and onClick reads it back to
 * tell the OnRecyclerItemClickListener which row was tapped. The list is kept by reference, so
 * getItemCount follows any changes the caller makes to it.
 */
package cn.selnorex.common.view.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.ReminderItem;

import java.util.List;

/**
 * 提醒设置网格列表的适配器
 */
public class ReminderGridAdapter extends RecyclerView.Adapter<ReminderGridAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    private List<ReminderItem> itemList;
    //监听
    private OnRecyclerItemClickListener onRecyclerViewItemClickListener;
    // 表明展示网格提醒列表
    public static final int UI_TYPE_REMINDER_GRID = 0;
    // 表明展示选择配对方式的列表
    public static final int UI_TYPE_SELECT_PAIR_WATCH = 1;
    /**
     * Selects the row layout: UI_TYPE_REMINDER_GRID gives item_reminder_grid, and any other value,
     * not only UI_TYPE_SELECT_PAIR_WATCH, gives item_pair_type.
     */
    private int switchType = UI_TYPE_REMINDER_GRID;

    public ReminderGridAdapter(Context context, List<ReminderItem> itemList, int switchType) {
        this.itemList = itemList;
        this.context = context;
        this.switchType = switchType;
    }

    public ReminderGridAdapter(Context context, List<ReminderItem> itemList) {
        this(context, itemList, UI_TYPE_REMINDER_GRID);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain ll_item, iv_item and tv_item, because the holder looks up
        // those ids whichever layout is inflated.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(switchType == UI_TYPE_REMINDER_GRID ? R.layout.item_reminder_grid : R.layout.item_pair_type, parent, false));
        //给整体布局设置一个监听器
        viewHolder.ll_item.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReminderItem item = itemList.get(position);
        // 设置 图标
        holder.iv_item.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), item.reminderIconId));
        // descId is passed as a string resource id, so setText resolves it through resources
        // rather than showing a number.
        holder.tv_item.setText(item.descId);
        // 传递位置
        holder.ll_item.setTag(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is rewritten on every bind, so it holds the position the row had when last
        // bound. With no listener set, taps are silently dropped.
        if (onRecyclerViewItemClickListener != null) {
            // 点击的的位置
            onRecyclerViewItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * 设置监听器
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerViewItemClickListener = listener;
    }

    //自定义的 ViewHolder，持有每个 Item 的的所有界面元素
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        ImageView iv_item;
        TextView tv_item;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            iv_item = itemView.findViewById(R.id.iv_item);
            tv_item = itemView.findViewById(R.id.tv_item);
        }
    }
}
