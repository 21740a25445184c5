/*
 * A vertical wheel picker that draws a list of strings as rows of unitHeight pixels and treats the
 * row in the middle as the selection. Touch events on the UI thread change moveDistance.
 * findItemsToShow turns that offset into the itemNumber + 2 rows held in toShowItems, each with
 * its own move offset, and onDraw paints those rows under two gradient masks. Flings and snapping
 * run on a HandlerThread created in onAttachedToWindow: GoOnHandler steps a decelerating fling
 * every 10 ms, slowMove glides the nearest row to the centre, and noEmpty aligns it exactly and
 * reports endSelect. The offset, toShowItems and the fling fields are shared by both threads,
 * guarded by locks on the view and on toShowItems, and listener calls are sent back to the main
 * thread.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.selnorex.common.R;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮view单独用时调用setData(List dataList)方法填充
 * <p/>
 * 参数说明
 * <p/>
 * unitHeight:单条item的高度
 * <p/>
 * itemNumber：item显示条数（默认为7）
 * <p/>
 * normalFont：默认字体大小
 * <p/>
 * selectedFont：选中字体大小
 * <p/>
 * normalColor：默认字体颜色
 * <p/>
 * selectedColor：选中字体颜色
 * <p/>
 * lineColor：分割线颜色
 * <p/>
 * lineHeight：分割度
 * <p/>
 * isCyclic：是否循环显示
 * <p/>
 * onSelectListener：选择监听
 * <p/>
 * 说明
 * <p/>
 * 折中考虑，会让分割线与中间item有所间距,bottom,top数量一致
 * <p/>
 * 如果item总数比要显示的item数量小,我们会让bottom,top显示同样数量的空白item，此种情况下禁止循环
 * <p/>
 * 如果item总数比要显示的item数量大，bottom，top都不存在空白ITEM，这将导致首尾相接的地方显示不美观，所以我们会存在前后间距，但不影响用户选择item
 */

