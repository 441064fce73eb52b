// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

/** What an ad offers the user for closing it. */
public class DislikeInfo {
    private final List<FilterWord> filterWords = Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复"));

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return null;
    }
}
