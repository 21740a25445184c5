package cn.selnorex.appscommtool;

import android.graphics.Bitmap;

import cn.selnorex.appscommtool.mode.TimeAnalysisResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers of the camera time calibration.
 */
public class Utils {

    /** Readings further than this (degrees) from the median reading are dropped. */
    private static final double MAX_SPREAD = 6.0;

    /**
     * Keeps the readings that agree with the median reading (by minute angle) in both hands;
     * the median itself always stays, so the result is never empty for a non-empty list.
     */
    public static List<TimeAnalysisResult> findTheBestHourMinute(List<TimeAnalysisResult> results) {
        List<TimeAnalysisResult> best = new ArrayList<>();
        if (results == null || results.isEmpty()) {
            return best;
        }
        List<TimeAnalysisResult> sorted = new ArrayList<>(results);
        Collections.sort(sorted, new Comparator<TimeAnalysisResult>() {
            @Override
            public int compare(TimeAnalysisResult a, TimeAnalysisResult b) {
                return Double.compare(a.minuteAngle, b.minuteAngle);
            }
        });
        TimeAnalysisResult median = sorted.get(sorted.size() / 2);
        for (TimeAnalysisResult result : results) {
            if (angleDistance(result.minuteAngle, median.minuteAngle) <= MAX_SPREAD
                    && angleDistance(result.hourAngle, median.hourAngle) <= MAX_SPREAD) {
                best.add(result);
            }
        }
        return best;
    }

    /** Scales the bitmap by ratio and saves it as a JPEG at outPath. */
    public static void compressBitmap(float ratio, Bitmap bitmap, String outPath) throws IOException {
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    private static double angleDistance(double a, double b) {
        double d = Math.abs(a - b) % 360.0;
        return d > 180.0 ? 360.0 - d : d;
    }
}
