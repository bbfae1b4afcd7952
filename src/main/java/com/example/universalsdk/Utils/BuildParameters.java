/*
 * Holds signing state for the whole process in a lazily made singleton: localMap for the shared
 * parameters and salt for the hash. startBuild reads both on every call.
 */
package com.example.universalsdk.Utils;

import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Builds the body SendHttp posts: the shared parameters set at start-up merged with the call's
 * own, sorted by key as "key=value&...", with a "sign" that is the MD5 of that string followed by
 * the salt.
 */
public class BuildParameters {
    private static BuildParameters instance;
    private final HashMap<String, String> localMap = new HashMap<>();
    private String salt = "";

    public static BuildParameters getInstance() {
        if (instance == null) {
            instance = new BuildParameters();
        }
        return instance;
    }

    /**
     * Returned directly, so callers fill the shared parameters by changing this map.
     */
    public HashMap<String, String> getLocalMap() {
        return localMap;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String startBuild(HashMap<String, String> parametersMap) {
        // Copied first so the shared map stays unchanged; a call's own value wins over a shared
        // one with the same key.
        HashMap<String, String> all = new HashMap<>(localMap);
        all.putAll(parametersMap);
        String body = join(all);
        // Example: shared {appid=5} and call {account=x} give the body "account=x&appid=5" and a
        // sign that is the lowercase MD5 of that body followed by the salt.
        return body + "&sign=" + JuheBuildParameters.md5(body + salt).toLowerCase();
    }

    private static String join(HashMap<String, String> map) {
        Object[] keys = map.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (Object key : keys) {
            builder.append(key).append("=").append(map.get(key)).append("&");
        }
        // Drops the trailing "&"; the map needs at least one entry, since an empty builder would
        // give an end index of -1.
        return builder.substring(0, builder.length() - 1);
    }
}
