/*
 * Purchase parameters for the Tencent channel. They add order status, YSDK login type, openId,
 * openKey, pfKey, pf, sandbox marker and zone id to PurchaseSdkParam as public fields.
 */
package com.wf.sdk;

import android.content.Context;

import com.wf.sdk.model.PurchaseSdkParam;

public class TencentPurchaseSdkParam extends PurchaseSdkParam {
    /**
     * 订单状态
     */
    public int orderStatus;

    /*ysdk相关验证*/
    /**
     * 登陆的类型，QQ：1，WeChat：2
     */
    public Integer tencentLoginType;
    /**
     * 用户openId
     */
    public String openId;
    /**
     * 腾讯登陆返回的授权凭证
     */
    public String openKey;
    /**
     * 腾讯登陆返回的授权凭证
     */
    public String pfKey;
    public String pf;
    /**
     * 沙盒环境标识,sandbox：沙箱环境，null或者""：正式环境
     */
    public String environment;
    /**
     * 赠送货币所在小区id
     */
    public String tencentZoneId;

    /**
     * Only forwards context and payType; the fields above keep their default values until they are
     * assigned.
     */
    public TencentPurchaseSdkParam(Context context, String payType) {
        super(context, payType);

    }
}
