package com.bralerix.voicetool.bean;

/**
 * A sound effect: its name and the raw resource that holds the clip.
 */
public class YxInfo {
    private final String name;
    private final int rawId;

    public YxInfo(String name, int rawId) {
        this.name = name;
        this.rawId = rawId;
    }

    public String getName() {
        return name;
    }

    public int getRawId() {
        return rawId;
    }
}
