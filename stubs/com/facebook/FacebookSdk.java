package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's start-up call. Sign-in is a service that is not rebuilt here, so
 * starting the SDK has nothing to set up and talks to no server.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
