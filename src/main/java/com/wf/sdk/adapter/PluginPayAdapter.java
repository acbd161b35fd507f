/*
 * Default pay hooks: pay does nothing and getPurchaseSdkInfo returns null unless a channel
 * subclass overrides them.
 */
package com.wf.sdk.adapter;

import android.content.Context;

import com.wf.sdk.model.PayInfo;

/**
 * A channel's pay plug-in; CnSdkImpl hands the game's pay calls to it.
 */
public abstract class PluginPayAdapter {
    public void pay(PayInfo payInfo) {
    }

    public String getPurchaseSdkInfo(Context context) {
        return null;
    }
}
