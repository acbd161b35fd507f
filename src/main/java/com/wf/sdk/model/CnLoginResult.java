/*
 * Fixed at construction except for account, which stays null unless setAccount is called.
 */
package com.wf.sdk.model;

/**
 * What the game gets on a successful login.
 */
public class CnLoginResult {
    private String userId;
    private String channel;
    private String token;
    private String appId;
    private String account;

    public CnLoginResult(String userId, String channel, String token, String appId) {
        this.userId = userId;
        this.channel = channel;
        this.token = token;
        this.appId = appId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The test host records callbacks with this text, for example CnLoginResult{userId='u',
     * channel='2001', token='t', appId='1001', account='null'} when no account was set.
     */
    @Override
    public String toString() {
        return "CnLoginResult{" +
                "userId='" + userId + '\'' +
                ", channel='" + channel + '\'' +
                ", token='" + token + '\'' +
                ", appId='" + appId + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
