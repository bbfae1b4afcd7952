/*
 * Wraps three phone requests: checking an SMS code, binding a phone, and changing a bound phone.
 * Each public method fills a map with its fields and passes it, with an endpoint key, to send.
 * send signs the map through BuildParameters, posts it, and parses the reply into a BaseMapper.
 */
package com.example.universalsdk.UserCenter.BindAssociated.Controller;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Server calls of the bind steps; each blocks, so callers run them off the UI thread.
 */
public class BindPhoneController {
    public BaseMapper verifySms(final String phone, final String code, final String userId) {
        return send("sms_ver", new HashMap<String, String>() {{
            put("phone", phone);
            put("code", code);
            put("user_id", userId);
        }});
    }

    public BaseMapper bindPhone(final String phone, final String code, final String userId, final String account) {
        return send("bind", new HashMap<String, String>() {{
            put("phone", phone);
            put("code", code);
            put("user_id", userId);
            put("account", account);
        }});
    }

    /**
     * old_phone carries the phone being replaced, sent alongside the new phone and its code.
     */
    public BaseMapper updatePhone(final String userId, final String phone, final String code, final String oldPhone) {
        return send("change", new HashMap<String, String>() {{
            put("user_id", userId);
            put("phone", phone);
            put("code", code);
            put("old_phone", oldPhone);
        }});
    }

    /**
     * The key must exist in SendHttp's URL map; reply fields that BaseMapper lacks are dropped by
     * Gson.
     */
    private BaseMapper send(String key, HashMap<String, String> params) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get(key), BuildParameters.getInstance().startBuild(params));
        return new Gson().fromJson(jsonObject.toString(), BaseMapper.class);
    }
}
