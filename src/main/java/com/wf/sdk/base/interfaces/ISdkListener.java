/*
 * The game implements these and CnSdkImpl forwards each SDK result one to one. Login failures from
 * channel adapters come with code "5".
 */
package com.wf.sdk.base.interfaces;

import com.wf.sdk.model.CnLoginResult;
import com.wf.sdk.model.PayInfo;

/**
 * The game's callbacks, delivered on the main thread.
 */
public interface ISdkListener {
    void onInitSuccess();

    void onLoginSuccess(CnLoginResult loginResult);

    void onLoginFail(String code, String msg);

    void onLogout();

    void onRegisterSuccess(String userId);

    void onPaySuccess(PayInfo payInfo);

    void onPayFail(String msg);
}
