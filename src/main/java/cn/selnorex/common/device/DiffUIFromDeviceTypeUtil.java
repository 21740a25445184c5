/*
 * Maps the configured device type string to device-specific images, option lists, vibration codes,
 * screens and Bluetooth calls for the settings, pairing, OTA, watch-face and reminder screens.
 * Nearly every method starts from returnDeviceType(), which reads DeviceConfig.INSTANCE.deviceType
 * and substitutes an L38I literal when it is null or empty. The list builders take the caller's
 * list, replace or extend its contents, and return it, so a caller can keep reusing one adapter
 * list. Several methods form matched pairs that must stay in step: vibration code arrays and their
 * labels, notification rows and the positions they are found at, and reminder types with their
 * icon and label index.
 */
package cn.selnorex.common.device;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.model.ReminderItem;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.model.WatchScale;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.reminder.ReminderAddChgUI;
import cn.selnorex.common.view.ui.setting.SettingBandFaceL11UI;
import cn.selnorex.common.view.ui.setting.SettingBandFaceL38UI;
import cn.selnorex.common.view.ui.setting.SettingGoalsLemovtUI;
import cn.selnorex.common.view.ui.setting.SettingGoalsUI;
import cn.selnorex.common.view.ui.setting.SettingUI;
import cn.selnorex.common.view.ui.setting.SettingWatchFacesDefaultUI;
import cn.selnorex.common.view.ui.setting.SettingWatchFacesUI;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless holder of static lookups, so any method may be called at any time once DeviceConfig
 * holds the current type. Branches that list the same device strings in different methods must be
 * edited together, because the screens combine their results.
 */
public class DiffUIFromDeviceTypeUtil {

    private static final String TAG = "DiffUIFromDeviceTypeUtil";

    /**
     * Returns the drawable id for the first pairing illustration. L28U and L38U share one image,
     * and so do the two L38I strings. Any type not listed, including the L42 and W007 families,
     * falls back to the l42a image.
     */
    public static int updateWristBandPairBackground() {
        int updateWristBandPairBackgroundImg;
        switch (returnDeviceType()) {
            case "L28T":
                updateWristBandPairBackgroundImg = R.mipmap.l28t_pair01;
                break;
            case "L53C":
                updateWristBandPairBackgroundImg = R.mipmap.pair_set_up_l53c;
                break;
            case "L11":
                updateWristBandPairBackgroundImg = R.mipmap.pair_l11;
                break;
            case "L28U":
            case "L38U":
                updateWristBandPairBackgroundImg = R.mipmap.l38u_pari_device_01;
                break;
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
                updateWristBandPairBackgroundImg = R.mipmap.l38i_pair01;
                break;
            default:
                updateWristBandPairBackgroundImg = R.mipmap.l42a_pair1;
                break;
        }
        return updateWristBandPairBackgroundImg;
    }

    /**
     * Single source of the current type for this class. Both null and "" count as empty for
     * TextUtils.isEmpty, so an unset configuration behaves exactly like the L38I literal in every
     * switch below, not like the default branch.
     */
    public static String returnDeviceType() {
        return TextUtils.isEmpty(DeviceConfig.INSTANCE.deviceType) ? "L38I_Energi" : DeviceConfig.INSTANCE.deviceType;
    }

    /**
     * Returns the drawable for the pairing tip step. It follows the same grouping as
     * updateWristBandPairBackground, but L28U/L38U and L38I here use their second image (the "02"
     * resources), while L28T reuses the same picture on both steps.
     */
    public static int updateWristBandPairTipBackground() {
        int imgID;
        switch (returnDeviceType()) {
            case "L28T":
                imgID = R.mipmap.l28t_pair01;
                break;
            case "L38U":
            case "L28U":
                imgID = R.mipmap.l38u_pari_device_02;
                break;
            case "L38I_Energi":
            case "L38I_OEM1_Portronics":
                imgID = R.mipmap.l38i_pair02;
                break;
            case "L11":
                imgID = R.mipmap.pair_tip_l11;
                break;
            case "L53C":
                imgID = R.mipmap.pair_l53c;
                break;
            default:
                imgID = R.mipmap.l42a_pair1;
                break;
        }
        return imgID;
    }

    /**
     * Returns the second-hand drawable for the watch-face editor. Only the W007GA and W007HA
     * strings get their own hand. W007G and W007H use the shared resource, unlike
     * updateWatchFaceUIBG, where the non-A variants are listed explicitly.
     */
    public static int updateWatchFacePointer() {
        int updateWatchFacePointerID;
        switch (returnDeviceType()) {
            case "W007GA":
            case "W007HA":
                updateWatchFacePointerID = R.mipmap.setting_watch_faces_widget_second_hand_w007g;
                break;
            default:
                updateWatchFacePointerID = R.mipmap.setting_watch_faces_widget_second_hand;
                break;
        }
        return updateWatchFacePointerID;
    }

