/*
 * Lays out watch widgets four per row; each slot is shown or hidden from its WidgetItem and tagged
 * with a flat index. A click on a slot's image flips that item's isClick flag in the model. It
 * then swaps the image between the selected and normal resources, and reports the flat index to
 * the listener. Because the flag lives in the shared model objects, a later rebind shows the same
 * toggled state. Hidden slots are tagged -1 and their clicks are never forwarded.
 */
package cn.selnorex.common.view.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.WatchWidget;
import cn.selnorex.common.model.WidgetItem;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchWidgetRecyclerAdapter extends RecyclerView.Adapter<WatchWidgetRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Assigned the caller's list reference by the constructor; onClick reads rows from it to find
     * the item to toggle.
     */
    private List<WatchWidget> watchScales = new ArrayList<>();

    public WatchWidgetRecyclerAdapter(List<WatchWidget> watchScales) {
        this.watchScales = watchScales;
    }

    private static final String TAG = "WatchWidgetRecyclerAdap";

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four slot images share this adapter as click listener, attached once when the holder
        // is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wg_watch_face_widget, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.iv_watch_face_widget_one.setOnClickListener(this);
        myViewHolder.iv_watch_face_widget_two.setOnClickListener(this);
        myViewHolder.iv_watch_face_widget_three.setOnClickListener(this);
        myViewHolder.iv_watch_face_widget_four.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WatchWidget watchWidget = watchScales.get(position);

        LogUtil.i(TAG, "pre---142---position---tag: " + position);
        // four widgets per row; onClick decodes the tag with / 4 and % 4
        updateWidgetShow(watchWidget.itemOne, holder.ll_watch_face_widget_one, holder.iv_watch_face_widget_one, holder.tv_watch_face_widget_one, position * 4);
        updateWidgetShow(watchWidget.itemTwo, holder.ll_watch_face_widget_two, holder.iv_watch_face_widget_two, holder.tv_watch_face_widget_two, (position * 4) + 1);
        updateWidgetShow(watchWidget.itemThree, holder.ll_watch_face_widget_three, holder.iv_watch_face_widget_three, holder.tv_watch_face_widget_three, (position * 4) + 2);
        updateWidgetShow(watchWidget.itemFour, holder.ll_watch_face_widget_four, holder.iv_watch_face_widget_four, holder.tv_watch_face_widget_four, (position * 4) + 3);
    }

    @Override
    public int getItemCount() {
        return watchScales.size();
    }

    private void updateWidgetShow(WidgetItem widgetItem, LinearLayout linearLayout, ImageView imageView, TextView textView, int position) {
        // A slot is shown only for a non-null item whose isEmpty is false, and INVISIBLE keeps the
        // remaining slots in their positions.
        boolean isShow = widgetItem != null && !widgetItem.isEmpty;
        linearLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if(isShow){
            // The image is chosen from isClick so that a toggled slot stays selected after
            // recycling or scrolling.
            imageView.setImageResource(widgetItem.isClick ? widgetItem.selectId : widgetItem.normalId);
            imageView.setTag(position);
            textView.setText(widgetItem.textId);
        }else{
            // Marks the slot as not clickable through onClick. For example, an empty itemThree on
            // row 1 gets -1 instead of 6.
            imageView.setTag(-1);
        }
    }

    public int clickAllNum = 0;

    @Override
    public void onClick(View v) {
        // The cast unboxes the tag that updateWidgetShow set, which is either a flat index or -1.
        int position = (int) v.getTag();
        LogUtil.i(TAG, "142---position---tag: " + position);
        if (clickListener != null && position >= 0) {
            // All four registered views are ImageViews, so every click that gets past the check
            // toggles before it is reported.
            if (v instanceof ImageView) {
                ImageView imageView = (ImageView) v;
                // For example, tag 6 decodes to row 1, slot 2, which is itemThree. The item is not
                // null here, because only shown items get a non-negative tag.
                WatchWidget watchWidget = watchScales.get(position / 4);
                switch (position % 4){
                    case 0:
                        resetWidgetItemImageView(imageView, watchWidget.itemOne);
                        break;
                    case 1:
                        resetWidgetItemImageView(imageView, watchWidget.itemTwo);
                        break;
                    case 2:
                        resetWidgetItemImageView(imageView, watchWidget.itemThree);
                        break;
                    case 3:
                        resetWidgetItemImageView(imageView, watchWidget.itemFour);
                        break;
                    default:
                        break;
                }
            }
            // The listener is called after the toggle, so it sees the updated isClick value.
            clickListener.onItemClick(v, position);
        }
    }

    /**
     * Flips the model flag and redraws this one image directly, with no adapter notification,
     * keeping model and view in step.
     */
    private void resetWidgetItemImageView(ImageView imageView, WidgetItem one) {
        one.isClick = !one.isClick;
        imageView.setImageResource(one.isClick ? one.selectId : one.normalId);
    }

    /**
     * Null until setOnRecyclerItemClickListener runs, and onClick does nothing while it is null,
     * not even the toggle.
     */
    private OnRecyclerItemClickListener clickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_watch_face_widget_one;
        LinearLayout ll_watch_face_widget_two;
        LinearLayout ll_watch_face_widget_three;
        LinearLayout ll_watch_face_widget_four;

        ImageView iv_watch_face_widget_one;
        ImageView iv_watch_face_widget_two;
        ImageView iv_watch_face_widget_three;
        ImageView iv_watch_face_widget_four;

        TextView tv_watch_face_widget_one;
        TextView tv_watch_face_widget_two;
        TextView tv_watch_face_widget_three;
        TextView tv_watch_face_widget_four;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_watch_face_widget_one = (LinearLayout) itemView.findViewById(R.id.ll_watch_face_widget_one);
            ll_watch_face_widget_two = (LinearLayout) itemView.findViewById(R.id.ll_watch_face_widget_two);
            ll_watch_face_widget_three = (LinearLayout) itemView.findViewById(R.id.ll_watch_face_widget_three);
            ll_watch_face_widget_four = (LinearLayout) itemView.findViewById(R.id.ll_watch_face_widget_four);

            iv_watch_face_widget_one = (ImageView) itemView.findViewById(R.id.iv_watch_face_widget_one);
            iv_watch_face_widget_two = (ImageView) itemView.findViewById(R.id.iv_watch_face_widget_two);
            iv_watch_face_widget_three = (ImageView) itemView.findViewById(R.id.iv_watch_face_widget_three);
            iv_watch_face_widget_four = (ImageView) itemView.findViewById(R.id.iv_watch_face_widget_four);

            tv_watch_face_widget_one = (TextView) itemView.findViewById(R.id.tv_watch_face_widget_one);
            tv_watch_face_widget_two = (TextView) itemView.findViewById(R.id.tv_watch_face_widget_two);
            tv_watch_face_widget_three = (TextView) itemView.findViewById(R.id.tv_watch_face_widget_three);
            tv_watch_face_widget_four = (TextView) itemView.findViewById(R.id.tv_watch_face_widget_four);
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        clickListener = listener;
    }
}
