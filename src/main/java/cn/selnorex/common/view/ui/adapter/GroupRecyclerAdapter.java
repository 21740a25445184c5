/*
 * Lays out groups as flat list positions, each group as one title row followed by its child rows,
 * with an optional blank footer after the last group. getItemCount, getItemViewType,
 * onBindViewHolder and the click handlers all map a position back to {group, child} through
 * locate, which walks the groups and asks the subclass for each group's child count on every call.
 * Title rows are plain TextViews built in code, child rows and the footer are inflated from
 * layouts, and binding is passed on to the subclass with group and child indexes. Child-row and
 * toggle clicks go to the OnChildClickListener, if one is set.
 */
package cn.selnorex.common.view.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.holder.EmptyFooterViewHolder;
import cn.selnorex.common.holder.MemberViewHolder;
import cn.selnorex.common.holder.TeamViewHolder;
import cn.selnorex.common.listener.OnChildClickListener;
import cn.selnorex.common.utils.UnitUtil;

import java.util.List;

/**
 * Grouped list: each group is a title row followed by its child rows, with an optional blank footer
 * at the end. The rows are TeamViewHolder, MemberViewHolder and EmptyFooterViewHolder; subclasses
 * say how many children a group has and bind the rows.
 */
public abstract class GroupRecyclerAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder, FVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Kept as given, not copied; counts and positions are recomputed from it on every call, so
     * after changing it the caller must notify the adapter.
     */
    private List<G> groups;
    private boolean hasFooter;
    private OnChildClickListener onChildClickListener;

    public GroupRecyclerAdapter(List<G> groups) {
        this.groups = groups;
    }

    protected abstract int getChildCount(G group);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void addFooterView(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: groups with 2 and 3 children give (1+2)+(1+3) = 7 rows, plus 1 for the footer =
        // 8.
        int count = 0;
        for (G group : groups) {
            count += 1 + getChildCount(group);
        }
        return count + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int[] groupChild = locate(position);
        // locate returns null only past the last group's rows, which is where the footer sits when
        // hasFooter is set.
        if (groupChild == null) {
            return TYPE_FOOTER;
        }
        return groupChild[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    /**
     * {group, child} of a list position, child -1 for the group's title row; null for the footer.
     */
    private int[] locate(int position) {
        // Example with group sizes 3 and 4: position 0 gives {0,-1} (title), 2 gives {0,1}, 3
        // gives {1,-1}, 6 gives {1,2}, 7 gives null.
        int start = 0;
        for (int g = 0; g < groups.size(); g++) {
            int size = 1 + getChildCount(groups.get(g));
            if (position < start + size) {
                return new int[]{g, position - start - 1};
            }
            start += size;
        }
        // Also reached when there are no groups at all.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            TextView title = new TextView(parent.getContext());
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 16dp on the sides and top, half of it (8dp) below the title.
            int padding = UnitUtil.dp2px(parent.getContext(), 16);
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            return new TeamViewHolder(title);
        }
        if (viewType == TYPE_FOOTER) {
            return new EmptyFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member_footer, parent, false));
        }
        final MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member, parent, false));
        // The row and its toggle report the row's group and child, read at click time.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows rows that have moved; if the
                // holder has no position (-1), locate returns {0,-2} for the first group, or null
                // with no groups, and the check below ignores the click.
                int[] groupChild = locate(holder.getAdapterPosition());
                if (onChildClickListener != null && groupChild != null && groupChild[1] >= 0) {
                    onChildClickListener.onChildClick(v, groupChild[0], groupChild[1]);
                }
            }
        });
        holder.tb_item_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] groupChild = locate(holder.getAdapterPosition());
                if (onChildClickListener != null && groupChild != null && groupChild[1] >= 0) {
                    onChildClickListener.onToggleClick(v, groupChild[0], groupChild[1]);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on onCreateViewHolder having built the holder type that matches this
        // position's view type.
        int[] groupChild = locate(position);
        if (groupChild == null) {
            return;
        }
        if (groupChild[1] < 0) {
            onBindGroupViewHolder((GVH) holder, groupChild[0]);
        } else {
            onBindChildViewHolder((CVH) holder, groupChild[0], groupChild[1]);
        }
    }
}
