/*
 * Draws a progress gauge: a faint 300° track arc with a gap at the bottom, a coloured progress arc
 * laid over it from the same start angle, and three centred text lines. onSizeChanged sizes both
 * arcs' rectangles, onDraw paints track, text, then progress, and setData supplies the progress
 * angle, the texts and the colour. mShowCenterNum has no value until setData runs.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.UnitUtil;

public class SportDetailRingsView extends View {
    private static final String TAG = "SportDetailRingsView";

    /**
     * Canvas angles start at 3 o'clock and run clockwise, so 120° starts the arc at the lower
     * left.
     */
    private static final float mStartAngle = 120; //起始角度
    /**
     * Used as the sweep length, not an end angle: 300° leaves a 60° gap centred at the bottom.
     */
    private static final float mEndAngle = 300;
    //  绘制数据
    private Paint mMiddleArcPaint;
    private RectF mMiddleRect;
    private Paint mArcProgressPaint;
    private RectF mMiddleProgressRect;
    private Paint mTextPaint;
    private Matrix matrix;
    /**
     * End point and tangent of the progress arc, filled by PathMeasure.getPosTan on every draw.
     */
    private float[] pos;
    private float[] tan;
    /**
     * Half the width. It serves as both the x centre and the y reference for the text lines.
     */
    private int radius;
    private int height;
    private int width;
    private int itemColor;
    private int textSize;
    private int progressColor;
    private int textColor;
    /**
     * Sweep of the progress arc in degrees, 0 to 300 for progress 0 to 100.
     */
    private float mCurrentAngle = 0;
    private String mShowCenterNum;
    private String goalValueAndDesc = "1000 steps";
    private int defaultSize;
    /**
     * Inset in raw pixels, not dp, applied to every edge of both arc rectangles.
     */
    private static final int defaultPadding = 20;
    private String titleDesc;
    private Context mContext;


    public SportDetailRingsView(Context context) {
        this(context, null);
    }

    public SportDetailRingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportDetailRingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SportDetailRingsView);
        // Attributes are read by index 0 to 2 in styleable order, with fallbacks when they are not
        // set.
        itemColor = a.getColor(0, 0xffcccccc);
        progressColor = a.getColor(1, getResources().getColor(R.color.colorActivityDetailSteps));
        textColor = a.getColor(2, Color.BLACK);
        a.recycle();
        init();
    }

    private void init() {
        // Both dimensions are capped at 250dp by resolveMeasure.
        defaultSize = UnitUtil.dp2px(mContext, 250);
        int strokeW = UnitUtil.dp2px(mContext, 3);
        mMiddleArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddleArcPaint.setStrokeWidth(strokeW);
        mMiddleArcPaint.setStyle(Paint.Style.STROKE);
        mMiddleArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Set after the colour in the same paint. Calling setColor later in this method resets
        // alpha to that colour's own alpha.
        mMiddleArcPaint.setAlpha(80);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcProgressPaint.setStrokeWidth(strokeW);
        mArcProgressPaint.setStyle(Paint.Style.STROKE);
        mArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        pos = new float[2];
        tan = new float[2];
        matrix = new Matrix();
        mMiddleArcPaint.setColor(itemColor);
        textSize = UnitUtil.dp2px(mContext, 55);
    }


    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        radius = width / 2;
        // Both rectangles fill the view minus the padding. If the view is not square the arcs
        // become elliptical.
        mMiddleRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
        mMiddleProgressRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMiddleArc(canvas);
        drawCenterText(canvas);
        drawRingProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize), resolveMeasure(heightMeasureSpec, defaultSize));
    }

    public int resolveMeasure(int measureSpec, int defaultSize) {
        // UNSPECIFIED gives the default size. AT_MOST and EXACTLY both give the smaller of spec
        // and default. Example: EXACTLY 300dp gives 250dp.
        int result = defaultSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = Math.min(specSize, defaultSize);
                break;
        }
        return result;
    }

    private void drawMiddleArc(Canvas canvas) {
        canvas.drawArc(mMiddleRect, mStartAngle, mEndAngle, false, mMiddleArcPaint);
    }

    private void drawCenterText(Canvas canvas) {
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        // Baseline at the vertical centre for a square view. The number is 55dp high and titles
        // are a quarter of that.
        canvas.drawText(mShowCenterNum, radius, radius, mTextPaint);            //画数字
        mTextPaint.setColor(itemColor);
        mTextPaint.setTextSize(textSize / 4);
        // Title baseline at 1.24 x radius and goal line at about 1.857 x radius. Example: radius
        // 300 puts them at 372 and 557.
        canvas.drawText(titleDesc, radius, radius * 6.2f / 5, mTextPaint);   //画描述
        mTextPaint.setTextSize(textSize / 4);
        canvas.drawText(goalValueAndDesc, radius, radius * 13 / 7, mTextPaint);
    }

    private void drawRingProgress(Canvas canvas) {
        mArcProgressPaint.setColor(getResources().getColor(progressColor));
        Path path = new Path();
        // Shares the track's start angle, so progress grows clockwise along the track.
        path.addArc(mMiddleProgressRect, 120, mCurrentAngle);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength() * 1.0f;//根据当前的角度的百分比去计算指示器的位置
        // Passing the full length puts pos and tan at the arc's tip.
        pathMeasure.getPosTan(length, pos, tan);
        matrix.reset();
//  指定指示器位置
        matrix.postTranslate(pos[0], pos[1]);
        // 画出进度环
        canvas.drawPath(path, mArcProgressPaint);
    }


    public void setData(int progressColor, float showCenterNum, float progressNum, String bottomDesc, String titleDesc) {
        // Only values above 100 are clamped. Example: 150 is drawn as a full 300° sweep.
        float showProgress = progressNum > 100 ? 100 : progressNum;
        // The zeroed terms drop out, so this is 300 x progress / 100. Example: 50 gives 150°.
        mCurrentAngle = mStartAngle * 0 + (mEndAngle - mStartAngle * 0) * showProgress / 100f;
        this.goalValueAndDesc = bottomDesc;
        mShowCenterNum = String.valueOf(showCenterNum);
        // Drops the decimal part of a whole value. Example: 12.0 becomes "12.0" and then "12",
        // while 12.5 keeps its fraction.
        if (mShowCenterNum.endsWith("0")) {
            if (mShowCenterNum.contains(",")) {
                mShowCenterNum = mShowCenterNum.split(",")[0];
            } else {
                mShowCenterNum = mShowCenterNum.split("\\.")[0];
            }
        }
        this.titleDesc = titleDesc;
        this.progressColor = progressColor;
        invalidate();
    }
}
