/*
 * A vertical A–Z index bar. onSizeChanged splits the padded height into 26 equal rows. onDraw
 * paints the letters, redraws the selected one larger and in a highlight colour, and records each
 * row's baseline in itemDistance. onTouchEvent maps a move or up position to a row using those
 * baselines, so it depends on an earlier draw. It then notifies the listener and redraws.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.selnorex.common.R;

import java.util.ArrayList;
import java.util.List;

public class WordView extends View {
    private static final String TAG = WordView.class.getSimpleName();
    /**
     * 文本
     */
    private List<String> wordList;
    /**
     * Baseline y of each letter. It is rebuilt in every onDraw and read by onTouchEvent.
     */
    private List<Float> itemDistance;
    /**
     * 文本长度
     */
    private int wordLength = 26;
    /**
     * 绘制文字的X坐标
     */
    private int mDrawnCenterX;
    /**
     * 每个item的高度
     */
    private int mItemHeight;
    /**
     * 绘制的矩形区域
     */
    private Rect mRectDrawn = new Rect();
    private Paint mPaint;
    /**
     * 点击的字符位置
     */
    private int clickPosition;

    private OnWordClickListener mOnWordClickListener;
    private int resultWidth;
    private int resultHeight;

    public WordView(Context context) {
        this(context, null);
    }

    public WordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (wordList == null) {
            wordList = new ArrayList<>();
        }
        if (itemDistance == null) {
            itemDistance = new ArrayList<>();
        }
        clickPosition = 0;
        // '0' + 17 = 'A', so the list holds 'A'..'Z'
        int w = 17, l = '0';
        char charW = 'A';
        for (int i = w; i < w+wordLength; i++) {
            charW = (char) (i + l);
            wordList.add(String.valueOf(charW));
        }
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(getResources().getColor(R.color.colorTextCustomLight));
        // Letters are 90% of the row height. Integer division keeps this whole: row height 20
        // gives 18.
        mPaint.setTextSize(mItemHeight * 9 / 10);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        itemDistance.clear();
        for (int a = 0; a < wordLength; a++) {
            if (a != clickPosition){
                // The selected letter is skipped here and drawn last, so it isn't painted twice.
                canvas.drawText(wordList.get(a), mDrawnCenterX, mItemHeight * (a + 1), mPaint);
            }
            itemDistance.add((float) (mItemHeight * (a + 1)));
        }
        canvas.restore();

        // The selected letter is enlarged to 110% on the same baseline.
        mPaint.setTextSize(mItemHeight * 11 / 10);
        mPaint.setColor(getResources().getColor(R.color.colorProfileWheelSelect));
        canvas.drawText(wordList.get(clickPosition), mDrawnCenterX, mItemHeight * (clickPosition + 1), mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMod = MeasureSpec.getMode(widthMeasureSpec);
        int hMod = MeasureSpec.getMode(heightMeasureSpec);

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        resultWidth += (getPaddingLeft() + getPaddingRight());
        resultHeight += (getPaddingTop() + getPaddingBottom());

        resultWidth = measureSize(wMod, wSize, resultWidth);
        resultHeight = measureSize(hMod, hSize, resultHeight);
        setMeasuredDimension(resultWidth, resultHeight);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST takes the smaller of the content size and the spec, and
     * UNSPECIFIED keeps the content size.
     */
    private int measureSize(int mod, int expect, int actual) {
        int realSize;
        if (mod == MeasureSpec.EXACTLY) {
            realSize = expect;
        } else {
            realSize = actual;
            if (mod == MeasureSpec.AT_MOST) {
                realSize = Math.min(realSize, expect);
            }
        }
        return realSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectDrawn.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Integer division leaves any remainder unused at the bottom. Example: 530px gives rows of
        // 20px and 10px spare.
        mItemHeight = mRectDrawn.height() / wordLength;
        mDrawnCenterX = mRectDrawn.centerX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float upY = event.getY();
                for (int i = 0; i < wordLength; i++) {
                    if (i > 0) {
                        // A touch selects row i when y falls between baselines i-1 and i. Example:
                        // rows of 20px and y = 45 select index 2, "C". y at or below 0, or past
                        // the last baseline, keeps the previous selection.
                        if (upY > itemDistance.get(i - 1) && upY <= itemDistance.get(i)){
                            clickPosition = i;
                        } else if (upY > 0 && upY <= itemDistance.get(0)) {
                            clickPosition = 0;
                        }
                    }
                }
                if (mOnWordClickListener != null){
                    // Fires on every move as well as on up, even when the selection hasn't
                    // changed.
                    mOnWordClickListener.onWordClick(this,wordList.get(clickPosition),clickPosition);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 设置点击位置
     * @param clickPosition
     */
    public void setClickPosition(int clickPosition) {
        // Values of 26 or more are reduced by 26 once. Example: 27 becomes 1.
        this.clickPosition = clickPosition > wordLength - 1 ? clickPosition - wordLength : clickPosition;
        invalidate();
    }

    /**
     * onTouchEvent 必须返回 true，否则 ACTION_UP 事件无法获取到
     * @param onWordClickListener
     */
    public void setOnWordClickListener(OnWordClickListener onWordClickListener) {
        mOnWordClickListener = onWordClickListener;
    }

    public interface OnWordClickListener{
        void onWordClick(View v, String word, int position);
    }
}
