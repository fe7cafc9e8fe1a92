/*
 * Collects a byte body and media type for a POST. On build, it adds the User-Agent header and
 * passes both values to PostByteRequest.
 */
package com.talnobex.allmodules.okhttp.builder;

import com.talnobex.allmodules.okhttp.request.RequestCall;
import com.talnobex.allmodules.util.Constant;

import okhttp3.MediaType;

public class PostByteBuilder extends OkHttpRequestBuilder<PostByteBuilder> {
    private byte[] content;
    private MediaType mediaType;

    @Override
    public RequestCall build() {
        addHeader("User-Agent", Constant.ua);
        // PostByteRequest rejects null content and replaces a null mediaType with UTF-8 plain
        // text.
        return new PostByteRequest(url, tag, params, headers, content, mediaType, id).build();
    }

    public PostByteBuilder content(byte[] content) {
        this.content = content;
        return this;
    }

    public PostByteBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
