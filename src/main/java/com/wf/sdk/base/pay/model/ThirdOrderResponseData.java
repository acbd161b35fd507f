/*
 * Gson fills it from the data of an order answer.
 */
package com.wf.sdk.base.pay.model;

import java.util.Map;

/**
 * An order created by the SDK server.
 */
public class ThirdOrderResponseData {
    public String orderId;
    public Map<String, String> extraParam;
}
