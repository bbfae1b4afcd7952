/*
 * Holds floating layouts keyed by uniqueStr and adds each to the application's WindowManager, or
 * removes it, on request. Each layout's own added flag guards against a second add or remove.
 * Before addView, the layout params are given the window token of the activity they belong to.
 */
package com.example.universalsdk.Float;

import android.content.Context;
import android.os.IBinder;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * Keeps the floating layouts by their uniqueStr and puts them on, or takes them off, the window
 * of the activity whose token they are bound with.
 */
public class FloatWindowManager {
    /**
     * Created lazily on the first getInstance; the first caller's context decides the
     * WindowManager, and later contexts are ignored.
     */
    private static FloatWindowManager instance;
    private final WindowManager windowManager;
    private final HashMap<String, FloatWindowLayout> layouts = new HashMap<>();

    private FloatWindowManager(Context context) {
        // The application context is used, so the singleton never holds an activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }

    public void addWindowLayout(FloatWindowLayout layout) {
        // A second layout with the same uniqueStr replaces the first in the map.
        layouts.put(layout.uniqueStr(), layout);
    }

    public void bindWindowLayout(String uniqueStr, IBinder iBinder) {
        FloatWindowLayout layout = layouts.get(uniqueStr);
        // An unknown key, or a layout already on screen, is skipped; adding the same view twice
        // makes WindowManager throw.
        if (layout == null || layout.getAddToWindowManager()) {
            return;
        }
        WindowManager.LayoutParams params = FloatWindowUtils.getInstance().updateLayoutParams(
                (WindowManager.LayoutParams) layout.getLayoutParams(), iBinder);
        windowManager.addView(layout, params);
        layout.setAddToWindowManager(true);
    }

    public void unbindWindowLayout(String uniqueStr) {
        FloatWindowLayout layout = layouts.get(uniqueStr);
        // Removal happens only for a layout that was added; removeViewImmediate takes it off at
        // once rather than on a later pass.
        if (layout == null || !layout.getAddToWindowManager()) {
            return;
        }
        windowManager.removeViewImmediate(layout);
        layout.setAddToWindowManager(false);
    }
}
