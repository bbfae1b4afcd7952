/*
 * The step fragments call this parent's public methods to move on. Each move builds a fresh step
 * with its values in a Bundle and replaces the content area through the child fragment manager.
 * Account, phone and userId are kept here when moving to VerifySaveView, so going back from
 * ModifyPassView can rebuild that step. Success hides the content area and shows the success view
 * instead of replacing the step.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

/**
 * Password-recovery page: shows veirifyAccountView, VerifySaveView and ModifyPassView one at a
 * time in its content area, carries their values between them, and ends in a success view whose
 * button, like the title bar's back button, returns to the login page.
 */
public class BaseForgetPassView extends Fragment {
    private String account;
    private String phone;
    private String userId;
    private View content;
    private View success;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_forget_pass_view"), container, false);
        // getLayoutParams is set because inflate was given the container. Width and height are
        // both universalFloat, so the page is square.
        inflate.getLayoutParams().width = CommonStatus.getInstance().universalFloat;
        inflate.getLayoutParams().height = CommonStatus.getInstance().universalFloat;

        View bar = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseForgetPass_bar"));
        ((TextView) bar.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title")))
                .setText(MResource.getIdByName(getContext(), "string", "forget_title"));
        // The back button and the to-login button share this listener; both return to the login
        // page.
        View.OnClickListener toLogin = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UniversalActivity) getActivity()).forgetPassViewToLoginView();
            }
        };
        bar.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton")).setOnClickListener(toLogin);
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseForgetPass_toLogin")).setOnClickListener(toLogin);

        content = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseForgetPass_content"));
        success = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseForgetPass_success"));
        // Each new view starts again at account verification.
        showStep(new veirifyAccountView(), null);
        return inflate;
    }

    private void showStep(Fragment step, Bundle bundle) {
        // A null Bundle is allowed; the step then sees null from getArguments.
        step.setArguments(bundle);
        // commit runs later on the main thread, not at once. The step is not added to the back
        // stack, so system back does not return to the previous step.
        getChildFragmentManager().beginTransaction()
                .replace(MResource.getIdByName(getContext(), "id", "baseForgetPass_content"), step).commit();
    }

    /**
     * The values are stored so that modifyPassViewToVerifySaveView can rebuild this step later.
     */
    public void verifyAccountViewToVerifySaveView(String account, String phone, String userId) {
        this.account = account;
        this.phone = phone;
        this.userId = userId;
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("phone", phone);
        bundle.putString("userId", userId);
        showStep(new VerifySaveView(), bundle);
    }

    public void verifySaveViewToVerifyAccountView() {
        showStep(new veirifyAccountView(), null);
    }

    /**
     * These values are passed only in the Bundle; going back uses the account, phone and userId
     * stored earlier.
     */
    public void verifySaveViewToModifyPassView(String userId, String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        showStep(new ModifyPassView(), bundle);
    }

    /**
     * This repeats the earlier move with the stored values; before any such move they are null.
     */
    public void modifyPassViewToVerifySaveView() {
        verifyAccountViewToVerifySaveView(account, phone, userId);
    }

    /**
     * The current step stays attached; it is only hidden along with the content area.
     */
    public void modifyPassViewToSuccessPassView() {
        content.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
    }
}
