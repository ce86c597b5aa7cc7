// Stand-in for the media library's asset type: one picked photo or video.
package com.jalnelix.android.lib.media.base;

public interface AssetInterface {
}
