/*
 * Stand-in for Baidu Map SDK's MapStatusUpdate (Baidu's map SDK is not served by the registry):
 * a change of the map's centre or zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
