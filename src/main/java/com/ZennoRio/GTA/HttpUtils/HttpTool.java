/*
 * Sends asynchronous POST requests through one lazily built OkHttpClient with 10-second connect
 * and read timeouts. httpPost enqueues the call, retries network failures with the same Request,
 * and delivers either the body text or the final exception to the HttpResultListener on OkHttp's
 * callback thread.
 */
package com.ZennoRio.GTA.HttpUtils;

import com.briteto.common.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpTool {

    private static HttpTool mHttpTool;
    OkHttpClient mHttpClient;
    private static final int maxLoadTimes=3;

    /**
     * Creates the instance on the first call and returns it afterwards; httpPost and every retry
     * use this one client.
     */
    public static HttpTool getInstance() {

        if (mHttpTool == null) {
            mHttpTool = new HttpTool();
        }
        return mHttpTool;
    }

    HttpTool() {

        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static void httpPost(String url, RequestBody body, HttpResultListener listener) {

        try {
            // Each post counts its own retries: a failure allows 3 re-enqueues, 4 attempts in all,
            // before onFailure.
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            getInstance().mHttpClient
                    .newCall(request)
                    .enqueue(new Callback() {
                        private int serversLoadTimes=0; // 数据加载次数统计

                        public void onFailure(Call call, IOException e) {
                            LogUtil.d("httpPost_onFailure=" + e.getMessage());
                            if (serversLoadTimes<maxLoadTimes){
                                serversLoadTimes++;
                                // Passing this rather than a new Callback keeps serversLoadTimes
                                // counting across retries of the same request.
                                getInstance().mHttpClient.newCall(request).enqueue(this);//重连当前业务
                            }else {
                                e.printStackTrace();
                                if (listener != null)
                                    listener.onFailure(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                if (listener != null) {
                                    // The body can be read only once; it is read as a string here,
                                    // and finally closes the response whether the listener returns
                                    // or throws.
                                    listener.onResponse(response.body().string(),response.code(),response.message());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailure(e);
                            } finally {
                                response.close();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFailure(e);
        }
    }

}
