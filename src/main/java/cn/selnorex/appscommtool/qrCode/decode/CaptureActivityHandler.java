/*
 * Finds a QR code in camera preview frames by passing messages between two handlers: this one on
 * the main looper asks QRCodeSDK for one frame, which goes to a decode thread that runs zxing on
 * it and posts DECODE_SUCCEEDED or DECODE_FAILED back. A failure asks for the next frame, so
 * frames are taken one at a time; a success pauses the loop until restartPreviewAndDecode is
 * called. mState gates the loop, and DONE, set by quitSynchronously, makes late results be
 * dropped.
 */
package cn.selnorex.appscommtool.qrCode.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.selnorex.appscommtool.QRCodeSDK;
import cn.selnorex.appscommtool.interfaces.DecodeCallBack;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Drives the scan on the main thread: asks QRCodeSDK for a preview frame, has a decode thread
 * look for a QR code in it with zxing, asks for the next frame until one decodes, then gives the
 * text to the DecodeCallBack.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes to the decode thread carrying arg1 width, arg2 height and obj the NV21 bytes;
     * the other two come back to the main handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    /**
     * PREVIEW means a frame request is out, SUCCESS that the loop is paused after a decode, DONE
     * that scanning has stopped.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final DecodeCallBack mCallBack;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private State mState;

    public CaptureActivityHandler(DecodeCallBack callBack) {
        super(Looper.getMainLooper());
        mCallBack = callBack;
        mDecodeThread = new HandlerThread("QRCodeDecode");
        mDecodeThread.start();
        mDecodeHandler = new DecodeHandler(mDecodeThread.getLooper());
        // Starting in SUCCESS is what lets restartPreviewAndDecode, which acts only from SUCCESS,
        // send the first frame request.
        mState = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                if (mState == State.DONE) {
                    return;
                }
                // No frame is requested here, so scanning stays paused until
                // restartPreviewAndDecode.
                mState = State.SUCCESS;
                mCallBack.handleDecode((String) msg.obj);
                break;
            case DECODE_FAILED:
                if (mState == State.DONE) {
                    return;
                }
                mState = State.PREVIEW;
                // If the camera has been closed in the meantime, requestPreviewFrame does nothing
                // and the loop ends.
                QRCodeSDK.INSTANCE.requestPreviewFrame(mDecodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops scanning and waits (at most 500 ms) for the decode thread to end.
     */
    public void quitSynchronously() {
        // DONE is set first so that results the decode thread posts during the join are ignored by
        // handleMessage.
        mState = State.DONE;
        QRCodeSDK.INSTANCE.requestPreviewFrame(null, DECODE);
        mDecodeThread.quit();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // keep going: the thread has been told to quit
        }
        // Drops results already queued, so the callback is not reached after this returns.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * After a result, asks for frames again.
     */
    public void restartPreviewAndDecode() {
        // From PREVIEW nothing is sent, so a second call cannot start a second frame request.
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            QRCodeSDK.INSTANCE.requestPreviewFrame(mDecodeHandler, DECODE);
        }
    }

    /**
     * Runs on the decode thread.
     */
    private final class DecodeHandler extends Handler {

        private final QRCodeReader mReader = new QRCodeReader();
        private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

        DecodeHandler(Looper looper) {
            super(looper);
            mHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != DECODE) {
                return;
            }
            String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            // The result goes to the callback's handler when it has one, else to this handler;
            // that handler must understand these codes.
            Handler target = mCallBack.getCaptureActivityHandler();
            if (target == null) {
                target = CaptureActivityHandler.this;
            }
            if (text != null) {
                Message.obtain(target, DECODE_SUCCEEDED, text).sendToTarget();
            } else {
                Message.obtain(target, DECODE_FAILED).sendToTarget();
            }
        }

        private String decode(byte[] data, int width, int height) {
            // The Y plane of NV21 takes the first width*height bytes, so a 640x480 frame needs at
            // least 307200 bytes.
            if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
                return null;
            }
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            try {
                Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                // The reader is reset after every frame, found or not.
                mReader.reset();
            }
        }
    }
}
