/*
 * Parses the body as JSON into T, which is read from the subclass's generic superclass. It works
 * only when the subclass fixes T directly, e.g. new GenericsCallback<ApiBean>(){}; otherwise the
 * cast to ParameterizedType fails.
 */
package com.talnobex.allmodules.okhttp.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 按子类声明的泛型类型用 Gson 解析返回内容
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Type entityClass = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(string, entityClass);
    }
}
