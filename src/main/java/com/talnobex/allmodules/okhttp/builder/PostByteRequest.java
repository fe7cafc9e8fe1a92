/*
 * Represents a POST whose body is a raw byte array, using UTF-8 plain text as the media type when
 * none is given.
 */
package com.talnobex.allmodules.okhttp.builder;

import com.talnobex.allmodules.okhttp.request.OkHttpRequest;
import com.talnobex.allmodules.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public class PostByteRequest extends OkHttpRequest {
    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private byte[] content;
    private MediaType mediaType;


    public PostByteRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, byte[] content, MediaType mediaType,
                           int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;

        // Null content is reported through Exceptions.illegalArgument before any body could be
        // built from it.
        if (this.content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }
        if (this.mediaType == null) {
            this.mediaType = MEDIA_TYPE_PLAIN;
        }

    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // Attaches the body from buildRequestBody as a POST on the inherited builder.
        return builder.post(requestBody).build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        // Sends the bytes as given, labeled with the chosen or default media type.
        return RequestBody.create(mediaType, content);
    }

}
