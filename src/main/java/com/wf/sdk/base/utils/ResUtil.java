/*
 * Each getter resolves a resource name of one type, such as layout, id, style or drawable.
 */
package com.wf.sdk.base.utils;

import android.content.Context;

/**
 * Resource ids by name, so that channel code needs no R class of the host app.
 */
public class ResUtil {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // Looks in the running app's package, so the SDK's resources must be merged into the app.
        // An unknown name gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
