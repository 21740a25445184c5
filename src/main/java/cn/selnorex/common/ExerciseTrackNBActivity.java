/*
 * Shows one finished exercise session: summary figures come from a record serialized into the
 * launching intent, and once the map has loaded, the stored GPS points of that session are
 * converted and drawn as a polyline with start and end markers. Location fixes from the location
 * client keep a current position that recentres the map until a track end point exists. Sharing
 * snapshots the map, swaps the live map for that still image, renders the whole layout to a PNG on
 * external storage and has the media scanner index it. It then offers a popup whose choice
 * launches a send intent, and showOrHideShare restores the normal layout after a dismissal without
 * a choice, after a failed step, or on resume.
 */
package cn.selnorex.common;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selnorex.common.listener.OnShareClickListener;
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DateUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.widget.SharePopupWindow;
import cn.selnorex.db.mode.GPSDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity registers itself as the click, share-choice, popup-dismiss and map-loaded listener,
 * so all of these callbacks arrive on this one instance.
 */
public class ExerciseTrackNBActivity extends AppCompatActivity implements View.OnClickListener, OnShareClickListener, PopupWindow.OnDismissListener, BaiduMap.OnMapLoadedCallback {

    private static final String TAG = ExerciseTrackNBActivity.class.getSimpleName();
    /**
     * Name of the private app file that receives a copy of the raw map style resource;
     * generateCustomConfigFile writes it and onCreate passes its absolute path to MapView.
     */
    private static final String TRACK_STATELLITE_NAME = "track_baidu_map_statellite";

    private TextView mTextDistance;
    private TextView mTextDistanceUnit;
    private TextView mTextUseTime;
    private TextView mTextStep;
    private TextView mTextKcal;
    private MapView mMapTrack;
    private ImageView mImgBack;
    private LinearLayout mLayoutDetailInfo;
    private ImageView mImgFullReduceMap;
    private ImageView mImgMyLocation;
    private ImageView mImgHeartMap;
    private RealTimeSportDB mRealTimeSport;
    private BaiduMap mMap;
    /**
     * True while the detail panel is hidden and the map fills the screen; flipped by the
     * full/reduce button.
     */
    private boolean isFullMap;
    /**
     * When true, the map shows satellite tiles and the custom style is enabled together, see
     * updateStatelliteMap.
     */
    private boolean mIsSatelliteMap;
    private PVDBCall mDBCall = PDB.INSTANCE;
    private CoordinateConverter mConverter;
    /**
     * Last fix with non-zero latitude and longitude, already in bd09ll; the fallback centre when
     * no track can be drawn.
     */
    private LatLng mCurrLocation;
    private PVSPCall mSpCall;
    private ImageView mImgHeadPhoto;
    private ImageView mImgShare;
    private TextView mTextName;
    /**
     * Set in onShareClick just before the popup is dismissed, so onDismiss keeps the share layout
     * while the chosen app opens; onDismiss clears it again.
     */
    private boolean mIsSharing;
    /**
     * End point of the drawn track; once set, location fixes stop recentring the map and the
     * my-location button centres here instead.
     */
    private LatLng mTrackCenterLocation;
    private LinearLayout mLayoutAll;
    private SharePopupWindow mShareWindow;
    private Handler mHandler;
    private TextView mTextTitle;
    /**
     * Map snapshot shown in mImgMap during sharing; it is recycled and cleared when the share
     * layout is hidden.
     */
    private Bitmap mSharedMapBitmap;
    private ImageView mImgMap;
    /**
     * Content URI returned by the media scanner for the saved image; null until a scan completes
     * or when the scan yields none.
     */
    private Uri mShareImgUri;
    private String mTrackSavePath;
    private LocationClient mLocationClient;
    private LocationListener mLocationListener;
    /**
     * Subscription of the track-loading pipeline, disposed in onDestroy so no result is delivered
     * to the map after it is destroyed.
     */
    private Disposable mTrackDisposable;

