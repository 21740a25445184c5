/*
 * Unit tests of ProfileWheelView on its own. Each test gives the wheel data with setData, lays it
 * out at 300 by 700 px, drags it with synthetic touch events, and checks what the listener set in
 * setUp recorded. reportedPosition and reportedData are reset to -1 and null before each test, so
 * a -1 afterwards means no callback came. The last test checks that getListSize follows the list
 * given to the latest setData call and not later changes to that list.
 */
package cn.selnorex.common.view.ui.custom;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The profile birthday / height / weight screens read the picked value from the listener and
 * compare getListSize() with their own (changing) lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileWheelViewTest {
    private ProfileWheelView wheel;
    private int reportedPosition;
    private Object reportedData;

    @Before
    public void setUp() {
        wheel = new ProfileWheelView(RuntimeEnvironment.getApplication());
        reportedPosition = -1;
        reportedData = null;
        wheel.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object data, int position) {
                reportedPosition = position;
                reportedData = data;
            }
        });
    }

    /** 7 visible rows in 700 px: one row is 100 px. */
    private void layout() {
        // With 7 visible rows, the exact 700 px height gives the 100 px row that the drag
        // distances below are measured in.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 700);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Sends a down, a move at the midpoint and an up, 10 ms apart, all at x = 150, the middle
        // of the 300 px width.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, (fromY + toY) / 2, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, toY, 0));
    }

    private static List<String> days(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    @Test
    public void draggingUpTwoRowsReportsTheItemTwoBelow() {
        wheel.setData(days(31), 4, true, true, 7);
        layout();
        // Dragging from 400 to 200 moves 200 px up, which is two 100 px rows, so the selection
        // moves from index 4 to 6, whose item is "7".
        drag(400, 200);
        assertEquals(6, reportedPosition);
        assertEquals("7", reportedData);
    }

    @Test
    public void cyclicWheelWrapsPastTheFirstItem() {
        wheel.setData(days(31), 1, true, true, 7);
        layout();
        // Dragging 300 px down moves three rows back from index 1, giving 1 − 3 = −2; in a 31-item
        // cyclic list that wraps to 29, the item "30".
        drag(100, 400);
        assertEquals(29, reportedPosition);
        assertEquals("30", reportedData);
    }

    @Test
    public void wheelWithoutCyclingStopsAtTheLastItemAndReportsNoRepeat() {
        wheel.setData(Arrays.asList("cm", "ft'in\""), 0);
        layout();
        // A 600 px drag would cross 6 rows, but with two items and no cycling the wheel stops at
        // index 1.
        drag(600, 0);
        assertEquals(1, reportedPosition);
        reportedPosition = -1;
        // A 30 px move is less than one row, so the wheel stays on index 1 and the listener is not
        // called again.
        drag(0, 30);
        assertEquals(-1, reportedPosition);
    }

    @Test
    public void listSizeIsTheSizeGivenToSetData() {
        List<String> dayList = days(31);
        wheel.setData(dayList, 0, true, true, 7);
        // Removing an item from the list after setData leaves getListSize at 31 until setData is
        // called again.
        dayList.remove(30);
        assertEquals(31, wheel.getListSize());
        wheel.setData(dayList, 0, true, true, 7);
        assertEquals(30, wheel.getListSize());
    }
}
