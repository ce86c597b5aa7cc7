// Stand-in for the media library's picker callback.
package com.jalnelix.android.lib.media.callback;

import com.jalnelix.android.lib.media.base.AssetInterface;

import java.util.List;

public interface AssetsCallback {
    void onCancel();

    void onFailed(int errorCode, String message);

    void onResult(List<AssetInterface> assets);
}
