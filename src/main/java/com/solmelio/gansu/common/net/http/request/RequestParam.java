/*
 * A name-value pair whose value's runtime type sets its role in HttpRequest: a File to upload or
 * download into, or a DownloadCallback for progress.
 */
package com.solmelio.gansu.common.net.http.request;

public class RequestParam {
    private final String name;
    private final Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
