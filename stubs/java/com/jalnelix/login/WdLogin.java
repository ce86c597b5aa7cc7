// Stand-in for the app's login library. There is no login page: the user comes from the system
// property "backuser.user" at start (absent or empty = signed out), or from signIn/signOut, which
// a test or the run command calls in the login page's place.
package com.jalnelix.login;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.wdb.business.common.login.LoginReceiver;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class WdLogin {

    private static final WdLogin INSTANCE = new WdLogin();

    private volatile String userId;
    private final AtomicInteger loginPageRequests = new AtomicInteger();

    private WdLogin() {
        String user = System.getProperty("backuser.user");
        userId = TextUtils.isEmpty(user) ? null : user;
    }

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return userId != null;
    }

    /** null while signed out. */
    public String getUserId() {
        return userId;
    }

    /** Opens nothing (no login page here); only counted. */
    public void jumpToLoginPage(Context context) {
        loginPageRequests.incrementAndGet();
    }

    /** Opens nothing; the result reaches LoginReceiver.messager once signIn is called. */
    public void jumpToLoginPage(Context context, int requestCode) {
        loginPageRequests.incrementAndGet();
    }

    public void jumpToResetPage(Context context) {
    }

    public void setParams(Serializable params) {
    }

    /**
     * Signs the user in, as the login page would: if LoginReceiver.messager is set, it gets one
     * Message (what = 0) and is then cleared. An empty id signs out.
     */
    public void signIn(String userId) {
        if (TextUtils.isEmpty(userId)) {
            signOut();
            return;
        }
        this.userId = userId;
        Messenger messenger = LoginReceiver.messager;
        if (messenger != null) {
            LoginReceiver.messager = null;
            try {
                messenger.send(Message.obtain());
            } catch (RemoteException e) {
                Log.w("WdLogin", "login result not delivered", e);
            }
        }
    }

    public void signOut() {
        userId = null;
    }

    /** How many times a login page was asked for (jumpToLoginPage, either form). */
    public int getLoginPageRequests() {
        return loginPageRequests.get();
    }
}
