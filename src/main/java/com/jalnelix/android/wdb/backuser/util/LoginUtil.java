/*
 * Sends users who are not logged in to the WdLogin login page. checkLogin returns true only when
 * AuthorityManager reports a login. Otherwise it starts the login jump and returns false at once,
 * and any result is meant for the Handler it stored in the static LoginReceiver.messager.
 */
package com.jalnelix.android.wdb.backuser.util;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.business.common.login.LoginReceiver;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public class LoginUtil {

    /**
     * 登录判断，未登录时跳转到登录界面
     * @param context
     * @param handler 登录结果的接收者，可为空
     * @return 是否已登录
     */
    public static boolean checkLogin(Context context, Handler handler) {
        if (!AuthorityManager.isLogin(context)) {
            int requestId = -1;
            if (null != handler) {
                // Only id 1024 is passed to jumpToLoginPage with a request id. Without a handler,
                // -1 makes goLoginReceiver fall back to the plain login jump.
                requestId = 1024;

                LoginReceiver.messager = new Messenger(handler);
            }
            goLoginReceiver(context, requestId);
            return false;
        }
        return true;
    }

    public static void goResetPwd(Context context) {
        WdLogin.getInstance().jumpToResetPage(context);
    }

    public static void goLogin(Context context) {
        WdLogin.getInstance().jumpToLoginPage(context);
    }

    public static void goLoginReceiver(Context context, int requestId) {
        goLoginReceiver(context, null, requestId);
    }

    public static void goLoginReceiver(Context context, Serializable params, int requestId) {
        if (null != params) {
            WdLogin.getInstance().setParams(params);
        }
        if (1024 == requestId) {
            WdLogin.getInstance().jumpToLoginPage(context, requestId);
        } else {
            goLogin(context);
        }
    }
}
