// Stand-in for the analytics SDK's MobclickAgent (no registry serves it): it only logs each call
// with its arguments under the tag "UMengStandIn".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Counts no event, unlike the real MobclickAgent.onEvent.
        Log.i("UMengStandIn", "MobclickAgent.onEvent " + eventId + " " + map);
    }
}