public class WheelCustomView extends View {
    /**
     * Upper bound on fling refresh steps; at GO_ON_REFRESH_INTERVAL_MILLIS per step a fling lasts
     * at most about 200 × 10 ms = 2 s, and its progress fraction is showTime / SHOWTIME.
     */
    private final static int SHOWTIME = 200;
    private final static String TAG = "WheelCustomView";
    private final static int MOVE_NUMBER = 1;//每次移动至少1个距离
    private final static int GO_ON_REFRESH_INTERVAL_MILLIS = 10;
    /**
     * What codes for GoOnHandler: REFRESH advances a fling by one step, END snaps after a fling,
     * and INTERRUPTED stops a fling when a finger comes down or a non-cyclic wheel reaches an end.
     */
    private final static int GO_ON_MOVE_REFRESH = 0X271A;
    private final static int GO_ON_MOVE_END = 0X271B;
    private final static int GO_ON_MOVE_INTERRUPTED = 0X271C;
    private final static int CLICK_DISTANCE = 2;//点击判定允许的滑动误差
    private final static int SLOW_MOVE_SPEED = 1;//慢动速度
    /**
     * Both defaults have zero alpha bits in the ARGB int, so without maskDarkColor/maskLightColor
     * attributes the gradient masks draw nothing visible.
     */
    public final static int DEFAULT_MASK_LIGHT_COLOR = 0xFFFFFF;//默认遮罩灯色
    public final static int DEFAULT_MASK_DARK_COLOR = 0xFFFFFF;//默认遮罩暗色
    /**
     * Maps fling progress t in [0,1] to 1 - (1 - t)^4, so fling steps start large and shrink
     * toward the end.
     */
    Interpolator goonInterpolator = new DecelerateInterpolator(2);
    private int slowMoveSpeed = SLOW_MOVE_SPEED;//减速滑动速率
    private int clickDistance = CLICK_DISTANCE;
    private boolean isScrolling = false;
    private float controlHeight;
    private float controlWidth;
    /**
     * Height used for the last rebuild in onMeasure; it starts at 0, so the first measure always
     * rebuilds the rows and applies defaultIndex.
     */
    private float lastMeasuredHeight;
    private float unitHeight = 70;
    private Paint linePaint;
    private Paint mastPaint;
    private LinearGradient linearGradientUp;
    private LinearGradient linearGradientDown;
    private int lineColor = Color.BLACK;
    private float lineHeight = 0.1f;
    private float normalFont = 12;
    private float selectedFont = 20;
    private int itemNumber = 7;// number of visible items
    private int normalColor = Color.BLACK;
    private int selectedColor = Color.WHITE;
    private int maskDarkColor = DEFAULT_MASK_DARK_COLOR;
    private int maskLightColor = DEFAULT_MASK_LIGHT_COLOR;
    private List<WheelCustomView.ItemObject> itemList = new ArrayList<>();
    /**
     * Last index passed to setDefault; onMeasure falls back to it when no row is selected yet, for
     * example before the first draw.
     */
    private int defaultIndex;
    private WheelCustomView.ItemObject[] toShowItems;//存储需要显示的元素
    private boolean isEnable = true;
    /**
     * When false, noEmpty returns at once, so the final exact alignment and the endSelect callback
     * are skipped.
     */
    private boolean noEmpty = true;
    private OnSelectListener onSelectListener;
    private boolean isCyclic = true;
    /**
     * Effective cyclic mode: the isCyclic preference, but only while the data has at least
     * itemNumber + 2 entries (see setIsCyclic).
     */
    private boolean isCyclicN = true;
    /**
     * Set while initData rebuilds itemList, so that drawList skips painting if it runs in the
     * meantime.
     */
    private boolean isClearing = false;
    /**
     * Scroll offset in pixels added to every row's base y; a finger moving down lowers it and
     * reveals earlier rows. findItemsToShow wraps it into one lap in cyclic mode and clamps it in
     * non-cyclic mode.
     */
    private int moveDistance;
    private Handler moveHandler;
    private HandlerThread moveHandlerThread;
    private int lastY;
    private int downY;
    /**
     * Timestamp of the latest ACTION_DOWN; slowMove captures it and abandons its glide as soon as
     * a new touch changes it.
     */
    private long downTime = 0;
    private int clickTimeout = 100;
    private int showTime = 0;//优化移动效果，
    /**
     * Signed velocity of the current fling; only its sign is used, to set the direction of each
     * step.
     */
    private int goOnMove = 0;
    // 确保前一次减速滑动与后一次合并时不出现停顿的现象
    private int goOnDistance;
    private boolean isGoOnMove = false;
    // 最大滑动距离，控制减速滑动一直在可控范围内
    int goOnLimit;
    /**
     * Source strings for itemList; after setData it is the same list object as copyList, rotated
     * so the default entry comes first.
     */
    private List<String> dataList = new ArrayList<>();
    private List<String> copyList = new ArrayList<>();//静默更新时缓存数据
    private VelocityTracker mVelocityTracker;
    private int mMinimumFlingVelocity;    //最小的滑动速度，小于这个速度不触发
    private int mMaximumFlingVelocity;    //最大的滑动速度
    public WheelCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
        initData();

    }

    public WheelCustomView(Context context) {
        this(context, null);
    }

    public WheelCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WheelCustomView);
        // The int cast keeps unitHeight whole, so the (int) unitHeight used for cyclic wrapping
        // equals the float value.
        unitHeight = (int) a.getDimension(
                R.styleable.WheelCustomView_unitHeight, unitHeight);
        itemNumber = a.getInt(R.styleable.WheelCustomView_itemNumber,
                itemNumber);
        normalFont = a.getDimension(R.styleable.WheelCustomView_normalFont,
                normalFont);
        selectedFont = a.getDimension(
                R.styleable.WheelCustomView_selectedFont, selectedFont);
        normalColor = a.getColor(R.styleable.WheelCustomView_normalColor,
                normalColor);
        selectedColor = a.getColor(R.styleable.WheelCustomView_selectedColor,
                selectedColor);
        lineColor = a.getColor(R.styleable.WheelCustomView_lineColor,
                lineColor);
        lineHeight = a.getDimension(R.styleable.WheelCustomView_lineHeight,
                lineHeight);
        noEmpty = a.getBoolean(R.styleable.WheelCustomView_noEmpty, true);
        isEnable = a.getBoolean(R.styleable.WheelCustomView_isEnable, true);
        isCyclic = a.getBoolean(R.styleable.WheelCustomView_isCyclic, true);
        maskDarkColor = a.getColor(R.styleable.WheelCustomView_maskDarkColor,
                DEFAULT_MASK_DARK_COLOR);
        maskLightColor = a.getColor(R.styleable.WheelCustomView_maskLightColor,
                DEFAULT_MASK_LIGHT_COLOR);
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        // Compound assignment truncates: a density of 2.75 gives a step of (int) 2.75 = 2 px, and
        // 0.75 gives 0, which the next check raises to 1 so that slowMove's loop always shrinks
        // its remaining distance.
        slowMoveSpeed *= MOVE_NUMBER * density;
        if (slowMoveSpeed < SLOW_MOVE_SPEED)
            slowMoveSpeed = SLOW_MOVE_SPEED;
        // Tap tolerance scales with density, e.g. 2 × 3.0 = 6 px on a 3x screen.
        clickDistance *= density;
        // Initial height before measuring; onMeasure may replace it and recompute unitHeight.
        controlHeight = itemNumber * unitHeight;
        // Two slots beyond the visible count hold rows that are partly scrolled into view at the
        // edges.
        toShowItems = new WheelCustomView.ItemObject[itemNumber + 2];
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The ACTION_UP tap check compares the press duration against this system tap timeout.
        clickTimeout = ViewConfiguration.getTapTimeout();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void initData() {
        // Rows are rebuilt from dataList with id equal to their list position and base y = id *
        // unitHeight; findItemsToShow sets their move offsets later.
        isClearing = true;
        itemList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            WheelCustomView.ItemObject da = new WheelCustomView.ItemObject();
            da.id = i;
            da.setItemText(dataList.get(i));
            da.x = 0;
            da.y = (int) (i * unitHeight);
            itemList.add(da);
        }
        isClearing = false;
        // Recomputed here because the cyclic condition depends on the new data size.
        setIsCyclic(isCyclic);
    }

    private void setIsCyclic(boolean isCyclic) {
        // E.g. with itemNumber 7 there are 9 slots, so a list of 8 strings never wraps even when
        // isCyclic is true, and blank space shows past its ends instead.
        isCyclicN = dataList.size() >= toShowItems.length && isCyclic;
    }

    /**
     * Starts or extends a fling on the handler thread. The travel limit is a tenth of the
     * velocity, e.g. 3000 px/s gives 300 px. A fling in the same direction as the previous one
     * adds to the limit instead of replacing it, and showTime restarts so the new fling begins on
     * the fast part of the curve.
     */
    private synchronized void goonMove(int speed, long nowMove) {
        showTime = 0;
        int newGoonMove = Math.abs(speed / 10);
        if (goOnMove * nowMove > 0) {
            goOnLimit += newGoonMove;
        } else {
            goOnLimit = newGoonMove;
        }
        // The sign of the fling velocity sets the fling direction. A positive sign
        // means down.
        goOnMove = (int) nowMove;
        isGoOnMove = true;
        moveHandler.sendEmptyMessage(GO_ON_MOVE_REFRESH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, events are still consumed (true is returned) but otherwise ignored.
        if (isEnable) {
            if (mVelocityTracker == null) {
                // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                mVelocityTracker = VelocityTracker.obtain();
            }
            // Add a user's movement to the tracker.
            mVelocityTracker.addMovement(event);
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a scrolling parent from taking over the gesture once the wheel is
                    // touched.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // A finger landing during a fling stops it: clearing isGoOnMove keeps a
                    // running refresh from rescheduling itself, and INTERRUPTED resets the fling
                    // state on the handler thread.
                    if (isScrolling) {
                        isGoOnMove = false;
                        if (moveHandler != null) {
                            moveHandler.removeMessages(GO_ON_MOVE_REFRESH);
                            moveHandler.sendEmptyMessage(GO_ON_MOVE_INTERRUPTED);
                        }
                    }
                    isScrolling = true;
                    downY = (int) event.getY();
                    lastY = (int) event.getY();
                    // Also serves as the token that cancels any slowMove glide started by an
                    // earlier touch.
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isGoOnMove = false;
                    isScrolling = true;
                    // Delta since the previous event; actionMove subtracts it from moveDistance,
                    // so dragging down shows earlier rows.
                    actionMove(y - lastY);
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    long upTime = System.currentTimeMillis() - downTime;
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    //Computes the current velocity Y in pixels per second. PIXELS_PER_SECOND
                    //mMaximumFlingVelocity Maximum fling velocity used by fling.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    // Return the velocity Y of a pointer.
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    // Only speeds above the system minimum start a fling; the signed velocity is
                    // passed twice, once for the travel limit and once for the direction.
                    if (Math.abs(initialVelocity) > mMinimumFlingVelocity) { // Fling enabled
                        goonMove(initialVelocity, initialVelocity);
                    } else {
                        // A slow drag or a long press is settled by gliding to the nearest row in
                        // the drag direction.
                        if (Math.abs(y - downY) > clickDistance
                                || upTime > clickTimeout) {
                            slowMove(y - downY);
                        } else {
                            // A short tap above the centre row: with unitHeight 70 and itemNumber
                            // 7 the band is 0 < downY < 3 × 70 + 23.3 = 233.3. The rows are nudged
                            // down a third of a row, pulling the tapped side toward the centre,
                            // and slowMove then settles on whichever row is selectable.
                            if (downY < (unitHeight
                                    * (itemNumber / 2) + unitHeight * 1.0f / 3.0f)
                                    && downY > 0) {
                                actionMove((int) (unitHeight / 3.0f));
                                slowMove((int) unitHeight / 3);
                            } else if (downY > controlHeight
                                    - (unitHeight * (itemNumber / 2) + unitHeight * 1.0f / 3.0f)
                                    && downY < controlHeight) {
                                // Mirror case for a tap below the centre, downY > 490 - 233.3 =
                                // 256.7 in the same example, which nudges the rows up instead;
                                // taps between the two bands only realign through noEmpty.
                                actionMove(-(int) (unitHeight / 3.0f));
                                slowMove(-(int) unitHeight / 3);
                            } else
                                noEmpty(y - downY);
                        }
                        // A fling clears isScrolling later, in GO_ON_MOVE_END.
                        isScrolling = false;
                    }

                    // The tracker is released at the end of each gesture and obtained again on the
                    // next event.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width is refreshed on each draw because drawSelf and drawMask centre and span by
        // controlWidth.
        controlWidth = getWidth();// 最新数值
        // Rows are drawn first and the masks over them, so the masks tint the top and bottom rows.
        drawList(canvas);
        drawMask(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a fresh low-priority thread; fling steps, glides and their sleeps run
        // there instead of on the UI thread.
        moveHandlerThread = new HandlerThread("goOnHandlerThread");
        moveHandlerThread.setPriority(Thread.MIN_PRIORITY);
        moveHandlerThread.start();
        moveHandler = new WheelCustomView.GoOnHandler(moveHandlerThread.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (moveHandlerThread != null && moveHandlerThread.isAlive()) {
            // With moveHandler null, GoOnHandler, slowMove and the fling interruptions do nothing
            // after detach.
            moveHandlerThread.quit();
            moveHandler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST only shrinks the wheel to fit, EXACTLY takes the given height, and UNSPECIFIED
        // keeps itemNumber * unitHeight. unitHeight is then derived in whole pixels, e.g. an exact
        // 500 px with 7 rows gives (int) 71.4 = 71.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (measuredHeight < controlHeight && measuredHeight != 0) {
                controlHeight = measuredHeight;
                unitHeight = (int) (controlHeight / itemNumber);
            }
        } else if (mode == MeasureSpec.EXACTLY) {
            controlHeight = MeasureSpec.getSize(heightMeasureSpec);
            unitHeight = (int) (controlHeight / itemNumber);
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, (int) controlHeight);

        // Row positions depend on unitHeight, so after a height change the rows are rebuilt and
        // the selected id is centred again, or defaultIndex when nothing is selected yet.
        if (Math.abs(lastMeasuredHeight - controlHeight) > 0.1) {
            // 记录当前选中
            int selected = getSelected();
            // 重新初始化相关参数
            initData();
            // 恢复选中
            if (selected != -1)
                WheelCustomView.this.setDefault(selected);
            else {
                setDefault(defaultIndex);
            }
            lastMeasuredHeight = controlHeight;
        }
    }

    /**
     * 得到选择了的item下标
     *
     * @return ===-1时没有选择
     */
    public int getSelected() {
        // Scans only the rows currently in toShowItems; selected() needs textRect, so before the
        // first draw this returns -1.
        synchronized (toShowItems) {
            for (WheelCustomView.ItemObject item : toShowItems) {
                if (item != null && item.selected()) {
                    return item.id;
                }
            }
            return -1;
        }
    }

    /**
     * 设置默认
     *
     * @param index 哪个item居中
     */
    public void setDefault(int index) {
        // Stored even when out of range or before data exists, so onMeasure can apply it later.
        defaultIndex = index;
        if (itemList.isEmpty() || index > itemList.size() - 1) {
            return;
        }

        // Offsets are reset so the target row's y + move is its plain position even if it was not
        // among the shown rows. E.g. index 10 in a list of 20 with unitHeight 70 and itemNumber 7
        // gives moveToSelected 245 - 35 - 700 = -490; defaultMove raises moveDistance to 490, so
        // firstNumber is 7 and row 10 lands in centre slot 3.
        moveDistance = 0;
        for (WheelCustomView.ItemObject item : itemList) {
            item.move = 0;
        }
        findItemsToShow();
        float move = itemList.get(index).moveToSelected();
        defaultMove((int) move);
    }

    /**
     * find those should response for actions.<br>
     * 在移动，初始化等操作时，都要重新寻找需要显示的item
     * <p/>
     * --move, when do actions above.<br>
     * --draw, notify those findItems what to draw
     */
    private void findItemsToShow() {
        // With empty data there is nothing to place, and toShowItems keeps its previous contents.
        if (itemList.isEmpty()) {
            return;
        }
        // Each slot i ends up drawn at y + move = i * unitHeight - restMove, whichever row fills
        // it; the two branches differ only in how rows are chosen past the list ends.
        if (isCyclicN) {
            // Wraps the offset into one lap, e.g. with 10 rows of 70 px an offset of -100 becomes
            // -100 % 700 + 700 = 600.
            if (moveDistance > unitHeight * itemList.size()) {
                moveDistance = moveDistance % ((int) unitHeight * itemList.size());
            } else if (moveDistance < 0) {
                moveDistance = moveDistance
                        % ((int) unitHeight * itemList.size())
                        + (int) unitHeight * itemList.size();
            }
            // 当前是否有item可以被选择
            int move = moveDistance;
            WheelCustomView.ItemObject firstItem = itemList.get(0);
            int firstY = firstItem.y + move;
            // 选择在中间的第一个item
            int firstNumber = (int) Math.abs((firstY) / unitHeight);
            int restMove = (int) (firstY - firstNumber * unitHeight);
            // 去除多余部分（主要是第一个item不完全显示的部分）的position
            synchronized (toShowItems) {
                for (int i = 0; i < toShowItems.length; i++) {
                    // 如果item个数小于要显示的item，不要越界显示
                    int takeNumber = firstNumber + i;
                    // Indices past either end wrap, so slot i shows row (firstNumber + i) mod
                    // size; one correction is enough because cyclic mode requires at least as many
                    // rows as slots.
                    int realNumber = takeNumber;
                    if (takeNumber < 0) {
                        realNumber = itemList.size() + takeNumber;
                    } else if (takeNumber >= itemList.size()) {
                        realNumber = takeNumber - itemList.size();
                    }
                    // 设置toShowItems的数据与位置
                    // 用t-a-%(t-a)技巧，将a放置在t上
                    toShowItems[i] = itemList.get((realNumber));
                    // The modulo term cancels the row's base y, e.g. row 5 in slot 2 with
                    // firstNumber 3 gets move 70 × (2 - 5) - restMove, so 350 + move = 140 -
                    // restMove.
                    toShowItems[i].move((int) (unitHeight
                            * ((i - realNumber) % itemList.size()))
                            - restMove);
                }
            }
        } else {
            // 不是循环显示
            // 达到了最大距离与最小距离判断
            if (moveDistance > unitHeight * itemList.size()
                    - (itemNumber / 2) * unitHeight - unitHeight) {
                moveDistance = (int) (unitHeight * itemList.size()
                        - (itemNumber / 2) * unitHeight - unitHeight);
                // goonMove情况处理,防止居中下滑
                if (moveHandler != null) {
                    moveHandler.removeMessages(GO_ON_MOVE_REFRESH);
                    moveHandler.sendEmptyMessage(GO_ON_MOVE_INTERRUPTED);
                }
            } else if (moveDistance < -(itemNumber / 2) * unitHeight) {
                moveDistance = (int) (-(itemNumber / 2) * unitHeight);
                // goonMove情况处理，防止下滑居中出现
                if (moveHandler != null) {
                    moveHandler.removeMessages(GO_ON_MOVE_REFRESH);
                    moveHandler.sendEmptyMessage(GO_ON_MOVE_INTERRUPTED);
                }
            }
            // 当前是否有item可以被选择
            int move = moveDistance;
            WheelCustomView.ItemObject firstItem = itemList.get(0);
            int firstY = firstItem.y + move;
            // Truncation toward zero gives a negative restMove when firstY is negative, e.g. -175
            // gives row -2 and restMove -35; slots before row 0 are left empty.
            int firstNumber = (int) (firstY / unitHeight);
            int restMove = (int) (firstY - firstNumber * unitHeight);
            // 去除多余部分（主要是第一个item不完全显示的部分）的position
            synchronized (toShowItems) {
                for (int i = 0; i < toShowItems.length; i++) {
                    // 如果item个数小于要显示的item，不要越界显示
                    int takeNumber = firstNumber + i;
                    int realNumber = takeNumber;
                    if (takeNumber < 0) {
                        realNumber = -1;
                    } else if (takeNumber >= itemList.size()) {
                        realNumber = -1;
                    }
                    // 设置toShowItems的数据与位置
                    // 用t-a-%(t-a)技巧，将a放置在t上
                    if (realNumber == -1) {
                        toShowItems[i] = null;
                    } else {
                        toShowItems[i] = itemList.get(realNumber);
                        toShowItems[i].move((int) (unitHeight * (i - realNumber))
                                - restMove);
                    }
                }
            }
        }
        // Reports the row in the centre slot on every recomputation, so selecting fires for each
        // scroll step; calls from the handler thread are posted to the main thread.
        if (onSelectListener != null && toShowItems[itemNumber / 2] != null) {
            final OnSelectListener listener = onSelectListener;
            final int id = toShowItems[itemNumber / 2].id;
            final String text = toShowItems[itemNumber / 2].getItemText();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.selecting(WheelCustomView.this, id, text);
                }
            });
        }
    }

    /**
     * Shifts the offset by the given distance to centre a row; postInvalidate is used because
     * noEmpty may run on the handler thread.
     */
    private void defaultMove(int move) {
        moveDistance -= move;
        findItemsToShow();
        this.postInvalidate();
    }

    /**
     * Synchronized on the view, the same lock actionMove and slowMove's offset updates take;
     * drawSelf skips rows outside the viewport.
     */
    private synchronized void drawList(Canvas canvas) {
        if (!isClearing) {
            synchronized (toShowItems) {
                for (WheelCustomView.ItemObject item : toShowItems) {
                    if (item != null) {
                        item.drawSelf(canvas, getMeasuredWidth());
                    }
                }
            }
        }
    }

    /**
     * 遮罩
     *
     * @param canvas ===
     */
    private void drawMask(Canvas canvas) {
        // Gradients are built once, on the first draw, from the heights at that moment, and are
        // reused afterwards.
        if (mastPaint == null) {
            mastPaint = new Paint();
            // The fade spans only the outermost row; CLAMP extends the light color over the rest
            // of each mask, which covers itemNumber / 2 rows.
            linearGradientUp = new LinearGradient(0, 0, 0, unitHeight,
                    maskDarkColor, maskLightColor, Shader.TileMode.CLAMP);
            linearGradientDown = new LinearGradient(0, controlHeight - unitHeight,
                    0, controlHeight, maskLightColor, maskDarkColor,
                    Shader.TileMode.CLAMP);
        }
        mastPaint.setShader(linearGradientUp);
        canvas.drawRect(0, 0, controlWidth, (itemNumber / 2) * unitHeight,
                mastPaint);

        // and then,the down Mask
        mastPaint.setShader(linearGradientDown);
        canvas.drawRect(0, controlHeight - (itemNumber / 2) * unitHeight,
                controlWidth, controlHeight, mastPaint);
    }

    /**
     * 居中显示线条
     *
     * @param canvas ===
     */
    @SuppressWarnings("unused")
    private void drawLine(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(lineHeight);
        }

        // a line before the selected item, and after it,
        // we called them upLine and downLine.
        canvas.drawLine(0, controlHeight / 2 - unitHeight / 2 + lineHeight,
                controlWidth, controlHeight / 2 - unitHeight / 2 + lineHeight,
                linePaint);
        canvas.drawLine(0, controlHeight / 2 + unitHeight / 2 - lineHeight,
                controlWidth, controlHeight / 2 + unitHeight / 2 - lineHeight,
                linePaint);
    }

    /**
     * 不允许空白
     *
     * @param move 移动方向
     */
    private void noEmpty(int move) {
        // A row already inside the selected band is centred first. Otherwise the first selectable
        // row is centred, searched from the top when the move was downward and from the bottom
        // when it was upward. endSelect is called or queued before the final shift.
        if (noEmpty) {
            synchronized (toShowItems) {
                // Refreshes toShowItems so the checks below use the current offset.
                findItemsToShow();
                for (WheelCustomView.ItemObject item : toShowItems) {
                    if (item != null && item.selected()) {
                        int moveTo = (int) item.moveToSelected();
                        onEndSelecting(item);
                        defaultMove(moveTo);
                        return;
                    }
                }
                if (move > 0) {
                    for (WheelCustomView.ItemObject item : toShowItems) {
                        if (item != null && item.couldSelected()) {
                            int moveTo = (int) item.moveToSelected();
                            onEndSelecting(item);
                            defaultMove(moveTo);
                            return;
                        }
                    }
                } else {
                    for (int i = toShowItems.length - 1; i >= 0; i--) {
                        if (toShowItems[i] != null
                                && toShowItems[i].couldSelected()) {
                            int moveTo = (int) toShowItems[i].moveToSelected();
                            onEndSelecting(toShowItems[i]);
                            defaultMove(moveTo);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void onEndSelecting(WheelCustomView.ItemObject toShowItem) {
        if (onSelectListener != null) {
            final OnSelectListener listener = onSelectListener;
            final int id = toShowItem.id;
            final String text = toShowItem.getItemText();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.endSelect(WheelCustomView.this, id, text);
                }
            });
        }
    }

    /**
     * Runs the listener call at once on the main thread; otherwise posts it to the view's message
     * queue.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Used on the UI thread during drags; actionThreadMove below is the same step for the handler
     * thread and redraws through postInvalidate.
     */
    private synchronized void actionMove(int move) {
        moveDistance -= move;
        findItemsToShow();
        invalidate();
    }

    private void actionThreadMove(int move) {
        moveDistance -= move;
        findItemsToShow();
        postInvalidate();
    }

    public float getControlHeight() {
        return controlHeight;
    }

    public float getUnitHeight() {
        return unitHeight;
    }

    /**
     * Glides the nearest row to the centre on the handler thread in slowMoveSpeed steps every 10
     * ms, then lets noEmpty do the exact alignment and report endSelect. move only sets the search
     * direction when no row is selected. Does nothing while detached.
     */
    private synchronized void slowMove(final int move) {
        final long touchTime = downTime;
        Runnable slowMoveRunnable;
        if (moveHandler != null) {
            slowMoveRunnable = new Runnable() {
                @Override
                public void run() {
                    findItemsToShow();
                    int selected = WheelCustomView.this.getSelected();
                    // moveTo stays 0 when no row is selectable, so the loop is skipped and only
                    // noEmpty runs.
                    int moveTo = 0;
                    if (selected != -1) {
                        moveTo = (int) itemList.get(selected).moveToSelected();
                    } else {
                        synchronized (toShowItems) {
                            if (move > 0) {
                                for (WheelCustomView.ItemObject item : toShowItems) {
                                    if (item != null && item.couldSelected()) {
                                        moveTo = (int) item.moveToSelected();
                                        break;
                                    }
                                }
                            } else {
                                for (int i = toShowItems.length - 1; i >= 0; i--) {
                                    if (toShowItems[i] != null
                                            && toShowItems[i].couldSelected()) {
                                        moveTo = (int) toShowItems[i]
                                                .moveToSelected();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    int howMuch;
                    if (moveTo > 0) {
                        howMuch = moveTo;
                    } else {
                        howMuch = moveTo * -1;
                    }

                    // E.g. moveTo 25 with speed 3: eight full steps cover 24 px, then howMuch
                    // becomes 1 - 3 = -2 and the last step moves -2 + 3 = 1 px, 25 px in all.
                    int speed = slowMoveSpeed;
                    int flag = -1;
                    if (moveTo > 0)
                        flag = 1;
                    while (howMuch != 0) {
                        howMuch -= speed;
                        if (howMuch >= 0) {
                            synchronized (WheelCustomView.this) {
                                // A newer ACTION_DOWN has changed downTime, so this glide gives
                                // way to the new touch; the check happens under the view lock that
                                // actionMove also holds.
                                if (downTime != touchTime) {
                                    return;
                                }
                                moveDistance -= speed * flag;
                            }
                            findItemsToShow();
                            postInvalidate();
                            try {
                                Thread.sleep(GO_ON_REFRESH_INTERVAL_MILLIS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            synchronized (WheelCustomView.this) {
                                if (downTime != touchTime) {
                                    return;
                                }
                                moveDistance -= (howMuch + speed) * flag;
                            }
                            findItemsToShow();
                            postInvalidate();
                            try {
                                Thread.sleep(GO_ON_REFRESH_INTERVAL_MILLIS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    noEmpty(move);
                }
            };
            moveHandler.post(slowMoveRunnable);
        }
    }

    /**
     * Same as setData(dataList, 0), which keeps the list in its given order.
     */
    public void setData(List<String> dataList) {
        setData(dataList, 0);
    }

    /**
     * 设置数据，并且默认定位它
     *
     * @param dataList     dataList
     * @param defaultIndex defaultIndex
     */
    public void setData(List<String> dataList, int defaultIndex) {
        // copyList becomes this.dataList below, so clearing it also empties the data stored by the
        // previous call.
        if (copyList.size() > 0) {
            copyList.clear();
        }
        // Null or empty input returns before itemList is rebuilt, so the rows already built stay.
        if (dataList == null || dataList.size() == 0)
            return;
        // Rotation puts the default entry first, e.g. [a, b, c, d] with defaultIndex 2 becomes [c,
        // d, a, b], and ids and getSelected then count in that rotated order. An index of 0 or out
        // of range keeps the order.
        if (defaultIndex > 0 && defaultIndex < dataList.size()) {
            /*
             * 从dataList的后面取defaultIndex个数存放到copyList的头
            */
            for (int i = defaultIndex; i < dataList.size(); i++) {
                copyList.add(dataList.get(i));
            }
            for (int i = 0; i < defaultIndex; i++) {
                copyList.add(dataList.get(i));
            }
        } else {
            copyList.addAll(dataList);
        }
        this.dataList = copyList;
        // Rows are rebuilt but not positioned here; their offsets come from the next
        // findItemsToShow or setDefault.
        initData();
        this.invalidate();
    }

    /**
     * 静默更新数据
     *
     * @param dataList     dataList
     * @param defaultIndex defaultIndex
     */
    public void refreshData(List<String> dataList, int defaultIndex) {
        // findItemsToShow runs at once so toShowItems refers to the new rows at the current offset
        // before the redraw.
        setData(dataList, defaultIndex);
        findItemsToShow();
        this.invalidate();
    }

    /**
     * 得到选择项的值
     *
     * @return ==
     */
    public String getSelectedText() {
        synchronized (toShowItems) {
            for (WheelCustomView.ItemObject item : toShowItems) {
                if (item != null && item.selected()) {
                    return (item.getItemText());
                }
            }
            return "";
        }
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public int getListSize() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * index must lie in 0 .. getListSize() - 1 and counts in the rotated order from setData.
     */
    public String getItemText(int index) {
        return itemList == null ? "" : itemList.get(index).getItemText();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Resizes toShowItems and controlHeight; the layout pass can then recompute unitHeight and
     * rebuild the rows through onMeasure.
     */
    public void setItemNumber(int showNumber) {
        this.itemNumber = showNumber;
        controlHeight = itemNumber * unitHeight;
        toShowItems = new WheelCustomView.ItemObject[itemNumber + 2];
        requestLayout();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        // Stores the preference, then derives isCyclicN from it and the current data size.
        this.isCyclic = isCyclic;
        setIsCyclic(isCyclic);
    }

    public void setSelectedFont(float selectedFont) {
        this.selectedFont = selectedFont;
        invalidate();
    }

    /**
     * 当选择了，回调
     */
    public interface OnSelectListener {
        /**
         * 选择中
         *
         * @param view view
         * @param id   id
         * @param text text
         */
        void selecting(View view, int id, String text);

        /**
         * 选择结束
         *
         * @param view view
         * @param id   id
         * @param text text
         */
        void endSelect(View view, int id, String text);
    }

    /**
     * 子项带有的属性对象
     */
    private class ItemObject {
        /**
         * id is the position in the rotated data list, base y is id * unitHeight and move is the
         * offset set by findItemsToShow, so y + move is the row's top on screen.
         */
        int id = 0;
        int x = 0;
        int y = 0;
        int move = 0;
        private String itemText = "";
        private TextPaint textPaint;
        private Rect textRect;
        // for reduce object new, we use TextUtils to reduce String new
        private boolean shouldRefreshTextPaint = true;
        private String shownText = "";

        /**
         * Draws the row's text centred in its row; rows within one row of the centre use
         * selectedColor and grow from normalFont toward selectedFont as they approach it.
         */
        void drawSelf(Canvas canvas, int measuredWidth) {
            if (!isInView()) {
                return;
            }

            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
            }
            if (textRect == null) {
                textRect = new Rect();
            }

            // notice paint
            if (this.couldSelected()) {
                textPaint.setColor(selectedColor);
                float move = moveToSelected();
                if (!(move > 0)) {
                    move *= -1;
                }
                // E.g. normalFont 12, selectedFont 20 and a row half a row from centre: 12 + 8 ×
                // (1 - 0.5) = 16.
                float textSize = normalFont + (selectedFont - normalFont)
                        * (1 - move / unitHeight);
                textPaint.setTextSize(textSize);
            } else {
                textPaint.setColor(normalColor);
                textPaint.setTextSize(normalFont);
            }
            //计算文字大小，如果itemsize大小太小不能显示出文字，则默认显示大小
            if (unitHeight < Math.max(selectedFont, normalFont)) {
                float textSize = unitHeight - lineHeight * 2;
                textPaint.setTextSize(textSize);
            }
            // refresh draw string
            if (shouldRefreshTextPaint) {
                // shownText holds the ellipsized form of itemText. When both fonts are equal this is
                // done only once per text.
                shownText = (String) TextUtils.ellipsize(itemText,
                        textPaint, measuredWidth, TextUtils.TruncateAt.END);
                // textRect is first filled here, which is why selected() answers false until a row
                // has been drawn.
                textPaint.getTextBounds(shownText, 0, shownText.length(),
                        textRect);
                // if is equals, no need to cal again on next
                if (selectedFont == normalFont)
                    shouldRefreshTextPaint = false;
            }
            LogUtil.i(TAG, "选中字体颜色:" + selectedColor);
            // The text is centred horizontally by its measured width, and its baseline sits half
            // the text height below the row's middle.
            canvas.drawText(shownText, x + controlWidth / 2
                            - textRect.width() / 2.0f,
                    y + move + unitHeight / 2 + textRect.height() / 2.0f,
                    textPaint);
        }

        /**
         * 是否显示在viewPort中
         *
         * @return ==
         */
        synchronized boolean isInView() {
            // never use getMeasureHeight, that will cause
            // item loss on action_down on a high_speed view
            return !(y + move > controlHeight)
                    && !(y + move + unitHeight < 0);
        }

        /**
         * determine when you can select me.
         *
         * @return ==
         */
        synchronized boolean couldSelected() {
            // True within one row of the centre position, exclusive, e.g. a top between 140 and
            // 280 for unitHeight 70 and itemNumber 7.
            return y + move > (itemNumber / 2) * unitHeight - unitHeight
                    && y + move < ((itemNumber / 2) * unitHeight + unitHeight);
        }

        /**
         * 到居中的距离
         *
         * @return ==
         */
        synchronized float moveToSelected() {
            // Signed distance from the row's top to the centre row's top, positive when the row is
            // above centre; defaultMove subtracts it from moveDistance, e.g. controlHeight 490,
            // unitHeight 70 and top 175 give 245 - 35 - 175 = 35.
            return controlHeight / 2 - unitHeight / 2 - (y + move);
        }

        synchronized void move(int move) {
            this.move = move;
        }

        /**
         * is selected method basis textRect.<br>
         * if textRect is null,always not selected.<br>
         * if you wanna re judge this,you can try onDraw()
         *
         * @return ====
         */
        synchronized boolean selected() {
            if (textRect == null) {
                return false;
            }
            // Narrower than couldSelected: the row top must lie within half a row minus half the
            // text height of the centre, e.g. 185 to 235 for unitHeight 70, itemNumber 7 and 20 px
            // text.
            return (y + move >= (itemNumber / 2) * unitHeight
                    - unitHeight / 2 + textRect.height() / 2.0f && y + move <= (itemNumber / 2)
                    * unitHeight
                    + unitHeight / 2 - textRect.height() / 2.0f);
        }

        String getItemText() {
            return itemText;
        }

        void setItemText(String itemText) {
            // Forces the ellipsized text to be recomputed on the next draw.
            this.shouldRefreshTextPaint = true;
            this.itemText = itemText;
        }
    }

    /**
     * Runs on moveHandlerThread and drives flings: each REFRESH moves by the growth of
     * goOnDistance along the interpolated curve, END hands over to slowMove, and INTERRUPTED
     * resets the fling.
     */
    private class GoOnHandler extends Handler {

        GoOnHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Distance covered before this step, so each step moves only by the increment.
            int lastDistance = goOnDistance;
            if (WheelCustomView.this.moveHandler == null) {
                return;
            }
            switch (msg.what) {
                case GO_ON_MOVE_REFRESH:
                    showTime++;
                    // E.g. the first step with limit 300 gives 1 - 0.995^4 ≈ 0.0199 of 300, which
                    // is 5 px.
                    goOnDistance = (int) (goonInterpolator
                            .getInterpolation(showTime / (float) SHOWTIME) * goOnLimit);
                    actionThreadMove(goOnMove > 0 ? (goOnDistance - lastDistance)
                            : ((goOnDistance - lastDistance) * -1));
                    // Steps continue every 10 ms until SHOWTIME steps have run, until a touch
                    // clears isGoOnMove, or until, after 40 steps, a step moves less than
                    // slowMoveSpeed.
                    if (showTime < SHOWTIME
                            && isGoOnMove
                            && !(showTime >= 40 && Math.abs(lastDistance
                            - goOnDistance) < slowMoveSpeed))
                        WheelCustomView.this.moveHandler.sendEmptyMessageDelayed(
                                GO_ON_MOVE_REFRESH,
                                GO_ON_REFRESH_INTERVAL_MILLIS);
                    else {
                        isGoOnMove = false;
                        WheelCustomView.this.moveHandler
                                .sendEmptyMessage(GO_ON_MOVE_END);
                    }
                    break;
                case GO_ON_MOVE_END:
                    //在GO_ON_MOVE_END进行一次减速滑动,确保无停留
                    WheelCustomView.this.slowMove(goOnMove > 0 ? slowMoveSpeed
                            : (slowMoveSpeed * -1));
                    WheelCustomView.this.isScrolling = false;
                    isGoOnMove = false;
                    // Reset so the next fling measures its distance and limit from zero.
                    goOnDistance = 0;
                    goOnLimit = 0;
                    break;
                case GO_ON_MOVE_INTERRUPTED:
                    WheelCustomView.this.moveDistance += goOnMove > 0 ? (goOnDistance - lastDistance)
                            : ((goOnDistance - lastDistance) * -1);
                    // Clears the fling state and redraws at the current offset, so the wheel stays
                    // where the fling stopped.
                    goOnDistance = 0;
                    isScrolling = false;
                    isGoOnMove = false;
                    findItemsToShow();
                    WheelCustomView.this.postInvalidate();
                    break;
                default:
                    break;
            }
        }
    }
}
