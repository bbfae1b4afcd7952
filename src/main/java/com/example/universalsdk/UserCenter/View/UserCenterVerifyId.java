/*
 * Shows the user-center real-name verification screen. The layout is inflated and sized from
 * CommonStatus.universalFloat. When the stored user's age_status is "2" or "3", the embedded
 * CommonVerifyId child fragment is hidden and a success panel with the name and a masked ID card
 * is shown instead; otherwise the child fragment stays visible. The host supplies backCallback
 * through setBackCallback, and both the back button and the dismissal of the child's success
 * dialog call it with two empty strings. setSuccessLayout must run before showSuccessView, because
 * it fills the view fields that showSuccessView writes to.
 */
package com.example.universalsdk.UserCenter.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonVerifyId;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;

import java.util.Objects;

public class UserCenterVerifyId extends Fragment{
    /**
     * Invoked without a null check, so it must be assigned before the back button is tapped or a
     * binding succeeds.
     */
    private CommonCallback backCallback;
    private View successLayout;
    private View verifyView;
    private TextView nameView;
    private TextView idView;
    private View inflate;
    public void setBackCallback(CommonCallback backCallback) {
        this.backCallback = backCallback;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through MResource and inflated without attaching to the
        // container, as onCreateView requires.
        inflate =inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_user_center_verify_id"), container, false);
        setBarLayout(inflate);
        setSuccessLayout(inflate);
        // Status "2" or "3" counts as already verified; any other value leaves the verification
        // form visible. The status is compared as a string, so it must not be null.
        if(CommonStatus.getInstance().getUserInfo().getAge_status().equals("3")||CommonStatus.getInstance().getUserInfo().getAge_status().equals("2")){
            showSuccessView(CommonStatus.getInstance().getUserInfo().getReal_name(),CommonStatus.getInstance().getUserInfo().getIdcard());
        }
        return inflate;
    }
    private void setBarLayout(View inflate ){
        View bar = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_verifyId_bar"));
        (bar.getLayoutParams()).height = Double.valueOf(CommonStatus.getInstance().universalFloat*0.15).intValue();
        TextView titleView = bar.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title"));
        titleView.setText(getResources().getString(MResource.getIdByName(getContext(), "string", "verifyId")));
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backCallback.callback("","");
            }
        });
    }


    @SuppressLint("CutPasteId")
    private void setSuccessLayout(View inflate){
       // The success image becomes a square whose side is a quarter of universalFloat, so 1000
       // gives 250 by 250.
       inflate.findViewById(MResource.getIdByName(getContext(), "id", "UserCenter_verifyId_success_image")).getLayoutParams().height= Double.valueOf(CommonStatus.getInstance().universalFloat *0.25).intValue();
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "UserCenter_verifyId_success_image")).getLayoutParams().width= Double.valueOf(CommonStatus.getInstance().universalFloat *0.25).intValue();
       nameView =inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_verifyId_realNameText"));
       // The int overload of setTextSize is in scaled pixels; 0.017 of universalFloat is
       // truncated, so 1000 gives size 17.
       nameView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.017).intValue());
       idView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_verifyId_idCardText"));
       idView.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat*0.017).intValue());
       successLayout = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_verifyId_successLayout"));
       verifyView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "userCenter_verifyId_fragment"));
        // The child is found under the same id used for verifyView just above; the cast assumes
        // that fragment is a CommonVerifyId.
        CommonVerifyId fragment = (CommonVerifyId)getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "userCenter_verifyId_fragment"));
        fragment.setSuccessCallback(new CommonCallback() {
            @Override
            public void callback(String status, String result) {
                // After a successful binding a notice dialog is shown, and closing it leaves the
                // screen through backCallback.
                NoticeDialog.getInstance().showDialog(getContext(), "绑定成功！", new CommonCallback() {
                    @Override
                    public void callback(String status, String result) {
                        backCallback.callback("","");
                    }
                });
            }
        });
        // Deferred until after layout so that getMeasuredWidth returns the real text widths rather
        // than zero.
        inflate.post(new Runnable() {
            @Override
            public void run() {
                int width;
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                assert wm != null;
                wm.getDefaultDisplay().getMetrics(dm);

                width = dm.widthPixels;
                // Left padding is half the screen width minus half the text width, which centres
                // the text on screen when the view starts at the left edge; 1080 pixels and a
                // 400-pixel text give 540 - 200 = 340.
                idView.setPadding(Double.valueOf(width/2-idView.getMeasuredWidth()*0.5).intValue(),0,0,0);
                nameView.setPadding(Double.valueOf(width/2-nameView.getMeasuredWidth()*0.5).intValue(),0,0,0);
            }
        });

    }
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showSuccessView(String name, String id){
        nameView.setText(Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "realNameLL"))+name);
        // Keeps the first four characters and everything from index 14, with nine asterisks
        // between. An 18-character number becomes 4 + 9 + 4 = 17 characters, a 15-character one
        // keeps only its last character, and anything shorter than 14 throws
        // StringIndexOutOfBoundsException.
        String idNumber =id.substring(0,4)+"*********"+id.substring(14);
        idView.setText(getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "idCardLL"))+idNumber);
        // Swaps the panels: the success details become visible and the verification form is
        // removed from layout.
        successLayout.setVisibility(View.VISIBLE);
        verifyView.setVisibility(View.GONE);
    }
}
