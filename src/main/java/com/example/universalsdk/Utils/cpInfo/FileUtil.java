/*
 * Loads the channel JSON once per instance, in the constructor, and answers field lookups from it;
 * each new FileUtil reads the file again.
 */
package com.example.universalsdk.Utils.cpInfo;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Reads the channel fields from the JSON in /META-INF/mch.properties, the file YouMengSDK reads
 * its key from; each getter answers "" when the file or the field is absent.
 */
public class FileUtil {
    private JSONObject info;

    public FileUtil() {
        try (InputStream inputStream = FileUtil.class.getResourceAsStream("/META-INF/mch.properties")) {
            // The \A delimiter makes next() return the whole file as one token.
            info = new JSONObject(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // A missing file, an empty file and bad JSON all land here, leaving an empty object.
            info = new JSONObject();
        }
    }

    private String get(String key) {
        // optString turns a number or boolean value into text; a missing key gives the default.
        return info.optString(key, "");
    }

    public String getGameAppid() {
        return get("game_appid");
    }

    public String getGameId() {
        return get("game_id");
    }

    public String getGameName() {
        return get("game_name");
    }

    public String getPromoteAccount() {
        return get("promote_account");
    }

    public String getPromoteId() {
        return get("promote_id");
    }

    public String getJuHePackageId() { return get("JuHe_PackageId"); }

    public String getJuHeAppSecret() { return get("JuHe_AppSecret"); }
}
