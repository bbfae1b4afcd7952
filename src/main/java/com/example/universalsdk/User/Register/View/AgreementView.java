/*
 * Builds the agreement strip used inside the registration screens: a checkbox plus buttons for the
 * user agreement and the privacy policy, all sized from CommonStatus's universalFloat. Each button
 * asks the hosting UniversalActivity to open the full agreement page, using a url from the icon
 * mapper and a fixed title. The register screens read the checkbox through its id agreement_text
 * to decide whether to go on.
 */
package com.example.universalsdk.User.Register.View;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

public class AgreementView extends Fragment {

    public AgreementView() {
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
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout",
                "fragment_agreement_view"), container, false);

        // Only styled here; its checked state is read by the register screens' click handlers, not
        // by this fragment.
        CheckBox checkBox = inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreement_text"));
        // The size is 0.013 of universalFloat; with 1000 the text is 13 sp, and both buttons below
        // use the same size.
        checkBox.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.013).floatValue());

        Button userButton = inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreement_userButton"));
        userButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.013).floatValue());

        Button privacyButton = inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreement_privacyButton"));
        privacyButton.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.013).floatValue());

        // The url is read from the icon mapper at click time, so the current value is used rather
        // than the one present when the view was built. The cast requires the host activity to be
        // UniversalActivity.
        inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreement_userButton")).setOnClickListener(new View.OnClickListener() {
            // The handler is annotated as requiring API level 19.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).registerViewToAgreement(
                        CommonStatus.getInstance().getIconMapper().getPact_url(), "用户协议");
            }
        });

        // Same flow as the user-agreement button, with the privacy url and the privacy title.
        inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreement_privacyButton")).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).registerViewToAgreement(
                        CommonStatus.getInstance().getIconMapper().getPrivacy_url(), "隐私协议");
            }
        });

        return inflate;
    }
}
