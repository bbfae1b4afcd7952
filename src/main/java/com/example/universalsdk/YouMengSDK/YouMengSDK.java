/*
 * Wraps Umeng analytics: initialisation, a login event, payment start and finish events, and game
 * pay/exchange statistics. The static initializer reads /META-INF/mch.properties from the
 * classpath as text, parses it as JSON and takes UMeng_AppKey into appKey. Every method does
 * nothing while appKey is empty, so a missing or unreadable file quietly turns all reporting off.
 * Callers run YouMengPrInit (preInit) before YouMengInit (init).
 */
package com.example.universalsdk.YouMengSDK;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YouMengSDK {
    /**
     * Public and static, so it can be reassigned after the static initializer runs; the "" default
     * disables every method.
     */
    public static String appKey = "";



    public void YouMengPrInit(Context context){
        //umeng初始化
        Log.v("youMeng","appKey"+ appKey);
        if(!TextUtils.isEmpty(appKey)){
            // Pre-initialises with the channel "default" and turns on SDK logging and process
            // events.
            UMConfigure.preInit(context,appKey,"default");
            UMConfigure.setLogEnabled(true);
            UMConfigure.setProcessEvent(true);
        }

    }
    public void YouMengInit(Context context){
        if(!TextUtils.isEmpty(appKey)){
            // Full init with channel "default", phone device type and an empty push secret.
            UMConfigure.init(context,appKey,"default",UMConfigure.DEVICE_TYPE_PHONE,"");
        }

    }
    public void YouMengSubmitPaymentInfo(Context context,String CP_OrderId,String playerId,String productName,String money){
        if(!TextUtils.isEmpty(appKey)){
            //支付完成
            Map<String, String> finishPay = new HashMap<>();
            // All four values are passed as strings; the finish event uses the same keys as the
            // submit event below.
            finishPay.put("userid",playerId);
            finishPay.put("orderid",CP_OrderId);
            finishPay.put("item",productName);
            finishPay.put("amount",money);
            MobclickAgent.onEvent(context, "__finish_payment", finishPay);
        }
    }
    public void YouMengSubmitExchangeInfo(double amount,double UM_coin,String orderId){
        if(!TextUtils.isEmpty(appKey)){
            //预交易统计
            UMGameAgent.pay(amount, amount, 2);
            //游戏内购买统计
            UMGameAgent.exchange(amount, "", UM_coin, 9, orderId);
            Log.v("yzh","发送订单2");
        }
    }
    public void YouMengSubmitLogin(Context context,String playerId){
        if(!TextUtils.isEmpty(appKey)){
            Map<String, String> login = new HashMap<>();
            login.put("userid", playerId);
            // Sends the "__login" event with only the user id.
            MobclickAgent.onEvent(context, "__login", login);
        }
    }
    public void UMengSubmitStartPay(Context context,String CP_OrderId,String playerId,String productName,String money){
        if(!TextUtils.isEmpty(appKey)){
            //开始收款
            Map<String, String> startPay = new HashMap<>();
            startPay.put("userid",playerId);
            startPay.put("orderid",CP_OrderId);
            startPay.put("item",productName);
            startPay.put("amount",money);

            // Uses the "__submit_payment" event id, paired with "__finish_payment" above for the
            // same order.
            MobclickAgent.onEvent(context, "__submit_payment", startPay);
        }
    }


    static {
        //友盟
        try {
            // Despite the .properties name, the content is parsed as JSON. Any failure, such as a
            // missing file or invalid JSON, is swallowed and appKey stays "".
            String info = getAutoGenerationInfo();
            Log.v("yzh",info);
            if(!TextUtils.isEmpty(info)){
                JSONObject js = new JSONObject(info);
                if(js.has("UMeng_AppKey")){
                    appKey = js.getString("UMeng_AppKey");
                }
                Log.v("youMeng","appKey"+ appKey);
            }
        }catch (Exception e){

        }
    }
    /**
     * 读取 /META-INF/mch.properties
     */
    private static String getAutoGenerationInfo() {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = YouMengSDK.class.getResourceAsStream("/META-INF/mch.properties");
            // If the resource is missing, getResourceAsStream returns null and the
            // InputStreamReader constructor throws, which the catch turns into "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line + "\n");
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // Only the underlying stream is closed; the reader wraps it and is not used
            // afterwards.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.v("yzh",e.getMessage());
                    Log.v("yzh",e.getLocalizedMessage());
                }
        }
    }

}