    /**
     * Decodes and sets the watch-face editor background. The W007G/W007H case resolves to the same
     * resource as the default branch, so only W007GA/W007HA change the picture.
     */
    public static void updateWatchFaceUIBG(Context context, ImageView imageView) {
        int updateWatchFaceUIBGResID;
        switch (returnDeviceType()) {
            case "W007G":
            case "W007H":
                updateWatchFaceUIBGResID = R.mipmap.setting_watch_face_bg;
                break;
            case "W007GA":
            case "W007HA":
                updateWatchFaceUIBGResID = R.mipmap.setting_watch_face_bg_w007ga;
                break;
            default:
                updateWatchFaceUIBGResID = R.mipmap.setting_watch_face_bg;
                break;
        }
        // The bitmap is decoded with BitmapFactory and set directly, not by resource id, so each
        // call allocates a fresh bitmap from the chosen mipmap.
        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), updateWatchFaceUIBGResID));
    }

    /**
     * Convenience form that shows the bound-state picture. unBind is false, so L53C gets its
     * pair-success image.
     */
    public static void updatePairUIBG(Context context, ImageView imageView) {
        updatePairUIBG(context, imageView, false);
    }

    /**
     * Sets the pairing or unpairing illustration on the given ImageView. Only the L53C branch
     * reads unBind; every other type shows the same picture whichever screen calls it.
     */
    public static void updatePairUIBG(Context context, ImageView imageView, boolean unBind) {
        int updatePairUIBGResID;
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
                updatePairUIBGResID = R.mipmap.setting_update_success_l42a;
                break;
            case "L42B":
                updatePairUIBGResID = R.mipmap.setting_pair_success_l42b;
                break;
            case "L28T":
                updatePairUIBGResID = R.mipmap.l28t_pair05;
                break;
            case "L38U":
            case "L28U":
                updatePairUIBGResID = R.mipmap.l38u_unpari_img;
                break;
            case "L38I_Energi":
            case "L38I_OEM1_Portronics":
                updatePairUIBGResID = R.mipmap.l38i_ota1;
                break;
            case "L11":
                updatePairUIBGResID = R.mipmap.unbind_l11;
                break;
            case "L53C":
                // Example: with type "L53C", unBind true shows setting_unpair_l53c and false shows
                // setting_pair_success_l53c.
                updatePairUIBGResID = unBind ? R.mipmap.setting_unpair_l53c : R.mipmap.setting_pair_success_l53c;
                break;
            case "W007G":
            case "W007H":
                updatePairUIBGResID = R.mipmap.iting_img;
                break;
            case "W007GA":
            case "W007HA":
                updatePairUIBGResID = R.mipmap.pair_w007ga;
                break;
            default:
                updatePairUIBGResID = R.mipmap.iting_img;
                break;
        }

        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), updatePairUIBGResID));
    }

    /**
     * Sets the picture shown while firmware is being written. The three L42 strings share one
     * image. The two L38I strings diverge here, each getting its own resource, and W007G/H resolve
     * to the same image as the default branch.
     */
    public static void updateOTAUpdateIngUIBG(Context context, ImageView imageView) {
        int updateOTAUpdateIngUIBGResID;
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
                updateOTAUpdateIngUIBGResID = R.mipmap.setting_update_ing_l42a;
                break;
            case "L38U":
            case "L28U":
                updateOTAUpdateIngUIBGResID = R.mipmap.l38u_ota_01;
                break;
            case "L38I_OEM1_Portronics":
                updateOTAUpdateIngUIBGResID = R.mipmap.l38i_ota_01;
                break;
            case "L38I_Energi":
                updateOTAUpdateIngUIBGResID = R.mipmap.l38i_ota2;
                break;
            case "L53C":
                updateOTAUpdateIngUIBGResID = R.mipmap.setting_update_ing_l53c;
                break;
            case "W007G":
            case "W007H":
                updateOTAUpdateIngUIBGResID = R.mipmap.ota_start;
                break;
            case "W007GA":
            case "W007HA":
                updateOTAUpdateIngUIBGResID = R.mipmap.setting_update_ing_w007ga;
                break;
            default:
                updateOTAUpdateIngUIBGResID = R.mipmap.ota_start;
                break;
        }
        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), updateOTAUpdateIngUIBGResID));
    }

    /**
     * Sets the pairing result picture, choosing success or failure inside each device branch.
     * Example: L28T with success false shows l28t_pair05, the same image updatePairUIBG uses for
     * L28T. L11 failure reuses pair_l11 from the first pairing step.
     */
    public static void updatePairResultUIBG(Context context, ImageView imageView, boolean success) {
        int updatePairResultUIBGResID;
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
                updatePairResultUIBGResID = success ? R.mipmap.setting_pair_success_l42a : R.mipmap.setting_pair_fail_l42a;
                break;
            case "L42B":
                updatePairResultUIBGResID = success ? R.mipmap.setting_pair_success_l42b : R.mipmap.setting_pair_fail_l42b;
                break;
            case "L28T":
                updatePairResultUIBGResID = success ? R.mipmap.l28t_pair03 : R.mipmap.l28t_pair05;
                break;
            case "L38U":
            case "L28U":
                updatePairResultUIBGResID = success ? R.mipmap.l38u_pari_device_03 : R.mipmap.l38u_pari_device_04;
                break;
            case "L38I_OEM1_Portronics":
                updatePairResultUIBGResID = success ? R.mipmap.l38i_pair_device_05 : R.mipmap.l38i_pair_device_04;
                break;
            case "L38I_Energi":
                updatePairResultUIBGResID = success ? R.mipmap.l38i_pair03 : R.mipmap.l38i_pair04;
                break;
            case "L11":
                updatePairResultUIBGResID = success ? R.mipmap.setting_pair_success_l11 : R.mipmap.pair_l11;
                break;
            case "L53C":
                updatePairResultUIBGResID = success ? R.mipmap.setting_pair_success_l53c : R.mipmap.setting_pair_fail_l53c;
                break;
            case "W007GA":
            case "W007HA":
                updatePairResultUIBGResID = success ? R.mipmap.setting_pair_success_w007ga : R.mipmap.setting_pair_fail_w007ga;
                break;
            default:
                updatePairResultUIBGResID = success ? R.mipmap.setting_connect_pair_result_success : R.mipmap.setting_connect_pair_result_fail;
                break;
        }

        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), updatePairResultUIBGResID));
    }

    /**
     * Sets the OTA result picture. Most branches pick by success. The L38I OEM1 branch assigns one
     * resource without reading the flag, so the same image appears whatever the outcome.
     */
    public static void updateOTAResultUIBG(Context context, ImageView imageView, boolean success) {
        int updateOTAResultUIBGResID;
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
                updateOTAResultUIBGResID = success ? R.mipmap.setting_update_success_l42a : R.mipmap.setting_update_fail_l42a;
                break;
            case "L53C":
                updateOTAResultUIBGResID = success ? R.mipmap.setting_update_success_l53c : R.mipmap.setting_update_fail_l53c;
                break;
            case "L38U":
            case "L28U":
                updateOTAResultUIBGResID = success ? R.mipmap.l38u_ota_02 : R.mipmap.l38u_ota_03;
                break;
            case "L38I_OEM1_Portronics":
                updateOTAResultUIBGResID = R.mipmap.l38i_pair_device_05;
                break;
            case "L38I_Energi":
                updateOTAResultUIBGResID = success ? R.mipmap.l38i_ota1 : R.mipmap.l38i_ota3;
                break;
            case "W007GA":
            case "W007HA":
                updateOTAResultUIBGResID = success ? R.mipmap.setting_update_success_w007ga : R.mipmap.setting_update_fail_w007ga;
                break;
            default:
                updateOTAResultUIBGResID = success ? R.mipmap.ota_success : R.mipmap.ota_failed;
                break;
        }

        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), updateOTAResultUIBGResID));
    }

    /**
     * Fills the default watch-face grid as rows of two faces each (a WatchScale holds two image
     * ids with two flags). A null list is replaced by a new ArrayList. An existing one is cleared
     * first, so repeated calls never stack rows. chinese swaps in the _zh images and is24Hour
     * swaps in 12-hour variants, each only in the branches that read it.
     */
    public static List<WatchScale> updateDefaultWatchFace(List<WatchScale> watchScaleList, boolean chinese, boolean is24Hour) {
        if (watchScaleList == null) {
            watchScaleList = new ArrayList<>();
        }
        if (watchScaleList.size() > 0) watchScaleList.clear();
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00_l42a, false, R.mipmap.setting_watch_face_01_l42a, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_02_l42a, false, R.mipmap.setting_watch_face_03_l42a, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_04_l42a, false, R.mipmap.setting_watch_face_05_l42a, false));
                break;
            case "L42B":
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00_l42b, false, R.mipmap.setting_watch_face_01_l42b, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_02_l42b, false, R.mipmap.setting_watch_face_03_l42b, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_04_l42b, false, R.mipmap.setting_watch_face_05_l42b, false));
                break;
            case "L53C":
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00_l53c, false, R.mipmap.setting_watch_face_01_l53c, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_02_l53c, false, R.mipmap.setting_watch_face_03_l53c, false));
                // -1 marks an empty right-hand slot. L53C has five faces, so its third row holds
                // one image: 2 + 2 + 1.
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_04_l53c, false, -1, false));
                break;
            case "W007GA":
            case "W007HA":
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00_w007ga, false, R.mipmap.setting_watch_face_01_w007ga, false));
                break;
            case "P01ATW":
                // P01ATW starts with the same fifteen standard faces as the default branch, with
                // the same chinese substitutions, then continues with five p01tw faces. The
                // fifteenth standard face shares a row with the first p01tw face, giving 20 images
                // in 10 full rows and no -1 slot.
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00, false, !chinese ? R.mipmap.setting_watch_face_01 : R.mipmap.setting_watch_face_01_zh, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_02, false, R.mipmap.setting_watch_face_03, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_04, false, R.mipmap.setting_watch_face_05, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_06, false, chinese ? R.mipmap.setting_watch_face_07_zh : R.mipmap.setting_watch_face_07, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_08, false, chinese ? R.mipmap.setting_watch_face_09_zh : R.mipmap.setting_watch_face_09, false));
                watchScaleList.add(new WatchScale(chinese ? R.mipmap.setting_watch_face_10_zh : R.mipmap.setting_watch_face_10, false,
                        chinese ? R.mipmap.setting_watch_face_11_zh : R.mipmap.setting_watch_face_11, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_12, false, chinese ? R.mipmap.setting_watch_face_13_zh : R.mipmap.setting_watch_face_13, false));
                watchScaleList.add(new WatchScale(chinese ? R.mipmap.setting_watch_face_14_zh : R.mipmap.setting_watch_face_14, false, R.mipmap.setting_watch_face_00_p01tw, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_01_p01tw, false, R.mipmap.setting_watch_face_02_p01tw, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_03_p01tw, false, R.mipmap.setting_watch_face_04_p01tw, false));
                break;
            case "WNB11-A":
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_01, false, R.mipmap.nb_watchface_02, false));
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_03, false, R.mipmap.nb_watchface_04, false));
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_05, false, R.mipmap.nb_watchface_06, false));
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_07, false, R.mipmap.nb_watchface_08, false));
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_09, false, R.mipmap.nb_watchface_10, false));
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_11, false, R.mipmap.nb_watchface_12, false));
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_13, false, R.mipmap.nb_watchface_14, false));
                // WNB11-A has fifteen faces, so the eighth row carries nb_watchface_15 alone with
                // -1 on the right.
                watchScaleList.add(new WatchScale(R.mipmap.nb_watchface_15, false, -1, false));
                break;
            default:
                // Types with no case of their own reach this check on the custom type from
                // DiffUIFromCustomTypeUtil. A match builds a separate fifteen-face set whose 03,
                // 11 and 14 images switch to their am variants when is24Hour is false.
                if (DiffUIFromCustomTypeUtil.returnCustomType().equals("ALLVIEW")) {
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00_allview, false, R.mipmap.setting_watch_face_01_allview, false));
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_02_allview, false, is24Hour ? R.mipmap.setting_watch_face_03_allview : R.mipmap.setting_watch_face_03_am_allview, false));
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_04_allview, false, R.mipmap.setting_watch_face_05_allview, false));
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_06_allview, false, R.mipmap.setting_watch_face_07_allview, false));
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_08_allview, false, R.mipmap.setting_watch_face_09_allview, false));
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_10_allview, false, is24Hour ? R.mipmap.setting_watch_face_11_allview : R.mipmap.setting_watch_face_11_am_allview, false));
                    watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_12_allview, false, R.mipmap.setting_watch_face_13_allview, false));
                    watchScaleList.add(new WatchScale(is24Hour ? R.mipmap.setting_watch_face_14_allview : R.mipmap.setting_watch_face_14_am_allview, false, -1, false));
                    // This break sits inside the if, so it leaves the whole switch and the
                    // standard rows below are never added after the custom set.
                    break;
                }
                // Standard fifteen-face set for every other type: seven full rows plus an eighth
                // with face 14 and -1. Its order matches the default array built in
                // updateDefaultWatchFaceArray.
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_00, false, !chinese ? R.mipmap.setting_watch_face_01 : R.mipmap.setting_watch_face_01_zh, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_02, false, R.mipmap.setting_watch_face_03, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_04, false, R.mipmap.setting_watch_face_05, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_06, false, chinese ? R.mipmap.setting_watch_face_07_zh : R.mipmap.setting_watch_face_07, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_08, false, chinese ? R.mipmap.setting_watch_face_09_zh : R.mipmap.setting_watch_face_09, false));
                watchScaleList.add(new WatchScale(chinese ? R.mipmap.setting_watch_face_10_zh : R.mipmap.setting_watch_face_10, false,
                        chinese ? R.mipmap.setting_watch_face_11_zh : R.mipmap.setting_watch_face_11, false));
                watchScaleList.add(new WatchScale(R.mipmap.setting_watch_face_12, false, chinese ? R.mipmap.setting_watch_face_13_zh : R.mipmap.setting_watch_face_13, false));
                watchScaleList.add(new WatchScale(chinese ? R.mipmap.setting_watch_face_14_zh : R.mipmap.setting_watch_face_14, false, -1, false));
                break;
        }
        return watchScaleList;
    }

    /**
     * Fills the watch-face scale (dial marking) choices as rows of two, using the same reuse rule
     * as updateDefaultWatchFace: null becomes a new list, otherwise the list is cleared.
     * W007GA/W007HA get 6 images in 3 rows, every other type 8 images in 4 rows.
     */
    public static List<WatchScale> updateWatchFaceScale(List<WatchScale> watchScales) {
        if (watchScales == null)
            watchScales = new ArrayList<>();
        if (watchScales.size() > 0) watchScales.clear();
        switch (returnDeviceType()) {
            case "W007GA":
            case "W007HA":
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_0_w007ga, false, R.mipmap.setting_watch_faces_widget_scale_1_w007ga, false));
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_2_w007ga, false, R.mipmap.setting_watch_faces_widget_scale_3_w007ga, false));
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_4_w007ga, false, R.mipmap.setting_watch_faces_widget_scale_5_w007ga, false));
                break;
            default:
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_0, false, R.mipmap.setting_watch_faces_widget_scale_1, false));
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_2, false, R.mipmap.setting_watch_faces_widget_scale_3, false));
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_4, false, R.mipmap.setting_watch_faces_widget_scale_5, false));
                watchScales.add(new WatchScale(R.mipmap.setting_watch_faces_widget_scale_6, false, R.mipmap.setting_watch_faces_widget_scale_7, false));
                break;
        }
        return watchScales;
    }

    /**
     * Flat counterpart of updateWatchFaceScale. For each type it lists the same ids in the same
     * order, left then right of each row, so index i here matches row i / 2, side i % 2 there.
     * Example: the default index 5 is scale_5, the right side of row 2.
     */
    public static int[] updateWatchFaceScaleArray() {
        int[] updateWatchFaceScaleArray;
        switch (returnDeviceType()) {
            case "W007GA":
            case "W007HA":
                updateWatchFaceScaleArray = new int[]{
                        R.mipmap.setting_watch_faces_widget_scale_0_w007ga, R.mipmap.setting_watch_faces_widget_scale_1_w007ga,
                        R.mipmap.setting_watch_faces_widget_scale_2_w007ga, R.mipmap.setting_watch_faces_widget_scale_3_w007ga,
                        R.mipmap.setting_watch_faces_widget_scale_4_w007ga, R.mipmap.setting_watch_faces_widget_scale_5_w007ga
                };
                break;
            default:
                updateWatchFaceScaleArray = new int[]{
                        R.mipmap.setting_watch_faces_widget_scale_0, R.mipmap.setting_watch_faces_widget_scale_1,
                        R.mipmap.setting_watch_faces_widget_scale_2, R.mipmap.setting_watch_faces_widget_scale_3,
                        R.mipmap.setting_watch_faces_widget_scale_4, R.mipmap.setting_watch_faces_widget_scale_5,
                        R.mipmap.setting_watch_faces_widget_scale_6, R.mipmap.setting_watch_faces_widget_scale_7
                };
                break;
        }
        return updateWatchFaceScaleArray;
    }

    /**
     * Returns the vibration or sound codes that the reminder shock picker offers. Each array is
     * index-aligned with the label list from updateReminderShockType for the same type and isWake.
     * The two must keep the same lengths and order, or a selected label would send the wrong code.
     */
    public static int[] updateReminderShockTypeArray(boolean isWake) {
        String deviceType = DiffUIFromDeviceTypeUtil.returnDeviceType();
        int[] shockArray;
        switch (deviceType) {
            case "P01A":
            case "P01ATW":
            case "P01B":
            case "P02A":
            case "W007C":
            case "W007D":
            case "WNB11-A":
                // Example for this group: isWake true gives one option, code 7, labelled
                // vibration. false gives codes 2 and 4, labelled vibration and vibration x2.
                shockArray = isWake ? new int[]{7} : new int[]{2, 4};
                break;
            case "L38U":
            case "L28U":
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
                // The L38U/L28U and L38I types ignore isWake and always offer three codes, 0, 1
                // and 2, matching three labels.
                shockArray = new int[]{0, 1, 2};
                break;
            default:
                // Default: the wake list has three codes (11, 7, 13) against sound, vibration and
                // sound+vibration. The normal list has five codes (9, 2, 12, 4, 10) against sound,
                // vibration, sound+vibration, vibration x2 and sound x2, in that order.
                shockArray = isWake ? new int[]{11, 7, 13} : new int[]{9, 2, 12, 4, 10};
                break;
        }
        return shockArray;
    }

    /**
     * Builds the localized labels for the reminder shock picker, in the same order and count as
     * updateReminderShockTypeArray for the same type and isWake. A null list becomes a new
     * ArrayList and a non-empty one is cleared before the labels are added.
     */
    public static List<String> updateReminderShockType(Context context, List<String> notificationTypeList, boolean isWake) {
        if (notificationTypeList == null) notificationTypeList = new ArrayList<>();
        if (notificationTypeList.size() > 0) notificationTypeList.clear();
        String[] builtInNotificationType;
        String deviceType = DiffUIFromDeviceTypeUtil.returnDeviceType();
        switch (deviceType) {
            case "P01A":
            case "P01ATW":
            case "P01B":
            case "W007C":
            case "W007D":
            case "P02A":
            case "WNB11-A":
                builtInNotificationType = isWake ? new String[]{
                        context.getString(R.string.s_vibration)
                } : new String[]{context.getString(R.string.s_vibration), context.getString(R.string.s_vibration_x2)};
                break;
            case "L38U":
            case "L28U":
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
                builtInNotificationType = new String[]{context.getString(R.string.s_vibration), context.getString(R.string.s_vibration_x2), context.getString(R.string.s_stick_shock), };
                break;
            default:
                builtInNotificationType = isWake ? new String[]{context.getString(R.string.s_sound), context.getString(R.string.s_vibration), context.getString(R.string.s_sound_vibration), } : new String[]{context.getString(R.string.s_sound), context.getString(R.string.s_vibration), context.getString(R.string.s_sound_vibration), context.getString(R.string.s_vibration_x2), context.getString(R.string.s_sound_x2), };
                break;
        }
        // Arrays.asList only wraps the local array. addAll copies its elements into the caller's
        // list, so the returned list stays freely modifiable.
        notificationTypeList.addAll(Arrays.asList(builtInNotificationType));
        return notificationTypeList;
    }

    /**
     * Builds the notification shock rows. Each row carries a label, a toggle state from
     * ToolUtil.returnToggleType for its position, and the shock code sent when chosen. The
     * positions rows end up at are what updateNotificationShockPosition returns, so the two
     * methods must change together.
     */
    public static List<ShowItem> updateNotificationShockShowItems(Context context, List<ShowItem> piShowShockItems, int currentNotifyMode, int tType) {
        piShowShockItems = ToolUtil.initList(piShowShockItems);
        // Silent (code 0) is always row 0 and vibration (code 2) always row 1, whatever the device
        // and mode.
        piShowShockItems.add(new ShowItem(context.getString(R.string.s_silent), ToolUtil.returnToggleType(tType, 0), 0));
        String deviceType = DiffUIFromDeviceTypeUtil.returnDeviceType();
        // The device type is read between the two fixed rows but only used by the switch below, so
        // reordering these lines does not change the output.
        piShowShockItems.add(new ShowItem(context.getString(R.string.s_vibration), ToolUtil.returnToggleType(tType, 1), 2));
        switch (deviceType) {
            case "WNB11-A":
            case "P01ATW":
            case "L28U":
            case "L38U":
            case "L53C":
            case "P01A":
            case "P01B":
            case "P02A":
            case "W007C":
            case "W007D":
            case "L38I_Energi":
            case "L38I_OEM1_Portronics":
                // For the listed vibration-only devices, mode 0 yields two rows. A positive
                // currentNotifyMode adds vibration x2 (code 4) as row 2.
                if (currentNotifyMode > 0) {
                    piShowShockItems.add(new ShowItem(context.getString(R.string.s_vibration_x2), ToolUtil.returnToggleType(tType, 2), 4));
                }
                break;
            default:
                // Default devices add sound at row 2 and sound+vibration at row 3. Their codes
                // depend on the mode: with currentNotifyMode 0 they are 11 and 13, otherwise 9 and
                // 12. A positive mode also adds sound x2 (code 10) at row 4 and vibration x2 (code
                // 4) at row 5.
                piShowShockItems.add(new ShowItem(context.getString(R.string.s_sound), ToolUtil.returnToggleType(tType, 2), currentNotifyMode == 0 ? 11 : 9));
                piShowShockItems.add(new ShowItem(context.getString(R.string.s_sound_vibration), ToolUtil.returnToggleType(tType, 3), currentNotifyMode == 0 ? 13 : 12));
                if (currentNotifyMode > 0) {
                    piShowShockItems.add(new ShowItem(context.getString(R.string.s_sound_x2), ToolUtil.returnToggleType(tType, 4), 10));
                    piShowShockItems.add(new ShowItem(context.getString(R.string.s_vibration_x2), ToolUtil.returnToggleType(tType, 5), 4));
                }
                break;
        }
        return piShowShockItems;
    }

    /**
     * Inverse of updateNotificationShockShowItems: turns a stored shock code into the row to
     * highlight. Codes that the device's list does not contain still map to some row, because any
     * code not matched explicitly falls to the default branch.
     */
    public static int updateNotificationShockPosition(int currentShockMode) {
        int position;
        switch (currentShockMode) {
            case 0:
            // Code 14 is treated like 0 and selects the silent row.
            case 14:
                position = 0;
                break;
            case 10:
                position = 4;
                break;
            // Both sound+vibration codes (12 with a positive mode, 13 with mode 0) select row 3,
            // where that row sits in the default list.
            case 12:
            case 13:
                position = 3;
                break;
            case 2:
            case 7:
                position = 1;
                break;
            default:
                // All remaining codes, such as 4, 9 and 11, land here. Vibration-only devices have
                // at most three rows, so everything maps to row 2, the vibration x2 row when it
                // exists.
                switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                    case "P01A":
                    case "P01ATW":
                    case "P01B":
                    case "L53C":
                    case "P02A":
                    case "W007C":
                    case "W007D":
                    case "WNB11-A":
                    case "L38U":
                    case "L28U":
                    case "L38I_Energi":
                    case "L38I_OEM1_Portronics":
                        position = 2;
                        break;
                    default:
                        // Default devices: code 4 (vibration x2) sits at row 5. Sound codes 9 and
                        // 11 fall to row 2. Example: a stored 9 with a positive mode highlights
                        // the sound row.
                        if (currentShockMode == 4) {
                            position = 5;
                        } else {
                            position = 2;
                        }
                        break;
                }
                break;
        }
        return position;
    }

    /**
     * Flat list of default watch-face image ids, in the same left-to-right row order as
     * updateDefaultWatchFace for the types both handle. The B_ locals hold the fifteen standard
     * faces after applying isChinese, so the standard and P01ATW arrays share one definition.
     */
    public static int[] updateDefaultWatchFaceArray(boolean isChinese, boolean is24Hour) {
        int B_0 = R.mipmap.setting_watch_face_00;
        int B_1 = isChinese ? R.mipmap.setting_watch_face_01_zh : R.mipmap.setting_watch_face_01;
        int B_2 = R.mipmap.setting_watch_face_02;
        int B_3 = R.mipmap.setting_watch_face_03;
        int B_4 = R.mipmap.setting_watch_face_04;
        int B_5 = R.mipmap.setting_watch_face_05;
        int B_6 = R.mipmap.setting_watch_face_06;
        int B_7 = isChinese ? R.mipmap.setting_watch_face_07_zh : R.mipmap.setting_watch_face_07;
        int B_8 = R.mipmap.setting_watch_face_08;
        int B_9 = isChinese ? R.mipmap.setting_watch_face_09_zh : R.mipmap.setting_watch_face_09;
        int B_10 = isChinese ? R.mipmap.setting_watch_face_10_zh : R.mipmap.setting_watch_face_10;
        int B_11 = isChinese ? R.mipmap.setting_watch_face_11_zh : R.mipmap.setting_watch_face_11;
        int B_12 = R.mipmap.setting_watch_face_12;
        int B_13 = isChinese ? R.mipmap.setting_watch_face_13_zh : R.mipmap.setting_watch_face_13;
        int B_14 = isChinese ? R.mipmap.setting_watch_face_14_zh : R.mipmap.setting_watch_face_14;
        int[] updateDefaultWatchFaceArr;
        switch (returnDeviceType()) {
            case "W007GA":
            case "W007HA":
                updateDefaultWatchFaceArr = new int[]{
                        R.mipmap.setting_watch_face_00_w007ga, R.mipmap.setting_watch_face_01_w007ga
                };
                break;
            case "P01ATW":
                // 15 standard faces plus 5 p01tw faces, 20 ids, the same sequence as the ten
                // P01ATW rows without a -1 filler.
                updateDefaultWatchFaceArr = new int[]{
                        B_0, B_1, B_2, B_3, B_4, B_5, B_6, B_7, B_8, B_9, B_10, B_11, B_12, B_13, B_14, R.mipmap.setting_watch_face_00_p01tw,
                        R.mipmap.setting_watch_face_01_p01tw, R.mipmap.setting_watch_face_02_p01tw, R.mipmap.setting_watch_face_03_p01tw,
                        R.mipmap.setting_watch_face_04_p01tw,
                };
                break;
            case "WNB11-A":
                updateDefaultWatchFaceArr = new int[]{
                        R.mipmap.nb_watchface_01, R.mipmap.nb_watchface_02, R.mipmap.nb_watchface_03, R.mipmap.nb_watchface_04,
                        R.mipmap.nb_watchface_05, R.mipmap.nb_watchface_06, R.mipmap.nb_watchface_07, R.mipmap.nb_watchface_08,
                        R.mipmap.nb_watchface_09, R.mipmap.nb_watchface_10, R.mipmap.nb_watchface_11, R.mipmap.nb_watchface_12,
                        R.mipmap.nb_watchface_13, R.mipmap.nb_watchface_14, R.mipmap.nb_watchface_15
                };
                break;
            default:
                // Same custom-type check as updateDefaultWatchFace. On a match it uses the fifteen
                // custom ids, with is24Hour choosing the am variants of faces 03, 11 and 14.
                if (DiffUIFromCustomTypeUtil.returnCustomType().equals("ALLVIEW")) {
                    updateDefaultWatchFaceArr = new int[]{
                            R.mipmap.setting_watch_face_00_allview, R.mipmap.setting_watch_face_01_allview, R.mipmap.setting_watch_face_02_allview,
                            is24Hour ? R.mipmap.setting_watch_face_03_allview : R.mipmap.setting_watch_face_03_am_allview, R.mipmap.setting_watch_face_04_allview,
                            R.mipmap.setting_watch_face_05_allview, R.mipmap.setting_watch_face_06_allview, R.mipmap.setting_watch_face_07_allview,
                            R.mipmap.setting_watch_face_08_allview, R.mipmap.setting_watch_face_09_allview, R.mipmap.setting_watch_face_10_allview,
                            is24Hour ? R.mipmap.setting_watch_face_11_allview : R.mipmap.setting_watch_face_11_am_allview, R.mipmap.setting_watch_face_12_allview,
                            R.mipmap.setting_watch_face_13_allview, is24Hour ? R.mipmap.setting_watch_face_14_allview : R.mipmap.setting_watch_face_14_am_allview
                    };
                } else {
                    updateDefaultWatchFaceArr = new int[]{
                            B_0, B_1, B_2, B_3, B_4, B_5, B_6, B_7, B_8, B_9, B_10, B_11, B_12, B_13, B_14
                    };
                }
                break;
        }
        return updateDefaultWatchFaceArr;
    }

    /**
     * Returns the widget icon for a position on the watch-face editor, with W007GA/W007HA getting
     * their own art. Only positions 0–4, 6, 8 and 9 are mapped.
     */
    public static int updateWatchFaceWidgetId(int position) {
        // Stays -1 for any other position, such as 5, 7 or negatives, so callers must treat -1 as
        // no icon rather than a resource id.
        int updateWatchFaceWidgetIdResID = -1;
        switch (position) {
            case 0:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_heart_rate_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_heart_rate;
                        break;
                }
                break;
            case 1:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_step_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_step;
                        break;
                }
                break;
            case 2:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_calories_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_calories;
                        break;
                }
                break;
            case 3:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_distance_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_distance;
                        break;
                }
                break;
            case 4:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_date_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_date;
                        break;
                }
                break;
            case 6:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_weather_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_weather;
                        break;
                }
                break;
            case 8:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_battery_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_battery;
                        break;
                }
                break;
            case 9:
                switch (returnDeviceType()) {
                    case "W007GA":
                    case "W007HA":
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_sport_time_w007ga;
                        break;
                    default:
                        updateWatchFaceWidgetIdResID = R.mipmap.setting_watch_faces_widget_sport_time;
                        break;
                }
                break;
        }
        return updateWatchFaceWidgetIdResID;
    }

    /**
     * Returns the shock code used for the wake-up or smart alarm. It is 7 for the listed types and
     * 13 for the rest. 7 is the only wake code the P/W007/WNB group offers in
     * updateReminderShockTypeArray, and 13 is one of the default wake codes.
     */
    public static int updateWakeUpShock() {
        int smartAlarmShockType;
        switch (returnDeviceType()) {
            case "P01A":
            case "P01ATW":
            case "P01B":
            case "P02A":
            case "W007C":
            case "W007D":
            case "WNB11-A":
            case "L38U":
            case "L28U":
                smartAlarmShockType = 7;
                break;
            default:
                smartAlarmShockType = 13;
                break;
        }
        return smartAlarmShockType;
    }

    /**
     * Builds the reminder category grid as icon/label pairs. A null list is replaced and a
     * non-empty one cleared first. Grid order only decides display. The reminder type is later
     * derived from the icon id in updateReminderGridItem, not from the grid position.
     */
    public static List<ReminderItem> updateReminderGrid(List<ReminderItem> reminderItemList) {
        if (reminderItemList == null) {
            reminderItemList = new ArrayList<>();
        }
        // Clearing before adding keeps repeated calls from duplicating the grid. With no case of
        // its own, the default branch gives nine items, while the listed device groups get six or
        // seven.
        if (reminderItemList.size() > 0) {
            reminderItemList.clear();
        }
        switch (returnDeviceType()) {
            case "L28T":

                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sport, R.string.s_sport));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_customize, R.string.s_customize));
                break;
            case "L53C":
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_meeting, R.string.s_meeting));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_drink, R.string.s_drink_water));
                break;
            case "L11":
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_meeting, R.string.s_meeting));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sport, R.string.s_sport));
                break;
            case "L42A_Energi":
            case "L42C":
            case "L42B":
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_break_time, R.string.s_break_time));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_customize, R.string.s_customize));
                break;
            case "L38U":
            case "L28U":
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_meeting, R.string.s_meeting));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sport, R.string.s_sport));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_customize, R.string.s_customize));
                break;
            case "L38I_Energi":
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_break_time, R.string.s_break_time));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_customize, R.string.s_customize));
                break;
            case "L38I_OEM1_Portronics":
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_break_time, R.string.s_break_time));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_customize, R.string.s_customize));
                break;
            default:
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_eat, R.string.s_eat));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_meeting, R.string.s_meeting));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_awake, R.string.s_wake_up));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sleep, R.string.s_sleep));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_medicine, R.string.s_medicine));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_drink, R.string.s_drink_water));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_sport, R.string.s_sport));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_bills, R.string.s_bills));
                reminderItemList.add(new ReminderItem(R.mipmap.reminder_customize, R.string.s_customize));
                break;
        }
        return reminderItemList;
    }

    /**
     * Shows or hides all given views together. The listed types get View.GONE and all others
     * View.VISIBLE. Passing no views does nothing, and each view passed must be non-null because
     * setVisibility is called on every element.
     */
    public static void updateReminderShockGoneOrVisibility(View... view) {
        int updateReminderShockGoneOrVisibilityInt;
        switch (returnDeviceType()) {
            case "L53C":
            case "L28T":
            case "L11":
            case "L42A_Energi":
            case "L42C":
            case "L42B":
            case "L38I_Energi":
            case "L38I_OEM1_Portronics":
                updateReminderShockGoneOrVisibilityInt = View.GONE;
                break;
            default:
                updateReminderShockGoneOrVisibilityInt = View.VISIBLE;
                break;
        }
        for (View realView : view) {
            realView.setVisibility(updateReminderShockGoneOrVisibilityInt);
        }
    }

    /**
     * Sets the header label on the add-reminder screen from an index into a fixed ten-entry table.
     * Its order matches the icon table in updateReminderItemIconResId, so an index from
     * updateReminderType2Index picks the label that matches the icon.
     */
    public static void updateReminderAddShockTopDesc(TextView topDescTV, int reminderRVPosition) {
        // Order: eat 0, meeting 1, wake up 2, sleep 3, medicine 4, drink water 5, sport 6, bills
        // 7, customize 8, break time 9.
        int[] resourcesTopDesc = new int[]{R.string.s_eat, R.string.s_meeting, R.string.s_wake_up, R.string.s_sleep, R.string.s_medicine, R.string.s_drink_water, R.string.s_sport,
                R.string.s_bills, R.string.s_customize, R.string.s_break_time};
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
                // On the L42 types slot 6 shows break time instead of sport, mirroring the icon
                // swap in updateReminderItemIconResId, so both index 6 and index 9 read as break
                // time there.
                resourcesTopDesc[6] = R.string.s_break_time;
                break;
        }
        // A position outside 0–9 leaves the TextView's current text unchanged instead of throwing.
        if (resourcesTopDesc.length > 0 && reminderRVPosition >= 0 && reminderRVPosition < resourcesTopDesc.length)
            topDescTV.setText(resourcesTopDesc[reminderRVPosition]);
    }

    public static void test() {
    }

    /**
     * Opens the add-reminder screen for a tapped grid icon. It marks the bundle as an add and
     * stores the reminder type matching the icon. A null bundle is replaced by a new one, so
     * extras supplied by the caller are kept and extended.
     */
    public static void updateReminderGridItem(Context context, Bundle bundle, int reminderImgID, PVBluetoothCall pvBluetoothCall) {
        // ToolUtil.checkNBDeviceBluetoothState can stop the flow here. When it returns false, no
        // bundle is touched and no navigation happens.
        if (!ToolUtil.checkNBDeviceBluetoothState(context, pvBluetoothCall, true, true))
            return;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isAddFlag", true);
        // Icon to reminder type: eat 0, medicine 1, drink 2, sleep 3, awake 4, sport 5, meeting 6,
        // customize 7, bills 8. updateReminderType2Index maps these types back to table indices.
        // An icon not listed leaves reminderType unset in the bundle.
        switch (reminderImgID) {
            case R.mipmap.reminder_eat:
                bundle.putInt("reminderType", 0);
                break;
            case R.mipmap.reminder_meeting:
                bundle.putInt("reminderType", 6);
                break;
            case R.mipmap.reminder_awake:
                bundle.putInt("reminderType", 4);
                break;
            case R.mipmap.reminder_sleep:
                bundle.putInt("reminderType", 3);
                break;
            case R.mipmap.reminder_medicine:
                bundle.putInt("reminderType", 1);
                break;
            case R.mipmap.reminder_drink:
                bundle.putInt("reminderType", 2);
                break;
            case R.mipmap.reminder_sport:
                bundle.putInt("reminderType", 5);
                break;
            case R.mipmap.reminder_bills:
                bundle.putInt("reminderType", 8);
                break;
            case R.mipmap.reminder_customize:
                bundle.putInt("reminderType", 7);
                break;
            // Break time shares type 5 with sport. updateReminderType2Index tells them apart by
            // device type, not by type value.
            case R.mipmap.reminder_break_time:
                bundle.putInt("reminderType", 5);
                break;
        }
        // Goes to the reminder editor only when a watch is bound. Otherwise it goes to the
        // start-of-binding screen from DiffUIFromCustomTypeUtil, carrying the same bundle.
        UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ? ReminderAddChgUI.class : DiffUIFromCustomTypeUtil.returnBackStartBindUI(), bundle, false);
    }

    /**
     * Builds the watch model picker for pairing. ble true lists six models (L38I, L53C, L11, L38U,
     * L28U, L28T) and false lists four (L42A, L42B, L42C, S23). Each row passes its own position,
     * 0 up to 5 or 3, with tType to ToolUtil.returnToggleType, so row order and those numbers must
     * stay in step.
     */
    public static List<ShowItem> updatePairWatchTypeList(Context context, List<ShowItem> piShowWatchTypeList, boolean ble, int tType) {
        piShowWatchTypeList = ToolUtil.initList(piShowWatchTypeList);
        if (ble) {
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_13_l38i, context.getString(R.string.s_device_type_L38I), ToolUtil.returnToggleType(tType, 0)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_19_l53c, context.getString(R.string.s_device_type_L53C), ToolUtil.returnToggleType(tType, 1)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_16_l11, context.getString(R.string.s_device_type_L11), ToolUtil.returnToggleType(tType, 2)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_14_l38u, context.getString(R.string.s_device_type_L38U), ToolUtil.returnToggleType(tType, 3)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_18_l28u, context.getString(R.string.s_device_type_L28U), ToolUtil.returnToggleType(tType, 4)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_15_l28t, context.getString(R.string.s_device_type_L28T), ToolUtil.returnToggleType(tType, 5)));
        } else {
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_11_l42a, context.getString(R.string.s_device_type_L42A), ToolUtil.returnToggleType(tType, 0)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_12_l42b, context.getString(R.string.s_device_type_L42B), ToolUtil.returnToggleType(tType, 1)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_20_l42c, context.getString(R.string.s_device_type_L42C), ToolUtil.returnToggleType(tType, 2)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_17_s23, context.getString(R.string.s_device_type_S23), ToolUtil.returnToggleType(tType, 3)));
        }
        return piShowWatchTypeList;
    }

    /**
     * Variant chosen by an integer group. 2 gives the six-model list, 1 the four-model list, and 3
     * a single row that reuses the s23 icon with the x23p label. Any other value adds nothing to
     * the list that ToolUtil.initList returns.
     */
    public static List<ShowItem> updatePairWatchTypeList(Context context, List<ShowItem> piShowWatchTypeList, int currentDeviceType, int currentSubType) {
        piShowWatchTypeList = ToolUtil.initList(piShowWatchTypeList);
        if (currentDeviceType == 2) {
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_13_l38i, context.getString(R.string.s_device_type_L38I), ToolUtil.returnToggleType(currentSubType, 0)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_19_l53c, context.getString(R.string.s_device_type_L53C), ToolUtil.returnToggleType(currentSubType, 1)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_16_l11, context.getString(R.string.s_device_type_L11), ToolUtil.returnToggleType(currentSubType, 2)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_14_l38u, context.getString(R.string.s_device_type_L38U), ToolUtil.returnToggleType(currentSubType, 3)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_18_l28u, context.getString(R.string.s_device_type_L28U), ToolUtil.returnToggleType(currentSubType, 4)));
            piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_15_l28t, context.getString(R.string.s_device_type_L28T), ToolUtil.returnToggleType(currentSubType, 5)));
        } else {
            if (currentDeviceType == 1) {
                piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_11_l42a, context.getString(R.string.s_device_type_L42A), ToolUtil.returnToggleType(currentSubType, 0)));
                piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_12_l42b, context.getString(R.string.s_device_type_L42B), ToolUtil.returnToggleType(currentSubType, 1)));
                piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_20_l42c, context.getString(R.string.s_device_type_L42C), ToolUtil.returnToggleType(currentSubType, 2)));
                piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_17_s23, context.getString(R.string.s_device_type_S23), ToolUtil.returnToggleType(currentSubType, 3)));
            } else if (currentDeviceType == 3) {
                piShowWatchTypeList.add(new ShowItem(R.mipmap.pair_device_17_s23, context.getString(R.string.s_device_type_x23p), ToolUtil.returnToggleType(currentSubType, 0)));
            }
        }
        return piShowWatchTypeList;
    }

    /**
     * Returns the icon for a stored reminder type by converting it to a table index with
     * updateReminderType2Index and reading a ten-entry icon array. That index is always 0–9, so
     * the lookup cannot go out of bounds.
     */
    public static int updateReminderItemIconResId(int type) {
        int updateReminderItemIconResIDPosition = updateReminderType2Index(type);
        int[] updateReminderItemIconResIDIntArray = new int[]{R.mipmap.reminder_eat, R.mipmap.reminder_meeting, R.mipmap.reminder_awake, R.mipmap.reminder_sleep,
                R.mipmap.reminder_medicine, R.mipmap.reminder_drink, R.mipmap.reminder_sport, R.mipmap.reminder_bills, R.mipmap.reminder_customize, R.mipmap.reminder_break_time};
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
                // L42 types show break time in slot 6. Example: type 5 on an L42 device maps to
                // index 6 and returns reminder_break_time. On a default device it returns
                // reminder_sport, and on an L38I device index 9 also gives reminder_break_time.
                updateReminderItemIconResIDIntArray[6] = R.mipmap.reminder_break_time;
                break;
            default:
                break;
        }
        return updateReminderItemIconResIDIntArray[updateReminderItemIconResIDPosition];
    }

    /**
     * Converts a reminder type (the values put in the bundle by updateReminderGridItem) to the
     * index shared by the icon and label tables. Unknown types keep the starting value 6, the
     * sport slot (break time on L42).
     */
    public static int updateReminderType2Index(int reminderType) {
        int index = 6;
        switch (reminderType) {
            case 0:
                index = 0;
                break;
            case 6:
                index = 1;
                break;
            case 4:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 1:
                index = 4;
                break;
            case 2:
                index = 5;
                break;
            // Type 5 is shared by sport and break time. The L38I types, whose grid offers break
            // time and no sport, get index 9. Every other type gets 6.
            case 5:
                String deviceType = returnDeviceType();
                switch (deviceType) {
                    case "L38I_OEM1_Portronics":
                    case "L38I_Energi":
                        index = 9;
                        break;
                    default:
                        index = 6;
                        break;
                }
                break;
            case 8:
                index = 7;
                break;
            case 7:
                index = 8;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Opens the first watch-face screen for the current type: the default-faces screen for the L42
     * types and L53C, a band-face screen for the L38/L28U group and another for L11, and the
     * general screen for the rest. The same binding rule as updateReminderGridItem applies, so an
     * unbound watch goes to the start-of-binding screen.
     */
    public static void updateWatchFaceFirstUI() {
        Class firstWatchFace;
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42B":
            case "L42C":
            case "L53C":
                firstWatchFace = SettingWatchFacesDefaultUI.class;
                break;
            case "L38U":
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
            case "L28U":
                firstWatchFace = SettingBandFaceL38UI.class;
                break;
            case "L11":
                firstWatchFace = SettingBandFaceL11UI.class;
                break;
            default:
                firstWatchFace = SettingWatchFacesUI.class;
                break;
        }
        UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ? firstWatchFace : DiffUIFromCustomTypeUtil
                .returnBackStartBindUI(), false);
    }

    /**
     * Back navigation from the default-faces screen. The four types that open
     * SettingWatchFacesDefaultUI first in updateWatchFaceFirstUI return to SettingUI, and the rest
     * return to SettingWatchFacesUI.
     */
    public static void updateWatchFaceDefaultBackUI() {
        Class backUI;
        switch (returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
            case "L53C":
                backUI = SettingUI.class;
                break;
            default:
                backUI = SettingWatchFacesUI.class;
                break;
        }
        UIManager.INSTANCE.changeUI(backUI, false);
    }

    /**
     * Turns the raw device version into the string shown in settings. The first group of types is
     * returned unchanged. L42 and L53C show the nordicVersion and all others the apolloVersion
     * parsed by OtaUtil.parseDeviceVersion. A null or empty version is returned as given without
     * parsing.
     */
    public static String updateSettingInfoDeviceVersion(String deviceVersion) {
        switch (returnDeviceType()) {
            case "L28T":
            case "L11":
            case "L38U":
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
            case "L28U":
            case "X23P":
                break;
            case "L42A_Energi":
            case "L42C":
            case "L42B":
            case "L53C":
                if (!TextUtils.isEmpty(deviceVersion)) {
                    deviceVersion = String.valueOf(OtaUtil.parseDeviceVersion(deviceVersion).nordicVersion);
                }
                break;
            default:
                if (!TextUtils.isEmpty(deviceVersion)) {
                    deviceVersion = String.valueOf(OtaUtil.parseDeviceVersion(deviceVersion).apolloVersion);
                }
                break;
        }
        return deviceVersion;
    }

    /**
     * Shortens the watch ID for display on the L42 and P01A/P01ATW types. Other types, and empty
     * or null IDs, come back unchanged.
     */
    public static String updateSettingInfoWatchId(String watchID) {
        String deviceType = returnDeviceType();
        switch (deviceType) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
            case "P01A":
            case "P01ATW":
                // strip the device type prefix from the watch ID
                if (!TextUtils.isEmpty(watchID) && watchID.contains(deviceType)) {
                    // split takes the device type as a regular expression and keeps the text
                    // between the first and second occurrence. Example: type "P01A" and ID
                    // "P01A0123" give "0123".
                    watchID = watchID.split(deviceType)[1];
                }
                break;
            default:
                break;
        }
        return watchID;
    }

    /**
     * Builds the screen-timeout choices with the selected index marking one row. Every type gets
     * 5, 10 and 15 seconds at indices 0–2. WNB11-A stops there, while the rest also get 30
     * seconds, 1 minute and 5 minutes at indices 3–5, so a stored index above 2 matches no row on
     * WNB11-A.
     */
    public static List<ShowItem> updateScreenTimeOutList(Context context, List<ShowItem> showItemList, int selectIndex) {
        showItemList = ToolUtil.initList(showItemList);
        showItemList.add(new ShowItem("5 " + context.getString(R.string.s_seconds), ToolUtil.returnToggleType(selectIndex, 0)));
        showItemList.add(new ShowItem("10 " + context.getString(R.string.s_seconds), ToolUtil.returnToggleType(selectIndex, 1)));
        showItemList.add(new ShowItem("15 " + context.getString(R.string.s_seconds), ToolUtil.returnToggleType(selectIndex, 2)));
        String deviceType = returnDeviceType();
        switch (deviceType) {
            case "WNB11-A":
                break;
            default:
                showItemList.add(new ShowItem("30 " + context.getString(R.string.s_seconds), ToolUtil.returnToggleType(selectIndex, 3)));
                showItemList.add(new ShowItem("1 " + context.getString(R.string.s_minute), ToolUtil.returnToggleType(selectIndex, 4)));
                showItemList.add(new ShowItem("5 " + context.getString(R.string.s_minutes), ToolUtil.returnToggleType(selectIndex, 5)));
                break;
        }
        return showItemList;
    }

    /**
     * Builds the do-not-disturb rows. The first row is the switch, holding 0 when on and 1 when
     * off.
     */
    public static List<ShowItem> updateDoNotDisturbList(List<ShowItem> showItemList, boolean on, int startH, int
            startM, int endH, int endM) {
        showItemList = ToolUtil.initList(showItemList);
        showItemList.add(new ShowItem(R.string.s_do_not_disturb, on ? 0 : 1));
        String deviceType = returnDeviceType();
        switch (deviceType) {
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
                break;

            default:
                // Start and end rows are added only when the feature is on and the device is not
                // an L38I type, which shows the switch alone. Each time is the FormatUtil.addZero
                // forms of the hour and minute joined by " : ".
                if (on) {
                    showItemList.add(new ShowItem(R.string.s_start, FormatUtil.addZero(startH) + " : "
                            + FormatUtil.addZero(startM), "", -1, on));
                    showItemList.add(new ShowItem(R.string.s_end, FormatUtil.addZero(endH) + " : "
                            + FormatUtil.addZero(endM), "", -1, on));
                }
                break;
        }
        return showItemList;
    }

    /**
     * Default reminder shock code for a new reminder: 0 on L38U/L28U, 2 elsewhere. Each value is
     * among the non-wake codes that updateReminderShockTypeArray offers for that type.
     */
    public static int getDefaultReminderShockType() {
        int shockType;
        switch (returnDeviceType()) {
            case "L38U":
            case "L28U":
                shockType = 0;
                break;
            default:
                shockType = 2;
                break;
        }
        return shockType;
    }

    /**
     * Shows the firmware-update entry only when a new version is flagged in PublicVar and
     * DeviceUtil reports a bound device.
     */
    public static void updateSettingUpdateVisibility(View settingUpdate) {
        // WNB11-A hides the entry first whenever NBIotUtils reports a connect mode other than 1,
        // whatever the version and bind state.
        if ("WNB11-A".equals(returnDeviceType()) && 1 != NBIotUtils.getConnectMode(settingUpdate.getContext())) {
            settingUpdate.setVisibility(View.GONE);
            return;
        }
        if (!PublicVar.INSTANCE.existNewVersion || !DeviceUtil.checkBind()) {
            settingUpdate.setVisibility(View.GONE);
        } else {
            settingUpdate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefix placed before version text: "V " for L28T and X23P, "F " for everything else.
     */
    public static String getVersionHead() {
        String versionHead;
        switch (returnDeviceType()) {
            case "L28T":
            case "X23P":
                versionHead = "V ";
                break;
            default:
                versionHead = "F ";
                break;
        }
        return versionHead;
    }

    /**
     * Requests the device version over Bluetooth. X23P uses getLemovtDeviceVersion with the fixed
     * arguments 1 and 2, and all other types use getDeviceVersion. Results arrive on
     * pvBluetoothCallback, not as a return value.
     */
    public static void getDeviceVersion(PVBluetoothCall pvBluetoothCall, PVBluetoothCallback pvBluetoothCallback) {
        String deviceType = returnDeviceType();
        switch (deviceType) {
            case "X23P":
                pvBluetoothCall.getLemovtDeviceVersion(pvBluetoothCallback, 1, 2);
                break;
            default:
                pvBluetoothCall.getDeviceVersion(pvBluetoothCallback);
                break;
        }
    }

    /**
     * Re-reads the version after an update through one of three calls. The listed band types use
     * getDeviceVersion, X23P uses the same getLemovtDeviceVersion call as getDeviceVersion, and
     * all remaining types, including L42 and L53C, use getDeviceVersionEx.
     */
    public static void getDeviceVersionAfterOTA(PVBluetoothCall pvBluetoothCall, PVBluetoothCallback pvBluetoothCallback) {
        String deviceType = returnDeviceType();
        switch (deviceType) {
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
            case "WNB11-A":
            case "L38U":
            case "L28U":
            case "L28T":
            case "L11":
                pvBluetoothCall.getDeviceVersion(pvBluetoothCallback);
                break;
            case "X23P":
                pvBluetoothCall.getLemovtDeviceVersion(pvBluetoothCallback, 1, 2);
                break;
            default:
                pvBluetoothCall.getDeviceVersionEx(pvBluetoothCallback);
                break;
        }
    }

    /**
     * Returns the goals screen class for navigation: a separate screen for X23P and SettingGoalsUI
     * for every other type. Both branches assign, so the result is never null.
     */
    public static Class<? extends BaseUI> getSettingsGoalUI() {
        Class<? extends BaseUI> clazz = null;
        switch (returnDeviceType()) {
            case "X23P":
                clazz = SettingGoalsLemovtUI.class;
                break;
            default:
                clazz = SettingGoalsUI.class;
                break;
        }
        return clazz;
    }
}
