/*
 * Stand-in for Baidu Location SDK's BDAbstractLocationListener (Baidu's location SDK is not
 * served by the registry).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
