/*
 * Up to three WheelCustomView wheels are inflated side by side and fed from string lists, with a
 * background and a highlight band drawn behind them. setData decides which wheels show from which
 * lists are null and stores the lists. It copies the band size from a visible wheel and pushes
 * each non-empty list with its start position. It also registers this layout as every wheel's
 * listener and tags each wheel with LEFT_TAG, CENTER_TAG or RIGHT_TAG. Finished selections pass
 * through endSelect to the single OnWheelStatusClickListener, if one is set, and the refresh
 * methods replace data on wheels that are already set up.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.custom.WheelCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义复合控件
 */
public class WheelLinearLayout extends LinearLayout implements WheelCustomView.OnSelectListener {

    private static final String TAG = "WheelLinearLayout";
    //左边滚轮view
    private WheelCustomView mWheelLeft;
    //中间滚轮view
    private WheelCustomView mWheelCenter;
    //右边滚轮view
    private WheelCustomView mWheelRight;
    //左边滚轮数据
    private List<String> mLeftList = new ArrayList<>();
    private List<String> mCenterList = new ArrayList<>();
    //右边滚轮数据
    private List<String> mRightList = new ArrayList<>();
    //view的高度
    private float controlHeight;
    //选中区域的高度
    private float unitHeight = 50;
    //上下直线的粗细
    private float lineHeight = 1;
    private Paint linePaint;

    /**
     * setData stores these as view tags, and setSelectedFont matches them to choose a wheel.
     */
    public static final int LEFT_TAG = 0;
    public static final int CENTER_TAG = 1;
    public static final int RIGHT_TAG = 2;

    /**
     * drawLine treats white as a request to use the wheel_custom_dialog_bg color resource and
     * paints any other value as it is.
     */
    private int mBackColor = Color.WHITE;

    /**
     * 滚轮点击监听接口
     */
    public interface OnWheelStatusClickListener {
        void endSelect(View v, int id, String text);
    }

    OnWheelStatusClickListener wheelClickListener;


    public WheelLinearLayout(Context context) {
        super(context,null);
    }

