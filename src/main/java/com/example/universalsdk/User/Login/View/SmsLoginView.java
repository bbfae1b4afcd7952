/*
 * Builds the phone row and the code row through UserLoginView.setEditLayout and puts a
 * CommonSendSms into the code row's right slot. On login it checks the phone locally, runs
 * startSmsLogin on the shared executor, and then either shows the server's message or calls
 * loginSuccess. loginSuccess gets a null password, so no account is stored for auto-login.
 */
package com.example.universalsdk.User.Login.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonSendSms;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Controller.LoginController;
import com.example.universalsdk.Utils.VerifyStringUtils;

/**
 * 验证码登录: phone row, code row with the send-code button, and the login button. The code to
 * the phone already confirms the user, so this login skips the new-device check.
 */
public class SmsLoginView extends Fragment {
    /**
     * Set in onCreateView and read later by the phone supplier and the click handler, so both read
     * the current text.
     */
    private EditText phoneEdit, codeEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_sms_login_view"), container, false);
        phoneEdit = UserLoginView.setEditLayout(this, inflate, "smsLogin_phoneEdit", "account_logo", "placeEnterPhone");
        codeEdit = UserLoginView.setEditLayout(this, inflate, "smsLogin_codeEdit", "password_logo", "placeEnterCode");
        setSendSmsLayout(inflate);
        setLoginButtonLayout(inflate);
        return inflate;
    }

    private void setSendSmsLayout(View inflate) {
        // The slot is searched inside the code row's view, because every row has its own
        // commonEdit_rightLayout.
        View rightLayout = inflate.findViewById(MResource.getIdByName(getContext(), "id", "smsLogin_codeEdit"))
                .findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        // The sizes come from universalFloat and are truncated to int: 1080 gives a height of 108
        // and a width of 270.
        rightLayout.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        rightLayout.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.25).intValue();
        CommonSendSms sendSms = new CommonSendSms();
        // The type is handed to CommonSendSms as given.
        sendSms.setType("login");
        // The phone is read when CommonSendSms asks for it, not now while the field is still
        // empty. The second supplier always returns an empty string.
        sendSms.setReplyString(new ReplyString() {
            @Override
            public String getString() {
                return phoneEdit.getText().toString();
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return "";
            }
        });
        // The code row is a fragment in this layout, found through this fragment's child manager.
        // The send button goes into the row's own child manager because the slot is part of the
        // row's view.
        Fragment codeFragment = getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsLogin_codeEdit"));
        FragmentTransaction transaction = codeFragment.getChildFragmentManager().beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"), sendSms);
        // commit is carried out later on the main thread.
        transaction.commit();
    }

    private void setLoginButtonLayout(View inflate) {
        Button loginButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "smsLogin_loginButton"));
        // setTextSize(float) takes sp, so a universalFloat of 1000 gives 18 sp.
        loginButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.018).floatValue());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneEdit.getText().toString();
                final String code = codeEdit.getText().toString();
                // verifyPhone returns null for an acceptable phone and a message otherwise. The
                // code is not checked here; the server judges it.
                String notice = VerifyStringUtils.verifyPhone(phone);
                if (notice != null) {
                    NoticeDialog.getInstance().showDialog(getContext(), notice, null);
                    return;
                }
                // The request blocks, so it runs on the shared executor and not on the UI thread.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginController controller = new LoginController();
                        final UserInfoMapper userInfo = controller.startSmsLogin(phone, code);
                        if (userInfo.getStatus() != 1) {
                            // The dialog needs the UI thread; the login page stays open so the
                            // player can try again.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoticeDialog.getInstance().showDialog(getContext(), userInfo.getReturn_msg(), null);
                                }
                            });
                        } else {
                            // A null password keeps stored accounts unchanged. Calling
                            // loginSuccess directly skips checkRemoteLogin, because the code sent
                            // to the phone has already confirmed the user.
                            controller.loginSuccess(getActivity(), userInfo, null);
                        }
                    }
                });
            }
        });
    }
}
