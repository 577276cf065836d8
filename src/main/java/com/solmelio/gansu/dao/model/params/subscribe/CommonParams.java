/*
 * The ordered string map under every params class. put returns this so calls chain, and a repeated
 * key overwrites its value but keeps its first position.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParams {
    private final Map<String, String> map = new LinkedHashMap<>();

    public CommonParams put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
