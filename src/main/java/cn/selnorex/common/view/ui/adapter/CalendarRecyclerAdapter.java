/*
 * Lays out a month grid of DayBean cells. Each cell shows the day number, colours chosen by the
 * bean's property code, and an icon when hasRealTimeSport is set. Taps on a date's text go to an
 * OnChildClickListener with child group 0 and the cell's position. While binding, the adapter
 * records the position of the selected day (property 3) in lastPosition, which callers read with
 * getLastPosition.
 */
package cn.selnorex.common.view.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.listener.OnChildClickListener;
import cn.selnorex.common.model.DayBean;

import java.util.List;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter<CalendarRecyclerAdapter.MyViewHolder> {
    private OnChildClickListener onChildClickListener;
    private LayoutInflater inflater;
    private Context context;
    private int colorId;
    private List<DayBean> lists;
    /**
     * Holds the last bound position whose property was 3; it starts at 0 and is not reset when a
     * bind pass meets no selected day.
     */
    private int lastPosition;

    public CalendarRecyclerAdapter(Context context, List<DayBean> lists, int colorId) {
        this.context = context;
        this.lists = lists;
        this.colorId = colorId;
        // colorId is a resource id used as the selected day's background.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.wg_calendar_date_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        holder.tv_wg_calendar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    // The group argument is always 0; the child index is the position tag set in
                    // onBindViewHolder.
                    onChildClickListener.onChildClick(view, 0, (Integer) view.getTag());
                }
            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DayBean bean = lists.get(position);
        // property 3: selected day; 1 and 4: days drawn in the "other month" colour
        if (bean.property == 3) {
            // For example, if position 17 has property 3, getLastPosition returns 17 once that
            // cell has been bound.
            lastPosition = position;
            holder.tv_wg_calendar_date.setTextColor(Color.WHITE);
            holder.tv_wg_calendar_date.setBackgroundResource(colorId);
        } else if (bean.property == 1 || bean.property == 4) {
            holder.tv_wg_calendar_date.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_uncurrent_month));
            holder.tv_wg_calendar_date.setBackgroundColor(Color.WHITE);
        } else {
            // Every property value other than 1, 3 and 4 ends up here with the normal text colour.
            holder.tv_wg_calendar_date.setTextColor(ContextCompat.getColor(context, R.color.colorTextSelect));
            holder.tv_wg_calendar_date.setBackgroundColor(Color.WHITE);
        }

        // The icon is GONE, not INVISIBLE, when the day has no real-time sport.
        holder.iv_wg_calendar_date.setVisibility(bean.hasRealTimeSport?View.VISIBLE:View.GONE);

        // The tag is rewritten on each bind, so a recycled view reports its current position when
        // tapped.
        holder.tv_wg_calendar_date.setTag(position);
        holder.tv_wg_calendar_date.setText(String.valueOf(bean.day));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_wg_calendar_date;
        ImageView iv_wg_calendar_date;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_wg_calendar_date = (TextView) itemView.findViewById(R.id.tv_wg_calendar_date);
            iv_wg_calendar_date = (ImageView) itemView.findViewById(R.id.iv_wg_calendar_date);
        }
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public int getLastPosition() {
        return lastPosition;
    }
}
