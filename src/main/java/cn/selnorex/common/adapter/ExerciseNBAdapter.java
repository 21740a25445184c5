/*
 * Shows one row per stored sport record with its start time, sport duration, distance, distance
 * unit and calories. Each bind looks up the row's text views again, since no holder is cached. The
 * labels are formatted through DateUtil and ActivityUtil, and the unit preference is read from
 * PSP.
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
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.DateUtil;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.implement.PSP;

import java.util.List;

public class ExerciseNBAdapter extends ArrayAdapter<RealTimeSportDB> {
    private LayoutInflater mInflater;
    private List<RealTimeSportDB> mObjects;
    public ExerciseNBAdapter(@NonNull Context context, @NonNull List<RealTimeSportDB> objects) {
        super(context, R.layout.adapter_exercise_nb, objects);
        mObjects = objects;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View itemView = convertView == null ? mInflater.inflate(R.layout.adapter_exercise_nb, parent, false) : convertView;
        TextView textStartTime = (TextView) itemView.findViewById(R.id.text_start_time);
        TextView textSportTime = (TextView) itemView.findViewById(R.id.text_sport_time);
        TextView textDistance = (TextView) itemView.findViewById(R.id.text_distance);
        TextView textDistanceUnit = (TextView) itemView.findViewById(R.id.text_distance_unit);
        TextView textKcal = (TextView) itemView.findViewById(R.id.text_kcal);
        // The unit label is taken from the stored preference on every bind, before the null check,
        // so it is set even when the item is null.
        textDistanceUnit.setText(ActivityUtil.returnKmOrMile(PSP.INSTANCE));

        RealTimeSportDB itemSportDB = getItem(position);
        if(itemSportDB != null) {
            // The start-time label is formatted by DateUtil from the record's end timestamp.
            textStartTime.setText(DateUtil.getNBExerciseStartTime(getContext(), itemSportDB.getEndTimeStamp()));
            textSportTime.setText(DateUtil.getNBExerciseSportTime(getContext(), itemSportDB.getSportTime()));
            // Distance goes through ActivityUtil.returnDistanceValueWithTwo before it is turned
            // into text, so it matches the unit chosen above.
            textDistance.setText(String.valueOf(ActivityUtil.returnDistanceValueWithTwo(itemSportDB.getDistance())));
            // The stored calorie value is divided by 1000 before display.
            textKcal.setText(String.valueOf(itemSportDB.getCalories() / 1000));
        }
        return itemView;
    }
}
