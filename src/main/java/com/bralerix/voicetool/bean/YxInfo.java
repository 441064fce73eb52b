package com.bralerix.voicetool.bean;

/**
 * A sound effect: its name and the raw resource that holds the clip.
 */
public class YxInfo {
    private final String wallName;
    private final int picUrl;

    public YxInfo(String wallName, int picUrl) {
        this.wallName = wallName;
        this.picUrl = picUrl;
    }

    public String getWallName() {
        return wallName;
    }

    public int getPicUrl() {
        return picUrl;
    }
}
