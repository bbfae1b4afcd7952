/*
 * Registers a new user in two ways, by account or by phone with an SMS code, and logs them in on
 * success. Both entry points check the input locally and return early with a notice dialog on a
 * bad value. Otherwise register posts the signed parameters on the shared executor and reads the
 * reply into a UserInfoMapper. It then either runs LoginController.loginSuccess or shows the
 * server's message.
 */
package com.example.universalsdk.User.Register.Controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.User.Login.Controller.LoginController;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.VerifyStringUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 注册：校验输入，请求注册接口，成功后走登录成功流程
 */
public class RegisterController {

    public void startUserRegister(final String account, final String pass, View root, Context context) {
        // Only the account rule applies here, with no pass for a phone-shaped account; the
        // password is checked only if the account passes.
        String notice = VerifyStringUtils.verifyAccount(account);
        if (notice == null) notice = VerifyStringUtils.verifyPass(pass);
        if (notice != null) {
            NoticeDialog.getInstance().showDialog(context, notice, null);
            return;
        }
        // The context must be an Activity, as the cast needs one for the UI-thread dialog and the
        // login hand-off.
        register("register", new HashMap<String, String>() {{
            put("account", account);
            put("password", pass);
        }}, pass, (Activity) context);
    }

    public void startSmsRegister(final String phone, final String pass, final String code, View root, Context context) {
        // Only the phone and password are checked locally; the code goes to the server as typed.
        String notice = VerifyStringUtils.verifyPhone(phone);
        if (notice == null) notice = VerifyStringUtils.verifyPass(pass);
        if (notice != null) {
            NoticeDialog.getInstance().showDialog(context, notice, null);
            return;
        }
        register("sms_register", new HashMap<String, String>() {{
            put("phone", phone);
            put("password", pass);
            put("code", code);
        }}, pass, (Activity) context);
    }

    /**
     * key picks the endpoint from SendHttp's URL map, "register" or "sms_register";
     * BuildParameters merges and signs params before the post.
     */
    private void register(final String key, final HashMap<String, String> params, final String pass, final Activity activity) {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get(key),
                        BuildParameters.getInstance().startBuild(params));
                final UserInfoMapper userInfo = new Gson().fromJson(jsonObject.toString(), UserInfoMapper.class);
                // Status 1 means the account now exists; loginSuccess is called straight from the
                // worker thread, and the return skips the error dialog.
                if (userInfo.getStatus() == 1) {
                    new LoginController().loginSuccess(activity, userInfo, pass);
                    return;
                }
                // Any other status shows the server's return_msg, which needs the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeDialog.getInstance().showDialog(activity, userInfo.getReturn_msg(), null);
                    }
                });
            }
        });
    }
}
