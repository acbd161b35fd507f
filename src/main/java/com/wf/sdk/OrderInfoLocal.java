/*
 * Collects key/value order parameters in a map and turns them into one JSON object; a repeated key
 * overwrites the earlier value.
 */
package com.wf.sdk;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderInfoLocal {
    protected HashMap<String, Object> paramMaps = new HashMap<>();

    public OrderInfoLocal() {

    }

    public void addParam(String key, Object value) {
        paramMaps.put(key, value);
    }

    public String toJson() {
        return new JSONObject(this.paramMaps).toString();
    }
}
