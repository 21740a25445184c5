/*
 * Shows today's leaderboard as ranked rows with a rank number, step count, avatar and name. The
 * first row shows a champion icon in place of its number. Row child views are cached in a holder
 * stored as the row's tag. Fresco is initialized in the constructor when needed, because the
 * avatar is a SimpleDraweeView.
 */
package cn.selnorex.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.Leard.LeardTodayModel;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LeaderboardAdapter extends ArrayAdapter<LeardTodayModel> {
    private LayoutInflater mInflater;
    private static final String TAG = "LeaderboardAdapter";

    public LeaderboardAdapter(@NonNull Context context, @NonNull List<LeardTodayModel> objects) {
        super(context, R.layout.adapter_leader_board, objects);
        mInflater = LayoutInflater.from(context);
        // Fresco must be ready before the row layout with its SimpleDraweeView is inflated; the
        // check avoids a second initialization.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View itemView = convertView == null ? mInflater.inflate(R.layout.adapter_leader_board, parent, false) : convertView;
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.textOrder = (TextView) itemView.findViewById(R.id.text_order);
            holder.imgChapion = (ImageView) itemView.findViewById(R.id.img_champion);
            holder.imgHeadPhoto = (SimpleDraweeView) itemView.findViewById(R.id.img_head_photo);
            holder.textStep = (TextView) itemView.findViewById(R.id.text_step);
            holder.textName = (TextView) itemView.findViewById(R.id.text_name);
            itemView.setTag(holder);
        }

        LeardTodayModel itemLeard = getItem(position);
        // The rank comes from the list position, not from the model: position 0 shows "1",
        // position 4 shows "5". It is set before the null check, so even rows without data are
        // numbered.
        holder.textOrder.setText(position + 1 + "");
        if (itemLeard != null) {
            holder.textStep.setText(itemLeard.sportsStep + "");
            GenericDraweeHierarchy hierarchy = holder.imgHeadPhoto.getHierarchy();
            // Only gender 0 selects the male placeholder; every other value, including -1, selects
            // the female one.
            hierarchy.setPlaceholderImage(itemLeard.gender == 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel);
            LogUtil.i(TAG, "itemLeard.gender: " + itemLeard.gender);
            // The avatar URL is Urls.HOST followed by the model's iconUrl.
            holder.imgHeadPhoto.setImageURI(Urls.HOST + itemLeard.iconUrl);
            holder.textName.setText(itemLeard.userName);
            // Both branches set both visibilities because rows are recycled; a row that once
            // showed the champion icon would otherwise keep it at a lower rank.
            if (position == 0) {
                holder.imgChapion.setVisibility(View.VISIBLE);
                holder.textOrder.setVisibility(View.GONE);
                holder.imgChapion.setImageResource(R.mipmap.leaderboard_icon_one);
            } else {
                holder.textOrder.setVisibility(View.VISIBLE);
                holder.imgChapion.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    class ViewHolder {
        TextView textOrder;
        ImageView imgChapion;
        SimpleDraweeView imgHeadPhoto;
        TextView textStep;
        TextView textName;
    }
}
