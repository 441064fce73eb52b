package com.bralerix.voicetool.bean;

/**
 * A converted recording: its file name and full path.
 */
public class ChangeInfo {
    private final String name;
    private final String path;

    public ChangeInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
