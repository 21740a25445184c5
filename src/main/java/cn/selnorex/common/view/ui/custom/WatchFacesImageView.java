/*
 * An image view that can be dragged. autoMouse handles a touch event and, on each move, recentres
 * the view on the pointer by setting its frame directly, keeping its current width and height.
 * Nothing in this view calls autoMouse; a caller has to forward the events.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WatchFacesImageView extends AppCompatImageView {
    public WatchFacesImageView(Context context) {
        super(context);

    }


    public WatchFacesImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchFacesImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocation(int x, int y) {
        // setFrame takes parent coordinates. The point lands under the pointer only when x and y
        // are relative to the parent, and a later layout pass may move the view back.
        this.setFrame(x - getWidth() / 2, y - getHeight() / 2, x + getWidth() / 2, y + getHeight() / 2);

    }

    /**
     * Returns true only for ACTION_MOVE, the one action that moves the view. Down, up and every
     * other action return false.
     */
    public boolean autoMouse(MotionEvent event) {
        boolean rb = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                setLocation((int) event.getX(), (int) event.getY());
                rb = true;
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return rb;

    }
}
