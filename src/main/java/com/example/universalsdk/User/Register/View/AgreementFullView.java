/*
 * Shows a full-screen agreement page. onCreate reads the url and title from the fragment
 * arguments. onCreateView puts the title in the top bar and loads the url into a WebView built in
 * code, and onDestroy tears that WebView down. The back button asks the hosting UniversalActivity
 * to return to the registration screen.
 */
package com.example.universalsdk.User.Register.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

public class AgreementFullView extends Fragment {
    /**
     * Set only when arguments were supplied; otherwise both url and title stay null.
     */
    private String url;
    private String title;

    /**
     * Kept in a field so onDestroy can release the same WebView it created.
     */
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, which runs before onCreateView, so url and title are
        // ready when the view is built.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout",
                "fragment_agreement_full_view"), container, false);

        TextView titleView = inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreementFull_bar")).findViewById(MResource.getIdByName(getContext(), "id",
                "baseFull_title"));
        titleView.setText(title);

        LinearLayout contentLayout = inflate.findViewById(MResource.getIdByName(getContext(),
                "id", "agreementFull_content"));
        // The WebView is created from the activity and given full width and height with a layout
        // weight of 1, so it fills the content layout.
        webView = new WebView(getActivity());
        webView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
        contentLayout.addView(webView);
        webView.loadUrl(url);

        Button backButton = inflate.findViewById(MResource.getIdByName(getContext(), "id",
                "agreementFull_bar")).findViewById(MResource.getIdByName(getContext(), "id",
                "baseFull_backButton"));
        // requireNonNull throws if the fragment is no longer attached, and the cast requires the
        // host to be UniversalActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).agreementFullViewToRegisterView();
            }
        });


        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the fragment is destroyed before onCreateView ran.
        // Child views are removed before destroy releases the WebView.
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
