/*
 * A POST whose body is the content string, sent as text/plain with a UTF-8 charset. The superclass
 * has already set url and headers when the null check runs, but a null content still throws, so
 * the caller never receives a request object.
 */
package com.talnobex.allmodules.okhttp.request;

import com.talnobex.allmodules.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {
    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        if (this.content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(MEDIA_TYPE_PLAIN, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
