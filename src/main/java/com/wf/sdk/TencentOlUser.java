/*
 * User adapter that initializes the TencentOLSDK singleton when it is constructed, using params
 * from CnSdkImpl. It then forwards login, role-data submission and logout to that singleton.
 */
package com.wf.sdk;

import android.app.Activity;

import com.wf.sdk.adapter.PluginUserAdapter;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.UserRoleInfo;

public class TencentOlUser extends PluginUserAdapter {
    private Activity context;
    /**
     * The activity is kept only to pass to initSDK, so each new TencentOlUser calls initSDK again
     * on the same singleton.
     */
    public TencentOlUser(Activity context) {
        this.context = context;
        TencentOLSDK.getInstance().initSDK(this.context,
                CnSdkImpl.getInstance().getSdkParams());

    }

    @Override
    public void login() {
        TencentOLSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(int stateType, UserRoleInfo roleInfo) {
        TencentOLSDK.getInstance().submitExtraData(stateType, roleInfo);
    }

    @Override
    public void logout() {
        TencentOLSDK.getInstance().logout();
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }
}
