/*
 * Runs the three-step flow as child fragments in one content area, under a shared bar and above a
 * done panel. Steps replace each other through showStep. hasPhone is set when step 1 is shown and
 * tells step 2 whether it binds or changes. Step 3 reloads the user info on the shared executor,
 * then on the UI thread removes the step page and shows the done panel with the new phone. Both
 * the back button and the done button return to BaseUserCenter.
 */
package com.example.universalsdk.UserCenter.BindAssociated.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Controller.LoginController;
import com.example.universalsdk.UserCenter.View.BaseUserCenter;

/**
 * Bind or change the phone: step 1 checks the user (bound phone's SMS code, or the password when
 * no phone is bound), step 2 takes the new phone and its code, step 3 shows the phone now bound.
 */
public class BaseBindAssociated extends Fragment {
    /**
     * Kept so step2ToStep3 can reach the done panel after the worker thread finishes.
     */
    private View inflate;
    /**
     * Set only by showStep1 and read by step1ToStep2, so step 1 must have been shown first.
     */
    private boolean hasPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_bind_associated"), container, false);
        View bar = inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociated_bar"));
        // The bar is 15% of universalFloat tall; at 1000 that is 150 pixels.
        bar.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().universalFloat * 0.15).intValue();
        ((TextView) bar.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title"))).setText(getString(MResource.getIdByName(getContext(), "string", "userCenter_bindPhone")));
        // The parent fragment must be a BaseUserCenter; this one listener serves both the back and
        // done buttons.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseUserCenter) getParentFragment()).backToUserCenter();
            }
        };
        bar.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton")).setOnClickListener(back);
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociated_doneButton")).setOnClickListener(back);
        showStep1();
        return inflate;
    }

    private void showStep(Fragment step) {
        // replace drops the current step, so only one step page lives in the content area at a
        // time.
        getChildFragmentManager().beginTransaction().replace(MResource.getIdByName(getContext(), "id", "bindAssociated_content"), step).commit();
    }

    private void showStep1() {
        String phone = CommonStatus.getInstance().getUserInfo().getPhone();
        // A null or empty phone counts as unbound, which sends step 1 to the account check page.
        hasPhone = phone != null && !phone.isEmpty();
        if (hasPhone) {
            BindAssociatedVerifyPhone verifyPhone = new BindAssociatedVerifyPhone();
            Bundle bundle = new Bundle();
            // The bound phone reaches the verify page under "associated".
            bundle.putString("associated", phone);
            verifyPhone.setArguments(bundle);
            showStep(verifyPhone);
        } else {
            showStep(new BindAssociatedVerifyAccountView());
        }
    }

    public void step1ToStep2() {
        BindAssociatedModifyAssociatedView modify = new BindAssociatedModifyAssociatedView();
        Bundle bundle = new Bundle();
        // Passed as a string: "1" when a phone was bound at step 1 and "0" when none was.
        bundle.putString("isBind", hasPhone ? "1" : "0");
        modify.setArguments(bundle);
        showStep(modify);
    }

    public void step2ToStep1() {
        // Re-reads the phone from the current user info, so hasPhone is refreshed too.
        showStep1();
    }

    /**
     * Reloads the user info, which now holds the new phone, and shows it; the id is kept as it was.
     */
    public void step2ToStep3() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The id is read before setUserInfo swaps the object, so it can be put back on the
                // new one.
                String userId = CommonStatus.getInstance().getUserInfo().getId();
                CommonStatus.getInstance().setUserInfo(new LoginController().getUserInfo(userId, CommonStatus.getInstance().getUserInfo().getAccount()));
                CommonStatus.getInstance().getUserInfo().setId(userId);
                // Views are touched only back on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The current step is whichever fragment sits in the content area;
                        // removing it clears the space before the done panel appears with the
                        // bind-done text and the new phone.
                        Fragment step = getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "bindAssociated_content"));
                        getChildFragmentManager().beginTransaction().remove(step).commit();
                        ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociated_doneText"))).setText(
                                getString(MResource.getIdByName(getContext(), "string", "userCenter_bindDone")) + CommonStatus.getInstance().getUserInfo().getPhone());
                        inflate.findViewById(MResource.getIdByName(getContext(), "id", "bindAssociated_doneLayout")).setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
