/*
 * Empty default hooks that a channel overrides; CnSdkImpl forwards activity events to them only
 * after setActivityCallback.
 */
package com.wf.sdk.adapter;

import android.content.Intent;

/**
 * The game activity's callbacks that a channel wants; CnSdkImpl hands them on.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }
}
