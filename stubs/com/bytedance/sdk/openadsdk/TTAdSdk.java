// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** The SDK answers later on the main thread, as the real one does. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
