/*
 * Shows SportRingItem entries as SportDetailRingsView rings, one per row. onBind stores the row
 * position in the ring's tag and passes the item's colour, centre number, progress and
 * descriptions to the ring. The adapter itself is the ring's click listener, and onClick forwards
 * the tagged position to the registered OnRecyclerItemClickListener.
 */
package cn.selnorex.common.view.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.SportRingItem;
import cn.selnorex.common.view.ui.custom.SportDetailRingsView;

/**
 * Description: 圆环适配类
 */
public class SportRingRecyclerAdapter extends BaseRecyclerAdapter {
    private OnRecyclerItemClickListener onRecyclerViewItemClickListener;


    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        if (holder instanceof SportRingViewHolder) {
            SportRingViewHolder viewholder = (SportRingViewHolder) holder;
            SportRingItem item = (SportRingItem) data;
            viewholder.item_img.setTag(position);
            // The title is recomputed and written back into the item on every bind: progress below
            // 100 gives s_in_progress, and 100 or more gives s_complete. For example, 99.5 shows
            // in progress and 100 shows complete.
            item.titleDesc = context.getString(item.progressNum < 100f ? R.string.s_in_progress : R.string.s_complete);
            viewholder.item_img.setData(item.progressColor, item.showCenterNum, item.progressNum, item.bottomDesc, item.titleDesc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        SportRingViewHolder viewHolder = new SportRingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sport_detail_view, parent, false));
        //给整体设置一个监听器
        viewHolder.item_img.setOnClickListener(this);

        return viewHolder;
    }

    /**
     * item的点击事件
     */
    @Override
    public void onClick(View view) {
        // Taps are dropped until a listener is set. The position comes from the tag written by the
        // last bind of that ring.
        if (onRecyclerViewItemClickListener != null) {
            onRecyclerViewItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerViewItemClickListener = listener;
    }

    /**************************************** ViewHolder *************************************/
    private class SportRingViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private SportDetailRingsView item_img;

        SportRingViewHolder(View view) {
            super(view);
            item_img = view.findViewById(R.id.srv_ring_view);
        }
    }
}
