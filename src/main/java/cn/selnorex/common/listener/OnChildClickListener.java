/*
 * Callback for clicks in a grouped list, reporting the group and child ids for a row click and for
 * a toggle click.
 */
package cn.selnorex.common.listener;

import android.view.View;

public interface OnChildClickListener {
    void onChildClick(View childView, int groupId, int childId);

    void onToggleClick(View toggleView, int groupId, int childId);
}
