/*
 * Binds CardBean items into one card layout that holds two alternative panels: an "add" panel with
 * a button, and a normal panel showing a card icon, a name and a code line. On each bind,
 * isShowAdd picks which panel is visible. The item position goes as a tag on that panel's
 * clickable view, and -1 goes on the other one. Both clickable views share this adapter's onClick,
 * which passes the clicked view and its tag to the registered listener. The inflater context and
 * the calls into onCreate and onBind come from BaseRecyclerAdapter.
 */
package cn.selnorex.common.view.ui.adapter;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.CardBean;

/**
 * 交通卡
 */

public class TrafficCardRecyclerAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "ContactRecyclerAdapter";

    /**
     * Stays null until the setter is called; while it is null, clicks are ignored.
     */
    private OnRecyclerItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Handles clicks from both the normal panel and the add button, which are wired in onCreate.
     * The int cast unboxes the tag, so it depends on onBind having set an Integer tag on the view
     * first.
     */
    @Override
    public void onClick(View v) {
        if (onRecyclerViewItemClickListener != null && v != null) {
            onRecyclerViewItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Holders of any other type are skipped, and dataObj must be a CardBean or the cast throws.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object dataObj) {
        if (holder instanceof TrafficCardViewHolder) {
            TrafficCardViewHolder normalHolder = (TrafficCardViewHolder) holder;
            CardBean settingBean = (CardBean) dataObj;

            // Exactly one panel is shown per item. For example, with isShowAdd true at
            // realPosition 3, the add panel is visible, the normal panel is GONE with tag -1, and
            // the add button carries tag 3.
            normalHolder.rl_payment_add.setVisibility(settingBean.isShowAdd ? View.VISIBLE : View.GONE);
            normalHolder.rl_payment_normal.setVisibility(settingBean.isShowAdd ? View.GONE : View.VISIBLE);
            normalHolder.rl_payment_normal.setTag(settingBean.isShowAdd ? -1 : realPosition);
            normalHolder.btn_payment_add.setTag(settingBean.isShowAdd ? realPosition : -1);
            if (settingBean.isShowAdd) {
                // In add mode the background image goes on a separate ImageView, while normal mode
                // sets the drawable directly as the panel background.
                normalHolder.iv_payment_add_bg.setBackgroundResource(settingBean.cardBgId);
                normalHolder.iv_payment_add_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), settingBean.cardIconId));
                // cardNameId is a resource id, so setText(int) looks the string up rather than
                // printing the number.
                normalHolder.tv_payment_bank_add_card_name.setText(settingBean.cardNameId);
            } else {
                normalHolder.rl_payment_normal.setBackground(context.getResources().getDrawable(settingBean.cardBgId));
                normalHolder.iv_payment_icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), settingBean.cardIconId));
                normalHolder.tv_payment_bank_card_name.setText(settingBean.cardNameId);
                // The code line is the s_bus_code string, a single space, then cardCode.
                normalHolder.tv_payment_bank_card_code.setText(context.getString(R.string.s_bus_code) + " " + settingBean.cardCode);
            }
        }
    }

    /**
     * ViewType is ignored, so every item inflates the same layout. Listeners are attached once
     * here, and binding only has to update tags.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int ViewType) {
        TrafficCardViewHolder viewHolder = new TrafficCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_traffic_normal, parent, false));
        viewHolder.rl_payment_normal.setOnClickListener(this);
        viewHolder.btn_payment_add.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Looks up every child view once per inflated item so that binding avoids repeated
     * findViewById calls; each cast assumes the layout's widget types.
     */
    private class TrafficCardViewHolder extends BaseViewHolder {
        TextView tv_payment_bank_card_name;
        TextView tv_payment_bank_card_code;
        TextView tv_payment_bank_add_card_name;

        ImageView iv_payment_icon;
        ImageView iv_payment_add_bg;
        ImageView iv_payment_add_icon;

        RelativeLayout rl_payment_normal;
        RelativeLayout rl_payment_add;
        Button btn_payment_add;

        TrafficCardViewHolder(View itemView) {
            super(itemView);
            tv_payment_bank_card_name = (TextView) itemView.findViewById(R.id.tv_payment_bank_card_name);
            tv_payment_bank_card_code = (TextView) itemView.findViewById(R.id.tv_payment_bank_card_code);
            tv_payment_bank_add_card_name = (TextView) itemView.findViewById(R.id.tv_payment_bank_add_card_name);

            iv_payment_icon = (ImageView) itemView.findViewById(R.id.iv_payment_icon);

            iv_payment_add_bg = (ImageView) itemView.findViewById(R.id.iv_payment_add_bg);
            iv_payment_add_icon = (ImageView) itemView.findViewById(R.id.iv_payment_add_icon);

            rl_payment_normal = (RelativeLayout) itemView.findViewById(R.id.rl_payment_normal);
            rl_payment_add = (RelativeLayout) itemView.findViewById(R.id.rl_payment_add);
            btn_payment_add = (Button) itemView.findViewById(R.id.btn_payment_add);
        }
    }

}
