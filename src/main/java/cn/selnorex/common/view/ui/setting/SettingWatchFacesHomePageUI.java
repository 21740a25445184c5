/*
 * Runs the custom watch-face home screen: up to ten grid tiles, each backed by three bitmap files
 * (big, small, merge) named by slot number plus a points string in shared preferences, and four
 * bottom slots that list faces already sent to the watch, kept as an '&'-joined order list. Each
 * refresh, send or delete sets grantedPermissionType and calls openPermissionWriteStorage, and
 * grantedWriteStorageDetail runs the branch that type selects. A send is a chain: tile click and
 * confirm dialog, image bytes and CRC, a GET_CUSTOMIZE_WATCH_FACE request, then
 * SET_CUSTOMIZE_WATCH_FACE, then an image transfer whose result callback re-enters the permission
 * path to reorder the bottom list. isUpdateImage, curSendIndex, bCRC, bTotalBin and number carry
 * state between these asynchronous steps.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.widget.WatchFaceSelectedFrameLayout;
import cn.selnorex.common.view.ui.widget.WatchFacesHomePageImage;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.FileUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表盘主页主界面
 *
 */
public class SettingWatchFacesHomePageUI extends BaseUI implements WatchFaceSelectedFrameLayout.OnWatchFaceSelectedViewListener, View.OnLongClickListener {

    private String TAG = SettingWatchFacesHomePageUI.class.getSimpleName();

    /**
     * Set in initData to 210 for WBT21 and 180 otherwise; also the pixel size of the small image
     * packed into the bytes sent to the watch.
     */
    private int smallWidth;//存储界面小图的显示宽度
    /**
     * Set in initData to 360 for WBT21 and 240 otherwise; used both to decode the grid tiles and
     * as the size of the big image sent to the watch.
     */
    private int bigWidth;//存储界面大图的显示宽度

    /**
     * 是否在升级过程中
     */
    private boolean isUpdateImage = false;

    /**
     * Shown only while checkIsFull is false, so a new face can be added only while some slot is
     * free.
     */
    private WatchFacesHomePageImage wfhp_setting_watch_face_home_page_add;
    /**
     * Ten grid tiles in slot order: list index i shows slot i + 1, carries tag i for sending and
     * delete tag i + 100.
     */
    private List<WatchFacesHomePageImage> watchFacesHomePageImageList;
    /**
     * Four bottom slots; their delete icons carry tags 200 to 203 and report through
     * onWatchFaceSelectedDelImageIcon.
     */
    private List<WatchFaceSelectedFrameLayout> circleImageViewList;

    private boolean isWBT21;//是否为WBT21设备
    /**
     * Zero-based index of the tile confirmed for sending; case 2 of grantedWriteStorageDetail
     * turns it into the 1-based curSendIndex.
     */
    private int clickTag;//存储点击那张图片的tag
    /**
     * 当前在发送第几张表盘
     */
    private int curSendIndex = -1;

    public SettingWatchFacesHomePageUI(Context context) {
        super(context);
    }

    @Override
    public void init() {

        // Fresco is initialised on every init call, before any view in the inflated layout is
        // looked up.
        Fresco.initialize(context);
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_watch_faces_home_page, null);

        wfhp_setting_watch_face_home_page_add = (WatchFacesHomePageImage) middle.findViewById(R.id.wfhp_setting_watch_face_home_page_add);

