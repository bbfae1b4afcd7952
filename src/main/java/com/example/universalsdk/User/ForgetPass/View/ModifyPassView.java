/*
 * Collects a new password twice, checks it locally, and submits it along with the phone, code and
 * user id this fragment received as arguments. onCreate reads those arguments. onCreateView sizes
 * texts and controls from CommonStatus.universalFloat. setEditLayout stores the two inner edit
 * fields that the next-step listener later reads. A valid entry is sent on CommonStatus's
 * singleThreadExecutor, and the result comes back on the UI thread as either a notice dialog or a
 * call on the parent BaseForgetPassView.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;
import com.example.universalsdk.Utils.VerifyStringUtils;

import java.util.Objects;

public class ModifyPassView extends Fragment {
    /**
     * Inner EditText of the first included edit field; it is null until setEditLayout runs inside
     * onCreateView.
     */
    private EditText passEdit;
    private EditText passAgainEdit;
    /**
     * One controller per fragment instance; its sendForgetPass call is made only from the executor
     * thread, never from the UI thread.
     */
    private final ForgetPassController controller = new ForgetPassController();
    private String phone;
    private String code;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or key leaves phone, code or userId null, and that null is forwarded
        // unchanged to sendForgetPass.
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            code = getArguments().getString("code");
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_modify_pass_view"), container, false);
        // The next-step listener reads passEdit only when clicked, and setEditLayout has run
        // before the view is returned, so the order of these three calls among themselves does not
        // matter.
        setText(inflate);
        setButtonLayout(inflate);
        setEditLayout(inflate);
        return inflate;
    }

    @SuppressLint("CutPasteId")
    private void setText(View inflate) {
        TextView text = inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_text"));
        // Sizes scale with universalFloat, and setTextSize(float) takes sp. For universalFloat
        // 1000 the text is 15 sp and the round badge below is 100 by 100 px; intValue truncates,
        // so 1234 gives a 123 px badge.
        text.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        TextView roundText = inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_round3"));
        roundText.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_round3"))
                .getLayoutParams().width = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.1)).intValue();
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_round3"))
                .getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.1)).intValue();
    }

    private void setEditLayout(View inflate) {
        // The container's height is set first, then the EditText inside it is found by the shared
        // commonEdit_edit id. Searching within each container keeps the two fields apart, since
        // both contain an edit with that id.
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_passEdit"))
                .getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        View passView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_passEdit"));
        passEdit = passView.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        passEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        passEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterNewPass")));

        inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_passAgainEdit"))
                .getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        View passAgainView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_passAgainEdit"));
        passAgainEdit = passAgainView.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        passAgainEdit.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.015).floatValue());
        passAgainEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterPassAgain")));
    }

    private void setButtonLayout(View inflate) {
        Button lastStep = inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_lastStep"));
        // Buttons use 0.02 of universalFloat for text and 0.13 for height, e.g. 20 sp and 130 px
        // when universalFloat is 1000.
        lastStep.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.02).floatValue());
        lastStep.getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        lastStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast assumes the parent fragment is a BaseForgetPassView; any other parent
                // throws ClassCastException, and with no parent the call throws
                // NullPointerException.
                assert getParentFragment() != null;
                ((BaseForgetPassView) getParentFragment()).modifyPassViewToVerifySaveView();
            }
        });

        Button nextStep = inflate.findViewById(MResource.getIdByName(getContext(), "id", "modifyPass_nextStep"));
        nextStep.setTextSize(Double.valueOf(CommonStatus.getInstance().universalFloat * 0.02).floatValue());
        nextStep.getLayoutParams().height = Double.valueOf((CommonStatus.getInstance().universalFloat * 0.13)).intValue();
        nextStep.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure. A non-null result from verifyPass is shown as
                // the message, and only a password it accepts is compared with the second entry.
                String passError = VerifyStringUtils.verifyPass(passEdit.getText().toString());
                if (passError != null) {
                    NoticeDialog.getInstance().showDialog(getContext(), passError, null);
                } else if (!passEdit.getText().toString().equals(passAgainEdit.getText().toString())) {
                    NoticeDialog.getInstance().showDialog(getContext(), Objects.requireNonNull(getContext()).getResources()
                            .getString(MResource.getIdByName(getContext(), "string", "notice_secondDifferentPass")),
                            null);
                } else {
                    // The request runs on the shared single-thread executor, off the UI thread.
                    // Results are posted back with runOnUiThread because dialogs and fragment
                    // switches must run on the main thread.
                    // The password is the one checked above, read when the button was clicked.
                    final String pass = passEdit.getText().toString();
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // This call blocks the executor thread until the controller returns,
                            // so other tasks queued on the same executor wait behind it.
                            final BaseMapper baseMapper = controller.sendForgetPass(userId, phone, code, pass);
                            // Only status 1 counts as success; any other status shows the reply's
                            // return message.
                            if (baseMapper.getStatus() != 1) {
                                // Nothing is shown if the fragment has been detached before the
                                // request returns.
                                Activity activity = getActivity();
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                                    }
                                });
                            } else {
                                Activity activity = getActivity();
                                if (activity == null) return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same parent-type rule as the previous-step button
                                        // applies to this switch.
                                        assert getParentFragment() != null;
                                        ((BaseForgetPassView) getParentFragment()).modifyPassViewToSuccessPassView();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}
