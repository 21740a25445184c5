/*
 * Draws a battery in the padded box: an outlined rounded body, a cap on the right, and a bar
 * filled in proportion to the level. setData stores the level and the low threshold and redraws;
 * onDraw picks white or red from them and sizes every part from the content height. The default
 * size is 26 by 13 dp plus padding.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small battery icon in the title bar: an outlined body with a cap on the right, filled to the
 * battery level. At or below the low threshold the fill turns red.
 */
public class BatteryView extends View {
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_LOW = 0xffff3b30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Both start at 0, so until setData is called the level counts as low (0 <= 0) and is drawn
     * red with no fill.
     */
    private int mPower;
    private int mLowPower;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param power    battery level in percent (clamped to 0..100)
     * @param lowPower level at or below which the battery is drawn as low
     */
    public void setData(int power, int lowPower) {
        mPower = Math.max(0, Math.min(100, power));
        // Not clamped; a negative value means the red colour is never used, 100 or more means it
        // always is.
        mLowPower = lowPower;
        invalidate();
    }

    private boolean isLow() {
        return mPower <= mLowPower;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps this default unless the parent's measure spec forces another size.
        int w = resolveSize((int) (26 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (13 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (right - left <= 0 || h <= 0) {
            return;
        }
        // Example at density 2 (26 by 52 px content): stroke 2.6, cap width about 4.33, fill inset
        // 5.2; at 50% the fill runs from x 5.2 to about 23.8.
        float stroke = Math.max(1f, h / 10f);
        float capWidth = h / 6f;
        int color = isLow() ? COLOR_LOW : COLOR_NORMAL;

        // body outline
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        float bodyRight = right - capWidth;
        // Inset by half the stroke so the outline is drawn fully inside the body area.
        mRect.set(left + stroke / 2, top + stroke / 2, bodyRight - stroke / 2, bottom - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);

        // cap
        mPaint.setStyle(Paint.Style.FILL);
        // The cap covers the middle third of the height, from h/3 to 2h/3.
        mRect.set(bodyRight, top + h / 3f, right, bottom - h / 3f);
        canvas.drawRect(mRect, mPaint);

        // level fill
        float inset = stroke * 2;
        float fillLeft = left + inset;
        float fillMax = bodyRight - inset;
        // A 0 level draws no bar; the second test skips the bar when the body is too narrow for
        // the inset on both sides.
        if (mPower > 0 && fillMax > fillLeft) {
            mRect.set(fillLeft, top + inset, fillLeft + (fillMax - fillLeft) * mPower / 100f, bottom - inset);
            canvas.drawRect(mRect, mPaint);
        }
    }
}
