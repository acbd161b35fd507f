/*
 * toJson serializes the runtime class, so the fields a channel subclass adds appear beside
 * payType.
 */
package com.wf.sdk.model;

import android.content.Context;

import com.wf.sdk.base.utils.gson.GsonFactory;

/**
 * The channel's purchase state that getPurchaseSdkInfo hands to the game as JSON; each channel
 * adds its own fields.
 */
public class PurchaseSdkParam {
    /**
     * The pay SDK the state belongs to.
     */
    public String payType;

    public PurchaseSdkParam(Context context, String payType) {
        // The context is not stored, so it never reaches the JSON.
        this.payType = payType;
    }

    public String toJson() {
        return GsonFactory.getSingletonGson().toJson(this);
    }
}
