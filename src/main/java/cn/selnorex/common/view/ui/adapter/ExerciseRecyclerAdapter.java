/*
 * Binds each exercise record to one row of item_exercise_recycler. onCreate inflates the row and
 * caches its views in ExerciseViewHolder. onBind then fills those views from an ExerciseBean,
 * using the context inherited from BaseRecyclerAdapter. The row's marker image depends only on
 * position, and the type label comes from a fixed table indexed by exerciseType. Each metric block
 * is shown or hidden by the sign of its value, and all numeric text is passed through
 * ToolUtil.returnFormatNum as a string.
 */
package cn.selnorex.common.view.ui.adapter;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.ExerciseBean;
import cn.selnorex.common.utils.ToolUtil;

public class ExerciseRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * String resources for the type label, indexed directly by ExerciseBean.exerciseType, so the
     * order of entries is the mapping: type 0 shows s_record_workouts, type 2 shows s_running and
     * type 9 shows s_sitting_quietly.
     */
    private int[] typeArray = new int[]{R.string.s_record_workouts,
            R.string.s_walking,
            R.string.s_running,
            R.string.s_sit_upa,
            R.string.s_swimming,
            R.string.s_riding,
            R.string.s_climbing_stairs,
            R.string.s_mountain_climbing,
            R.string.s_quiet_standing,
            R.string.s_sitting_quietly
    };

    @Override
    public void onBind(final RecyclerView.ViewHolder viewHolder, int realPosition, Object data) {
        if (viewHolder instanceof ExerciseViewHolder) {
            ExerciseViewHolder holder = (ExerciseViewHolder) viewHolder;
            ExerciseBean bean = (ExerciseBean) data;
            // Only realPosition 0 gets exercise_round_current and every later row gets
            // exercise_round_last. The marker therefore depends on where the row sits and must be
            // set again on each bind.
            holder.iv_item_exercise_point.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), realPosition == 0 ? R.mipmap.exercise_round_current : R.mipmap.exercise_round_last));
            holder.tv_item_exercise_time.setText(bean.time);
            // A type outside the table, such as -1 or 10 with these ten entries, shows an empty
            // label instead of throwing. The label is written on every bind, so a reused holder
            // never keeps the previous type.
            holder.tv_item_exercise_type.setText((bean.exerciseType >= 0 && bean.exerciseType < typeArray.length) ? context.getString(typeArray[bean.exerciseType]) : "");
            // A negative value hides the whole step block, while 0 and above show it. The text is
            // written even when hidden, so a recycled row does not carry another bean's number.
            holder.ll_item_exercise_step.setVisibility(bean.step >= 0 ? View.VISIBLE : View.GONE);
            holder.tv_item_exercise_step.setText(ToolUtil.returnFormatNum(String.valueOf(bean.step)));

            holder.ll_item_exercise_calories.setVisibility(bean.calories >= 0 ? View.VISIBLE : View.GONE);
            holder.tv_item_exercise_calories.setText(ToolUtil.returnFormatNum(String.valueOf(bean.calories)));

            holder.ll_item_exercise_distance.setVisibility(bean.distance >= 0 ? View.VISIBLE : View.GONE);
            holder.tv_item_exercise_distance.setText(ToolUtil.returnFormatNum(String.valueOf(bean.distance)));

            holder.ll_item_exercise_sport_time.setVisibility(bean.sportTime >= 0 ? View.VISIBLE : View.GONE);
            holder.tv_item_exercise_sport_time.setText(ToolUtil.returnFormatNum(String.valueOf(bean.sportTime)));

            // Unlike the other metrics, heart rate also hides at zero: only values above 0 are
            // shown, and the literal suffix avg is appended, so 72 shows as the formatted 72
            // followed by avg.
            holder.ll_item_exercise_heart_rate.setVisibility(bean.heartRate > 0 ? View.VISIBLE : View.GONE);
            holder.tv_item_exercise_heart_rate.setText(ToolUtil.returnFormatNum(String.valueOf(bean.heartRate)) + "avg");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Every row uses this one layout whatever the viewType. Inflating against the parent
        // without attaching leaves it to RecyclerView to add the view.
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exercise_recycler, parent, false));
    }

    /**
     * Looks up every row view once, so onBind can set them without repeated findViewById calls.
     * Each ll_ view is the block onBind hides, and the matching tv_ view holds its number.
     */
    private class ExerciseViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        ImageView iv_item_exercise_point;
        TextView tv_item_exercise_time;
        TextView tv_item_exercise_type;

        LinearLayout ll_item_exercise_step;
        TextView tv_item_exercise_step;

        LinearLayout ll_item_exercise_calories;
        TextView tv_item_exercise_calories;

        LinearLayout ll_item_exercise_distance;
        TextView tv_item_exercise_distance;

        LinearLayout ll_item_exercise_sport_time;
        TextView tv_item_exercise_sport_time;

        LinearLayout ll_item_exercise_heart_rate;
        TextView tv_item_exercise_heart_rate;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            iv_item_exercise_point = itemView.findViewById(R.id.iv_item_exercise_point);
            tv_item_exercise_time = itemView.findViewById(R.id.tv_item_exercise_time);
            tv_item_exercise_type = itemView.findViewById(R.id.tv_item_exercise_type);

            ll_item_exercise_step = itemView.findViewById(R.id.ll_item_exercise_step);
            ll_item_exercise_calories = itemView.findViewById(R.id.ll_item_exercise_calories);
            ll_item_exercise_distance = itemView.findViewById(R.id.ll_item_exercise_distance);
            ll_item_exercise_sport_time = itemView.findViewById(R.id.ll_item_exercise_sport_time);
            ll_item_exercise_heart_rate = itemView.findViewById(R.id.ll_item_exercise_heart_rate);

            tv_item_exercise_step = itemView.findViewById(R.id.tv_item_exercise_step);
            tv_item_exercise_calories = itemView.findViewById(R.id.tv_item_exercise_calories);
            tv_item_exercise_distance = itemView.findViewById(R.id.tv_item_exercise_distance);
            tv_item_exercise_sport_time = itemView.findViewById(R.id.tv_item_exercise_sport_time);
            tv_item_exercise_heart_rate = itemView.findViewById(R.id.tv_item_exercise_heart_rate);
        }
    }
}
