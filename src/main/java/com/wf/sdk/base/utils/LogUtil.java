/*
 * Info logs under a tag, which the tests read back through ShadowLog.
 */
package com.wf.sdk.base.utils;

import android.util.Log;

public class LogUtil {
    /**
     * Logs at info level under the caller's tag.
     */
    public static void iT(String tag, String msg) {
        Log.i(tag, msg);
    }
}
