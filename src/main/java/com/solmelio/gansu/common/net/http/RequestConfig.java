/*
 * HttpRequest reads this for every call: getBaseUrl is prefixed to urls not starting with http,
 * and interceptors on getClient apply to all DAOs sharing one config.
 */
package com.solmelio.gansu.common.net.http;

import okhttp3.OkHttpClient;

/**
 * Shared by every request: the base URL that relative paths are appended to, and the client.
 */
public class RequestConfig {
    private final String baseUrl;
    private final OkHttpClient client;

    public RequestConfig(String baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
