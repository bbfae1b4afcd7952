/*
 * Shows a send-SMS button and runs the request behind it. The host must call setReplyString and
 * setType before the button is tapped, because the click reads the phone and user id suppliers and
 * the type at that point. A tap checks the phone length, sends the request on CommonStatus's
 * executor and parses the reply into a BaseMapper. Status 1 starts a 60-second countdown on the
 * button, and any other status shows the server's message. The countdown timer is kept in a field
 * so onDestroy can cancel it.
 */
package com.example.universalsdk.CommonUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class CommonSendSms extends Fragment {
    /**
     * Read through getString at tap time, so the values sent are the ones entered when the button
     * is pressed.
     */
    private ReplyString getPhone;
    private ReplyString getUserId;
    /**
     * Sent as the type parameter; stays null unless setType is called.
     */
    private String type;

    /**
     * Must be called before the button is tapped, since the click handler calls getString on both
     * suppliers.
     */
    public void setReplyString(ReplyString phone, ReplyString user_id){
        this.getPhone = phone;
        this.getUserId = user_id;
    }

    public void setType(String type){
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(),"layout","common_send_sms"), container, false);
        final Button sendSmsButton = inflate.findViewById(MResource.getIdByName(getContext(),"id","sendSms"));
        // Text size is 1.5% of the base size, 4.5 sp at the default 300.
        sendSmsButton.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.015).floatValue());
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Only the length is checked: a 10-character entry is rejected with the
                // notice_rightPhone message, and any 11 characters go on to the request.
                if(getPhone.getString().length() != 11){
                    NoticeDialog.getInstance().showDialog(getContext(),Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(),"string", "notice_rightPhone")),null);
                    return;
                }

                // The request blocks, so it runs on the shared single-thread executor and the
                // result is posted back to the UI thread. If the fragment has been detached by
                // then, the result is dropped. The button stays disabled until the reply, so a
                // second tap sends nothing.
                sendSmsButton.setEnabled(false);
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final BaseMapper baseMapper = sendSms(getPhone.getString(), getUserId.getString());
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Any status other than 1 counts as failure: the server's
                                // return_msg is shown and the button is re-enabled so the user can
                                // retry.
                                if (baseMapper.getStatus() != 1) {
                                    NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                                    sendSmsButton.setEnabled(true);
                                } else {
                                    NoticeDialog.getInstance().showDialog(getContext(), Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "notice_successSms")), null);
                                    // This is a 60-second countdown that ticks each second. The
                                    // button stays disabled, so no second timer can be started
                                    // until onFinish re-enables it.
                                    timer = new CountDownTimer(60000, 1000) {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onTick(long l) {
                                            // l is the remaining time in milliseconds and integer
                                            // division drops the fraction, so 42 500 ms shows as
                                            // 42秒.
                                            sendSmsButton.setText(l / 1000 + "秒");
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Restores the round_shape background and the sms
                                            // label that the countdown replaced, then lets the
                                            // user request a new code.
                                            sendSmsButton.setBackground(Objects.requireNonNull(getContext()).getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "round_shape")));
                                            sendSmsButton.setText(getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "sms")));
                                            sendSmsButton.setEnabled(true);
                                        }
                                    };

                                    // The gray background marks the countdown; the button is
                                    // disabled again before the timer starts.
                                    sendSmsButton.setBackground(Objects.requireNonNull(getContext()).getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "round_gray_noedging")));
                                    sendSmsButton.setEnabled(false);
                                    timer.start();
                                }
                            }
                        });
                    }
                });
            }
        });
        return inflate;
    }

    /**
     * Holds the countdown from the latest successful send; onDestroy cancels it so its ticks and
     * finish stop touching the button after the fragment is gone.
     */
    private CountDownTimer timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called from the executor thread. Posts type, phone and user_id, built through
     * BuildParameters, to the send_sms address from SendHttp's URL map, then maps the JSON reply
     * onto BaseMapper with Gson.
     */
    private BaseMapper sendSms(final String phone, final String user_id) {
        // The double-brace map is an anonymous HashMap subclass whose initializer captures phone,
        // user_id and the fragment's type field.
        JSONObject obj = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("send_sms"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("type", type);
                put("phone", phone);
                put("user_id", user_id);
            }
        }));
        Gson gson = new Gson();
        BaseMapper baseMapper = gson.fromJson(obj.toString(), BaseMapper.class);
        return baseMapper;
    }

}
