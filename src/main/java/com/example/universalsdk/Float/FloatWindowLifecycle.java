/*
 * Lifecycle callbacks registered on the Application. On resume they attach the floating layout to
 * the activity's window through FloatWindowUtils; on pause they detach it. The other callbacks do
 * nothing.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

/**
 * Moves the floating button onto each activity's window when it resumes and off it when it
 * pauses.
 */
public class FloatWindowLifecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(final Activity activity) {
        // The decor view gets its window token only once the resumed activity is shown.
        final View decorView = activity.getWindow().getDecorView();
        // post runs the bind after the pending layout pass. The null-token check skips the bind
        // when the window is still not attached by then.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (decorView.getWindowToken() != null) {
                    FloatWindowUtils.getInstance().bindFloatWindow(activity, decorView.getWindowToken());
                }
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The layout is detached on every pause, so the next activity's resume can attach it to
        // that activity's window.
        FloatWindowUtils.getInstance().unbindFloatWindow(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
