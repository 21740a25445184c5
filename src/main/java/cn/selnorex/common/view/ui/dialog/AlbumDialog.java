/*
 * Inflates a choice dialog with album, camera and cancel entries, sends album and camera taps to
 * an OnDialogStatusClickListener and then dismisses, while cancel only dismisses. getInstance and
 * onDestroy share the static dialog field: creation fills it, and destruction clears it only when
 * the destroyed object is the stored one, so an older instance cannot wipe a newer one.
 */
package cn.selnorex.common.view.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.R;

/**
 * Offers album, camera or cancel. getInstance hands out one shared instance until that instance is
 * destroyed, so a listener set by one caller stays in place until another replaces it.
 */
public class AlbumDialog extends BaseDialogFragment{
    /**
     * Read and written by getInstance and onDestroy; null means the next getInstance call builds a
     * new dialog.
     */
    protected static AlbumDialog dialog;
    /**
     * Package-visible and kept across shows; while it is null, album and camera taps do nothing,
     * not even dismiss.
     */
    OnDialogStatusClickListener listener;
    /**
     * Double-checked lazy creation. Every caller gets the same dialog object until it is destroyed.
     */
    public static AlbumDialog getInstance() {
        if (dialog == null) {
            synchronized (AlbumDialog.class) {
                if (dialog == null) {
                    dialog = new AlbumDialog();
                }
            }
        }
        return dialog;
    }

    /**
     * The style is set in the constructor so it is in place before the framework builds the dialog
     * window.
     */
    public AlbumDialog(){
        //设置样式
        setStyle(STYLE_NORMAL, R.style.AlbumDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
      // Inflated with a null parent, so no container layout params are applied to the root view.
      View layout=inflater.inflate(R.layout.dialog_album_layout,null);
        TextView tv_album= (TextView) layout.findViewById(R.id.tv_dialog_album);
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAlbumStatusClick();
                    dismiss();
                }
            }
        });

        TextView tv_camera= (TextView) layout.findViewById(R.id.tv_dialog_camera);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCameraStatusClick();
                    dismiss();
                }
            }
        });

        TextView tv_cancle= (TextView) layout.findViewById(R.id.tv_dialog_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
       return layout;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares identity, so destroying an instance other than the stored one leaves the shared
        // reference alone.
        if (dialog == this) {
            dialog = null;
        }
    }

    public void setOnDialogStatusClickListener(OnDialogStatusClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogStatusClickListener {
        void onAlbumStatusClick();
        void onCameraStatusClick();
    }

}
