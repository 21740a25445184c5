package cn.selnorex.common.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Blank row closing a grouped list.
 */
public class EmptyFooterViewHolder extends RecyclerView.ViewHolder {

    public EmptyFooterViewHolder(View itemView) {
        super(itemView);
    }
}
