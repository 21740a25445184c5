/*
 * An add slot for the watch face home page: a circular icon with a delete badge that starts
 * hidden. The icon's placeholder comes from a custom watchFacesImgSrc attribute and is set as a
 * background, and setImageBitmap replaces it with a bitmap. Callers attach click listeners and
 * integer tags to the icon and the badge to tell slots apart.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.custom.CircleImageView;

public class WatchFacesHomePageImage extends LinearLayout {
    private static final String TAG = WatchFacesHomePageImage.class.getSimpleName();

    private CircleImageView iv_watch_faces_home_page_select_icon;
    private ImageView iv_watch_faces_home_page_select_del;

    public WatchFacesHomePageImage(Context context) {
        super(context);
    }

    public WatchFacesHomePageImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and reads the attributes, so the view must be
        // built this way before any setter is called.
        initView(context);
        initAttrs(attrs);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.custom_watch_faces_home_page_add, this);

        iv_watch_faces_home_page_select_icon = (CircleImageView) findViewById(R.id.iv_watch_faces_home_page_select_icon);
        iv_watch_faces_home_page_select_del = (ImageView) findViewById(R.id.iv_watch_faces_home_page_select_del);
        iv_watch_faces_home_page_select_del.setVisibility(View.GONE);
    }

    private void initAttrs(AttributeSet attrs){
        // The attribute is read by name in the res-auto namespace; -1 means it is absent, in which
        // case the icon gets no background.
        int watchFacesImgSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "watchFacesImgSrc", -1);
        if(watchFacesImgSrc != -1){
            iv_watch_faces_home_page_select_icon.setBackgroundResource(watchFacesImgSrc);
        }
    }

    public void setImageBitmap(Bitmap bitmap){
        // The background is cleared so the placeholder does not show around or behind the new
        // bitmap.
        iv_watch_faces_home_page_select_icon.setBackground(null);
        iv_watch_faces_home_page_select_icon.setImageBitmap(bitmap);
    }

    public void setDelVisibility(boolean isShow){
        // Hidden means gone here, so the badge gives up its space in the layout.
        iv_watch_faces_home_page_select_del.setVisibility(isShow?VISIBLE:GONE);
    }

    public void setDelTag(int tag){
        iv_watch_faces_home_page_select_del.setTag(tag);
    }

    public void setIconTag(int tag){
        iv_watch_faces_home_page_select_icon.setTag(tag);
    }

    public void setIconOnClickListener(OnClickListener onClickListener){
        iv_watch_faces_home_page_select_icon.setOnClickListener(onClickListener);
    }

    public void setDelOnClickListener(OnClickListener onClickListener){
        iv_watch_faces_home_page_select_del.setOnClickListener(onClickListener);
    }
}
