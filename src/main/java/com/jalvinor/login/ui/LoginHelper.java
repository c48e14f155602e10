/*
 * Keeps the login token in the "login" SharedPreferences file: a stored token means logged in, and
 * logout removes it. The isLogin overload that takes an activity opens LoginActivity when logged
 * out and keeps the given callback. LoginActivity later settles that callback through report.
 */
package com.jalvinor.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalvinor.base.BaseApplication;
import com.jalvinor.login.ui.callback.LoginCallBack;

public class LoginHelper {
    /**
     * There is one shared instance holding mCallBack, so only the most recent pending callback is
     * kept.
     */
    public static final LoginHelper instances = new LoginHelper();
    private static final String KEY_TOKEN = "token";
    private LoginCallBack mCallBack;

    public static LoginHelper getInstances() {
        return instances;
    }

    private SharedPreferences preferences() {
        // Preferences are read through the application context, so this works from any screen but
        // needs BaseApplication.onCreate to have run.
        return BaseApplication.Companion.getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences().getString(KEY_TOKEN, null);
    }

    public boolean isLogin() {
        return getToken() != null;
    }

    public boolean isLogin(Activity activity) {
        return isLogin(activity, null);
    }

    // Logged out: keeps the callback and opens the login screen
    public boolean isLogin(Activity activity, LoginCallBack callBack) {
        if (isLogin()) {
            return true;
        }
        mCallBack = callBack;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    public void login(String token) {
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }

    public void logout() {
        preferences().edit().remove(KEY_TOKEN).apply();
    }

    // Called by LoginActivity: reports the result once to the kept callback
    void report(boolean success) {
        LoginCallBack callBack = mCallBack;
        // The field is cleared before calling out, so each callback fires at most once even if
        // report runs again.
        mCallBack = null;
        if (callBack != null && success) callBack.loginSuccess();
        else if (callBack != null) callBack.loginCancle();
    }
}
