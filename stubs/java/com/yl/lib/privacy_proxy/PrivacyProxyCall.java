// Stand-in for the privacy-audit proxy library: the audited call is made directly.
package com.yl.lib.privacy_proxy;

import android.content.ClipData;
import android.content.ClipboardManager;

public class PrivacyProxyCall {

    public static class Proxy {

        /** Puts the text on the clipboard as plain text. */
        public static void setText(ClipboardManager manager, CharSequence text) {
            if (manager == null) {
                return;
            }
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
