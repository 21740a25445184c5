/*
 * Draws a toggle-style box: a rounded rectangle that is outlined in white when the view is not
 * clicked and filled with clickColor when it is, with a white triangle pointing up or down near
 * its left edge and a text label aligned toward its right edge. The label, the triangle direction
 * and the click color come from XML attributes. onMeasure fits a 20:7 rectangle into the measured
 * size, then calls resetValue, which derives every corner, triangle, text and stroke dimension
 * from that rectangle. onDraw must therefore run only after onMeasure has set rectF and the paths.
 * setClick and changeClickState change the state and trigger a redraw.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.selnorex.common.R;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Function: 点击切换
 */

public  class ClickShowView extends View {
    private static final String TAG = "ClickShowView";
    private Paint paint, paintStroke;
    private Path pathTop, pathBottom;

    private RectF rectF;

    /**
     * 坐标 和 高宽
     */
    private int rectStartX, rectStartY, rectWidth, rectHeight;
    /**
     * These are absolute corners of the rectangle, equal to its start plus its size; resetValue
     * sets them.
     */
    private int rectEndX, rectEndY;
    private int rectRadius;
    /**
     * Used both as the triangle's half-width and as the gap kept between the text and the
     * rectangle's right edge.
     */
    private int trianglePaddingLeft;
    private float textWidth;
    private String textStr;
    private boolean isClick;
    /**
     * 设置上三角 默认是下三角
     */
    private boolean isTopTriangle;
    private int clickColor;

    public ClickShowView(Context context) {
        this(context,null);
    }

