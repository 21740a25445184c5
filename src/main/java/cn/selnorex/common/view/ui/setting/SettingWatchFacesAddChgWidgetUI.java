/*
 * Editing screen for a custom watch face: the user toggles complication icons, drags them between
 * up to four fixed slots on a circular preview, and can add a scale ring, a second hand and a
 * coloured world-clock block before saving. Taps go through onClick into proIcon or showHomeTime,
 * which place icons into a pool of four image views and record them in selectIconList; touch
 * events then swap icon positions. The first layout pass sets unitScale and the slot rectangles,
 * and every later geometry step depends on them. Saving runs from grantedWriteStorageDetail: it
 * merges the background and widgets into bitmaps, stores them in the first free of ten numbered
 * slots and records widget coordinates in preferences.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.common.view.ui.custom.ClickShowView;
import cn.selnorex.common.view.ui.custom.WatchFacesImageView;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.util.FileUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.sp.SPManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/******************
 * 表盘选区
 ******************/
public class SettingWatchFacesAddChgWidgetUI extends BaseUI {
    private final static String TAG = "SettingWatchFacesAddChg";
    /**
     * Tick images for the eight text colours, indexed like selectColors; built once by
     * initHomeTimeViewGone, hidden together by updateHomeTimeColorView and shown one at a time by
     * onHomeTimeClick.
     */
    private List<ImageView> homeTimeSelectViews = null;
    /**
     * Index into selectColors for the world-clock text; written to pointArray[19] on non-WBT21
     * saves, and kept unchanged when a click carries no colour.
     */
    private int homeTimeColorSelectIndex = 0;
    private RelativeLayout rl_watch_face_widget_custom_img;
    private WatchFacesImageView wiv_setting_watch_face_custom_icon_1;
    private WatchFacesImageView wiv_setting_watch_face_custom_icon_2;
    private WatchFacesImageView wiv_setting_watch_face_custom_icon_3;
    private WatchFacesImageView wiv_setting_watch_face_custom_icon_4;
    private ImageView iv_watch_faces_widget_heart_rate;
    private ImageView iv_watch_faces_widget_step;
    private ImageView iv_watch_faces_widget_calories;
    private ImageView iv_watch_faces_widget_distance;
    private ImageView iv_watch_faces_widget_date;
    private ImageView iv_watch_faces_widget_dial;
    private ImageView iv_watch_faces_widget_weather;
    private ImageView iv_watch_faces_widget_second_hand;
    private ImageView iv_watch_faces_widget_battery;            // 电量
    private ImageView iv_watch_faces_widget_sport_time;
    private ImageView iv_watch_faces_widget_second_hand_img;
    private ImageView iv_setting_watch_face_scale;
    private ImageView iv_watch_faces_widget_home_time;            // 世界时钟
    /**
     * While this is true and isStartSetHomeTime is also set, icon, dial and second-hand toggles
     * are ignored.
     */
    private boolean homeTimeFlag = false;            // 世界时钟的状态
    private RelativeLayout rl_setting_watch_face_custom_entire;            // 世界时钟整体显示页面
    private LinearLayout ll_setting_watch_face_custom_home_time_show_above;           // 世界时钟上部显示页面
    private ImageView iv_setting_watch_face_home_time_select0;
    private ImageView iv_setting_watch_face_home_time_select1;
    private ImageView iv_setting_watch_face_home_time_select2;
    private ImageView iv_setting_watch_face_home_time_select3;
    private ImageView iv_setting_watch_face_home_time_select4;
    private ImageView iv_setting_watch_face_home_time_select5;
    private ImageView iv_setting_watch_face_home_time_select6;
    private ImageView iv_setting_watch_face_home_time_select7;
    private TextView tv_setting_watch_face_custom_home_time_show0;            // 世界时钟上部显示的内容
    private TextView tv_setting_watch_face_custom_home_time_show1;            // 世界时钟上部显示的内容
    private LinearLayout ll_setting_watch_face_custom_home_time_show_below;           // 世界时钟下部显示页面
    private TextView tv_setting_watch_face_custom_home_time_show2;            // 世界时钟下部显示的内容
    private TextView tv_setting_watch_face_custom_home_time_show3;            // 世界时钟下部显示的内容
    private ClickShowView csv_show_bottom;
    private ClickShowView csv_show_top;
    private RelativeLayout rl_homezone_all; //包含时钟UI
    private View mSaveView;
    private LinearLayout mLayoutWatchSecond;  //表盘秒钟控制layout

    /**
     * Colour resources for the world-clock text; positions 0 to 7 match the indices
     * onHomeTimeClick assigns and the order of homeTimeSelectViews.
     */
    private int[] selectColors = {
            R.color.color_watch_face_home_time_white, R.color.color_watch_face_home_time_black,
            R.color.color_watch_face_home_time_red, R.color.color_watch_face_home_time_yellow,
            R.color.color_watch_face_home_time_green, R.color.color_watch_face_home_time_blue,
            R.color.color_watch_face_home_time_purple, R.color.color_watch_face_home_time_peony};
    /**
     * Besides the listed states, -1 hides every world-clock panel and leaves Save enabled; see
     * setShowHalfAndEntire.
     */
    private int showEntireNum = -1;             //0表示显示上半部，1表示显示下半部,2表示显示整体,3:显示上半部カラー,4:显示下半部カラー
    /**
     * -1 while no half is chosen; it is also the widget layer (0 or 1) the world-clock bitmap
     * takes in saveBackgroundXY.
     */
    private int homeTimeHalfLocation = -1;      // 世界时钟 0上半部 1下半部
    /**
     * Set by showHomeTime when a world clock is being added, and cleared once showHomeColor
     * applies a colour or initData resets the screen.
     */
    private boolean isStartSetHomeTime = false; //是否已选择了世界时钟

    /**
     * Pixels per design unit: the preview container width divided by 240, so slot rectangles and
     * stored coordinates convert between screen pixels and a 240-unit face. It is zero until the
     * first layout pass.
     */
    private float unitScale = 0;
    /**
     * Placed icons in the order they were added, at most four; that order decides which widget
     * layer each icon takes when saving.
     */
    private List<SelectIcon> selectIconList = new ArrayList<SelectIcon>();
    /**
     * Free snap rectangles in screen pixels, rebuilt by hidePosition; the half chosen for the
     * world clock is left out.
     */
    private List<RectF> initPositionList = new ArrayList<RectF>();
    /**
     * Pool of the four draggable preview views; a view whose visibility is GONE is free for
     * proIcon to reuse.
     */
    private List<WatchFacesImageView> imageViewList = new ArrayList<WatchFacesImageView>();

    /**
     * Per-widget toggle state; each flag flips only when proIcon accepts the change, and any true
     * flag shows the delete button.
     */
    private boolean heartRateFlag = false;
    private boolean stepFlag = false;
    private boolean caloriesFlag = false;
    private boolean distanceFlag = false;
    private boolean dateFlag = false;
    private boolean dialFlag = false;
    private boolean weatherFlag = false;
    private boolean secondHandFlag = false;
    private boolean batteryFlag = false;
    private boolean sportTimeFlag = false;

