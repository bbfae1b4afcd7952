/*
 * Builds the update prompt from its arguments: the title and content texts are filled in, the
 * confirm button opens the "url" argument in whatever app handles a view intent, and the cancel
 * button is either hidden or hands the decision back to the hosting UniversalActivity through
 * CancelUpdate. Confirm never closes the prompt, so after the download address opens the page is
 * still there; the only way past an optional update is cancel. The tests show a forced update
 * leaving back press with just the exit dialog.
 */
package com.example.universalsdk.init.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

/**
 * The update prompt: title, content and a button that opens the download address; an optional
 * update ("isForce" other than "1") can also be cancelled.
 */
public class UpdateView extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_update_view"), container, false);
        // Final so the click listener below can read it; arguments must be set, since every text
        // and the address come from them.
        final Bundle arguments = getArguments();
        ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "update_title"))).setText(arguments.getString("title"));
        ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "update_content"))).setText(arguments.getString("content"));
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "update_confirmButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is parsed only when the button is tapped, so a missing "url" fails
                // at the tap, not when the prompt opens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arguments.getString("url"))));
            }
        });
        View cancel = inflate.findViewById(MResource.getIdByName(getContext(), "id", "update_cancelButton"));
        // Only the exact string "1" forces the update; a missing "isForce" gives null, which
        // equals nothing here, so the prompt stays optional.
        if ("1".equals(arguments.getString("isForce"))) {
            cancel.setVisibility(View.GONE);
        } else {
            // The cast needs the hosting activity to be a UniversalActivity; cancel is wired only
            // for optional updates.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((UniversalActivity) getActivity()).CancelUpdate();
                }
            });
        }
        return inflate;
    }
}
