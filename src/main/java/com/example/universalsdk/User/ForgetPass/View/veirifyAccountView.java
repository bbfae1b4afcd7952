/*
 * Takes an account name and looks it up through ForgetPassController.getUserInfo on CommonStatus's
 * singleThreadExecutor. If the lookup succeeds, the parent BaseForgetPassView moves to the next
 * step with the account, phone and id from the reply. onCreateView gives the account field its
 * edging, sizes the heading and badge, stores the inner EditText, and wires the submit button. The
 * button is disabled while a lookup runs, and each result posted to the UI thread enables it
 * again. A successful reply with no usable phone number shows a notice instead of advancing.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;

import java.util.Objects;

public class veirifyAccountView extends Fragment {
    /**
     * Package-visible controller used by every lookup from this fragment; getUserInfo is called
     * only on the executor thread.
     */
    final ForgetPassController controller = new ForgetPassController();
    private EditText accountEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_veirify_account_view"), container, false);
        // The account field is a child fragment looked up by id; setEdging runs before the sizing
        // helpers, and a null lookup would throw here.
        commonView_edit edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "verifyAccount_accountEdit"));
        edit.setEdging();
        setText(view);
        setEditLayout(view);
        setButtonLayout(view);
        return view;
    }

    @SuppressLint("CutPasteId")
    private void setText(View view) {
        TextView text = view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_text"));
        text.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        TextView one = view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_round1"));
        one.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        // The round badge is a square whose side is 0.1 of universalFloat, e.g. 100 px for 1000,
        // truncated by intValue.
        view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_round1")).getLayoutParams().width = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.1)).intValue();
        view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_round1")).getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.1)).intValue();
    }

    @SuppressLint("CutPasteId")
    private void setEditLayout(View view) {
        View accountLayout = view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_accountEdit"));
        // The same id names the included container, whose height is set to 0.13 of universalFloat,
        // e.g. 130 px for 1000; the inner EditText is then found inside it by commonEdit_edit.
        accountLayout.getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        View inflate = view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_accountEdit"));
        accountEdit = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
    }

    private void setButtonLayout(View view) {
        Button btn = view.findViewById(MResource.getIdByName(getContext(), "id", "verifyAccount_submitButton"));
        btn.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.02).floatValue());
        btn.getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(final View view) {
                // Only an empty string is rejected; whitespace-only input such as three spaces is
                // sent to the lookup as is.
                if (accountEdit.getText().toString().length() == 0) {
                    NoticeDialog.getInstance().showDialog(getContext(),
                            Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterAccount")),
                            null);
                } else {
                    // The tapped button is disabled before the task is queued, so a second tap
                    // cannot start another lookup until a result has been shown.
                    view.setEnabled(false);
                    // The account text is read here, on the UI thread, when the button is tapped.
                    final String account = accountEdit.getText().toString();
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final UserInfoMapper userInfo = controller.getUserInfo(account);
                            // Any status other than 1 is a failed lookup: its return message is
                            // shown and the button is enabled again.
                            if (userInfo.getStatus() != 1) {
                                Activity activity = getActivity();
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NoticeDialog.getInstance().showDialog(getContext(), userInfo.getReturn_msg(), null);
                                        view.setEnabled(true);
                                    }
                                });
                            } else {
                                // A successful reply still needs a phone number; null, empty or
                                // blank values such as two spaces end in the noPhoneNotice dialog.
                                if (userInfo.getPhone() == null || userInfo.getPhone().trim().length() == 0) {
                                    Activity activity = getActivity();
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NoticeDialog.getInstance().showDialog(getContext(),
                                                    Objects.requireNonNull(getContext()).getResources()
                                                            .getString(MResource.getIdByName(getContext(), "string", "noPhoneNotice"))
                                                    , null);
                                            view.setEnabled(true);
                                        }
                                    });
                                } else {
                                    Activity activity = getActivity();
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The button is enabled again before navigating. The
                                            // account passed on comes from the reply, not from the
                                            // typed text.
                                            view.setEnabled(true);
                                            assert getParentFragment() != null;
                                            ((BaseForgetPassView) getParentFragment())
                                                    .verifyAccountViewToVerifySaveView(userInfo.getAccount(), userInfo.getPhone(), userInfo.getId());
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
