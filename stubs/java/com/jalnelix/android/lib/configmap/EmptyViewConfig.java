// Stand-in for the app's remote text config for empty and error views: fixed default texts.
package com.jalnelix.android.lib.configmap;

public class EmptyViewConfig {

    private static final EmptyViewConfig CONFIG = new EmptyViewConfig();

    /** The generic toast text for a failed request. */
    public String requestErrorHint = "网络不给力，请稍后重试";

    public static EmptyViewConfig getConfig() {
        return CONFIG;
    }
}
