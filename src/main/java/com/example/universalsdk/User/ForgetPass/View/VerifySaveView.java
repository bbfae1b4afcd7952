/*
 * Shows the account and phone passed in, lets the user request an SMS code, and checks that the
 * typed code has six characters before handing userId, phone and code to the parent
 * BaseForgetPassView. onCreate reads the arguments. onCreateView sizes the texts, wires the two
 * step buttons, and then builds the code field, placing a CommonSendSms fragment of type findpwd
 * into the field's right-hand slot. That SMS fragment reads phone and userId through ReplyString
 * callbacks, and codeEdit is assigned before the view is returned.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.annotation.SuppressLint;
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
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;

import java.util.Objects;

public class VerifySaveView extends Fragment {
    /**
     * account and phone are displayed; userId and phone also go to the SMS sender and to the next
     * step. All three stay null without an arguments bundle.
     */
    private String account;
    private String phone;
    private String userId;
    private EditText codeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            phone = getArguments().getString("phone");
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_verify_save_view"), container, false);
        setText(view);
        setButtonLayout(view);
        setEditLayout(view);
        return view;
    }

    @SuppressLint({"SetTextI18n", "CutPasteId"})
    private void setText(View view) {
        TextView text = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_text"));
        text.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        TextView roundText = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_round2"));
        roundText.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_round2")).getLayoutParams().width
                = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.1)).intValue();
        view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_round2")).getLayoutParams().height
                = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.1)).intValue();

        TextView accountText = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_accountText"));
        // Account and phone lines use 0.012 of universalFloat, e.g. 12 sp against the heading's 15
        // sp when universalFloat is 1000.
        accountText.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.012).floatValue());
        // The label is concatenated with the value, so a null account appears as the text null.
        accountText.setText(getString(MResource.getIdByName(getContext(), "string", "accountII")) + account);

        TextView phoneText = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_phoneText"));
        phoneText.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.012).floatValue());
        phoneText.setText(getString(MResource.getIdByName(getContext(), "string", "phoneII")) + phone);
    }

    @SuppressLint("CutPasteId")
    private void setEditLayout(View view) {
        view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_codeEdit"))
                .getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        // The code field is a child fragment found through the child fragment manager; if it is
        // not attached when this runs, setEdging throws NullPointerException.
        commonView_edit view_edit = (commonView_edit) getChildFragmentManager()
                .findFragmentById(MResource.getIdByName(getContext(), "id", "verifySave_codeEdit"));
        view_edit.setEdging();

        View inflate = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_codeEdit"));
        View layoutView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        // The right-hand slot is sized 0.25 by 0.1 of universalFloat, e.g. 250 by 100 px for
        // universalFloat 1000, before the SMS fragment is placed inside it.
        layoutParams.height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        layoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.25).intValue();

        // Send-SMS button placed into the edit field's right-hand slot
        CommonSendSms fragment = new CommonSendSms();
        fragment.setType("findpwd");
        // The callbacks return the fields each time they are called, so the SMS fragment sees
        // whatever phone and userId hold when it asks.
        fragment.setReplyString(new ReplyString() {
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
        Fragment codeFragment = getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "verifySave_codeEdit"));
        // The transaction goes through the code field fragment's own child manager because the
        // slot lives inside that fragment's view. commit is asynchronous, so the SMS fragment
        // appears after this method returns.
        FragmentManager fragmentManager = codeFragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"), fragment);
        fragmentTransaction.commit();
        // codeEdit is searched inside the code field container, which keeps it distinct from any
        // other commonEdit_edit view.
        codeEdit = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        codeEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
    }

    private void setButtonLayout(View view) {
        Button lastStep = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_lastStep"));
        lastStep.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.02).floatValue());
        lastStep.getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        lastStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assert getParentFragment() != null;
                ((BaseForgetPassView) getParentFragment()).verifySaveViewToVerifyAccountView();
            }
        });

        Button nextStep = view.findViewById(MResource.getIdByName(getContext(), "id", "verifySave_nextStep"));
        nextStep.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.02).floatValue());
        nextStep.getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        nextStep.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Only the length is checked, so any six characters pass, e.g. 123456 or abcdef,
                // while five or seven characters show the notice_rightCode dialog.
                if (codeEdit.getText().toString().length() != 6) {
                    NoticeDialog.getInstance().showDialog(getContext(),
                            Objects.requireNonNull(getContext()).getResources()
                                    .getString(MResource.getIdByName(getContext(), "string", "notice_rightCode")), null);
                } else {
                    assert getParentFragment() != null;
                    ((BaseForgetPassView) getParentFragment()).verifySaveViewToModifyPassView(userId, phone, codeEdit.getText().toString());
                }
            }
        });
    }
}
