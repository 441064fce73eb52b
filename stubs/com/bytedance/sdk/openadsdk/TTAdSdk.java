// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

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

    /** An ad's plain view: white text on blue. */
    static TextView plainView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#3F51B5"));
        return view;
    }
}
