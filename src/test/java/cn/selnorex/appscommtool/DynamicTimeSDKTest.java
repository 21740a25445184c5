package cn.selnorex.appscommtool;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.selnorex.appscommtool.interfaces.CalibrateTimeCallBack;
import cn.selnorex.appscommtool.mode.TimeAnalysisResult;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * Camera time calibration: the hands of a drawn dial (hour at 3 o'clock, minute at 8 o'clock)
 * are read from its photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicTimeSDKTest {

    @Test
    public void handsAreReadFromTheDialPhoto() throws Exception {
        Bitmap dial = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dial);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        // hour hand to 90 degrees (3 o'clock), short
        canvas.drawLine(150, 150, 150 + 80, 150, paint);
        // minute hand to 240 degrees (8 o'clock), long
        double rad = Math.toRadians(240);
        canvas.drawLine(150, 150, (float) (150 + Math.sin(rad) * 135), (float) (150 - Math.cos(rad) * 135), paint);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dial.jpg");
        Utils.compressBitmap(1.0f, dial, photo.getPath());

        final Object[] result = new Object[2];
        DynamicTimeSDK.INSTANCE.initOpenCV();
        int code = DynamicTimeSDK.INSTANCE.startDynamicTime(RuntimeEnvironment.getApplication(), photo.getPath(), 0,
                new CalibrateTimeCallBack() {
                    @Override
                    public void onResult(int code, Object[] args) {
                        result[0] = code;
                        result[1] = args.length > 0 ? args[0] : null;
                    }
                });

        assertEquals(0, code);
        assertEquals(10, result[0]);
        TimeAnalysisResult hands = (TimeAnalysisResult) result[1];
        assertEquals(90.0, hands.hourAngle, 3.0);
        assertEquals(240.0, hands.minuteAngle, 3.0);
    }
}
