/*
 * Runs SDK startup. On the calling thread it stores the context, sizes the floating window from
 * the screen, loads endpoint URLs from assets and records a device id in the shared local
 * parameter map. On CommonStatus's single-thread executor it then adds game and promoter fields
 * and calls three POST endpoints in order: logo, game switch, update. Startup stops at the first
 * response whose status is not 1 and passes its return_msg to failCallback. After all three pass,
 * it sets up the user database, icon, remote-login flag and float window. It then calls
 * successCallback or opens UniversalActivity's update page on the UI thread.
 */
package com.example.universalsdk.init.Controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.FloatWindowUtils;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.UserInfoManager;
import com.example.universalsdk.Utils.cpInfo.FileUtil;
import com.example.universalsdk.init.Mapper.GameSwitchMapper;
import com.example.universalsdk.init.Mapper.IconMapper;
import com.example.universalsdk.init.Mapper.UpdateMapper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class InitController {
    /**
     * Converts pixels to dp and takes 85% of the smaller of the short side and half the long side.
     * For 1080x2340 px at density 3 this gives 360x780 dp; 780/2=390 is more than 360, so the size
     * is dpToPx(360*0.85)=dpToPx(306).
     */
    private void setScreenInfo(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int textWidth = (int) (width / density);
        int textHeight = (int) (height / density);
        if (textHeight > textWidth) {
            if (textHeight / 2 > textWidth) {
                CommonStatus.getInstance().universalFloat = CommonStatus.getInstance().dpToPx(textWidth * 0.85);
            } else {
                // textHeight / 2 is integer division before scaling, e.g. 641/2=320, then
                // 320*0.85=272.0.
                CommonStatus.getInstance().universalFloat = CommonStatus.getInstance().dpToPx(textHeight / 2 * 0.85);
            }
        } else {
            if (textWidth / 2 > textHeight) {
                CommonStatus.getInstance().universalFloat = CommonStatus.getInstance().dpToPx(textHeight * 0.85);
            } else {
                CommonStatus.getInstance().universalFloat = CommonStatus.getInstance().dpToPx(textWidth / 2 * 0.85);
            }
        }
    }
    private void readUrl(Context context){
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // Lines of universalSDKURL.json are joined without separators. On an IOException the
            // text may be empty or partial, and getMap then yields an empty or partial map.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("universalSDKURL.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This map is the URL table that later lookups read by the keys "logo", "game_switch" and
        // "update". It must be in place before the executor task posts anything.
        SendHttp.getInstance().setUrlMap(getMap(stringBuilder.toString()));
    }


    private UpdateMapper getUpdate(){
        JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = SendHttp.getInstance().startPost(
                        SendHttp.getInstance().getUrlMap().get("update"),
                        BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
                            // The installed versionName is the only parameter this method adds;
                            // the update check is made against it.
                            put("version",
                                    CommonStatus.getInstance().universalContext.
                                            getPackageManager().
                                            getPackageInfo(CommonStatus.getInstance().universalContext.getPackageName(), 0).versionName);
                        }}));
            } catch (Exception ignored) {
            }
        // When the version lookup or the post throws, an empty JSON object is parsed, so the
        // mapper holds only its field defaults.
        return new Gson().fromJson(jsonObject.toString(), UpdateMapper.class);
    }

    private GameSwitchMapper getGameSwitch() {
        // Posts with no parameters of its own; BuildParameters builds the request body.
        final JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("game_switch"), BuildParameters.getInstance().startBuild(new HashMap<>()));
        return new Gson().fromJson(jsonObject.toString(), GameSwitchMapper.class);
    }

    private IconMapper getIconUrl(){
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("logo"), BuildParameters.getInstance().startBuild(new HashMap<>()));
        return new Gson().fromJson(jsonObject.toString(), IconMapper.class);
    }
    public void startInit(final Context context, final CommonCallback successCallback, final CommonCallback failCallback){

        CommonStatus.getInstance().setUniversalContext(context);
        setScreenInfo(context);
        readUrl(context);
        // This map is filled here on the calling thread and again later on the executor thread.
        HashMap<String, String> localMap = BuildParameters.getInstance().getLocalMap();
        //本地缓存
        Log.v("设备号",getIMEI(context));
        // getIMEI runs twice: once for the log and once for the stored value.
        localMap.put("device",getIMEI(context));
        //异步请求

            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    FileUtil fileUtil = new FileUtil();
                    String game_appid = fileUtil.getGameAppid();
                    String game_id = fileUtil.getGameId();
                    String game_name = fileUtil.getGameName();
                    String promote_account = fileUtil.getPromoteAccount();
                    String promote_id = fileUtil.getPromoteId();
                    // Only non-empty values are put, so earlier entries under these keys stay when
                    // the file gives nothing.
                    if(!TextUtils.isEmpty(game_appid)){localMap.put("game_appid",game_appid);}
                    if(!TextUtils.isEmpty(game_id)){localMap.put("game_id",game_id);}
                    if(!TextUtils.isEmpty(game_name)){localMap.put("game_name",game_name);}
                    if(!TextUtils.isEmpty(promote_account)){localMap.put("promote_account",promote_account);}
                    if(!TextUtils.isEmpty(promote_id)){localMap.put("promote_id",promote_id);}
                    //获取Icon接口
                    final IconMapper iconMapper = getIconUrl();
                    // The checks are chained: game switch is only fetched after the logo call
                    // succeeds, and update only after game switch succeeds.
                    if (iconMapper.getStatus() != 1) {
                        failCallback.callback(iconMapper.getReturn_msg(), "");
                    } else {
                        //获取游戏状态
                        final GameSwitchMapper gameSwitchMapper = getGameSwitch();
                        if (gameSwitchMapper.getStatus() != 1) {
                            failCallback.callback(gameSwitchMapper.getReturn_msg(), "");
                        } else {
                            //Sqlite初始化
                            UserInfoManager.getInstance().init(context);
                            CommonStatus.getInstance().setIconMapper(iconMapper);
                            //获取logo图片
                            CommonStatus.getInstance().httpBitmap = new LoadUrlBitMap().getHttpBitmap(CommonStatus.getInstance().getIconMapper().getData());

                            // Any nonzero verification_status turns remote login on.
                            CommonStatus.getInstance().setRemoteLogin((gameSwitchMapper.getVerification_status() != 0));
                            UpdateMapper update = getUpdate();
                            //升级信息获取接口
                            if (update.getStatus() != 1) {
                                //升级验证失败
                                failCallback.callback(update.getReturn_msg(), "");
                            } else {
                                // The float window is created only when none exists, so repeated
                                // startInit calls do not add a second one.
                                if (CommonStatus.getInstance().getFloatView() == null) {
                                    FloatWindowUtils.getInstance().initFloatWindow(CommonStatus.getInstance().getUniversalContext());
                                }
                                // Code 0 means no update, so startup finishes. Code 1 is a forced
                                // update. Any other nonzero code shows an optional update page.
                                if (update.getCode() == 0) {
                                    successCallback.callback("", "");
                                } else {
                                    // successCallback is handed to UniversalActivity and not
                                    // called here, so startup only continues from the update page.
                                    UniversalActivity.cancelUpdateCallback = successCallback;
                                    CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UpdatePage);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                                            intent.putExtra("url", update.getUrl());
                                            intent.putExtra("content", update.getContent());
                                            intent.putExtra("title", update.getTitle());
                                            if (update.getCode() == 1) {
                                                intent.putExtra("isForce", "1");
                                            } else {
                                                intent.putExtra("isForce", "0");
                                            }
                                            CommonStatus.getInstance().getUniversalContext().startActivity(intent);

                                        }
                                    });

                                }
                            }
                        }
                    }

                }
            });


    }
    private HashMap<String,String> getMap(String jsonString){
        HashMap<String, String> valueMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter= jsonObject.keys();
            String key;
            Object value ;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                // Every top-level value is cast to String. A non-string value throws, the catch
                // ends the loop, and only the keys copied before it are kept.
                valueMap.put(key, (String) value);
            }
        } catch (Exception ignored){

        }
        return valueMap;
    }
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getIMEI(Context context) {
        String imei1 = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> clazz = tm.getClass();
            Method getImei = clazz.getMethod("getImei",int.class);
            imei1 = (String) getImei.invoke(tm,0);
            String imei2 = (String) getImei.invoke(tm,1);
            if (TextUtils.isEmpty(imei2)) {
                if (imei1 == null) {
                    imei1 = "";
                }
            } else {
                if(!TextUtils.isEmpty(imei1)){
                    // 两个卡槽都有值时取较小的一个
                    if (imei1.compareTo(imei2) > 0) {
                        imei1=imei2;
                    }
                }else{
                    imei1=imei2;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            // On any exception it falls back to getDeviceId only below Lollipop; on newer releases
            // the result is "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei1=tm.getDeviceId();
            } else {
                imei1="";
            }
        }
        return  imei1;
    }

}
