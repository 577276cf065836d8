/*
 * Sends blocking OkHttp calls to one URL fixed at construction and turns replies into values
 * instead of exceptions. Every call goes through call, which encodes the parameters according to
 * the method and runs the request on the shared client. fetch returns a successful body as text.
 * execute maps that text to a response class with Gson, while executeForStatus streams the body
 * into a file and reports progress. Failures are logged through LogUtil.
 */
package com.solmelio.gansu.common.net.http;

import com.google.gson.Gson;
import com.solmelio.gansu.common.net.download.task.callback.DownloadCallback;
import com.solmelio.gansu.common.net.http.request.HttpMethod;
import com.solmelio.gansu.common.net.http.request.RequestParam;
import com.solmelio.gansu.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final Gson GSON = new Gson();
    private final String url;
    private final RequestConfig config;

    // A url starting with "http" is used as it is, any other is appended to the base URL.
    public HttpRequest(String url, RequestConfig config) {
        // No slash is inserted: a base of h/ with url api/x gives h/api/x, so either the base must
        // end in a slash or the url must start with one.
        this.url = url.startsWith("http") ? url : config.getBaseUrl() + url;
        this.config = config;
    }

    public RequestParam createParam(String name, Object value) {
        return new RequestParam(name, value);
    }

    // The JSON body parsed into type; on any failure a new type, so never null.
    public <T> T execute(Class<T> type, HttpMethod method, Map<String, String> params, RequestParam... extra) {
        String body = fetch("", method, params, extra);
        try {
            T result = GSON.fromJson(body, type);
            if (result != null) {
                return result;
            }
            // A null body was already logged in fetch; this line logs an empty reply, which Gson
            // also maps to null.
            if (body != null) {
                LogUtil.error("HttpRequest " + url + " empty body");
            }
        } catch (RuntimeException e) {
            LogUtil.error("HttpRequest " + url + " " + e.getMessage());
        }
        // An empty object yields a fresh instance with default fields, so _success is false and
        // data is null; callers test _success instead of checking for null.
        return GSON.fromJson("{}", type);
    }

    // The body as text, or null on failure.
    public String execute(String path, HttpMethod method) {
        return fetch(path, method, null);
    }

    private String fetch(String path, HttpMethod method, Map<String, String> params, RequestParam... extra) {
        try (Response response = call(path, method, params, extra)) {
            if (response.isSuccessful()) {
                return response.body().string();
            }
            LogUtil.error("HttpRequest " + url + path + " " + response.code());
        } catch (IOException | RuntimeException e) {
            LogUtil.error("HttpRequest " + url + path + " " + e.getMessage());
        }
        return null;
    }

    // DOWNLOAD: 0 on success, else the HTTP status, or -1 on an I/O error.
    public int executeForStatus(String path, HttpMethod method, RequestParam... params) {
        // Roles are found by the value's type, not its name; if several params share a type, the
        // last one wins.
        File file = null;
        DownloadCallback callback = null;
        for (RequestParam param : params) {
            if (param.getValue() instanceof File) {
                file = (File) param.getValue();
            } else if (param.getValue() instanceof DownloadCallback) {
                callback = (DownloadCallback) param.getValue();
            }
        }
        // The method is passed on unchanged: DOWNLOAD, like GET, reaches the query branch of call
        // with null params and sends a plain GET.
        try (Response response = call(path, method, null)) {
            if (!response.isSuccessful()) {
                return response.code();
            }
            long total = response.body().contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            // The stream replaces any existing file. For a 3-byte body, one read gives
            // onProgress(3, 3, false), and the done call then repeats 3, 3 with true; total is the
            // body's contentLength, which is -1 when the length is unknown.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (callback != null) {
                        callback.onProgress(current, total, false);
                    }
                }
            }
            if (callback != null) {
                callback.onProgress(current, total, true);
            }
            return 0;
        } catch (IOException e) {
            LogUtil.error("HttpRequest " + url + path + " " + e.getMessage());
            // Removes a partly written file so that a broken transfer leaves nothing behind; a
            // failed status returns earlier, before the file is opened.
            file.delete();
            return -1;
        }
    }

    private Response call(String path, HttpMethod method, Map<String, String> params, RequestParam... extra) throws IOException {
        HttpUrl.Builder address = HttpUrl.get(url + path).newBuilder();
        Request.Builder request = new Request.Builder();
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            request.post(form.build());
        } else if (method == HttpMethod.POSTFILE) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.forEach(form::addFormDataPart);
            for (RequestParam param : extra) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    // A null media type leaves the part without a Content-Type header; the part
                    // takes the param's name and the file's own name.
                    form.addFormDataPart(param.getName(), file.getName(), RequestBody.create(file, null));
                }
            }
            request.post(form.build());
        } else if (params != null) {
            params.forEach(address::addQueryParameter);
        }
        return config.getClient().newCall(request.url(address.build()).build()).execute();
    }
}
