/*
 * A Fragment that inflates one input row from the common_view_edit layout resource, looked up by
 * name. Callers place their own child fragments into the row's right slot through its child
 * fragment manager.
 */
package com.example.universalsdk.CommonUI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.universalsdk.Resource.MResource;

/**
 * One input row that layouts embed with a fragment tag: a left slot holding an image, the edit
 * text, and a right slot that callers fill with a child fragment such as CommonSendSms.
 */
public class commonView_edit extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(MResource.getIdByName(getContext(), "layout", "common_view_edit"), container, false);
    }

    /**
     * Gives the row a border.
     */
    public void setEdging() {
        // getView is null before onCreateView and after the view is destroyed, so call this only
        // while the row is showing.
        getView().setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "edging"));
    }
}
