/*
 * Parses each response body into a ResponseDao with fastjson, then routes success to
 * onResponseSuccess and errors to onResponseFail. The constructor reads the subclass's type
 * argument, so it works only through a subclass that names T.
 */
package com.ZennoRio.GTA.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataResponseCallback<T> extends BaseResponseCallback {
    private Class<? super T> rawType;
    public DataResponseCallback(String... classUid) {
        super(classUid);
        // An anonymous subclass such as new DataResponseCallback<Foo>(){} yields a
        // ParameterizedType; a subclass without a type argument yields a Class and throws.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        rawType = (Class<? super T>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
    public abstract void onResponseSuccess(T result);

    @Override
    public void onSuccess(Response<ResponseDao> response) {
        // The parsed ResponseDao itself is passed on; the cast to T is unchecked because T is
        // erased.
        super.onSuccess(response);
        //成功时回调onResponseSuccess
        onResponseSuccess(((T) response.body()));
    }
    @Override
    public void onError(Response<ResponseDao> response) {
        super.onError(response);
        // Every error reports the same fixed check-the-network message.
        onResponseFail("请检查网络后重试");
    }
    @Override
    public ResponseDao convertResponse(okhttp3.Response result) throws Throwable {

        String body = new StringConvert().convertResponse(result);
        // The body is read before closing; saveNetLog therefore receives a closed response.
        result.close();
        saveNetLog(result);

        return  JSON.parseObject(body, ResponseDao.class);

    }
}
