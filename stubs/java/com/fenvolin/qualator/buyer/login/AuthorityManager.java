// Stand-in for the app's sign-in check: asks the login stand-in (WdLogin).
package com.fenvolin.qualator.buyer.login;

import android.content.Context;

import com.jalnelix.login.WdLogin;

public class AuthorityManager {

    public static boolean isLogin(Context context) {
        return WdLogin.getInstance().isLogin();
    }
}
