/*
 * All values go to one private preferences file, "wf_sdk_sp". Ints are written with apply and
 * strings with commit, so only string writes report success.
 */
package com.wf.sdk.base.utils.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings file.
 */
public class SpUtil {
    private static final String SP_NAME = "wf_sdk_sp";

    public static void setInt(Context context, String key, int value) {
        // apply writes in the background and reports nothing.
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // defValue comes back when the key was never written.
        return getSp(context).getInt(key, defValue);
    }

    /**
     * Writes at once; false when the write failed.
     */
    public static boolean setString(Context context, String key, String value) {
        return getSp(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
