/*
 * Gson sends these fields under "roleInfo" along with the state type.
 */
package com.wf.sdk.model;

/**
 * The game role that submitExtraData reports to the SDK server.
 */
public class UserRoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
}
