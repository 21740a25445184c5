/*
 * Stand-in for Baidu Map SDK's BitmapDescriptorFactory (Baidu's map SDK is not served by the
 * registry).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
