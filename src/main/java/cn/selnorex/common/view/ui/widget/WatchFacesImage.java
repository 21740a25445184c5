/*
 * A compound view that stacks an icon image and a selection-mark image. The attribute constructor
 * inflates the layout, binds both images and applies an optional icon from the custom
 * watchFacesImgSrc attribute. setChecked swaps the mark drawable and setImage replaces the icon.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;

public class WatchFacesImage extends LinearLayout {
    private static final Class TAG = WatchFacesImage.class;

    private ImageView iv_watch_faces_icon;
    private ImageView iv_watch_faces_enabled;

    public WatchFacesImage(Context context) {
        super(context);
    }

    public WatchFacesImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run after initView, since it writes to the icon image that initView looks
        // up.
        initView(context);
        initAttrs(attrs);
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.custom_watch_faces_img, this);
        iv_watch_faces_icon = (ImageView) findViewById(R.id.iv_watch_faces_icon);
        iv_watch_faces_enabled = (ImageView) findViewById(R.id.iv_watch_faces_enabled);
    }

    /**
     * 初始化属性
     */

    private void initAttrs(AttributeSet attrs) {
        // -1 is the fallback when the attribute is absent, so the icon keeps whatever the layout
        // gives it.
        int srcId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "watchFacesImgSrc", -1);
        if (srcId != -1) {
            iv_watch_faces_icon.setBackgroundResource(srcId);
        }
    }

    public void setChecked(boolean isCheck) {
        iv_watch_faces_enabled.setBackgroundResource(isCheck ? R.mipmap.setting_watch_faces_select : R.mipmap.setting_watch_faces_no_select);
    }

    public void setImage(int imgID) {
        // Ids of zero or below are ignored, leaving the current icon in place.
        if (imgID > 0) {
            iv_watch_faces_icon.setBackgroundResource(imgID);
        }
    }
}
