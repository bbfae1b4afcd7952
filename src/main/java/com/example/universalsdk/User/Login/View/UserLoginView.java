/*
 * Builds the account-and-password login form and runs a login from it. onCreateView inflates the
 * layout, fills both input rows through setEditLayout, then wires the login button. The button's
 * listener reads the two fields and checks them locally, and only then hands the network call to
 * the shared executor. A failed login comes back to the UI thread as a notice dialog. A successful
 * one goes on to LoginController.checkRemoteLogin from the worker thread.
 */
package com.example.universalsdk.User.Login.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Controller.LoginController;
import com.example.universalsdk.Utils.VerifyStringUtils;

/**
 * 账号密码登录: account and password rows, the login button, and the register and
 * forgot-password buttons below.
 */
public class UserLoginView extends Fragment {
    /**
     * Set in onCreateView and read by the login button's listener at click time, so they always
     * hold the rows of the current view.
     */
    private EditText accountEdit, passEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_user_login_view"), container, false);
        accountEdit = setEditLayout(this, inflate, "userLogin_accountEdit", "account_logo", "placeEnterAccount");
        passEdit = setEditLayout(this, inflate, "userLogin_passEdit", "password_logo", "placeEnterPass");
        // Applied after setEditLayout so the password row masks its text; the account row keeps
        // its layout's own input type.
        passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setLoginButtonLayout(inflate);
        return inflate;
    }

    /**
     * Sets up an edit row of a login form (also SmsLoginView's): its image, hint and sizes.
     */
    static EditText setEditLayout(Fragment fragment, View inflate, String id, String image, String hint) {
        View row = inflate.findViewById(MResource.getIdByName(fragment.getContext(), "id", id));
        // Searched inside the row rather than the whole view, because both rows carry the same
        // inner ids and a search from the root would find only the first one.
        ImageView leftImage = row.findViewById(MResource.getIdByName(fragment.getContext(), "id", "commonEdit_leftImage"));
        leftImage.setBackground(fragment.getResources().getDrawable(MResource.getIdByName(fragment.getContext(), "drawable", image)));
        // Icon sides are a tenth of universalFloat; with universalFloat at 1000 the icon is 100 by
        // 100 pixels, truncated by intValue.
        leftImage.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        leftImage.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        EditText edit = row.findViewById(MResource.getIdByName(fragment.getContext(), "id", "commonEdit_edit"));
        edit.setHint(fragment.getResources().getText(MResource.getIdByName(fragment.getContext(), "string", hint)));
        // setTextSize takes scaled pixels, so with universalFloat at 1000 the text and hint are 15
        // sp.
        edit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        return edit;
    }

    private void setLoginButtonLayout(View inflate) {
        Button loginButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_loginButton"));
        loginButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.018).floatValue());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = accountEdit.getText().toString();
                final String pass = passEdit.getText().toString();
                // Accounts registered by phone are the 11-digit phone, so that form passes too.
                String notice = VerifyStringUtils.verifyPhone(account) == null ? null : VerifyStringUtils.verifyAccount(account);
                // The password is checked only once the account passes, so the dialog shows one
                // message at a time, the account's first.
                if (notice == null) {
                    notice = VerifyStringUtils.verifyPass(pass);
                }
                if (notice != null) {
                    NoticeDialog.getInstance().showDialog(getContext(), notice, null);
                    return;
                }
                // The login call blocks, so it runs on the shared executor and never on the UI
                // thread.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginController controller = new LoginController();
                        final UserInfoMapper userInfo = controller.startLogin(account, pass);
                        // Any status other than 1 is a failure and shows the server's message; the
                        // dialog is posted back to the UI thread because views can't be touched
                        // from the worker.
                        if (userInfo.getStatus() != 1) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoticeDialog.getInstance().showDialog(getContext(), userInfo.getReturn_msg(), null);
                                }
                            });
                        } else {
                            // On success the flow goes on from the worker thread, with the typed
                            // password handed along with the user info.
                            controller.checkRemoteLogin(getActivity(), userInfo, pass, false);
                        }
                    }
                });
            }
        });
    }
}
