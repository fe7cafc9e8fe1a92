package com.talnobex.allmodules.okhttp.builder;

import com.talnobex.allmodules.okhttp.request.OkHttpRequest;
import com.talnobex.allmodules.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.v;

public class PostByteRequest extends OkHttpRequest {
    /**
     * Default body type used when no media type is given.
     */
    private static v MEDIA_TYPE_PLAIN = v.a("text/plain;charset=utf-8");

    private byte[] content;
    private v mediaType;


    public PostByteRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, byte[] content, v mediaType,
                           int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;

        // Null content is rejected when the request is constructed, while an empty array is
        // accepted.
        if (this.content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }
        if (this.mediaType == null) {
            this.mediaType = MEDIA_TYPE_PLAIN;
        }

    }

    @Override
    protected aa buildRequest(ab requestBody) {
        return builder.a(requestBody).d();
    }

    @Override
    protected ab buildRequestBody() {
        // The body carries the bytes exactly as given, with the resolved media type.
        return ab.create(mediaType, content);
    }

}
