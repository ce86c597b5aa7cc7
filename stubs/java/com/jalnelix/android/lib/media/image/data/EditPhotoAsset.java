// Stand-in for the media library's photo asset: the local paths of the original, cropped and
// edited file (empty when that step did not happen).
package com.jalnelix.android.lib.media.image.data;

import com.jalnelix.android.lib.media.base.AssetInterface;

public class EditPhotoAsset implements AssetInterface {

    private final String rawPath;
    private final String cropPath;
    private final String newLocalPath;

    public EditPhotoAsset(String rawPath, String cropPath, String newLocalPath) {
        this.rawPath = rawPath == null ? "" : rawPath;
        this.cropPath = cropPath == null ? "" : cropPath;
        this.newLocalPath = newLocalPath == null ? "" : newLocalPath;
    }

    public String getRawPath() {
        return rawPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public String getNewLocalPath() {
        return newLocalPath;
    }
}