    public WheelLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; clearing this flag lets drawLine paint the
        // background and the band lines.
        setWillNotDraw(false);
        init(context);
    }

    /**
     * 初始化选择滚轮
     *
     * @param context
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_wheel, this);
        mWheelLeft = (WheelCustomView) findViewById(R.id.wv_left);
        mWheelCenter = (WheelCustomView)findViewById(R.id.wv_center);
        mWheelRight = (WheelCustomView) findViewById(R.id.wv_right);
    }

    /**
     * 设置数据，左边或右边数据为空时只显示中间滚轮，中间数据为空时隐藏中间滚轮
     *
     * @param leftList               左边第一个滚轮数据
     * @param leftSelectedPosition   左边滚轮选择的位置
     * @param centerList             中间滚轮数据
     * @param centerSelectedPosition 中间滚轮选择的位置
     * @param rightList              右边第二个滚轮数据
     * @param rightSelectedPosition  右边滚轮选择的位置
     */
    public void setData(List<String> leftList,
                        int leftSelectedPosition,
                        List<String> centerList,
                        int centerSelectedPosition,
                        List<String> rightList,
                        int rightSelectedPosition) {


        // A null left or right list hides both side wheels and keeps only the center, even when
        // the other side list is given; the band size then comes from the center wheel.
        if (leftList == null || rightList == null) {
            mWheelLeft.setVisibility(GONE);
            mWheelRight.setVisibility(GONE);
            mCenterList = centerList;
            controlHeight = mWheelCenter.getControlHeight();
            unitHeight = mWheelCenter.getUnitHeight();
        } else if (centerList == null) {
            mWheelCenter.setVisibility(GONE);
            mLeftList = leftList;
            mRightList = rightList;
            controlHeight = mWheelRight.getControlHeight();
            unitHeight = mWheelRight.getUnitHeight();
        } else {
            // The first two branches never make a wheel visible again, so only this branch brings
            // back wheels that an earlier call hid.
            mWheelLeft.setVisibility(VISIBLE);
            mWheelRight.setVisibility(VISIBLE);
            mWheelCenter.setVisibility(VISIBLE);
            mCenterList = centerList;
            mLeftList = leftList;
            mRightList = rightList;
            controlHeight = mWheelRight.getControlHeight();
            unitHeight = mWheelRight.getUnitHeight();
        }

        // Passes the stored lists rather than the arguments, so in the first branch the side
        // wheels receive whatever an earlier call stored.
        setData(leftSelectedPosition, centerSelectedPosition, rightSelectedPosition);
        mWheelLeft.setOnSelectListener(this);
        mWheelRight.setOnSelectListener(this);
        mWheelCenter.setOnSelectListener(this);

        mWheelLeft.setTag(LEFT_TAG);
        mWheelRight.setTag(RIGHT_TAG);
        mWheelCenter.setTag(CENTER_TAG);
        invalidate();
    }

    /**
     * A wheel is skipped when its list is null or empty, so it keeps its previous data.
     */
    private void setData(int leftSelectedPosition, int centerSelectedPosition, int rightSelectedPosition) {
        if (mLeftList != null && mLeftList.size() > 0) {
            mWheelLeft.setData(mLeftList, leftSelectedPosition);
        }

        if (mCenterList != null && mCenterList.size() > 0) {
            mWheelCenter.setData(mCenterList, centerSelectedPosition);
        }

        if (mRightList != null && mRightList.size() > 0) {
            mWheelRight.setData(mRightList, rightSelectedPosition);
        }
    }

    /**
     * 刷新数据
     *
     * @param leftList           左边第一个滚轮数据
     * @param leftSelectPosition    左边第一个滚轮默认选择的位置
     * @param centerList         中间滚轮数据
     * @param centerSelectPosition  中间滚轮选择的位置
     * @param rightList          右边第二个滚轮数据
     * @param rightSelectedPosition 右边第二个滚轮默认选择的位置
     */
    public void refreshData(List<String> leftList,
                            int leftSelectPosition,
                            List<String> centerList,
                            int centerSelectPosition,
                            List<String> rightList,
                            int rightSelectedPosition) {
        // Sends data through WheelCustomView.refreshData with no visibility, listener or tag
        // setup; a null or empty list leaves that wheel untouched.
        if (leftList != null && leftList.size() > 0) {
            mWheelLeft.refreshData(leftList, leftSelectPosition);
        }
        if (centerList != null && centerList.size() > 0) {
            mWheelCenter.refreshData(centerList, centerSelectPosition);
        }
        if (rightList != null && rightList.size() > 0) {
            mWheelRight.refreshData(rightList, rightSelectedPosition);
        }
    }

    public void setBackColor(int color) {
        this.mBackColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
        }

        if (mBackColor == Color.WHITE) {
            linePaint.setColor(getResources().getColor(R.color.wheel_custom_dialog_bg));
        } else {
            linePaint.setColor(mBackColor);
        }

        linePaint.setStyle(Paint.Style.FILL);
        // Fills the whole view first, so the child wheels, which are drawn after onDraw, sit on
        // this background.
        canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        linePaint.setColor(0xff888888);
        linePaint.setStrokeWidth(lineHeight);
        controlHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        // Centers the band vertically: with a content height of 300 and unitHeight 50, startY =
        // 150 - 25 - 1 = 124 and endY = 174.
        float startY = controlHeight / 2 - unitHeight / 2 - lineHeight;
        float endY = startY + unitHeight;
        //画出选中区域上下两条直线
        canvas.drawLine(0, startY, getWidth(), startY, linePaint);
        canvas.drawLine(0, endY, getWidth(), endY, linePaint);
    }

    /**
     * 设置控件字体显示大小
     *
     * @param tag          控件标记
     * @param selectedFont 选中的字体大小
     */
    public void setSelectedFont(int tag, float selectedFont) {
        // Tags other than the three constants are ignored.
        switch (tag) {
            case LEFT_TAG:
                mWheelLeft.setSelectedFont(selectedFont);
                break;

            case CENTER_TAG:
                mWheelCenter.setSelectedFont(selectedFont);
                break;

            case RIGHT_TAG:
                mWheelRight.setSelectedFont(selectedFont);
                break;
        }
    }

    public WheelCustomView getmWheelLeft() {
        return mWheelLeft;
    }
    public WheelCustomView getmWheelRight() {
        return mWheelRight;
    }

    /**
     * 设置监听
     * @param wheelClickListener
     */
    public void setOnWheelStatusClickListener(OnWheelStatusClickListener wheelClickListener) {
        this.wheelClickListener = wheelClickListener;
    }

    /**
     * In-progress selections are not forwarded to the outer listener.
     */
    @Override
    public void selecting(View v, int id, String text) {
    }

    @Override
    public void endSelect(View v, int id, String text) {
        // Without a listener set, finished selections are dropped.
        if (wheelClickListener != null) {
            wheelClickListener.endSelect(v, id, text);
        }
    }

    /**
     * Unlike refreshData, these three pass the list straight to the wheel with no null or empty
     * check.
     */
    public void leftRefreshData(List<String> mLeftList,int selectPos){
        mWheelLeft.refreshData(mLeftList,selectPos);
    }

    public void centerRefreshData(List<String> mCenterList,int selectPos){
        mWheelCenter.refreshData(mCenterList,selectPos);
    }

    public void rightRefreshData(List<String> mRightList,int selectPos){
        mWheelRight.refreshData(mRightList,selectPos);
    }
}
