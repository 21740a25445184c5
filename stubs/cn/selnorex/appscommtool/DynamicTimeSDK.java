package cn.selnorex.appscommtool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.selnorex.appscommtool.interfaces.CalibrateTimeCallBack;
import cn.selnorex.appscommtool.mode.TimeAnalysisResult;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the hands of an analogue watch from a photo of its dial. Plain stand-in for the maker's
 * OpenCV analysis: the dial is taken to fill the photo, centred; each direction from the centre
 * is scored by how many dark pixels lie along it, the two best directions are the hands and the
 * one whose dark run reaches further out is the minute hand.
 */
public enum DynamicTimeSDK {
    INSTANCE;

    public static final int RESULT_HANDS = 10;
    public static final int RESULT_AT_12 = 5;
    public static final int RESULT_TOO_FEW_LINES = -6;
    public static final int RESULT_CLOSE_TO_6 = -8;

    /** Samples along each direction, between 15 % and 95 % of the dial radius. */
    private static final int SAMPLES = 60;
    /** Least share of dark samples for a direction to count as a hand. */
    private static final float MIN_HAND_SHARE = 0.3f;
    /** Directions closer than this (degrees) to the first hand belong to it. */
    private static final int SAME_HAND_SPREAD = 15;

    /**
     * The maker's SDK loads its OpenCV library here; this stand-in needs no native library.
     */
    public void initOpenCV() {
    }

    /**
     * @return 0 when the photo was analysed (the outcome goes to callBack), -1 no picture/dial,
     * -4 no hands found.
     */
    public int startDynamicTime(Context context, String jpgPath, int mode, CalibrateTimeCallBack callBack) {
        Bitmap bitmap = decode(jpgPath);
        if (bitmap == null || bitmap.getWidth() < 20 || bitmap.getHeight() < 20) {
            return -1;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;

        // dark = clearly darker than the average of the dial
        long sum = 0;
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx;
                float dy = y - cy;
                if (dx * dx + dy * dy <= radius * radius) {
                    sum += luma(pixels[y * width + x]);
                    count++;
                }
            }
        }
        float threshold = 0.6f * sum / Math.max(1, count);

        int[] darkness = new int[360];
        int[] reach = new int[360];
        for (int angle = 0; angle < 360; angle++) {
            double rad = Math.toRadians(angle);
            boolean run = true;
            for (int i = 0; i < SAMPLES; i++) {
                float r = radius * (0.15f + 0.8f * i / (SAMPLES - 1));
                // angle 0 points at 12, growing clockwise
                int x = Math.round(cx + (float) (Math.sin(rad) * r));
                int y = Math.round(cy - (float) (Math.cos(rad) * r));
                boolean dark = x >= 0 && y >= 0 && x < width && y < height && luma(pixels[y * width + x]) < threshold;
                if (dark) {
                    darkness[angle]++;
                }
                if (run && dark) {
                    reach[angle] = i + 1;
                } else {
                    run = false;
                }
            }
        }

        int first = bestAngle(darkness, reach, -1);
        if (darkness[first] == 0) {
            return -4;
        }
        if (darkness[first] < SAMPLES * MIN_HAND_SHARE) {
            callBack.onResult(RESULT_TOO_FEW_LINES, new Object[0]);
            return 0;
        }
        int second = bestAngle(darkness, reach, first);
        // a weak second direction means both hands lie on top of each other
        if (second < 0 || darkness[second] < SAMPLES * MIN_HAND_SHARE) {
            second = first;
        }
        int minute = reach[first] >= reach[second] ? first : second;
        int hour = minute == first ? second : first;
        double minuteAngle = middleOfPeak(darkness, minute);
        double hourAngle = middleOfPeak(darkness, hour);

        if (angleDistance(minute, 0) <= 3 && angleDistance(hour, 0) <= 3) {
            callBack.onResult(RESULT_AT_12, new Object[0]);
        } else if (angleDistance(minute, 180) <= SAME_HAND_SPREAD && angleDistance(hour, 180) <= SAME_HAND_SPREAD) {
            callBack.onResult(RESULT_CLOSE_TO_6, new Object[0]);
        } else {
            // turning each hand back counter-clockwise by its angle brings it to 12
            callBack.onResult(RESULT_HANDS, new Object[]{new TimeAnalysisResult(false, hourAngle, false, minuteAngle)});
        }
        return 0;
    }

    private static Bitmap decode(String path) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do with the photo
                }
            }
        }
    }

    /** The darkest direction (longest dark run on ties), skipping those near exclude. */
    private static int bestAngle(int[] darkness, int[] reach, int exclude) {
        int best = -1;
        for (int angle = 0; angle < 360; angle++) {
            if (exclude >= 0 && angleDistance(angle, exclude) <= SAME_HAND_SPREAD) {
                continue;
            }
            if (best < 0 || darkness[angle] > darkness[best]
                    || (darkness[angle] == darkness[best] && reach[angle] > reach[best])) {
                best = angle;
            }
        }
        return best;
    }

    /** A hand is a few degrees wide: the middle of the directions as dark as its best one. */
    private static double middleOfPeak(int[] darkness, int peak) {
        double offsetSum = 0;
        int n = 0;
        for (int offset = -SAME_HAND_SPREAD; offset <= SAME_HAND_SPREAD; offset++) {
            if (darkness[(peak + offset + 360) % 360] == darkness[peak]) {
                offsetSum += offset;
                n++;
            }
        }
        return (peak + offsetSum / n + 360) % 360;
    }

    private static int angleDistance(int a, int b) {
        int d = Math.abs(a - b) % 360;
        return d > 180 ? 360 - d : d;
    }

    private static int luma(int color) {
        return (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
    }
}
