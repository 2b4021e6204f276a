// Stand-in for the PhotoSelector library (com.photoselector), which can't be had here: one picked
// photo, known by the path of its file on this device. PhotoSelectorActivity answers a list of
// these as the Serializable extra "photos".
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originalPath;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
