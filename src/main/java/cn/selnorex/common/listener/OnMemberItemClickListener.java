/*
 * Callback for a flat member list, with separate hooks for a row click and a toggle click, both
 * keyed by position.
 */
package cn.selnorex.common.listener;

import android.view.View;

public interface OnMemberItemClickListener {
    void onItemClick(View childView, int position);

    void onToggleClick(View toggleView, int position);
}
