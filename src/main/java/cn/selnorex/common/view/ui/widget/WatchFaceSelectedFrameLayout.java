/*
 * One watch face slot: a Fresco image with a delete icon and a selected mark stacked over it. The
 * image loads either from a file path, with Fresco's caches cleared for that URI first, or from a
 * drawable resource id. The selected mark's tag holds the boolean set by setSelectedImageResource,
 * which getImageViewVisibility reads back. The delete icon's tag holds a caller integer, and a tap
 * on that icon goes to the registered listener with the view, so the caller can read the tag.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.presenter.util.LogUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class WatchFaceSelectedFrameLayout extends FrameLayout implements View.OnClickListener {
    private Context context;
    ImageView iv_watch_faces_home_page_select_del,iv_watch_faces_home_page_selected;
    SimpleDraweeView sdv_watch_faces_home_page_select;

    public WatchFaceSelectedFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public WatchFaceSelectedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        View.inflate(context, R.layout.wg_watch_face_selected_item, this);
        sdv_watch_faces_home_page_select = (SimpleDraweeView) findViewById(R.id.sdv_watch_faces_home_page_select);
        iv_watch_faces_home_page_select_del = (ImageView) findViewById(R.id.iv_watch_faces_home_page_select_del);
        iv_watch_faces_home_page_selected = (ImageView) findViewById(R.id.iv_watch_faces_home_page_selected);

        iv_watch_faces_home_page_select_del.setImageResource(R.mipmap.setting_watch_faces_home_page_del);
        iv_watch_faces_home_page_select_del.setOnClickListener(this);
        iv_watch_faces_home_page_selected.setOnClickListener(this);
        // Both overlays start invisible but still take up space, and stay that way until
        // setImageViewVisibility shows them.
        iv_watch_faces_home_page_select_del.setVisibility(View.INVISIBLE);
        iv_watch_faces_home_page_selected.setVisibility(View.INVISIBLE);
    }

    public void setCircleImageBitmap(String path) {
        LogUtil.i("SettingWatchFacesHomePageUI","最终显示的图片:"+path);
        Uri uri = Uri.parse("file://" + path);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Cached copies for this URI are evicted so that a file rewritten under the same path
        // shows its new content instead of an image decoded earlier.
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);
        sdv_watch_faces_home_page_select.setImageURI(uri);
    }

    public void setCircleImageBitmap(int id) {
        // Builds a controller for a res URI from the resource id. Passing the old controller lets
        // Fresco reuse it, and tap-to-retry lets a failed load be retried with a tap.
        DraweeController circleImageController = Fresco.newDraweeControllerBuilder()
                .setUri("res:///" + id)
                .setTapToRetryEnabled(true)
                .setOldController(sdv_watch_faces_home_page_select.getController())
                .build();
        sdv_watch_faces_home_page_select.setController(circleImageController);
    }

    /**
     * Builds a request that decodes the resource at the target view's current width and height,
     * and keeps the view's old controller for reuse.
     */
    private DraweeController getDraweeController(DraweeView targetView, int id) {
        Uri uri = Uri.parse("res:///" + id);
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(
                                targetView.getWidth(),
                                targetView.getHeight()))
                        .build();
        DraweeController controller =
                ((PipelineDraweeControllerBuilder)
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(targetView.getController()))
                        .setImageRequest(request)
                        .setCallerContext(uri)
                        .build();
        return controller;
    }

    public void setSelectedImageResource(boolean isSelected){
        // The tag records the flag even when the mark is hidden, because getImageViewVisibility
        // reads it later.
        iv_watch_faces_home_page_selected.setTag(isSelected);
        if(isSelected){
            iv_watch_faces_home_page_selected.setImageResource(R.mipmap.setting_watch_faces_select);
        }else{
            // Only the false case changes visibility; passing true sets the image but leaves the
            // current visibility as it was.
            iv_watch_faces_home_page_selected.setVisibility(View.GONE);
        }
    }

    public void setEmptyResource(){
        iv_watch_faces_home_page_select_del.setVisibility(View.GONE);
        iv_watch_faces_home_page_selected.setVisibility(View.GONE);
        // Clears the image and shows the placeholder drawable as the background instead.
        sdv_watch_faces_home_page_select.setImageBitmap(null);
        sdv_watch_faces_home_page_select.setBackgroundResource(R.mipmap.avatar_status_no_select);
    }

    public boolean getImageViewVisibility(){
        // The tag must be set by setSelectedImageResource first, because an unset tag is null and
        // the cast to boolean throws.
        return (boolean) iv_watch_faces_home_page_selected.getTag();
    }

    public void setImageViewVisibility(boolean isVisibility){
        // Sets both overlays together. Hidden means invisible here, not gone, so their space is
        // kept. This also overrides a GONE set earlier by setSelectedImageResource or
        // setEmptyResource.
        iv_watch_faces_home_page_select_del.setVisibility(isVisibility?View.VISIBLE:View.INVISIBLE);
        iv_watch_faces_home_page_selected.setVisibility(isVisibility?View.VISIBLE:View.INVISIBLE);
    }

    public void setImageDelTag(int tag){
        iv_watch_faces_home_page_select_del.setTag(tag);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the selected mark also arrive here but match no case, so only the delete icon
        // reaches the listener.
        switch (v.getId()){
            case R.id.iv_watch_faces_home_page_select_del:{
                if(null!=onWatchListener){
                    onWatchListener.onWatchFaceSelectedDelImageIcon(v);
                }
            }
            break;
        }
    }

    private OnWatchFaceSelectedViewListener onWatchListener;
    public void setOnWatchFaceSelectedViewListener(OnWatchFaceSelectedViewListener onWatchListener){
        this.onWatchListener = onWatchListener;
    }

    public interface OnWatchFaceSelectedViewListener{
        void onWatchFaceSelectedDelImageIcon(View view);
    }
}
