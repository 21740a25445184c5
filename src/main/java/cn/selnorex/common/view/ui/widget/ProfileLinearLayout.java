/*
 * A row of six profile step icons, in the order name, gender, birthday, height, weight and
 * country, that marks the current step and lets the user jump to steps already reached.
 * isAlreadyClick stores the bundle, enables clicks up to the reached position and repaints the
 * icons. onClick then opens the profile screen for the tapped icon through UIManager, passing that
 * bundle, and reports the icon's index to an optional listener. The three drawable arrays and
 * iconList share one index order, and every method relies on it.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.profile.MyProfileBirthdayUI;
import cn.selnorex.common.view.ui.profile.MyProfileCountryUI;
import cn.selnorex.common.view.ui.profile.MyProfileGenderUI;
import cn.selnorex.common.view.ui.profile.MyProfileHeightUI;
import cn.selnorex.common.view.ui.profile.MyProfileNameUI;
import cn.selnorex.common.view.ui.profile.MyProfileWeightUI;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ProfileLinearLayout.class.getSimpleName();
    private Context context;

    private ImageView iv_profile_personal_top_icon,
            iv_profile_area_top_icon,
            iv_profile_gender_top_icon,
            iv_profile_birth_top_icon,
            iv_profile_weight_top_icon,
            iv_profile_height_top_icon;

    /**
     * Icons for the current step, indexed like iconList.
     */
    private int[] selectArray = {
            R.mipmap.profile_username_sel,
            R.mipmap.profile_gender_sel,
            R.mipmap.profile_birthday_sel,
            R.mipmap.profile_height_sel,
            R.mipmap.profile_weight_sel,
            R.mipmap.profile_country_sel,
    };

    /**
     * Icons for steps at or before the reached position that are not the current step.
     */
    private int[] unSelectedArray = {
            R.mipmap.profile_username_seled,
            R.mipmap.profile_gender_seled,
            R.mipmap.profile_birthday_seled,
            R.mipmap.profile_height_seled,
            R.mipmap.profile_weight_seled,
            R.mipmap.profile_country_seled,
    };

    /**
     * Icons for steps past the reached position.
     */
    private int[] unSelectFirstArray = {
            R.mipmap.profile_username,
            R.mipmap.profile_gender,
            R.mipmap.profile_birthday,
            R.mipmap.profile_height,
            R.mipmap.profile_weight,
            R.mipmap.profile_country,
    };

    private List<ImageView> iconList;
    private Bundle bundle;

    public ProfileLinearLayout(Context context) {
        this(context, null);
    }

    public ProfileLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.wg_profile_top_icon, this);

        iv_profile_personal_top_icon = (ImageView) findViewById(R.id.iv_profile_personal_top_icon);
        iv_profile_area_top_icon = (ImageView) findViewById(R.id.iv_profile_area_top_icon);
        iv_profile_gender_top_icon = (ImageView) findViewById(R.id.iv_profile_gender_top_icon);
        iv_profile_birth_top_icon = (ImageView) findViewById(R.id.iv_profile_birth_top_icon);
        iv_profile_weight_top_icon = (ImageView) findViewById(R.id.iv_profile_weight_top_icon);
        iv_profile_height_top_icon = (ImageView) findViewById(R.id.iv_profile_height_top_icon);

        // Icons are added in step order rather than field order, so the area icon goes last to
        // match the country drawables at index 5.
        if (null == iconList) {
            iconList = new ArrayList<>();
        }
        iconList.clear();
        iconList.add(iv_profile_personal_top_icon);
        iconList.add(iv_profile_gender_top_icon);
        iconList.add(iv_profile_birth_top_icon);
        iconList.add(iv_profile_height_top_icon);
        iconList.add(iv_profile_weight_top_icon);
        iconList.add(iv_profile_area_top_icon);
    }

    /**
     * This must run before clicks do anything, because onClick ignores taps while bundle is null.
     * position is the furthest step reached, and item is the step shown as current.
     */
    public void isAlreadyClick(Bundle bundle, int position, int item) {
        this.bundle = bundle;

        setItemClick(position);
        setPosition(position, item);
    }

    public void setItemClick(int position) {
        // The cases have no breaks, so each case also runs every lower one: position 3 wires
        // height, birth, gender and name. Position 0, negative values and values above 5 wire
        // nothing. Listeners set by an earlier call are never removed.
        switch (position) {
            case 5: {
                iv_profile_area_top_icon.setOnClickListener(this);
            }
            case 4: {
                iv_profile_weight_top_icon.setOnClickListener(this);
            }
            case 3: {
                iv_profile_height_top_icon.setOnClickListener(this);
            }
            case 2: {
                iv_profile_birth_top_icon.setOnClickListener(this);
            }
            case 1: {
                iv_profile_gender_top_icon.setOnClickListener(this);
                iv_profile_personal_top_icon.setOnClickListener(this);
            }
            break;
            default:
                break;
        }
    }

    public void setPosition(int mSelectPos, int item) {
        LogUtil.i(TAG, "mSelectPos: " + mSelectPos + ",item: " + item);
        // Positions past the last step are clamped, so 9 acts as 5. item is not clamped and must
        // be 0 to 5, or the list and array lookups throw.
        if (mSelectPos > selectArray.length - 1) {
            mSelectPos = selectArray.length - 1;
        }
        iconList.get(item).setImageResource(selectArray[item]);
        // For example, with mSelectPos 2 and item 1, icon 1 gets its current image, icons 0 and 2
        // get the reached image, and icons 3 to 5 get the plain one.
        for (int i = 0; i < selectArray.length; i++) {
            if (i != item) {
                if (mSelectPos >= i) {
                    iconList.get(i).setImageResource(unSelectedArray[i]);
                } else {
                    iconList.get(i).setImageResource(unSelectFirstArray[i]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != bundle) {
            int pos = 0;
            // Each case sets pos to the icon's index in iconList and opens the matching profile
            // screen with the stored bundle; the boolean passed to changeUI is false in every
            // case.
            switch (v.getId()) {
                case R.id.iv_profile_area_top_icon: {
                    pos = 5;
                    UIManager.INSTANCE.changeUI(MyProfileCountryUI.class, bundle, false);
                }
                break;
                case R.id.iv_profile_birth_top_icon: {
                    pos = 2;
                    UIManager.INSTANCE.changeUI(MyProfileBirthdayUI.class, bundle, false);
                }
                break;
                case R.id.iv_profile_gender_top_icon: {
                    pos = 1;
                    UIManager.INSTANCE.changeUI(MyProfileGenderUI.class, bundle, false);
                }
                break;
                case R.id.iv_profile_height_top_icon: {
                    pos = 3;
                    UIManager.INSTANCE.changeUI(MyProfileHeightUI.class, bundle, false);
                }
                break;
                case R.id.iv_profile_personal_top_icon: {
                    pos = 0;
                    UIManager.INSTANCE.changeUI(MyProfileNameUI.class, bundle, false);
                }
                break;
                case R.id.iv_profile_weight_top_icon: {
                    pos = 4;
                    UIManager.INSTANCE.changeUI(MyProfileWeightUI.class, bundle, false);
                }
                break;
            }

            // This runs after the screen switch. An id that matches no case leaves pos at 0, and 0
            // is still reported.
            if (null != layoutItemClickListener) {
                layoutItemClickListener.onLayoutItemClick(pos);
            }
        }
    }

    private OnLayoutItemClickListener layoutItemClickListener;

    public void setOnLayoutItemClickListener(OnLayoutItemClickListener layoutItemClickListener) {
        this.layoutItemClickListener = layoutItemClickListener;
    }

    /**
     * Receives the step index, 0 to 5, of the tapped icon.
     */
    public interface OnLayoutItemClickListener {
        void onLayoutItemClick(int position);
    }
}
