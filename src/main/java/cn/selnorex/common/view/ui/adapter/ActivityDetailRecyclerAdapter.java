/*
 * Binds each data entry as a row of two cells side by side, left and right. Each cell has an
 * optional image, title and description, plus a value text. onCreate inflates the row and wires
 * both cells to this adapter's onClick. onBind fills the cells and tags each one with a flattened
 * index, so the cell's listener gets 2p for the left cell and 2p+1 for the right cell of row p.
 * The bottom divider of a row depends on the visibility flags of the next row, which onBind reads
 * from the inherited mDatas list.
 */
package cn.selnorex.common.view.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.ActivityBean;
import cn.selnorex.common.model.ActivityBeanItem;

public class ActivityDetailRecyclerAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "ActivityDetailRecycler";
    private OnRecyclerItemClickListener clickListener;
    /**
     * Set in onCreate from the parent view; onBind uses it to decode images, which works because
     * RecyclerView creates a holder before binding it.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        // The tag is the flattened cell index set in onBind; the click is forwarded only when a
        // listener is registered and the index is not negative.
        int position = (int) v.getTag();
        if (clickListener != null && position >= 0) {
            clickListener.onItemClick(v, position);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {
        if(holder instanceof ActivityDetailViewHolder) {
            ActivityBean itemBean = (ActivityBean) data;
            ActivityDetailViewHolder viewHolder = (ActivityDetailViewHolder) holder;

            // Hidden cells use INVISIBLE rather than GONE, so they keep their space and the
            // visible cell stays in its own column.
            viewHolder.rl_child_left.setVisibility(itemBean.isShowLeft ? View.VISIBLE : View.INVISIBLE);
            viewHolder.rl_child_right.setVisibility(itemBean.isShowRight ? View.VISIBLE : View.INVISIBLE);

            ActivityBeanItem itemLeft = itemBean.itemLeft;
            // Ids of zero or less skip the call, leaving the image view as it was; the same rule
            // applies to the title and description below.
            if(itemLeft.imageId > 0) {
                Bitmap bitmapLeft = BitmapFactory.decodeResource(context.getResources(), itemLeft.imageId);
                viewHolder.iv_left.setImageBitmap(bitmapLeft);
            }

            if(itemLeft.titleId > 0) {
                viewHolder.tv_title_left.setText(itemLeft.titleId);
            }

            if(itemLeft.descId > 0) {
                viewHolder.tv_desc_left.setText(itemLeft.descId);
            }

            // A null or empty value is written as empty text, so a reused row never keeps the
            // previous row's value.
            viewHolder.tv_value_left.setText(TextUtils.isEmpty(itemLeft.value) ? "" : itemLeft.value);


            ActivityBeanItem itemRight = itemBean.itemRight;
            if(itemRight.imageId > 0) {
                Bitmap bitmapRight = BitmapFactory.decodeResource(context.getResources(), itemRight.imageId);
                viewHolder.iv_right.setImageBitmap(bitmapRight);
            }

            if(itemRight.titleId > 0) {
                viewHolder.tv_title_right.setText(itemRight.titleId);
            }

            if(itemRight.descId > 0) {
                viewHolder.tv_desc_right.setText(itemRight.descId);
            }

            viewHolder.tv_value_right.setText(TextUtils.isEmpty(itemRight.value) ? "" : itemRight.value);

            // Two cells per row: for example, row 3 tags its cells 6 and 7, and those are the
            // positions the listener receives.
            viewHolder.rl_child_left.setTag(realPosition * 2);
            viewHolder.rl_child_right.setTag(realPosition * 2 + 1);

            // The divider is hidden when this is the last row, or when the next row shows neither
            // cell. With 4 rows, row 3 always hides it; row 1 hides it only if row 2 has both
            // flags false.
            boolean isGone = false;
            if(realPosition < getItemCount() - 1) {
                // realPosition + 1 indexes mDatas directly, so the next row's flags come straight
                // from the data list.
                ActivityBean nextItemBean = mDatas.get(realPosition + 1);
                if(nextItemBean.isShowRight || nextItemBean.isShowLeft) {
                    isGone = false;
                }else {
                    isGone = true;
                }
            }else {
                if(realPosition == getItemCount() - 1) {
                    isGone = true;
                }
            }

            viewHolder.v_bottom_line.setVisibility(isGone ? View.GONE : View.VISIBLE);

            // The centre line between the cells appears only when both cells are shown.
            viewHolder.v_center_line.setVisibility((itemBean.isShowLeft && itemBean.isShowRight) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Refreshed from the parent on each holder creation, and later used by onBind for
        // resources.
        context = parent.getContext();
        ActivityDetailViewHolder holder = new ActivityDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_recycler_bottom, parent, false));
        // Both cells share this adapter as listener; onClick tells them apart only by their tags.
        holder.rl_child_left.setOnClickListener(ActivityDetailRecyclerAdapter.this);
        holder.rl_child_right.setOnClickListener(ActivityDetailRecyclerAdapter.this);
        return  holder;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Caches the view lookups for both cells and both divider lines once per inflated row.
     */
    class ActivityDetailViewHolder extends BaseViewHolder {
        RelativeLayout rl_child_left;
        RelativeLayout rl_child_right;
        ImageView iv_left;
        ImageView iv_right;
        TextView tv_title_left;
        TextView tv_title_right;
        TextView tv_value_left;
        TextView tv_value_right;
        TextView tv_desc_left;
        TextView tv_desc_right;
        View v_bottom_line;
        View v_center_line;

        private ActivityDetailViewHolder(View itemView) {
            super(itemView);
            rl_child_left = (RelativeLayout)itemView.findViewById(R.id.rl_child_left);
            rl_child_right = (RelativeLayout)itemView.findViewById(R.id.rl_child_right);
            iv_left = (ImageView)itemView.findViewById(R.id.iv_left);
            iv_right = (ImageView)itemView.findViewById(R.id.iv_right);
            tv_title_left = (TextView)itemView.findViewById(R.id.tv_title_left);
            tv_title_right = (TextView)itemView.findViewById(R.id.tv_title_right);
            tv_value_left = (TextView)itemView.findViewById(R.id.tv_value_left);
            tv_value_right = (TextView)itemView.findViewById(R.id.tv_value_right);
            tv_desc_left = (TextView)itemView.findViewById(R.id.tv_desc_left);
            tv_desc_right = (TextView)itemView.findViewById(R.id.tv_desc_right);
            v_bottom_line = (View) itemView.findViewById(R.id.v_bottom_line);
            v_center_line = (View) itemView.findViewById(R.id.v_center_line);
        }
    }

}
