/*
 * Lists SortModel contacts, each with a name and a checkbox. Taps on a row go to a registered
 * listener together with the row position. onCreate inflates item_phone_book_contact using the
 * inherited context field and wires each row's detail layout to onClick. onBind fills the name and
 * check state and stores the position in the tag that onClick reads back.
 */
package cn.selnorex.common.view.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.SortModel;

public class ContactRecyclerAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "ContactRecyclerAdapter";

    private OnRecyclerItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onRecyclerViewItemClickListener != null) {
            // Unlike ActivityDetailRecyclerAdapter, no range check is made; the tag is cast
            // straight to int.
            onRecyclerViewItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {

        if (holder instanceof ContactViewHolder) {
            ContactViewHolder viewHolder = (ContactViewHolder) holder;
            SortModel mContent = (SortModel) data;
            // The position tag is set on every bind, so a recycled row reports its current
            // position.
            viewHolder.ll_show_detail.setTag(realPosition);
            viewHolder.tvTitle.setText(mContent.name);
            // The box is ticked when check is 0; any other value leaves it unticked.
            viewHolder.cbChecked.setChecked(mContent.check == 0);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates with the inherited context field rather than the parent's context.
        ContactViewHolder viewHolder = new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_book_contact, parent, false));
        viewHolder.ll_show_detail.setOnClickListener(ContactRecyclerAdapter.this);
        return viewHolder;
    }

    private class ContactViewHolder extends BaseViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        CheckBox cbChecked;
        LinearLayout ll_show_detail;

        ContactViewHolder(View itemView) {
            super(itemView);
            tvLetter = (TextView) itemView.findViewById(R.id.catalog);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            cbChecked = (CheckBox) itemView.findViewById(R.id.cbChecked);
            ll_show_detail = (LinearLayout) itemView.findViewById(R.id.ll_show_detail);
        }
    }

}
