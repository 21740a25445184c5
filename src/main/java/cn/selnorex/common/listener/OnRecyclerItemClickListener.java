/*
 * Single callback for a list row click, passing the row's view and its adapter position.
 */
package cn.selnorex.common.listener;

import android.view.View;

/**
 * @Purpose:RecyclerView 的item点击事件.
 */

public interface OnRecyclerItemClickListener {
    void onItemClick(View childView, int position);
}
