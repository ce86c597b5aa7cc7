// Stand-in for the media library's picker (a device UI). A create flow holds the picked photos;
// addAssets "picks" for the user: it hands back the flow's photos topped up, in name order, with
// not yet picked image files of the gallery, up to the flow's maximum. The gallery is the list a
// test set with setGallery, else the image files of the folder named by the system property
// "backuser.gallery". With nothing to hand back the picker reports onCancel. Answers arrive on
// the main thread, as they would from the picker's screen.
package com.jalnelix.android.lib.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.image.data.EditPhotoAsset;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CreativeFacade {

    public static final int DEFAULT_MAX_COUNT = 9;

    private static final CreativeFacade INSTANCE = new CreativeFacade();

    /** The settings of one create flow. */
    public static class BusinessConfig {
        int selectMode;
        WDMediaAssetType mediaAssetType = WDMediaAssetType.IMAGE;
        int maxTotalCount = DEFAULT_MAX_COUNT;
        int maxImageCount = DEFAULT_MAX_COUNT;
        String scope;

        public BusinessConfig setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public BusinessConfig setMediaAssetType(WDMediaAssetType type) {
            this.mediaAssetType = type;
            return this;
        }

        public BusinessConfig setMaxTotalCount(int count) {
            this.maxTotalCount = count;
            return this;
        }

        public BusinessConfig setMaxImageCount(int count) {
            this.maxImageCount = count;
            return this;
        }

        public BusinessConfig setScope(String scope) {
            this.scope = scope;
            return this;
        }
    }

    private BusinessConfig config = new BusinessConfig();
    private final List<EditPhotoAsset> picked = new ArrayList<>();
    private List<File> gallery;

    public static CreativeFacade getInstance() {
        return INSTANCE;
    }

    public BusinessConfig createBusinessConfig() {
        return new BusinessConfig();
    }

    /** Starts a flow with these settings; photos picked in an earlier flow are kept until finishCreateFlow. */
    public synchronized void startCreateFlow(BusinessConfig config) {
        this.config = config == null ? new BusinessConfig() : config;
    }

    /** Ends the flow: its photos and settings are dropped. */
    public synchronized void finishCreateFlow() {
        picked.clear();
        config = new BusinessConfig();
    }

    /** Drops the flow's photo at this index (the caller's grid order); out of range is ignored. */
    public synchronized void deleteAsset(int index) {
        if (index >= 0 && index < picked.size()) {
            picked.remove(index);
        }
    }

    /** Test hook: the files the picker offers (null: back to the "backuser.gallery" folder). */
    public synchronized void setGallery(List<File> files) {
        gallery = files == null ? null : new ArrayList<>(files);
    }

    public void addAssets(Context context, WDMediaAssetType type, final AssetsCallback callback) {
        final List<AssetInterface> result = new ArrayList<>();
        synchronized (this) {
            int max = Math.min(config.maxTotalCount, config.maxImageCount);
            if (max <= 0) {
                max = DEFAULT_MAX_COUNT;
            }
            for (File file : galleryFiles()) {
                if (picked.size() >= max) {
                    break;
                }
                String path = file.getAbsolutePath();
                if (!isPicked(path)) {
                    picked.add(new EditPhotoAsset(path, "", ""));
                }
            }
            result.addAll(picked);
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onResult(result);
                }
            }
        });
    }

    private boolean isPicked(String path) {
        for (EditPhotoAsset asset : picked) {
            if (path.equals(asset.getRawPath())) {
                return true;
            }
        }
        return false;
    }

    private List<File> galleryFiles() {
        if (gallery != null) {
            return gallery;
        }
        String folder = System.getProperty("backuser.gallery");
        if (folder == null || folder.length() == 0) {
            return Collections.emptyList();
        }
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> images = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                images.add(file);
            }
        }
        Collections.sort(images);
        return images;
    }
}
