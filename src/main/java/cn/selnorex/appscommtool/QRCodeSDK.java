package cn.selnorex.appscommtool;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * The camera of the QR-code scan: opens the back camera onto the preview surface and hands single
 * preview frames (NV21) to the decoder (CaptureActivityHandler).
 */
public enum QRCodeSDK {
    INSTANCE;

    private Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;

    public void initContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts from a closed camera, so a camera a previous screen left open is let go.
     */
    public void initCamera() {
        closeDriver();
    }

    /**
     * Opens the camera and starts its preview on the holder's surface; false when the camera
     * can't be had (no camera, no permission, in use).
     */
    public synchronized boolean openDriver(SurfaceHolder holder) {
        try {
            if (mCamera == null) {
                mCamera = Camera.open();
                if (mCamera == null) {
                    return false;
                }
            }
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mPreviewing = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeDriver();
            return false;
        }
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            if (mPreviewing) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
    }

    /**
     * Asks for the next preview frame; it arrives at handler as message what with arg1 width,
     * arg2 height and obj the NV21 bytes. A null handler stops a pending request.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        if (handler == null) {
            mCamera.setOneShotPreviewCallback(null);
            return;
        }
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }
}
