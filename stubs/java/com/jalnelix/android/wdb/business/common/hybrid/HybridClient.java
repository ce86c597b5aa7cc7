// Stand-in for the app's H5 container: there is none here, so the URL is sent as a VIEW intent
// (through Nav) to whatever handles it.
package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;

import com.fenvolin.nav.Nav;

public class HybridClient {

    public static void request(Context context, String url) {
        Nav.from(context).toUri(url);
    }
}
