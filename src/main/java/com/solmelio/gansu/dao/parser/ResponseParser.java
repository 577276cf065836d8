/*
 * Both public methods delegate to parse, which wraps the text into the _success and data shape and
 * lets Gson build the requested type from it.
 */
package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Static JSON carries no success flag: the whole document becomes the data, a JSON object succeeds.
 */
public class ResponseParser {
    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdate(String text) {
        return parse(text, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String text) {
        return parse(text, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String text, Class<T> type) {
        JsonObject result = new JsonObject();
        try {
            JsonElement document = JsonParser.parseString(text);
            // An array such as [1] still parses and becomes data, but _success is false.
            result.addProperty("_success", document.isJsonObject());
            result.add("data", document);
        } catch (RuntimeException e) {
            // null or unparsable text: _success stays false
        }
        // After a failure the object is empty, which gives _success false and null data.
        return GSON.fromJson(result, type);
    }
}
