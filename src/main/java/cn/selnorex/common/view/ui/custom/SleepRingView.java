/*
 * Draws a 24-hour sleep dial: a gradient outline circle with 24 tick marks and hour labels, and
 * inside it a thick ring of coloured arcs, one per SleepMode. setData stores the segments and the
 * start hour, then invalidates. onDraw then draws the dial, moves the canvas so the ring's square
 * is centred, and calls drawCycle when there is data. drawCycle places each arc directly after the
 * previous one and stretches the last arc to close the circle. onMeasure must run first, because
 * onDraw reads the cached mWidth and mHeight.
 */
package cn.selnorex.common.view.ui.custom;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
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
import java.util.Arrays;
import java.util.List;

public class SleepRingView extends View {

    private static final String TAG = "SleepRingView";
    /**
     * circlePaint strokes the outline circle, linePaint draws both the ticks and the hour labels,
     * and cyclePaint strokes the sleep arcs.
     */
    private Paint circlePaint, linePaint, cyclePaint;
    /**
     * Ring colours. Indices 0 and 1 are the end points used to interpolate untagged segments.
     * Indices 2 to 4 are picked by tag + 1, so tags 1 to 3 map to them.
     */
    private int[] mColor;
    /**
     * Gradient stops for the outline circle's diagonal shader.
     */
    private int[] mColors;
    /**
     * startPercent is the running arc start in canvas degrees. mRadius is reassigned in onDraw to
     * the full side length of the ring's square, not to a radius.
     */
    private float startPercent = 0, mRadius = 300;
    private float mStrokeWidth = 80;
    private List<SleepMode> sleepModes = new ArrayList<>();
    private int mWidth, mHeight;
    /**
     * Start angle set by setData. drawCycle restarts from it on every draw, so repeated redraws
     * don't keep adding angles.
     */
    private float initStartPercent;
    /**
     * 10dp after initPaint, used as the base unit for tick lengths, label offsets and the ring
     * inset.
     */
    private int startY = 0;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private Context mContext;

    public SleepRingView(Context context) {
        this(context, null);
    }

