/*
 * Loads the package id and secret from FileUtil into JuheBuildParameters. It then posts an empty,
 * signed parameter set to the "age_tip" endpoint and parses the reply into a
 * JuHeAgeAppropriateMapper.
 */
package com.example.universalsdk.init.JuheInit.Controller;

import android.app.Activity;

import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.cpInfo.FileUtil;
import com.example.universalsdk.init.JuheInit.Mapper.JuHeAgeAppropriateMapper;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the age-tip server for the tip icon, its place and its page; blocking, so call it on the
 * executor. The package id and secret that sign the request come from /META-INF/mch.properties.
 */
public class JuheInitController {
    public JuHeAgeAppropriateMapper startJuHeInit(Activity activity) {
        FileUtil fileUtil = new FileUtil();
        // Both values must be set before startBuildParameter runs, since the request is built with
        // them.
        JuheBuildParameters.setJuHePackageId(fileUtil.getJuHePackageId());
        JuheBuildParameters.setJuHeAppSecret(fileUtil.getJuHeAppSecret());
        // Goes through startJuHePost and JuheBuildParameters, not startPost and BuildParameters.
        JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance().getUrlMap().get("age_tip"),
                JuheBuildParameters.startBuildParameter(new HashMap<String, String>()));
        return new Gson().fromJson(jsonObject.toString(), JuHeAgeAppropriateMapper.class);
    }
}
