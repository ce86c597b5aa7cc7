/*
 * Shows the screen reached once a saying is finished, with share, done and "more" actions driven
 * by values read from the launch params. Every way out of the screen goes through
 * finishWithRefresh, which posts "back_user_list_refresh" before finishing. Lifecycle,
 * activity-start, base-context and theme calls are also passed to a PluginPresenter, and starts
 * and finishes are recorded in ActivityStore. initViews must run before initDataAndListeners,
 * because the listeners are attached to the buttons that initViews looks up.
 */
package com.jalnelix.android.wdb.backuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommonFeedViewHolder;

public class BackUserSuccessActivity extends DefaultActivity {
    private TextView shareButton;
    private TextView finishButton;
    /**
     * Built during field initialisation, so it already exists when attachBaseContext and setTheme
     * call into it, which happens before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private TextView moreButton;
    private String shopId;
    private String shareUrl;
    private String shareImg;
    private String shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter's onCreate runs before super.onCreate, so the presenter is set up before
        // the base activity does its own creation.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_backuser_finish_activity);
        initViews();
        initDataAndListeners();
    }

    private void initViews() {
        shareButton = findViewById(R.id.wdb_share_btn);
        finishButton = findViewById(R.id.wdb_finish_btn);
        moreButton = findViewById(R.id.more_btn);

        CommonTitlebar commonTitlebar = findView(R.id.titlebar);
        commonTitlebar.setOnBackClickListener(new CommonTitlebar.OnBackClickListener() {
            @Override
            public void onBackClick(View backView) {
                finishWithRefresh();
            }
        });
    }

    private void initDataAndListeners() {
        // Without params all four fields stay null.
        if (mParams!=null){
            shareUrl = mParams.get("shareUrl");
            shopId = mParams.get("shopId");
            shareImg = mParams.get("shareImg");
            shareContent = mParams.get("shareContent");
        }

        // The fallback applies when shareImg is null or empty, so the share call always gets an
        // image value.
        if(TextUtils.isEmpty(shareImg)){
            shareImg = "https://si.geilicdn.com/hz_img_0a80000001614f5a6c030a026860_150_150_unadjust.png";
        }


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a share URL the click does nothing, and no tracking event is sent
                // either.
                if(TextUtils.isEmpty(shareUrl))
                    return ;
                Map<String, String> params = new HashMap<>(1);
                // String.valueOf turns a null shopId into the text "null", so the event still
                // carries the key.
                params.put("shopId", String.valueOf(shopId));
                WDUT.trackClickEvent("shop_back_word",params);
                // The title passed here is fixed text, while the description, image and link come
                // from the params. shareUrl is known to be non-empty at this point, so appending
                // "" leaves it unchanged.
                CommonFeedViewHolder.shareLink(v.getContext(),
                        "我是资深回头客，我为店主代言",
                        shareContent,
                        shareImg,
                        shareUrl + "",
                        shareResultListener);
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithRefresh();
            }
        });


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a shopId there is nothing to route to, so the screen simply closes.
                // Otherwise the same map is used both for tracking and as the route params, and
                // the screen is then closed.
                if(TextUtils.isEmpty(shopId)){
                    finishWithRefresh();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("shopId", String.valueOf(shopId));
                WDUT.commitClickEvent("shop_back_more_saying", map);
                WDBRoute.backUserListTop(BackUserSuccessActivity.this,map);
                finishWithRefresh();

            }
        });
    }

    /**
     * Shared by the title-bar back button, the finish button, the more button and the share click.
     * The broadcast is posted before finish(), so listeners get it even though this activity is
     * going away.
     */
    private void finishWithRefresh() {
        WDMessager.getInstance().post("back_user_list_refresh");
        finish();
    }

    /**
     * Only onShareClick acts: the screen closes as soon as a channel is picked. Error, complete
     * and cancel are empty, so the outcome of the share changes nothing here.
     */
    private WDBShareManager.ShareResultListener shareResultListener = new WDBShareManager.ShareLifeListener() {

        @Override
        public void onShareClick(int channel) {
            finishWithRefresh();
        }

        @Override
        public void onShareError(int channel, Map<String, Object> result, String msg) {

        }

        @Override
        public void onShareComplete(int channel,
                                    Map<String, Object> result) {

        }


        @Override
        public void onShareCancel(int channel, Map<String, Object> result) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        // Appending "" gives the text "null" when no shopId was passed.
        map.put("shopId", shopId + "");
        WDUT.updatePageProperties(map);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the framework starts it, and the start is then
        // recorded in ActivityStore.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode,
                                         Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the presenter, so every resource and service lookup from
        // this activity goes through the returned context.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityStore is told only after super.finish() has marked the activity as finishing.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A theme of 0 from the presenter means it has no mapping, so the requested resid is kept.
        // For example, getTheme(5) returning 0 applies 5, while returning 7 applies 7.
        final int theme = pluginPresenter.getTheme(resid);
        super.setTheme(theme != 0 ? theme : resid);
    }
}