    /**
     * Icon being dragged, found on ACTION_DOWN and cleared on ACTION_UP.
     */
    private WatchFacesImageView selectImageView = null;
    /**
     * True only when the touch began after layout had set nonzero offsets, so ACTION_UP may commit
     * a swap.
     */
    private boolean isSave = false;
    /**
     * Position of the preview container; onTouchEvent subtracts both from event positions to get
     * container-relative pixels.
     */
    private float offsetX = 0, offsetY = 0;
    /**
     * Index into scaleArray picked on the scale screen; used only while dialFlag is set and the
     * index lies within scaleArray.
     */
    private int watchFaceScaleIndex = -1;
    private int[] scaleArray = null;
    /**
     * Output bitmap sizes in pixels: 210 and 360 on WBT21 devices, 180 and 240 otherwise.
     */
    private int smallWidth, bigWidth;
    private float baseNum;
    private boolean isWBT21;
    private CircleImageView clv_setting_watch_face_custom_img;
    private ImageView iv_setting_watch_face_custom_del;
    /**
     * Kept so initData can unregister the previous listener before it adds a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SettingWatchFacesAddChgWidgetUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_watch_face_add_chg_widget, null);
        initView();
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgUI.class, false);// 去表盘新增编辑页
    }

    @Override
    public void goSave() {
        // Type 1 routes grantedWriteStorageDetail to the save routines; initData uses type 0 to
        // load the temporary photo.
        grantedPermissionType = 1;
        openPermissionWriteStorage();
    }

    private void initView() {
        csv_show_bottom = (ClickShowView) middle.findViewById(R.id.csv_show_bottom);
        csv_show_top = (ClickShowView) middle.findViewById(R.id.csv_show_top);

        iv_setting_watch_face_scale = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_scale);
        clv_setting_watch_face_custom_img = (CircleImageView) middle.findViewById(R.id.clv_setting_watch_face_custom_img);

        wiv_setting_watch_face_custom_icon_1 = (WatchFacesImageView) middle.findViewById(R.id.wiv_setting_watch_face_custom_icon_1);
        wiv_setting_watch_face_custom_icon_2 = (WatchFacesImageView) middle.findViewById(R.id.wiv_setting_watch_face_custom_icon_2);
        wiv_setting_watch_face_custom_icon_3 = (WatchFacesImageView) middle.findViewById(R.id.wiv_setting_watch_face_custom_icon_3);
        wiv_setting_watch_face_custom_icon_4 = (WatchFacesImageView) middle.findViewById(R.id.wiv_setting_watch_face_custom_icon_4);
        rl_watch_face_widget_custom_img = (RelativeLayout) middle.findViewById(R.id.rl_watch_face_widget_custom_img);

        iv_watch_faces_widget_heart_rate = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_heart_rate);
        iv_watch_faces_widget_step = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_step);
        iv_watch_faces_widget_calories = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_calories);
        iv_watch_faces_widget_distance = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_distance);
        iv_watch_faces_widget_date = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_date);
        iv_watch_faces_widget_dial = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_dial);
        iv_watch_faces_widget_weather = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_weather);
        iv_watch_faces_widget_second_hand = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_second_hand);
        iv_watch_faces_widget_battery = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_battery);
        iv_watch_faces_widget_sport_time = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_sport_time);
        iv_watch_faces_widget_second_hand_img = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_second_hand_img);
        iv_setting_watch_face_custom_del = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_custom_del);

        iv_watch_faces_widget_home_time = (ImageView) middle.findViewById(R.id.iv_watch_faces_widget_home_time); //世界时钟
        rl_setting_watch_face_custom_entire = (RelativeLayout) middle.findViewById(R.id.rl_setting_watch_face_custom_entire);               //世界时钟整体显示页面
        ll_setting_watch_face_custom_home_time_show_above = (LinearLayout) middle.findViewById(R.id.ll_setting_watch_face_custom_home_time_show_above); //世界时钟上部显示页面
        iv_setting_watch_face_home_time_select0 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select0); //世界时钟颜色白
        iv_setting_watch_face_home_time_select1 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select1); //世界时钟颜色黑
        iv_setting_watch_face_home_time_select2 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select2); //世界时钟颜色黄
        iv_setting_watch_face_home_time_select3 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select3); //世界时钟颜色红
        iv_setting_watch_face_home_time_select4 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select4); //世界时钟颜色绿
        iv_setting_watch_face_home_time_select5 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select5); //世界时钟颜色蓝
        iv_setting_watch_face_home_time_select6 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select6); //世界时钟颜色紫
        iv_setting_watch_face_home_time_select7 = (ImageView) middle.findViewById(R.id.iv_setting_watch_face_home_time_select7);
        tv_setting_watch_face_custom_home_time_show0 = (TextView) middle.findViewById(R.id.tv_setting_watch_face_custom_home_time_show0); //世界时钟上部显示的内容
        tv_setting_watch_face_custom_home_time_show1 = (TextView) middle.findViewById(R.id.tv_setting_watch_face_custom_home_time_show1); //世界时钟上部显示的内容
        ll_setting_watch_face_custom_home_time_show_below = (LinearLayout) middle.findViewById(R.id.ll_setting_watch_face_custom_home_time_show_below); //世界时钟下部显示页面
        tv_setting_watch_face_custom_home_time_show2 = (TextView) middle.findViewById(R.id.tv_setting_watch_face_custom_home_time_show2); //世界时钟下部显示的内容
        tv_setting_watch_face_custom_home_time_show3 = (TextView) middle.findViewById(R.id.tv_setting_watch_face_custom_home_time_show3); //世界时钟下部显示的内容
        rl_homezone_all = (RelativeLayout) middle.findViewById(R.id.rl_homezone_all);
        mLayoutWatchSecond = (LinearLayout) middle.findViewById(R.id.layout_watch_second);

        // The eight colour buttons and the whole-colour panel share this listener; their clicks
        // fall to the default case and are handled through startUpdate.
        setOnClickListener(csv_show_bottom, csv_show_top, iv_watch_faces_widget_heart_rate, iv_watch_faces_widget_step, iv_watch_faces_widget_calories, iv_watch_faces_widget_distance,
                iv_watch_faces_widget_date, iv_watch_faces_widget_dial, iv_watch_faces_widget_weather, iv_watch_faces_widget_second_hand,
                iv_watch_faces_widget_battery, iv_watch_faces_widget_sport_time, iv_setting_watch_face_custom_del,
                iv_watch_faces_widget_home_time, middle.findViewById(R.id.iv_setting_watch_face_home_time_white), middle.findViewById(R.id.iv_setting_watch_face_home_time_black),
                middle.findViewById(R.id.iv_setting_watch_face_home_time_yellow), middle.findViewById(R.id.iv_setting_watch_face_home_time_red),
                middle.findViewById(R.id.iv_setting_watch_face_home_time_green), middle.findViewById(R.id.iv_setting_watch_face_home_time_blue), middle.findViewById(R.id.iv_setting_watch_face_home_time_purple),
                middle.findViewById(R.id.iv_setting_watch_face_home_time_peony), rl_setting_watch_face_custom_entire);

        // Device-specific adjustments of the world-clock and pointer widget views are delegated to
        // these helpers.
        DiffUIFromCustomTypeUtil.updateHomeZoneWidgetShow(middle.findViewById(R.id.ll_widget_homezone));
        DiffUIFromCustomTypeUtil.updateHoneZoneCityName(tv_setting_watch_face_custom_home_time_show1, tv_setting_watch_face_custom_home_time_show3);
        DiffUIFromCustomTypeUtil.updatePointerWidgetShow((ImageView) middle.findViewById(R.id.iv_widget_pointer));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_watch_faces_widget_heart_rate:
                // The negated flag asks proIcon to add the icon when it is off and to remove it
                // when it is on. The flag and button image change only if proIcon returns true;
                // for example, with all slots full the tap changes nothing.
                if(proIcon(!heartRateFlag, R.mipmap.setting_watch_faces_widget_heart_rate)){
                    heartRateFlag = heartRateFlag ? false : true;
                    iv_watch_faces_widget_heart_rate.setImageResource(heartRateFlag ? R.mipmap.setting_watch_faces_widget_heart_rate_select : R.mipmap.setting_watch_faces_widget_heart_rate_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_step:
                if(proIcon(!stepFlag, R.mipmap.setting_watch_faces_widget_step)){
                    stepFlag = stepFlag ? false : true;
                    iv_watch_faces_widget_step.setImageResource(stepFlag ? R.mipmap.setting_watch_faces_widget_step_select : R.mipmap.setting_watch_faces_widget_step_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_calories:
                if(proIcon(!caloriesFlag, R.mipmap.setting_watch_faces_widget_calories)){
                    caloriesFlag = caloriesFlag ? false : true;
                    iv_watch_faces_widget_calories.setImageResource(caloriesFlag ? R.mipmap.setting_watch_faces_widget_calories_select : R.mipmap.setting_watch_faces_widget_calories_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_distance:
                if(proIcon(!distanceFlag, R.mipmap.setting_watch_faces_widget_distance)){
                    distanceFlag = distanceFlag ? false : true;
                    iv_watch_faces_widget_distance.setImageResource(distanceFlag ? R.mipmap.setting_watch_faces_widget_distance_select : R.mipmap.setting_watch_faces_widget_distance_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_date:
                if(proIcon(!dateFlag, R.mipmap.setting_watch_faces_widget_date)){
                    dateFlag = dateFlag ? false : true;
                    iv_watch_faces_widget_date.setImageResource(dateFlag ? R.mipmap.setting_watch_faces_widget_date_select : R.mipmap.setting_watch_faces_widget_date_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_dial:
                // While a world clock is being set up these toggles are ignored; returning here
                // also skips startUpdate.
                if (isStartSetHomeTime && homeTimeFlag) {
                    return;
                }
                dialFlag = dialFlag ? false : true;
                // Turning the dial on leaves for the scale picker; the choice comes back in the
                // bundle read by initData, which confirms or clears dialFlag.
                if (dialFlag) {
                    UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgScaleUI.class, false);
                } else {
                    iv_setting_watch_face_scale.setVisibility(View.GONE);
                    iv_watch_faces_widget_dial.setImageResource(R.mipmap.setting_watch_faces_widget_dial_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_weather:
                if(proIcon(!weatherFlag, R.mipmap.setting_watch_faces_widget_weather)){
                    weatherFlag = weatherFlag ? false : true;
                    iv_watch_faces_widget_weather.setImageResource(weatherFlag ? R.mipmap.setting_watch_faces_widget_weather_select : R.mipmap.setting_watch_faces_widget_weather_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_second_hand:
                if (isStartSetHomeTime && homeTimeFlag) {
                    return;
                }
                secondHandFlag = secondHandFlag ? false : true;
                // The second hand needs no slot, so it only toggles its overlay image and never
                // goes through proIcon.
                iv_watch_faces_widget_second_hand_img.setVisibility(secondHandFlag ? View.VISIBLE : View.GONE);
                iv_watch_faces_widget_second_hand.setImageResource(secondHandFlag ? R.mipmap.setting_watch_faces_widget_second_hand_select : R.mipmap.setting_watch_faces_widget_second_hand_no_select);
                break;
            case R.id.iv_watch_faces_widget_battery:
                if(proIcon(!batteryFlag, R.mipmap.setting_watch_faces_widget_battery)){
                    batteryFlag = batteryFlag ? false : true;
                    iv_watch_faces_widget_battery.setImageResource(batteryFlag ? R.mipmap.setting_watch_faces_widget_battery_select : R.mipmap.setting_watch_faces_widget_battery_no_select);
                }
                break;
            case R.id.iv_watch_faces_widget_sport_time:
                if(proIcon(!sportTimeFlag, R.mipmap.setting_watch_faces_widget_sport_time)){
                    sportTimeFlag = sportTimeFlag ? false : true;
                    iv_watch_faces_widget_sport_time.setImageResource(sportTimeFlag ? R.mipmap.setting_watch_faces_widget_sport_time_select : R.mipmap.setting_watch_faces_widget_sport_time_no_select);
                }
                break;
            case R.id.iv_setting_watch_face_custom_del://清空
                LogUtil.i(TAG, "清空...");
                // Clearing the bundle makes initData take its full reset branch; the return skips
                // startUpdate because the reset already hides the panels.
                bundle = null;
                initData();
                return;
            case R.id.iv_watch_faces_widget_home_time:
                // showHomeTime receives the target state; on success both half buttons are
                // unselected and the flag flips.
                if (showHomeTime(!homeTimeFlag)) {
                    csv_show_top.setClick(false);
                    csv_show_bottom.setClick(false);
                    homeTimeFlag = homeTimeFlag ? false : true;
                    iv_watch_faces_widget_home_time.setImageResource(homeTimeFlag ? R.mipmap.setting_watch_faces_widget_hometime_select : R.mipmap.setting_watch_faces_widget_hometime_no_select);
                }
                break;
            case R.id.csv_show_bottom:
                // A half can be chosen only while no icon is placed. The button flips at once, and
                // the startUpdate at the end of onClick shows the half chooser with Save disabled.
                // After 200 ms the state becomes 2, and the delayed startUpdate opens the colour
                // panel; onHomeTimeClick finds no colour for this view and keeps the old index.
                if (selectIconList.size() == 0) {
                    showEntireNum = 1;
                    homeTimeHalfLocation = 1;
                    if (csv_show_top.isClick()) {
                        csv_show_top.setClick(false);
                    }
                    csv_show_bottom.changeClickState();
                    // The handler is created lazily on the main looper, so the delayed runnable
                    // touches views on the UI thread.
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEntireNum = 2;
                            startUpdate(v);
                        }
                    }, 200);
                }
                break;
            case R.id.csv_show_top:
                if (selectIconList.size() == 0) {
                    // Same flow as the bottom button, with the top half (0).
                    showEntireNum = 0;
                    homeTimeHalfLocation = 0;
                    if (csv_show_bottom.isClick()) {
                        csv_show_bottom.setClick(false);
                    }
                    csv_show_top.changeClickState();
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEntireNum = 2;
                            startUpdate(v);
                        }
                    }, 200);
                }
                break;
            default:
                break;
        }
        // Every case that reaches this line refreshes the delete button and the panel state; in
        // state 2 the clicked view is also checked as a colour button.
        startUpdate(v);
    }

    @Override
    public void initData() {
        GridLayout gridWatchWidget = (GridLayout) middle.findViewById(R.id.grid_watch_widget);
        // The second-hand cell is removed from the grid on devices without that feature. Where it
        // is supported, the cell is re-inserted at position 7 only when missing, so repeated
        // initData calls never add it twice.
        if(!DeviceConfig.INSTANCE.uiSupportWatchSecond){
            gridWatchWidget.removeView(mLayoutWatchSecond);
        }else{
            if(gridWatchWidget.indexOfChild(mLayoutWatchSecond) < 0){
                gridWatchWidget.addView(mLayoutWatchSecond, 7);
            }
        }
        scaleArray = DiffUIFromDeviceTypeUtil.updateWatchFaceScaleArray();
        isWBT21 = DiffNotUIFromDeviceTypeUtil.isWBT21();
        // WBT21 devices use larger bitmaps: 210/360 px instead of 180/240.
        smallWidth = isWBT21 ? 210 : 180;
        bigWidth = isWBT21 ? 360 : 240;
        baseNum = isWBT21 ? 40.5f : 27f;
        // Returning from the scale picker with a bundle keeps all placed icons and only applies
        // the dial choice; any other entry resets the whole screen.
        if (UIManager.INSTANCE.lastUI.equals(SettingWatchFacesAddChgScaleUI.class.getSimpleName()) && this.bundle != null) {
            watchFaceScaleIndex = this.bundle.getInt("watchFaceScaleIndex");
            // The index is accepted only if it is not the preferences default and lies within
            // scaleArray; otherwise the dial toggle goes back off.
            if (watchFaceScaleIndex != SPManager.DEFAULT_INT_VALUE && watchFaceScaleIndex >= 0 && watchFaceScaleIndex < scaleArray.length) {
                dialFlag = true;
                iv_setting_watch_face_scale.setVisibility(View.VISIBLE);
                iv_setting_watch_face_scale.setImageResource(scaleArray[watchFaceScaleIndex]);
                iv_watch_faces_widget_dial.setImageResource(R.mipmap.setting_watch_faces_widget_dial_select);
            } else {
                dialFlag = false;
            }
            checkIsShowDel();
        } else {
            // Full reset: world-clock state, slot lists and every flag return to their starting
            // values before the views are redrawn.
            isStartSetHomeTime = false;
            homeTimeHalfLocation = -1;
            showEntireNum = -1;
            homeTimeColorSelectIndex = 0;
            initPositionList.clear();
            imageViewList.clear();
            selectIconList.clear();
            homeTimeFlag = false;
            sportTimeFlag = false;
            batteryFlag = false;
            secondHandFlag = false;
            weatherFlag = false;
            dialFlag = false;
            dateFlag = false;
            distanceFlag = false;
            caloriesFlag = false;
            stepFlag = false;
            heartRateFlag = false;
            iv_watch_faces_widget_heart_rate.setImageResource(R.mipmap.setting_watch_faces_widget_heart_rate_no_select);
            iv_watch_faces_widget_step.setImageResource(R.mipmap.setting_watch_faces_widget_step_no_select);
            iv_watch_faces_widget_calories.setImageResource(R.mipmap.setting_watch_faces_widget_calories_no_select);
            iv_watch_faces_widget_distance.setImageResource(R.mipmap.setting_watch_faces_widget_distance_no_select);
            iv_watch_faces_widget_date.setImageResource(R.mipmap.setting_watch_faces_widget_date_no_select);
            iv_watch_faces_widget_dial.setImageResource(R.mipmap.setting_watch_faces_widget_dial_no_select);
            iv_watch_faces_widget_weather.setImageResource(R.mipmap.setting_watch_faces_widget_weather_no_select);
            iv_watch_faces_widget_second_hand.setImageResource(R.mipmap.setting_watch_faces_widget_second_hand_no_select);
            iv_watch_faces_widget_battery.setImageResource(R.mipmap.setting_watch_faces_widget_battery_no_select);
            iv_watch_faces_widget_sport_time.setImageResource(R.mipmap.setting_watch_faces_widget_sport_time_no_select);
            iv_watch_faces_widget_home_time.setImageResource(R.mipmap.setting_watch_faces_widget_hometime_no_select);
            iv_watch_faces_widget_second_hand_img.setVisibility(View.GONE);
            iv_setting_watch_face_custom_del.setVisibility(View.GONE);
            iv_setting_watch_face_scale.setVisibility(View.GONE);
            // A temporary large photo on disk triggers a permission request of type 0, which loads
            // that photo into the circular preview.
            File file = new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
            if (file.exists()) {
                grantedPermissionType = 0;
                openPermissionWriteStorage();
            }
            // Removing the old listener first keeps a single listener registered however often
            // initData runs.
            if (layoutListener != null) {
                rl_watch_face_widget_custom_img.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Example: a 360 px wide container gives unitScale 1.5, so the top slot at
                    // design (93,42) lands at (139.5,63) px.
                    unitScale = (rl_watch_face_widget_custom_img.getWidth() * 1.0f / 240);
                    offsetX = rl_watch_face_widget_custom_img.getX();
                    // offsetY also adds the middle view's Y, so it lines up with the event
                    // coordinates onTouchEvent receives.
                    offsetY = rl_watch_face_widget_custom_img.getY() + UIManager.INSTANCE.getMiddleViewY();
                    // The slots are seeded once, after a nonzero width is known; later layout
                    // passes refresh only the scale and offsets and leave the slot list alone.
                    if (unitScale > 0 && initPositionList.size() == 0) {
                        hidePosition(-1);
                    }
                }
            };
            rl_watch_face_widget_custom_img.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // The pool is rebuilt after clear(), so it holds these four views in this order; all
            // of them start hidden and are therefore free.
            imageViewList.add(wiv_setting_watch_face_custom_icon_1);
            imageViewList.add(wiv_setting_watch_face_custom_icon_2);
            imageViewList.add(wiv_setting_watch_face_custom_icon_3);
            imageViewList.add(wiv_setting_watch_face_custom_icon_4);
            for (WatchFacesImageView iv : imageViewList) {
                iv.setVisibility(View.GONE);
            }
            initHomeTimeViewGone();
        }
        // The title Save view is cached so setShowHalfAndEntire can disable it while a half is
        // being chosen.
        if (mSaveView == null) {
            mSaveView = TitleManager.INSTANCE.getSaveView(false);
        }
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_ADD_CHG_WIDGET";
    }

    @Override
    public void grantedWriteStorageDetail() {
        // Dispatches on the type set before the permission request: 0 loads the temporary photo
        // and 1 saves the face.
        switch (grantedPermissionType) {

            case 0:
                // The photo is loaded as a bigWidth square, for example 240×240 on non-WBT21
                // devices.
                clv_setting_watch_face_custom_img.setImageBitmap(ImageUtil.loadImg(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP, bigWidth, bigWidth));
                break;

            case 1:
                // The target directory is created before either save routine writes its BMP files.
                FileUtil.createDirectory(PublicConstant.PATH_MYKRONOZ);
                if (DiffNotUIFromDeviceTypeUtil.isWBT21()) {
                    saveBackgroundXYWBT();
                } else {
                    saveBackgroundXY();
                }
                break;
        }
    }

    private void saveBackgroundXYWBT() {
        // Slot paths are the temp paths with the trailing Temp.bmp removed, so slot i becomes that
        // prefix plus i plus .bmp.
        String bigPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP.replace("Temp.bmp", "");
        String smallPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP.replace("Temp.bmp", "");
        String mergePath = PublicConstant.PATH_WATCH_FACE_MERGE;
        String key = "watch_face_xy";
        LogUtil.i(TAG, "bigPath : " + bigPath + " smallPath : " + smallPath + " watchFaceScaleIndex : " + watchFaceScaleIndex);
        File bigFile = null, smallFile = null, mergeFile = null;
        // 找到第一个空闲的序号(1~10)
        int saveI = -1;
        String value;
        // A slot counts as free when any of its three files is missing or its preferences entry is
        // empty. For example, if slots 1 and 2 are complete and slot 3 lacks its merge file, saveI
        // is 3. If all ten are complete, saveI stays -1 and the save fails. bigFile, smallFile and
        // mergeFile are left pointing at the chosen slot.
        for (int i = 1; i <= 10; i++) {
            bigFile = new File(bigPath + i + ".bmp");
            smallFile = new File(smallPath + i + ".bmp");
            mergeFile = new File(mergePath + i + ".bmp");
            value = (String) pvSpCall.getSPValue(key + i, 1);
            if (!bigFile.exists() || !smallFile.exists() || !mergeFile.exists() || TextUtils.isEmpty(value)) {
                saveI = i;
                break;
            }
        }
        LogUtil.i(TAG, "saveI :" + saveI);
        if (saveI != -1) {
            File takePhotoBigFile = new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
            File takePhotoSmallFile = new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP);
            // The temporary photos are moved into the chosen slot here, before the duplicate check
            // further down.
            takePhotoBigFile.renameTo(bigFile);
            takePhotoSmallFile.renameTo(smallFile);
            // Coordinate record of 38 values, 0xff by default. Eight widget types get four entries
            // each (two bytes of x, then two of y), and index 33 is 0x01 when the second hand is
            // on.
            int[] pointArray = new int[]{0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, secondHandFlag ? 0x01 : 0xff, 0xff, 0xff,
                    0xff, 0xff};
            LogUtil.i(TAG, "最终保存的:" + bigFile.getAbsolutePath() + " 是否存在" + bigFile.exists());
            // On this path the slot image is read and the widgets are drawn at 240×240, whatever
            // bigWidth is.
            Bitmap background = ImageUtil.getBitmap(bigFile.getAbsolutePath(), 240, 240);
            // Widget layers: 0 to 3 hold up to four icons, 4 the dial scale, 5 the second hand and
            // 6 the pointer; 7 stays empty.
            Bitmap[] widgets = new Bitmap[8];
            widgets[0] = null;
            widgets[1] = null;
            widgets[2] = null;
            widgets[3] = null;
            // The scale layer is added only when the dial is on and the index lies inside
            // scaleArray.
            widgets[4] = dialFlag && watchFaceScaleIndex >= 0 && watchFaceScaleIndex < scaleArray.length ? ImageUtil.getBitmap(context, scaleArray[watchFaceScaleIndex], 240, 240) : null;
            widgets[5] = secondHandFlag ? ImageUtil.getBitmap(context, DiffUIFromDeviceTypeUtil.updateWatchFacePointer(), 240, 240) : null;//指针
            widgets[6] = ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_widget_pointer, 240, 240);
            widgets[7] = null;

            // Draw positions in design units, one x,y pair for each icon layer 0 to 3.
            float[] huXuanViewXYArray = new float[10];
            int count = 0;
            // Device coordinates for icons depend only on placement order, not on where the icon
            // was dragged: first (180,90), second (180,270), third (90,180), fourth (270,180).
            int startX = 180;
            int startY = 90;
            int iconSize = 45;

            for (SelectIcon selectIcon : selectIconList) {
                if (count == 1) {
                    startX = 180;
                    startY = 270;
                } else if (count == 2) {
                    startX = 90;
                    startY = 180;
                } else if (count == 3) {
                    startX = 270;
                    startY = 180;
                }

                // Each coordinate becomes two bytes via ParseUtil; the dragged rectangle only
                // affects the draw position below.
                byte[] xBit = ParseUtil.intToByteArray(startX, 2);
                byte[] yBit = ParseUtil.intToByteArray(startY, 2);
                if (count <= 3) {
                    // Screen pixels are converted back to design units; for example, left 139.5 px
                    // at unitScale 1.5 gives 93.
                    huXuanViewXYArray[count * 2] = (int) (selectIcon.rectF.left / unitScale);
                    huXuanViewXYArray[count * 2 + 1] = (int) (selectIcon.rectF.top / unitScale);

                    widgets[count] = ImageUtil.getBitmap(context, selectIcon.resID, iconSize, iconSize);
                    ++count;
                }

                // The bytes go into the four-entry group of the icon's widget type; only
                // returnResId indices 0 to 4, 6, 8 and 9 have groups, so icons of any other type
                // record no coordinates.
                if (selectIcon.resID == returnResId(0)) {
                    pointArray[0] = xBit[0];
                    pointArray[1] = xBit[1];
                    pointArray[2] = yBit[0];
                    pointArray[3] = yBit[1];
                } else if (selectIcon.resID == returnResId(1)) {
                    pointArray[4] = xBit[0];
                    pointArray[5] = xBit[1];
                    pointArray[6] = yBit[0];
                    pointArray[7] = yBit[1];
                } else if (selectIcon.resID == returnResId(2)) {
                    pointArray[8] = xBit[0];
                    pointArray[9] = xBit[1];
                    pointArray[10] = yBit[0];
                    pointArray[11] = yBit[1];
                } else if (selectIcon.resID == returnResId(3)) {
                    pointArray[12] = xBit[0];
                    pointArray[13] = xBit[1];
                    pointArray[14] = yBit[0];
                    pointArray[15] = yBit[1];
                } else if (selectIcon.resID == returnResId(4)) {
                    pointArray[16] = xBit[0];
                    pointArray[17] = xBit[1];
                    pointArray[18] = yBit[0];
                    pointArray[19] = yBit[1];
                } else if (selectIcon.resID == returnResId(6)) {
                    pointArray[20] = xBit[0];
                    pointArray[21] = xBit[1];
                    pointArray[22] = yBit[0];
                    pointArray[23] = yBit[1];
                } else if (selectIcon.resID == returnResId(8)) {
                    pointArray[24] = xBit[0];
                    pointArray[25] = xBit[1];
                    pointArray[26] = yBit[0];
                    pointArray[27] = yBit[1];
                } else if (selectIcon.resID == returnResId(9)) {
                    pointArray[28] = xBit[0];
                    pointArray[29] = xBit[1];
                    pointArray[30] = yBit[0];
                    pointArray[31] = yBit[1];
                }
            }

            // The merged face is hashed with CRC16 and compared with every complete slot, so a
            // face identical to one already saved is rejected.
            Bitmap bitmap = ImageUtil.mergeWatchFaceC(background, widgets, huXuanViewXYArray);
            long newCRC = OtaUtil.bytesToLong(OtaUtil.crc16(ImageUtil.getBytesByBitmap(bitmap), isWBT21), 0, 1);
            boolean isCopy = false;
            for (int i = 1; i <= 10; i++) {
                File bigFileC = new File(bigPath + i + ".bmp");
                File smallFileC = new File(smallPath + i + ".bmp");
                File mergeFileC = new File(mergePath + i + ".bmp");
                value = (String) pvSpCall.getSPValue(key + i, 1);

                if (!bigFileC.exists() || !smallFileC.exists() || !mergeFileC.exists() || TextUtils.isEmpty(value)) {
                    continue;
                }

                // Stored slot images are re-read at 240×240, so the hash covers the same size as
                // the new bitmap.
                byte[] bytes = ImageUtil.getBytesByPhotoPath(bigFileC.getAbsolutePath(), 240, 240);
                long lCRC = OtaUtil.bytesToLong(OtaUtil.crc16(bytes, isWBT21), 0, 1);

                LogUtil.i(TAG, "newCRC : " + newCRC + " lCRC : " + lCRC);
                // A match means an identical face exists; no record or file is written for the new
                // one.
                if (newCRC == lCRC) {//图片重复
                    LogUtil.i(TAG, "有相同的图片了...");
                    isCopy = true;
                    break;
                }
            }

            if (!isCopy) {
                // Arrays.toString gives [255, 1, ...]; stripping the brackets and spaces stores
                // 255,1,... under watch_face_xy plus the slot number.
                String str = Arrays.toString(pointArray).replace("[", "").replace("]", "").replace(" ", "");
                LogUtil.i(TAG, "pointArray : " + str + ", xyArray ： " + Arrays.toString(huXuanViewXYArray));
                pvSpCall.setSPValue(key + saveI, str);

                // Large file: the merged face at 240 px; small file: the same face at 180 px.
                Bitmap smallBitmap = ImageUtil.getBitmap(bitmap, 240, 240);
                ImageUtil.saveToBMP(smallBitmap, bigFile.getAbsolutePath());
                smallBitmap = ImageUtil.getBitmap(bitmap, 180, 180);
                ImageUtil.saveToBMP(smallBitmap, smallFile.getAbsolutePath());
                // The merge image starts from the plain background passed through big2Small with
                // 1.5, overlays the merge backdrop and the optional scale, and is then resized to
                // bigWidth, for example 360 px on WBT21.
                background = ImageUtil.big2Small(background, 1.5f);
                background = ImageUtil.mergeBitmap(background, ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_merge_bg, bigWidth, bigWidth));
                if (dialFlag && watchFaceScaleIndex >= 0 && watchFaceScaleIndex < scaleArray.length) {
                    background = ImageUtil.mergeBitmap(background, ImageUtil.getBitmap(context, scaleArray[watchFaceScaleIndex], bigWidth, bigWidth));
                }
                background = ImageUtil.getBitmap(background, bigWidth, bigWidth);
                ImageUtil.saveToBMP(background, mergeFile.getAbsolutePath());
                // On success the screen returns to the watch-face home page; a duplicate face or a
                // lack of free slots shows a failure toast instead.
                UIManager.INSTANCE.changeUI(SettingWatchFacesHomePageUI.class, false);
            } else {
                ViewUtil.showToastFailed(context, false);
            }

        } else {
            ViewUtil.showToastFailed(context, false);
        }

    }

    private void saveBackgroundXY() {
        // Same slot search, file moves and duplicate check as the WBT21 routine, but with a
        // 20-value record, 7 widget layers, bitmaps at bigWidth and support for the world clock.
        String bigPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP.replace("Temp.bmp", "");
        String smallPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP.replace("Temp.bmp", "");
        String mergePath = PublicConstant.PATH_WATCH_FACE_MERGE;
        String key = "watch_face_xy";
        LogUtil.i(TAG, "bigPath : " + bigPath + " smallPath : " + smallPath + " watchFaceScaleIndex : " + watchFaceScaleIndex);
        File bigFile = null, smallFile = null, mergeFile = null;
        // 找到第一个空闲的序号(1~10)
        int saveI = -1;
        String value;
        for (int i = 1; i <= 10; i++) {
            bigFile = new File(bigPath + i + ".bmp");
            smallFile = new File(smallPath + i + ".bmp");
            mergeFile = new File(mergePath + i + ".bmp");
            value = (String) pvSpCall.getSPValue(key + i, 1);
            if (!bigFile.exists() || !smallFile.exists() || !mergeFile.exists() || TextUtils.isEmpty(value)) {
                saveI = i;
                break;
            }
        }
        LogUtil.i(TAG, "saveI :" + saveI);
        if (saveI != -1) {
            File takePhotoBigFile = new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
            File takePhotoSmallFile = new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP);
            takePhotoBigFile.renameTo(bigFile);
            takePhotoSmallFile.renameTo(smallFile);
            // 20 values, 0xff by default: an x and a y as plain ints for each widget type, index
            // 17 for the second-hand flag, and 18 and 19 for the world-clock half and colour when
            // it is on.
            int[] pointArray = new int[]{0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, 0xff, 0xff, 0xff,
                    0xff, secondHandFlag ? 0x01 : 0xff, 0xff, 0xff};
            LogUtil.i(TAG, "最终保存的:" + bigFile.getAbsolutePath() + " 是否存在" + bigFile.exists());
            Bitmap background = ImageUtil.getBitmap(bigFile.getAbsolutePath(), bigWidth, bigWidth);
            Bitmap[] widgets = new Bitmap[7];
            widgets[0] = null;
            widgets[1] = null;
            widgets[2] = null;
            widgets[3] = null;
            widgets[4] = dialFlag && watchFaceScaleIndex >= 0 && watchFaceScaleIndex < scaleArray.length ? ImageUtil.getBitmap(context, scaleArray[watchFaceScaleIndex], bigWidth, bigWidth) : null;
            widgets[5] = secondHandFlag ? ImageUtil.getBitmap(context, R.mipmap.setting_watch_faces_widget_second_hand, bigWidth, bigWidth) : null;
            // Layer 6 is the pointer resource chosen by DiffUIFromCustomTypeUtil; layer 5 is the
            // second-hand image when it is enabled.
            widgets[6] = ImageUtil.getBitmap(context, DiffUIFromCustomTypeUtil.returnPointerResId(), bigWidth, bigWidth);

            float[] huXuanViewXYArray = new float[10];

            // The world clock takes icon layer 0 (top) or 1 (bottom); its rendered text block is
            // drawn at a position derived from unitScale and the text length.
            if (homeTimeFlag) { //记录上下位置
                pointArray[18] = homeTimeHalfLocation;
                pointArray[19] = homeTimeColorSelectIndex;
                float[] homeTimeViewXYArray = new float[2];
                // Worked example at unitScale 1.5, top half, text of 5 bytes: x = 25×1.5 = 37.5,
                // plus (17−5)×5×1.5 = 90, giving 127.5; y = 15×1.5 = 22.5, plus 50×1.5 = 75,
                // giving 97.5.
                homeTimeViewXYArray[0] = 25 * unitScale;
                homeTimeViewXYArray[1] = homeTimeHalfLocation == 0 ? 15 * unitScale : 47 * unitScale;

                int textLength;
                if (homeTimeHalfLocation == 0) {
                    // Length is counted in bytes of the platform default encoding, so a multi-byte
                    // character counts more than once.
                    textLength = tv_setting_watch_face_custom_home_time_show1.getText().toString().getBytes().length;
                } else {
                    textLength = tv_setting_watch_face_custom_home_time_show3.getText().toString().getBytes().length;
                }

                // 按屏幕比例和文字长度调整世界时钟的位置
                if (unitScale < 2) {
                    // Below 2, x moves right by 5 units for each byte short of 17, or short of 19
                    // once the text has 11 bytes or more; a 20-byte text therefore moves x 5 units
                    // left.
                    if (textLength < 11) {
                        homeTimeViewXYArray[0] += (17 - textLength) * 5 * unitScale;
                    } else {
                        homeTimeViewXYArray[0] += (19 - textLength) * 5 * unitScale;
                    }

                    homeTimeViewXYArray[1] += 50 * unitScale;
                } else if (unitScale == 2) {
                    if (textLength < 11) {
                        homeTimeViewXYArray[0] += (16 - textLength) * 4 * unitScale;
                    } else {
                        homeTimeViewXYArray[0] += (15 - textLength) * 5 * unitScale;
                    }

                    // At exactly 2, y gets +10 units for the top half and +25 for the bottom,
                    // instead of the +50 used below 2.
                    homeTimeViewXYArray[1] = homeTimeHalfLocation == 0 ? homeTimeViewXYArray[1] + 10 * unitScale : homeTimeViewXYArray[1] + 25 * unitScale;
                } else if (unitScale < 3) {
                    if (textLength < 11) {
                        homeTimeViewXYArray[0] += (16 - textLength) * 2 * unitScale;
                    } else {
                        homeTimeViewXYArray[0] += (13 - textLength) * 3 * unitScale;
                    }
                } else if (unitScale == 3) {
                    if (textLength < 11) {
                        homeTimeViewXYArray[0] += (11 - textLength) * 4 * unitScale;
                    }
                } else if (unitScale > 3) {
                    homeTimeViewXYArray[0] -= 3 * unitScale;
                    if (textLength < 11) {
                        homeTimeViewXYArray[0] += (11 - textLength) * 3.5 * unitScale;
                    }
                }

                LogUtil.i(TAG, "selectXY[0]: " + homeTimeViewXYArray[0] + ",unitScale: " + unitScale + ",length: " + textLength);
                // The block is rendered from the above or below layout by getViewBitmap and placed
                // in layer homeTimeHalfLocation.
                widgets[homeTimeHalfLocation] = getViewBitmap(homeTimeHalfLocation == 0 ? ll_setting_watch_face_custom_home_time_show_above : ll_setting_watch_face_custom_home_time_show_below);
                huXuanViewXYArray[homeTimeHalfLocation * 2] = homeTimeViewXYArray[0];
                huXuanViewXYArray[homeTimeHalfLocation * 2 + 1] = homeTimeViewXYArray[1];
                LogUtil.i(TAG, "xyArray: " + huXuanViewXYArray[homeTimeHalfLocation * 2] + ",---1: " + huXuanViewXYArray[homeTimeHalfLocation * 2 + 1] + ",unitScale: " + unitScale + ",length: " + textLength);
            }

            // Icon coordinates are the design position of the icon's rectangle plus an offset.
            // Without a world clock, each icon uses the offset set while the previous icon was
            // handled: first +25,+20, second +25,+30, third +20,+25, fourth +35,+25. With a world
            // clock every icon uses +25,+20.
            int count = 0;
            int startX = 25;
            int startY = 20;

            for (SelectIcon selectIcon : selectIconList) {

                // Example: a rectangle left of 139.5 px at unitScale 1.5 is 93 units, so the first
                // icon stores x 118.
                int xBit = (int) (selectIcon.rectF.left / unitScale + startX);
                int yBit = (int) (selectIcon.rectF.top / unitScale + startY);

                // The layer held by the world clock is skipped: with the top half the first icon
                // moves to layer 1, and with the bottom half the icon that would get layer 1 gets
                // layer 2.
                if (homeTimeFlag) {  //世界时钟已选中,跳过它占用的位置
                    switch (homeTimeHalfLocation) {
                        case 0: //上半部
                            if (count == 0) {
                                ++count;
                            }
                            break;
                        case 1: //下半部
                            if (count == 1) {
                                ++count;
                            }
                            break;
                    }
                } else {
                    if (count == 0) {
                        startX = 25;
                        startY = 30;
                    } else if (count == 1) {
                        startX = 20;
                        startY = 25;
                    } else if (count == 2) {
                        startX = 35;
                        startY = 25;
                    }
                }
                // Layers 0 to 3 are the icon layers; icons are drawn at 50×50 here.
                if (count <= 3) {
                    //点位置
                    huXuanViewXYArray[count * 2] = (int) (selectIcon.rectF.left / unitScale);
                    huXuanViewXYArray[count * 2 + 1] = (int) (selectIcon.rectF.top / unitScale);
                    widgets[count] = ImageUtil.getBitmap(context, selectIcon.resID, 50, 50);
                    ++count;
                }

                // Same type-to-group matching as the WBT21 routine, with two entries per type.
                if (selectIcon.resID == returnResId(0)) {
                    pointArray[0] = xBit;
                    pointArray[1] = yBit;
                } else if (selectIcon.resID == returnResId(1)) {
                    pointArray[2] = xBit;
                    pointArray[3] = yBit;
                } else if (selectIcon.resID == returnResId(2)) {
                    pointArray[4] = xBit;
                    pointArray[5] = yBit;
                } else if (selectIcon.resID == returnResId(3)) {
                    pointArray[6] = xBit;
                    pointArray[7] = yBit;
                } else if (selectIcon.resID == returnResId(4)) {
                    pointArray[8] = xBit;
                    pointArray[9] = yBit;
                } else if (selectIcon.resID == returnResId(6)) {
                    pointArray[10] = xBit;
                    pointArray[11] = yBit;
                } else if (selectIcon.resID == returnResId(8)) {
                    pointArray[12] = xBit;
                    pointArray[13] = yBit;
                } else if (selectIcon.resID == returnResId(9)) {
                    pointArray[14] = xBit;
                    pointArray[15] = yBit;
                }
            }

            // Backdrop for the small file, at smallWidth.
            Bitmap backgroundBitmap = ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_merge_bg, smallWidth, smallWidth);

            Bitmap bitmap = ImageUtil.mergeWatchFaceC(background, widgets, huXuanViewXYArray);
            // This routine uses the one-argument crc16; stored slots are re-read at bigWidth to
            // match the size of the new bitmap.
            long newCRC = OtaUtil.bytesToLong(OtaUtil.crc16(ImageUtil.getBytesByBitmap(bitmap)), 0, 1);
            boolean isCopy = false;
            for (int i = 1; i <= 10; i++) {
                File bigFileC = new File(bigPath + i + ".bmp");
                File smallFileC = new File(smallPath + i + ".bmp");
                File mergeFileC = new File(mergePath + i + ".bmp");
                value = (String) pvSpCall.getSPValue(key + i, 1);
                if (!bigFileC.exists() || !smallFileC.exists() || !mergeFileC.exists() || TextUtils.isEmpty(value)) {
                    continue;
                }
                long lCRC = OtaUtil.bytesToLong(OtaUtil.crc16(ImageUtil.getBytesByPhotoPath(bigFileC.getAbsolutePath(), bigWidth, bigWidth)), 0, 1);
                LogUtil.i(TAG, "newCRC : " + newCRC + " lCRC : " + lCRC);
                if (newCRC == lCRC) {//图片重复
                    LogUtil.i(TAG, "有相同的图片了...");
                    isCopy = true;
                    break;
                }
            }
            // Only a unique face writes the preferences record and the three BMP files.
            if (!isCopy) {
                String str = Arrays.toString(pointArray).replace("[", "").replace("]", "").replace(" ", "");
                LogUtil.i(TAG, "pointArray : " + str + ", xyArray ： " + Arrays.toString(huXuanViewXYArray));
                pvSpCall.setSPValue(key + saveI, str);
                // Large file: the merged face. Small file: that face resized to smallWidth and
                // combined with the backdrop. Merge file: the plain photo with the backdrop and
                // the optional scale, at bigWidth.
                ImageUtil.saveToBMP(bitmap, bigFile.getAbsolutePath());
                bitmap = ImageUtil.getBitmap(bitmap, smallWidth, smallWidth);
                bitmap = ImageUtil.mergeBitmap(bitmap, backgroundBitmap);
                ImageUtil.saveToBMP(bitmap, smallFile.getAbsolutePath());
                backgroundBitmap = ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_merge_bg, bigWidth, bigWidth);
                background = ImageUtil.mergeBitmap(background, backgroundBitmap);
                if (dialFlag && watchFaceScaleIndex >= 0 && watchFaceScaleIndex < scaleArray.length) {
                    background = ImageUtil.mergeBitmap(background, ImageUtil.getBitmap(context, scaleArray[watchFaceScaleIndex], bigWidth, bigWidth));
                }
                ImageUtil.saveToBMP(background, mergeFile.getAbsolutePath());
                UIManager.INSTANCE.changeUI(SettingWatchFacesHomePageUI.class, false);
            } else {
                Toast.makeText(context, R.string.s_failed, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, R.string.s_failed, Toast.LENGTH_SHORT).show();
        }

    }

    private int returnResId(int index) {
        // Widget resource ids are chosen by device type; the save routines compare each placed
        // icon's id against these to find its record group.
        return DiffUIFromDeviceTypeUtil.updateWatchFaceWidgetId(index);
    }

    private Bitmap getViewBitmap(View addViewContent) {
        // Measuring with UNSPECIFIED and laying out at the origin gives the block its natural size
        // before the drawing cache is built.
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        // The cached drawing becomes a bitmap, and small() shrinks it to the scale of the face.
        Bitmap b = Bitmap.createBitmap(addViewContent.getDrawingCache());
        return small(b);
    }

    private Bitmap small(Bitmap bitmap) {
        LogUtil.i(TAG, "unitScale : " + unitScale + ",index:" + homeTimeColorSelectIndex);
        // The factor is 0.37, or 0.28 once unitScale exceeds 3 (containers wider than 720 px); for
        // example, a 300×60 block at 0.37 becomes 111×22.
        float num = 0.370f;
        if (unitScale > 3) {
            num = 0.280f;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(num, num); //长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i(TAG, "按下...");
                // Until layout has set both offsets nothing can be picked, and isSave stays false.
                if (offsetY > 0 && offsetX > 0) {
                    isSave = true;
                    // Event coordinates minus the offsets give container-relative pixels for the
                    // hit test.
                    selectImageView = findSelectImageView(event.getX() - offsetX, event.getY() - offsetY);
                } else {
                    isSave = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.i(TAG, "移动");
                if (selectImageView != null) {
                    // The icon is centred under the finger; a move applies only while the icon's
                    // top-left corner stays inside the 120-unit circle.
                    float x = event.getX() - offsetX - (int) selectImageView.getWidth() / 2.0f;
                    float y = event.getY() - offsetY - (int) selectImageView.getHeight() / 2.0f;
                    if (distanceBetweenPoints(x, y)) {
                        selectImageView.setX(x);
                        selectImageView.setY(y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.i(TAG, "松开");
                // A drop inside the circle may swap the icon with one it overlaps. refreshView
                // then puts every icon back on its stored rectangle, so a drop that overlaps
                // nothing snaps the icon back to where it was.
                if (isSave && selectImageView != null) {
                    float x = event.getX() - offsetX - (int) selectImageView.getWidth() / 2.0f;
                    float y = event.getY() - offsetY - (int) selectImageView.getHeight() / 2.0f;
                    if (distanceBetweenPoints(x, y)) {
                        refreshPosition(selectImageView, x, y);
                    }
                }
                //将所有的位置重新复位
                refreshView();
                selectImageView = null;
                break;
        }
        // Returning true consumes the whole gesture.
        return true;
    }

    private WatchFacesImageView findSelectImageView(float x, float y) {
        // Hit test against each placed icon's rectangle, widened by 27 px on every side; the first
        // match in list order wins.
        for (SelectIcon selectIcon : selectIconList) {
            RectF rectF = selectIcon.rectF;
            float temp = 27;
            if (rectF.left - temp <= x && x <= rectF.right + temp && rectF.top - temp <= y && y <= rectF.bottom + temp) {
                return selectIcon.imageView;
            }
        }
        return null;
    }

    /**
     * 解决表盘按下位置到中心的距离(为了避免在圆形以外出现空白)
     */
    private boolean distanceBetweenPoints(float x, float y) {
        // x and y are converted to design units and measured from the face centre (120,120).
        // Example at unitScale 1: (30,30) gives √(90²+90²) ≈ 127, which is over 120, so the point
        // is rejected.
        float distance = (float) Math.sqrt(Math.pow(120 - x / unitScale, 2) + Math.pow(120 - y / unitScale, 2));
        return distance <= 120;
    }

