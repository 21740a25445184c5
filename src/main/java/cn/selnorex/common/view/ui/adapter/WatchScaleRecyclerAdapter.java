/*
 * Shows watch-face images two per row, a left and a right image, each a WatchFacesImage with a
 * checked state taken from the WatchScale model. Each image is tagged with a flat index: row times
 * two for the left image, plus one for the right. A click on either image passes that flat index
 * to the registered listener, if one is set. A right image whose id is not positive is hidden.
 */
package cn.selnorex.common.view.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.WatchScale;
import cn.selnorex.common.view.ui.widget.WatchFacesImage;

import java.util.ArrayList;
import java.util.List;

public class WatchScaleRecyclerAdapter extends RecyclerView.Adapter<WatchScaleRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show up after the adapter is notified.
     */
    private List<WatchScale> watchScales = new ArrayList<>();

    public WatchScaleRecyclerAdapter(List<WatchScale> watchScales) {
        this.watchScales = watchScales;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context; both images get this adapter as their click
        // listener, once per holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wg_watch_face_scale, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.mWatchFaceImageLeft.setOnClickListener(this);
        myViewHolder.mWatchFaceImageRight.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WatchScale watchScale = watchScales.get(position);
        // INVISIBLE rather than GONE keeps the left image in place. For example, a row with
        // imageIdRight 0 hides the right image, yet it is still given an image and a tag.
        holder.mWatchFaceImageRight.setVisibility(watchScale.imageIdRight > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.mWatchFaceImageRight.setImage(watchScale.imageIdRight);
        holder.mWatchFaceImageLeft.setImage(watchScale.imageIdLeft);

        // The checked state comes from the model on every bind, so recycled holders do not keep a
        // previous row's selection.
        holder.mWatchFaceImageLeft.setChecked(watchScale.isSelectLeft);
        holder.mWatchFaceImageRight.setChecked(watchScale.isSelectRight);

        // For example, row 3 tags its left image 6 and its right image 7, so the listener receives
        // one index across all images.
        holder.mWatchFaceImageLeft.setTag(position * 2);
        holder.mWatchFaceImageRight.setTag((position * 2) + 1);
    }

    @Override
    public int getItemCount() {
        return watchScales.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the null check, so it must already be an Integer set by binding.
        int position = (int) v.getTag();
        if (clickListener != null && position >= 0) {
            clickListener.onItemClick(v, position);
        }
    }

    /**
     * Remains null until setOnRecyclerItemClickListener is called; clicks are dropped while it is
     * null.
     */
    private OnRecyclerItemClickListener clickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        WatchFacesImage mWatchFaceImageLeft;
        WatchFacesImage mWatchFaceImageRight;

        MyViewHolder(View itemView) {
            super(itemView);
            mWatchFaceImageLeft = (WatchFacesImage) itemView.findViewById(R.id.wfi_watch_face_scale_left);
            mWatchFaceImageRight = (WatchFacesImage) itemView.findViewById(R.id.wfi_watch_face_scale_right);
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        clickListener = listener;
    }
}
