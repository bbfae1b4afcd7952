/*
 * Runs one login with the stored credentials. If the server refuses, the account is removed from
 * storage, and the page returns to the login view with the server's message in a dialog. If the
 * server accepts, the login goes on through checkRemoteLogin with fromAutoLogin true, so a
 * new-device check, if needed, leaves from the auto-login page.
 */
package com.example.universalsdk.User.Login.Controller;

import android.content.Context;

import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

/**
 * Logs in with the stored account when the auto-login count ends; runs on the executor, and
 * context is the UniversalActivity that shows AutoLoginView.
 */
public class AutoLoginController {
    public void startAutoLogin(String account, String pass, Context context) {
        // The context must be a UniversalActivity; any other context throws ClassCastException
        // here.
        final UniversalActivity activity = (UniversalActivity) context;
        LoginController loginController = new LoginController();
        // This blocks until the reply arrives, on the caller's thread.
        final UserInfoMapper userInfo = loginController.startLogin(account, pass);
        if (userInfo.getStatus() != 1) {
            // The stored password no longer works: it is forgotten, and the login page takes over
            // with the server's message.
            SaveInfoUtils.getInstance().removeUserInfo(account);
            // Views can only be changed on the UI thread. The page switches first, and then the
            // dialog is shown over it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.autoLoginToBaseLogin();
                    NoticeDialog.getInstance().showDialog(activity, userInfo.getReturn_msg(), null);
                }
            });
            return;
        }
        // The password is passed on so that it can be stored again for auto-login.
        loginController.checkRemoteLogin(activity, userInfo, pass, true);
    }
}
