// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request succeeds: its ads are handed over later on the main thread.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Only the slot's ad count is used and onError is never called, whereas the real SDK fetches
     * ads over the network for the slot's code id and sizes and can report a failure through
     * onError.
     */
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