    public ExerciseTrackNBActivity() {
        mSpCall = PSP.INSTANCE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the shared activity list; onDestroy removes it again.
        PublicVar.INSTANCE.allActivities.add(this);
        EventBus.getDefault().register(this);
        // The style file must exist before its path is handed to MapView; both static MapView
        // calls are made before setContentView inflates the map view.
        generateCustomConfigFile();
        File configFile = getFileStreamPath(TRACK_STATELLITE_NAME);
        if (configFile.exists()) {
            LogUtil.i(TAG, "配置文件存在");
        }
        //设置自定义样式文件的绝对路径
        MapView.setCustomMapStylePath(getFileStreamPath(TRACK_STATELLITE_NAME).getAbsolutePath());
        setContentView(R.layout.ui_exercise_track_nb);
        // The custom style starts disabled and is only switched on together with satellite mode.
        MapView.setMapCustomEnable(false);
        // Order matters: initView finds the views that initData fills and initBdMapConfig reads,
        // and initBDLocationConfig creates the client that onStart starts.
        initView();
        initData();
        initBDLocationConfig();
        initBdMapConfig();
        LogUtil.i(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location runs only between onStart and onStop, so fixes arrive only while the screen is
        // visible.
        startBdLocation();
        LogUtil.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopBdLocation();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapTrack.onResume();
        // Returning from a share target restores the normal layout and recycles the snapshot,
        // unless the share popup is still on screen.
        if ((mShareWindow == null) || !mShareWindow.isShowing()) {
            showOrHideShare(false);
        }
        LogUtil.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapTrack.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublicVar.INSTANCE.allActivities.remove(this);
        EventBus.getDefault().unregister(this);
        // Stops the track query from delivering points to a map that is about to be destroyed.
        if (mTrackDisposable != null) {
            mTrackDisposable.dispose();
        }
        // Drops pending share steps such as the 500 ms delayed save and the posted popup step, so
        // they cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        MapView.setMapCustomEnable(false);
        mMap.setMyLocationEnabled(false);
        mMapTrack.onDestroy();
        mMapTrack = null;
        // Runs after onStop has already stopped the client; it only unregisters the listener and
        // drops both references.
        destroyLocation();
        LogUtil.i(TAG, "onDestroy");
    }

    private void initView() {
        // Status bar colouring needs API 21 or later, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorReminderFabCustomColor));
        }
        mTextDistance = findViewById(R.id.text_distance);
        mTextDistanceUnit = findViewById(R.id.text_distance_unit);
        mTextUseTime = findViewById(R.id.text_use_time);
        mTextStep = findViewById(R.id.text_step);
        mTextKcal = findViewById(R.id.text_kcal);
        mMapTrack = findViewById(R.id.map_track);
        mImgBack = findViewById(R.id.img_back);
        mLayoutDetailInfo = findViewById(R.id.layout_detail_info);
        mImgFullReduceMap = findViewById(R.id.img_full_reduce_map);
        mImgMyLocation = findViewById(R.id.img_my_location);
        mImgHeartMap = findViewById(R.id.img_heart_map);
        mImgHeadPhoto = findViewById(R.id.img_head_photo);
        mImgShare = findViewById(R.id.img_share);
        mTextName = findViewById(R.id.text_name);
        mLayoutAll = findViewById(R.id.layout_all);
        mTextTitle = findViewById(R.id.tv_title_center);
        mImgMap = findViewById(R.id.img_map);
        // The avatar is loaded once here but only shown in share mode, where it appears in the
        // captured image.
        loadHeadPhoto();
        mImgBack.setOnClickListener(this);
        mImgFullReduceMap.setOnClickListener(this);
        mImgMyLocation.setOnClickListener(this);
        mImgHeartMap.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
    }

    private void initData() {
        mHandler = new Handler();
        Intent intent = getIntent();
        // One converter, set up from GPS coordinates to the map's coordinate system, is reused for
        // every stored track point by getBaiduLatLng.
        mConverter = new CoordinateConverter();
        mConverter.from(CoordinateConverter.CoordType.GPS);
        // When the "exercise_data" extra is missing, the figures keep their layout defaults and
        // updateTrackPoints draws nothing.
        mRealTimeSport = (RealTimeSportDB) getIntent().getSerializableExtra("exercise_data");
        if (mRealTimeSport != null) {
            mTextDistance.setText(String.valueOf
                    (ActivityUtil.returnDistanceValueWithTwo(mRealTimeSport.getDistance())));
            mTextStep.setText(String.valueOf(mRealTimeSport.getStep()));
            mTextUseTime.setText(DateUtil.getNBExerciseSportTime(this, mRealTimeSport.getSportTime()));
            // The calorie value is divided by 1000 before it is displayed.
            mTextKcal.setText(String.valueOf(mRealTimeSport.getCalories() / 1000));
        }
        // The unit label comes from preferences and is set even when no record was passed.
        mTextDistanceUnit.setText(ActivityUtil.returnDistanceUnit(PSP.INSTANCE));
        mTextName.setText(intent.getStringExtra("exercise_name"));
    }

