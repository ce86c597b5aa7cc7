// Stand-in for the app's login-result receiver: the login page (here WdLogin.signIn) sends one
// Message to this Messenger when a sign-in finishes.
package com.jalnelix.android.wdb.business.common.login;

import android.os.Messenger;

public class LoginReceiver {

    public static Messenger messager;
}
