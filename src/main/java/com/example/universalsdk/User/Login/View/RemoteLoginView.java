/*
 * Asks for an SMS code to confirm a login, using the phone, user_id, account and token passed in
 * the arguments. It shows the phone with its middle digits masked. An embedded CommonSendSms
 * fragment sends a "verification" code for that phone and user. The confirm button posts phone,
 * code and user_id to the sms_ver endpoint on CommonStatus' shared single-thread executor. A
 * status other than 1 shows the returned message in a dialog. Status 1 records the remote login,
 * loads user info, finishes the activity with a fade, stores the token and login flag, reports to
 * YouMengSDK and calls the login callback.
 */
package com.example.universalsdk.User.Login.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonSendSms;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Controller.LoginController;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class RemoteLoginView extends Fragment {
    private String phone,userId,account,token;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null. setTextLayout then needs a non-null phone of
        // at least 7 characters.
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            userId = getArguments().getString("user_id");
            account = getArguments().getString("account");
            token = getArguments().getString("token");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_remote_login_view"), container, false);
        // Height and width both take universalFloat, so the view is square.
        inflate.getLayoutParams().height = CommonStatus.getInstance().universalFloat;
        inflate.getLayoutParams().width = CommonStatus.getInstance().universalFloat;

        setTextLayout(inflate);
        setEditLayout(inflate);
        setButtonLayout(inflate);

        return inflate;
    }

    /**
     * The mask keeps the first three characters and everything from index 7 on, so 12345678901
     * becomes 123****8901.
     */
    @SuppressLint("SetTextI18n")
    private void setTextLayout(View inflate) {
        /* 将隐藏中间四位的phone显示在界面中*/
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        TextView remoteLogin_text = inflate.findViewById(MResource.getIdByName(getContext(), "id", "remoteLogin_text"));
        remoteLogin_text.setTextSize(Double.valueOf(0.02 * CommonStatus.getInstance().universalFloat).intValue());
        // The shown text is the remoteLoginText string, then the masked phone, then the verify
        // string.
        remoteLogin_text.setText(getResources().getString(MResource.getIdByName(getContext(), "string", "remoteLoginText"))
               +maskedPhone + getResources().getString(MResource.getIdByName(getContext(), "string", "verify")));
    }

    /**
     * Assigned in setEditLayout and read later by the confirm handler on the executor thread.
     */
    private EditText codeEdit;
    /**
     *  获取验证码的发送layout进行请求编写
     */

    private void setEditLayout(View inflate) {
        // remoteLogin_edit is a fragment slot, and the edit box and right-hand layout are found
        // inside its view.
        View view = inflate.findViewById(MResource.getIdByName(getContext(), "id", "remoteLogin_edit"));
        codeEdit = view.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        codeEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterCode")));

        View rightLayout = view.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = rightLayout.getLayoutParams();
        // The right-hand slot is 10% tall and 25% wide, so 1000 gives 100 by 250.
        layoutParams.height =Double.valueOf(0.1*CommonStatus.getInstance().universalFloat).intValue();
        layoutParams.width = Double.valueOf(0.25*CommonStatus.getInstance().universalFloat).intValue();

        CommonSendSms sendSms = new CommonSendSms();
        sendSms.setType("verification");
        // The suppliers return the phone and userId fields as they are at the moment CommonSendSms
        // calls them.
        sendSms.setReplyString(new ReplyString() {
            @Override
            public String getString() {
                return phone;
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return userId;
            }
        });

        // The send button is placed through the embedded fragment's own child manager, replacing
        // whatever fills commonEdit_rightLayout.
        Fragment codeFragment = getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "remoteLogin_edit"));
        FragmentManager childFragmentManager = codeFragment.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"),sendSms);
        transaction.commit();

    }

    /**
     *  设置发生请求的点击事件
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setButtonLayout(View inflate) {
        Button login_confirmButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "remoteLogin_confirmButton"));
        login_confirmButton.setTextSize(Double.valueOf(0.02 * CommonStatus.getInstance().universalFloat).intValue());
        login_confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification request and the login steps run on the shared executor, queued
                // behind other tasks, so the click handler returns at once.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The code text is read on the executor thread when the task runs.
                        final BaseMapper baseMapper = verifySms(phone, codeEdit.getText().toString(), userId);
                        // Any status other than 1 counts as failure and only shows return_msg.
                        if (baseMapper.getStatus() != 1) {
                            Activity activity = getActivity();
                            // If the fragment is detached by the time the reply arrives, nothing
                            // is shown.
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() { NoticeDialog.getInstance().showDialog(getContext(),baseMapper.getReturn_msg(),null);
                                }
                            });}else{
                            // Returning at the activity check below also skips storing the token,
                            // setting the login flag and calling the login callback.
                            SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                            LoginController loginController = new LoginController();
                            // The loaded user info becomes the current user, and its id is then
                            // set to userId.
                            CommonStatus.getInstance().setUserInfo(loginController.getUserInfo(userId,account));
                            CommonStatus.getInstance().getUserInfo().setId(userId);
                            Activity activity = getActivity();
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // finish is posted to the UI thread, so the token, login flag
                                    // and callback below can run before the activity closes.
                                    Objects.requireNonNull(getActivity()).finish();
                                    getActivity().overridePendingTransition(MResource.getIdByName(getContext(),"anim","fade_in"),MResource.getIdByName(getContext(),"anim","fade_out"));
                                }
                            });
                            CommonStatus.getInstance().setUserToken(token);
                            CommonStatus.getInstance().setHasLogin(true);
                            new YouMengSDK().YouMengSubmitLogin(getContext(), userId);
                            // The callback receives account, token and userId, and runs on the
                            // executor thread, not the UI thread.
                            CommonStatus.getInstance().getLoginCallback().LoginSuccess(account,token,userId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the parameter map through BuildParameters, posts it to the URL stored under "sms_ver"
     * and converts the JSON reply to a BaseMapper with Gson. It is called only from the executor
     * task.
     */
    private BaseMapper verifySms(final String phone, final String code, final String user_id){
        SendHttp sendHttp = SendHttp.getInstance();
        JSONObject jsonObject = sendHttp.startPost(sendHttp.getUrlMap().get("sms_ver"), BuildParameters.getInstance().startBuild(new HashMap<String, String>(){
            {put("phone",phone);put("code",code);put("user_id",user_id);}}));
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(),BaseMapper.class);
    }
}
