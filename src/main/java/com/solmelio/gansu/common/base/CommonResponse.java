/*
 * Gson fills both fields from the top level of a reply: _success is public so callers read it
 * directly, and data stays raw JSON.
 */
package com.solmelio.gansu.common.base;

import com.google.gson.JsonElement;

/**
 * Base of every response: the success flag and the payload the server sent under "data".
 */
public class CommonResponse {
    public boolean _success;
    private JsonElement data;

    public void set_success(boolean success) {
        _success = success;
    }

    public JsonElement getData() {
        return data;
    }
}
