// Stand-in for the app's page router. Pages of this module are started with an explicit intent:
// Map parameters travel as the query of a weidianbuyer://wdb/<page> data URI (DefaultActivity
// reads them into mParams), Bundles as extras. Pages of other modules (shop, goods, image viewer)
// get an ACTION_VIEW intent for their weidianbuyer:// address; nothing in this module answers
// those, so "no activity found" is caught and logged.
package com.jalnelix.android.wdb.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class WDBRoute {

    public static final String SCHEME = "weidianbuyer";
    public static final String HOST = "wdb";

    private static final String MODULE = "com.jalnelix.android.wdb.backuser.";
    private static final String LIST_ACTIVITY = MODULE + "BackUserActivity";
    private static final String EDIT_ACTIVITY = MODULE + "BackUserEditActivity";
    private static final String SUCCESS_ACTIVITY = MODULE + "BackUserSuccessActivity";

    // ---- pages of this module

    /** The editor; the bundle carries "shopId" and, to add pictures to a saying, "saying_model". */
    public static void backUserEdit(Context context, Bundle bundle) {
        Intent intent = explicit(context, EDIT_ACTIVITY, null, null);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /** The editor, for a result; params carry "shopId". */
    public static void backUserEdit(Activity activity, Map<String, ?> params, int requestCode) {
        Intent intent = explicit(activity, EDIT_ACTIVITY, "repur_say_edit", params);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("WDBRoute", "no activity for " + intent);
        }
    }

    /** The success page; started from the application context, so always as a new task. */
    public static void backUserSuccess(Context context, Map<String, ?> params) {
        Intent intent = explicit(context, SUCCESS_ACTIVITY, "repur_say_success", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /** A shop's saying list; params carry "shopId" (and optionally "topSayingId"). */
    public static void backUserListTop(Context context, Map<String, ?> params) {
        start(context, explicit(context, LIST_ACTIVITY, "repur_say_list", params));
    }

    // ---- pages of other modules

    public static void shopDetail(Context context, Map<String, ?> params) {
        start(context, new Intent(Intent.ACTION_VIEW, address("shop_detail", params)));
    }

    public static void goodsDetail(Context context, Map<String, ?> params) {
        start(context, new Intent(Intent.ACTION_VIEW, address("goods_detail", params)));
    }

    /** The image viewer; the bundle carries "listUrl" (ArrayList of String) and "position". */
    public static void commentImage(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, address("comment_image", null));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    // ---- helpers

    /** weidianbuyer://wdb/<page>?k=v..., null values left out. */
    private static Uri address(String page, Map<String, ?> params) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(HOST).path(page);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private static Intent explicit(Context context, String className, String page, Map<String, ?> params) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (page != null) {
            intent.setData(address(page, params));
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent.getComponent() == null) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("WDBRoute", "no activity for " + intent);
        }
    }
}
