/*
 * Two blocking server calls for password recovery. getUserInfo looks an account up by name through
 * user_info, giving the id and phone the later steps need. sendForgetPass sends the user id,
 * phone, SMS code and new password to forget_pass. Both map the reply with Gson, and the caller
 * checks status 1.
 */
package com.example.universalsdk.User.ForgetPass.Controller;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Server calls of the password-recovery steps; both block, so callers run them off the UI thread.
 */
public class ForgetPassController {
    public UserInfoMapper getUserInfo(final String account) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user_info"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
            // Only the account is sent here, unlike LoginController.getUserInfo, which also sends
            // user_id.
            put("account", account);
        }}));
        return new Gson().fromJson(jsonObject.toString(), UserInfoMapper.class);
    }

    public BaseMapper sendForgetPass(final String userId, final String phone, final String code, final String pass) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("forget_pass"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
            put("user_id", userId);
            put("phone", phone);
            put("code", code);
            // The new password goes under the "password" key.
            put("password", pass);
        }}));
        return new Gson().fromJson(jsonObject.toString(), BaseMapper.class);
    }
}
