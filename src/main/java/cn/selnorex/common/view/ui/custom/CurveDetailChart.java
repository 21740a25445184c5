/*
 * Turns activity records into a chart: each setData overload resets the span and buckets through
 * setSpan, keeps only records inside startSec..endSec, and either stores points for a curve or
 * sums values into hour or day buckets through addToBucket. onDraw then works out a value range
 * from the points, limit lines or bucket totals. It draws the baseline axis, the min/max labels
 * and the time labels, and then either a path or bars. All drawing state lives in fields written
 * by setData, so until setData runs the chart shows only an empty axis.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.selnorex.common.R;
import cn.selnorex.common.model.ActivityDetailPoint;
import cn.selnorex.db.mode.SportCacheDB;

/**
 * Detail chart of the activity screens over one day, week or month.
 * Sport totals (steps 0, distance 2, calories 3, sport time 4) and sleep (5) are drawn as bars,
 * one per hour for a day and one per day for a week or month. Heart rate and HRV (1) are drawn as
 * a curve through the points at their time, with dashed lines at the max/min limits (-1 = none).
 * Times are in seconds; the span is startSec..endSec.
 */
public class CurveDetailChart extends View {
    /**
     * Type codes passed in as sportType. They pick the colour, the conversion in sportValue and,
     * in the points overload, whether the data becomes a curve or bars.
     */
    private static final int TYPE_STEP = 0;
    private static final int TYPE_HEART_RATE = 1;
    private static final int TYPE_DISTANCE = 2;
    private static final int TYPE_CALORIES = 3;
    private static final int TYPE_SPORT_TIME = 4;
    private static final int TYPE_SLEEP = 5;

    /**
     * Shared by the axis, the curve and the bars, so onDraw sets its style, width and colour
     * before each use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private int mSportType;
    /**
     * 0 is a day (24 hourly buckets, hour labels); 1 is a week with every day labelled; any other
     * value labels every 7th day.
     */
    private int mDateType;
    private int mStartSec;
    private int mEndSec;
    /**
     * Number of day buckets for a week or month; setSpan never lets it fall below 1.
     */
    private int mDayCount = 1;
    /**
     * Set by setData: true draws mPoints as a path, false draws mBuckets as bars.
     */
    private boolean mIsCurve;
    /** bar mode: one value per hour (day) or per day (week/month) */
    private float[] mBuckets = new float[0];
    /** curve mode: time (sec) and value of each point, in time order */
    private final List<float[]> mPoints = new ArrayList<>();
    /**
     * Limit lines in value units, negative for none; onDraw also widens the value range to include
     * them.
     */
    private int mMaxLine = -1;
    private int mMinLine = -1;

    public CurveDetailChart(Context context) {
        this(context, null);
    }

