// Stand-in for the analytics SDK's UMConfigure (no registry serves it): it only logs each call
// with its arguments under the tag "UMengStandIn".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMengStandIn", "UMConfigure.preInit " + appKey + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMengStandIn", "UMConfigure.setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i("UMengStandIn", "UMConfigure.setProcessEvent " + enabled);
    }

    /**
     * Starts no analytics collection, unlike the real UMConfigure.init.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMengStandIn", "UMConfigure.init " + appKey + " " + channel + " " + deviceType + " " + pushSecret);
    }
}
