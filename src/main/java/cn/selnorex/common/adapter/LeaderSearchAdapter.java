/*
 * Shows search results as rows with an avatar, a name and a follow/unfollow button. A JoinModel
 * whose isFriend is -1 counts as not followed. Tapping follow calls followFriend with the user's
 * own DDID and the target's ddId. A response sets isFriend to 1 and, when the response is a
 * FollowFriendNet, stores its memberId. Tapping unfollow calls handleFriend with that memberId and
 * action 3, and a success sets isFriend back to -1. Either change is shown by rebinding through
 * notifyDataSetChanged.
 */
package cn.selnorex.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.JoinModel;
import cn.selnorex.server.mode.base.BaseResponse;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LeaderSearchAdapter extends ArrayAdapter<JoinModel> {
    private static final String TAG = LeaderSearchAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    public LeaderSearchAdapter(@NonNull Context context, @NonNull List<JoinModel> objects) {
        super(context, R.layout.adapter_leader_board_search, objects);
        mInflater = LayoutInflater.from(context);
        // Fresco must be initialized before a SimpleDraweeView is inflated; the guard skips
        // initializing it again when another adapter has already done so.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View itemView = convertView == null ? mInflater.inflate(R.layout.adapter_leader_board_search, parent, false) : convertView;
        // The holder caches the three child views on first inflate, so recycled rows skip
        // findViewById.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            holder.imgHeadPhoto = (SimpleDraweeView) itemView.findViewById(R.id.img_head_photo);
            holder.textName = (TextView) itemView.findViewById(R.id.text_name);
            holder.textFollow = (TextView) itemView.findViewById(R.id.text_follow);
            itemView.setTag(holder);
        }

        final JoinModel joinModel = getItem(position);
        if(joinModel != null) {
            GenericDraweeHierarchy hierarchy = holder.imgHeadPhoto.getHierarchy();
            // A gender of -1 or 0 selects the male placeholder; any other value selects the female
            // one. The placeholder shows until the image at the URL has loaded.
            hierarchy.setPlaceholderImage(joinModel.gender == -1 || joinModel.gender == 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel);
            // The avatar URL is built by appending the model's iconUrl to Urls.HOST.
            holder.imgHeadPhoto.setImageURI(Urls.HOST + joinModel.iconUrl);
            holder.textName.setText(joinModel.userName);
            // The label and background share one test, so the button reads "follow" only while
            // isFriend is -1 and "unfollow" for every other value.
            holder.textFollow.setText(joinModel.isFriend == -1 ? R.string.s_follow : R.string.s_unfollow);
            holder.textFollow.setBackgroundResource(joinModel.isFriend == -1 ? R.drawable.follow_text_back : R.drawable.unfollow_text_back);
            // The listener is set again on every bind and captures this position's model, so a
            // recycled row acts on the user it currently shows.
            holder.textFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (joinModel.isFriend == -1) {
                        if (ToolUtil.showNetResult(getContext())) {
                            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                            int myDdid = PSP.INSTANCE.getDDID();
                            PServer.INSTANCE.followFriend(new PVServerCallback() {
                                @Override
                                public void onSuccess(RequestType requestType) {

                                    LogUtil.i(TAG, "onSuccess 0");
                                }

                                @Override
                                public void onSuccess(BaseResponse baseResponse, RequestType requestType) {

                                    LogUtil.i(TAG, "onSuccess 1");
                                    ViewUtil.showToastSuccess(getContext());
                                    // isFriend becomes 1 before the response type is checked, so
                                    // the row flips to "unfollow" even when no memberId arrives;
                                    // memberId then keeps its earlier value.
                                    joinModel.isFriend = 1;
                                    if (baseResponse != null && baseResponse instanceof FollowFriendNet) {
                                        FollowFriendNet followFriendNet = (FollowFriendNet) baseResponse;
                                        joinModel.memberId = followFriendNet.memberId;
                                    }
                                    // A rebind redraws the label and background from the updated
                                    // isFriend.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(RequestType requestType, int responseCode, String message) {
                                    LogUtil.i(TAG, "onFail");
                                    ViewUtil.showToastFailed(getContext());
                                }
                            }, myDdid, joinModel.ddId);
                        }
                    } else {
                        if (ToolUtil.showNetResult(getContext())) {
                            DialogUtil.showProgressDialog(getContext(), getContext().getString(R.string.s_loading), false, false);
                            LogUtil.i(TAG, "delete friend");
                            // Unfollowing sends the stored memberId, which a follow done in this
                            // list fills in, together with action 3.
                            PServer.INSTANCE.handleFriend(new PVServerCallback() {
                                @Override
                                public void onSuccess(RequestType requestType) {
                                    LogUtil.i(TAG, "cancle follow succ 0");
                                    ViewUtil.showToastSuccess(getContext());
                                    joinModel.isFriend = -1;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onSuccess(BaseResponse baseResponse, RequestType requestType) {
                                    // This variant is only logged and leaves isFriend unchanged.
                                    LogUtil.i(TAG, "cancle follow succ 1");

                                }

                                @Override
                                public void onFail(RequestType requestType, int responseCode, String message) {
                                    LogUtil.i(TAG, "cancle follow fail");
                                    // On failure isFriend keeps its value, so the button keeps its
                                    // current label.
                                    ViewUtil.showToastFailed(getContext());
                                }
                            }, joinModel.memberId, 3);
                        }
                    }
                }
            });
        }
        return itemView;
    }

    class ViewHolder {
        SimpleDraweeView imgHeadPhoto;
        TextView textName;
        TextView textFollow;
    }
}
