/*
 * Draws the ImageView's drawable as a circle whose diameter is the smaller side of the padded
 * content box, with the picture scaled to cover that box and centred. The drawable is turned into
 * a bitmap, wrapped in a BitmapShader on a shared paint, and rebuilt only when getDrawable returns
 * a different object. The shader matrix is recomputed on each draw, so size and padding changes
 * apply without rebuilding the bitmap.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture centre-cropped into a circle (avatars, watch faces).
 */
public class CircleImageView extends ImageView {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Identity of the drawable the current bitmap and shader were made from; compared with == in
     * onDraw.
     */
    private Drawable mShaderDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (drawable != mShaderDrawable) {
            mShaderDrawable = drawable;
            // The content size is only used when the drawable has no intrinsic size.
            mBitmap = toBitmap(drawable, (int) width, (int) height);
            mBitmapPaint.setShader(mBitmap == null ? null
                    : new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        if (mBitmap == null) {
            return;
        }
        // centre-crop the bitmap into the content box
        float scale = Math.max(width / mBitmap.getWidth(), height / mBitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(left + (width - mBitmap.getWidth() * scale) / 2f,
                top + (height - mBitmap.getHeight() * scale) / 2f);
        // The shader is non-null here because a non-null bitmap is only stored together with a new
        // shader.
        mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
        canvas.drawCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, mBitmapPaint);
    }

    private static Bitmap toBitmap(Drawable drawable, int defWidth, int defHeight) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used as it is, at its own size; onDraw scales it.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn once into a new ARGB bitmap at their intrinsic size, or the
        // content size if they report none.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defWidth;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defHeight;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
