/*
 * Stand-in for Baidu Map SDK's MapView (Baidu's map SDK is not served by the registry): a plain
 * View with no map tiles that draws its BaiduMap's overlays in Web-Mercator projection around
 * the map centre at the map's zoom level, on a plain background per map type.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private static String sCustomMapStylePath;
    private static boolean sMapCustomEnable;

    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Style file for the custom map look; this stand-in only keeps the path. */
    public static void setCustomMapStylePath(String path) {
        sCustomMapStylePath = path;
    }

    public static void setMapCustomEnable(boolean enable) {
        sMapCustomEnable = enable;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.overlays.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 59, 46) : Color.rgb(245, 243, 240));
        Projection projection = new Projection(map.center, map.zoom, getWidth(), getHeight());
        for (OverlayOptions overlay : map.overlays) {
            overlay.draw(getContext(), canvas, projection);
        }
    }

    /** The map as currently drawn, or null before the view has a size. */
    Bitmap render() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Web-Mercator pixels (256-pixel tiles) relative to the view centre. */
    static final class Projection {
        private final double centerX;
        private final double centerY;
        private final double worldSize;
        private final int width;
        private final int height;

        Projection(LatLng center, float zoom, int width, int height) {
            this.worldSize = 256.0 * Math.pow(2, zoom);
            this.width = width;
            this.height = height;
            this.centerX = worldX(center.longitude);
            this.centerY = worldY(center.latitude);
        }

        PointF project(LatLng latLng) {
            float x = (float) (worldX(latLng.longitude) - centerX + width / 2.0);
            float y = (float) (worldY(latLng.latitude) - centerY + height / 2.0);
            return new PointF(x, y);
        }

        private double worldX(double longitude) {
            return (longitude + 180.0) / 360.0 * worldSize;
        }

        private double worldY(double latitude) {
            double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        }
    }
}
