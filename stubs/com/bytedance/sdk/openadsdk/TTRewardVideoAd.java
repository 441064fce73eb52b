// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A reward video that plays no video: shown, it reports show, complete, reward and close.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        final RewardAdInteractionListener l = listener;
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
                l.onRewardVerify(true, 1, scenesName, 0, "");
            }
        });
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
