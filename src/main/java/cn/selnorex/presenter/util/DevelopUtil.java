/*
 * Global static switches that force OTA updates regardless of real versions. When set, the Last
 * group makes updateLastVersion overwrite stored device versions so a positive server version
 * looks newer, and makes the update...LastNum methods lower a minimum count by one. The New group
 * makes the ...NewPath methods return true, which CommonUtil's checks use to keep a download path
 * when the server is not newer. Each per-component flag takes effect only when its group's master
 * flag is also true.
 */
package cn.selnorex.presenter.util;

import cn.selnorex.ota.mode.OTAPathVersion;

public class DevelopUtil {
    /**
     * Master switch for the Last group; the per-component Last flags below are ignored while it is
     * false.
     */
    public static boolean isUpdateLastVersion = false;

    public static boolean isUpdateLastPictureVersion = false;
    public static boolean isUpdateLastApolloVersion = false;
    public static boolean isUpdateLastHeartRateVersion = false;
    public static boolean isUpdateLastTouchVersion = false;
    public static boolean isUpdateLastNordicVersion = false;
    public static boolean isUpdateLastFreeScaleVersion = false;

    /**
     * Master switch for the New group read by every ...NewPath method.
     */
    public static boolean isUpdateNewVersion = false;

    public static boolean isUpdateNewPictureVersion = false;
    public static boolean isUpdateNewApolloVersion = false;
    public static boolean isUpdateNewHeartRateVersion = false;
    public static boolean isUpdateNewTouchVersion = false;
    public static boolean isUpdateNewNordicVersion = false;
    public static boolean isUpdateNewFreeScaleVersion = false;

    /**
     * Modifies and returns the same object. Picture is set to 0.1 and every other flagged
     * component to 0.0; with the master flag off, nothing changes.
     */
    public static OTAPathVersion updateLastVersion(OTAPathVersion deviceOTAVersion){
        if(isUpdateLastVersion){
            if(isUpdateLastPictureVersion) {
                deviceOTAVersion.pictureVersion = 0.1f;
            }
            if(isUpdateLastApolloVersion) {
                deviceOTAVersion.apolloVersion = 0.0f;
            }
            if(isUpdateLastTouchVersion){
                deviceOTAVersion.touchPanelVersion = 0.0f;
            }
            if(isUpdateLastHeartRateVersion){
                deviceOTAVersion.heartRateVersion = 0.0f;
            }
            if(isUpdateLastNordicVersion){
                deviceOTAVersion.nordicVersion = 0.0f;
            }
            if(isUpdateLastFreeScaleVersion){
                deviceOTAVersion.freeScaleVersion = 0.0f;
            }


        }
        return deviceOTAVersion;
    }

    /**
     * Lowers the count by one only when positive and both picture Last flags are set, so 3 becomes
     * 2 and 0 stays 0. The other ...LastNum methods follow the same rule with their own flags.
     */
    public static int updatePictureLastNum(int pictureMinNum){
        if(isUpdateLastVersion && isUpdateLastPictureVersion && pictureMinNum > 0) {
            pictureMinNum = pictureMinNum - 1;
        }
        return pictureMinNum;
    }

    public static int updateApolloLastNum(int apolloMinNum){
        if(isUpdateLastVersion && isUpdateLastApolloVersion && apolloMinNum > 0) {
            apolloMinNum = apolloMinNum - 1;
        }
        return apolloMinNum;
    }

    public static int updateTouchLastNum(int touchMinNum){
        if(isUpdateLastVersion && isUpdateLastTouchVersion && touchMinNum > 0) {
            touchMinNum = touchMinNum - 1;
        }
        return touchMinNum;
    }

    public static int updateNordicLastNum(int nordicMinNum){
        if(isUpdateLastVersion && isUpdateLastNordicVersion && nordicMinNum > 0) {
            nordicMinNum = nordicMinNum - 1;
        }
        return nordicMinNum;
    }

    public static int updateFreeScaleLastNum(int freeScaleMinNum){
        if(isUpdateLastVersion && isUpdateLastFreeScaleVersion && freeScaleMinNum > 0) {
            freeScaleMinNum = freeScaleMinNum - 1;
        }
        return freeScaleMinNum;
    }

    public static int updateHeartRateLastNum(int heartRateMinNum){
        if(isUpdateLastVersion && isUpdateLastHeartRateVersion && heartRateMinNum > 0) {
            heartRateMinNum = heartRateMinNum - 1;
        }
        return heartRateMinNum;
    }


    /**
     * True only when both the master New flag and the Apollo New flag are set;
     * checkApolloIsNeedUpdate uses it as its last fallback. The following ...NewPath methods do
     * the same for their components in checkIsNeedUpdate.
     */
    public static boolean updateApolloNewPath(){
        boolean needUpdate = false;
        if(isUpdateNewVersion && isUpdateNewApolloVersion){
            needUpdate = true;
        }
        return needUpdate;
    }

    public static boolean updatePictureNewPath(){
        boolean needUpdate = false;
        if(isUpdateNewVersion && isUpdateNewPictureVersion){
            needUpdate = true;
        }
        return needUpdate;
    }

    public static boolean updateTouchNewPath(){
        boolean needUpdate = false;
        if(isUpdateNewVersion && isUpdateNewTouchVersion){
            needUpdate = true;
        }
        return needUpdate;
    }

    public static boolean updateNordicNewPath(){
        boolean needUpdate = false;
        if(isUpdateNewVersion && isUpdateNewNordicVersion){
            needUpdate = true;
        }
        return needUpdate;
    }

    public static boolean updateHeartRateNewPath(){
        boolean needUpdate = false;
        if(isUpdateNewVersion && isUpdateNewHeartRateVersion){
            needUpdate = true;
        }
        return needUpdate;
    }

    public static boolean updateFreeScaleNewPath(){
        boolean needUpdate = false;
        if(isUpdateNewVersion && isUpdateNewFreeScaleVersion){
            needUpdate = true;
        }
        return needUpdate;
    }
}
