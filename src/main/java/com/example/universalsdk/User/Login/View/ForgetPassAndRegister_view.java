/*
 * Shows register and forgot-password buttons, sized at 1.5% of CommonStatus.universalFloat, that
 * pass navigation to UniversalActivity through loginViewToRegisterView and
 * loginViewToForgetPassView.
 */
package com.example.universalsdk.User.Login.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class ForgetPassAndRegister_view extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_forget_pass_and_register_view"), container, false);
        Button registerButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "registerButton"));
        // floatValue keeps the fraction, so 1000 gives a size of 15.0.
        registerButton.setTextSize(Double.valueOf(0.015*CommonStatus.getInstance().universalFloat).floatValue());
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a UniversalActivity for this cast. The assert is
                // checked only when assertions are enabled.
                UniversalActivity base = (UniversalActivity)getActivity();
                assert base != null;
                base.loginViewToRegisterView();
            }
        });
         Button forgetPassButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "forgetPassButton"));
         forgetPassButton.setTextSize(Double.valueOf(0.015*CommonStatus.getInstance().universalFloat).floatValue());
         forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This does the same as the register handler, but opens the forgot-password view.
               UniversalActivity base = (UniversalActivity)getActivity();
               assert base != null;
              base.loginViewToForgetPassView();
            }
        });
        return inflate;
    }
}