    private void initBdMapConfig() {
        mMapTrack.showZoomControls(false);
        mMapTrack.showScaleControl(false);
        mMap = mMapTrack.getMap();
        mMap.setCompassEnable(false);
        // The my-location layer is turned on here and off again in onDestroy.
        mMap.setMyLocationEnabled(true);
        // Track drawing waits for onMapLoaded instead of running during onCreate.
        mMap.setOnMapLoadedCallback(this);
    }

    private void initBDLocationConfig() {
        mLocationListener = new LocationListener();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Fixes are requested in bd09ll, so they match the converted track points and need no
        // conversion of their own.
        option.setCoorType("bd09ll");
        // Requests a fix every 30000 ms, that is every 30 seconds, while the client runs.
        option.setScanSpan(30000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // Wi-Fi scan cache timeout of 5 * 60 * 1000 = 300000 ms, five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    private void generateCustomConfigFile() {
        // The copy only happens when the file is absent, so an existing file is left as it is.
        File configFile = getFileStreamPath(TRACK_STATELLITE_NAME);
        if (!configFile.exists()) {
            // Both streams are closed also when a read or write throws.
            try (FileOutputStream outputStream = new FileOutputStream(configFile);
                 InputStream inputStream = getResources().openRawResource(R.raw.track_baidu_map_statellite)) {
                byte[] readByte = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end; for example a
                // 2500-byte resource is written as 1024, 1024 and 452 bytes.
                for (int readLength = inputStream.read(readByte); readLength > 0; readLength = inputStream.read(readByte)) {
                    outputStream.write(readByte, 0, readLength);
                }
                outputStream.flush();
            } catch (Exception e) {
                // Errors are only printed; onCreate still sets the style path and continues.
                e.printStackTrace();
            }
        }
    }

    private void startBdLocation() {
        mLocationClient.start();
    }

    private void stopBdLocation() {
        mLocationClient.stop();
    }

    private void destroyLocation() {
        // Must follow stopBdLocation from onStop; after this the client field is null, so start
        // and stop cannot be called again.
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient = null;
        mLocationListener = null;
    }

    private void updateMapToCurrPosition(LatLng latLng) {
        if (latLng != null) {
            // Centres first and then zooms to level 18 in a second status update; a null position
            // leaves the map unchanged.
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            mMap.setMapStatus(statusUpdate);
            mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
        }
    }

    private void addMarker(LatLng markerPosition, int resId) {
        // Copies the coordinates into a new LatLng for the marker.
        LatLng currPosition = new LatLng(markerPosition.latitude, markerPosition.longitude);
        // The icon is anchored at (0.5, 0.5), so its centre sits on the track point instead of its
        // bottom edge.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resId);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(currPosition)
                .icon(bitmap).anchor(0.5f, 0.5f);
        //在地图上添加Marker，并显示
        mMap.addOverlay(option);
    }

    private void updateStatelliteMap() {
        // Satellite tiles and the custom style are always switched together from the same flag.
        mMap.setMapType(mIsSatelliteMap ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
        MapView.setMapCustomEnable(mIsSatelliteMap);
    }

    private LatLng getBaiduLatLng(LatLng gpsLatLng) {
        // The shared converter holds its input, so coord must be set before convert is called for
        // each point.
        mConverter.coord(gpsLatLng);
        return mConverter.convert();
    }

    private void updateTrackPoints() {
        LogUtil.i(TAG, "更新轨迹点");
        if (mRealTimeSport != null) {
            // The map step reads and converts points on an IO thread; the consumer draws them on
            // the main thread.
            mTrackDisposable = Observable.just(mRealTimeSport).
                    map(new Function<RealTimeSportDB, List<LatLng>>() {
                        @Override
                        public List<LatLng> apply(RealTimeSportDB realTimeSportDB) {
                            // GPS rows are looked up by the session's start timestamp.
                            List<GPSDB> gpsdbs = mDBCall.getGPSData(mRealTimeSport.getStartTimeStamp());
                            List<LatLng> list;
                            // A null or empty result becomes an empty list, which the consumer
                            // treats like too few points.
                            if ((gpsdbs != null) && (gpsdbs.size() > 0)) {
                                list = new ArrayList<>(100);
                                for (GPSDB itemDB : gpsdbs) {
                                    list.add(getBaiduLatLng(new LatLng(itemDB.getLatitude(), itemDB.getLongitude())));
                                }
                            } else {
                                LogUtil.i(TAG, "gpsdbs:" + gpsdbs);
                                list = new ArrayList<>();
                            }
                            return list;
                        }
                    }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<List<LatLng>>() {
                        @Override
                        public void accept(List<LatLng> gpsPoints) throws Exception {
                            // A polyline needs at least two points; with zero or one the map just
                            // centres on the current location, which does nothing while no fix has
                            // arrived.
                            if ((gpsPoints != null) && (gpsPoints.size() >= 2)) {
                                LatLng startPosition = gpsPoints.get(0);
                                LatLng endPosition = gpsPoints.get((gpsPoints.size() - 1));
                                LogUtil.i(TAG, "结束点经纬度坐标:" + endPosition.latitude + "   " + endPosition.longitude);
                                LogUtil.i(TAG, "地图宽高:" + mMapTrack.getHeight() + "   " + mMapTrack.getWidth());
                                int lineColor = ContextCompat.getColor(ExerciseTrackNBActivity.this, R.color.exercise_track);
                                //构建折线
                                OverlayOptions overlayOptions = new PolylineOptions()
                                        .width(10)
                                        .color(lineColor)
                                        .points(gpsPoints);
                                mMap.addOverlay(overlayOptions);
                                // Storing the end point stops later location fixes from pulling
                                // the map away from the track.
                                mTrackCenterLocation = endPosition;
                                updateMapToCurrPosition(mTrackCenterLocation);
                                // The first point gets the start icon and the last point gets the
                                // stop icon.
                                addMarker(startPosition, R.mipmap.track_go);
                                addMarker(endPosition, R.mipmap.track_stop);
                            } else {
                                updateMapToCurrPosition(mCurrLocation);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.i(TAG, "更新轨迹点出错:" + throwable);
                            // A failed query falls back to the current location, just like an
                            // empty track.
                            updateMapToCurrPosition(mCurrLocation);
                        }
                    });
        }
    }

    private void loadHeadPhoto() {
        String imagePath = AppUtil.getAvatarPath(this, mSpCall, "isRegister", false).getAbsolutePath();
        Observable.just(imagePath).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String path) {
                Bitmap bitmap = null;
                // If the avatar file is missing or fails to load, a default image is decoded:
                // gender 0 gives the male picture and any other value the female one.
                if (new File(path).exists()) {
                    bitmap = ImageUtil.LoadOrZoomOutImg(path);
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            mSpCall.getGender() == 0 ?
                                    R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel);
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        mImgHeadPhoto.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so the view keeps whatever image the layout gives it.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private String saveTrackPhoto() {
        // The folder is created on first use; if mkdirs fails, null is returned and shareTrack
        // reports the share as failed.
        String trackDir = Environment.getExternalStorageDirectory() + "/track_photo";
        File trackDirFile = new File(trackDir);
        if (!trackDirFile.exists()) {
            boolean isMakeDirSucc = trackDirFile.mkdirs();
            if (!isMakeDirSucc) {
                return null;
            }
        }
        // A random UUID name makes each share write a new file instead of overwriting the previous
        // one.
        String trackFileName = UUID.randomUUID().toString() + ".png";
        String trackSavePath = new File(trackDirFile, trackFileName).getPath();
        // Captures mLayoutAll as currently laid out, which in share mode means the snapshot in
        // mImgMap plus the avatar and name instead of the controls.
        Bitmap shareBitmap = ImageUtil.getBitmap(mLayoutAll);
        // PNG output with quality 100; a failed write returns null instead of the path.
        boolean isSuccess = ImageUtil.saveBitmapToImage(shareBitmap, trackSavePath, Bitmap.CompressFormat.PNG, 100);
        if (!isSuccess) {
            trackSavePath = null;
        }
        return trackSavePath;
    }

    private void shareTrackPhoto(int position) {
        // The intent is resolved first; when no activity matches, the normal layout comes back and
        // a toast names the missing app for that position.
        Intent shareIntent = getShareIntent(mShareImgUri, position);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            showOrHideShare(false);
            proUnInstallTip(position);
        } else {
            startActivity(shareIntent);
        }
    }

    private Intent getShareIntent(Uri uri, int position) {
        Intent shareIntent = new Intent();
        // Lets the receiving app read the scanner's content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Positions 0 to 4 each pin a fixed component of an external app; any other position
        // leaves the intent without a component, so it resolves like any implicit send.
        switch (position) {
            case 0:
                shareIntent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            case 1:
                shareIntent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                break;
            case 2:
                shareIntent.setComponent(new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity"));
                break;
            case 3:
                shareIntent.setComponent(new ComponentName("com.qzone",
                        "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
                break;
            case 4:
                shareIntent.setComponent(new ComponentName("com.sina.weibo",
                        "com.sina.weibo.composerinde.ComposerDispatchActivity"));
                break;
        }
        return shareIntent;
    }

    private void proUnInstallTip(int position) {
        // Positions 0 and 1 target the same package and share one toast; other positions show
        // nothing.
        switch (position) {
            case 0:
            case 1:
                ViewUtil.showToast(this, R.string.s_no_install_wechat);
                break;
            case 2:
                ViewUtil.showToast(this, R.string.s_no_install_mobileqq);
                break;
            case 3:
                ViewUtil.showToast(this, R.string.s_no_install_qzone);
                break;
            case 4:
                ViewUtil.showToast(this, R.string.s_no_install_weibo);
                break;
        }
    }

    /**
     * Switches between the normal and share layouts: true hides the controls and the title, shows
     * the avatar and name, and swaps the live map for the snapshot.
     */
    private void showOrHideShare(boolean isShare) {
        mImgBack.setVisibility(isShare ? View.GONE : View.VISIBLE);
        mImgHeadPhoto.setVisibility(isShare ? View.VISIBLE : View.GONE);
        mTextName.setVisibility(isShare ? View.VISIBLE : View.GONE);
        mImgFullReduceMap.setVisibility(isShare ? View.GONE : View.VISIBLE);
        mImgHeartMap.setVisibility(isShare ? View.GONE : View.VISIBLE);
        mImgMyLocation.setVisibility(isShare ? View.GONE : View.VISIBLE);
        mImgShare.setVisibility(isShare ? View.GONE : View.VISIBLE);
        mTextTitle.setVisibility(isShare ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the map's space in the layout while the snapshot is
        // shown.
        mMapTrack.setVisibility(isShare ? View.INVISIBLE : View.VISIBLE);
        mImgMap.setImageBitmap(isShare ? mSharedMapBitmap : null);
        mImgMap.setVisibility(isShare ? View.VISIBLE : View.GONE);
        if (!isShare && (mSharedMapBitmap != null) && !mSharedMapBitmap.isRecycled()) {
            mSharedMapBitmap.recycle();
            mSharedMapBitmap = null;
        }
    }

    private void showSharePopupWindow(String trackSavePath, final Bitmap mapBitmap) {
        // Scanning the saved file yields a content URI for the send intent; the completion
        // callback is not on the main thread, so the UI work is posted through mHandler.
        MediaScannerConnection.scanFile(this, new String[]{trackSavePath},
                new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtil.i(TAG, "文件扫描完毕:" + uri);
                        mShareImgUri = uri;
                        //回到UI线程显示分享窗口
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.closeDialog();
                                // A scan without a URI counts as a failed share and restores the
                                // normal layout.
                                if (mShareImgUri == null) {
                                    ViewUtil.showToast(ExerciseTrackNBActivity.this, R.string.s_share_failed);
                                    showOrHideShare(false);
                                } else {
                                    // Keeps the same snapshot that shareTrack already displayed,
                                    // now tied to the popup's lifetime.
                                    mSharedMapBitmap = mapBitmap;
                                    mShareWindow = new SharePopupWindow(ExerciseTrackNBActivity.this, ExerciseTrackNBActivity.this);
                                    mShareWindow.setOnDismissListener(ExerciseTrackNBActivity.this);
                                    mShareWindow.showAtLocation(mLayoutAll,
                                            Gravity.BOTTOM, 0, 0);
                                }
                            }
                        });
                    }
                });
    }

    private void shareTrack() {
        // The dialog is closed on every path: a null snapshot, a failed save, and the end of the
        // scan.
        DialogUtil.showProgressDialog(this, getString(R.string.s_loading), false, false, false);
        mMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(final Bitmap bitmap) {
                // Clears the URI from any earlier share so a stale one cannot be sent.
                mShareImgUri = null;
                if (bitmap == null) {
                    DialogUtil.closeDialog();
                    ViewUtil.showToast(ExerciseTrackNBActivity.this, R.string.s_share_failed);
                } else {
                    mSharedMapBitmap = bitmap;
                    showOrHideShare(true);
                    // The 500 ms delay lets the switch to the share layout take effect before the
                    // layout is captured into the image.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTrackSavePath = saveTrackPhoto();
                            // Both a null path and a file that is not on disk count as a failed
                            // save.
                            if ((mTrackSavePath == null) || !(new File(mTrackSavePath).exists())) {
                                DialogUtil.closeDialog();
                                ViewUtil.showToast(ExerciseTrackNBActivity.this, R.string.s_share_failed);
                                showOrHideShare(false);
                            } else {
                                showSharePopupWindow(mTrackSavePath, bitmap);
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_full_reduce_map:
                // Each press flips between hiding and showing the detail panel and swaps the
                // button icon to match.
                if (isFullMap) {
                    mLayoutDetailInfo.setVisibility(View.VISIBLE);
                    mImgFullReduceMap.setImageResource(R.mipmap.img_full_map);
                } else {
                    mLayoutDetailInfo.setVisibility(View.GONE);
                    mImgFullReduceMap.setImageResource(R.mipmap.img_reduce_map);
                }
                isFullMap = !isFullMap;
                break;
            case R.id.img_heart_map:
                mIsSatelliteMap = !mIsSatelliteMap;
                updateStatelliteMap();
                break;
            case R.id.img_my_location:
                // Prefers the track end point and falls back to the last fix.
                if (mTrackCenterLocation != null) {
                    updateMapToCurrPosition(mTrackCenterLocation);
                } else {
                    updateMapToCurrPosition(mCurrLocation);
                }
                break;
            case R.id.img_share:
                // saveTrackPhoto writes to external storage, so both storage permissions are
                // needed first; the rationale text is formatted with the app label, and 34316 is
                // the request code checked again in onRequestPermissionsResult.
                if (!EasyPermissions.hasPermissions(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(this,
                            String.format(Locale.CHINA, getString(R.string.s_permission_storage_open),
                                    getPackageManager().getApplicationLabel(getApplicationInfo())),
                            34316,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    shareTrack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareClick(PopupWindow popupWindow, int position) {
        // dismiss calls onDismiss, which reads this flag, so it must be set before the call.
        mIsSharing = true;
        popupWindow.dismiss();
        shareTrackPhoto(position);
    }

    @Override
    public void onDismiss() {
        // Closing the popup without picking a target restores the normal layout; the flag is reset
        // on every dismissal.
        if (!mIsSharing) {
            showOrHideShare(false);
        }
        mIsSharing = false;
    }

    /**
     * Track points are drawn only once the map reports that it has loaded.
     */
    @Override
    public void onMapLoaded() {
        //地图加载完毕后绘制轨迹
        updateTrackPoints();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Sharing continues only when both requested permissions are granted; otherwise a
        // permission dialog is shown for the same request code.
        if (requestCode == 34316) {
            if ((grantResults.length >= 2) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                shareTrack();
            } else {
                AppUtil.showPermissionDialog
                        (this, 34316,
                                Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlEventBusMsg(UIModuleCallBackInfo uiModuleCallBackInfo) {
        // Only "MSG_TYPE_CLOSE_FOREGROUND_SERVER" closes the screen; other message types are
        // ignored.
        switch (uiModuleCallBackInfo.msgType) {
            case "MSG_TYPE_CLOSE_FOREGROUND_SERVER":
                finish();
                break;
        }
    }

    /**
     * Receives fixes from the location client between onStart and onStop.
     */
    class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                String address = bdLocation.getAddrStr();
                // A latitude or longitude within 1E-7 of zero is treated as no fix; for example
                // 0.0 is skipped and mCurrLocation keeps its old value.
                if (!(Math.abs(latitude) < 1E-7) && !(Math.abs(longitude) < 1E-7)) {
                    LogUtil.i(TAG, "纬度:" + String.valueOf(latitude));
                    LogUtil.i(TAG, "经度:" + String.valueOf(longitude));
                    LogUtil.i(TAG, "地址:" + address);
                    mCurrLocation = new LatLng(latitude, longitude);
                    // Fixes recentre the map only until a track end point has been drawn.
                    if (mTrackCenterLocation == null) {
                        updateMapToCurrPosition(mCurrLocation);
                    }
                }
            }
        }
    }
}
