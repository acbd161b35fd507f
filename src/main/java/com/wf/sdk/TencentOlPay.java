/*
 * Payment adapter that passes pay requests and purchase-info lookups straight to the TencentOLSDK
 * singleton. Its constructor ignores the activity and initializes nothing.
 */
package com.wf.sdk;

import android.app.Activity;
import android.content.Context;

import com.wf.sdk.adapter.PluginPayAdapter;
import com.wf.sdk.model.PayInfo;

public class TencentOlPay extends PluginPayAdapter {
    public TencentOlPay(Activity activity) {


    }

    @Override
    public void pay(PayInfo payInfo) {
        TencentOLSDK.getInstance().pay(payInfo);
    }

    @Override
    public String getPurchaseSdkInfo(Context context) {
        return TencentOLSDK.getInstance().getPurchaseSdkInfo(context);
    }
}
