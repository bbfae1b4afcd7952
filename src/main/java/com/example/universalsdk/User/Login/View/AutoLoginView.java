/*
 * Shows a saved account with a spinning image and a three-second countdown, then hides its layout
 * and starts an automatic login with the account and pass from the fragment arguments. The login
 * runs through AutoLoginController.startAutoLogin on CommonStatus' shared single-thread executor,
 * off the main thread. Sizes are fractions of CommonStatus.universalFloat. The change-account
 * button hands control to UniversalActivity.autoLoginToBaseLogin instead. onDestroy cancels the
 * countdown and the animation so neither keeps running after the fragment is gone.
 */
package com.example.universalsdk.User.Login.View;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Controller.AutoLoginController;

import java.util.Objects;

public class AutoLoginView extends Fragment {
    private String account,pass;
    private ObjectAnimator objectAnimator;
    private View autoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, account and pass stay null, and null is what setText and
        // startAutoLogin receive.
        if (getArguments() != null) {
            account = getArguments().getString("account");
            pass = getArguments().getString("pass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate
                (MResource.getIdByName(getContext(), "layout", "fragment_auto_login_view"),
                        container, false);
        // setLayout stores autoLayout before setTextLayout starts the timer whose onFinish hides
        // it, and setImage creates the animator that onDestroy reads, so this order matters.
        setLayout(inflate);
        setImage(inflate);
        setTextLayout(inflate);
        setButtonLayout(inflate);
        return inflate;
    }

    private void setLayout(View inflate) {
        autoLayout = inflate.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_layout"));
        // Layout height is 15% of universalFloat, truncated by intValue, so 1000 gives 150 px. The
        // side padding is 5%, giving 50 px.
        autoLayout.getLayoutParams().height = Double.valueOf(0.15 * CommonStatus.getInstance().universalFloat).intValue();
        autoLayout.setPadding(Double.valueOf(0.05 * CommonStatus.getInstance().universalFloat).intValue(), 0,
                Double.valueOf(0.05 * CommonStatus.getInstance().universalFloat).intValue(), 0);
    }

    /* 设置图片的动画效果 */
    public void setImage(View inflate) {
        View login_SetDefImage = inflate.findViewById(MResource.getIdByName(getContext(),"id","autoLogin_image"));
        // The image is a square at 12% of universalFloat, so 1000 gives 120 by 120.
        login_SetDefImage.getLayoutParams().height = Double.valueOf(0.12 * CommonStatus.getInstance().universalFloat).intValue();
        login_SetDefImage.getLayoutParams().width = Double.valueOf(0.12 * CommonStatus.getInstance().universalFloat).intValue();
        /* 设置动画效果*/
        objectAnimator = ObjectAnimator.ofFloat(login_SetDefImage, "rotation", 0f, 360f);
        // With the linear interpolator and infinite RESTART repeats, the image turns one full
        // circle every 1.5 seconds at constant speed until onDestroy cancels it.
        objectAnimator.setDuration(1500);/* 设置动画时间*/
        objectAnimator.setInterpolator(new LinearInterpolator());/* 设置动画速度的变化*/
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);/* 设置动画的重复次数*/
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);/* 设置动画的重复模式*/
        objectAnimator.start();/* 开始播放动画*/
    }

    /*设置文字层*/
    private void setTextLayout(View view) {
        TextView accountText = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_accountText"));
        accountText.setText(account);
        // Text size is 1.6% of universalFloat, truncated to an int, so 1000 gives 16.
        accountText.setTextSize(Double.valueOf(0.016*CommonStatus.getInstance().universalFloat).intValue());

        final TextView timerText = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_timeText"));
        timerText.setTextSize(Double.valueOf(0.016*CommonStatus.getInstance().universalFloat).intValue());
        /*开启倒计时，倒数n秒*/
        timer = new CountDownTimer(3000,1000) {
            @SuppressLint("SetTextI18n")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining milliseconds, so 2999 ms left shows as
                // 2, followed by the secondLogin string.
                timerText.setText(String.valueOf(millisUntilFinished/1000) +
                        Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(),"string",
                                "secondLogin")));
            }

            @Override
            public void onFinish() {
                // The countdown layout is hidden on the main thread before the login task is
                // queued.
                autoLayout.setVisibility(View.GONE);
                // The login task waits behind any earlier tasks on the shared single-thread
                // executor. getContext() is read when the task runs, not when it is queued.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        new AutoLoginController().startAutoLogin(account, pass,getContext());
                    }
                });
            }
        };
        timer.start();
    }
    /**
     * Holds the countdown so onDestroy can cancel it. It is assigned only in setTextLayout.
     */
    private CountDownTimer timer;



    private void setButtonLayout(View inflate) {
        /*设置更换用户的点击方法*/
        Button button = inflate.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_changeAccountButton"));
        button.setTextSize(Double.valueOf(0.016*CommonStatus.getInstance().universalFloat).intValue());
        // The click cast requires the host activity to be a UniversalActivity.
        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).autoLoginToBaseLogin();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish, so the auto login never starts after
        // destruction.
        if(timer != null){
            timer.cancel();
        }
        // The animator is cancelled and released only while it is running.
        if(objectAnimator.isRunning()) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
}
