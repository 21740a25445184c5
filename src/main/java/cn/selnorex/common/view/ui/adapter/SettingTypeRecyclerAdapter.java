/*
 * Shows a list of ShowItem setting rows, each built from whichever parts the item asks for: title,
 * value, key text, toggle, arrow, icon, check mark and red dot. onCreate inflates one of two
 * layouts, chosen by the type given at construction, and wires row taps and toggle taps to the
 * OnMemberItemClickListener. The adapter position is read at tap time. onBind hands each item to
 * MemberViewHolder.update, which collapses hidden rows to zero size and otherwise sets each view's
 * visibility and content.
 */
package cn.selnorex.common.view.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;

/**
 * 控件 团队 设置项
 */
public class SettingTypeRecyclerAdapter extends BaseRecyclerAdapter {
    private OnMemberItemClickListener clickListener;
    /**
     * Layout selector fixed at construction: 0 uses item_team_member and any other value uses
     * item_team_member_pair; the no-argument constructor passes 0.
     */
    private int type;

    public SettingTypeRecyclerAdapter() {
        this(0);
    }

    public SettingTypeRecyclerAdapter(int type) {
        this.type = type;
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder viewHolder = (MemberViewHolder) holder;
            viewHolder.update(context, (ShowItem) data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, final int viewType) {
        final MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(context).inflate(
                type == 0 ? R.layout.item_team_member : R.layout.item_team_member_pair, parent, false));
        // item 的点击事件
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    // getAdapterPosition is read when the tap happens, not when the row was bound,
                    // so it follows inserts and removals. For a row no longer in the adapter,
                    // RecyclerView reports NO_POSITION (-1), and that value is passed on
                    // unchanged.
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        // The toggle has its own listener, so a tap on it reaches onToggleClick instead of the
        // row's onItemClick.
        holder.tb_item_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onToggleClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public void setOnItemClickListener(OnMemberItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class MemberViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        // icon 图片
        private ImageView iv_icon;
        // title
        private TextView tv_item_desc;
        // content 文字
        private TextView tv_item_value;
        //最右边的内容
        private TextView tv_item_key;
        // 开关
        ToggleButton tb_item_switch;
        // 箭头
        private ImageView iv_item_next;
        //红色的点
        private ImageView img_red_dot;
        // item 的 parent
        public ViewGroup ll_parent;
        //选择框
        private ImageView iv_item_select;

        MemberViewHolder(View itemView) {
            super(itemView);
            // item 总布局
            ll_parent = itemView.findViewById(R.id.ll_parent);
            // icon 图片
            iv_icon = itemView.findViewById(R.id.iv_icon);
            // title
            tv_item_desc = itemView.findViewById(R.id.tv_item_desc);
            // content 文字
            tv_item_value = itemView.findViewById(R.id.tv_item_value);
            //最右边的内容
            tv_item_key = itemView.findViewById(R.id.tv_item_key);
            // 开关
            tb_item_switch = itemView.findViewById(R.id.tb_item_switch);
            // 箭头
            iv_item_next = itemView.findViewById(R.id.iv_item_next);
            //选择框
            iv_item_select = itemView.findViewById(R.id.iv_item_select);

            //红色的点点
            img_red_dot = itemView.findViewById(R.id.img_red_dot);
        }

        public void update(Context context, ShowItem item) {
            // Visibility is settled first because holders are reused: a row collapsed for one item
            // must be restored before the next item is drawn into it.
            setVisibility(item.showView);
            if (!item.showView) {
                return;
            }

            // Without ll_parent the row is left as it is, after the visibility step above.
            if (ll_parent == null) {
                return;
            }

            //是否显示开关 / 图标
            boolean isShowKey = false;
            // 设置 标题
            tv_item_desc.setVisibility((item.descId > 0 || !TextUtils.isEmpty(item.desc)) ? View.VISIBLE : View.GONE);
            // A positive descId wins over the desc text. For example, descId 0 with desc set shows
            // the text, and both empty hides the title.
            tv_item_desc.setText(item.descId > 0 ? context.getString(item.descId) : item.desc);
            // 设置 数值
            tv_item_value.setVisibility(!TextUtils.isEmpty(item.value) ? View.VISIBLE : View.GONE);
            tv_item_value.setText(item.value);

            tv_item_key.setVisibility(!TextUtils.isEmpty(item.key) ? View.VISIBLE : View.GONE);
            tv_item_key.setText(item.key);
            // 设置 开关
            isShowKey = item.toggleType > -1;

            //判断下开关，同时可以删除
            iv_item_next.setVisibility(isShowKey || item.isCheck >= 0 || item.isShowDelView ? View.GONE : View.VISIBLE);
            // Any toggleType of 0 or more shows the toggle, checked only at 0. The arrow set just
            // above is hidden whenever the toggle shows, whenever isCheck is 0 or more, or when
            // the delete view is requested.
            tb_item_switch.setVisibility(isShowKey ? View.VISIBLE : View.GONE);
            tb_item_switch.setChecked(item.toggleType == 0);

            // 设置 图标
            isShowKey = item.iconId > 0;
            // isShowKey is reused here for the icon. A positive iconId decodes and shows it;
            // anything else hides the icon and clears its bitmap, so a reused row shows no earlier
            // image.
            iv_icon.setVisibility(isShowKey ? View.VISIBLE : View.GONE);
            iv_icon.setImageBitmap(isShowKey ? BitmapFactory.decodeResource(context.getResources(), item.iconId) : null);

            //选择
            iv_item_select.setVisibility(item.isCheck == 0 ? View.VISIBLE : View.GONE);

            // With the arrow gone, the value text is pinned to the parent's end edge; otherwise
            // the rule is removed again, because recycled rows keep earlier layout rules. The cast
            // requires tv_item_value to sit in a RelativeLayout in both layouts.
            if (iv_item_next.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_item_value.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                tv_item_value.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_item_value.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                tv_item_value.setLayoutParams(layoutParams);
            }

            //红色的点点
            img_red_dot.setVisibility(item.isShowRedDot ? View.VISIBLE : View.GONE);
        }

        /**
         * Collapses or restores the whole row. GONE is paired with zero width and height so the
         * row takes no space in the list. The visible branch puts back wrap-content height and
         * match-parent width, because a reused holder may have been collapsed for an earlier item.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }
}
