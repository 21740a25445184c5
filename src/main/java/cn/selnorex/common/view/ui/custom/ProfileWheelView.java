/*
 * Keeps a list of items and a current index, and draws the rows around that index centred
 * vertically, shifted by the drag offset mOffsetY. onTouchEvent passes finger movement to
 * scrollBy, which turns the built-up offset into index changes one row at a time; settle then
 * clears the offset and calls the listener. Row height is the laid-out height divided by the
 * visible row count, or 1.5 text lines before layout. onDraw derives each row's size, fade and
 * sideways shift from its distance to the middle.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.selnorex.common.R;

/**
 * Vertical wheel picker of the profile screens (birthday, height, weight). The selected item sits
 * in the middle row; dragging moves the items by whole rows and, on release, the wheel settles on
 * the row in the middle and reports it to the OnItemSelectedListener when it changed.
 * Attributes come from the ProfileWheelView styleable, read by position like ProfileWheelWordView.
 */
public class ProfileWheelView extends View {
    private final static int ALIGN_CENTER = 0;
    private final static int ALIGN_LEFT = 1;
    private final static int ALIGN_RIGHT = 2;
    private static final int DEFAULT_VISIBLE_COUNT = 7;

    private final Paint mPaint;
    /**
     * Raw list of any objects; each item is shown through String.valueOf.
     */
    private List mData = new ArrayList();
    private int mCurrentPosition;
    /**
     * Index when the current gesture began, or when setData ran; settle compares against it to
     * decide whether to report.
     */
    private int mTouchDownPosition;
    private boolean isCyclic;
    private boolean isCurved;
    private int mVisibleCount = DEFAULT_VISIBLE_COUNT;
    private int mItemAlign;
    private float mItemTextSize;
    private int mItemTextColor;
    private int mSelectedItemTextColor;
    private boolean hasIndicator;
    private int mIndicatorColor;
    private int mIndicatorSize;
    private boolean isTurnToCenter;
    private int mTurnToCenterX;
    /**
     * Row height in px, kept at least 1 so the row distances in onDraw never divide by zero.
     */
    private int mItemHeight;
    /**
     * Offset in px of all rows from their resting places, positive moving them down; scrollBy
     * keeps it within about half a row.
     */
    private float mOffsetY;
    private float mLastY;
    private OnItemSelectedListener mOnItemSelectedListener;

    public ProfileWheelView(Context context) {
        this(context, null);
    }

