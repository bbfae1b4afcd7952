/*
 * Base view for a floating window added through WindowManager, whose on-screen position lives in
 * its WindowManager.LayoutParams. onInterceptTouchEvent records where a touch begins and stops any
 * running snap animation, then claims the gesture from child views once the finger passes the
 * system touch slop. After that, onTouchEvent moves the window by the raw-coordinate delta of each
 * move. On release it asks the subclass, through stickySide, whether to animate the window to the
 * nearer left or right edge. Subclasses also supply uniqueStr, and the isAddToWindowManager flag
 * is only stored and returned here.
 */
package com.example.universalsdk.Float;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * @Description 全局浮窗
 */
public abstract class FloatWindowLayout extends FrameLayout {

    /**
     * Raw screen coordinates of the previous event, so each move applies only the step since then;
     * both are reset on every ACTION_DOWN.
     */
    private Float lastX = 0f;// 上一次移动时的X坐标
    private Float lastY = 0f;// 上一次移动时的Y坐标
    private Float downX = 0f;// 触摸时X坐标
    private Float downY = 0f;// 触摸时Y坐标
    private Boolean startMove = false;// 是否开始移动
    /**
     * Kept in a field so that a new touch-down can cancel a snap that is still running.
     */
    private ValueAnimator animator = null;// 黏贴边缘动画
    private Boolean isAddToWindowManager = false;// 是否被添加到window上

    public FloatWindowLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Key returned by each subclass to identify this window.
     */
    public abstract String uniqueStr();// 唯一性标识

    public Boolean getAddToWindowManager() {
        return isAddToWindowManager;
    }

    public void setAddToWindowManager(Boolean addToWindowManager) {
        this.isAddToWindowManager = addToWindowManager;
    }

    /**
     * 活动触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("发生事件");
        System.out.println(event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 抬起则取消事件
                touchCancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动
                touchMove(event);
                break;
        }
        // Always returns true so that, once the gesture is intercepted, this view keeps receiving
        // the following move and up events.
        return true;
    }

    /**
     * 滑动事件
     */
    private void touchMove(MotionEvent event) {
        Float x = event.getRawX();
        Float y = event.getRawY();
        // 处理坐标差值
        int moveX = Float.valueOf(x - lastX).intValue();
        int moveY = Float.valueOf(y - lastY).intValue();
        lastX = x;
        lastY = y;
        // 处理当前显示坐标
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x += moveX;
        params.y += moveY;
        // 更新当前窗口位置
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Pushes the changed x and y to the already added window so it follows the finger.
        windowManager.updateViewLayout(this, params);
    }

    /**
     * 取消事件
     */
    private void touchCancel() {
        System.out.println("取消事件");
        // When the subclass returns false, the window stays where the finger left it.
        if (!stickySide()) {
            return;
        }
        System.out.println("取消事件1");
        // 贴边策略
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        FloatWindowUtils instance = FloatWindowUtils.getInstance();
        int screenWidth = instance.getScreenWidth(getContext());
        int currentX = params.x;
        int desX = 0;
        // The edge is chosen from the view's horizontal centre: on a 1080 px screen, a 200 px view
        // at x 500 has centre 600 > 540 and goes to 880, while at x 300 it goes to 0.
        int middleX = currentX + getWidth() / 2;
        if (middleX > screenWidth / 2) {
            desX = screenWidth - getWidth();
        }
        // 计算动画
        animator = ValueAnimator.ofInt(currentX, desX);
        animator.setDuration(200);
        // 设置动画
        TimeInterpolator interpolator = animator.getInterpolator();
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // 设置坐标
                params.x = value;
                // 判断是否绑定在窗口上
                if (isAttachedToWindow()) {
                    // 更新窗口位置
                    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.updateViewLayout(FloatWindowLayout.this, params);
                } else {
                    // 否则取消动画
                    animation.cancel();
                }
            }
        });
        animator.start();
    }

    /**
     * 贴边策略
     */
    public abstract Boolean stickySide();

    /**
     * 第一次滑动判断
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Down is never intercepted, so child views such as the icon still receive taps; only a
        // drag is taken over.
        Boolean touchIntercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取消滑动动画
                if (animator != null) {
                    animator.cancel();
                }
                startMove = false;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算X轴Y轴偏移
                float dx = Math.abs(event.getRawX() - downX);
                float dy = Math.abs(event.getRawY() - downY);
                // 安卓获取滑动距离
                float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // 确认滑动距离来判断是否执行滑动事件
                if (startMove || (dx > touchSlop) || (dy > touchSlop)) {
                    // 开始滑动
                    touchIntercept = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 如果事件抬起则不滑动
                startMove = false;
                break;
        }
        return touchIntercept;
    }
}
