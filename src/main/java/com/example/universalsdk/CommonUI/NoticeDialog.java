/*
 * Shows two modal dialogs whose layouts and view ids are looked up by name at runtime: a
 * one-button notice, and an exit prompt with confirm and cancel buttons. Both are reached through
 * a lazily created shared instance. Each method builds a non-cancelable Holo light builder,
 * inflates the layout, creates the dialog, wires listeners that capture it and sizes text as
 * fractions of CommonStatus's universalFloat. Only then does it show the dialog and resize its
 * window. The optional callback fires only from the confirm button, just before the dialog is
 * dismissed.
 */
package com.example.universalsdk.CommonUI;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;

/**
 * @Description 公告弹窗的单例
 */
public class NoticeDialog {
    private static NoticeDialog instance = null;
    private NoticeDialog(){}

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static NoticeDialog getInstance(){
        if(instance == null){
            instance = new NoticeDialog();
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @param message 弹窗内容
     * @param callback 确定点击回调
     * @Description 公告弹窗
     */
    public void showDialog(Context context, String message, @Nullable final CommonCallback callback){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);
        // With cancelable off, the back key and taps outside do not close the dialog, so only the
        // buttons wired below can dismiss it.
        builder.setCancelable(false);
        LayoutInflater inf = LayoutInflater.from(context);
        View dialogLayout = inf.inflate(MResource.getIdByName(context,"layout","notify_dialog_layout"), null);
        builder.setView(dialogLayout);
        // The dialog is created before the listeners are attached so that the anonymous click
        // handlers can capture this final reference and dismiss it.
        final AlertDialog dialog = builder.create();
        Button confirmButton = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyExitButton"));
        confirmButton.setBackgroundColor(Color.parseColor("#6DCEC6"));
        // Sizes are truncated by intValue: with universalFloat 1000 the button and title get 15
        // and the message gets 12, while with 100 the product 1.5 becomes 1.
        confirmButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).intValue());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    // The callback receives two empty strings and runs before dismiss; with a null
                    // callback the button only closes the dialog.
                    callback.callback("","");
                }
                dialog.dismiss();
            }
        });

        TextView titleView = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyTitleView"));
        titleView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).intValue());
        TextView textView = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyContentView"));
        textView.setText(message);
        textView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.012).intValue());
        // Makes a message longer than the view scrollable inside the TextView, so the fixed-height
        // window does not clip it unreadably.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog.show();
        // Applied after show() so the dialog's own window setup does not override it; the width is
        // universalFloat pixels and the height 60% of that, e.g. 1000 gives 1000 by 600.
        dialog.getWindow().setLayout(CommonStatus.getInstance().universalFloat, Double.valueOf(CommonStatus.getInstance().universalFloat * 0.6).intValue());
    }

    /**
     * @param context 上下文
     * @param message 弹窗内容
     * @param callback 确定点击回调
     * @Description 退出游戏弹窗
     */
    public void showExitDialog(Context context, String message, @Nullable final CommonCallback callback){
        // Builds the dialog in the same order as showDialog but from the exit layout; confirm runs
        // the callback, while the extra cancel button only closes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        LayoutInflater inf = LayoutInflater.from(context);
        View dialogLayout = inf.inflate(MResource.getIdByName(context,"layout","notice_exit_dialog"), null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        Button confirmButton = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyExitButton"));
        confirmButton.setBackgroundColor(Color.parseColor("#6DCEC6"));
        confirmButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).intValue());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.callback("","");
                }
                dialog.dismiss();
            }
        });

        // The cancel button never calls the callback, so the caller hears only about a
        // confirmation.
        Button cancelButton = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyExitGame"));
        cancelButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).intValue());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView titleView = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyTitleView"));
        titleView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).intValue());
        TextView textView = dialogLayout.findViewById(MResource.getIdByName(context,"id","notifyContentView"));
        textView.setText(message);
        textView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.012).intValue());
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog.show();
        // Same window sizing as the notice dialog, again applied only after show().
        dialog.getWindow().setLayout(CommonStatus.getInstance().universalFloat, Double.valueOf(CommonStatus.getInstance().universalFloat * 0.6).intValue());
    }



}
