// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

/** A reason the user can give for not wanting an ad. */
public class FilterWord {
    private final String name;

    FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
