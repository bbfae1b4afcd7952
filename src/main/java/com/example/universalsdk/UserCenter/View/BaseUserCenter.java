/*
 * Shows the user centre panel and opens its sub-pages over it. onCreateView sizes the panel, fills
 * the account and phone lines, and wires three buttons. Real-name verification and phone binding
 * each open a sub-page through showSubPage, and close finishes the activity. A sub-page hides the
 * main panel and is remembered in subPage. backToUserCenter removes it, refreshes the info and
 * shows the main panel again, which is how a newly bound phone appears.
 */
package com.example.universalsdk.UserCenter.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalSDK;
import com.example.universalsdk.UserCenter.BindAssociated.View.BaseBindAssociated;

/**
 * User centre: the logged-in account and phone, the way to real-name verification and to binding
 * the phone; the sub-pages are child fragments shown over the main panel.
 */
public class BaseUserCenter extends Fragment {
    private View inflate;
    /**
     * The one open sub-page, or null; only one is tracked at a time.
     */
    private Fragment subPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_user_center"), container, false);
        // Width and height are both universalFloat, so the panel is square.
        inflate.getLayoutParams().width = CommonStatus.getInstance().universalFloat;
        inflate.getLayoutParams().height = CommonStatus.getInstance().universalFloat;
        setInfoLayout();
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_verifyIdButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterVerifyId verifyId = new UserCenterVerifyId();
                // The verify page reports back through this callback; its code and msg are ignored
                // and the page is simply closed.
                verifyId.setBackCallback(new CommonCallback() {
                    @Override
                    public void callback(String code, String msg) {
                        backToUserCenter();
                    }
                });
                showSubPage(verifyId);
            }
        });
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_bindButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubPage(new BaseBindAssociated());
            }
        });
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_closeButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the activity, then shows the SDK's floating view again.
                getActivity().finish();
                UniversalSDK.getInstance().showFloatView();
            }
        });
        return inflate;
    }

    private void setInfoLayout() {
        UserInfoMapper userInfo = CommonStatus.getInstance().getUserInfo();
        TextView account = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_account"));
        account.setText(getString(MResource.getIdByName(getContext(), "string", "userCenter_accountLL")) + userInfo.getAccount());
        TextView phone = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_phone"));
        // A null or empty phone shows the no-phone text instead of a number.
        boolean hasPhone = userInfo.getPhone() != null && !userInfo.getPhone().isEmpty();
        phone.setText(getString(MResource.getIdByName(getContext(), "string", "userCenter_phoneLL"))
                + (hasPhone ? userInfo.getPhone() : getString(MResource.getIdByName(getContext(), "string", "userCenter_noPhone"))));
    }

    private void showSubPage(Fragment page) {
        // Remembered so backToUserCenter knows which page to remove.
        subPage = page;
        // The main panel is hidden while the sub-page shows in the content area.
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_main")).setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().add(MResource.getIdByName(getContext(), "id", "userCenter_content"), page).commit();
    }

    /**
     * Closes the open sub-page and shows the main panel with the current user info.
     */
    public void backToUserCenter() {
        // Must follow a showSubPage; subPage is cleared once its page is removed.
        getChildFragmentManager().beginTransaction().remove(subPage).commit();
        subPage = null;
        // Re-read here because a sub-page may have changed the user info, such as the bound phone.
        setInfoLayout();
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_main")).setVisibility(View.VISIBLE);
    }
}
