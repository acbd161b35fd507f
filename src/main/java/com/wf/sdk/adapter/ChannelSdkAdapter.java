/*
 * A channel subclass implements login and pay. For a pay, it builds its verify info and calls
 * getChannelPayInfo, and the order the server returns goes to parseChannelPayInfo, which starts
 * the channel's own payment. Results go back through the onChannel helpers to CnSdkImpl and from
 * there to the game's listener. channelCode fills the last part of the server urls for order
 * creation and role reports.
 */
package com.wf.sdk.adapter;

import com.wf.sdk.base.NetApiClient;
import com.wf.sdk.base.interfaces.ITaskListener;
import com.wf.sdk.base.model.ResponseResult;
import com.wf.sdk.base.pay.model.BaseVerifyInfo;
import com.wf.sdk.base.pay.model.ThirdOrderResponseData;
import com.wf.sdk.base.utils.CommonUtils;
import com.wf.sdk.base.utils.LogUtil;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.PayInfo;
import com.wf.sdk.model.UserRoleInfo;

/**
 * A channel's SDK: its login and pay, with orders from the SDK server and the results passed to
 * the game through CnSdkImpl.
 */
public abstract class ChannelSdkAdapter {
    private static final String TAG = ChannelSdkAdapter.class.getSimpleName();
    /**
     * Used as the channel segment of the order and role urls, while submitEvent takes the Channel
     * setting instead.
     */
    protected String channelCode;
    /**
     * The purchase in progress.
     */
    protected PayInfo payInfo;

    public ChannelSdkAdapter(String channelCode) {
        this.channelCode = channelCode;
    }

    public abstract void login();

    public abstract void pay(PayInfo payInfo);

    /**
     * Starts the channel's payment for an order the SDK server created.
     */
    protected abstract void parseChannelPayInfo(ThirdOrderResponseData resultData);

    /**
     * Has the SDK server create an order for the purchase, then hands it to parseChannelPayInfo.
     */
    protected void getChannelPayInfo(BaseVerifyInfo verifyInfo, PayInfo payInfo) {
        // NetApiClient delivers this listener on the main thread, so parseChannelPayInfo also
        // starts on the main thread.
        NetApiClient.createOrder(channelCode, verifyInfo, payInfo,
                new ITaskListener<ThirdOrderResponseData>() {
                    @Override
                    public void onSuccess(ResponseResult<ThirdOrderResponseData> result) {
                        // Only code "00000" yields an order. A refusal with tips "账号已被封禁" and code
                        // "A0201" reaches the game as "下单失败账号已被封禁(A0201)", and an unreadable
                        // answer shows code -1.
                        if (result.success()) {
                            parseChannelPayInfo(result.data);
                        } else {
                            onChannelPayFail("下单失败" + CommonUtils.formatTips(result.code, result.tips));
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // Reached only when the server could not be reached, so this message
                        // carries no code.
                        onChannelPayFail("下单失败，网络异常");
                    }
                });
    }

    public void submitExtraData(int stateType, UserRoleInfo roleInfo) {
        // The outcome is only logged, and the game gets no callback either way.
        NetApiClient.submitRoleInfo(channelCode, stateType, roleInfo, new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> result) {
                LogUtil.iT(TAG, "submitExtraData code=" + result.code);
            }

            @Override
            public void onFailed(Throwable error) {
                LogUtil.iT(TAG, "submitExtraData failed: " + error);
            }
        });
    }

    protected void onChannelLoginFail(String msg) {
        // Every channel login failure reaches the game with code "5"; only the message differs.
        CnSdkImpl.getInstance().onLoginFail("5", msg);
    }

    protected void onChannelPaySuccess(PayInfo payInfo) {
        CnSdkImpl.getInstance().onPaySuccess(payInfo);
    }

    protected void onChannelPayFail(String msg) {
        CnSdkImpl.getInstance().onPayFail(msg);
    }
}
