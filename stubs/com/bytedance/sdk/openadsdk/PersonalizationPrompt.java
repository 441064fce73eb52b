// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

/** The entry that leads to the ad personalisation settings. */
public class PersonalizationPrompt {
    public String getName() {
        return "个性化广告设置";
    }
}
