/*
 * Replacement for OkGo's PostRequest: a POST of a request body through OkGo's OkHttp client, with
 * OkGo's common headers and parameters, retried on a network failure up to OkGo's retry count.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final String url;
    private Object tag;
    private RequestBody requestBody;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Unlike OkGo, which calls the callback's onStart before sending and onFinish after onSuccess
     * or onError, this stub calls neither.
     */
    public void execute(AbsCallback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        Request request;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : okGo.getCommonParams().urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(p.getKey(), p.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag)
                    .post(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
            for (Map.Entry<String, String> h : okGo.getCommonHeaders().headersMap.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliverError(callback, e, null);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retries = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retries < okGo.getRetryCount()) {
                    retries++;
                    call.clone().enqueue(this);
                } else {
                    deliverError(callback, e, null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Any status outside 200-299 goes to onError here without convertResponse, whereas
                // OkGo treats only 404 and 5xx that way.
                if (!response.isSuccessful()) {
                    deliverError(callback, new IOException("HTTP " + response.code()), response);
                    response.close();
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    OkGo.getInstance().getDelivery().post(() -> callback.onSuccess(Response.success(body, response)));
                } catch (Throwable t) {
                    deliverError(callback, t, response);
                }
            }
        });
    }

    private static <T> void deliverError(AbsCallback<T> callback, Throwable t, okhttp3.Response raw) {
        OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.error(t, raw)));
    }
}
