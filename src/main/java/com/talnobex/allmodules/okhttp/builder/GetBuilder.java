/*
 * Builds GET requests by merging query parameters into the URL and adding two fixed headers before
 * handing off to GetRequest.
 */
package com.talnobex.allmodules.okhttp.builder;

import android.net.Uri;

import com.talnobex.allmodules.okhttp.request.GetRequest;
import com.talnobex.allmodules.okhttp.request.RequestCall;
import com.talnobex.allmodules.util.Constant;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Created on first use as a LinkedHashMap, so parameters appear in the query in the
            // order they were added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }


    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        // Uri.Builder encodes each key and value; for example, url a/b with k mapped to "x y"
        // becomes a/b?k=x%20y.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            uriBuilder.appendQueryParameter(key, params.get(key));
        }
        return uriBuilder.build().toString();

    }

    @Override
    public RequestCall build() {
        if (params != null) {
            // Replaces the url field with the merged URL, and params still go to GetRequest as
            // well.
            url = appendParams(url, params);
        }
        addHeader("User-Agent", Constant.ua);
        addHeader("User-Version", "4.2.6");
        return new GetRequest(url, tag, params, headers, id).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Replaces any map built by addParams, so later addParams calls write into the caller's
        // map.
        this.params = params;
        return this;
    }
}
