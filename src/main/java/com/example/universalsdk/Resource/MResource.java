/*
 * Turns a type and a name into a resource id in the context's package; it returns 0 when no such
 * resource exists.
 */
package com.example.universalsdk.Resource;

import android.content.Context;

/**
 * Looks resources up by type and name at run time, so the SDK's views, strings, colours,
 * drawables and anims resolve inside whichever application package embeds it.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
