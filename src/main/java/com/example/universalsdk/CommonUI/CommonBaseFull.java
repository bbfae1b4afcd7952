/*
 * Inflates the full-screen base layout, finding the layout and view ids by name through MResource,
 * and sizes its title text and back button from CommonStatus's universalFloat.
 */
package com.example.universalsdk.CommonUI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

public class CommonBaseFull extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(this.getContext(),"layout","common_base_full"), container, false);
        TextView title = inflate.findViewById(MResource.getIdByName(this.getContext(),"id","baseFull_title"));
        // setTextSize takes sp, so the default base of 300 gives 6 sp.
        title.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.020).floatValue());

        Button button = inflate.findViewById(MResource.getIdByName(this.getContext(),"id", "baseFull_backButton"));
        // Width and height both take 10% of the base, which makes the button square: 30 pixels
        // each at the default 300.
        button.getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.1).intValue();
        button.getLayoutParams().height=Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.1).intValue();

        return inflate;
    }
}
