/*
 * The data of a login verify answer, filled by Gson from the server's JSON.
 */
package com.wf.sdk.base.model;

public class ChannelUserVerifyResponseData {
    public String userId;
    public String token;
    public String account;
    /**
     * True when this login created the user.
     */
    public boolean includeRegister;
}
