/*
 * Base for concrete requests. The constructor validates the url and fills a shared Request.Builder
 * with url, tag and headers. Later, generateRequest asks the subclass for a body and the final
 * Request; RequestCall wraps this object and calls generateRequest once for each call it builds.
 */
package com.talnobex.allmodules.okhttp.request;

import com.talnobex.allmodules.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        // A null url throws IllegalArgumentException here, before builder.url is reached.
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        builder.url(url).tag(tag);
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // With no headers the builder is left without any; otherwise the built set replaces any
        // headers already on the builder.
        if (headers == null || headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            // 未取到的值（如 User-Agent）不发送
            if (headers.get(key) != null) {
                headerBuilder.add(key, headers.get(key));
            }
        }
        builder.headers(headerBuilder.build());
    }

    public int getId() {
        return id;
    }
}
