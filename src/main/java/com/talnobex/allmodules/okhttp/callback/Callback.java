/*
 * Base for response handlers: OkHttpUtils delivers either the parsed result or an exception,
 * tagged with the request's id.
 */
package com.talnobex.allmodules.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse 在后台线程执行；onResponse、onError 在主线程回调
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
