/*
 * Toast helpers and the format of server tips shown to players.
 */
package com.wf.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {
    /**
     * Toast needs a thread with a Looper; SDK callbacks arrive on the main thread.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastNetError(Context context) {
        showToast(context, "网络连接失败，请检查网络后重试");
    }

    /**
     * The server's tips for the player, with the code so that support can find the cause.
     */
    public static String formatTips(String code, String tips) {
        // For example, tips "账号已被封禁" with code "A0201" gives "账号已被封禁(A0201)"; a null part prints
        // as "null".
        return tips + "(" + code + ")";
    }
}
