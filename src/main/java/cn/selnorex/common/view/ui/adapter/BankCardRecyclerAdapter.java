/*
 * Shows each CardBean as a bank card row with a background, name, type and card code. Taps on a
 * card are reported to a registered listener together with the row position. onCreate inflates
 * item_card_bank using the inherited context field and wires the card container to onClick. onBind
 * fills the views and stores realPosition in that container's tag, which onClick unboxes.
 */
package cn.selnorex.common.view.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.CardBean;

public class BankCardRecyclerAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "ContactRecyclerAdapter";

    private OnRecyclerItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onRecyclerViewItemClickListener != null) {
            // The tag is the position written in onBind; the int cast relies on onBind having
            // tagged this view before it can be clicked.
            onRecyclerViewItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {

        if (holder instanceof BankCardViewHolder) {
            BankCardViewHolder viewHolder = (BankCardViewHolder) holder;
            CardBean cardBean = (CardBean) data;
            // The background changes only for a positive resource id; otherwise it stays as it
            // was.
            if(cardBean.cardBgId > 0){
                viewHolder.rl_bank_card_item.setBackgroundResource(cardBean.cardBgId);
            }
            // A positive string resource id takes priority over the plain name. The name is used
            // only when the id is not positive and the name is non-empty; otherwise the view keeps
            // its current text.
            if(cardBean.cardNameId > 0) {
                viewHolder.tv_payment_bank_card_name.setText(cardBean.cardNameId);
            }else{
                if(!TextUtils.isEmpty(cardBean.cardName)){
                    viewHolder.tv_payment_bank_card_name.setText(cardBean.cardName);
                }
            }
            if(cardBean.cardTypeId > 0){
                viewHolder.tv_payment_bank_card_type.setText(cardBean.cardTypeId);
            }else{
                // Unlike the name, the type is cleared to empty text when no resource id is given.
                viewHolder.tv_payment_bank_card_type.setText("");
            }

            // The code is written as given, with no empty check.
            viewHolder.tv_payment_bank_card_code.setText(cardBean.cardCode);

            viewHolder.rl_bank_card_item.setTag(realPosition);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates with the inherited context field, not the parent's context.
        BankCardViewHolder viewHolder = new BankCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_bank, parent, false));
        viewHolder.rl_bank_card_item.setOnClickListener(BankCardRecyclerAdapter.this);
        return viewHolder;
    }

    private class BankCardViewHolder extends BaseViewHolder {
        private TextView tv_payment_bank_card_name;
        private TextView tv_payment_bank_card_type;
        private TextView tv_payment_bank_card_code;
        private RelativeLayout rl_bank_card_item;

        BankCardViewHolder(View itemView) {
            super(itemView);
            tv_payment_bank_card_name = (TextView)itemView.findViewById(R.id.tv_payment_bank_card_name);
            tv_payment_bank_card_type = (TextView)itemView.findViewById(R.id.tv_payment_bank_card_type);
            tv_payment_bank_card_code = (TextView)itemView.findViewById(R.id.tv_payment_bank_card_code);
            rl_bank_card_item = (RelativeLayout)itemView.findViewById(R.id.rl_bank_card_item);
        }
    }

}
