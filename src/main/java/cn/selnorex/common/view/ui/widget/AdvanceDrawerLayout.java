package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen's DrawerLayout. For a side set up with setViewScale / setViewElevation /
 * useCustomBehavior, opening its drawer pushes the content (child 0) aside with the drawer instead
 * of covering it with a scrim, scaling the content down to the given scale and raising it to the
 * given elevation as the drawer slides in. Gravities may be START/END; they are resolved against
 * the layout direction (mirrored for RTL).
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    private final Map<Integer, Setting> mSettings = new HashMap<>();

    public AdvanceDrawerLayout(Context context) {
        this(context, null);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                updateContent(drawerView, slideOffset);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                updateContent(drawerView, 0f);
            }
        });
    }

    /**
     * Content scale when the drawer at gravity is fully open (e.g. 0.88).
     */
    public void setViewScale(int gravity, float scale) {
        Setting setting = settingFor(gravity);
        setting.scale = scale;
    }

    /**
     * Content elevation in px when the drawer at gravity is fully open.
     */
    public void setViewElevation(int gravity, float elevation) {
        Setting setting = settingFor(gravity);
        setting.elevation = elevation;
    }

    /**
     * The drawer at gravity pushes the content aside without scaling it.
     */
    public void useCustomBehavior(int gravity) {
        settingFor(gravity);
    }

    private Setting settingFor(int gravity) {
        Setting setting = mSettings.get(gravity);
        if (setting == null) {
            setting = new Setting();
            mSettings.put(gravity, setting);
        }
        // the content moves with the drawer, so it is not dimmed
        setScrimColor(Color.TRANSPARENT);
        return setting;
    }

    private int absoluteGravity(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private Setting settingForDrawer(View drawerView) {
        int drawerGravity = absoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity);
        for (Map.Entry<Integer, Setting> entry : mSettings.entrySet()) {
            if (absoluteGravity(entry.getKey()) == drawerGravity) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void updateContent(View drawerView, float slideOffset) {
        if (drawerView == null || getChildCount() == 0 || drawerView == getChildAt(0)) {
            return;
        }
        Setting setting = settingForDrawer(drawerView);
        if (setting == null) {
            return;
        }
        View content = getChildAt(0);
        boolean fromLeft = absoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity) == Gravity.LEFT;
        float scale = 1f - (1f - setting.scale) * slideOffset;
        content.setPivotX(fromLeft ? 0 : content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scale);
        content.setScaleY(scale);
        float shift = drawerView.getWidth() * slideOffset;
        content.setTranslationX(fromLeft ? shift : -shift);
        ViewCompat.setElevation(content, setting.elevation * slideOffset);
    }

    private static class Setting {
        float scale = 1f;
        float elevation;
    }
}
