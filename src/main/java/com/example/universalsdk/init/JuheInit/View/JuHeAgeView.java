/*
 * Shows a web page whose address comes from the fragment's "url" argument, with a close button
 * that takes this fragment out of its manager; the layout and view ids are looked up by name
 * through MResource.
 */
package com.example.universalsdk.init.JuheInit.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.example.universalsdk.Resource.MResource;

/**
 * The age-appropriate tip page at the "url" argument, over the whole SDK page, with a close button.
 */
public class JuHeAgeView extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_ju_he_age_view"), container, false);
        WebView webView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "juHeAge_web"));
        // The fragment must be given arguments holding "url"; every view is built from them before
        // anything is returned.
        webView.loadUrl(getArguments().getString("url"));
        Button closeButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "juHeAge_closeButton"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the fragment tears down its view, so the web view is gone from the page
                // after the close tap.
                getFragmentManager().beginTransaction().remove(JuHeAgeView.this).commit();
            }
        });
        return inflate;
    }
}
