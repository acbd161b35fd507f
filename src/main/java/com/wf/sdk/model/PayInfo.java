/*
 * A plain bean the game fills. The whole object is sent to the server as "payInfo" when an order
 * is created or an event is reported.
 */
package com.wf.sdk.model;

/**
 * A game's purchase. cpPrice is in fen; sdkOrderId and sdkParam carry an order the SDK server has
 * already created.
 */
public class PayInfo {
    private String cpProductId;
    /**
     * An int count of fen, so 600 is 6 yuan; the tests pay 600.
     */
    private int cpPrice;
    private String sdkOrderId;
    private String sdkParam;

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public int getCpPrice() {
        return cpPrice;
    }

    public void setCpPrice(int cpPrice) {
        this.cpPrice = cpPrice;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    /**
     * Set by the game together with sdkParam when an order already exists.
     */
    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getSdkParam() {
        return sdkParam;
    }

    public void setSdkParam(String sdkParam) {
        this.sdkParam = sdkParam;
    }
}
