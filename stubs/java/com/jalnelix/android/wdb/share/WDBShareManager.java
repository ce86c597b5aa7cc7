// Stand-in for the app's share library. There is no share panel: the ShareDO handed in is
// recorded (getLastShareDO, for tests), and a listener is answered, on the main thread, as if
// the user picked channel 1 and the share went through: onShareClick(1), then onShareComplete.
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.wdb.share.bean.ShareDO;

import java.util.HashMap;
import java.util.Map;

public class WDBShareManager {

    /** The channel the stand-in "picks". */
    public static final int CHANNEL = 1;

    private static final WDBShareManager INSTANCE = new WDBShareManager();

    private static volatile ShareDO lastShareDO;

    public interface ShareResultListener {
        void onShareClick(int channel);

        void onShareError(int channel, Map<String, Object> result, String message);

        void onShareComplete(int channel, Map<String, Object> result);

        void onShareCancel(int channel, Map<String, Object> result);
    }

    /** A listener bound to the sharing page's lifetime; here the same callbacks. */
    public interface ShareLifeListener extends ShareResultListener {
    }

    public static WDBShareManager getInstance() {
        return INSTANCE;
    }

    public static void jumpToSharePanel(Context context, ShareDO shareDO) {
        lastShareDO = shareDO;
    }

    public void jumpToSharePanel(Context context, ShareDO shareDO, final ShareResultListener listener) {
        lastShareDO = shareDO;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShareClick(CHANNEL);
                listener.onShareComplete(CHANNEL, new HashMap<String, Object>());
            }
        });
    }

    /** The ShareDO of the last jumpToSharePanel call (either form), or null. */
    public static ShareDO getLastShareDO() {
        return lastShareDO;
    }

    public static void clearLastShareDO() {
        lastShareDO = null;
    }
}
