package cn.selnorex.common;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: the permissions the app asks for at start, the app folder on external storage
 * with its temporary files, and the string ids of the traffic-card texts.
 */
public class PublicConstant {

    /**
     * Every permission the app needs, grouped as RequestPermissionUI lists them: storage, location,
     * calendar, phone, SMS and contacts. android.Manifest is named in full because this package has
     * its own Manifest class.
     */
    public static final String[] permissionArray = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_CALENDAR,
            android.Manifest.permission.WRITE_CALENDAR,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.READ_CONTACTS
    };

    /**
     * Root of the external storage; photos are saved under its DCIM/Camera.
     */
    public static final File FILE_PHOTO = Environment.getExternalStorageDirectory();

    /**
     * The app folder. AppUtil.startCamera writes its capture into the same "common" folder.
     */
    public static final String PATH_MYKRONOZ = FILE_PHOTO.getAbsolutePath() + File.separator + "common";

    /** Avatar picked or taken before it is cropped. */
    public static final String PATH_TEMP_PHOTO = PATH_MYKRONOZ + File.separator + "temp_photo.jpg";

    /** Cropped avatar, the file uploaded to the server. */
    public static final String PATH_TEMP_PHOTO_SNAP = PATH_MYKRONOZ + File.separator + "temp_snap.jpg";

    /** Camera capture; must stay the file AppUtil.startCamera writes. */
    public static final String PATH_TEMP_PHOTO_SNAP1 = PATH_MYKRONOZ + File.separator + "temp_snap1.jpg";

    /**
     * Watch-face photos. Both names end in "Temp.bmp": callers replace that ending with an index to
     * name the numbered copies.
     */
    public static final String PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP = PATH_MYKRONOZ + File.separator + "watch_face_bigTemp.bmp";
    public static final String PATH_WATCH_FACE_TAKE_PHOTO_SMALL_TEMP = PATH_MYKRONOZ + File.separator + "watchFaceSmallTemp.bmp";

    /** Prefix of the merged watch faces, completed by callers with an index and ".bmp". */
    public static final String PATH_WATCH_FACE_MERGE = PATH_MYKRONOZ + File.separator + "watch_face_merge";

    /**
     * Traffic-card texts by card index: 0 Beijing, 1 Shenzhen (the order PaymentUI builds the cards
     * in).
     */
    public static final int[] trafficCardTypeArray = new int[]{
            R.string.s_traffic_card_type_beijing,
            R.string.s_traffic_card_type_shenzhen
    };

    public static final int[] trafficCardPayDescArray = new int[]{
            R.string.s_traffic_card_pay_desc_beijing,
            R.string.s_traffic_card_pay_desc_shenzhen
    };

    public static final int[] trafficCardAgreeDescArray1 = new int[]{
            R.string.s_traffic_card_agree_beijing,
            R.string.s_traffic_card_agree_shenzhen
    };
}
