/*
 * Carries a gallery file path and a checked flag between screens; being Serializable, it can
 * travel in Intent extras and bundles.
 */
package com.unicom.unicomdangjian.cordovaplugin.imgselect;

import java.io.Serializable;

/** One image of the device's gallery and whether the user checked it. */
public class ImageModel implements Serializable {

    private final String path;
    /**
     * Starts false; only setIsChecked changes it.
     */
    private boolean isChecked;

    public ImageModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "ImageModel{path=" + path + ", isChecked=" + isChecked + "}";
    }
}
