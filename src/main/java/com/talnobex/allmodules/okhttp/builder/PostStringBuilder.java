/*
 * Builds a POST whose body is a text string. content must be set before build(), because
 * PostStringRequest throws IllegalArgumentException for null content.
 */
package com.talnobex.allmodules.okhttp.builder;

import com.talnobex.allmodules.okhttp.request.PostStringRequest;
import com.talnobex.allmodules.okhttp.request.RequestCall;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, id).build();
    }
}
