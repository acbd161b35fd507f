/*
 * A lazily created singleton, so adapters and NetApiClient reach the same config and listener the
 * game passed in. The plug-ins are always the TencentOl ones, whatever the Channel setting says.
 * The getters read Host, AppId, Channel and IsTest from the config. Every method here needs init
 * to have run first, because the plug-ins, config and listener are null until then.
 */
package com.wf.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wf.sdk.TencentOlPay;
import com.wf.sdk.TencentOlUser;
import com.wf.sdk.adapter.ActivityCallbackAdapter;
import com.wf.sdk.adapter.PluginPayAdapter;
import com.wf.sdk.adapter.PluginUserAdapter;
import com.wf.sdk.base.interfaces.ISdkListener;
import com.wf.sdk.base.model.SdkConfig;
import com.wf.sdk.model.CnLoginResult;
import com.wf.sdk.model.PayInfo;
import com.wf.sdk.model.UserRoleInfo;

/**
 * The SDK as the game sees it: init creates the channel's plug-ins, the game's calls go to them,
 * and their results come back to the game's listener.
 */
public class CnSdkImpl {
    private static CnSdkImpl sInstance;
    private SdkConfig sdkConfig;
    private ISdkListener listener;
    private PluginUserAdapter userPlugin;
    private PluginPayAdapter payPlugin;
    private ActivityCallbackAdapter activityCallback;

    public static CnSdkImpl getInstance() {
        if (sInstance == null) {
            sInstance = new CnSdkImpl();
        }
        return sInstance;
    }

    /**
     * Keeps the config and the listener before the plug-ins are built, since they read both.
     */
    public void init(Activity activity, SdkConfig sdkConfig, ISdkListener listener) {
        this.sdkConfig = sdkConfig;
        this.listener = listener;
        // A second init replaces both plug-ins, config and listener, while an activityCallback set
        // earlier stays.
        this.userPlugin = new TencentOlUser(activity);
        this.payPlugin = new TencentOlPay(activity);
    }

    public void login() {
        userPlugin.login();
    }

    public void logout() {
        // When the plug-in can't log out, the call does nothing and the game gets no onLogout.
        if (userPlugin.isSupportLogout()) {
            userPlugin.logout();
        }
    }

    public void submitExtraData(int stateType, UserRoleInfo roleInfo) {
        userPlugin.submitExtraData(stateType, roleInfo);
    }

    public void pay(PayInfo payInfo) {
        payPlugin.pay(payInfo);
    }

    public String getPurchaseSdkInfo(Context context) {
        // Returns whatever the plug-in gives, which is null by default.
        return payPlugin.getPurchaseSdkInfo(context);
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        // Only one callback is kept: a later one replaces it, and null turns forwarding off.
        this.activityCallback = activityCallback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity events that arrive before any callback is set are dropped.
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public SdkConfig getSdkParams() {
        return sdkConfig;
    }

    public String getHost() {
        return sdkConfig.getString("Host");
    }

    public String getSdkAppId() {
        return sdkConfig.getString("AppId");
    }

    public String getCurrChannel() {
        return sdkConfig.getString("Channel");
    }

    public boolean isTest() {
        // Only the exact lowercase "true" counts; "TRUE" or a missing key gives false.
        return "true".equals(sdkConfig.getString("IsTest"));
    }

    public void onInitSuccess() {
        // Forwards with no thread switch, so the game's listener runs on the calling thread, which
        // is the main thread for server answers.
        listener.onInitSuccess();
    }

    public void onLoginSuccess(CnLoginResult loginResult) {
        listener.onLoginSuccess(loginResult);
    }

    public void onLoginFail(String code, String msg) {
        listener.onLoginFail(code, msg);
    }

    public void onRegisterSuccess(String userId) {
        listener.onRegisterSuccess(userId);
    }

    public void onLogout() {
        listener.onLogout();
    }

    public void onPaySuccess(PayInfo payInfo) {
        listener.onPaySuccess(payInfo);
    }

    public void onPayFail(String msg) {
        listener.onPayFail(msg);
    }
}
