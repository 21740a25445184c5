/*
 * Stand-in for Baidu Map SDK's BaiduMap (Baidu's map SDK is not served by the registry): the
 * state of one MapView (centre, zoom, map type, overlays) and its callbacks.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<OverlayOptions> overlays = new ArrayList<>();
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12f;
    int mapType = MAP_TYPE_NORMAL;
    private boolean compassEnabled = true;
    private boolean myLocationEnabled;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCompassEnable(boolean enable) {
        compassEnabled = enable;
    }

    public void setMyLocationEnabled(boolean enable) {
        myLocationEnabled = enable;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded();
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            // Baidu's zoom range
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        mapView.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        mapView.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        if (options == null) {
            return;
        }
        overlays.add(options);
        mapView.invalidate();
    }

    /** Renders the map as it is drawn now and hands the picture over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(mapView.render());
            }
        });
    }

    /** Called by MapView once it has a size. */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                postLoaded();
            }
        }
    }

    private void postLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }
}
