/*
 * Shows one order and settles it. The order comes from the arguments: the platform's pay_order_id,
 * the game's core_order_id, the price and the item. The pay button runs pay on the shared
 * executor. pay posts order_pay with the platform id, then on the UI thread closes the activity
 * and reports the result through the payment callback. The close button instead reports a failure
 * with the payment_cancel text.
 */
package com.example.universalsdk.Pay.View;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The pay page: shows the item and price of the order and asks the billing service whether it is paid.
 */
public class Payment extends Fragment {
    /**
     * The platform's order id: it is sent to order_pay and to the analytics events.
     */
    private String payOrderId;
    /**
     * Handed back to spendSuccess; according to UniversalPaymentCallback, this is the game's own
     * order id.
     */
    private String coreOrderId;
    /**
     * Kept as the string that is shown, and parsed with Double.valueOf only after a successful
     * payment.
     */
    private String price;
    private String item;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "payment"), container, false);
        // The arguments must be set by whoever creates this fragment; without them, getArguments
        // is null and this line throws.
        payOrderId = getArguments().getString("pay_order_id");
        coreOrderId = getArguments().getString("core_order_id");
        price = getArguments().getString("price");
        item = getArguments().getString("item");
        ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "payment_item")))
                .setText(getString(MResource.getIdByName(getContext(), "string", "payment_item"), item));
        ((TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "payment_price")))
                .setText(getString(MResource.getIdByName(getContext(), "string", "payment_price"), price));
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "payment_payButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap queues pay on the single-thread executor, so the request runs off the UI
                // thread and after any earlier SDK task.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pay();
                    }
                });
            }
        });
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "payment_closeButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a failed payment for the game, with the payment_cancel string
                // as the message.
                getActivity().finish();
                CommonStatus.getInstance().getPaymentCallback().spendFailed(getString(MResource.getIdByName(getContext(), "string", "payment_cancel")));
            }
        });
        return inflate;
    }

    private void pay() {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("order_pay"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
            put("pay_order_id", payOrderId);
        }}));
        // The reply is mapped on the executor thread; only the result handling moves to the UI
        // thread.
        final BaseMapper baseMapper = new Gson().fromJson(jsonObject.toString(), BaseMapper.class);
        // The activity is taken once so the UI runnable finishes and reports through the same one.
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page closes first, whatever the outcome.
                activity.finish();
                // Any status other than 1, including a missing status (0), is reported as failure
                // with the server's message.
                if (baseMapper.getStatus() != 1) {
                    CommonStatus.getInstance().getPaymentCallback().spendFailed(baseMapper.getReturn_msg());
                    return;
                }
                CommonStatus.getInstance().getPaymentCallback().spendSuccess(coreOrderId);
                // Analytics are sent only after a success. DecimalFormat("0") rounds the price to
                // a whole number half-even: "12.00" gives "12", "6.5" gives "6" and "7.5" gives
                // "8".
                new YouMengSDK().YouMengSubmitPaymentInfo(activity, payOrderId, CommonStatus.getInstance().getUserInfo().getId(), item, new DecimalFormat("0").format(Double.valueOf(price)));
                new YouMengSDK().YouMengSubmitExchangeInfo(Double.valueOf(price), Double.valueOf(price), payOrderId);
            }
        });
    }
}
