/*
 * Password-based first step of the bind-phone flow: the user enters the account password, and if
 * it matches, the parent advances to the next step. onCreateView sizes the text and image, takes
 * the EditText inside the embedded edit fragment and wires the confirm button. The check runs on
 * CommonStatus's single-thread executor through SaveInfoUtils.passIsRight. The outcome is posted
 * back with runOnUiThread as either a notice_wrongPass dialog or a call to the parent
 * BaseBindAssociated's step1ToStep2.
 */
package com.example.universalsdk.UserCenter.BindAssociated.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.util.Objects;

public class BindAssociatedVerifyAccountView extends Fragment {
    private EditText passEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_bind_associated_verify_account_view"), container, false);

        setTextLayout(inflate);
        setEditLayout(inflate);
        setButtonLayout(inflate);

        return inflate;
    }

    @SuppressLint("CutPasteId")
    private void setTextLayout(View inflate) {
        TextView textView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_text"));
        textView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.015).floatValue());
        // The image is kept square, with side universalFloat times 0.1, truncated; a value of 1000
        // gives 100 by 100. The same id is looked up twice, which the CutPasteId suppression
        // covers.
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_image")).getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat*0.1).intValue();
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_image")).getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().universalFloat*0.1).intValue();
    }

    @SuppressLint("CutPasteId")
    private void setEditLayout(View inflate) {
        // The password field is a child fragment declared in the layout, so it is found through
        // the child fragment manager after the inflate. setEdging is called on it before its
        // container is resized.
        commonView_edit edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_passEdit"));
        edit.setEdging();
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_passEdit")).getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.13).intValue();
        // The EditText is located inside the passEdit container because the embedded edit view
        // uses the shared inner id commonEdit_edit.
        passEdit = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_passEdit")).findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
    }

    private void setButtonLayout(View inflate) {
        Button button = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyAccount_button"));
        button.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.02).floatValue());
        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The text is read on the UI thread before the task is queued, so the background
                // check never touches the view. No length or empty check is made; an empty
                // password goes to passIsRight like any other.
                final String pass = passEdit.getText().toString();
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The password is compared against the account of the user held in
                        // CommonStatus, and the call runs on the executor, off the UI thread.
                        if (!SaveInfoUtils.getInstance().passIsRight(CommonStatus.getInstance().getUserInfo().getAccount(), pass))
                        {
                            Activity activity = getActivity();
                            // A detached fragment has no activity, so the outcome is discarded
                            // rather than shown.
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoticeDialog.getInstance().showDialog(getContext() , Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "notice_wrongPass")), null);
                                }
                            });
                        } else {
                            Activity activity = getActivity();
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    assert getParentFragment() != null;
                                    ((BaseBindAssociated)getParentFragment()).step1ToStep2();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
