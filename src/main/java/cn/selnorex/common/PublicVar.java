package cn.selnorex.common;

import android.app.Activity;

import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.view.ui.widget.AdvanceDrawerLayout;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVSPCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared state of the app module: the open activities, the drawer, the cached user, the firmware
 * update found by GlobalTask and the FileProvider authority.
 */
public enum PublicVar {
    INSTANCE;

    /**
     * Activities to close together; MainActivity and ExerciseTrackNBActivity add and remove
     * themselves.
     */
    public List<Activity> allActivities = new ArrayList<>();

    /**
     * Set from GlobalTask when the server reports newer firmware.
     */
    public boolean existNewVersion;
    public String serverVersion;
    public OTAPathVersion otaPathVersion;

    private AdvanceDrawerLayout drawer;
    private UserInfo userInfo;
    private String authority;

    /**
     * Finishes every listed activity and empties the list.
     */
    public void clearAllActivities() {
        List<Activity> activities = new ArrayList<>(allActivities);
        allActivities.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public AdvanceDrawerLayout getDrawer() {
        return drawer;
    }

    public void setDrawer(AdvanceDrawerLayout drawer) {
        this.drawer = drawer;
    }

    /**
     * Language of the current default locale, read on every call so a language change is seen.
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The cached user. When none is cached (first use, or after logout cleared it) it is built from
     * the profile stored in preferences.
     */
    public UserInfo getUserInfo(PVSPCall spCall) {
        if (userInfo == null) {
            userInfo = new UserInfo(spCall.getFirstName(), spCall.getLastName(), spCall.getGender(),
                    spCall.getBirthdayYear(), (int) spCall.getSPValue("birthday_month", 2), (int) spCall.getSPValue("birthday_day", 2),
                    spCall.getWeight(), spCall.getHeight(), spCall.getUnit(), (String) spCall.getSPValue("country", 1),
                    "", spCall.getUserInfoId());
            userInfo.email = spCall.getEmail();
            userInfo.name = spCall.getName();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}
