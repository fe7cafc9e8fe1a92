/*
 * Holds a file and media type for a POST through chained setters that return the same builder,
 * typed as the base OkHttpRequestBuilder.
 */
package com.talnobex.allmodules.okhttp.builder;

import com.talnobex.allmodules.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;
    private MediaType mediaType;

    @Override
    public RequestCall build() {
        return null;
    }

    public OkHttpRequestBuilder file(File file) {
        this.file = file;
        return this;
    }

    public OkHttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
