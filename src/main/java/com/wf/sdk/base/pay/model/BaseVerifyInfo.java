package com.wf.sdk.base.pay.model;

/**
 * The channel's payment data that the SDK server checks an order against; each channel adds its
 * own fields.
 */
public class BaseVerifyInfo {
}
