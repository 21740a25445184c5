/*
 * Draws one row from a LeaderTodayProgress: the title left-aligned and the target plus unit
 * right-aligned on the same baseline, with a grey pill-shaped track below partly covered by the
 * item's progress drawable. getFraction turns currNum and the target string into the covered
 * share. onMeasure sizes the row from the same padding, text height, gap and bar height that
 * onDraw uses.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import cn.selnorex.common.model.LeaderTodayProgress;

/**
 * One row of a leaderboard user's "today" tab: the title on the left, the target value and unit
 * on the right, and below them a bar whose filled part (the item's progress drawable) is
 * currNum / targetNum of its length.
 */
public class LeaderBoardTodayProgressBar extends View {
    private static final int COLOR_TRACK = 0xffe5e5e5;

    private final LeaderTodayProgress mProgress;
    private final Drawable mProgressDrawable;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final float mPadding;
    private final float mBarHeight;
    private final float mGap;

    public LeaderBoardTodayProgressBar(Context context, LeaderTodayProgress progress) {
        super(context);
        mProgress = progress;
        // A drawable id of 0 means only the grey track is drawn.
        mProgressDrawable = progress.getProgressDrawable() != 0
                ? ContextCompat.getDrawable(context, progress.getProgressDrawable()) : null;
        mPadding = dp(12);
        mBarHeight = dp(8);
        mGap = dp(6);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mTrackPaint.setColor(COLOR_TRACK);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * currNum / targetNum clamped to 0..1; 0 when the target is not a positive number.
     */
    private float getFraction() {
        // The target is a string, so unparsable text gives 0 instead of an exception. For example,
        // 3000 against "6000" gives 0.5, and 9000 against "6000" is capped at 1.
        double target;
        try {
            target = Double.parseDouble(mProgress.getTargetNum());
        } catch (Exception e) {
            return 0f;
        }
        if (target <= 0) {
            return 0f;
        }
        return (float) Math.max(0, Math.min(1, mProgress.getCurrNum() / target));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Padding above and below, one text line, the gap and the bar. onDraw lays out the same
        // pieces, so the two must change together.
        int height = (int) Math.ceil(mPadding * 2 + (fm.bottom - fm.top) + mGap + mBarHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mPadding is used on both sides instead of the view's own padding.
        float left = mPadding;
        float right = getWidth() - mPadding;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // fm.top is negative, so the top of the text lands exactly at mPadding.
        float baseline = mPadding - fm.top;

        String title = mProgress.getTitle() == null ? "" : mProgress.getTitle();
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, left, baseline, mTextPaint);

        // The raw target string is shown, e.g. "6000" followed by a space and the unit, or just
        // "6000" when there is no unit.
        String value = mProgress.getTargetNum() + (mProgress.getUnit() == null ? "" : " " + mProgress.getUnit());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(value, right, baseline, mTextPaint);

        float barTop = baseline + fm.bottom + mGap;
        mTrackRect.set(left, barTop, right, barTop + mBarHeight);
        // A corner radius of half the bar height gives fully rounded ends.
        canvas.drawRoundRect(mTrackRect, mBarHeight / 2, mBarHeight / 2, mTrackPaint);

        float fraction = getFraction();
        // A zero fraction skips the drawable, whose bounds would otherwise have no width.
        if (mProgressDrawable != null && fraction > 0) {
            mProgressDrawable.setBounds((int) left, (int) barTop,
                    (int) (left + (right - left) * fraction), (int) (barTop + mBarHeight));
            mProgressDrawable.draw(canvas);
        }
    }
}