    public ClickShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClickShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickShowView);
        textStr = typedArray.getString(R.styleable.ClickShowView_text_str);
        // A label that is missing or empty falls back to "Upper side".
        textStr = TextUtils.isEmpty(textStr) ? "Upper side" : textStr;
        isTopTriangle = typedArray.getBoolean(R.styleable.ClickShowView_is_top_triangle, false);
        clickColor = typedArray.getColor(R.styleable.ClickShowView_click_color, getResources().getColor(R.color.colorClickBlue));
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paintStroke = new Paint();
        paintStroke.setAntiAlias(true);
        paintStroke.setStyle(Paint.Style.FILL);
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isClick) {
            // The stroke style is switched back to FILL right after drawing, so the triangle drawn
            // next with this paint is filled.
            paintStroke.setStyle(Paint.Style.STROKE);
            paintStroke.setColor(Color.WHITE);
            canvas.drawRoundRect(rectF, rectRadius, rectRadius, paintStroke);
            paintStroke.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paintStroke.setColor(clickColor);
            canvas.drawRoundRect(rectF, rectRadius, rectRadius, paintStroke);
            // Resets the color to white so that the triangle stays white over the clickColor fill.
            paintStroke.setColor(Color.WHITE);
        }

        drawRectAndPath(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int distanceW, distanceH;
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int resultWidth = sizeWidth;
        int resultHeight = sizeHeight;

        // Measures the content size with padding added; measureSize then keeps the padded value
        // only when the mode is UNSPECIFIED, since AT_MOST clamps it back to the spec size.
        resultWidth += getPaddingLeft() + getPaddingRight();
        resultHeight += getPaddingTop() + getPaddingBottom();
        resultWidth = measureSize(modeWidth, sizeWidth, resultWidth);
        distanceW = resultWidth;
        resultHeight = measureSize(modeHeight, sizeHeight, resultHeight);
        distanceH = resultHeight;

        setMeasuredDimension(resultWidth, resultHeight);
        LogUtil.w(TAG,"distanceW: "+distanceW+",distanceH: "+distanceH);
        // Integer division, so this branch is taken only when the width is at least three times
        // the height; a measured height of 0 throws ArithmeticException. For example, 600×150
        // gives rectHeight 120 and rectWidth 428, while 500×200 gives 2, so the other branch
        // yields 400×140.
        if (distanceW/distanceH>2){
            rectHeight = distanceH*4/5;
            rectWidth = resultHeight*20/7;
        } else {
            rectWidth = distanceW*4/5;
            rectHeight = (rectWidth*7)/20;
        }
        // Centres the rectangle inside the measured area.
        rectStartX = (distanceW - rectWidth) / 2;
        rectStartY = (distanceH - rectHeight) / 2;
        resetValue();
    }

    private int measureSize(int mode, int sizeExpect, int sizeActual) {
        int realSize;
        if (mode == MeasureSpec.EXACTLY) {
            realSize = sizeExpect;
        } else {
            realSize = sizeActual;
            if (mode == MeasureSpec.AT_MOST) {
                realSize = Math.min(realSize, sizeExpect);
            }
        }
        return realSize;
    }

    public void resetValue(){
        // 外部圆角
        this.rectRadius = rectWidth / 19;
        this.rectEndX = rectStartX + rectWidth;
        this.rectEndY = rectStartY + rectHeight;
        int triangleHeight = rectHeight / 3;
        // The triangle's height is a third of the rectangle's height and its half-width is three
        // quarters of that; 140 gives a height of 46 and a half-width of 34.
        int triangleWidth = triangleHeight * 3 / 4;
        this.trianglePaddingLeft = triangleWidth;
        int triangleYStart = rectStartY;
        // The triangle's centre x is two half-widths from the left edge, 68px in the example, so
        // its base begins one half-width inside the rectangle.
        int triangleXStart = rectStartX + triangleWidth + trianglePaddingLeft;
        // The text size must be set before measuring, because textWidth depends on it.
        paint.setTextSize(rectHeight/3);
        this.textWidth = getTextWidth(paint, textStr);

        paintStroke.setStrokeWidth(rectRadius / 9);
        // 向上的三角形
        pathTop = new Path();
        // The apex sits above the rectangle's vertical middle and the base below it, so both paths
        // are vertically centred within the rectangle.
        pathTop.moveTo(triangleXStart, rectHeight / 2 + triangleYStart - triangleHeight / 2);
        pathTop.lineTo(triangleXStart + triangleWidth, rectHeight / 2 + triangleYStart + triangleHeight / 2);
        pathTop.lineTo(triangleXStart - triangleWidth, rectHeight / 2 + triangleYStart + triangleHeight / 2);
        pathTop.close();

        // 向下 的三角形
        pathBottom = new Path();
        pathBottom.moveTo(triangleXStart - triangleWidth, rectHeight / 2 + triangleYStart - triangleHeight / 2);
        pathBottom.lineTo(triangleXStart + triangleWidth, rectHeight / 2 + triangleYStart - triangleHeight / 2);
        pathBottom.lineTo(triangleXStart, rectHeight / 2 + triangleYStart + triangleHeight / 2);
        pathBottom.close();

        // This is the outline that onDraw strokes or fills.
        rectF = new RectF(rectStartX, rectStartY, rectEndX, rectEndY);

    }

    /**
     * 获取文本内容长度
     */
    public static int getTextWidth(Paint paint, String str) {
        // Sums the rounded-up width of each character, so the result can slightly exceed the
        // string's measured width; null or empty text gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 三角形和文字
     */
    private void drawRectAndPath(Canvas canvas) {

        // paintStroke is white and FILL at this point in both branches of onDraw.
        canvas.drawPath(isTopTriangle ? pathTop : pathBottom, paintStroke);

        // The text is right-aligned with a margin equal to the triangle's half-width, and its
        // baseline sits two fifths of the rectangle's height above the bottom edge.
        canvas.drawText(textStr, rectEndX - textWidth - trianglePaddingLeft, rectEndY - rectHeight * 2 / 5, paint);
    }


    public void setTopTriangle(boolean topTriangle) {
        isTopTriangle = topTriangle;
        invalidate();
    }

    /**
     * The view does not toggle itself; this method or setClick has to be called from outside.
     */
    public void changeClickState(){
        isClick=!isClick;
        invalidate();
    }

}