    public CurveDetailChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveDetailChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(0xff888888);
        // Given in sp, so the labels follow the user's font scale.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(dp(1));
        // Dashes of 4dp drawn and 4dp skipped, used for the limit lines.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(4)}, 0));
    }

    /**
     * Heart rate / HRV (sportType 1, curve) or sleep (sportType 5, bars) points.
     *
     * @param maxLine upper limit line, -1 for none
     * @param minLine lower limit line, -1 for none
     */
    public void setData(List<ActivityDetailPoint> points, int sportType, int dateType, int startSec, int endSec,
                        int dayCount, int maxLine, int minLine) {
        setSpan(sportType, dateType, startSec, endSec, dayCount);
        mMaxLine = maxLine;
        mMinLine = minLine;
        // Only sleep is summed into bars here; every other type passed to this overload, not only
        // heart rate, becomes a curve.
        mIsCurve = sportType != TYPE_SLEEP;
        mPoints.clear();
        if (points != null) {
            for (ActivityDetailPoint p : points) {
                // Both bounds are inclusive, and points outside the span are dropped rather than
                // clamped.
                if (p.timeStamp < startSec || p.timeStamp > endSec) {
                    continue;
                }
                if (mIsCurve) {
                    // onDraw joins points in list order without sorting them, so they have to
                    // arrive in time order.
                    mPoints.add(new float[]{p.timeStamp, p.avg});
                } else {
                    addToBucket(p.timeStamp, p.avg);
                }
            }
        }
        invalidate();
    }

    /**
     * Sport totals from the sport cache: steps (0), distance (2, metres shown as km or miles),
     * calories (3, shown in kcal) or sport time (4, minutes).
     */
    public void setData(List<SportCacheDB> sportList, int sportType, int dateType, int startSec, int endSec,
                        int dayCount, boolean isMile) {
        setSpan(sportType, dateType, startSec, endSec, dayCount);
        // Sport totals never show limit lines, and clearing mPoints drops any curve left from an
        // earlier call.
        mMaxLine = -1;
        mMinLine = -1;
        mIsCurve = false;
        mPoints.clear();
        if (sportList != null) {
            for (SportCacheDB db : sportList) {
                if (db == null || db.getTimeStamp() < startSec || db.getTimeStamp() > endSec) {
                    continue;
                }
                // Records in the same hour or day add up; for example, 500 and 300 steps in one
                // hour give one bar of 800.
                addToBucket(db.getTimeStamp(), sportValue(db, sportType, isMile));
            }
        }
        invalidate();
    }

    /**
     * Replaces the buckets on every call, so an earlier setData never carries over; a dayCount of
     * 0 or less still gives one bucket for a week or month.
     */
    private void setSpan(int sportType, int dateType, int startSec, int endSec, int dayCount) {
        mSportType = sportType;
        mDateType = dateType;
        mStartSec = startSec;
        mEndSec = endSec;
        mDayCount = Math.max(1, dayCount);
        mBuckets = new float[dateType == 0 ? 24 : mDayCount];
    }

    private static float sportValue(SportCacheDB db, int sportType, boolean isMile) {
        switch (sportType) {
            case TYPE_DISTANCE:
                // Converts from metres: 5000 gives 5.0 km, or 5000 / 1609.344 ≈ 3.11 miles.
                return isMile ? db.getDistance() / 1609.344f : db.getDistance() / 1000f;
            case TYPE_CALORIES:
                return db.getCalories() / 1000f;
            case TYPE_SPORT_TIME:
                return db.getSportTime();
            default:
                // Steps and any unknown type fall back to the step count.
                return db.getStep();
        }
    }

    private void addToBucket(long timeSec, float value) {
        if (mBuckets.length == 0) {
            return;
        }
        int bucketSec = mDateType == 0 ? 3600 : 86400;
        // The index is whole hours or days since startSec. For a week, a record at startSec +
        // 90000 goes into bucket 1, since 90000 / 86400 truncates to 1.
        int index = (int) ((timeSec - mStartSec) / bucketSec);
        // The clamp keeps a record at exactly endSec inside the array. For a day span of 86400,
        // index 24 becomes 23.
        index = Math.max(0, Math.min(mBuckets.length - 1, index));
        mBuckets[index] += value;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int chartColor() {
        int colorRes;
        switch (mSportType) {
            // Heart rate uses a fixed red instead of a colour resource.
            case TYPE_HEART_RATE:
                return 0xffff5a5a;
            case TYPE_DISTANCE:
                colorRes = R.color.colorActivityDetailDistance;
                break;
            case TYPE_CALORIES:
                colorRes = R.color.colorActivityDetailCalories;
                break;
            case TYPE_SPORT_TIME:
                colorRes = R.color.colorActivityDetailSportTime;
                break;
            case TYPE_SLEEP:
                colorRes = R.color.colorActivityDetailSleep;
                break;
            default:
                colorRes = R.color.colorActivityDetailSteps;
                break;
        }
        return ContextCompat.getColor(getContext(), colorRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 200dp unless the parent fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // 36dp on the left is kept for the value labels; one text height at the top holds the max
        // label, and one text height plus 4dp at the bottom holds the time labels.
        float left = getPaddingLeft() + dp(36);
        float right = getWidth() - getPaddingRight() - dp(8);
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight - dp(4);
        // Nothing is drawn when padding leaves no plot area, which also keeps the range and slot
        // maths off negative sizes.
        if (right <= left || bottom <= top) {
            return;
        }

        // value range
        float minValue = 0;
        float maxValue = 0;
        if (mIsCurve) {
            boolean first = true;
            for (float[] p : mPoints) {
                // The first point sets both ends, so the range does not start from a fixed 0.
                minValue = first ? p[1] : Math.min(minValue, p[1]);
                maxValue = first ? p[1] : Math.max(maxValue, p[1]);
                first = false;
            }
            if (mMinLine >= 0) {
                // With no points, the lower limit alone sets the bottom; otherwise the range
                // widens to include it. For example, points 60..120 with limits 50 and 150 give a
                // range of 50..150.
                minValue = mPoints.isEmpty() ? mMinLine : Math.min(minValue, mMinLine);
            }
            if (mMaxLine >= 0) {
                maxValue = Math.max(maxValue, mMaxLine);
            }
        } else {
            // Bars always start at 0, so only the largest bucket sets the top.
            for (float v : mBuckets) {
                maxValue = Math.max(maxValue, v);
            }
        }
        if (maxValue <= minValue) {
            // Keeps range above zero: an all-zero bar chart gets 0..1, and a single heart rate of
            // 72 gets 72..82.
            maxValue = minValue + (mIsCurve ? 10 : 1);
        }
        float range = maxValue - minValue;

        // axis and value labels
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(0xffdddddd);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // fm.ascent is negative, so the baseline sits half an ascent below the top edge and the
        // label is roughly centred on the top of the plot.
        canvas.drawText(formatValue(maxValue), left - dp(4), top - fm.ascent / 2, mTextPaint);
        canvas.drawText(formatValue(minValue), left - dp(4), bottom, mTextPaint);
        // This baseline puts the top of the time labels 4dp below the axis.
        drawTimeLabels(canvas, left, right, bottom - fm.top + dp(4));

        int color = chartColor();
        if (mIsCurve) {
            // limit lines
            mDashPaint.setColor(0xffbbbbbb);
            if (mMaxLine >= 0) {
                float y = bottom - (mMaxLine - minValue) / range * (bottom - top);
                canvas.drawLine(left, y, right, y, mDashPaint);
            }
            if (mMinLine >= 0) {
                float y = bottom - (mMinLine - minValue) / range * (bottom - top);
                canvas.drawLine(left, y, right, y, mDashPaint);
            }
            // At least one second, so an empty span does not divide by zero. Each x is the point's
            // share of the span across the plot width.
            float span = Math.max(1, mEndSec - mStartSec);
            mPath.reset();
            mPaint.setColor(color);
            mPaint.setStrokeWidth(dp(2));
            for (int i = 0; i < mPoints.size(); i++) {
                float[] p = mPoints.get(i);
                float x = left + (p[0] - mStartSec) / span * (right - left);
                float y = bottom - (p[1] - minValue) / range * (bottom - top);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
            // A path made of a single moveTo draws nothing, so a lone point is drawn as a 3dp dot.
            if (mPoints.size() == 1) {
                mPaint.setStyle(Paint.Style.FILL);
                float[] p = mPoints.get(0);
                canvas.drawCircle(left + (p[0] - mStartSec) / span * (right - left),
                        bottom - (p[1] - minValue) / range * (bottom - top), dp(3), mPaint);
            }
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            // Each bucket gets an equal slot, and its bar fills the middle 60% with 20% margins on
            // each side, scaled against a range that starts at 0.
            float slot = (right - left) / mBuckets.length;
            for (int i = 0; i < mBuckets.length; i++) {
                // Zero and negative buckets draw no bar.
                if (mBuckets[i] <= 0) {
                    continue;
                }
                float barLeft = left + slot * i + slot * 0.2f;
                float barTop = bottom - mBuckets[i] / range * (bottom - top);
                canvas.drawRect(barLeft, barTop, barLeft + slot * 0.6f, bottom, mPaint);
            }
        }
    }

    /**
     * Hours 0, 6, 12, 18, 24 for a day; the day of month under each day for a week; every 7th day
     * for a month.
     */
    private void drawTimeLabels(Canvas canvas, float left, float right, float baseline) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mDateType == 0) {
            // Each hour label sits at its share of 24 hours, so 12 lands in the middle of the
            // plot.
            for (int h = 0; h <= 24; h += 6) {
                canvas.drawText(String.valueOf(h), left + (right - left) * h / 24f, baseline, mTextPaint);
            }
            return;
        }
        // Day numbers use the device's default time zone, moving one calendar day per slot from
        // startSec.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartSec * 1000L);
        float slot = (right - left) / mDayCount;
        int step = mDateType == 1 ? 1 : 7;
        for (int i = 0; i < mDayCount; i++) {
            // A week labels every slot; otherwise every 7th slot plus the last is labelled, so 30
            // days label slots 0, 7, 14, 21, 28 and 29.
            if (i % step == 0 || i == mDayCount - 1) {
                canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), left + slot * (i + 0.5f),
                        baseline, mTextPaint);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private String formatValue(float value) {
        if (mSportType == TYPE_DISTANCE) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.US, "%.2f", value);
        }
        return String.valueOf(Math.round(value));
    }
}