    public SleepRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mColor = new int[]{
                context.getResources().getColor(R.color.colorSleepNothingS),      //没睡
                context.getResources().getColor(R.color.colorSleepNothingE),
                context.getResources().getColor(R.color.colorSleepAwake),
                context.getResources().getColor(R.color.colorSleepLight),
                context.getResources().getColor(R.color.colorSleepDeep),
        };
        mColors = new int[]{
                context.getResources().getColor(R.color.colorSleepGradient2),
                context.getResources().getColor(R.color.colorSleepGradient3),
                context.getResources().getColor(R.color.colorSleepGradient),
                context.getResources().getColor(R.color.colorSleepGradient4)
        };
        initPaint();
    }

    private void initPaint() {
        int strokeW = UnitUtil.dp2px(mContext, 3);
        circlePaint = getAvailablePaint(0xff0000ff, strokeW, Paint.Style.STROKE);
        linePaint = getAvailablePaint(mContext.getResources().getColor(R.color.colorSleepDeep), strokeW, Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // Ring stroke is 27dp. The same value is passed as the stroke width of cyclePaint.
        mStrokeWidth = UnitUtil.dp2px(mContext, 27);
        cyclePaint = getAvailablePaint(0xff0000ff, (int) mStrokeWidth, Paint.Style.STROKE);
        startY = UnitUtil.dp2px(mContext, 10);
    }

    private Paint getAvailablePaint(int color, int strokeW, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeW);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setSubpixelText(true);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = (mWidth / 2);
        int centerY = (mHeight / 2);
        // Keeps a 20dp margin from the shorter side. Example: a 300x400px view gives radius
        // min(150, 200) - 20dp.
        int radius = Math.min(centerX, centerY) - UnitUtil.dp2px(mContext, 20);

        // The gradient runs corner to corner over the whole view. It is rebuilt on every draw, so
        // it follows size changes.
        LinearGradient shader = new LinearGradient(3, 3, mWidth - 3, mHeight - 3, mColors, null, Shader.TileMode.CLAMP);
        circlePaint.setShader(shader);
        drawHourLine(canvas, mWidth, mHeight, radius);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Ring diameter is the circle's diameter minus 60dp (startY is 10dp). The ring therefore
        // sits inside the dial with 30dp clearance per side before stroke width.
        mRadius = radius * 2 - startY * 6;
        // Moves the origin so the mRadius-sized square used by drawCycle is centred on the view.
        canvas.translate((mWidth / 2 - mRadius / 2), (mHeight / 2 - mRadius / 2));
        // With no segments only the dial is drawn.
        if (sleepModes.size() == 0)
            return;
        drawCycle(canvas);
    }


    private void drawHourLine(Canvas canvas, int w, int h, int r) {
        float startF;
        // startF is the circle's top edge plus 5dp in both branches. When width is the shorter
        // side the circle's top is h/2 - w/2 + 20dp, and when height is shorter it is 20dp, so
        // each branch adds 25dp.
        if (w <= h) {
            startF = startY * 2.5f + (h / 2) - (w / 2);
        } else {
            startF = startY * 2.5f;
        }

        int k = 1;
        for (; k < 25; k++) {    //刻度
            canvas.save();
            // Each tick is drawn at 12 o'clock on a rotated canvas. save/restore undoes each
            // rotation so the next one starts from zero, and k = 1..24 covers the full turn.
            canvas.rotate(k * 15, w / 2, h / 2);//24 * 15 = 360
            canvas.drawLine(w / 2, startF, w / 2, startF + startY * 0.8f, linePaint);
            canvas.restore();
        }
        // Text settings stay on linePaint after this call, so later tick drawing reuses the same
        // paint.
        linePaint.setTextSize(UnitUtil.dp2px(mContext, 11));
        linePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(0), w / 2, startF - startY * 1.f, linePaint);//0
        canvas.drawText(String.valueOf(12), w / 2, startF + startY * 1.0f + r * 2, linePaint);//12

        // Horizontal and vertical offset of the diagonal labels from the vertical centre line at
        // the circle's middle height (startF + r).
        float dex = (float) (Math.toRadians(45) * r);
        canvas.drawText(String.valueOf(3), w / 2 + dex - 3, startF + r - dex, linePaint);//3
        canvas.drawText(String.valueOf(21), w / 2 - dex, startF + r - dex, linePaint);//21

        // 18 sits left and 6 right of the circle, matching a clockwise 24-hour dial with 0 at the
        // top.
        canvas.drawText(String.valueOf(18), w / 2 - r - startY * 1.2f, startF + r, linePaint);//18
        canvas.drawText(String.valueOf(6), w / 2 + r + startY * 0.8f, startF + r, linePaint);//6

        canvas.drawText(String.valueOf(9), w / 2 + dex, startF + r + dex, linePaint);//9
        canvas.drawText(String.valueOf(15), w / 2 - dex, startF + r + dex, linePaint);//15
    }

    /**
     * 绘制光环
     *
     * @param canvas
     */
    private void drawCycle(Canvas canvas) {
        // Sweep of the previous arc. Adding it to startPercent makes the arcs contiguous.
        float sweepPercent = 0;
        startPercent = initStartPercent;
        for (int j = 0; j < sleepModes.size(); j++) {
            SleepMode sleepMode = sleepModes.get(j);
            if (sleepMode.tag > 0) {
                cyclePaint.setColor(mColor[sleepMode.tag + 1]);
            } else {
                // Untagged segments get a colour between mColor[0] and mColor[1] by index.
                // Example: segment 36 uses fraction 36/360 = 0.1.
                cyclePaint.setColor((Integer) argbEvaluator.evaluate(j / 360f, mColor[0], mColor[1]));
            }
            startPercent += sweepPercent;
            if (j < 2) {//前面加个空白
                // The first two arcs are widened by half a percent and start 1.5° earlier.
                // Example: progress 10 gives 360 * 10.5 / 100 = 37.8°.
                sweepPercent = 360 * (sleepMode.progress + 0.5f) / 100.0f;
                startPercent -= 1.5f;
            } else if (j == sleepModes.size() - 1) {//最后一段补满到一圈
                // The last arc runs to 1° short of a full turn from the initial start, whatever
                // its own progress says. Example: init -90 and current start 250 give -90 + 360 -
                // 250 - 1 = 19°.
                sweepPercent = initStartPercent + 360 - startPercent - 1;
            } else {
                // progress is a percentage of the full 360°.
                sweepPercent = 360 * sleepMode.progress / 100.0f;
            }
            LogUtil.i(TAG, "after--drawCycle-startPercent: " + startPercent + ",sweepPercent: " + sweepPercent);
            RectF rectF = new RectF(0, 0, mRadius, mRadius);//画一个圈
            canvas.drawArc(rectF, startPercent, sweepPercent, false, cyclePaint);   //绘制圆弧,依次从零开始画
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Both sizes are cached for onDraw and drawHourLine.
        mHeight = getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec);
    }


    /**
     * 设置画图数据
     *
     * @param modeList 模式列表
     * @param hour     睡觉时几点入睡
     */
    public void setData(List<SleepMode> modeList, float hour) {
        // Null or empty input is ignored, and the previous data stays on screen.
        if (modeList == null || modeList.size() <= 0)
            return;
        if (sleepModes.size() > 0) {
            sleepModes.clear();
        }
        // Entries are copied into the view's own list, so later adds or removes on modeList don't
        // affect it.
        sleepModes.addAll(modeList);
        // drawArc's 0° is 3 o'clock, so -90 is the top. Example: hour 22 gives 330 - 90 = 240°,
        // which is 30° before the top, where the 24-hour dial puts 22.
        startPercent = 360 * hour / 24f - 90;   //设置开始绘制的位置，指钟表12点钟方向
        initStartPercent = startPercent;
        LogUtil.i(TAG, "111-startPercent: " + startPercent + ",hour: " + hour + ",modeList: " + Arrays.toString(modeList.toArray()));
        invalidate();
    }
}
