/*
 * Shows the current month's real-time sport records. init inflates the layout and binds the views.
 * initData then calls loadDataToView, which sets the unit labels and queries the records from the
 * month start up to now on an IO thread. Back on the main thread, it fills the list, wires item
 * clicks to open the track activity, and writes the count and the distance and calorie totals.
 * Pausing asks UIManager to delete this UI class, and going back switches to ActivityUI.
 */
package cn.selnorex.common.view.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnorex.common.ExerciseTrackNBActivity;
import cn.selnorex.common.R;
import cn.selnorex.common.adapter.ExerciseNBAdapter;
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.DateUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 运动 NB
 */

public class ActivityExerciseNBUI extends BaseUI {

    private static final String TAG = "ActivityExerciseNBUI";

    private TextView mTextTotalDisatnce;
    private TextView mTextExecriseCount;
    private TextView mTextTotalKcal;
    private TextView mTextMonthDistance;
    private TextView mTextMonthExericseCount;
    private ListView mListExercise;
    private TextView mTextDistanceUnit;
    private TextView mTextMonthDistanceUnit;
    private ImageView mImgBack;

    public ActivityExerciseNBUI(Context context) {
        super(context);
    }

    @Override
    public void init() {

        // loadDataToView uses every field bound here, so init has to run before initData.
        middle = (ViewGroup) View.inflate(getContext(), R.layout.ui_activity_exercise_nb, null);
        mTextTotalDisatnce = (TextView) middle.findViewById(R.id.text_total_distance);
        mTextDistanceUnit = (TextView) middle.findViewById(R.id.text_distance_unit);
        mTextExecriseCount = (TextView) middle.findViewById(R.id.text_exercise_count);
        mTextTotalKcal = (TextView) middle.findViewById(R.id.text_total_kcal);
        mTextMonthDistance = (TextView) middle.findViewById(R.id.text_month_distance);
        mTextMonthExericseCount = (TextView) middle.findViewById(R.id.text_month_exercise_count);
        mListExercise = (ListView) middle.findViewById(R.id.list_exercise);
        mTextMonthDistanceUnit = (TextView) middle.findViewById(R.id.text_month_distance_unit);
        mImgBack = (ImageView) middle.findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
    }

    @Override
    public String getID() {
        return "ACTIVITY_NB_EXERCISE";
    }

    @Override
    public void initData() {
        super.initData();
        loadDataToView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the screen asks UIManager to delete this UI by its class.
        UIManager.INSTANCE.deleteUI(this.getClass());

    }

    @Override
    public void goBack() {
        super.goBack();
        // Runs the base goBack first, then switches the UIManager to ActivityUI.
        UIManager.INSTANCE.changeUI(ActivityUI.class);
    }

    @Override
    public void onActivityResume() {
        LogUtil.i(TAG, "onActivityResume");
        super.onActivityResume();
    }

    /**
     * 加载数据
     */
    private void loadDataToView() {
        // The unit labels are set right away, before the asynchronous query returns, so they show
        // even when no records exist.
        mTextDistanceUnit.setText(ActivityUtil.returnTotalDistanceUnit(pvSpCall));
        mTextMonthDistanceUnit.setText(ActivityUtil.returnKmOrMile(pvSpCall));
        // Both bounds are in seconds. The end is the current time, cast to int.
        int startTime = DateUtil.getCurrMonthStartTime();
        int endTime = (int) (System.currentTimeMillis() / 1000);
        // The range travels as a two-element array. subscribeOn runs the database call in map on
        // an IO thread, and observeOn delivers the result on the main thread so the views can be
        // touched.
        Observable.just(new int[]{startTime, endTime})
                .map(new Function<int[], List<RealTimeSportDB>>() {
                    @Override
                    public List<RealTimeSportDB> apply(int[] ints) throws Exception {
                        return pvDbCall.getRealTimeSportListByDesc(ints[0], ints[1]);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RealTimeSportDB>>() {
                               @Override
                               public void accept(final List<RealTimeSportDB> sportDBList) throws Exception {
                                   // A null or empty result leaves every view as it was, apart
                                   // from the unit labels.
                                   if (sportDBList != null && sportDBList.size() > 0) {

                                       ExerciseNBAdapter adapter = new ExerciseNBAdapter(getContext(), sportDBList);
                                       mListExercise.setAdapter(adapter);
                                       mListExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                               RealTimeSportDB sportDB = (RealTimeSportDB) parent.getItemAtPosition(position);
                                               // This cast requires the UI's context to be an
                                               // Activity; any other context throws
                                               // ClassCastException when an item is clicked.
                                               Activity hostActivity = (Activity) getContext();
                                               Intent intent = new Intent(hostActivity, ExerciseTrackNBActivity.class);
                                               intent.putExtra("exercise_name", pvSpCall.getName());
                                               // putExtra with a record object needs
                                               // RealTimeSportDB to be Serializable or Parcelable.
                                               intent.putExtra("exercise_data", sportDB);
                                               hostActivity.startActivity(intent);

                                           }
                                       });
                                       mTextExecriseCount.setText(String.valueOf(sportDBList.size()));
                                       mTextMonthExericseCount.setText(String.valueOf(sportDBList.size()));
                                       int totalDistance = 0;   //距离按整型（×100）累加
                                       int totalKcal = 0;
                                       for (RealTimeSportDB itemRealTimeSport : sportDBList) {

                                           // The compound assignment narrows the product to int
                                           // and drops any fraction: a distance of 2.5 adds 250.
                                           totalDistance += (ActivityUtil.returnDistanceValueWithTwo(itemRealTimeSport.getDistance()) * 100);
                                           // Raw values are summed first and divided once,
                                           // e.g. 1500 and 1500 add up to 3.
                                           totalKcal += itemRealTimeSport.getCalories();
                                       }
                                       LogUtil.i(TAG, "loadDataToView->totalDistance:" + totalDistance);
                                       LogUtil.i(TAG, "loadDataToView->totalKcal:" + totalKcal);
                                       // Dividing by 100f restores two decimals: 250 plus 123
                                       // gives 373, shown as 3.73.
                                       mTextTotalDisatnce.setText(String.valueOf(totalDistance / 100f));
                                       mTextMonthDistance.setText(String.valueOf(totalDistance / 100f));
                                       // Integer division truncates, so a sum of 3999 shows as 3.
                                       mTextTotalKcal.setText(String.valueOf(totalKcal / 1000));
                                       // This formatted text replaces the plain count written to
                                       // the same view a few lines above.
                                       mTextMonthExericseCount.setText(String.format(getContext().getString(R.string.s_curr_month_exercise_count), Integer.valueOf(sportDBList.size())));


                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            // The error handler is empty, so a failed query leaves the views
                            // unchanged.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        });
    }


    @Override
    public void onClick(View v) {
        // Only the back image is wired to this listener.
        int id = v.getId();
        if (id == R.id.img_back) {
            goBack();
        }

    }
}