    private void refreshPosition(WatchFacesImageView watchFacesImage, float x, float y) {
        SelectIcon activitySelectIcon = null;
        SelectIcon staticSelectIcon = null;
        // Candidate rectangle at the drop point, 54 units square like the top, left and right
        // slots.
        RectF activityRectF = new RectF(x, y, x + 54 * unitScale, y + 54 * unitScale);
        boolean isMixed = false;
        for (SelectIcon selectIcon : selectIconList) {
            if (selectIcon.imageView == watchFacesImage) {
                activitySelectIcon = selectIcon;
            } else {
                // Only the first overlapping icon is used; the candidate then takes that icon's
                // exact rectangle.
                if (!isMixed) {
                    //判断将要保存的位置与现有的是否重叠
                    isMixed = checkIsMixed(activityRectF, selectIcon.rectF);
                    if (isMixed) { //重叠只需判断一次
                        activityRectF.set(selectIcon.rectF.left, selectIcon.rectF.top, selectIcon.rectF.right, selectIcon.rectF.bottom);
                        staticSelectIcon = selectIcon;
                        LogUtil.i(TAG, "将要保存的位置与现有的重叠了，刷新图片并退出不保存...!");
                    }
                }
            }
        }
        // 与其他组件重叠时交换两者的位置
        if (activitySelectIcon != null && isMixed) {
            // Swap: the other icon receives the dragged icon's old rectangle, and the dragged icon
            // takes the other's. Both are copied, so slot rectangles stay exact and later
            // checkIsSame comparisons still match.
            staticSelectIcon.setRectF(activitySelectIcon.rectF);
            activitySelectIcon.setRectF(activityRectF);
            LogUtil.i(TAG, "释放后保存:" + activitySelectIcon.rectF.toString());
        }
    }

