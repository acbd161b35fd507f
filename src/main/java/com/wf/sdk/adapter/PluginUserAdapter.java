/*
 * Default user hooks do nothing, and isSupportLogout returns false, so CnSdkImpl.logout skips
 * logout unless a subclass returns true.
 */
package com.wf.sdk.adapter;

import com.wf.sdk.model.UserRoleInfo;

/**
 * A channel's user plug-in; CnSdkImpl hands the game's user calls to it.
 */
public abstract class PluginUserAdapter {
    public void login() {
    }

    public void logout() {
    }

    public boolean isSupportLogout() {
        return false;
    }

    public void submitExtraData(int stateType, UserRoleInfo roleInfo) {
    }
}
