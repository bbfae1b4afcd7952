/*
 * Hosts the two register pages in one container and switches between them. onCreateView wires the
 * back button to return to the login view. It then adds both child pages and hides the SMS page,
 * so the account page shows first. The switch methods then swap which page is hidden.
 */
package com.example.universalsdk.User.Register.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

/**
 * 注册页：账号注册与手机注册两个子页面，切换时隐藏/显示以保留输入
 */
public class BaseRegisterView extends Fragment {
    /**
     * Created once per fragment instance and reused when the view is built again, so the switch
     * methods act on the same pages that were added.
     */
    private AccountRegisterView accountRegisterView;
    private SmsRegisterView smsRegisterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_register_view"), container, false);
        // The panel is universalFloat pixels wide.
        inflate.getLayoutParams().width = CommonStatus.getInstance().universalFloat;

        Button backButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseRegister_backButton"));
        backButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UniversalActivity) getActivity()).registerViewToLoginView();
            }
        });

        if (accountRegisterView == null)
            accountRegisterView = new AccountRegisterView();
        if (smsRegisterView == null)
            smsRegisterView = new SmsRegisterView();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(MResource.getIdByName(getContext(), "id", "baseRegister_Content"), accountRegisterView);
        transaction.add(MResource.getIdByName(getContext(), "id", "baseRegister_Content"), smsRegisterView);
        // Hidden in the same transaction as the adds, so the SMS page never shows before the first
        // switch.
        transaction.hide(smsRegisterView);
        transaction.commit();
        return inflate;
    }

    /**
     * Call only after onCreateView has added both pages; before that the fields are null.
     */
    public void switchSmsRegisterView() {
        getChildFragmentManager().beginTransaction().hide(accountRegisterView).show(smsRegisterView).commit();
    }

    public void switchAccountRegisterView() {
        getChildFragmentManager().beginTransaction().hide(smsRegisterView).show(accountRegisterView).commit();
    }
}
