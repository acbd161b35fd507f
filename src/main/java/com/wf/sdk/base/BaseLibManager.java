/*
 * A lazily created singleton that stores the logged-in user's SDK id under "userId" in SpUtil's
 * file, replacing any earlier id.
 */
package com.wf.sdk.base;

import android.content.Context;

import com.wf.sdk.base.utils.file.SpUtil;

public class BaseLibManager {
    private static final String KEY_USER_ID = "userId";
    private static BaseLibManager sInstance;

    public static BaseLibManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseLibManager();
        }
        return sInstance;
    }

    /**
     * Keeps the SDK user id of the player logged in; false when it could not be written.
     */
    public boolean saveUserId(Context context, String userId) {
        // commit writes synchronously, which is where the boolean comes from.
        return SpUtil.setString(context, KEY_USER_ID, userId);
    }
}
