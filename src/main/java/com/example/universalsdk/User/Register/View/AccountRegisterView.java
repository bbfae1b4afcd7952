/*
 * Builds the account-and-password registration screen. onCreateView inflates the layout by name
 * and passes the root view to five setup steps. Three of those steps configure an edit box (left
 * icon plus text field) and store its text field for later reads. All icon and text sizes are
 * fractions of CommonStatus's universalFloat, so they scale together. The register button checks
 * the agreement checkbox and that the two password entries match, then hands the account,
 * password, root view and context to RegisterController. The link to SMS registration is shown or
 * hidden by the register status; when shown, it asks the parent BaseRegisterView to swap screens.
 */
package com.example.universalsdk.User.Register.View;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Register.Controller.RegisterController;

/**
 * 账号注册界面
 */
public class AccountRegisterView extends Fragment {
    /**
     * These text fields are captured during onCreateView and read by the register click handler,
     * so they hold views only after the view has been created.
     */
    private EditText accountEdit;
    private EditText passEdit;
    private EditText passAgainEdit;

    /**
     * Each screen instance owns its own controller, which receives the registration call.
     */
    private RegisterController controller = new RegisterController();

    public AccountRegisterView() {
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
                "fragment_account_register_view"), container, false);
        // The edit steps fill accountEdit, passEdit and passAgainEdit. The register listener reads
        // them only when clicked, so all steps have finished before any click can arrive.
        setAccountEditLayout(inflate);
        setPassEditLayout(inflate);
        setPassAgainEditLayout(inflate);
        setRegisterButtonLayout(inflate);
        setSwitchSmsRegisterButtonLayout(inflate);
        return inflate;
    }

    /**
     * Every edit container reuses the same inner ids, commonEdit_leftImage and commonEdit_edit.
     * Lookups therefore start from the container view rather than the whole tree, so each one
     * finds the right child.
     */
    private void setAccountEditLayout(View inflate) {
        View accountView = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "accountRegister_accountEdit"));

        ImageView accountImage = accountView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_leftImage"));
        accountImage.setBackground(getResources().getDrawable(MResource.getIdByName(getContext()
                , "drawable", "account_logo")));
        // The params object is changed in place before the view is first laid out, so the first
        // layout pass uses the new size. Example: a universalFloat of 1000 gives 1000 * 0.1 = 100,
        // a square icon of 100 pixels; intValue drops any fraction.
        ViewGroup.LayoutParams imageLayoutParams = accountImage.getLayoutParams();
        imageLayoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        imageLayoutParams.height= Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        accountEdit = accountView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_edit"));
        accountEdit.setHint(getResources().getText(MResource.getIdByName(getContext()
                , "string", "placeEnterAccount")));
        // setTextSize(float) takes scaled pixels; with universalFloat 1000 the hint and text are
        // 15 sp.
        accountEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
    }

    /**
     * Same pattern as the account box, for the first password entry with the password icon and
     * hint.
     */
    private void setPassEditLayout(View inflate) {
        View passView = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "accountRegister_passEdit"));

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
     * The confirmation box; its text is compared with passEdit before registering.
     */
    private void setPassAgainEditLayout(View inflate) {
        View passAgainView = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "accountRegister_passAgainEdit"));

        ImageView passImage = passAgainView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_leftImage"));
        passImage.setBackground(getResources().getDrawable(MResource.getIdByName(getContext()
                , "drawable", "password_logo")));
        ViewGroup.LayoutParams imageLayoutParams = passImage.getLayoutParams();
        imageLayoutParams.width = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        imageLayoutParams.height= Double.valueOf(CommonStatus.getInstance().universalFloat * 0.1).intValue();
        passAgainEdit = passAgainView.findViewById(MResource.getIdByName(getContext()
                , "id", "commonEdit_edit"));
        passAgainEdit.setHint(getResources().getText(MResource.getIdByName(getContext()
                , "string", "placeEnterPassAgain")));
        passAgainEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
    }

    private void setRegisterButtonLayout(final View inflate) {
        Button registerButton = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "accountRegister_registerButton"));
        registerButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.018).floatValue());
        // The checks run in order, and each failure shows a notice and returns, so the controller
        // is called only when both checks pass.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement area is looked up at click time. Its checkbox uses the id
                // agreement_text, the same id AgreementView styles.
                View agreement = inflate.findViewById(MResource.getIdByName(getContext(),
                        "id", "accountRegister_agreement"));
                CheckBox checkText = agreement.findViewById(MResource.getIdByName(getContext(),
                        "id", "agreement_text"));
                if (!checkText.isChecked()){
                    NoticeDialog.getInstance().showDialog(getActivity(), "请勾选协议", null);
                    return;
                }
                // This is a plain comparison of the current contents; two empty fields count as
                // equal and pass this check.
                if (!passEdit.getText().toString().equals(passAgainEdit.getText().toString())){
                    NoticeDialog.getInstance().showDialog(getActivity(),
                            getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "notice_secondDifferentPass")),
                            null);
                    return;
                }
                // The root view of the whole window goes to the controller along with the entered
                // account and password.
                controller.startUserRegister(accountEdit.getText().toString(), passEdit.getText().toString(), inflate.getRootView(), getContext());
            }
        });

    }

    private void setSwitchSmsRegisterButtonLayout(View inflate) {
        // The link stays visible unless the register status string equals "2"; in that case it is
        // hidden with GONE so it takes no space.
        if (!CommonStatus.getInstance().getIconMapper().getRegister_status().equals("2")){
            Button switchButton = inflate.findViewById(MResource.getIdByName(getContext(),
                    "id", "accountRegister_switchSmsRegister"));
            // ORing in the underline flag keeps whatever paint flags the button already had.
            switchButton.getPaint().setFlags(switchButton.getPaint().getFlags() | Paint. UNDERLINE_TEXT_FLAG );
            switchButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.012).floatValue());
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires this fragment to be a child of BaseRegisterView, which
                    // performs the swap to the SMS screen.
                    assert getParentFragment() != null;
                    ((BaseRegisterView) getParentFragment()).switchSmsRegisterView();
                }
            });

        }
        else {
            inflate.findViewById(MResource.getIdByName(getContext(),
                    "id", "accountRegister_switchSmsRegister")).setVisibility(View.GONE);
        }

    }

}
