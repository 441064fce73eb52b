package com.bralerix.voicetool.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.voicetool.VoiceActivity;
import com.bralerix.voicetool.util.DateUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Starts the ad SDK and holds what the screens share: the ad loader, the preloaded reward video
 * and the splash ad's way to the main screen.
 */
public class ADManager {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";
    private static final String REWARD_CODE_ID = "YOUR_REWARD_CODE_ID";
    /** How long the splash waits for its ad before it opens the main screen anyway. */
    private static final int SPLASH_TIMEOUT = 3500;
    private static ADManager instance;

    /** Set when the app left the foreground during the splash; the splash then goes straight on. */
    public boolean mForceGoMain;
    /** Holds the splash's time-out; the splash screen clears it when it is destroyed. */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public TTAdNative mTTAdNative;
    public TTRewardVideoAd mttRewardVideoAd;
    /** True once mttRewardVideoAd's video is cached and ready to show. */
    public boolean mIsLoaded;

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    public void initAD(Context context) {
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId(APP_ID).build());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        loadRewardVideoAd(context);
    }

    public void loadRewardVideoAd(Context context) {
        mIsLoaded = false;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(REWARD_CODE_ID).setAdCount(1).build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                mIsLoaded = true;
            }
        });
    }

    /**
     * Shows the splash ad in container, from the day date (yyyy-MM-dd) on; before it, or when the ad
     * fails, ends or does not come in time, the main screen opens.
     */
    public void loadSplash(Context context, String date, final FrameLayout container, final Activity activity) {
        if (System.currentTimeMillis() <= DateUtil.commonChangeUnixDate("yyyy-MM-dd", date) * 1000) {
            goToMainActivity(container, activity);
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMainActivity(container, activity);
            }
        }, SPLASH_TIMEOUT);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(SPLASH_CODE_ID)
                .setImageAcceptedSize(container.getResources().getDisplayMetrics().widthPixels,
                        container.getResources().getDisplayMetrics().heightPixels)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                goToMainActivity(container, activity);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mHandler.removeCallbacksAndMessages(null);
                container.removeAllViews();
                container.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        goToMainActivity(container, activity);
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity(container, activity);
                    }
                });
            }
        });
    }

    /**
     * Opens the main screen once and closes the splash.
     */
    public void goToMainActivity(FrameLayout container, Activity activity) {
        mHandler.removeCallbacksAndMessages(null);
        if (activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, VoiceActivity.class));
        container.removeAllViews();
        activity.finish();
    }
}
