/*
 * Runs an automatic watch-time calibration screen: it shows a camera preview, crops and compresses
 * preview frames to a JPEG file, and hands each file to DynamicTimeSDK, whose callback reports
 * hand angles or status codes. Angle results collect in resultList until GlobalVar.resultCount are
 * gathered; the averaged angles and the phone's current time are then sent through
 * pvBluetoothCall. Calls must follow the lifecycle: onResume registers the surface callback,
 * surfaceCreated calls openPermissionCamera, grantedCameraDetail opens the camera and installs the
 * frame callback, and onPause or surfaceDestroyed release it. The flag field gates frame analysis
 * and is cleared once a timing command goes out.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.appscommtool.DynamicTimeSDK;
import cn.selnorex.appscommtool.GlobalVar;
import cn.selnorex.appscommtool.Utils;
import cn.selnorex.appscommtool.interfaces.CalibrateTimeCallBack;
import cn.selnorex.appscommtool.mode.TimeAnalysisResult;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SettingAdvancedAutomaticTimeUI extends BaseUI implements SurfaceHolder.Callback {

    private static final String TAG = "SettingAdvancedAutomaticTimeUI";
    private TextView tv_error_tip;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private String lastUI;


    /**
     * Overwritten by every analyzed frame and read back by DynamicTimeSDK from the same path, so
     * each frame replaces the previous image.
     */
    private String inputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/src.jpg";
    /**
     * Output file given to the MediaRecorder that initMediaRecorder prepares and then releases.
     */
    private String saveVidioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vidio.mp4";
    /**
     * Set in onResume and used only to log elapsed seconds when results arrive and when the timing
     * command is sent.
     */
    private long passTimeStamp;

    /**
     * Cleared by setTimeAndFinish so no more frames reach the SDK after a command is sent;
     * onResume sets it again.
     */
    private boolean flag = true; // 是否继续分析预览帧
    /**
     * Starting at -5, the pre-increment check skips 15 frames before the 16th is analyzed; a reset
     * to 0 skips only 10.
     */
    private int count = -5; // 预览帧计数，超过10后开始分析
    private int isOk = 0; // 满足12点的次数
    private int isClose6 = 0; // 太靠近6点的次数
    private int isTwoLine = 0; // 线条数量太少的次数
    // 最终结果集合 =============
    private List<TimeAnalysisResult> resultList = new ArrayList<>();


    public SettingAdvancedAutomaticTimeUI(Context context) {
        super(context);
    }

    /**
     * Only logs the SDK return code; codes -1 to -4 get a message and any other value is ignored,
     * so nothing here changes state.
     */
    private void showFailResult(int result) {
        switch (result) {
            case -1:
                LogUtil.i(TAG, "没有找到圆");
                break;
            case -2:
                LogUtil.i(TAG, "没有找到最大的圆");
                break;
            case -3:
                LogUtil.i(TAG, "没有找到红点");
                break;
            case -4:
                LogUtil.i(TAG, "没有找到时针或分钟");
                break;
            default:
                break;

        }
    }

    /**
     * Receives SDK outcomes per analyzed frame; each branch updates the shared counters,
     * resultList or count that previewCallback and setTimeAndFinish depend on.
     */
    private CalibrateTimeCallBack calibrateTimeCallBack = new CalibrateTimeCallBack() {
        @Override
        public void onResult(int code, Object[] args) {
            switch (code) {
                case 10:
                    // A usable angle result ends the current run of too-few-lines reports, so that
                    // counter starts over.
                    isTwoLine = 0;
                    TimeAnalysisResult hourMinuteResult = (TimeAnalysisResult) args[0];
                    resultList.add(hourMinuteResult); // 把结果集加入到集合中
                    LogUtil.i(TAG, "resultList.size(): " + resultList.size() + ",GlobalVar.resultCount: " + GlobalVar.resultCount);
                    // 检测结果集的大小
                    if (resultList.size() == GlobalVar.resultCount) {
                        // 计算结果================
                        List<TimeAnalysisResult> timeAnalysisResultList = Utils.findTheBestHourMinute(resultList);

                        // Angles are summed over the best results and later divided by their
                        // number, while each direction is simply taken from the last entry in the
                        // list.
                        boolean hourDirection = false;
                        double hourAngle = 0.0d;
                        boolean minuteDirection = false;
                        double minuteAngle = 0.0d;
                        for (TimeAnalysisResult f : timeAnalysisResultList) {
                            hourDirection = f.hourDirection;
                            hourAngle += f.hourAngle;
                            minuteDirection = f.minuteDirection;
                            minuteAngle += f.minuteAngle;
                        }
                        //求平均
                        hourAngle = hourAngle / timeAnalysisResultList.size();
                        // Example: best hour angles 30.2 and 29.8 give 60.0 / 2 = 30.0, which
                        // setTimeAndFinish rounds to 30.
                        minuteAngle = minuteAngle / timeAnalysisResultList.size();
                        LogUtil.i(TAG, "结论是 ：" +
                                "时针" + (hourDirection ? "顺时针转" : "逆时针转") + (Math.round(hourAngle)) + "°" +
                                "  分钟" + (minuteDirection ? "顺时针转" : "逆时针转") + (Math.round(minuteAngle)) + "°");
                        LogUtil.e(TAG, "用时：" + (System.currentTimeMillis() - passTimeStamp) / 1000 + " 秒");
                        // 设置时间
                        setTimeAndFinish(hourAngle, minuteAngle);
                    }
                    break;

                // Repeated reports of too few lines nudge the minute hand, on the assumption that
                // the hands overlap or hide each other in the frame.
                case -6: // 线条数量太少，达到次数后移动一下分针
                    LogUtil.i(TAG, "--------线条数量太小了，计算次数：" + (isTwoLine + 1));
                    isTwoLine++;
                    if (isTwoLine >= GlobalVar.lessLineCount) { // 从配置中获取最大的次数
                        LogUtil.i(TAG, "----达到次数，移动一下分钟");
                        isTwoLine = 0;
                        // Restarting the frame count skips the next 10 frames so the hand can move
                        // before analysis resumes.
                        count = 0; // 预览帧重新计数
                        // Earlier results were taken with the old hand position, so they are
                        // dropped and collection starts again.
                        resultList.clear(); // 清空结果集合，从新计算
                        setMinuteMoveALittle(); // 移动一下分钟
                        // 每移动一次就加压缩比例
                        if (GlobalVar.imageCompressionRatio < 0.8f) {
                            // The ratio rises by 0.1 only while it is below 0.8, so it stops
                            // growing once it reaches 0.8 or more.
                            GlobalVar.imageCompressionRatio += 0.1f;
                        }
                    }

                    return;
                // When the hands point at 12 often enough, a -100/-100 pair is sent;
                // setTimeAndFinish passes it on unchanged because it only reduces values of 360 or
                // more.
                case 5: // 验证正对12点的次数，是否够次数
                    isOk++;
                    if (isOk == GlobalVar.hourMinutePointTo12Count) {
                        LogUtil.v(TAG, "147---用时: " + (System.currentTimeMillis() - passTimeStamp) / 1000 + "初步检测是正对12点，次数为:" + isOk);
                        // The equality check means this fires once per run even if further code-5
                        // results arrive before flag stops the frames.
                        setTimeAndFinish(-100, -100);
                    }
                    return;
                case -8: // 验证时分针太靠近6点的次数，是否够次数,小于当定次数，继续从摄像头拿
                    isClose6++;
                    // After three near-6 reports the counter resets and collected results are
                    // discarded, while frame analysis keeps running.
                    if (isClose6 == 3) {
                        LogUtil.v("result", "时针分针太靠近6点了");
                        isClose6 = 0;
                        resultList.clear();
                    }
                    return;
                case -9: // 预览帧重新计数
                    count = 0;
                    return;
            }
        }
    };
    /**
     * Runs for every preview frame once grantedCameraDetail installs it; any exception is printed
     * and the frame is skipped.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                if (!flag) {
                    return;
                }
                // The counter increments even while warming up, so frames up to count 10 only
                // advance it.
                if (++count > 10) {
                    Camera.Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
                    final int w = size.width;  // 宽度
                    final int h = size.height;
                    final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inJustDecodeBounds = true;
                    // （625，22）（1275，875）是在1920*1080里裁剪的左上坐标——右下坐标，按预览尺寸换算
                    float ratio = 1920f / (w > h ? w : h);

                    image.compressToJpeg(new Rect((int) (625 / ratio), (int) (22 / ratio), (int) (1275 / ratio), (int) (875 / ratio)), 100, os);
                    byte[] bytes = os.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 halves memory per pixel compared with ARGB_8888, which suits a
                    // bitmap that is only recompressed.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap workBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    // 压缩后保存到 inputPath
                    Utils.compressBitmap(GlobalVar.imageCompressionRatio, workBitmap, inputPath);

                    // 解析图片
                    int result = DynamicTimeSDK.INSTANCE.startDynamicTime(context, inputPath, 0, calibrateTimeCallBack);
                    showFailResult(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void init() {
        // Must run before initData and onResume, which use tv_error_tip and mSurfaceView.
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_advanced_setting_automatic_time, null);
        mSurfaceView = middle.findViewById(R.id.capture_surfaceview);
        tv_error_tip = middle.findViewById(R.id.tv_tip);
        setOnClickListener(middle.findViewById(R.id.iv_setting_advanced_settings_automatic_time_back));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_setting_advanced_settings_automatic_time_back) {
            // The on-screen back button passes false, while goBack passes true, so the two exits
            // can lead to different screens.
            goNext0rBack(false);
        }
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "onStart...");
        // Starting the screen reuses the resume path so the surface callback, flag and timer are
        // set up in one place.
        onResume();
    }

    @Override
    public void onResume() {
        LogUtil.e(TAG, "onResume---执行,需要检测的次数是:" + GlobalVar.resultCount + " 已检测次数:0");
        super.onResume();
        mHolder = mSurfaceView.getHolder();
        // Registering here means surfaceCreated, and through it the camera, starts only after the
        // screen resumes.
        mHolder.addCallback(this);
        flag = true;
        passTimeStamp = System.currentTimeMillis();
        // Prepares the SDK's image processing before any frame is analyzed.
        DynamicTimeSDK.INSTANCE.initOpenCV();
    }


    @Override
    public void initData() {
        LogUtil.e(TAG, "initData---执行");
        // Clears results from an earlier visit so a new run starts from zero.
        if (resultList.size() > 0) {
            resultList.clear();
        }
        tv_error_tip.setText(R.string.s_put_device_into_the_scan_box);
        // 设置转动速度
        pvBluetoothCall.setTranSpeed(pvBluetoothCallback, 3);
        pvBluetoothCall.watchMoveKeep(pvBluetoothCallback, true, true, 2);
        // Records the screen we came from; goNext0rBack compares it, so initData must run before
        // leaving.
        lastUI = UIManager.INSTANCE.lastUI;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        onPause();
    }

    @Override
    public void onPause() {
        LogUtil.e(TAG, "onPause--执行了 ");
        // Removing the callback first stops a later surface event from reopening the camera.
        if (mHolder != null) {
            mHolder.removeCallback(this);
        }
        if (mCamera != null) {
            // The preview callback is detached before stopping and releasing so no frame arrives
            // for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void goBack() {
        goNext0rBack(true);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        goResult(true, bluetoothCommandType);
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        goResult(false, bluetoothCommandType);
    }


    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_AUTOMATIC_TIME";
    }

    @Override
    public void grantedCameraDetail() {
        try {
            if (mCamera == null) {
                // Reuses an already open camera, so repeated permission grants do not open it
                // twice.
                mCamera = Camera.open();
            }
            mCamera.setDisplayOrientation(90);
            // Needs mHolder set by surfaceCreated, since the recorder takes its surface.
            initMediaRecorder();
            // 设置相机参数
            Camera.Parameters mParameters = mCamera.getParameters();
            //自动对焦
            mParameters.setFocusMode("continuous-video");
            // 按屏幕尺寸设置预览大小，失败时改用1920*1080
            int[] pixels = AppUtil.getTotalHeight(context);
            // Width and height are passed in swapped index order; if the camera rejects the size,
            // 1920x1080 is tried, and a second failure is only printed.
            mParameters.setPreviewSize(pixels[1], pixels[0]);
            LogUtil.i(TAG, "pixels: " + Arrays.toString(pixels));
            try {
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                LogUtil.i(TAG, "setParameters失败" + e.toString());
                mParameters.setPreviewSize(1920, 1080);
                try {
                    mCamera.setParameters(mParameters);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // 打开预览
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
                // The frame callback is attached after preview starts, so analysis begins with the
                // first delivered frame.
                mCamera.setPreviewCallback(previewCallback); // 设置回调的类
            } catch (IOException e) {
                LogUtil.i(TAG, "设置相机预览失败");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures and prepares a recorder on the camera, and the finally block releases it on both
     * success and failure, so no recording is ever started.
     */
    private void initMediaRecorder() {
        LogUtil.e(TAG, "initMediaRecorder---执行");
        MediaRecorder mMediaRecorder = new MediaRecorder();//创建mediarecorder对象
        try {
            // 配置mediarecorder相关参数
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
            // 设置录制方式和编码格式
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            mMediaRecorder.setOutputFile(saveVidioPath);//设置输出文件
            // 配置完成 可以建立mediarecorder
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMediaRecorder.release();
        }
    }

    /**
     * Only MACHINE_TIME replies are acted on; every other command type is logged and ignored.
     */
    private void goResult(boolean isSuccess, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        LogUtil.i(TAG, "goResult--bluetoothComman dType: " + bluetoothCommandType.name() + ",isSuccess: " + isSuccess);
        switch (bluetoothCommandType) {
            case MACHINE_TIME:
                showFaceCalibrationResult(isSuccess);
                if (isSuccess) {
                    // The handler is created lazily on the main looper so the delayed screen
                    // change runs on the UI thread.
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // The 300 ms delay leaves the success text visible briefly before the screen
                    // changes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goNext0rBack(true);
                        }
                    }, 300);

                }
                break;
        }
    }

    /**
     * 显示校准结果
     */
    private void showFaceCalibrationResult(final boolean isSuccess) {
        tv_error_tip.setText(isSuccess ? R.string.s_calibrated_successful_tip : R.string.s_calibrated_failed_tip);
    }

    /**
     * Returns to SettingAdvancedSettingUI when that was the previous screen; otherwise true goes
     * to SettingAllSetUI and false to SettingConnectPairResultUI, after which this screen is
     * deleted.
     */
    private void goNext0rBack(boolean isNext) {
        // 还原扫描状态
        pvBluetoothCall.watchMoveKeep(pvBluetoothCallback, true, true, 5);
        // 切换界面并删除当前UI
        UIManager.INSTANCE.changeUI(lastUI.equals(SettingAdvancedSettingUI.class.getSimpleName()) ?
                SettingAdvancedSettingUI.class : isNext ? SettingAllSetUI.class : SettingConnectPairResultUI.class);
        UIManager.INSTANCE.deleteUI(SettingAdvancedAutomaticTimeUI.class);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //Surface创建开启相机
        LogUtil.e(TAG, "surfaceCreated---执行");
        mHolder = holder;
        // Tells the shared permission flow which request is pending before openPermissionCamera is
        // called.
        grantedPermissionType = 1;
        openPermissionCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e(TAG, "surfaceDestroyed---执行");
        onPause();
    }

    /**
     * Both Bluetooth commands read the same Calendar instance, so the date/time and the hand
     * timing refer to one moment.
     */
    private void setTimeAndFinish(double h1, double m1) {
        flag = false;
        int[] timeArray = TimeUtil.getTimeZone4City();
        Calendar now = Calendar.getInstance();
        pvBluetoothCall.setDateTime(pvBluetoothCallback, now.get(Calendar.YEAR), now.get(Calendar.
                        MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND), 0, 0, timeArray[0], timeArray[1], timeArray[2]);
        int hourAngle = (int) Math.round(h1);
        int minuteAngle = (int) Math.round(m1);
        // Subtracting 360 once normalizes rounded values; for example 359.6 rounds to 360 and
        // becomes 0.
        if (hourAngle >= 360) {
            hourAngle = hourAngle - 360;
        }
        if (minuteAngle >= 360) {
            minuteAngle = minuteAngle - 360;
        }
        LogUtil.i(TAG, "--------发送校时命令------" +
                "时针逆时针转:" + hourAngle + "度," +
                "分钟逆时针转:" + minuteAngle + "度, " +
                "用时: " + (System.currentTimeMillis() - passTimeStamp) / 1000 + " 秒");
        // 发送校时命令
        pvBluetoothCall.machineTiming(pvBluetoothCallback, hourAngle, minuteAngle, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                2);
    }

    /**
     * 线条数量太少的时候移动分针
     */
    private void setMinuteMoveALittle() {
        // No callback is passed, so this move triggers no result handling here.
        pvBluetoothCall.watchMoveOne(null, true, true, 10); // 这个UI不需要回调
    }
}
