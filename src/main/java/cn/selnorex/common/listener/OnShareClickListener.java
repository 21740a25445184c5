/*
 * Callback for choosing a share option, passing the popup that showed the options and the index of
 * the chosen option.
 */
package cn.selnorex.common.listener;

import android.widget.PopupWindow;

public interface OnShareClickListener {
    void onShareClick(PopupWindow shareDialog, int index);
}
