package cn.selnorex.common.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.model.ShowParent;

/**
 * Group title row of a grouped settings list. The item view is the title TextView itself.
 */
public class TeamViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_team_title;

    public TeamViewHolder(TextView itemView) {
        super(itemView);
        tv_team_title = itemView;
    }

    /**
     * Shows the group's title; a group marked not to show takes no space.
     */
    public void update(ShowParent group) {
        tv_team_title.setText(group.title);
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (group.isShow) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            param.height = 0;
            itemView.setVisibility(View.GONE);
        }
        itemView.setLayoutParams(param);
    }
}