        // The null checks build each view list only once, so a repeated init does not add
        // duplicate tiles.
        if (watchFacesHomePageImageList == null) {
            watchFacesHomePageImageList = new ArrayList<>();

            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_01));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_02));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_03));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_04));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_05));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_06));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_07));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_08));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_09));
            watchFacesHomePageImageList.add((WatchFacesHomePageImage) findViewById(R.id.wfhp_setting_watch_face_home_page_10));
        }

        if (circleImageViewList == null) {

            circleImageViewList = new ArrayList<>();
            circleImageViewList.add((WatchFaceSelectedFrameLayout) findViewById(R.id.iv_watch_faces_home_page_select_01));
            circleImageViewList.add((WatchFaceSelectedFrameLayout) findViewById(R.id.iv_watch_faces_home_page_select_02));
            circleImageViewList.add((WatchFaceSelectedFrameLayout) findViewById(R.id.iv_watch_faces_home_page_select_03));
            circleImageViewList.add((WatchFaceSelectedFrameLayout) findViewById(R.id.iv_watch_faces_home_page_select_04));
        }

        // Must run after both lists are filled, because it walks them to attach tags and
        // listeners.
        setOnClickListener();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wfhp_setting_watch_face_home_page_add:
                LogUtil.i(TAG, "新增一张表盘");

                // Adding is refused with a failure toast once all ten slots have their files and
                // points stored.
                if (checkIsFull()) {
                    ViewUtil.showToastFailed(context, false);
                    return;
                }

                UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgUI.class, false);
                break;
            default:
                // Tile tags below 100 mean send and tags from 100 up mean delete; for example tag
                // 103 clears tile index 3, renames or deletes slot 4's files and empties key
                // "watch_face_xy4".
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int tag = (int) v.getTag();
                    if (tag >= 100) {

                        tag -= 100;
                        LogUtil.i(TAG, "点击进行删除" + tag);

                        watchFacesHomePageImageList.get(tag).setImageBitmap(null);
                        watchFacesHomePageImageList.get(tag).setVisibility(View.GONE);
                        // doDelBig takes the 1-based slot number, so the zero-based tile index is
                        // shifted by one.
                        doDelBig(tag + 1);

                        // 改变sp
                        pvSpCall.setSPValue(key + (tag + 1), "");
                        // 设置add是否显示
                        wfhp_setting_watch_face_home_page_add.setVisibility(checkIsFull() ? View.GONE : View.VISIBLE);

                    } else {
                        // 点击进行发送
                        LogUtil.i(TAG, "203--点击进行发送--tag:" + tag);
                        // Nothing is stored and no dialog opens unless the watch is connected;
                        // confirming sets type 2, which starts the send.
                        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {

                            clickTag = tag;

                            DialogUtil.showChooseGrayGoogleDialog((Activity) context,
                                    R.string.s_watch_face,
                                    R.string.s_send_watch_face_tip,
                                    R.string.s_yes_capital, R.string.s_no_capital,
                                    false, new DialogUtil.DialogOkCallBack() {
                                        @Override
                                        public void onClickOK() {

                                            grantedPermissionType = 2;
                                            openPermissionWriteStorage();
                                        }
                                    }, null);
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void initData() {

        // Every tile is hidden first; updateBigWatchFaceView later shows only the slots whose
        // files and points are all present.
        for (WatchFacesHomePageImage watchFacesHomePageImage : watchFacesHomePageImageList) {
            watchFacesHomePageImage.setVisibility(View.GONE);
        }

        isWBT21 = DiffNotUIFromDeviceTypeUtil.isWBT21();
        smallWidth = isWBT21 ? 210 : 180;
        bigWidth = isWBT21 ? 360 : 240;

        wfhp_setting_watch_face_home_page_add.setVisibility(checkIsFull() ? View.GONE : View.VISIBLE);

        // Loads the bottom order list and sets bigPath, smallPath, mergePath and key, which the
        // file names and preference keys used later are built from.
        initSmallPathList();

        // Type 0 refreshes the grid and then falls through to the bottom slots.
        grantedPermissionType = 0;// 0 是更新大图 1 是更新小图
        openPermissionWriteStorage();
    }

    @Override
    public void goBack() {
        // While an upload is flagged, the screen stays put whenever checkWatchBluetoothConnType
        // returns true; otherwise it goes back to SettingWatchFacesUI.
        if (isUpdateImage) {
            // 检查手表的连接情况
            if (ToolUtil.checkWatchBluetoothConnType(context, pvBluetoothCall, false)) {
                return;
            }
        }

        UIManager.INSTANCE.changeUI(SettingWatchFacesUI.class, false);
    }

    /**
     * 蓝牙命令的执行成功的回调方法(不是连续的)
     *
     * @param bluetoothCommandType
     */
    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {

        // The GET reply holds the data that setCustomizeWatchFace reads into number; the SET reply
        // then decides whether an image transfer is needed.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_CUSTOMIZE_WATCH_FACE) {
            setCustomizeWatchFace();

        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_CUSTOMIZE_WATCH_FACE) {

            if (isWBT21) {
                // Only a WBT21 number from 1 up to 4294967294 starts an image transfer. Any other
                // value is reported as success at once and goes straight to refreshing the bottom
                // list.
                if (number < 4294967295L && number > 0) {

                    // The start address comes from the second reply value, cast through int and
                    // packed into 4 bytes.
                    byte[] bAddress = ParseUtil.intToByteArray((int)(long) bluetoothDataLongArray[1], 4); // 起始地址

                    byte[] bEnd = new byte[8]; // 前4 byte代表校验值，后4字节 表示固定值"FACE"
                    byte[] bUFace = null; // 需要升级透传的字段
                    try {
                        bUFace = "FACE".getBytes("utf-8"); // face 表示表盘
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The trailer is the CRC bytes at offset 0 followed by "FACE" at offsets 4 to
                    // 7; the transfer starts only when the marker encodes to exactly 4 bytes.
                    System.arraycopy(bCRC, 0, bEnd, 0, bCRC.length);

                    if (bUFace != null && bUFace.length == 4) {
                        System.arraycopy(bUFace, 0, bEnd, 4, bUFace.length);

                        pvOtaCall.updateImage(DeviceConfig.INSTANCE.getDFUName(), bAddress, bTotalBin, bEnd, iUpdateProgressCallBack);
                    }
                } else {
                    ViewUtil.showToastSuccess(context);
                    success4Show();
                }
            } else {
                // A zero order number means no image transfer is needed, so the success path runs
                // at once.
                if (number == 0) {
                    ViewUtil.showToastSuccess(context);
                    success4Show();
                } else {
                    // The address is the second reply value truncated to int and packed into 4
                    // bytes with FormatUtil.
                    int address = (int) bluetoothDataLongArray[1];
                    byte[] bAddress = FormatUtil.intToByteArray(address, 4); // 起始地址

                    byte[] bEnd = new byte[8]; // 前3 byte代表校验值和编号，后五个字节 表示固定值"UFACE"
                    byte[] bUFace = null; // 需要升级透传的字段
                    try {
                        bUFace = "UFACE".getBytes("utf-8"); // uface 表示用户自定义表盘
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Trailer layout: CRC bytes first, offset 2 then set to the low byte of
                    // number, and "UFACE" copied into offsets 3 to 7; for example number 3 puts 3
                    // at offset 2.
                    System.arraycopy(bCRC, 0, bEnd, 0, bCRC.length);

                    bEnd[2] = (byte) number;

                    if (bUFace != null && bUFace.length == 5) {
                        System.arraycopy(bUFace, 0, bEnd, 3, 5);

                        pvOtaCall.updateImage(DeviceConfig.INSTANCE.getDFUName(), bAddress, bTotalBin, bEnd, iUpdateProgressCallBack);
                    }
                }
            }
        }
    }

    /**
     * 蓝牙命令的执行失败的回调方法(不是连续的)
     *
     * @param bluetoothCommandType
     */
    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // The failure toast shows for any command, but the upload flag and drawer lock are reset
        // only for the two watch-face commands during an upload.
        ViewUtil.showToastFailed(context);
        if (isUpdateImage && (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_CUSTOMIZE_WATCH_FACE
                || bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_CUSTOMIZE_WATCH_FACE)) {
            isUpdateImage = false;
            updateLeftPage();
        }
    }

    @Override
    public String getID() {
        return "SETTING_WATCH_FACES_HOME_PAGE";
    }

    @Override
    public void grantedWriteStorageDetail() {

        // Every action on this screen ends here after openPermissionWriteStorage; the type set
        // just before that call picks the branch.
        switch (grantedPermissionType) {
            case 0: // 初始化主界面
                updateBigWatchFaceView();
                // 注意这里没有break
            case 1:
                // 底部小图
                updateSmallWatchFaceView();
                break;
            case 2:
                // 上传表盘给手表
                // 获取手表的顺序
                curSendIndex = clickTag + 1;
                // Builds the image bytes from the slot's merge file; null means the merge image
                // could not be read, and the send stops with a failure toast.
                bTotalBin = returnCrcByteArray(curSendIndex);

                if (bTotalBin == null) {
                    ViewUtil.showToastFailed(context);
                    return;
                }
                // 检查手表的连接情况
                if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {

                    // The CRC is kept in the bCRC field because the SET reply handler later copies
                    // it into the transfer trailer.
                    bCRC = OtaUtil.crc16(bTotalBin, isWBT21); // 用于校验的值

                    DialogUtil.showProgressDialog(context, context.getString(R.string.s_upload_photo_tip), false, false, false);

                    DiffNotUIFromDeviceTypeUtil.getCustomizeWatchFaceOrder(bCRC, pvBluetoothCall, pvBluetoothCallback);

                    // Flagging the upload here makes goBack check the connection and locks the
                    // drawer until a result arrives.
                    isUpdateImage = true;
                    updateLeftPage();

                }
                break;
            // Runs after a successful send: creates the folder, makes the small image if it is
            // missing, clears the upload flag and moves this slot to the end of the bottom order
            // list.
            case 3:
                FileUtil.createDirectory(PublicConstant.PATH_MYKRONOZ);
                checkSmallPicExist();

                isUpdateImage = false; //上传完成
                updateLeftPage();
                setWatchFaceListOrder(smallPath + curSendIndex + ".bmp", true);
                updateSmallWatchFaceView();
                break;
            case 4:
                // 删除某一张表盘
                if (smallPathList.size() > delI && delI >= 0) {

                    String delWatchFace = smallPathList.get(delI);

                    LogUtil.i(TAG, "要删除的索引 : " + (delI + 1) + " sp值 : " + delWatchFace);

                    // 根据顺序进行删除
                    long timeStamp = 0;
                    if (!TextUtils.isEmpty(delWatchFace)) {
                        // The number after "watchFaceSmall" in the stored path: a slot number for
                        // faces still in the grid, or a millisecond timestamp for faces whose grid
                        // slot was deleted.
                        timeStamp = returnParseLongValue(delWatchFace);

                        // When all three files exist the watch must be connected; otherwise the
                        // switch is left with nothing removed or refreshed.
                        if (isFileAllExist(timeStamp)) {
                            // 未连接手表时不做任何删除
                            if (!ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                                break;
                            }

                            // The merge image bytes for that number are handed to the delete order
                            // in place of a separate CRC.
                            byte[] delBin = returnCrcByteArray(timeStamp); // 用于校验的值

                            removeSmallListIndex(delI);
                            DiffNotUIFromDeviceTypeUtil.delCustomizeWatchFaceOrder(delBin, pvBluetoothCall, pvBluetoothCallback);
                        }
                    }
                    LogUtil.i(TAG, "timeStamp : " + timeStamp);

                    // Only numbers above 100, the timestamp-named copies, have their files
                    // deleted; slot numbers 1 to 10 keep their files for the grid.
                    if (timeStamp > 100) {
                        delByTimeStamp(timeStamp);
                    }
                    updateSmallWatchFaceView();
                }
                break;
        }
    }

    /**
     * 发起设置手表表盘操作
     */
    private void setCustomizeWatchFace() {

        // The points are stored as a comma-separated string under key plus slot number; with none
        // stored the send chain silently ends here.
        String pointStr = (String) pvSpCall.getSPValue(key + curSendIndex, 1);

        if (!TextUtils.isEmpty(pointStr)) {
            if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                // WBT21 reads the second reply value through int, so a raw 4294967295 becomes -1;
                // other devices read the first value as an int.
                number = isWBT21 ? (long) (int) bluetoothDataLongArray[1] : (int) bluetoothDataLongArray[0];
                LogUtil.w(TAG, "number: " + Arrays.toString(bluetoothDataLongArray) + ",bCRC: " + Arrays.toString(bCRC) + ",number: " + number);

                // The boolean passed here is the same test onBluetoothSuccess applies to number
                // when the SET reply arrives.
                DiffNotUIFromDeviceTypeUtil.setCustomizeWatchFaceOrder(bCRC, (isWBT21 ? (number > 0 && number < 4294967295L) : number != 0), pointStr.split(","), pvBluetoothCall, pvBluetoothCallback);
            }
        }
    }

    private void success4Show() {
        // Type 3 is set here both on the direct success path and from the transfer result
        // callback.
        grantedPermissionType = 3; // 上传成功后刷新底部小图
        openPermissionWriteStorage();
    }

    /**
     * 读取小图排序列表和图片路径
     */
    private void initSmallPathList() {
        // A fresh list is created on every call, so the order list is always reloaded from
        // preferences.
        smallPathList = new ArrayList<>();

        if (smallPathList.size() > 0) {
            smallPathList.clear();
        }

        String sortListStr = (String) pvSpCall.getSPValue("sort_of_watch_face_list", 1);
        if (!TextUtils.isEmpty(sortListStr)) {
            // Entries are joined with '&'; empty pieces are skipped and a value without '&' is one
            // entry.
            if (sortListStr.contains("&")) {
                String[] sorts = sortListStr.split("&");
                for (String s : sorts) {
                    if (!TextUtils.isEmpty(s)) {
                        smallPathList.add(s);
                    }
                }
            } else {
                smallPathList.add(sortListStr);
            }
        }

        // Stripping "Temp.bmp" leaves a prefix to which a slot number or timestamp plus ".bmp" is
        // appended.
        bigPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP.replace("Temp.bmp", "");
        smallPath = PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP.replace("Temp.bmp", "");
        mergePath = PublicConstant.PATH_WATCH_FACE_MERGE.replace("Temp.bmp", "");

        key = "watch_face_xy";

    }

    private String bigPath;
    private String smallPath;
    private String mergePath;
    private List<String> smallPathList = null;
    private String key;

    /**
     * 检查各种图片是是不是都存在了,并且检查可以选择的模板是不是已经满了
     *
     * @return 是否已满
     */
    private boolean checkIsFull() {
        // Scans slots 1 to 10 and returns false at the first slot with a missing file or empty
        // points; only a fully stocked set of ten counts as full.
        boolean isFull = true;
        for (int i = 1; i <= 10; i++) {
            if (!isFileAllExist(i) || TextUtils.isEmpty((String) pvSpCall.getSPValue(key + i, 1))) {
                isFull = false;
                break;
            }
        }
        return isFull;
    }

    /**
     * 仅供大图使用
     *
     * @param index
     */
    private void doDelBig(int index) {

        // One timestamp is shared by all three renamed files so they still resolve as a set
        // through isFileAllExist.
        long timeStamp = System.currentTimeMillis();

        boolean isChange = false;
        for (int i = 0; i < smallPathList.size(); i++) {
            // If the bottom list shows this slot's small image, the files are renamed to the
            // timestamp and the entry repointed, so the bottom slot keeps its image after the grid
            // slot is freed; for example slot 4 becomes watchFaceSmall plus the millis value.
            if (smallPathList.get(i).contains(smallPath + index + ".bmp")) {

                // 将原先本地存储的Small Big Merge 改成时间戳
                FileUtil.reName(new File(bigPath + index + ".bmp"), new File(bigPath + timeStamp + ".bmp"));
                FileUtil.reName(new File(smallPath + index + ".bmp"), new File(smallPath + timeStamp + ".bmp"));
                FileUtil.reName(new File(mergePath + index + ".bmp"), new File(mergePath + timeStamp + ".bmp"));
                // 修改smallPathList   将路径更换为时间戳
                smallPathList.set(i, smallPath + timeStamp + ".bmp");
                isChange = true;
                break;
            }
        }

        if (isChange) { // 如果有发送 对应就只将名字改为时间戳
            resetCurrentPathAndList();
        } else { // 如果根本没有发送过，就直接删除
            // The slot was never shown in the bottom list, so its three files are simply deleted.
            delByTimeStamp(index);
        }

        // Type 1 only redraws the bottom slots; the grid tile was already hidden by the caller.
        grantedPermissionType = 1; // 更新底部的界面
        openPermissionWriteStorage();
    }

    private boolean isFileAllExist(long index) {
        return new File(bigPath + index + ".bmp").exists() && new File(smallPath + index + ".bmp").exists()
                && new File(mergePath + index + ".bmp").exists();
    }

    /**
     * 保存小图排序列表和当前显示的表盘路径
     */
    private void resetCurrentPathAndList() {

        // Writes the list back as an '&'-joined string and saves the last entry, with "Small"
        // replaced by "Big", as the current face; for example [a, b] saves "a&b" and b's big path.
        // An empty list saves empty strings for both.
        String smallList = "";
        StringBuilder builder = new StringBuilder();

        String currentShowPathStr = "";
        if (smallPathList.size() > 0) {
            for (int j = 0; j < smallPathList.size(); j++) {
                builder.append(smallPathList.get(j));
                if (j < smallPathList.size() - 1) {
                    builder.append("&");
                } else {
                    currentShowPathStr = smallPathList.get(j).replace("Small", "Big");
                    pvSpCall.setSPValue("watch_face_current_show", currentShowPathStr);
                }
            }
            smallList = builder.toString();
        } else {
            pvSpCall.setSPValue("watch_face_current_show", currentShowPathStr);
        }
        LogUtil.i(TAG, "smallList:" + smallList);

        pvSpCall.setSPValue("sort_of_watch_face_list", smallList);
    }

    /**
     * Deletes the three files for a number, which may be a slot number or a timestamp.
     */
    private void delByTimeStamp(long timeStamp) {
        new File(bigPath + timeStamp + ".bmp").delete();
        new File(smallPath + timeStamp + ".bmp").delete();
        new File(mergePath + timeStamp + ".bmp").delete();
    }

    public void setOnClickListener() {
        wfhp_setting_watch_face_home_page_add.setOnClickListener(this);
        wfhp_setting_watch_face_home_page_add.setOnLongClickListener(this);

        for (int i = 0; i < circleImageViewList.size(); i++) {
            circleImageViewList.get(i).setOnWatchFaceSelectedViewListener(this);
            // Bottom delete tags start at 200 so onWatchFaceSelectedDelImageIcon can recover the
            // slot index.
            circleImageViewList.get(i).setImageDelTag(i + 200);
        }

        for (int i = 0; i < watchFacesHomePageImageList.size(); i++) {
            WatchFacesHomePageImage imageView = watchFacesHomePageImageList.get(i);
            imageView.setTag(i);
            imageView.setDelTag(i + 100); // 给删除设置tag
            imageView.setDelOnClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }
    }

    private void updateLeftPage() {
        // Passes false while an upload is flagged and true otherwise.
        ViewUtil.setDrawerLockMode(!isUpdateImage);
    }

    /**
     * 更新大图
     */
    private void updateBigWatchFaceView() {

        File bigFile;
        File mergeFile;
        File smallFile;
        String value;

        int showNum = 0;
        for (int i = 1; i <= 10; i++) {

            bigFile = new File(bigPath + i + ".bmp");
            mergeFile = new File(mergePath + i + ".bmp");
            smallFile = new File(smallPath + i + ".bmp");
            value = (String) pvSpCall.getSPValue(key + i, 1);

            // Three cases per slot: points and all files present shows the tile; points with any
            // file missing clears the points; no points with leftover files deletes the files.
            if (!TextUtils.isEmpty(value) && smallFile.exists() && bigFile.exists() && mergeFile.exists()) {
                watchFacesHomePageImageList.get(i - 1).setVisibility(View.VISIBLE);
                watchFacesHomePageImageList.get(i - 1).setDelVisibility(true);
                watchFacesHomePageImageList.get(i - 1).setImageBitmap(
                        ImageUtil.getBitmap(bigFile.getAbsolutePath(), bigWidth, bigWidth)
                );
                LogUtil.i(TAG, "大图显示路径: " +
                        bigFile.getAbsolutePath());
                showNum++;
            } else if (!TextUtils.isEmpty(value) && (!(bigFile.exists() && mergeFile.exists() && smallFile.exists()))) {
                // 数据存有 但是下面的数据坏了 需要清空
                pvSpCall.setSPValue(key + i, "");
            } else if (TextUtils.isEmpty(value) && (bigFile.exists() || mergeFile.exists() || smallFile.exists())) {
                // 数据未存有 但是下面文件夹存在的数据
                delByTimeStamp(i);
            }
        }

        // Only hides the add tile; initData has already set it from checkIsFull.
        if (showNum == 10) {
            wfhp_setting_watch_face_home_page_add.setVisibility(View.GONE);
        }

    }

    /**
     * 更新小图
     */
    private void updateSmallWatchFaceView() {

        String currentShow = (String) pvSpCall.getSPValue("watch_face_current_show", 1);
        // With no current face saved, no bottom slot is marked selected.
        boolean isDeafult = TextUtils.isEmpty(currentShow);

        WatchFaceSelectedFrameLayout circleImageView;

        // 底部小图
        for (WatchFaceSelectedFrameLayout watchFaceSelectedFrameLayout : circleImageViewList) {
            watchFaceSelectedFrameLayout.setCircleImageBitmap(R.mipmap.avatar_status_no_select);
        }

        for (int i = 1; i <= 4; i++) {
            circleImageView = circleImageViewList.get(i - 1);

            if (i <= smallPathList.size()) {
                long timeStamp = returnParseLongValue(smallPathList.get(i - 1));

                if (isFileAllExist(timeStamp)) {
                    circleImageView.setCircleImageBitmap(smallPathList.get(i - 1));
                    circleImageView.setImageViewVisibility(true);
                    // Only the last list entry is marked as the one shown on the watch.
                    circleImageView.setSelectedImageResource(i == smallPathList.size() && !isDeafult);
                } else {
                    // An entry whose files are gone is removed and saved, and i is stepped back so
                    // the next entry, now shifted into this index, is tried in the same slot; for
                    // example [A, B, C] with B missing shows A, then C in slot 2.
                    removeSmallListIndex(i - 1);
                    // 如果空余 说明他是需要被删除了
                    delByTimeStamp(timeStamp);
                    i--;
                }
            } else {
                // With an empty order list, incomplete file sets for slot numbers 1 to 4 are
                // deleted.
                if (smallPathList.size() == 0 && !isFileAllExist(i)) {
                    // 如果空余 说明他是需要被删除了
                    delByTimeStamp(i);
                }
                circleImageView.setCircleImageBitmap(R.mipmap.avatar_status_no_select);
                circleImageView.setImageViewVisibility(false);
                circleImageView.setEmptyResource();
            }

        }
    }

    private void removeSmallListIndex(int path) {

        smallPathList.remove(path);
        resetCurrentPathAndList();
    }

    /**
     * 获取and返回截取的字节数组
     *
     * @return
     */
    private byte[] returnCrcByteArray(long index) {

        // Returns image bytes from the merge file, not a CRC; the CRC is computed from these bytes
        // by the caller.
        String imagePath = mergePath + index + ".bmp";

        LogUtil.i(TAG, "imagePath: " + imagePath);
        byte[] array;

        if (isWBT21) {
            array = ImageUtil.getImageByteArrayEx(imagePath, bigWidth, smallWidth);
        } else {

            Bitmap bitmapBig = ImageUtil.getBitmapByImagePath(imagePath);

            if (null == bitmapBig) {
                array = null;
            } else {

                // Non-WBT21 bytes are the big image followed by a copy scaled by smallWidth /
                // bigWidth, which is 180 / 240 = 0.75.
                byte[] bBigBin = ImageUtil.rgb888ToRGB555(bitmapBig, bigWidth, bigWidth, false, 5);

                byte[] bSmallBin = ImageUtil.rgb888ToRGB555(
                        ImageUtil.big2Small(bitmapBig, 1f * smallWidth / bigWidth), smallWidth, smallWidth, false, 5
                );

                array = new byte[bBigBin.length + bSmallBin.length];

                // 合成成一个字节数组
                System.arraycopy(bBigBin, 0, array, 0, bBigBin.length);
                System.arraycopy(bSmallBin, 0, array, bBigBin.length, bSmallBin.length);

                // Only the decoded source bitmap is recycled here.
                recycledBitmap(bitmapBig);
            }
        }
        return array;
    }

    private void checkSmallPicExist() {

        // 小图不存在时由大图生成
        File file = new File(smallPath + curSendIndex + ".bmp");
        // The small image is derived from the big file at bigWidth and scaled to smallWidth, so
        // both must be set before this runs.
        if (!file.exists()) {
            Bitmap bigBitmap = ImageUtil.getBitmap(bigPath + curSendIndex + ".bmp", bigWidth, bigWidth);
            Bitmap small = ImageUtil.getBitmap(bigBitmap, smallWidth, smallWidth);
            ImageUtil.saveBitmap(small, smallPath + curSendIndex + ".bmp");
            recycledBitmap(bigBitmap);
        }
    }

    /**
     * 点击了底部小图的删除图标
     *
     * @param v
     */
    @Override
    public void onWatchFaceSelectedDelImageIcon(View v) {
        // Stores the zero-based bottom slot index for case 4, for example tag 202 gives index 2.
        delI = (int) v.getTag() - 200;
        grantedPermissionType = 4; // 修改底部的界面
        openPermissionWriteStorage();
    }

    /**
     * -1 until a bottom delete icon is tapped; case 4 checks it against the list size before use.
     */
    private int delI = -1;

    /**
     * 计算图片的crc值, 用于判断重复
     *
     * @param path
     * @return
     */
    private int returnCrcValue(String path, long index) {
        // 获取Bitmap--》Bin--》CRC
        Bitmap bitmapBig = ImageUtil.obtainImageFromPath(path + index + ".bmp", bigWidth, bigWidth);

        // Returns 0 when the image cannot be decoded.
        int crc = 0;

        if (null != bitmapBig) {

            byte[] bBigBin = ImageUtil.rgb888ToRGB555(bitmapBig, bigWidth, bigWidth, false, 5);

            // A local CRC array that does not touch the bCRC field used for the upload.
            byte[] bCRC = OtaUtil.crc16(bBigBin, isWBT21); // 用于校验的值

            crc = (int) OtaUtil.bytesToLong(bCRC, 0, 1);

            recycledBitmap(bitmapBig);
        }
        return crc;
    }

    /**
     * 上传成功之后更新底部小图的顺序
     * 1.如果本身下面没有小图 则直接存储
     * 2.如果存在下面小图 算出文件的crc 值 并且遍历按照crc值判断小图中是否存在此改变的表盘 如果存在则删除原本的 将其存储在最后
     * 3.如果不存在 直接从smallPathList 中删除原先的并且将新的值存在最后
     */
    private void setWatchFaceListOrder(String backgroundStyle, boolean isAdd) {

        // 获取编号的时间戳
        long timeStamp = returnParseLongValue(backgroundStyle);
        // 获取时间戳对应的merge的crc
        int crc = returnCrcValue(mergePath, timeStamp);

        // 遍历smallList 判断有没有原本存在的 target
        int num = -1;
        // Holds the number of the matched entry, used below only when a match was found.
        long timeLast = 0;
        for (int i = 0; i < smallPathList.size(); i++) {
            LogUtil.i(TAG, "smallPathList.get(i)----:" + smallPathList.get(i));

            String[] split = smallPathList.get(i).split("watchFaceSmall");
            // The scan stops at the first entry without "watchFaceSmall", so later entries are not
            // compared.
            if (split.length < 2) {
                break;
            }
            timeLast = returnParseLongValue(smallPathList.get(i));
            // Faces are matched by the CRC of their merge image's big part, so the same picture
            // saved under another number still counts as a duplicate.
            if (returnCrcValue(mergePath, timeLast) == crc) {
                num = i;
                break;
            }
        }

        // A duplicate is replaced by the new path at the end of the list, and its old files go
        // only when they are timestamp-named (above 100).
        if (num >= 0 && isAdd) {
            // 存在
            // 先从集合中删除原本存在的
            smallPathList.remove(num);

            // 再添加最后一个
            smallPathList.add(backgroundStyle);

            // 重新修改sp值
            resetCurrentPathAndList();

            // 再判断是否需要删除
            if (timeLast > 100) {
                delByTimeStamp(timeLast);
            }

        } else {

            int containNum = -1;
            for (int i = 0; i < smallPathList.size(); i++) {
                if (smallPathList.get(i).contains(backgroundStyle)) {
                    containNum = i;
                    break;
                }
            }
            LogUtil.i(TAG, "containNum：" + containNum);

            if (containNum >= 0) {
                // 包含在集合中
                if (isAdd) {
                    // An entry already at the end needs no move; otherwise later entries shift
                    // left and this path goes last.
                    if(containNum != smallPathList.size() - 1){

                        for (int i = containNum; i < smallPathList.size() - 1; i++) {
                            smallPathList.set(i, smallPathList.get(i + 1));
                        }

                        smallPathList.set(smallPathList.size() - 1, backgroundStyle);

                        resetCurrentPathAndList();
                    }
                } else {

                    removeSmallListIndex(containNum);
                }

            } else {
                if (isAdd) {

                    // At most four entries are kept: a fifth drops the oldest, for example [S7,
                    // S3, S9, S2] plus S5 gives [S3, S9, S2, S5].
                    if (smallPathList.size() < 4) {
                        smallPathList.add(backgroundStyle);
                    } else {

                        for (int i = 1; i < smallPathList.size(); i++) {
                            smallPathList.set(i - 1, smallPathList.get(i));
                        }
                        smallPathList.set(smallPathList.size() - 1, backgroundStyle);
                    }

                    resetCurrentPathAndList();
                } else {
                    LogUtil.i(TAG, "问题路径backgroundStyle：" + backgroundStyle);
                }
            }
        }
    }


    private long returnParseLongValue(String path) {
        long value = 0;
        try {
            // Takes the text after "watchFaceSmall" up to the first '.', for example
            // watchFaceSmall3.bmp gives 3; any path without that shape yields 0.
            value = Long.parseLong(path.split("watchFaceSmall")[1].split("\\.")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 表盘图片上传进度回调
     */
    private IUpdateProgressCallBack iUpdateProgressCallBack = new IUpdateProgressCallBack() {

        @Override
        public void curUpdateProgress(int curPackage) {
            // Progress events only keep the upload flag set; no progress is shown from here.
            isUpdateImage = true;
        }

        @Override
        public void curUpdateMax(int totalPackage) {
            isUpdateImage = true;
        }

        @Override
        public void updateResult(boolean success) {
            LogUtil.i(TAG, "312---升级结果:" + success);

            // The flag is cleared and the drawer unlocked whether the transfer succeeded or
            // failed.
            isUpdateImage = false;

            updateLeftPage();
            if (success) {
                ViewUtil.showToastSuccess(context);
                // The success path continues with type 3 to update the bottom order list.
                SettingWatchFacesHomePageUI.this.success4Show();
            } else {
                ViewUtil.showToastFailed(context);
            }
        }
    };
    /**
     * 上传数据的校验值
     */
    private byte[] bCRC;
    /**
     * Image bytes built in case 2, kept until the SET reply hands them to updateImage.
     */
    private byte[] bTotalBin;
    /**
     * Order number read from the GET reply; decides whether the SET reply starts an image
     * transfer.
     */
    private long number;

    private void recycledBitmap(Bitmap bitmap) {
        // Skips null and already recycled bitmaps so callers need not check.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
