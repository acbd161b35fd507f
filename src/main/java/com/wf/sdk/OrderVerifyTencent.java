/*
 * Carries the Tencent order fields (order id and status, YSDK login type, openId, openKey, pfKey,
 * pf, sandbox marker and zone id) on top of BaseVerifyInfo for order verification. All of them are
 * public and are set directly.
 */
package com.wf.sdk;

import com.wf.sdk.base.pay.model.BaseVerifyInfo;

public class OrderVerifyTencent extends BaseVerifyInfo {
    /**
     * 腾讯订单号
     */
    public String orderId;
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

    @Override
    public String toString() {
        // Renders only the fields declared here, not the inherited ones, because it does not call
        // super.toString. A null string prints as 'null' inside quotes.
        return "OrderVerifyTencent{" +
                "orderId='" + orderId + '\'' +
                ", orderStatus=" + orderStatus +
                ", openId='" + openId + '\'' +
                ", openKey='" + openKey + '\'' +
                ", tencentLoginType=" + tencentLoginType +
                ", pfKey='" + pfKey + '\'' +
                ", pf='" + pf + '\'' +
                ", environment='" + environment + '\'' +
                ", tencentZoneId='" + tencentZoneId + '\'' +
                '}';
    }
}
