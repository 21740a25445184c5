/*
 * Draws a circular sleep chart: a ring of 24 tick marks, an outer circle stroked with a diagonal
 * gradient, and an inner ring of coloured arcs, one per SleepMode segment. setData stores the
 * segments and turns a clock hour into the angle where the first arc starts, then requests a
 * redraw. onMeasure records the view size, and onDraw builds all geometry from that size on every
 * pass. drawHourLine sets startY, and onDraw reads it afterwards to size the inner ring. The
 * canvas is translated only after the ticks and the outer circle are drawn, so only the arcs use
 * the shifted origin.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.selnorex.common.R;
import cn.selnorex.common.model.SleepMode;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleScaleView extends View {
    private static final String TAG = "CircleScaleView";
    private Paint mPaint;
    private int[] mColor, mColors;
    private int mHeight, mWidth, mCircleWidth;
    private float mRadius;
    private Context mContext;
    /**
     * Arcs are drawn in list order, each starting where the previous one ended; setData replaces
     * the whole list.
     */
    private List<SleepMode> modes = new ArrayList<>();
    private Paint circlePaint;
    /**
     * The initial 30 is never used for drawing, because drawHourLine sets this to 9dp in pixels
     * before onDraw reads it for mRadius.
     */
    private int startY = 30;
    /**
     * Canvas angle in degrees where the first arc begins, with 0 at three o'clock and angles
     * increasing clockwise.
     */
    private float startAngle;
    private Paint linePaint;

    public CircleScaleView(Context context) {
        this(context,null);
    }

    public CircleScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Indexed by SleepMode.tag: 0 gray, 1 awake, 2 light, 3 deep; a tag outside 0..3 throws
        // ArrayIndexOutOfBoundsException in drawCenterRing.
        mColor = new int[]{Color.LTGRAY,
                context.getResources().getColor(R.color.colorSleepAwake),
                context.getResources().getColor(R.color.colorSleepLight),
                context.getResources().getColor(R.color.colorSleepDeep)};
        // With null positions, LinearGradient spreads these four stops evenly along the gradient
        // line.
        mColors  = new int[]{context.getResources().getColor(R.color.colorSleepGradient2),
                context.getResources().getColor(R.color.colorSleepGradient3),
                context.getResources().getColor(R.color.colorSleepGradient),
                context.getResources().getColor(R.color.colorSleepGradient4)
        };
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);//画笔的STYLE为画空心圆
        // The blue color is only a placeholder, since onDraw sets a gradient shader on this paint
        // before the circle is drawn.
        circlePaint = getAvailablePaint(Color.BLUE, 8, Paint.Style.STROKE);
        linePaint = getAvailablePaint(mContext.getResources().getColor(R.color.colorSleepDeep), 8, Paint.Style.FILL);

    }

    private Paint getAvailablePaint(int color, int strockWidth, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strockWidth);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setSubpixelText(true);
        return paint;
    }

    public void setData(List<SleepMode> modeList, float hour) {
        modes.clear();
        if (modeList != null && modeList.size() > 0) {
            modes.addAll(modeList);
        }
        // Maps the hour onto a 12-hour dial at 30° per hour and subtracts 90 so that hour 0 points
        // up; for example, 23 becomes 11, and 330 − 90 gives 240, while 13.5 gives 45 − 90 = −45.
        startAngle = 30 * (hour >= 12 ? hour - 12 : hour) - 90;
        LogUtil.i(TAG, "startAngle: " + startAngle);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = mWidth / 2;
        int y = mHeight / 2;
        // Leaves a 10px margin so that the stroked circle is not clipped by the view's shorter
        // side.
        int radius = Math.min(x, y) - 10;
        // The inner ring's stroke width is a fifth of the outer radius; drawCenterRing reads it.
        mCircleWidth = radius / 5;
        //设置渐起色
        LinearGradient shader = new LinearGradient(3, 3, mWidth - 3, mHeight - 3, mColors, null, Shader.TileMode.CLAMP);

        circlePaint.setShader(shader);
        // Tick marks are drawn before the circle and before the translate below, so they use
        // untranslated view coordinates.
        drawHourLine(canvas, linePaint, mWidth, mHeight, radius);
        canvas.drawCircle(x, y, radius, circlePaint);

        // The inner ring radius shrinks by 2.5 tick units, so that the arcs sit inside the tick
        // band.
        mRadius = radius - startY * 2.5f;

        LogUtil.w(TAG, "width: " + mWidth + ",height: " + mHeight + ",radius: " + radius + ",mRadius: " + mRadius + ",startY: " + startY);
        // Moves the origin to the top-left of a 2·mRadius square centred in the view, which is the
        // box that drawCenterRing's RectF assumes.
        canvas.translate(mWidth / 2 - mRadius, mHeight / 2 - mRadius);

        drawCenterRing(canvas);
    }

    private void drawHourLine(Canvas canvas, Paint linePaint, int width, int height, int radius) {
        startY = UnitUtil.dp2px(mContext, 9);
        float dexY;
        // When the view is taller than wide, the circle's top edge is (height − 2·radius)/2 below
        // the view top, so the ticks shift down by that amount.
        if (width >= height) {
            dexY = 0;
        } else {
            dexY = (height - radius * 2) / 2.0f;
        }
        LogUtil.w(TAG, "width: " + mWidth + ",height: " + mHeight + ",radius: " + radius + ",mRadius: " + mRadius + ",startY: " + startY + ",dexY: " + dexY);
        // Twenty-four ticks, each rotated 15° about the centre; i = 24 gives 360°, so no tick is
        // drawn at 0° apart from this one.
        for (int i = 1; i < 25; i++) {
            canvas.save();
            canvas.rotate(i * 15, width / 2, height / 2);
            // Each tick runs from startY/2 to 2·startY below the circle's top edge, and the
            // rotation spreads the ticks around the circle.
            canvas.drawLine(width / 2, startY / 2 + dexY, width / 2, startY * 2 + dexY, linePaint);
            canvas.restore();
        }
    }

    private void drawCenterRing(Canvas canvas) {
        mPaint.setStrokeWidth(mCircleWidth);
        // Insetting by half the stroke width keeps the whole stroke inside the 2·mRadius square.
        RectF mRectF = new RectF(
                mCircleWidth / 2, mCircleWidth / 2,
                mRadius * 2 - mCircleWidth / 2,
                mRadius * 2 - mCircleWidth / 2
        );
        float sweepAngle = 0;

        // Each arc starts 1° before the previous one ends, so neighbouring arcs overlap and leave
        // no gaps. With S = startAngle and progress values 0.25 and 0.75, the first arc starts at
        // S−2 and sweeps 90°, and the second starts at S+87.
        float startAngle = this.startAngle - 1;
        for (int i = 0; i < modes.size(); i++) {
            SleepMode mode = modes.get(i);
            startAngle = startAngle + sweepAngle - 1;
            sweepAngle = mode.progress * 360;

            // The last arc is lengthened by the segment count to close the ring; in the example
            // above, 270 + 2 = 272 gives an end at S+359.
            if (modes.size() > 1 && i == modes.size() - 1) {
                sweepAngle += modes.size();
            }

            mPaint.setColor(mColor[mode.tag]);
            LogUtil.i(TAG, "startAngle: " + startAngle + ",sweepAngle: " + sweepAngle);
            canvas.drawArc(mRectF, startAngle, sweepAngle, false, mPaint);  //根据进度画圆弧
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED.
        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }
}
