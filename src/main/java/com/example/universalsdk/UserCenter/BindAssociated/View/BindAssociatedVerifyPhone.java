/*
 * Alternative first step of the bind-phone flow: it verifies by SMS code the phone already bound,
 * which is passed in the "associated" argument. The screen first shows the bound number and a
 * change button; tapping that button hides it and reveals the code field and the confirm button.
 * The code field hosts an SMS send fragment of type "unbind" for the bound number. Confirm checks
 * the code length and then calls BindPhoneController.verifySms on the shared single-thread
 * executor. On status 1 the parent BaseBindAssociated moves on with step1ToStep2; otherwise the
 * returned message is shown in a dialog.
 */
package com.example.universalsdk.UserCenter.BindAssociated.View;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonSendSms;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UserCenter.BindAssociated.Controller.BindPhoneController;

import java.util.Objects;

public class BindAssociatedVerifyPhone extends Fragment {
    /**
     * Bound phone number from the "associated" argument; it is shown in the text, given to the SMS
     * sender and sent with the verification. It stays null when no arguments were supplied.
     */
    private String associatedString;
    private EditText codeEdit;

    private final BindPhoneController controller = new BindPhoneController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            associatedString = getArguments().getString("associated");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_bind_associated_verify_phone"), container, false);

        // setButtonLayout runs before setEditLayout assigns codeEdit, which works because the
        // listener reads codeEdit only when clicked.
        setButtonLayout(inflate);
        setEditLayout(inflate);
        setTextLayout(inflate);

        return inflate;
    }

    private void setButtonLayout(View inflate) {
        Button button = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_confirmButton"));
        // Sizes here are truncated to whole numbers by intValue before setTextSize; for example,
        // universalFloat 1234 gives 1234 × 0.02 = 24.68, so the text size is 24.
        button.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.02).intValue());
        button.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat*0.13).intValue();
        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Only the length is checked; anything other than exactly six characters shows
                // notice_rightCode, and nothing is sent.
                if (codeEdit.getText().toString().length() != 6)
                {
                    NoticeDialog.getInstance().showDialog(getContext() , Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "notice_rightCode")), null);
                } else {
                    final String code = codeEdit.getText().toString();
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor thread and blocks on the controller with the
                            // bound phone, the typed code and the user id; status 1 is the only
                            // success.
                            BaseMapper mapper = controller.verifySms(associatedString, code, CommonStatus.getInstance().getUserInfo().getId());
                            if (mapper.getStatus() != 1)
                            {
                                Activity activity = getActivity();
                                // If the fragment was detached while the request ran, the result
                                // is discarded.
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NoticeDialog.getInstance().showDialog(getContext(), mapper.getReturn_msg(), null);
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
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setTextLayout(View inflate)
    {
        TextView textView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_text"));
        textView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.015).intValue());
        textView.setText(getResources().getString(MResource.getIdByName(getContext(), "string", "hasBoundPhone")) + associatedString);
        Button button = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_changeBindButton"));
        button.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.015).intValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revealing the code field and the confirm button is one-way; nothing here hides
                // them again or shows the change button back.
                button.setVisibility(View.INVISIBLE);
                inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_codeEdit")).setVisibility(View.VISIBLE);
                inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_confirmButton")).setVisibility(View.VISIBLE);
            }
        });
    }

    private void setEditLayout(View inflate)
    {
        View codeLayout = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_codeEdit"));
        // The code field starts hidden but still takes its space, since INVISIBLE keeps the
        // layout; only the change button's click shows it.
        codeLayout.setVisibility(View.INVISIBLE);
        // The edit view is a child fragment declared in the layout and is found through the child
        // manager after the inflate; setEdging is applied before its container is resized.
        commonView_edit edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_codeEdit"));
        edit.setEdging();
        codeLayout.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat*0.13).intValue();
        // The EditText is taken from inside codeLayout because the embedded edit view uses the
        // shared inner id commonEdit_edit.
        codeEdit = codeLayout.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        codeEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterCode")));
        View layoutView = codeLayout.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        layoutParams.height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        layoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat*0.25).intValue();
        CommonSendSms sendButton = new CommonSendSms();
        // The type is fixed to "unbind". Both suppliers return the stored bound number and the
        // current user id whenever they are called.
        sendButton.setType("unbind");
        sendButton.setReplyString(new ReplyString() {
            @Override
            public String getString() {
                return associatedString;
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return CommonStatus.getInstance().getUserInfo().getId();
            }
        });
        // The send fragment is committed into the code field fragment's own child manager,
        // replacing the content of its commonEdit_rightLayout container.
        Fragment codeFragment = getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "bindAssociatedVerifyPhone_codeEdit"));
        FragmentManager childFragmentManager = codeFragment.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"), sendButton);
        transaction.commit();
    }
}
