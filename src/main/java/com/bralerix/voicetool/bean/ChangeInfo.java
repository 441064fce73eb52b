package com.bralerix.voicetool.bean;

/**
 * A converted recording: its file name and full path.
 */
public class ChangeInfo {
    private final String wallName;
    private final String picUrl;

    public ChangeInfo(String wallName, String picUrl) {
        this.wallName = wallName;
        this.picUrl = picUrl;
    }

    public String getWallName() {
        return wallName;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
