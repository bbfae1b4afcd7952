// Stand-in for the analytics SDK's UMGameAgent (no registry serves it): it only logs each call
// with its arguments under the tag "UMengStandIn".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    public static void init(Context context) {
        Log.i("UMengStandIn", "UMGameAgent.init " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i("UMengStandIn", "UMGameAgent.onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("UMengStandIn", "UMGameAgent.onPause " + context.getClass().getSimpleName());
    }

    /**
     * Reports no payment, unlike the real UMGameAgent.pay, which records it in analytics.
     */
    public static void pay(double money, double coin, int source) {
        Log.i("UMengStandIn", "UMGameAgent.pay " + money + " " + coin + " " + source);
    }

    public static void exchange(double money, String currency, double coin, int channel, String orderId) {
        Log.i("UMengStandIn", "UMGameAgent.exchange " + money + " " + currency + " " + coin + " " + channel + " " + orderId);
    }
}
