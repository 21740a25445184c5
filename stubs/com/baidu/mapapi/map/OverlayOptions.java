/*
 * Stand-in for Baidu Map SDK's OverlayOptions (Baidu's map SDK is not served by the registry):
 * the description of something drawn on the map; MapView draws it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public abstract class OverlayOptions {

    /** Draws this overlay; project(LatLng) gives view pixels. */
    abstract void draw(Context context, Canvas canvas, MapView.Projection projection);
}
