/*
 * Shows a picture in a MATRIX-scaled ImageView under a mask view and edits one shared Matrix from
 * touch input. setImageSrc decodes a subsampled bitmap and fitImage centre-crops it into mFrame.
 * onSizeChanged recomputes mFrame from the view size and refits, so any size change resets the
 * user's zoom and pan. Drags and pinches post translations or scales onto mMatrix and then call
 * keepFrameCovered. clip() replays the same matrix, shifted by the frame's top-left corner, onto a
 * frame-sized bitmap, so its result matches what is drawn inside the frame.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Photo crop area (avatar / watch-face photo): the picture can be dragged and pinch-zoomed under a
 * square crop frame in the middle; outside the frame it is dimmed. clip() returns the part inside
 * the frame. The picture always covers the frame.
 */
public class ClipViewLayout extends FrameLayout {
    /**
     * Upper bound in pixels on each decoded side; setImageSrc doubles the sample size until both
     * sides fit under it.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private final ImageView mImageView;
    /**
     * Maps bitmap pixels to this layout's coordinates; shared by the ImageView, both gesture paths
     * and clip().
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Square crop frame in view coordinates; it stays empty until the first onSizeChanged, and
     * FrameMaskView reads it on every draw.
     */
    private final RectF mFrame = new RectF();
    private final float mFrameMargin;
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private float mLastX;
    private float mLastY;
    /**
     * A change in this count means the averaged finger point jumps, so onTouchEvent re-anchors
     * instead of dragging.
     */
    private int mLastPointerCount;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFrameMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the ImageView so the mask draws on top of the picture.
        addView(new FrameMaskView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus; a pinch that shrinks the picture below the frame
                // is then scaled back up by keepFrameCovered.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Loads the picture at path (scaled down when very large) and fits it to the crop frame.
     */
    public void setImageSrc(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 5000x3000 gives sample 2 (2500 still too wide), then 4, which decodes to about
        // 1250x750.
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        // A fresh Options object, so the second decode is no longer bounds-only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        mBitmap = BitmapFactory.decodeFile(path, options);
        mImageView.setImageBitmap(mBitmap);
        fitImage();
    }

    /**
     * The picture inside the crop frame, or null when there is no picture or no frame yet.
     */
    public Bitmap clip() {
        // A frame under one pixel would truncate to a zero-sized bitmap, which createBitmap
        // refuses.
        if (mBitmap == null || mFrame.width() < 1 || mFrame.height() < 1) {
            return null;
        }
        // The output has the frame's size in view pixels, truncated toward zero, not the bitmap's
        // resolution.
        Bitmap out = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix(mMatrix);
        matrix.postTranslate(-mFrame.left, -mFrame.top);
        canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: 1080x1920 with a 30dp margin at density 3 (90 px) gives side 900 and a frame
        // from (90, 510) to (990, 1410).
        float side = Math.min(w, h) - 2 * mFrameMargin;
        // When the view is smaller than both margins, the frame falls back to the full short side.
        if (side <= 0) {
            side = Math.min(w, h);
        }
        mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        fitImage();
    }

    /**
     * Centre-crops the picture into the frame.
     */
    private void fitImage() {
        mMatrix.reset();
        // Before layout the frame is empty, so only the reset matrix is applied.
        if (mBitmap != null && mFrame.width() > 0) {
            // The larger ratio makes both sides cover the frame. Example: a 1250x750 bitmap in a
            // 900 frame gives max(0.72, 1.2) = 1.2, so the picture is 1500x900 and overflows only
            // sideways.
            float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2f,
                    mFrame.centerY() - mBitmap.getHeight() * scale / 2f);
        }
        mImageView.setImageMatrix(mMatrix);
        mImageView.invalidate();
    }

    /**
     * Scales up and moves the picture back where needed so that it covers the whole frame.
     */
    private void keepFrameCovered() {
        if (mBitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        // Example: a 600x400 picture in a 900 frame gets max(1.5, 2.25) = 2.25 about the frame
        // centre, so it becomes 1350x900.
        if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
            float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
            mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
            // The scale moved the edges, so the picture bounds are mapped again before the gap
            // checks.
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(rect);
        }
        float dx = 0;
        float dy = 0;
        // Once the picture is at least as large as the frame, only one side per axis can show a
        // gap, hence else-if.
        if (rect.left > mFrame.left) {
            dx = mFrame.left - rect.left;
        } else if (rect.right < mFrame.right) {
            dx = mFrame.right - rect.right;
        }
        if (rect.top > mFrame.top) {
            dy = mFrame.top - rect.top;
        } else if (rect.bottom < mFrame.bottom) {
            dy = mFrame.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
        mImageView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event keeps the child views from handling touches; this layout moves the
        // picture itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return true;
        }
        // The detector sees each event first, so a pinch's scale is applied before that event's
        // drag step.
        mScaleDetector.onTouchEvent(event);
        // drag with the average point of the fingers
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Example: with a second finger down, the average point moves halfway toward it; without
        // re-anchoring the picture would jump by that much.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = count;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepFrameCovered();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0 makes the next ACTION_DOWN re-anchor, even though it again has
                // one pointer.
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Dims everything outside the crop frame and outlines the frame.
     */
    private class FrameMaskView extends View {
        private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        FrameMaskView(Context context) {
            super(context);
            // Alpha 0xaa is 170 of 255, so the picture stays faintly visible under the mask.
            mMaskPaint.setColor(0xaa000000);
            mBorderPaint.setColor(0xffffffff);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            // With EVEN_ODD, the frame rectangle inside the full-view rectangle is left unfilled,
            // so only the area outside it is dimmed.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRect(mFrame, Path.Direction.CW);
            canvas.drawPath(mPath, mMaskPaint);
            canvas.drawRect(mFrame, mBorderPaint);
        }
    }
}
