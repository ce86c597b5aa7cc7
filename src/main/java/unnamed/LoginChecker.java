/*
 * Returns true when the user is already logged in; otherwise it starts the login page and returns
 * false. With a Handler, it stores a Messenger for it in LoginReceiver's static field and uses
 * request code 1024 so the result can be passed back. Without one, it does a plain page jump.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.business.common.login.LoginReceiver;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public class LoginChecker {

    public static boolean checkLogin(Context context, Handler handler) {
        // 已登录，返回true
        if (AuthorityManager.isLogin(context)) {
            return true;
        }
        // 未登录，先触发一次登录流程
        int requestCode = -1;
        if (handler != null) {
            // 1024: 登录结果通过Messenger回传
            requestCode = 1024;
            // Static field, so each call replaces the previous handler and only the latest one can
            // receive the result.
            LoginReceiver.messager = new Messenger(handler);
        }
        jumpToLogin(context, requestCode);
        return false;
    }

    public static void jumpToLogin(Context mContext) {
        WdLogin.getInstance().jumpToLoginPage(mContext);
    }

    public static void jumpToLogin(Context mContext, int requestCode) {
        jumpToLogin(mContext, null, requestCode);
    }

    public static void jumpToLogin(Context mContext, Serializable params, int requestCode) {
        // Params are only set when non-null.
        if (params != null) {
            WdLogin.getInstance().setParams(params);
        }
        // Only 1024 takes the request-code path; any other value, including -1, falls back to the
        // plain jump and is dropped.
        if (requestCode == 1024) {
            WdLogin.getInstance().jumpToLoginPage(mContext, requestCode);
        } else {
            jumpToLogin(mContext);
        }
    }
}
