/*
 * Presents a real-name verification form with a name field, an ID-card field and a submit button,
 * optionally styled as a square dialog. onCreateView inflates the layout, then sizes the title,
 * builds the two input rows, wires the button and sizes the info text, all scaled from
 * CommonStatus's universalFloat. A tap validates both fields with VerifyStringUtils, then
 * submitVerifyId runs on the shared executor: it posts the values and, on success, refreshes the
 * stored user info through LoginController and calls the success callback on the UI thread.
 * setDialog has to be called before the view is created, and user info must be set in CommonStatus
 * before submitting.
 */
package com.example.universalsdk.CommonUI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Controller.LoginController;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.VerifyStringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class CommonVerifyId extends Fragment {
    /**
     * Root view from onCreateView; setDialogSize and setButtonLayout look up their views through
     * it, so they work only after inflation.
     */
    private View inflate;
    /**
     * The callback receives the entered name and ID text on the UI thread after a successful
     * submission; without one, success ends silently.
     */
    public void setSuccessCallback(CommonCallback successCallback) {
        this.successCallback = successCallback;
    }

    private CommonCallback successCallback = null;

    /**
     * Both rows reuse the same commonEdit ids, so each field is found within its own row view
     * instead of the root.
     */
    private EditText nameEdit;
    private EditText idEdit;
    private String user_id = null;
    /**
     * Must be called before onCreateView, because setTitleLayout reads the flag while the view is
     * built.
     */
    public void setDialog(Boolean b) {
        isDialog = b;
    }

    private Boolean isDialog = false;
    public CommonVerifyId(){
        if(getArguments() != null){
            user_id = getArguments().getString("user_id");
        }
    }

    /**
     * Makes the form a square of universalFloat by universalFloat pixels, 300 by 300 at the
     * default, on the dialog_shape background.
     */
    public void setDialogSize(){
        View dialog_layout = inflate.findViewById(MResource.getIdByName(getContext(),"id","commonVerifyId_layout"));
        dialog_layout.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","dialog_shape")));
        dialog_layout.getLayoutParams().height = CommonStatus.getInstance().getUniversalFloat();
        dialog_layout.getLayoutParams().width = CommonStatus.getInstance().getUniversalFloat();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(this.getContext(),"layout","common_verify_id"), container, false);
        setTitleLayout(inflate);
        setEditLayout(inflate);
        // setButtonLayout takes no argument because it reads the inflate field assigned just
        // above.
        setButtonLayout();
        setInfoLayout(inflate);
        return inflate;
    }

    private void setTitleLayout(View inflate){
        if(isDialog){
            setDialogSize();
        }
        TextView title = inflate.findViewById(MResource.getIdByName(getContext(),"id","commonVerifyId_title"));
        // intValue truncates before setTextSize: 300 x 0.020 = 6.0 gives 6 sp.
        title.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.020).intValue());
    }

    private void setEditLayout(View inflate){
        View idCard_realLayout = inflate.findViewById(MResource.getIdByName(getContext(),"id","commonVerifyId_realNameEdit"));
        // Each row is 13% of the base tall, 39 pixels at the default 300.
        idCard_realLayout.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.13).intValue();

        TextView realNameLL = new TextView(getActivity());
        realNameLL.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.015).floatValue());
        RelativeLayout.LayoutParams  layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        realNameLL.setLayoutParams(layoutParams1);
        realNameLL.setText(getResources().getString(MResource.getIdByName(getContext(),"string","realNameLL")));

        // The label goes into the row's left container, next to the row's edit field.
        RelativeLayout realLeftLayout = idCard_realLayout.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_LeftLayout"));
        realLeftLayout.addView(realNameLL);

        nameEdit = idCard_realLayout.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_edit"));
        nameEdit.setHint(getResources().getString(MResource.getIdByName(getContext(),"string","placeRealName")));
        nameEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.015).floatValue());




        View idCard_idLayout = inflate.findViewById(MResource.getIdByName(getContext(),"id","commonVerifyId_idCardEdit"));
        idCard_idLayout.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.13).intValue();

        TextView idCardLL = new TextView(getActivity());
        // Only the ID-card label is aligned to the bottom; the name label keeps the default
        // gravity.
        idCardLL.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams  layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        idCardLL.setLayoutParams(layoutParams2);
        idCardLL.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.015).floatValue());
        idCardLL.setText(getResources().getString(MResource.getIdByName(getContext(),"string","idCardLL")));



        RelativeLayout idLeftLayout = idCard_idLayout.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_LeftLayout"));
        idLeftLayout.addView(idCardLL);

        idEdit = idCard_idLayout.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_edit"));


        idEdit.setHint(getResources().getString(MResource.getIdByName(getContext(),"string","placeIdCard")));
        idEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.015).floatValue());





    }

    private void setButtonLayout(){
        Button button = inflate.findViewById(MResource.getIdByName(getContext(),"id","commonVerifyId_button"));
        button.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.020).intValue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verifyHans returns null when the name passes and otherwise the message to show;
                // the name is checked first, so if both fields are wrong only its message appears.
                String checkHansName = VerifyStringUtils.verifyHans(nameEdit.getText().toString());
                if(checkHansName != null){
                    NoticeDialog.getInstance().showDialog(getContext(),checkHansName,null);
                    return;
                }

                // verifyIdCard follows the same convention: null means valid.
                String checkIdCard = VerifyStringUtils.verifyIdCard(idEdit.getText().toString());
                if(checkIdCard != null){
                    NoticeDialog.getInstance().showDialog(getContext(),checkIdCard,null);
                    return;
                }

                // The verification request blocks, so submitVerifyId runs on the shared
                // single-thread executor, with the fields read here on the UI thread.
                final String name = nameEdit.getText().toString();
                final String id = idEdit.getText().toString();
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        CommonVerifyId.this.submitVerifyId(name, id);
                    }
                });

            }
        });
    }

    private void setInfoLayout(View inflate){
        TextView info = inflate.findViewById(MResource.getIdByName(getContext(),"id","commonVerifyId_textInfo"));
        // 300 x 0.012 = 3.6, which intValue truncates to 3 sp.
        info.setTextSize(Double.valueOf(CommonStatus.getInstance().getUniversalFloat() * 0.012).intValue());
    }

    /**
     * Runs on a background thread, and UI work is posted back with runOnUiThread. Nothing is
     * posted if the fragment has been detached. CommonStatus must already hold user info.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void submitVerifyId(String name, String id){
        final BaseMapper baseMapper = sendVerifyId(name,id);
        // The button is never disabled, so after a failure the user can edit the fields and submit
        // again.
        if(baseMapper.getStatus() != 1){
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(),baseMapper.getReturn_msg(),null);
                }
            });
        }else {
            // The id is taken before the user info is replaced and is written back onto the new
            // object, so CommonStatus keeps the same id whatever the fetched object holds.
            String user_id = CommonStatus.getInstance().getUserInfo().getId();
            // This fetch runs on the executor thread, using the id and account of the current user
            // info.
            CommonStatus.getInstance().setUserInfo(new LoginController().getUserInfo(CommonStatus.getInstance().getUserInfo().getId(),CommonStatus.getInstance().getUserInfo().getAccount()));
            CommonStatus.getInstance().getUserInfo().setId(user_id);
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(successCallback != null){
                        // The fields are read again here, on the UI thread, so the callback gets
                        // their text at that moment.
                        successCallback.callback(nameEdit.getText().toString(),idEdit.getText().toString());
                    }
                }
            });

        }
    }

    /**
     * Posts the user id from CommonStatus, with the ID-card number and real name, to the
     * idcard_change address, then maps the JSON reply onto BaseMapper with Gson.
     */
    private BaseMapper sendVerifyId(final String name, final String id){
        JSONObject obj = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("idcard_change"), BuildParameters.getInstance().startBuild(new HashMap<String, String>(){
            {
                // getUserInfo must be non-null here, or the map initializer throws before the
                // request is sent.
                put("user_id",CommonStatus.getInstance().getUserInfo().getId());
                put("idcard",id);
                put("real_name",name);
            }
        }));
        Gson gson = new Gson();
        BaseMapper baseMapper = gson.fromJson(obj.toString(),BaseMapper.class);
        return baseMapper;
    }
}
