/*
 * Inflates the exercise track screen and keeps references to its distance, distance unit, time,
 * step and calorie text views and its back image. Both the back image and goBack lead to
 * ActivityExerciseNBUI through UIManager. init fills the inherited middle field, so it must run
 * before any cached view is used. The lifecycle overrides only pass through to BaseUI.
 */
package cn.selnorex.common.view.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;

public class ExerciseTrackNBUI extends BaseUI {
    private static final String TAG = ExerciseTrackNBUI.class.getSimpleName();
    private TextView mTextDistance;
    private TextView mTextDistanceUnit;
    private TextView mTextUseTime;
    private TextView mTextStep;
    private TextView mTextKcal;
    private ImageView mImgBack;

    public ExerciseTrackNBUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The layout is inflated with no parent, so the root's XML layout params are not applied;
        // the result becomes the inherited middle view.
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_exercise_track_nb, null);
        mTextDistance = (TextView) middle.findViewById(R.id.text_distance);
        mTextDistanceUnit = (TextView) middle.findViewById(R.id.text_distance_unit);
        mTextUseTime = (TextView) middle.findViewById(R.id.text_use_time);
        mTextStep = (TextView) middle.findViewById(R.id.text_step);
        mTextKcal = (TextView) middle.findViewById(R.id.text_kcal);
        mImgBack = (ImageView) middle.findViewById(R.id.img_back);
        // The UI itself is the click listener, so taps on the back image reach onClick below.
        mImgBack.setOnClickListener(this);
    }

    @Override
    public String getID() {
        // Constant identifier for this screen; every call returns the same string.
        return "EXERCISE_TRACK_NB";
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void goBack() {
        // Going back switches through the shared UIManager singleton rather than finishing an
        // Android activity.
        UIManager.INSTANCE.changeUI(ActivityExerciseNBUI.class);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; clicks from any other view do nothing.
        if (v.getId() == R.id.img_back) {
            goBack();
        }
    }
}
