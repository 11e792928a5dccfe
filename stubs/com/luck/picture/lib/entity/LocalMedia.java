// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector v3): one picked media file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public LocalMedia() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The path to use: here always the picked file's path (no crop, compress or sandbox copy). */
    public String getAvailablePath() {
        return path;
    }
}
