/*
 * Draws a vertical word wheel: the chosen entry of a string list sits on a centre row, and its
 * neighbours are stacked above and below it, each row spaced further out and drawn smaller with
 * distance. A drag steps the choice one entry at a time. setData stores the full list, sizes the
 * window and builds the spacing tables, then setSelectedItemPosition copies the visible neighbours
 * into mData, which onDraw walks, so nothing is drawn before setData runs. onSizeChanged fixes the
 * row height, baseline and x anchor that onDraw and paintText read. One Paint is shared and
 * reconfigured for every row, the indicator and measuring.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.selnorex.common.R;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileWheelWordView extends View {
    private static final String TAG = ProfileWheelWordView.class.getSimpleName();
    //测量文本的合适位置
    public final static int ALIGN_CENTER = 0;
    public final static int ALIGN_LEFT = 1;
    public final static int ALIGN_RIGHT = 2;
    /**
     * Window of entries to draw, rebuilt by setSelectedItemPosition: slot 0 is the selected entry,
     * the next slots count back from it and the rest count forward; onDraw only reads this list.
     */
    private List mData = new ArrayList();
    /**
     * Full source list: loaded from the styled string array in the constructor and replaced by
     * setData; touch steps index into it.
     */
    private List mDataCC = new ArrayList();
    /**
     * Fixed window shape: five rows from the centre upward and nine rows in total; the rate arrays
     * are sized by the first.
     */
    private int mCustomHalfNum = 5;
    private int mCustomAllNum = 9;
    /**
     * Spacing multiples and text scale factors indexed by distance from the centre row (0 =
     * centre); null until setData calls updateRates, which keeps onDraw from drawing.
     */
    private float[] rates = null;
    private float[] textSizeRates = null;
    private Paint mPaint;
    private Rect mRectDrawn;
    /**
     * Length used to wrap the selected position on touch: the list length, or nine in cyclic mode.
     */
    private int mDataSize;
    private int mVisibleCount;
    /**
     * Rows from the centre upward including the centre: five once the list has at least five
     * entries, otherwise count / 2 + 1.
     */
    private int mVisibleHalfNum;
    private int mWheelCenterX;
    private int mWheelCenterY;
    /**
     * Text anchor of the centre row: x depends on the alignment and y is a baseline, both set in
     * computeDrawnCenter.
     */
    private int mDrawnCenterX;
    private int mDrawnCenterY;
    //条目文本宽度，高度
    private int mTextMaxWidth;
    private int mTextMaxHeight;
    private float moveY;

    //每条目的高度
    private int mItemHeight;
    private int mLastPointY;
    private int mItemAlign;
    private int mCurrentItemPosition;
    private int mSelectedItemTextColor;
    private int mItemTextColor;
    private float mItemTextSize;
    private int mIndicatorSize;
    private OnItemSelectedListener mOnItemSelectedListener;

    //右侧滚轮文字类型时，距右边距离
    private int distanceWordX;
    /**
     * When set, the window holds nine rows and wraps around the list.
     */
    private boolean isCyclic;

    //右侧滚轮文字类型
    private boolean isWord;
    private boolean isTurnToCenter;
    /**
     * Horizontal offset scale; paintText shifts each row by it times the square of that row's
     * rate.
     */
    private int mTurnToCenterX;
    private boolean hasIndicator;
    private int mIndicatorColor;
    private boolean isChinese;

    public ProfileWheelWordView(Context context) {
        this(context, null);
    }

    /**
     * Reads the styled attributes by index and falls back to a default string array when none is
     * given. It then prepares the shared anti-aliased fill paint; mData stays empty until setData.
     */
    public ProfileWheelWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileWheelView);
        //列表文字资源
        int resourceId = typedArray.getResourceId(5, 0);
        // Arrays.asList gives a fixed-size list backed by the resource array.
        mDataCC = Arrays.asList(getResources().getStringArray(resourceId == 0 ? R.array.WheelArrayDefault : resourceId));
        //文字大小
        mItemTextSize = typedArray.getDimensionPixelSize(11, getResources().getDimensionPixelSize(R.dimen.dimen_profile_wheel_default_text_size));
        //左中右
        mItemAlign = typedArray.getInt(9, 0);
        //文字颜色
        mItemTextColor = typedArray.getColor(10, 0xff888888);
        //当前文字的颜色
        mSelectedItemTextColor = typedArray.getColor(18, -1);
        //文字向哪个方向转
        mTurnToCenterX = typedArray.getInt(20, 0);
        isTurnToCenter = typedArray.getBoolean(19, false);
        //是否是无限循环
        isCyclic = typedArray.getBoolean(4, false);
        //是否是文字
        isWord = typedArray.getBoolean(22, false);
        distanceWordX = typedArray.getDimensionPixelSize(23, getResources().getDimensionPixelSize(R.dimen.dimen_wheel_word_padding));
        //是否绘制指示器
        hasIndicator = typedArray.getBoolean(6, false);
        //指示器颜色
        mIndicatorColor = typedArray.getColor(7, 0xffee3333);
        //指示器尺寸
        mIndicatorSize = typedArray.getDimensionPixelSize(8, getResources().getDimensionPixelSize(R.dimen.dimen_indicator_size));
        typedArray.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        mPaint.setTextSize(mItemTextSize);
        mPaint.setStyle(Paint.Style.FILL);

        mRectDrawn = new Rect();
    }

    public void setChinese(boolean chinese) {
        isChinese = chinese;
        invalidate();
    }


    /**
     * Turns a vertical drag into whole-row steps. Once the finger is more than half a row from the
     * anchor, the selection moves one entry (dragging down goes to the previous entry), wraps, the
     * window is rebuilt and the listener is told. Always returns true so the moves after the down
     * keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastPointY = (int) event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY() - mLastPointY;
                // Moves under one pixel change nothing and keep the anchor where it is.
                if (Math.abs(moveY) < 1f) {//移动距离过小，不予考虑
                } else if (Math.abs(moveY) > mItemHeight / 2) {
                    // The anchor moves to the step point, so a long drag fires once per half row
                    // crossed; with 50 px rows a step fires after 26 px, then again 26 px later.
                    mLastPointY = (int) event.getY();
                    if (moveY > 0) {//向下滑动
                        mCurrentItemPosition--;
                    } else {//向上滑动
                        mCurrentItemPosition++;
                    }
                    // A single wrap across mDataSize moves a step past either end to the other
                    // end; with 12 entries, -1 becomes 11.
                    if (mCurrentItemPosition > mDataSize - 1) {
                        mCurrentItemPosition -= mDataSize;
                    }
                    if (mCurrentItemPosition < 0) {
                        mCurrentItemPosition += mDataSize;
                    }
                    setSelectedItemPosition(mDataCC, mCurrentItemPosition);
                    // Notifies only when the position lies inside the full list, passing the entry
                    // and its index.
                    if ((mOnItemSelectedListener != null) && mDataCC.size() > 0
                            && (mCurrentItemPosition >= 0)
                            && (mCurrentItemPosition < mDataCC.size())) {
                        mOnItemSelectedListener.onItemSelected(this, mDataCC.get(isCyclic && mCurrentItemPosition >= mDataCC.size() ? mCurrentItemPosition - mDataCC.size() : mCurrentItemPosition), isCyclic && mCurrentItemPosition >= mDataCC.size() ? mCurrentItemPosition - mDataCC.size() : mCurrentItemPosition);
                    }

                }
                break;
        }
        return true;
    }


    /**
     * Row height, text anchor and baseline all depend on the padded size, so they are recomputed
     * here; onDraw uses them without checking.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // The drawing area is the view minus its padding, and its centre is the wheel centre.
        mRectDrawn.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        mWheelCenterX = mRectDrawn.centerX();
        mWheelCenterY = mRectDrawn.centerY();
        LogUtil.e(TAG, "onSizeChanged: " + ",mRectDrawn: " + mRectDrawn.right + "," + mRectDrawn.left);
        //初始化，item的文字对齐方式
        updateItemTextAlign();
        //初始化画笔，并且计算出，中心文字绘制的起点，中心y坐标
        computeDrawnCenter();
    }

    /**
     * Draws each slot of the window. Slot 0 is the centre, in the selected colour. With a full
     * half of five, slots 1..4 go above and the rest below, at row-height multiples taken from
     * rates. Each row gets a text size from its distance and its length.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData has filled the window and built both rate arrays.
        if (mData.size() <= 0) {
            return;
        }
        if (rates == null) {
            return;
        }
        if (textSizeRates == null) {
            return;
        }
        mPaint.setStrokeWidth(1f);
        mPaint.setSubpixelText(true);
        canvas.save();
        float distanceX = 0;
        // Rows to draw: nine in cyclic mode, otherwise at most the entry count.
        int endIndex = isCyclic ? mCustomAllNum : Math.min(mCustomAllNum, mDataSize);//自定=9
        int indexBottom;
        for (int i = 0; i < endIndex; i++) {
            if (i == 0) {
                mPaint.setColor(mSelectedItemTextColor);
            } else {
                mPaint.setColor(mItemTextColor);
            }
            // With a full half, slots 5..8 are the rows below the centre and map back to distances
            // 1..4 (slot 6 -> 2); otherwise the slot number is the distance.
            if (mVisibleHalfNum >= mCustomHalfNum && i >= mVisibleHalfNum) {//数量大于等于5
                indexBottom = i - mVisibleHalfNum + 1;
            } else {
                indexBottom = i;
            }
            float mDrawnItemCenterY;
            // Rows above subtract the offset and rows below add it; with 50 px rows, distance 2
            // sits 50 * 65/24 ≈ 135 px above the centre baseline.
            if (mVisibleHalfNum >= mCustomHalfNum && i < mVisibleHalfNum) {//数量大于等于5
                mDrawnItemCenterY = (int) (mDrawnCenterY - mItemHeight * rates[indexBottom]);
            } else {
                mDrawnItemCenterY = (int) (mDrawnCenterY + mItemHeight * rates[indexBottom]);
            }
            // The last slot is always placed below the centre, using the added offset minus a
            // fixed 10 px.
            if (i == endIndex - 1) {
                mDrawnItemCenterY = (int) (mDrawnCenterY + mItemHeight * rates[indexBottom] - 10);
            }

            // Longer entries are capped at a smaller scale near the centre, and each length band
            // sets the largest scale a row may use. A 20-character non-Chinese entry on the centre
            // row uses textSizeRates[1] (1.25x) instead of [0] (about 1.42x). Rows already that
            // far out keep their own scale.
            if (!isChinese) {
                if (String.valueOf(mData.get(i)).length() < 15) {
                    mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                } else if (String.valueOf(mData.get(i)).length() < 23) {
                    if (indexBottom < 1) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[1]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                } else if (String.valueOf(mData.get(i)).length() < 32) {
                    if (indexBottom < 2) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[2]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                } else if (String.valueOf(mData.get(i)).length() < 40) {
                    if (indexBottom < 3) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[3]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                } else {
                    if (indexBottom < 4) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[4]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                }
            } else {
                if (String.valueOf(mData.get(i)).length() < 14) {
                    mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                } else if (String.valueOf(mData.get(i)).length() < 19) {
                    if (indexBottom == 0) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[1]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                } else if (String.valueOf(mData.get(i)).length() < 22) {
                    if (indexBottom < 2) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[2]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                } else {
                    if (indexBottom < 3) {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[3]);
                    } else {
                        mPaint.setTextSize(mItemTextSize * textSizeRates[indexBottom]);
                    }
                }
            }

            // Only the centre slot gets the indicator, spaced by the text width at that row's
            // final size. paintIndicator leaves the shared paint in the indicator colour, so the
            // centre text is drawn in that colour when hasIndicator is set.
            if (indexBottom == 0) {
                paintIndicator(canvas, mPaint.measureText(String.valueOf(mData.get(i))));
            }
            paintText(canvas, distanceX, rates, mDrawnItemCenterY, indexBottom, i);
        }

    }


    /**
     * Asks for the widest entry plus horizontal padding, and the line height times the visible row
     * count plus top padding. measureSize then applies the parent's limits. Widths use whatever
     * size the shared paint last held, which onDraw changes row by row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        computeTextSize();

        int resultWidth = mTextMaxWidth;
        int resultHeight = mTextMaxHeight * mVisibleCount;
        resultWidth += getPaddingLeft() + getPaddingRight();
        resultHeight += getPaddingTop();


        resultWidth = measureSize(widthMode, widthSize, resultWidth);
        resultHeight = measureSize(heightMode, heightSize, resultHeight);

        setMeasuredDimension(resultWidth, resultHeight);
    }

    /**
     * Width is the widest entry in the window in whole pixels; height is one font line (bottom -
     * top), the same for every entry.
     */
    private void computeTextSize() {
        mTextMaxHeight = mTextMaxWidth = 0;
        for (Object obj : mData) {
            String text = String.valueOf(obj);
            int width = (int) mPaint.measureText(text);
            mTextMaxWidth = Math.max(mTextMaxWidth, width);
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mTextMaxHeight = (int) (fm.bottom - fm.top);
    }

    //获取结果长度
    private int measureSize(int mode, int sizeExpect, int sizeActual) {
        // EXACTLY takes the parent's size, AT_MOST caps the wanted size by it, and UNSPECIFIED
        // keeps the wanted size; wanting 300 under AT_MOST 200 gives 200.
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

    /**
     * Draws a filled triangle pointing right, with its tip the text width plus distanceWordX left
     * of the drawing area's right edge, lifted a fifth of a row above the centre baseline. It is
     * twice mIndicatorSize tall and 1.5 times it wide in integer math (size 9 -> 13 px).
     */
    private void paintIndicator(Canvas canvas, float distanceX) {
        if (hasIndicator) {
            mPaint.setColor(mIndicatorColor);
            Path mIndicatorPath = new Path();
            mIndicatorPath.moveTo(mRectDrawn.right - mIndicatorSize * 3 / 2 - distanceX - distanceWordX, mDrawnCenterY - mIndicatorSize - mItemHeight / 5);
            mIndicatorPath.lineTo(mRectDrawn.right - mIndicatorSize * 3 / 2 - distanceX - distanceWordX, mDrawnCenterY + mIndicatorSize - mItemHeight / 5);
            mIndicatorPath.lineTo(mRectDrawn.right - distanceX - distanceWordX, mDrawnCenterY - mItemHeight / 5);
            mIndicatorPath.close();
            canvas.drawPath(mIndicatorPath, mPaint);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas               Canvas
     * @param distanceX            距离中心点X距离
     * @param rates                比率
     * @param topDrawn             绘制起点
     * @param index                当前绘制的index
     * @param dataIndex            当前坐标
     */
    private void paintText(Canvas canvas, float distanceX, float[] rates, float topDrawn, int index, int dataIndex) {
        // For left or right alignment the row moves outward by mTurnToCenterX times its squared
        // rate; turn 10 at distance 1 gives 10 * (35/24)^2 ≈ 21 px. One-character entries are
        // moved back inward by 4 px per row of distance below the half count. The incoming
        // distanceX is replaced for all three alignments, and topDrawn is used as the baseline.
        float mSubX = mDrawnCenterX - mTurnToCenterX * rates[index] * rates[index];
        float mAddX = mDrawnCenterX + mTurnToCenterX * rates[index] * rates[index];
        switch (mItemAlign) {
            case ALIGN_LEFT: {
                distanceX = mSubX;
                if (mData.get(dataIndex).toString().length() <= 1) {
                    distanceX += (mVisibleHalfNum - index) * 4;
                }
            }
            break;
            case ALIGN_RIGHT: {
                distanceX = mAddX;
                if (mData.get(dataIndex).toString().length() <= 1) { //如果时间个位数则左移
                    distanceX -= (mVisibleHalfNum - index) * 4;
                }
            }
            break;
            case ALIGN_CENTER:
                distanceX = mDrawnCenterX;
                break;
        }
        LogUtil.e(TAG, "distanceX: " + distanceX + ",mDistanceAddX: " + mAddX + ",mDrawnCenterX: " + mDrawnCenterX + ",mTurnToCenterX: " + mTurnToCenterX);
        canvas.drawText(String.valueOf(mData.get(dataIndex)), distanceX, topDrawn, mPaint);
    }


    /**
     * Sets the paint alignment so the x from paintText marks the text's left edge, right edge or
     * centre; unknown values fall back to centre.
     */
    private void updateItemTextAlign() {
        LogUtil.e(TAG, "updateItemTextAlign: ");
        switch (mItemAlign) {
            case ALIGN_LEFT:
                mPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case ALIGN_RIGHT:
                mPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                mPaint.setTextAlign(Paint.Align.CENTER);
                break;
        }
    }

    /**
     * Row height splits the padded height into ten (nine rows plus one spare): 500 px gives 50 px.
     * The baseline is the centre minus the mean of ascent (negative) and descent, which centres
     * the glyphs vertically; ascent -30 and descent 8 give centre + 11.
     */
    private void computeDrawnCenter() {
        LogUtil.e(TAG, "computeDrawnCenter: ");

        mItemHeight = mRectDrawn.height() / (mCustomAllNum + 1);
        switch (mItemAlign) {
            case ALIGN_LEFT:
                mDrawnCenterX = mRectDrawn.left;
                break;
            case ALIGN_RIGHT:
                mDrawnCenterX = mRectDrawn.right;
                break;
            default:
                mDrawnCenterX = mWheelCenterX;
                break;
        }
        LogUtil.i(TAG, "mDrawnCenterX: " + mDrawnCenterX + ",mItemAlign: " + mItemAlign + ",mRectDrawn: " + mRectDrawn.right + "," + mRectDrawn.left);
        mDrawnCenterY = (int) (mWheelCenterY - ((mPaint.ascent() + mPaint.descent()) / 2));
    }

    /**
     * Rebuilds mData around curItPos: the entry itself, then the entries counting back from it,
     * then the entries after it, all wrapped with chooseIndex. For 12 entries at position 0, not
     * cyclic, the slots hold 0, 11, 10, 9, 8, then 1, 2, 3, 4. Lists of five or fewer are laid out
     * only at the first position (in order) or the last (reversed); other positions leave the
     * window empty. Reads mVisibleHalfNum, so updateVisibleItemCount must run for the list first.
     */
    public void setSelectedItemPosition(List mDatas, int curItPos) {
        if (mData.size() > 0) {
            mData.clear();
        }
        int customAllNum = mCustomAllNum;
        int customHalfNum = mCustomHalfNum;
        mDataSize = isCyclic ? customAllNum : mDatas.size();
        if (mDatas.size() > customHalfNum) {
            // In cyclic mode dex counts the nine slots the list cannot fill, and the extra loops
            // below fill those last slots.
            int dex = isCyclic ? customAllNum - mDatas.size() : 0;
            int topPos = isCyclic ? curItPos - customHalfNum + dex : curItPos - mVisibleHalfNum;
            int bottomPos = isCyclic ? customHalfNum + curItPos - dex : curItPos + mVisibleHalfNum;
            // The window ends after one wrap: a top above curItPos means the window runs past the
            // start, and a bottom below it means it runs past the end; the branches below test
            // these cases.
            topPos = chooseIndex(topPos, mDatas.size());
            bottomPos = chooseIndex(bottomPos, mDatas.size());
            int endIndex = isCyclic ? customAllNum : Math.min(customAllNum, mDatas.size());//最多显示9个
            int halfIndex = isCyclic ? customHalfNum : Math.min(mVisibleHalfNum, customHalfNum);//5
            if (topPos < curItPos && curItPos < bottomPos) {
                for (int i = 0; i < halfIndex; i++) {//添加当前元素及以上点5个元素
                    mData.add(i, mDatas.get(chooseIndex(curItPos - i, mDatas.size())) + "");//添加到指定位置
                }
                for (int i = halfIndex; i < endIndex - dex; i++) {//添加当前元素以下点元素
                    mData.add(i, mDatas.get(chooseIndex(curItPos + i - halfIndex + 1, mDatas.size())) + "");
                }
                if (isCyclic) {
                    for (int i = endIndex - dex; i < endIndex; i++) {
                        mData.add(i, mDatas.get(chooseIndex(endIndex - dex + i, mDataSize)) + "");
                    }
                }
            } else if (topPos > curItPos && curItPos < bottomPos) {
                mData.add(0, mDatas.get(curItPos) + "");
                for (int i = 1; i < halfIndex; i++) {
                    mData.add(i, mDatas.get(chooseIndex(curItPos - i, mDatas.size())) + "");
                }
                for (int i = halfIndex; i < endIndex - dex; i++) {
                    mData.add(i, mDatas.get(chooseIndex(curItPos + i - halfIndex + 1, mDatas.size())) + "");
                }
                if (isCyclic) {
                    for (int i = endIndex - dex; i < endIndex; i++) {
                        mData.add(i, mDatas.get(chooseIndex(bottomPos + dex - 1, mDataSize)) + "");
                    }
                }
            } else if (topPos < curItPos && curItPos > bottomPos) {
                for (int i = 0; i < halfIndex; i++) {
                    mData.add(i, mDatas.get(chooseIndex(curItPos - i, mDatas.size())) + "");
                }
                for (int i = halfIndex; i < endIndex - dex; i++) {
                    mData.add(i, mDatas.get(chooseIndex(curItPos + i - halfIndex + 1, mDatas.size())) + "");
                }
                if (isCyclic) {
                    for (int i = endIndex - dex; i < endIndex; i++) {
                        mData.add(i, mDatas.get(chooseIndex(topPos + dex - 1, mDataSize)) + "");
                    }
                }

            }
        } else if (curItPos == 0) {
            // Short list at its first entry: shown in list order with that entry at the centre.
            mData.addAll(mDatas);
        } else if (curItPos == mDatas.size() - 1) {
            // Short list at its last entry: reversed so that entry comes first and sits at the
            // centre.
            for (int i = 0; i < mDatas.size(); i++) {
                mData.add(i, mDatas.get(mDatas.size() - 1 - i));
            }
        }
        invalidate();
    }

    /**
     * Wraps by at most one length, so only inputs from -dataSize to 2*dataSize-1 land in range;
     * with 12 entries, 13 gives 1 and -3 gives 9.
     */
    public int chooseIndex(int curItPos, int dataSize) {
        if (curItPos > dataSize - 1) {
            curItPos -= dataSize;
        }
        if (curItPos < 0) {
            curItPos += dataSize;
        }
        return curItPos;
    }

    /**
     * Unlike measureSize, EXACTLY is also capped by the wanted size, so the result never exceeds
     * desired; UNSPECIFIED returns desired.
     */
    public int resolveMeasure(final int spec, final int desired) {
        int result;
        final int specSize = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = Math.min(specSize, desired);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = desired;
                break;
        }

        return result;
    }

    /**
     * A negative position is ignored outright, and a position past the end falls back to size / 2
     * - 1 (20 entries -> 9). The steps run in a fixed order because setSelectedItemPosition and
     * updateRates read the half count that updateVisibleItemCount sets. requestLayout lets
     * onMeasure pick up the new widest entry.
     */
    public void setData(List data, int defaultItemPosition) {
        if (defaultItemPosition < 0) {
            return;
        }
        if (defaultItemPosition >= data.size()) {
            defaultItemPosition = data.size() / 2 - 1;//头尾相连，当前元素在中间
        }
        // The caller's list is kept by reference, so later changes to it show up in touch steps.
        if (mDataCC.size() <= 0 || !mDataCC.equals(data)) {
            mDataCC = data;
        }
        mCurrentItemPosition = defaultItemPosition;
        updateVisibleItemCount(data.size());
        setSelectedItemPosition(data, defaultItemPosition);
        updateRates();
        computeTextSize();
        requestLayout();
        invalidate();
    }

    /**
     * Visible rows are at most nine and never more than the entry count. The half count is five
     * from five entries up, else count / 2 + 1 (3 entries -> 2). Also resets the wrap length to
     * the count, or nine when cyclic.
     */
    public void updateVisibleItemCount(int count) {
        mVisibleCount = mCustomHalfNum * 2 - 1;
        if (count >= mCustomHalfNum) {//数据不少于5个
            mVisibleHalfNum = mCustomHalfNum;
        } else {
            mVisibleHalfNum = count / 2 + 1;
        }
        mVisibleCount = Math.min(mVisibleCount, count);
        mDataSize = isCyclic ? mCustomAllNum : count;
    }

    /**
     * The arrays are allocated once with five slots, and only the first mVisibleHalfNum slots are
     * rewritten. Spacing rises by shrinking steps, 0, 35/24, 65/24, 89/24, with the outermost row
     * getting 2/24 more (109/24 at distance 4). Text scale drops by 1/6 per row from 8.5/6: about
     * 1.42, 1.25, 1.08, 0.92, 0.75.
     */
    private void updateRates() {
        if (rates == null) {
            rates = new float[mCustomHalfNum];
        }
        if (textSizeRates == null) {
            textSizeRates = new float[mCustomHalfNum];
        }
        float rate = 0;
        for (int i = 0; i < mVisibleHalfNum; i++) {//i循环（0~4）,5终
            if (i > 0) {
                rate = (3 * (i * 11 - (i - 1) * (i - 1)) + 2) / 24.0f;
                if (i == mVisibleHalfNum - 1) {
                    rate = (3 * (i * 11 - (i - 1) * (i - 1)) + 4) / 24.0f;
                }
            }
            rates[i] = rate;
            textSizeRates[i] = (8.5f - i) / 6.0f;
        }
    }

    /**
     * Only stores the flag and sets the wrap length to nine; the window is not rebuilt, so setData
     * must follow for the mode to change what is shown.
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        mDataSize = mCustomAllNum;

        invalidate();
    }

    /**
     * paintText reads the new value at once, but the paint alignment and x anchor are recomputed
     * only in onSizeChanged.
     */
    public void setItemAlign(int align) {
        LogUtil.e(TAG, "setItemAlign: ");
        mItemAlign = align;
        invalidate();//强制更新，屏幕刷新
    }

    /**
     * turn becomes the scale that paintText multiplies by each row's squared rate.
     */
    public void setTurnToCenter(int turn, boolean isTurnLeft) {
        mTurnToCenterX = turn;
        isTurnToCenter = isTurnLeft;
        invalidate();//强制更新，屏幕刷新

    }


    /**
     * Base size that onDraw scales per row; measuring still uses the paint's current size until
     * onDraw next runs.
     */
    public void setItemTextSize(float dimension) {
        mItemTextSize = dimension;
        invalidate();
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops callbacks.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * A callback interface to listen for item selecting event of WheelPicker
     */
    public interface OnItemSelectedListener {
        /**
         * Called once per drag step with the entry from the full list and its index there.
         */
        void onItemSelected(ProfileWheelWordView picker, Object data, int position);
    }
}
