/*
 * Stateless static helpers used by the feed screens. shareLink wraps a title, text, cover and url
 * into a ShareDO holding one link panel and opens the share panel through WDBShareManager.
 * formatCount turns counts into short display strings in 万. pickImages first configures a
 * CreativeFacade flow, then starts image selection and reports local file paths; the flow must be
 * configured before addAssets is called. getActivity walks context wrappers to reach the hosting
 * Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.image.data.EditPhotoAsset;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 链接分享、千 / 万的格式化、选图及获取Activity的工具方法
 */
public class CommonFeedViewHolder {
    /**
     * Fills one link panel: title, body, coverUrl and url go to its title, content, imageUrl and
     * url fields. The panel type and scene string are fixed constants.
     */
    public static void shareLink(Context context, String title, String body, String coverUrl, String url, WDBShareManager.ShareResultListener l) {
        ShareDO shareDO = new ShareDO();

        ShareLinkPanelBean panel = new ShareLinkPanelBean();
        ShareLinkPanelBean.LinkPanel content = new ShareLinkPanelBean.LinkPanel();
        content.content = body;
        content.url = url;
        content.title = title;
        content.scene = "1_2_3_4_5_6";
        content.imageUrl = coverUrl;
        panel.content = content;
        panel.panelType = 1;

        // The panel list always holds exactly one panel. The share tests read element 0 and cast
        // it to ShareLinkPanelBean.
        JSONArray panelList = new JSONArray();
        panelList.add(panel);

        shareDO.panelList = panelList;

        // With no listener, the static overload is used; otherwise the singleton's overload
        // reports the result.
        if (l == null) {
            WDBShareManager.jumpToSharePanel(context, shareDO);
        } else {
            WDBShareManager.getInstance().jumpToSharePanel(context, shareDO, l);
        }
    }

    /**
     * Passes a null listener, so the static jumpToSharePanel is used and no share result is
     * reported.
     */
    public static void shareLink(Context context, String title, String body, String coverUrl, String url) {
        shareLink(context, title, body, coverUrl, url, null);
    }

    /**
     * Returns "" for zero, so callers show nothing. Below 10000, a negative value included, the
     * digits are shown as they are. 30500 gives "3万" because a remainder under 1000 is dropped.
     * 35600 gives 35600/1000 = 35, then 35 / 10 = "3.5万".
     */
    public static String formatCount(long count) {
        if (count == 0) {
            return "";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        // For 1000000: 1000000 % 10000 = 0, which is under 1000, so the result is "100万" with no
        // decimal.
        if (count%10000 < 1000) {
            return count/10000 + "万";
        }
        // For 123456: 123456 % 10000 = 3456, which is not under 1000. Then 123456 / 1000 = 123 in
        // long division, times 1.0 gives 123.0, and dividing by 10 gives "12.3万". The integer step
        // truncates and never rounds, so 129999 gives "12.9万".
        return count/1000 * 1.0 / 10 + "万";
    }

    public interface ImagePickCallback {
        void onImagesPicked(List<String> paths);
    }

    /**
     * maxCount is the cap for a single pick. The paths reach the caller only through callback,
     * after the user confirms a selection.
     */
    public static void pickImages(Context context, int maxCount, final ImagePickCallback callback) {
        CreativeFacade creativeFacade = CreativeFacade.getInstance();

        // The flow is configured before addAssets starts it. maxCount limits both the total count
        // and the image count.
        creativeFacade.startCreateFlow(creativeFacade.createBusinessConfig().setSelectMode(2)
                .setMediaAssetType(WDMediaAssetType.IMAGE).setMaxTotalCount(maxCount)
                .setMaxImageCount(maxCount).setScope("backuser"));

        creativeFacade.addAssets(context, WDMediaAssetType.IMAGE, new AssetsCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }

            @Override
            public void onResult(List<AssetInterface> list) {
                // A new list is made for each result, so every callback gets its own paths, in the
                // order the assets came back.
                List<String> selectedImages = new ArrayList<>();
                for (AssetInterface assetInterface : list) {
                    // Every returned asset is cast to EditPhotoAsset; any other type throws
                    // ClassCastException.
                    EditPhotoAsset asset = (EditPhotoAsset) assetInterface;
                    // Path priority is edited file, then crop, then raw. An asset with none of
                    // these is skipped.
                    if (!TextUtils.isEmpty(asset.getNewLocalPath())) {
                        selectedImages.add(asset.getNewLocalPath());
                    } else if(!TextUtils.isEmpty(asset.getCropPath())) {
                        selectedImages.add(asset.getCropPath());
                    } else if(!TextUtils.isEmpty(asset.getRawPath())){
                        selectedImages.add(asset.getRawPath());
                    }
                }
                // The callback runs only when at least one path was found. Cancel and failure stay
                // silent.
                if (selectedImages.size() > 0) {
                    // A null callback is allowed; the picked paths are then dropped.
                    if (callback != null) {
                        callback.onImagesPicked(selectedImages);
                    }
                }
            }
        });
    }

    /**
     * Goes through the view's context, so a view inflated with a wrapped context still reaches its
     * Activity.
     */
    public static Activity getActivity(View view) {
        return getActivity(view.getContext());
    }

    /**
     * Unwraps base contexts until an Activity is found, and returns null if the chain ends without
     * one.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            // An Activity is itself a ContextWrapper, so this check inside the loop catches it
            // before any further unwrapping.
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

}
