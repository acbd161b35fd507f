/*
 * A plain string map: put replaces an earlier value, keys are case-sensitive, and getString
 * returns null for a key never put.
 */
package com.wf.sdk.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value settings the game passes to init: Host, AppId, Channel, IsTest and channel settings
 * such as TencentRate.
 */
public class SdkConfig {
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String getString(String key) {
        return params.get(key);
    }
}
