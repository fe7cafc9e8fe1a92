/*
 * Reads the whole response body into a byte array on the worker thread.
 */
package com.talnobex.allmodules.okhttp.callback;

import okhttp3.Response;

/**
 * 原始字节（gzip 由调用方自行解压）
 */
public abstract class ByteCallback extends Callback<byte[]> {
    @Override
    public byte[] parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().bytes();
    }
}
