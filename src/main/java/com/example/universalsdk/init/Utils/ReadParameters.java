/*
 * Writes the game's identity into the map held by the BuildParameters singleton and gives it the
 * salt, so it has to run before any request reads them; calling it again overwrites every key.
 */
package com.example.universalsdk.init.Utils;

import com.example.universalsdk.Utils.BuildParameters;

import java.util.HashMap;

/**
 * Keeps the game's parameters from setParameters for every later request.
 */
public class ReadParameters {
    public void setParameters(String promoteId, String appId, String gameId, String gameName, String promoteAccount, String salt) {
        HashMap<String, String> localMap = BuildParameters.getInstance().getLocalMap();
        localMap.put("promote_id", promoteId);
        localMap.put("game_appid", appId);
        localMap.put("game_id", gameId);
        localMap.put("game_name", gameName);
        localMap.put("promote_account", promoteAccount);
        // The salt is not put in the map, so it is not sent among the request fields.
        BuildParameters.getInstance().setSalt(salt);
    }
}
