/*
 * Three request methods share post. post looks up the endpoint by key in SendHttp's URL map, sends
 * the built parameters and maps the reply into UserInfoMapper, where status 1 means accepted.
 * Password logins then go through checkRemoteLogin; SMS logins call loginSuccess directly.
 * loginSuccess fills the shared CommonStatus user info, token and HasLogin, which other code reads
 * later, such as the user_id in PaymentController.
 */
package com.example.universalsdk.User.Login.Controller;

import android.app.Activity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Login requests and the one success path of every way of logging in. The requests block, so
 * call them on the shared executor.
 */
public class LoginController {

    /**
     * This is the password login; it sends the account and password to the login endpoint.
     */
    public UserInfoMapper startLogin(final String account, final String password) {
        return post("login", new HashMap<String, String>() {{
            put("account", account);
            put("password", password);
        }});
    }

    /**
     * This is the SMS login; the code is sent as typed and checked by the server.
     */
    public UserInfoMapper startSmsLogin(final String phone, final String code) {
        return post("sms_login", new HashMap<String, String>() {{
            put("phone", phone);
            put("code", code);
        }});
    }

    /**
     * This sends both user_id and account to user_info.
     */
    public UserInfoMapper getUserInfo(final String userId, final String account) {
        return post("user_info", new HashMap<String, String>() {{
            put("user_id", userId);
            put("account", account);
        }});
    }

    /**
     * A key missing from the URL map gives null as the URL.
     */
    private UserInfoMapper post(String key, HashMap<String, String> parameters) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get(key),
                BuildParameters.getInstance().startBuild(parameters));
        // The JSONObject is turned back into text for Gson; fields missing from the reply stay
        // null or 0.
        return new Gson().fromJson(jsonObject.toString(), UserInfoMapper.class);
    }

    /**
     * After the server accepted the login: when the game switch asks for the new-device check, this
     * device has not confirmed the user and the user has a phone, the account is stored for
     * auto-login and the page moves to RemoteLoginView (from the auto-login page when fromAutoLogin);
     * otherwise the login succeeds.
     */
    public void checkRemoteLogin(final Activity activity, final UserInfoMapper userInfo, String pass, final boolean fromAutoLogin) {
        // All three conditions must hold. For example, if the switch is on and the device is new
        // but the phone is "", there is no phone to send a code to, so the login goes straight to
        // loginSuccess.
        if (CommonStatus.getInstance().isRemoteLogin() && SaveInfoUtils.getInstance().isRemoteLogin(userInfo.getId())
                && userInfo.getPhone() != null && !userInfo.getPhone().isEmpty()) {
            // The account is stored here because RemoteLoginView, not this method, finishes the
            // login, and the password is not passed to it.
            SaveInfoUtils.getInstance().SaveAccountInfo(userInfo.getAccount(), pass);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity must be a UniversalActivity, which owns both page switches.
                    UniversalActivity universalActivity = (UniversalActivity) activity;
                    if (fromAutoLogin) {
                        universalActivity.autoLoginViewToRemoteLogin(userInfo.getId(), userInfo.getToken(), userInfo.getAccount(), userInfo.getPhone());
                    } else {
                        universalActivity.baseLoginViewToRemoteLogin(userInfo.getId(), userInfo.getToken(), userInfo.getAccount(), userInfo.getPhone());
                    }
                }
            });
        } else {
            // No new-device check is needed, so the login completes now with the password, which
            // loginSuccess then stores.
            loginSuccess(activity, userInfo, pass);
        }
    }

    /**
     * Ends any login logged in: user info, token and HasLogin, the account stored for auto-login
     * (not when pass is null, as after an SMS login), the analytics event, then on the UI thread the
     * page closed and the game's LoginSuccess called. Callable from the executor thread.
     */
    public void loginSuccess(final Activity activity, final UserInfoMapper userInfo, String pass) {
        // This shared state is set before the UI runnable, so the game's LoginSuccess and any
        // later payment already see the user as logged in.
        CommonStatus.getInstance().setUserInfo(userInfo);
        CommonStatus.getInstance().setUserToken(userInfo.getToken());
        CommonStatus.getInstance().setHasLogin(true);
        // A null password, as after an SMS login, leaves the stored accounts unchanged.
        if (pass != null) {
            SaveInfoUtils.getInstance().SaveAccountInfo(userInfo.getAccount(), pass);
        }
        // The analytics event is sent on the calling thread, before the page closes.
        new YouMengSDK().YouMengSubmitLogin(activity, userInfo.getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // overridePendingTransition must follow finish to replace the closing animation.
                // The game's callback runs after the page has started to close.
                activity.finish();
                activity.overridePendingTransition(MResource.getIdByName(activity, "anim", "fade_in"), MResource.getIdByName(activity, "anim", "fade_out"));
                CommonStatus.getInstance().getLoginCallback().LoginSuccess(userInfo.getAccount(), userInfo.getToken(), userInfo.getId());
            }
        });
    }
}
