/*
 * Stand-in for Baidu Map SDK's MarkerOptions (Baidu's map SDK is not served by the registry):
 * an icon placed at a position, anchored at a fraction of its size.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    @Override
    void draw(Context context, Canvas canvas, MapView.Projection projection) {
        if (position == null || icon == null) {
            return;
        }
        Bitmap bitmap = icon.getBitmap(context);
        if (bitmap == null) {
            return;
        }
        PointF point = projection.project(position);
        canvas.drawBitmap(bitmap, point.x - anchorX * bitmap.getWidth(), point.y - anchorY * bitmap.getHeight(), null);
    }
}
