// Stand-in for the media library's asset kinds.
package com.jalnelix.android.lib.media.base;

public enum WDMediaAssetType {
    IMAGE
}
