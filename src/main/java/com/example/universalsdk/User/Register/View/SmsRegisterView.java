/*
 * Builds the phone-number registration screen. onCreateView inflates the layout and runs setup
 * steps for the phone, code and password boxes, the register button and the link back to account
 * registration. The code box hosts a CommonSendSms fragment that reads the phone number from
 * phoneEdit when it needs it, so a code can be requested before registering. The register button
 * checks the agreement checkbox, then passes the phone, password, code, root view and context to
 * RegisterController. The register status decides whether that button is shown, and the switch
 * link asks the parent BaseRegisterView to swap back.
 */
package com.example.universalsdk.User.Register.View;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonSendSms;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Register.Controller.RegisterController;

/**
 * SMS注册界面
 */
public class SmsRegisterView extends Fragment {
    /**
     * One controller per screen; it is final and never replaced.
     */
    private final RegisterController controller = new RegisterController();

    /**
     * These fields are filled during onCreateView and read later by the register click handler and
     * by the send-code callback.
     */
    private EditText phoneEdit;
    private EditText passEdit;
    private EditText codeEdit;

    public SmsRegisterView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout",
                "fragment_sms_register_view"), container, false);
        // The send-code callback set up in setCodeEditLayout reads phoneEdit only when invoked, so
        // the field just has to be assigned before a code is requested. Running setPhoneEditLayout
        // first guarantees this.
        setPhoneEditLayout(inflate);
        setCodeEditLayout(inflate);
        setPassEditLayout(inflate);
        setRegisterButtonLayout(inflate);
        setSwitchAccountRegisterButtonLayout(inflate);
        return inflate;
    }

    /**
     * The phone box reuses the account icon. Lookups start from the container because every edit
     * box uses the same inner ids.
     */
    private void setPhoneEditLayout(View inflate) {
        View phoneView = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "smsRegister_phoneEdit"));

        ImageView phoneImage = phoneView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_leftImage"));
        phoneImage.setBackground(getResources().getDrawable(MResource.getIdByName(getContext()
                , "drawable", "account_logo")));
        // The icon is resized in place before layout; universalFloat 1000 gives 100 by 100 pixels.
        ViewGroup.LayoutParams imageLayoutParams = phoneImage.getLayoutParams();
        imageLayoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        imageLayoutParams.height= Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        phoneEdit = phoneView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_edit"));
        phoneEdit.setHint(getResources().getText(MResource.getIdByName(getContext()
                , "string", "placeEnterPhone")));
        phoneEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
    }

    /**
     * A single password entry; unlike the account screen, this screen has no confirmation field.
     */
    private void setPassEditLayout(View inflate) {
        View passView = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "smsRegister_passEdit"));

        ImageView passImage = passView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_leftImage"));
        passImage.setBackground(getResources().getDrawable(MResource.getIdByName(getContext()
                , "drawable", "password_logo")));
        ViewGroup.LayoutParams imageLayoutParams = passImage.getLayoutParams();
        imageLayoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        imageLayoutParams.height= Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        passEdit = passView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_edit"));
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext()
                , "string", "placeEnterPass")));
        passEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
    }

    /**
     * The code box also sizes its right-hand slot and fills it with a send-code button fragment.
     */
    private void setCodeEditLayout(View inflate) {
        View codeView = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "smsRegister_codeEdie"));

        ImageView codeImage = codeView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_leftImage"));
        codeImage.setBackground(getResources().getDrawable(MResource.getIdByName(getContext()
                , "drawable", "password_logo")));
        ViewGroup.LayoutParams imageLayoutParams = codeImage.getLayoutParams();
        imageLayoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        imageLayoutParams.height= Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        codeEdit = codeView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_edit"));
        codeEdit.setHint(getResources().getText(MResource.getIdByName(getContext()
                , "string", "placeEnterCode")));
        codeEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());

        // With universalFloat 1000 the slot becomes 250 pixels wide and 100 tall, the same height
        // as the icon.
        View layoutView = codeView.findViewById(MResource.getIdByName(getContext(),
                "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        layoutParams.height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        layoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.25).intValue();
        CommonSendSms sendButton = new CommonSendSms();
        // The first callback returns the phone text at the moment it is asked, not at setup time;
        // the second always returns an empty string.
        sendButton.setReplyString(new ReplyString() {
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
        // Tells the send-code fragment which flow the code is requested for.
        sendButton.setType("register");

        // The code box is itself a child fragment placed by the layout, so it is found through
        // this fragment's child manager. The send button then goes into that child fragment's own
        // child manager.
        Fragment codeFragment = this.getChildFragmentManager().findFragmentById(
                MResource.getIdByName(getContext(), "id", "smsRegister_codeEdie"));
        FragmentManager childFragmentManager = codeFragment.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(),
                "id", "commonEdit_rightLayout"), sendButton);
        // commit schedules the replacement rather than running it at once, so the button is
        // attached after this setup returns.
        transaction.commit();
    }

    private void setRegisterButtonLayout(final View inflate) {
        // The button is wired unless the register status string equals "3"; otherwise it is hidden
        // with GONE.
        if (!CommonStatus.getInstance().getIconMapper().getRegister_status().equals("3")){
            Button registerButton = inflate.findViewById(MResource.getIdByName(getContext(),
                    "id", "smsRegister_registerButton"));
            registerButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.018).floatValue());
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View agreement = inflate.findViewById(MResource.getIdByName(getContext(),
                            "id", "smsRegister_agreement"));
                    CheckBox checkText = agreement.findViewById(MResource.getIdByName(getContext(),
                            "id", "agreement_text"));
                    // An unchecked agreement shows a notice and returns before anything reaches
                    // the controller.
                    if (!checkText.isChecked()) {
                        NoticeDialog.getInstance().showDialog(getActivity(), "请勾选协议", null);
                        return;
                    }
                    // All three values are read at click time and handed to the controller as
                    // typed, together with the window's root view.
                    controller.startSmsRegister(phoneEdit.getText().toString(),
                            passEdit.getText().toString(), codeEdit.getText().toString(),
                            inflate.getRootView(), getContext());
                }
            });
        }
        else {
            inflate.findViewById(MResource.getIdByName(getContext(),
                    "id", "smsRegister_registerButton")).setVisibility(View.GONE);
        }


    }

    private void setSwitchAccountRegisterButtonLayout(View inflate) {
        // Same underline and sizing as the account screen's switch link; ORing the flag keeps the
        // existing paint flags.
        Button switchButton = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "smsRegister_switchAccountRegister"));
        switchButton.getPaint().setFlags(switchButton.getPaint().getFlags() | Paint. UNDERLINE_TEXT_FLAG );
        switchButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.012).floatValue());
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the parent fragment to be BaseRegisterView, which performs the swap
                // back to account registration.
                assert getParentFragment() != null;
                ((BaseRegisterView) getParentFragment()).switchAccountRegisterView();
            }
        });

    }

}
