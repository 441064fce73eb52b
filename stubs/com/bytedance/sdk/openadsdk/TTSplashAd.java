// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A full-screen plain view that is shown for three seconds; tapping it skips it.
 */
public class TTSplashAd {
    private static final int SHOW_TIME = 3000;
    private final TextView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = TTAdSdk.plainView(context, "开屏广告\n点击跳过");
        // Any tap skips and onAdClicked is never called, unlike the real SDK, where a tap on the
        // ad body reports a click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdSdk.MAIN.removeCallbacksAndMessages(view);
                listener.onAdSkip();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        this.listener = listener;
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
        TTAdSdk.MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, view, android.os.SystemClock.uptimeMillis() + SHOW_TIME);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
