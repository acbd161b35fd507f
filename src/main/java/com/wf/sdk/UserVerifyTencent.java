/*
 * Request data for verifying a Tencent channel user. It holds openId, access token, pfKey, pf and
 * login type, and sets environment to the sandbox marker only when isSandbox is true.
 */
package com.wf.sdk;

import com.wf.sdk.base.model.BaseChannelUserVerifyRequestData;

public class UserVerifyTencent extends BaseChannelUserVerifyRequestData {
    private String openId;
    /**登陆的类型*/
    private int tencentLoginType;
    private String accessToken;
    private String pfKey;
    private String pf;
    /**
     * 沙盒环境标识
     */
    private String environment;

    public UserVerifyTencent(String openId, String accessToken, String pfKey, String pf, int tencentLoginType, boolean isSandbox) {
        // When isSandbox is false, environment stays null rather than an empty string.
        if (isSandbox) {
            this.environment = TencentOlUtils.ENVIRONMENT_SANDBOX;
        }
        this.openId = openId;
        this.accessToken = accessToken;
        this.pfKey = pfKey;
        this.pf = pf;
        this.tencentLoginType = tencentLoginType;
    }

}
