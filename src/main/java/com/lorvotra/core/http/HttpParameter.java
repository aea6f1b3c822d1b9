package com.lorvotra.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they are added. Keys are sent as written ("api.page"); values
 * may be text, numbers, booleans, JSONObject or JSONArray.
 */
public class HttpParameter extends LinkedHashMap<String, Object> {

    public void add(String key, Object value) {
        put(key, value);
    }

    public void pullMap(Map<String, Object> other) {
        putAll(other);
    }
}
