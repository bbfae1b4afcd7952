/*
 * Creates the floating icon window and ties it to an Activity's window token through
 * FloatWindowManager under the key "float". initFloatWindow builds a FloatWindowLayout that always
 * snaps to an edge, stores it hidden in CommonStatus and hands it to the manager. It then loads
 * the icon bitmap on CommonStatus's single-thread executor and posts back to the UI thread of
 * universalContext. There it adds a clickable ImageView that opens UniversalActivity on the
 * user-center page. bindFloatWindow and unbindFloatWindow pass a token to the manager or drop it,
 * and getScreenWidth gives FloatWindowLayout the width it snaps against.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.LoadUrlBitMap;

/**
 * @Description 浮窗工具类
 */
public class FloatWindowUtils {
    private static FloatWindowUtils instance = null;

    public static FloatWindowUtils getInstance(){
        if(instance == null){
            instance = new FloatWindowUtils();
        }
        return instance;
    }

    /**
     * @Description 更新LayoutParams
     */
    public WindowManager.LayoutParams updateLayoutParams(WindowManager.LayoutParams layoutParams, IBinder iBinder) {
        // 如果LayoutParams为是空则创建
        if (layoutParams == null) {
            // 创建LayoutParams
            layoutParams = new WindowManager.LayoutParams();
            // 绑定Token
            layoutParams.token = iBinder;
            // 设置窗口类型
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // 设置不获取焦点
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // 设置窗口内容类型
            layoutParams.format = PixelFormat.RGBA_8888;
            // 设置位置
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // 设置初始宽高
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // WRAP_CONTENT lets the window take the size of the icon view that initFloatWindow
            // adds.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置Token
            layoutParams.token = iBinder;
        } else {
            // 如果存在则重新绑定Token
            layoutParams.token = iBinder;
        }
        // An existing object is returned with only its token replaced, so the position and flags
        // set earlier survive rebinding. A null input yields new panel params.
        return layoutParams;
    }

    /**
     * Width in pixels from the context's display metrics; FloatWindowLayout compares the view's
     * centre against half of it.
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 绑定浮窗
     * @param context 上下文
     * @param ib 当前Activity的窗口Token
     */
    public void bindFloatWindow(Context context, IBinder ib){
        FloatWindowManager manager = FloatWindowManager.getInstance(context);
        // "float" must match uniqueStr() of the layout created in initFloatWindow.
        manager.bindWindowLayout("float",ib);
    }

    /**
     * 解绑定浮窗
     * @param context 上下文
     */
    public void unbindFloatWindow(Context context){
        FloatWindowManager manager = FloatWindowManager.getInstance(context);
        // Uses the same key as bindFloatWindow, so it removes the binding made for the window
        // created in initFloatWindow.
        manager.unbindWindowLayout("float");
    }

    /**
     * 初始化浮窗并异步加载图标
     * @param context 上下文
     */
    public void initFloatWindow(final Context context) {
             // The layout is created with the application context rather than the Activity; the
             // Activity window token is supplied separately through bindFloatWindow.
             FloatWindowLayout floatWindow = new FloatWindowLayout(context.getApplicationContext()){
            @Override
            public String uniqueStr() {
                return "float";
            }

            @Override
            public Boolean stickySide() {
                // Always true, so every release animates the window to the nearer side edge.
                return true;
            }
        };

        CommonStatus.getInstance().setFloatView(floatWindow);
        // The window starts GONE, and this method never makes it visible.
        CommonStatus.getInstance().getFloatView().setVisibility(View.GONE);
        FloatWindowManager manager = FloatWindowManager.getInstance(context.getApplicationContext());
        manager.addWindowLayout(floatWindow);
        // The network load runs on the executor thread, and only the view work is posted back,
        // because views may be touched only on the UI thread.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable(){
            @Override
            public void run() {
                final LoadUrlBitMap loadUrlBitMap = new LoadUrlBitMap();
                final Bitmap httpBitmap = loadUrlBitMap.getHttpBitmap(CommonStatus.getInstance().getIconMapper().getIcon());
                ((Activity)CommonStatus.getInstance().universalContext).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        ImageView imageView = new ImageView(context.getApplicationContext());
                        // The icon is a square whose side is 10% of universalFloat, e.g. 1000
                        // gives 100 by 100 px, and FIT_XY stretches the bitmap to fill it.
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue(), Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue()));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        CommonStatus.getInstance().getFloatView().addView(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The target page is stored in CommonStatus before
                                // UniversalActivity is started from universalContext.
                                CommonStatus.getInstance().setPage(CommonStatus.EnumPage.UserCenterPage);
                                Intent intent = new Intent(CommonStatus.getInstance().getUniversalContext(), UniversalActivity.class);
                                CommonStatus.getInstance().getUniversalContext().startActivity(intent);
                            }
                        });
                        // The bitmap is assigned after the view is added and its click listener
                        // set, all in the same UI-thread pass.
                        imageView.setImageBitmap(httpBitmap);
                    }
                });
            }
        });
    }
}
