/*
 * One default Gson, shared by every caller, worker threads included.
 */
package com.wf.sdk.base.utils.gson;

import com.google.gson.Gson;

public class GsonFactory {
    private static final Gson GSON = new Gson();

    public static Gson getSingletonGson() {
        return GSON;
    }
}