    private void refreshView() {
        for (SelectIcon selectIcon : selectIconList) {
            // Views are positioned from their stored rectangles, which discards any leftover drag
            // offset.
            selectIcon.imageView.setX(selectIcon.rectF.left);
            selectIcon.imageView.setY(selectIcon.rectF.top);
        }
    }

    /**
     * 判断长方形位置重叠
     */
    private boolean checkIsMixed(RectF rectF1, RectF rectF2) {
        for (RectF rectF : initPositionList) {
            LogUtil.i(TAG, "所有的:" + rectF.toString());
        }

        // Overlap uses strict comparisons, so rectangles that only touch along an edge count as
        // overlapping.
        LogUtil.i(TAG, "---活动的: " + rectF1.toString() + " 静止的 : " + rectF2.toString());

        //如果一个矩形的左边在另外一个矩形的右边，或者右边在另外一个矩形的左边上面或者在下面  )取反
        return !(rectF1.right < rectF2.left || rectF1.left > rectF2.right || rectF1.bottom < rectF2.top || rectF1.top > rectF2.bottom);
    }

    /**
     * Shared refresh after clicks: the delete button, the visible world-clock panel and, in state
     * 2, the colour choice.
     */
    private void startUpdate(View v) {
        checkIsShowDel();
        setShowHalfAndEntire(showEntireNum);
        if (showEntireNum == 2) {
            onHomeTimeClick(v);
        }
    }

