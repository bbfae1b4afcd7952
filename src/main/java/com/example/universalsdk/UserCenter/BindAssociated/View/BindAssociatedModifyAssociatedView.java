/*
 * Second step of the bind-phone flow: it collects a new phone number and an SMS code, then either
 * binds that phone or replaces the current one, depending on the "isBind" argument. onCreateView
 * sizes two input containers from CommonStatus.universalFloat, places an SMS send fragment inside
 * the code field and wires the back and next buttons. The next button checks field lengths on the
 * UI thread and hands the bind call to the shared single-thread executor. runBind then posts the
 * outcome back with runOnUiThread. Navigation goes through the parent fragment, which must be a
 * BaseBindAssociated, via step2ToStep1 and step2ToStep3.
 */
package com.example.universalsdk.UserCenter.BindAssociated.View;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UserCenter.BindAssociated.Controller.BindPhoneController;

import java.util.Objects;

public class BindAssociatedModifyAssociatedView extends Fragment {
    private EditText associatedEdit;
    private EditText codeEdit;

    private final BindPhoneController controller = new BindPhoneController();

    /**
     * Mode flag: "0" means bind a phone to an account that has none, and any other value means
     * replace the bound phone. It stays "0" when no arguments were supplied, and it selects both
     * the SMS type and the controller call.
     */
    private String isBind = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null)
        {
            // Read before onCreateView uses it to pick the SMS type, so the arguments must be set
            // before the fragment is added.
            isBind = getArguments().getString("isBind");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_bind_associated_modify_associated_view"), container, false);

        setEditLayout(inflate);
        setButtonLayout(inflate);

        return inflate;
    }

    /**
     * Both fields are embedded edit views that share the inner id commonEdit_edit, so each
     * EditText is looked up inside its own container rather than in the whole layout.
     */
    private void setEditLayout(View inflate) {
        View associatedView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedModifyAssociated_associatedEdit"));
        // Sizes scale with universalFloat and are truncated by intValue; for example, a value of
        // 1000 gives container heights of 130 and a text size of 15.
        associatedView.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.13).intValue();
        associatedEdit = associatedView.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        associatedEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterPhone")));
        associatedEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        View codeView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedModifyAssociated_codeEdit"));
        codeView.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.13).intValue();
        codeEdit = codeView.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        codeEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterCode")));
        codeEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        View layoutView = codeView.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        layoutParams.height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        layoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.25).intValue();
        CommonSendSms sendButton = new CommonSendSms();
        // The send fragment gets the type that matches the controller call runBind makes later,
        // both keyed on the same flag.
        if (isBind.equals("0"))
        {
            sendButton.setType("binding");
        } else {
            sendButton.setType("unbind");
        }
        // Both suppliers are evaluated each time they are called, not now, so they return the
        // phone typed at that moment and the id of the user held in CommonStatus.
        sendButton.setReplyString(new ReplyString() {
            @Override
            public String getString() {
                return associatedEdit.getText().toString();
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return CommonStatus.getInstance().getUserInfo().getId();
            }
        });
        // The code field is a child fragment declared in the layout, found through this fragment's
        // child manager. The send fragment is committed into that child's own manager so it fills
        // the commonEdit_rightLayout inside it. This relies on the inflate above having created
        // that child; otherwise codeFragment is null.
        Fragment codeFragment = getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "bindAssociatedModifyAssociated_codeEdit"));
        FragmentManager childFragmentManager = codeFragment.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"), sendButton);
        transaction.commit();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setButtonLayout(View inflate) {
        //上一步按钮
        Button lastButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedModifyAssociated_lastbutton"));
        lastButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.018).floatValue());
        // Returns to the previous step through the parent without validating the fields.
        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assert getParentFragment() != null;
                ((BaseBindAssociated)getParentFragment()).step2ToStep1();
            }
        });

        //下一步按钮
        Button nextButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedModifyAssociated_nextButton"));
        nextButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.018).floatValue());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lengths are checked, and the phone is checked first: with a 10-character
                // phone and a wrong code, only notice_rightPhone appears. Whether the content is
                // digits is not verified here.
                if (associatedEdit.getText().toString().length() != 11)
                {
                    NoticeDialog.getInstance().showDialog(getContext() ,Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "notice_rightPhone")), null);
                } else if (codeEdit.getText().toString().length() != 6)
                {
                    NoticeDialog.getInstance().showDialog(getContext() ,Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "notice_rightCode")), null);
                } else {

                    // The request runs on the shared single-thread executor, off the UI thread, so
                    // bind requests run one at a time in order, with the fields read here.
                    final String phone = associatedEdit.getText().toString();
                    final String code = codeEdit.getText().toString();
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            runBind(phone, code);
                        }
                    });

                }
            }
        });
    }

    /**
     * Runs on the executor thread and blocks on the controller; the returned BaseMapper has status
     * 1 on success. Binding passes the new phone, the code, the user id and the account. Replacing
     * passes the user id, the new phone, the code and the current phone from the stored user info.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void runBind(String phone, String code)
    {
        BaseMapper mapper = null;
        if (isBind.equals("0"))
        {
            mapper = controller.bindPhone(phone, code,
                    CommonStatus.getInstance().getUserInfo().getId(), CommonStatus.getInstance().getUserInfo().getAccount());
        } else {
            mapper = controller.updatePhone(CommonStatus.getInstance().getUserInfo().getId(), phone, code, CommonStatus.getInstance().getUserInfo().getPhone());
        }
        if (mapper.getStatus() != 1)
        {
            // Copied into a separate variable because mapper is assigned twice and so cannot be
            // captured by the anonymous Runnable.
            BaseMapper finalMapper = mapper;
            Activity activity = getActivity();
            // If the fragment was detached while the request ran, there is no activity, and the
            // result is dropped with no dialog or navigation.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(), finalMapper.getReturn_msg(), null);
                }
            });
        } else {
            Activity activity = getActivity();
            if (activity == null) return;
            // Navigation must run on the UI thread, hence runOnUiThread; the cast fails with
            // ClassCastException if the parent is not a BaseBindAssociated.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    assert getParentFragment() != null;
                    ((BaseBindAssociated)getParentFragment()).step2ToStep3();
                }
            });
        }
    }
}