    public ProfileWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index in the styleable array, so these numbers must follow
        // its attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileWheelView);
        isCyclic = typedArray.getBoolean(4, false);
        int resourceId = typedArray.getResourceId(5, 0);
        if (resourceId != 0) {
            // A string-array resource fills the items from XML; a later setData replaces them.
            mData = new ArrayList(Arrays.asList(getResources().getStringArray(resourceId)));
        }
        hasIndicator = typedArray.getBoolean(6, false);
        mIndicatorColor = typedArray.getColor(7, 0xffee3333);
        mIndicatorSize = typedArray.getDimensionPixelSize(8, getResources().getDimensionPixelSize(R.dimen.dimen_indicator_size));
        mItemAlign = typedArray.getInt(9, ALIGN_CENTER);
        mItemTextColor = typedArray.getColor(10, 0xff888888);
        mItemTextSize = typedArray.getDimensionPixelSize(11, getResources().getDimensionPixelSize(R.dimen.dimen_profile_wheel_default_text_size));
        mSelectedItemTextColor = typedArray.getColor(18, 0xff000000);
        isTurnToCenter = typedArray.getBoolean(19, false);
        mTurnToCenterX = typedArray.getInt(20, 0);
        typedArray.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        mPaint.setTextSize(mItemTextSize);
    }

    /**
     * Shows a copy of data with the item at position selected (clamped into the list). A copy is
     * kept so that getListSize() tells whether the caller's list has changed since.
     */
    public void setData(List data, int position) {
        mData = data == null ? new ArrayList() : new ArrayList(data);
        // The position is clamped, so 10 with five items selects 4, and an empty list selects 0.
        mCurrentPosition = mData.isEmpty() ? 0 : Math.max(0, Math.min(mData.size() - 1, position));
        // Resetting the touch-down index means a selection made in code is never reported to the
        // listener.
        mTouchDownPosition = mCurrentPosition;
        mOffsetY = 0;
        // Width depends on the longest item, so the view is measured again.
        requestLayout();
        invalidate();
    }

    /**
     * @param cyclic       the list wraps around
     * @param curved       rows shrink and fade away from the middle row
     * @param visibleCount number of rows shown (made odd so one row is in the middle)
     */
    public void setData(List data, int position, boolean cyclic, boolean curved, int visibleCount) {
        isCyclic = cyclic;
        isCurved = curved;
        // Even counts grow by one, so 4 becomes 5; 0 and negative counts become 1.
        mVisibleCount = Math.max(1, visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount);
        // Row height has to follow the new count before setData redraws; before layout this falls
        // back to textRowHeight.
        updateItemHeight();
        setData(data, position);
    }

    public int getListSize() {
        return mData.size();
    }

    public void setItemAlign(int align) {
        mItemAlign = align;
        invalidate();
    }

    /**
     * Rows away from the middle move turn * distance² px towards the middle of the view.
     */
    public void setTurnToCenter(int turn, boolean isTurnToCenter) {
        mTurnToCenterX = turn;
        this.isTurnToCenter = isTurnToCenter;
        invalidate();
    }

    /**
     * Text size in px.
     */
    public void setTextSize(float size) {
        mItemTextSize = size;
        mPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mItemTextSize);
        int textWidth = 0;
        for (Object item : mData) {
            // Width is the widest item's text at the base size, plus padding.
            textWidth = Math.max(textWidth, (int) Math.ceil(mPaint.measureText(String.valueOf(item))));
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        // Height asks for one row of 1.5 text lines per visible row.
        int height = textRowHeight() * mVisibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rows are recomputed from the laid-out height so the visible rows fill it; integer
        // division may leave a few px over.
        updateItemHeight();
    }

    private int textRowHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) Math.ceil((fm.bottom - fm.top) * 1.5f);
    }

    private void updateItemHeight() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, 350 px of content with 7 rows gives 50 px rows; with no height yet, one
        // textRowHeight is used.
        mItemHeight = contentHeight > 0 ? contentHeight / mVisibleCount : textRowHeight();
        if (mItemHeight <= 0) {
            mItemHeight = 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list leaves touch to the default handling, so scrollBy never takes a modulo by
        // zero.
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = event.getY();
                // Remembers the starting row, so a drag that ends where it began reports nothing.
                mTouchDownPosition = mCurrentPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last movement is applied before snapping, so a quick release still counts.
                scrollBy(event.getY() - mLastY);
                settle();
                break;
        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * Moves the rows by dy px; each half row crossed changes the middle row by one. Without
     * cycling the first and last items cannot be dragged past the middle.
     */
    private void scrollBy(float dy) {
        int size = mData.size();
        mOffsetY += dy;
        // With 100 px rows, an offset of 0 plus 130 is above 50, so the index drops by one and the
        // offset becomes 30. Dragging down therefore brings earlier items to the middle.
        while (mOffsetY > mItemHeight / 2f) {
            if (!isCyclic && mCurrentPosition == 0) {
                // At the first item the offset is held at half a row, so the wheel stops there.
                mOffsetY = Math.min(mOffsetY, mItemHeight / 2f);
                break;
            }
            // Adding size before the modulo wraps 0 to the last index when cycling.
            mCurrentPosition = (mCurrentPosition - 1 + size) % size;
            mOffsetY -= mItemHeight;
        }
        while (mOffsetY < -mItemHeight / 2f) {
            if (!isCyclic && mCurrentPosition == size - 1) {
                mOffsetY = Math.max(mOffsetY, -mItemHeight / 2f);
                break;
            }
            mCurrentPosition = (mCurrentPosition + 1) % size;
            mOffsetY += mItemHeight;
        }
    }

    /**
     * Snaps to the middle row and reports it when it is not the row selected at touch down.
     */
    private void settle() {
        // The offset is dropped rather than animated, so the rows jump to rest.
        mOffsetY = 0;
        invalidate();
        if (mCurrentPosition != mTouchDownPosition) {
            // Updated before the callback, so a later settle on the same row does not report it
            // again.
            mTouchDownPosition = mCurrentPosition;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, mData.get(mCurrentPosition), mCurrentPosition);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mData.size();
        if (size == 0) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = mVisibleCount / 2;
        // One extra row is visited on each side, so rows sliding in during a drag are drawn; 7
        // visible rows give k from -4 to 4.
        for (int k = -half - 1; k <= half + 1; k++) {
            int index = mCurrentPosition + k;
            if (isCyclic) {
                // The double modulo maps negatives into range, so -1 with 10 items becomes 9.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float itemCenterY = centerY + k * mItemHeight + mOffsetY;
            float distance = Math.abs(itemCenterY - centerY) / mItemHeight;
            // Rows more than half a row beyond the visible band are skipped.
            if (distance > half + 0.5f) {
                continue;
            }
            // Curved rows shrink by 10% per row of distance, down to half size; a row three rows
            // out is drawn at 0.7.
            float scale = isCurved ? Math.max(0.5f, 1f - 0.1f * distance) : 1f;
            mPaint.setTextSize(mItemTextSize * scale);
            // Only the middle row counts as selected, and only while it sits less than half a row
            // from the centre.
            boolean selected = k == 0 && distance < 0.5f;
            mPaint.setColor(selected ? mSelectedItemTextColor : mItemTextColor);
            if (isCurved && !selected) {
                // setColor above restores full alpha for each row, so this fade (15% per row, not
                // below 30%) never builds up across rows.
                mPaint.setAlpha((int) (mPaint.getAlpha() * Math.max(0.3f, 1f - 0.15f * distance)));
            }
            // The shift grows with the square of the distance, so turn 4 at two rows gives 16 px;
            // centred text ignores it.
            float shift = isTurnToCenter ? mTurnToCenterX * distance * distance : 0;
            float x;
            switch (mItemAlign) {
                case ALIGN_LEFT:
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    x = left + shift;
                    break;
                case ALIGN_RIGHT:
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    x = right - shift;
                    break;
                default:
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    x = (left + right) / 2f;
                    break;
            }
            // Subtracting the mean of ascent and descent centres the glyphs vertically on the row
            // centre.
            float baseline = itemCenterY - (mPaint.ascent() + mPaint.descent()) / 2f;
            String text = String.valueOf(mData.get(index));
            canvas.drawText(text, x, baseline, mPaint);
            if (selected && hasIndicator) {
                drawIndicator(canvas, x, centerY, mPaint.measureText(text));
            }
        }
        // Restores the base size changed by the per-row scaling, for later measureText calls.
        mPaint.setTextSize(mItemTextSize);
    }

    /**
     * A small triangle pointing at the left edge of the selected text.
     */
    private void drawIndicator(Canvas canvas, float x, float centerY, float textWidth) {
        float textLeft;
        switch (mItemAlign) {
            case ALIGN_LEFT:
                textLeft = x;
                break;
            case ALIGN_RIGHT:
                textLeft = x - textWidth;
                break;
            default:
                textLeft = x - textWidth / 2f;
                break;
        }
        // The tip stops one indicator size left of the text. The triangle is 1.5 sizes wide and 2
        // sizes tall, pointing right.
        float tip = textLeft - mIndicatorSize;
        Path path = new Path();
        path.moveTo(tip - mIndicatorSize * 1.5f, centerY - mIndicatorSize);
        path.lineTo(tip - mIndicatorSize * 1.5f, centerY + mIndicatorSize);
        path.lineTo(tip, centerY);
        path.close();
        mPaint.setColor(mIndicatorColor);
        canvas.drawPath(path, mPaint);
    }

    /**
     * Reports the item the wheel settled on; position is its index in the list given to setData.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ProfileWheelView wheelView, Object data, int position);
    }
}