    private void initHomeTimeViewGone() {
        // The list is built once. select3 comes before select2 so that indices 2 and 3 match what
        // onHomeTimeClick assigns to the red and yellow buttons.
        if (homeTimeSelectViews == null || homeTimeSelectViews.size() == 0) {
            homeTimeSelectViews = new ArrayList<ImageView>();
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select0);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select1);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select3);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select2);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select4);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select5);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select6);
            homeTimeSelectViews.add(iv_setting_watch_face_home_time_select7);
        }
        updateHomeTimeColorView();
        setShowHalfAndEntire(showEntireNum);
    }

    private void updateHomeTimeColorView() {
        // Does nothing until the list holds all eight ticks.
        if (homeTimeSelectViews == null || homeTimeSelectViews.size() != 8) return;
        for (ImageView imageView : homeTimeSelectViews) {
            imageView.setVisibility(View.GONE);
        }
        LogUtil.i(TAG, "332---执行了。。。");
    }

    //homeTimeHalfLocation  0显示上半部，1显示下半部
    private void showHomeColor() {
        // Leaves the colour panel for the chosen half's text preview, applies the colour to all
        // four texts and ends the setup, so icon toggles work again.
        if (homeTimeHalfLocation == 0) {
            showEntireNum = 3;
        } else if (homeTimeHalfLocation == 1) {
            showEntireNum = 4;
        }

        setShowHalfAndEntire(showEntireNum);
        tv_setting_watch_face_custom_home_time_show0.setTextColor(context.getResources().getColor(selectColors[homeTimeColorSelectIndex]));
        tv_setting_watch_face_custom_home_time_show1.setTextColor(context.getResources().getColor(selectColors[homeTimeColorSelectIndex]));
        tv_setting_watch_face_custom_home_time_show2.setTextColor(context.getResources().getColor(selectColors[homeTimeColorSelectIndex]));
        tv_setting_watch_face_custom_home_time_show3.setTextColor(context.getResources().getColor(selectColors[homeTimeColorSelectIndex]));

        isStartSetHomeTime = false;
    }

    //0显示上半部，1显示下半部,2显示整体,3显示上半部颜色,4显示下半部颜色
    private void setShowHalfAndEntire(int num) {
        LogUtil.i(TAG, "setShowHalfAndEntire---  num:" + num);

        // Save is disabled and dimmed only while a half is being chosen (0 or 1); any other state,
        // -1 included, enables it.
        if (mSaveView != null) {
            if (num == 0 || num == 1) {
                mSaveView.setFocusable(false);
                mSaveView.setEnabled(false);
                mSaveView.setAlpha(0.3f);
            } else {
                mSaveView.setFocusable(true);
                mSaveView.setEnabled(true);
                mSaveView.setAlpha(1.0f);
            }
        }

        // Each state shows at most one panel; the text rows use INVISIBLE rather than GONE, so
        // they keep their layout space.
        rl_homezone_all.setVisibility(num == 0 || num == 1 ? View.VISIBLE : View.GONE);
        rl_setting_watch_face_custom_entire.setVisibility(num == 2 ? View.VISIBLE : View.GONE);
        ll_setting_watch_face_custom_home_time_show_above.setVisibility(num == 3 ? View.VISIBLE : View.INVISIBLE);
        ll_setting_watch_face_custom_home_time_show_below.setVisibility(num == 4 ? View.VISIBLE : View.INVISIBLE);

        // Entering the colour panel clears every tick before one is chosen.
        if (num == 2) {
            updateHomeTimeColorView();
        }
    }

    private void onHomeTimeClick(View v) { //iv_setting_watch_face_home_time_select0 白
        int previousIndex = homeTimeColorSelectIndex;
        // -1 marks a view that is not a colour button; such a click restores the previous index
        // and returns without changing anything.
        homeTimeColorSelectIndex = -1;
        switch (v.getId()) {
            case R.id.iv_setting_watch_face_home_time_white: //white
                homeTimeColorSelectIndex = 0;
                break;
            case R.id.iv_setting_watch_face_home_time_black:
                homeTimeColorSelectIndex = 1;
                break;
            case R.id.iv_setting_watch_face_home_time_yellow:
                homeTimeColorSelectIndex = 3;
                break;
            case R.id.iv_setting_watch_face_home_time_red:
                homeTimeColorSelectIndex = 2;
                break;
            case R.id.iv_setting_watch_face_home_time_green:
                homeTimeColorSelectIndex = 4;
                break;
            case R.id.iv_setting_watch_face_home_time_blue:
                homeTimeColorSelectIndex = 5;
                break;
            case R.id.iv_setting_watch_face_home_time_purple:
                homeTimeColorSelectIndex = 6;
                break;
            case R.id.iv_setting_watch_face_home_time_peony:
                homeTimeColorSelectIndex = 7;
                break;
        }
        if (homeTimeColorSelectIndex < 0 || homeTimeColorSelectIndex >= selectColors.length) {
            homeTimeColorSelectIndex = previousIndex;
            return;
        }
        LogUtil.i(TAG, "535---homeTimeColorSelectIndex:" + homeTimeColorSelectIndex);
        updateHomeTimeColorView();
        // The tick shows at once; 500 ms later showHomeColor applies the colour and leaves the
        // colour panel.
        homeTimeSelectViews.get(homeTimeColorSelectIndex).setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's looper; both callers of this method run on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showHomeColor();
            }
        }, 500);
    }

    //返回结果，新增/删除 世界时钟
    private boolean showHomeTime(boolean flag) {
        // Adding fails when four icons are placed. Otherwise the world clock takes a free half,
        // found by exact rectangle equality. If both halves are free, it takes the top and shows
        // the half chooser (state 0). If only one half is free, it takes that half and goes
        // straight to the colour panel (state 2). If both are taken, the add fails and the state
        // is cleared.
        if (flag) {
            isStartSetHomeTime = true;
            //已选的图片达到4个
            if (selectIconList.size() >= 4) {
                LogUtil.i(TAG, "失败:新增的图片已大于2,home time 已经没有位置了");
                return false;
            }
            // These are the same rectangles hidePosition builds for the top and bottom slots, so
            // equals matches icons sitting in them.
            RectF top = new RectF(93.0F * unitScale, 42.0F * unitScale, 147.0F * unitScale, 96.0F * unitScale);
            RectF bottom = new RectF(93.0F * unitScale, 144.0F * unitScale, 150.0F * unitScale, 198.0F * unitScale);

            boolean flag1 = false,flag2 =false;
            for(SelectIcon selectIcon : selectIconList){
                if(selectIcon.rectF.equals(top)){
                    flag1 = true;
                }
                if(selectIcon.rectF.equals(bottom)){
                    flag2 = true;
                }
            }
            //0显示上半部，1显示下半部,2显示整体
            if(!flag1){
                showEntireNum = flag2 ? 2 : 0;
                homeTimeHalfLocation = 0;
            }else if(!flag2){
                showEntireNum = flag1 ? 2 : 0;
                homeTimeHalfLocation = 1;
            }else{
                homeTimeHalfLocation = -1;
                showEntireNum = -1;
                return false;
            }
        } else {
            //0是上部，1是下部
            homeTimeHalfLocation = -1;
            // Removing sets the location and state to -1, and hidePosition(-1) restores all four
            // slots, including the half the world clock held.
            showEntireNum = -1;
            hidePosition(homeTimeHalfLocation);
        }
        setShowHalfAndEntire(showEntireNum);
        return true;
    }

    private boolean proIcon(boolean add, int resID) {
        boolean result = false;

        // Blocked while a world clock is being set up and has not yet received its colour.
        if (isStartSetHomeTime && homeTimeFlag) { //选中 世界时钟，直接退出
            return result;
        }

        // Removal finds the icon by resource id, hides its view so the pool can reuse it and drops
        // the entry; it reports success even when no entry matches.
        if (!add) {
            for (SelectIcon selectIcon : selectIconList) {
                if (selectIcon.resID == resID) {
                    selectIcon.imageView.setVisibility(View.GONE);
                    selectIconList.remove(selectIcon);
                    break;
                }
            }
            return true;
        }

        //已选的图片达到4个
        if (selectIconList.size() >= 4) {
            LogUtil.i(TAG, "失败:新增的图片已大于4");
            return result;
        }
        //得到位置
        if (homeTimeHalfLocation == 0) {
            // With a chosen world-clock half, that slot is removed from the free list before the
            // search.
            hidePosition(homeTimeHalfLocation);
        } else if (homeTimeHalfLocation == 1) {
            hidePosition(homeTimeHalfLocation);
        }

        for (int i = 0; i < initPositionList.size(); i++) {
            RectF rectF = initPositionList.get(i);
            // A slot is free when no placed icon has an equal rectangle. With no icons placed the
            // inner loop never runs and isMixed stays true, so the size check below lets the first
            // slot through.
            boolean isMixed = true;
            for (SelectIcon selectIcon : selectIconList) {
                isMixed = checkIsSame(selectIcon.rectF, rectF);
                LogUtil.i(TAG, "---isMixed : " + isMixed);

                if (isMixed) {
                    break;
                }
            }

            //该位置已被占用
            if (isMixed && selectIconList.size() != 0) {
                continue;
            }

            // The first hidden pool view takes the icon at the slot's corner, and SelectIcon keeps
            // a copy of the rectangle; with nothing placed, the first icon goes to the top slot.
            for (WatchFacesImageView imageView : imageViewList) {
                //找到没有用过的
                if (imageView.getVisibility() == View.GONE) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(resID);
                    imageView.setX(rectF.left);
                    imageView.setY(rectF.top);
                    selectIconList.add(new SelectIcon(resID, imageView, rectF));
                    return true;
                }
            }
        }
        // Reached when every slot is taken or no pool view is free.
        return result;
    }

    /**
     * Slots are built in design units scaled to pixels, in fill order top, bottom, left, right.
     * num 0 leaves out the top slot, 1 leaves out the bottom, and any other value keeps all four;
     * the bottom slot is 57 units wide, the others 54.
     */
    private void hidePosition(int num) {
        initPositionList.clear();
        if (num != 0) {
            initPositionList.add(new RectF(93.0F * unitScale, 42.0F * unitScale, 147.0F * unitScale, 96.0F * unitScale));
        }
        if (num != 1) {
            initPositionList.add(new RectF(93.0F * unitScale, 144.0F * unitScale, 150.0F * unitScale, 198.0F * unitScale));
        }
        initPositionList.add(new RectF(42.0F * unitScale, 93.0F * unitScale, 96.0F * unitScale, 147.0F * unitScale));
        initPositionList.add(new RectF(144.0F * unitScale, 93.0F * unitScale, 198.0F * unitScale, 147.0F * unitScale));
    }

    /**
     * The delete button shows while any toggle, the dial, second hand and world clock included, is
     * on.
     */
    private void checkIsShowDel() {
        if (heartRateFlag || stepFlag || caloriesFlag || distanceFlag || dateFlag || dialFlag
                || weatherFlag || secondHandFlag || batteryFlag || sportTimeFlag || homeTimeFlag) {
            iv_setting_watch_face_custom_del.setVisibility(View.VISIBLE);
            return;
        }

        iv_setting_watch_face_custom_del.setVisibility(View.GONE);
    }

    //判断是否相同
    private boolean checkIsSame(RectF rectF1, RectF rectF2) {
        // Equality goes through toString, so two rectangles match only when all four printed
        // coordinates agree.
        LogUtil.i(TAG, "---rectF : " + rectF1.toString() + " rectF1 : " + rectF2.toString());
        return rectF1.toString().equals(rectF2.toString());
    }

    /**
     * One placed icon: its resource id, the pool view showing it and its current rectangle in
     * pixels.
     */
    private class SelectIcon {
        private int resID;
        private WatchFacesImageView imageView;
        private RectF rectF;

        SelectIcon(int resID, WatchFacesImageView imageView, RectF rectF) {
            this.resID = resID;
            this.imageView = imageView;
            // The rectangle is copied, so later swaps never change an entry of initPositionList or
            // another icon's rectangle.
            this.rectF = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        }

        void setRectF(RectF rectF) {
            this.rectF = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        }
    }

}
