/*
 * Binds one ShowItem to a recycled settings row. The constructor looks up the child views once. On
 * each bind, update first sizes the whole row through setVisibility and stops there for a hidden
 * item. Otherwise it sets the visibility and content of each of the eight views other than
 * ll_parent, so nothing from the row's previous item stays on screen.
 */
package cn.selnorex.common.holder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.model.ShowItem;

/**
 * One settings row (layout item_team_member) of a grouped list: icon, title, value, key text,
 * toggle, arrow, check mark and red dot, each shown only when the ShowItem asks for it.
 */
public class MemberViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup ll_parent;
    public ToggleButton tb_item_switch;
    private ImageView iv_icon;
    private TextView tv_item_desc;
    private TextView tv_item_value;
    private TextView tv_item_key;
    private ImageView iv_item_next;
    private ImageView iv_item_select;
    private ImageView img_red_dot;

    public MemberViewHolder(View itemView) {
        super(itemView);
        ll_parent = itemView.findViewById(R.id.ll_parent);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_item_desc = itemView.findViewById(R.id.tv_item_desc);
        tv_item_value = itemView.findViewById(R.id.tv_item_value);
        tv_item_key = itemView.findViewById(R.id.tv_item_key);
        tb_item_switch = itemView.findViewById(R.id.tb_item_switch);
        iv_item_next = itemView.findViewById(R.id.iv_item_next);
        iv_item_select = itemView.findViewById(R.id.iv_item_select);
        img_red_dot = itemView.findViewById(R.id.img_red_dot);
    }

    /**
     * A hidden item returns right after the row is collapsed, so its child views keep whatever the
     * previous bind left; they are not seen while the row is gone.
     */
    public void update(Context context, ShowItem item) {
        setVisibility(item.showView);
        if (!item.showView) {
            return;
        }
        // The title comes from the string resource when descId is positive and from desc
        // otherwise; with descId 0 and an empty desc the view is gone.
        tv_item_desc.setVisibility((item.descId > 0 || !TextUtils.isEmpty(item.desc)) ? View.VISIBLE : View.GONE);
        tv_item_desc.setText(item.descId > 0 ? context.getString(item.descId) : item.desc);
        tv_item_value.setVisibility(!TextUtils.isEmpty(item.value) ? View.VISIBLE : View.GONE);
        tv_item_value.setText(item.value);
        tv_item_key.setVisibility(!TextUtils.isEmpty(item.key) ? View.VISIBLE : View.GONE);
        tv_item_key.setText(item.key);

        // toggleType -1 means no toggle; 0 is on, 1 is off.
        boolean isShowToggle = item.toggleType > -1;
        // The arrow shows only for a plain row: no toggle, isCheck below 0 and no delete view. For
        // example, toggleType 1 shows the switch unchecked and hides the arrow.
        iv_item_next.setVisibility(isShowToggle || item.isCheck >= 0 || item.isShowDelView ? View.GONE : View.VISIBLE);
        tb_item_switch.setVisibility(isShowToggle ? View.VISIBLE : View.GONE);
        tb_item_switch.setChecked(item.toggleType == 0);

        // A non-positive iconId clears the bitmap to null, so a recycled row does not keep the
        // previous item's icon.
        boolean isShowIcon = item.iconId > 0;
        iv_icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
        iv_icon.setImageBitmap(isShowIcon ? BitmapFactory.decodeResource(context.getResources(), item.iconId) : null);

        // isCheck 0 shows the check mark, while isCheck 1 hides it and still hides the arrow,
        // since the arrow test above is isCheck >= 0.
        iv_item_select.setVisibility(item.isCheck == 0 ? View.VISIBLE : View.GONE);

        // Without the arrow the value moves to the end of the row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_item_value.getLayoutParams();
        // This reads the arrow's visibility, so it must stay after the arrow is set above.
        if (iv_item_next.getVisibility() == View.GONE) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        }
        tv_item_value.setLayoutParams(layoutParams);
        img_red_dot.setVisibility(item.isShowRedDot ? View.VISIBLE : View.GONE);
    }

    /**
     * A hidden row keeps its place in the list but takes no space.
     */
    private void setVisibility(boolean isVisible) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isVisible) {
            // Restoring the size undoes the zero width and height that a hidden bind may have left
            // on this recycled view.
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
