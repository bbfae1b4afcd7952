/*
 * The public entry point the game calls: a lazily created singleton that passes init, parameters,
 * login, real-name verification, payment, role-data submission, logout and analytics setup to
 * controllers. To open a screen it writes a page into CommonStatus and then starts
 * UniversalActivity with the context stored there, which reads that page on creation, so the write
 * must come first. Network-bound work runs on CommonStatus's single-thread executor. Results go
 * back to the game's callbacks on the UI thread of the stored context, which is cast to Activity.
 */
package com.example.universalsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Float.FloatWindowLifecycle;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Pay.Controller.PaymentController;
import com.example.universalsdk.Pay.Mapper.OrderMapper;
import com.example.universalsdk.SubmitInfo.Controller.SubmitInfoController;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.example.universalsdk.init.Controller.InitController;
import com.example.universalsdk.init.Utils.ReadParameters;

import java.text.DecimalFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UniversalSDK {
    /**
     * True only until the first universalSDKLogin task runs; after that every login opens the
     * plain login page. Because the class is a singleton, this holds once per process.
     */
    private Boolean isAutoLogin = true;
    private UniversalSDK(){}

    /**
     * The context must be an Activity because of the cast. Confirming the dialog ends the process,
     * as the activity's back handler does.
     */
    public void universalSDKExitApp(Context context){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.getInstance().showExitDialog(context, "确定退出应用吗？", new CommonCallback() {
                    @Override
                    public void callback(String code, String msg) {
                        System.exit(0);
                    }
                });
            }
        });
    }


    private static UniversalSDK instance;


    /**
     *
     * @param application
     * 传入app的application类，用于监听activity的生命周期
     */
    public void ListenActivity(Application application){
        // Each call registers another FloatWindowLifecycle, so calling it twice registers two.
        application.registerActivityLifecycleCallbacks(new FloatWindowLifecycle());
    }

    public static UniversalSDK getInstance(){
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new UniversalSDK();
        }
        return instance;
    }

    /**
     *
     * 显示UI层悬浮按钮
     */
    public void showFloatView(){
        // The float view is shown only after login; hideFloatView hides it unconditionally.
        if (CommonStatus.getInstance().getHasLogin()){
            CommonStatus.getInstance().getFloatView().setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * 隐藏悬浮按钮
     */
    public void hideFloatView(){
        CommonStatus.getInstance().getFloatView().setVisibility(View.GONE);
    }

    /**
     *
     *
     *
     *
     * @param context sdk上下文
     * @param success sdk初始化成功回调
     * @param error sdk初始化失败回调
     * 初始化UniversalSDK
     */
    public void universalSDKInit(Context context, CommonCallback success, CommonCallback error){
        new InitController().startInit(context, success, error);
    }

    /**
     *
     * @param loginCallback 设置登录的回调
     * 设置登录回调
     */
    public void universalSDKLogin(final UniversalLoginCallback loginCallback){
        //在线程池中判断需要展示的页面
         CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Everything in this task runs on the executor thread, including the startActivity
                // call at the end.
                CommonStatus.getInstance().setLoginCallback(loginCallback);
                if (SaveInfoUtils.getInstance().getUserInfo() != null){
                    CommonStatus.getInstance().setAccountsList(SaveInfoUtils.getInstance().getUserInfo());
                }
                Callable<Boolean> call = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return SaveInfoUtils.getInstance().isFirstOpenApp();
                    }
                };
                // isFirstOpenApp runs on a separate new thread, and future.get() blocks the
                // executor thread until it finishes. Any exception is discarded and isFirstApp
                // keeps its previous value.
                FutureTask<Boolean> future = new FutureTask<>(call);
                new Thread(future).start();
                try {
                    CommonStatus.getInstance().isFirstApp = future.get();
                } catch (Exception e) {
                }
                Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                if (isAutoLogin) {
                    isAutoLogin = false;
                    // Example: with two saved accounts and not a first open, the page becomes
                    // AutoLoginPage and the first entry's username and password go in as extras.
                    // An empty list or a first open gives LoginPage. If reading the entry throws,
                    // the error is ignored and the activity still opens on AutoLoginPage without
                    // those extras.
                    if (CommonStatus.getInstance().getAccountsList().size() > 0 && !CommonStatus.getInstance().isFirstApp){
                        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.AutoLoginPage);
                        try {
                            intent.putExtra("account", CommonStatus.getInstance().getAccountsList().get(0).getUsername());
                            intent.putExtra("pass", CommonStatus.getInstance().getAccountsList().get(0).getPassword());
                        } catch (Exception ignored){}
                    } else {
                        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.LoginPage);
                    }
                } else {
                    CommonStatus.getInstance().setPage(CommonStatus.EnumPage.LoginPage);
                }
                CommonStatus.getInstance().getUniversalContext().startActivity(intent);
            }
        });
    }


    /**
     * @param promoteId
     * 渠道编号
     * @param appId
     * 渠道提供的唯一id
     * @param gameId
     * 游戏编号
     * @param gameName
     * 游戏名称
     * @param promoteAccount
     * 渠道名称
     *@param salt
     *安全验证码
     * 设置公共参数
     */
    public void setParameters(String promoteId, String appId, String gameId, String gameName, String promoteAccount, String salt){
        new ReadParameters().setParameters(promoteId, appId, gameId, gameName, promoteAccount, salt);
    }

    /**
     *
     * @param loginCallback 设置登录的回调
     * 进入实名认证页面的方法
     */
    public void showVerifyIdView(UniversalLoginCallback loginCallback){
        // The callback is stored before the activity starts, because the verify page's success
        // handler reads it from CommonStatus.
        CommonStatus.getInstance().setVerifyIDCallback(loginCallback);
        CommonStatus.getInstance().setPage(CommonStatus.EnumPage.VerifyIdPage);
        Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
        CommonStatus.getInstance().getUniversalContext().startActivity(intent);
    }

    /**
     *
     *
     * @param order_id  游戏订单号
     * @param productId 游戏内商品ID
     * @param price     商品价格
     * @param title     商品名称
     * @param body      商品描述
     * @param game_player_id 游戏内角色ID
     * @param game_player_name 游戏内角色名称
     * @param server_id 游戏内区服ID
     * @param server_name 游戏内区服名称
     */
    public void universalSDKPay(String order_id, final String productId, final String price, String title, String body, String game_player_id, String game_player_name, String server_id, String server_name, final UniversalPaymentCallback callback){
        // The login check runs on the caller's thread; when not logged in, spendFailed is called
        // at once on that thread.
        if (CommonStatus.getInstance().getHasLogin()) {
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final OrderMapper orderMapper = new PaymentController().sendSpendAdd(productId, price, title, body, game_player_id, game_player_name, server_id, server_name, order_id);
                    // A status of 1 opens the payment page; any other status reports return_msg
                    // through spendFailed.
                    if (orderMapper.getStatus() != 1) {
                        ((Activity)CommonStatus.getInstance().universalContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.spendFailed(orderMapper.getReturn_msg());
                            }
                        });
                    } else {
                        ((Activity)CommonStatus.getInstance().universalContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonStatus.getInstance().setPaymentCallback(callback);
                                CommonStatus.getInstance().setPage(CommonStatus.EnumPage.PayPage);
                                Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                                intent.putExtra("pay_order_id", orderMapper.getPay_order_id());
                                // The game's order_id is passed as core_order_id and productId as
                                // item.
                                intent.putExtra("core_order_id", order_id);
                                intent.putExtra("price", price);
                                intent.putExtra("item", productId);
                                // 发送开始支付事件
                                new YouMengSDK().UMengSubmitStartPay(CommonStatus.getInstance().universalContext, orderMapper.getPay_order_id(),
                                        CommonStatus.getInstance().getUserInfo().getId(), productId, new DecimalFormat("0").format(Double.valueOf(price)));
                                CommonStatus.getInstance().getUniversalContext().startActivity(intent);
                            }
                        });
                    }
                }
            });
        } else {
            callback.spendFailed("用户未登录");
        }
    }

    /**
     *
     * @param type 提交类型
     * @param role_id 角色id
     * @param role_name 角色name
     * @param role_level 游戏等级
     * @param server_id 服务器id
     * @param server_name 服务器名
     * @param success 提交成功
     * @param fail 提交失败
     * 提交游戏内数据
     */
    public void universalSDKSubmitInfo(final String type, final String role_id, final String role_name, final String role_level, final String server_id, final String server_name, final CommonCallback success, final CommonCallback fail){
        if (CommonStatus.getInstance().getHasLogin()) {
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    new SubmitInfoController().startSubmitInfo(type, CommonStatus.getInstance().getUserInfo().getId(), role_id, role_name, role_level, server_id, server_name, success, fail);
                }
            });
        } else {
            // The message is passed as the code argument and msg is left empty.
            fail.callback("用户未登录", "");
        }
    }

    /**
     * 登出
     */
    public void universalSDKLogout(){
        CommonStatus.getInstance().logout();
    }

    /**
     * 友盟预初始化
     */
    public void universalSDKYouMengPreInit(final Context context){
        // Pre-init runs at once on the caller's thread; full init is queued on the executor, so it
        // runs after any tasks already queued there.
        new YouMengSDK().YouMengPrInit(context);
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 友盟初始化
                new YouMengSDK().YouMengInit(context);
            }
        });
    }
}
